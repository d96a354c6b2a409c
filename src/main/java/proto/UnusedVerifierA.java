/*
 * Package-private j3_2 implementation that declares no members of its own.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j3_2;

final class UnusedVerifierA implements j3_2 {
}
