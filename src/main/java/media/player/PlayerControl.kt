package media.player

import android.net.Uri
import com.google.android.exoplayer2.source.j_2
import dialogs.PaypalEmailDialog
import media.track.TrackType
import player.window.WindowInfo
import selection.TrackOverride
import util.ListUtils

interface PlayerControl {
    fun start()
    fun pause()

    fun addListener(listener: PaypalEmailDialog)
    fun addEventListener(listener: ListUtils)
    fun seekTo(positionMs: Long)
    /**
     * Both arguments default to null, so a caller passes the uri, the prepared source, or both.
     */
    fun setMedia(uri: Uri? = null, mediaSource: j_2? = null)
    fun release()
    fun setRepeatMode(repeatMode: Int)
    val isPlaying: Boolean
    val playbackSpeed: Float
    /**
     * Nullable twice: the map itself may be null, and each track type may map to no override.
     */
    val trackOverrides: Map<TrackType, TrackOverride?>?
    val playbackState: Int
    val trackSelector: WindowInfo?
    val duration: Long
    val currentPosition: Long
    val volume: Float
    fun setVolume(volume: Float)
    val isPrepared: Boolean
}
