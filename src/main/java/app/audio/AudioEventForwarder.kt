/*
 * Sits between a player's audio events and an AnalyticsCollector, and is registered as both a
 * Player.Listener and an AudioRendererEventListener. The three callbacks that reach delegate pass
 * their arguments unchanged. Decoder, format, sink, codec, volume and position events stop here
 * and do nothing beyond the interface defaults.
 */
package app.audio

import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation

/**
 * Only onSkipSilenceEnabledChanged, onAudioUnderrun and onAudioDisabled reach delegate. Every other override here calls the default of the interface
 * named in its super<...> call.
 */
class AudioEventForwarder(private val delegate: AnalyticsCollector) : Player.Listener,
    AudioRendererEventListener {
    /**
     * Reset to 0 whenever audio is disabled, before the delegate is told.
     */
    private var count = 0

    /**
     * The decoder lifecycle callbacks (initialized, enabled, released) run only the interface
     * defaults, so the delegate never sees them.
     */
    override fun onAudioDecoderReleased(decoderName: String) {
        super<AudioRendererEventListener>.onAudioDecoderReleased(decoderName)
    }

    override fun onAudioSinkError(error: Exception) {
        super<AudioRendererEventListener>.onAudioSinkError(error)
    }

    override fun onAudioCodecError(error: Exception) {
        super<AudioRendererEventListener>.onAudioCodecError(error)
    }

    override fun onVolumeChanged(volume: Float) {
        super<Player.Listener>.onVolumeChanged(volume)
    }

    override fun onAudioPositionAdvancing(elapsedMs: Long) {
        super<AudioRendererEventListener>.onAudioPositionAdvancing(elapsedMs)
    }

    override fun onSkipSilenceEnabledChanged(enabled: Boolean) {
        this.delegate.onSkipSilenceEnabledChanged(enabled)
    }

    override fun onAudioUnderrun(
        audioSessionId: Int,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        // The three values reach the delegate unchanged and in the same order.
        this.delegate.onAudioUnderrun(
            audioSessionId,
            initializedTimestampMs,
            initializationDurationMs
        )
    }

    override fun onAudioDisabled(counters: DecoderCounters) {
        // count is cleared first, so it is already 0 by the time the delegate handles the disable.
        this.count = 0
        this.delegate.onAudioDisabled(counters)
    }

    override fun onAudioEnabled(counters: DecoderCounters) {
        super<AudioRendererEventListener>.onAudioEnabled(counters)
    }

    override fun onAudioDecoderInitialized(
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        super<AudioRendererEventListener>.onAudioDecoderInitialized(
            decoderName,
            initializedTimestampMs,
            initializationDurationMs
        )
    }

    override fun onAudioInputFormatChanged(
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        super<AudioRendererEventListener>.onAudioInputFormatChanged(format, decoderReuseEvaluation)
    }

    /**
     * Both overloads of onAudioInputFormatChanged only run the defaults, whether or not a reuse
     * evaluation is passed.
     */
    override fun onAudioInputFormatChanged(format: Format) {
        super<AudioRendererEventListener>.onAudioInputFormatChanged(format)
    }
}
