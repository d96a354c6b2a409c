/*
 * Edits a ScanResult through the a3_2 builder base: setItem calls r(), casts u to ScanResult and
 * replaces one entry of its items list. Both constructors start from ScanResult.DEFAULT_INSTANCE,
 * and ScanResult.G creates builders through the marker constructor.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

public final class ScanItemsBuilder extends a3_2 implements r4_2 {
    private ScanItemsBuilder() {
        super(ScanResult.DEFAULT_INSTANCE);
    }

    public final ScanItemsBuilder setItem(int index, ApiCallback value) {
        r();
        ScanResult result = (ScanResult) u;
        // getClass() on the argument throws a NullPointerException for a null value before the
        // list is touched, so items never receives null from here.
        value.getClass();
        o3_2 items = result.items;
        // The list is copied before writing when it is not mutable.
        if (!items.zzc())
            result.items = g3_2.v(items);
        // List.set replaces an existing slot; it does not grow the list.
        result.items.set(index, value);
        return this;
    }

    ScanItemsBuilder(ConstructorMarker marker) {
        super(ScanResult.DEFAULT_INSTANCE);
    }

}
