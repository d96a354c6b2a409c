package player

import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import media.listener.EventListeners

/**
 * A [MetadataOutput] that passes received metadata to the metadata listener of the
 * [coreListeners] and then to the [delegate].
 */
class ForwardingMetadataOutput(
    private val coreListeners: EventListeners,
    private val delegate: AnalyticsCollector
) : MetadataOutput {


    override fun onMetadata(metadata: Metadata) {
        // Read once, so the null check and the call use the same listener.
        val metadataListener = coreListeners.metadataListener
        if (metadataListener != null) {
            metadataListener.onResult(metadata)
        }
        // The delegate is always called, after the optional listener.
        delegate.onMetadata(metadata)
    }
}
