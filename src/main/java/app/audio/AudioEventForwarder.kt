package app.audio

import com.google.android.exoplayer2.audio.AudioRendererEventListener
import d9.n_2
import e9.h1_2
import f9.i_2
import g9.f_2
import g9.g_2

/**
 * Only c, Z and U reach delegate. Every other override here calls the default of the interface
 * named in its super<...> call.
 */
class AudioEventForwarder(private val delegate: h1_2) : i_2,
    AudioRendererEventListener {
    private var count = 0

    override fun p(decoderName: String) {
        super<AudioRendererEventListener>.p(decoderName)
    }

    override fun b(error: Exception) {
        super<AudioRendererEventListener>.b(error)
    }

    override fun O(error: Exception) {
        super<AudioRendererEventListener>.O(error)
    }

    override fun j(volume: Float) {
        super<i_2>.j(volume)
    }

    override fun K(elapsedMs: Long) {
        super<AudioRendererEventListener>.K(elapsedMs)
    }

    override fun c(enabled: Boolean) {
        this.delegate.c(enabled)
    }

    override fun Z(
        audioSessionId: Int,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        this.delegate.Z(
            audioSessionId,
            initializedTimestampMs,
            initializationDurationMs
        )
    }

    override fun U(counters: f_2) {
        // count is zeroed before delegate.U runs, so it is already reset while the delegate
        // handles these counters.
        this.count = 0
        this.delegate.U(counters)
    }

    override fun k(counters: f_2) {
        super<AudioRendererEventListener>.k(counters)
    }

    override fun t(
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        super<AudioRendererEventListener>.t(
            decoderName,
            initializedTimestampMs,
            initializationDurationMs
        )
    }

    override fun i(
        format: n_2,
        decoderReuseEvaluation: g_2?
    ) {
        super<AudioRendererEventListener>.i(format, decoderReuseEvaluation)
    }

    override fun X(format: n_2) {
        super<AudioRendererEventListener>.X(format)
    }
}
