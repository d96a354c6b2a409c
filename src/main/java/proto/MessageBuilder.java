/*
 * Builder whose constructor ignores its ConstructorMarker argument and hands
 * TribeMembersFragmentDirections.DEFAULT_INSTANCE to the a3_2 superclass constructor; it adds no
 * methods of its own.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

public final class MessageBuilder
        extends a3_2<TribeMembersFragmentDirections, MessageBuilder>
        implements r4_2 {

    MessageBuilder(ConstructorMarker marker) {
        super(TribeMembersFragmentDirections.DEFAULT_INSTANCE);
    }
}
