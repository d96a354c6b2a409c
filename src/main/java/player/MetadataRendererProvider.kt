/*
 * Supplies one metadata renderer that decodes stream metadata with the default decoder factory and
 * hands the results to the given output on the handler's looper.
 */
package player

import android.os.Handler
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.MetadataRenderer
import com.google.android.exoplayer2.Renderer
import media.track.TrackProvider

/**
 * A [TrackProvider] for rendering metadata.
 *
 */
class MetadataRendererProvider(
    private val handler: Handler,
    private val metadataListener: MetadataOutput
) : TrackProvider {

    /**
     * Builds a new list on each call, so each call returns its own renderer instance.
     */
    override fun getTracks(): List<Renderer> =
        listOf(
            MetadataRenderer(
                metadataListener,
                handler.looper,
                MetadataDecoderFactory.DEFAULT
            ))
}
