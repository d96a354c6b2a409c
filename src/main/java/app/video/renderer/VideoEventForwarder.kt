package app.video.renderer

import core.CoreListeners
import db.VideoRendererEventListener
import db.VideoSize
import video.VideoSizeListener

class VideoEventForwarder(
    private val coreListeners: CoreListeners,
    private val delegate: VideoSizeListener
) : VideoRendererEventListener {
    /**
     * The session listener is optional and is notified first. The delegate always receives the
     * size.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        coreListeners.sessionListener?.onChanged(videoSize)
        delegate.onVideoSizeChanged(videoSize)
    }
}
