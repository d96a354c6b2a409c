/*
 * Builds the list of audio renderers for playback. A MediaCodecAudioRenderer comes first, followed
 * by each extension renderer class that can be found and constructed. All renderers share one
 * Handler and one event listener, so their events arrive on that handler's thread. Subclasses can
 * change which extensions are tried by overriding extensionRendererClassNames.
 */
package app.audio

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.audio.AudioCapabilities
import media.track.TrackProvider

open class AudioRendererFactory(
    private val context: Context,
    private val handler: Handler,
    private val audioRendererEventListener: AudioRendererEventListener
) : TrackProvider {

    override fun getTracks(): List<Renderer> {
        val list = ArrayList<Renderer>()

        // Capabilities are read from the context and describe what the current audio output
        // supports, such as passthrough encodings.
        val capabilities =  AudioCapabilities.getCapabilities(context)
        val audioRenderer = MediaCodecAudioRenderer(context, MediaCodecSelector.DEFAULT, handler, audioRendererEventListener, capabilities)

        list.add(audioRenderer)

        // Optional extension renderers are loaded by reflection when they are on the classpath.
        val extensionClassNames = extensionRendererClassNames
        // Renderers are added in the order of the name list, after the codec renderer.
        for (extensionClassName in extensionClassNames) {
            // Each extension needs a public constructor taking a Handler and an
            // AudioRendererEventListener. Any exception, such as a missing class or a missing
            // constructor, skips only that name.
            try {
                val extensionRendererClass =
                    Class.forName(extensionClassName)
                val extensionRendererConstructor =
                    extensionRendererClass.getConstructor(
                        Handler::class.java, AudioRendererEventListener::class.java
                    )
                val extensionRenderer = extensionRendererConstructor.newInstance(handler, audioRendererEventListener)
                // A class that is constructed but is not a Renderer throws ClassCastException
                // here, which the catch below handles.
                list.add(extensionRenderer as Renderer)

            } catch (e: Exception) {
                // Skip renderers that cannot be loaded.
                continue
            }
        }

        return list
    }

    /**
     * This is a getter, so a new list is built each time it is read.
     */
    open val extensionRendererClassNames: List<String>
        get() = listOf(
            "com.google.android.exoplayer2.ext.opus.LibopusAudioRenderer",
            "com.google.android.exoplayer2.ext.flac.LibflacAudioRenderer",
            "com.google.android.exoplayer2.ext.ffmpeg.FfmpegAudioRenderer"
        )
}
