/*
 * Accepts an enum number when ScanState.forNumber maps it to a nonzero value; ScanResult.G passes
 * the shared INSTANCE onward.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;

final class StateVerifier implements k3_2 {
    static final k3_2 INSTANCE = new StateVerifier();

    private StateVerifier() {
    }

    @Override
    public final boolean b(int number) {
        return ScanState.forNumber(number) != 0;
    }
}
