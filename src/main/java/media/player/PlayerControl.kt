/*
 * Defines a playback contract over ExoPlayer types: start, pause, seek, volume and repeat control,
 * media given by Uri or MediaSource, listener registration and release. It also exposes read-only
 * state such as position, duration, speed and track overrides.
 */
package media.player

import android.net.Uri
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import media.track.TrackType
import player.window.WindowInfo

interface PlayerControl {
    fun start()
    fun pause()

    fun addListener(listener: Player.Listener)
    fun addEventListener(listener: AnalyticsListener)
    fun seekTo(positionMs: Long)
    /**
     * Both arguments default to null, so callers pass whichever form they have.
     */
    fun setMedia(uri: Uri? = null, mediaSource: MediaSource? = null)
    fun release()
    fun setRepeatMode(repeatMode: Int)
    val isPlaying: Boolean
    val playbackSpeed: Float
    val trackOverrides: Map<TrackType, TrackSelectionOverride?>?
    val playbackState: Int
    val trackSelector: WindowInfo?
    val duration: Long
    val currentPosition: Long
    val volume: Float
    fun setVolume(volume: Float)
    val isPrepared: Boolean
}
