package media.track

import com.google.android.exoplayer2.y0_2

/**
 * Exposes tracks as a read-only List; implementers choose what backs it.
 */
interface TrackProvider {
    val tracks: List<y0_2>
}
