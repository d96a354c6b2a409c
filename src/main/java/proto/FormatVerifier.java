/*
 * Accepts an enum number when ScanMode.forNumber maps it to a nonzero value; ScanResult.G passes
 * the shared INSTANCE onward.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;

final class FormatVerifier implements k3_2 {
    static final k3_2 INSTANCE = new FormatVerifier();

    private FormatVerifier() {
    }

    @Override
    public final boolean b(int number) {
        return ScanMode.forNumber(number) != 0;
    }
}
