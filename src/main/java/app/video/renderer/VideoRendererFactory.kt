/*
 * Builds the video renderers for playback: a MediaCodec renderer always comes first, followed by
 * any extension renderers whose classes load by name at runtime. All of them share the
 * constructor's handler, event listener, joining time and dropped-frame limit.
 */
package app.video.renderer

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener
import media.track.TrackProvider

class VideoRendererFactory(
    private val context: Context,
    private val handler: Handler,
    private val eventListener: VideoRendererEventListener,
    private val maxDroppedFrames: Int = 50,
    private val allowedJoiningTimeMs: Long = 5000L
) : TrackProvider {
    override fun getTracks(): List<Renderer> {
        val arrayList = arrayListOf<Renderer>()
        arrayList.add(
            MediaCodecVideoRenderer(
                context,
                MediaCodecSelector.DEFAULT,
                allowedJoiningTimeMs,
                handler,
                eventListener,
                maxDroppedFrames
            )
        )
        // Extension renderers are optional; any that cannot be loaded are skipped
        getRendererClassNames().forEach {
            try {
                val rendererClass = Class.forName(it)
                // The class needs a public constructor taking exactly (boolean, long, Handler,
                // VideoRendererEventListener, int); the first argument is always passed as true.
                val renderer = rendererClass.getConstructor(
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Handler::class.java,
                    VideoRendererEventListener::class.java,
                    Int::class.javaPrimitiveType
                )
                    .newInstance(true, allowedJoiningTimeMs, handler, eventListener, maxDroppedFrames)
                // The cast throws if the class is not a Renderer, and that exception is caught
                // like a missing class.
                arrayList.add(renderer as Renderer)
            } catch (ignored: Exception) {
            }
        }
        return arrayList
    }

    /**
     * Names are tried in list order, and each one that loads is appended after the MediaCodec
     * renderer.
     */
    fun getRendererClassNames(): List<String> {
        return listOf("com.google.android.exoplayer2.ext.vp9.LibvpxVideoRenderer")
    }
}
