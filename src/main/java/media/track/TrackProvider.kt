package media.track

import com.google.android.exoplayer2.Renderer

/**
 * Exposes tracks as a read-only List; implementers choose what backs it.
 */
interface TrackProvider {
    fun getTracks(): List<Renderer>
}
