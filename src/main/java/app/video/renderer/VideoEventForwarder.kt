/*
 * Receives video size changes from a video renderer and passes each one first to the session
 * listener in EventListeners, when one is set, then to the given Player.Listener.
 */
package app.video.renderer

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize
import media.listener.EventListeners

class VideoEventForwarder(
    private val coreListeners: EventListeners,
    private val delegate: Player.Listener
) : VideoRendererEventListener {
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        coreListeners.sessionListener?.onChanged(videoSize)
        delegate.onVideoSizeChanged(videoSize)
    }
}
