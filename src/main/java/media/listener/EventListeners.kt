package media.listener

import androidx.lifecycle.Observer
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.video.VideoSize

/**
 * The optional listeners a player notifies before its own handlers: metadata and video size.
 */
class EventListeners {
    var metadataListener: MetadataListener? = null
    var sessionListener: Observer<VideoSize>? = null

    fun interface MetadataListener {
        fun onResult(metadata: Metadata)
    }
}
