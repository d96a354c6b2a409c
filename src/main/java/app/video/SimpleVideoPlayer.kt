/*
 * Wraps an ExoPlayer built from default components in a small controller that maps playback onto
 * its own PlayerState and reports to a single PlayerListener. The constructor prepares the player
 * with playWhenReady set and registers a Player.Listener. Each playback-state change updates
 * state, sends buffering and state callbacks, and calls updateProgress. updateProgress reports
 * percentages and reschedules itself on a main-thread handler every 15 ms until the player is idle
 * or ended. Callers set media by Uri, string or MediaItem, attach a StyledPlayerView, and drive
 * play, pause, seeking and release. play, pause and release set state directly and notify the
 * listener.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.video.VideoSize
import java.util.Locale
import java.util.concurrent.TimeUnit

open class SimpleVideoPlayer(context: Context) {
    private val renderersFactory = DefaultRenderersFactory(context)
    private val trackSelector = DefaultTrackSelector(context)
    private val mediaSourceFactory = DefaultMediaSourceFactory(
        context, DefaultExtractorsFactory()
    )
    private val loadControl = DefaultLoadControl()
    private val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
    private val analyticsCollector = DefaultAnalyticsCollector(Clock.DEFAULT)

    private var playerListener: PlayerListener? = null
    private var playerView: StyledPlayerView? = null

    /**
     * Holds the last mapped state; the player listener writes it, and so do play, pause and
     * release.
     */
    var state: PlayerState = PlayerState.PREPARING
    enum class PlayerState {
        PREPARING, READY, PAUSED, PLAYING, RELEASED, ENDED
    }

    /**
     * prepare and seekToNext use these increments through seekBack and seekForward.
     */
    protected val player: ExoPlayer = ExoPlayer.Builder(
        context,
        renderersFactory,
        mediaSourceFactory,
        trackSelector,
        loadControl,
        bandwidthMeter,
        analyticsCollector
    )
        .setSeekBackIncrementMs(10000) // 10 seconds
        .setSeekForwardIncrementMs(10000) // 10 seconds
        .build()

    init {
        // Called at construction, before any media item is set through the setters below.
        player.prepare()

        player.playWhenReady = true

        player.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                playerListener?.onVideoSizeChanged(videoSize)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        state = PlayerState.READY
                        playerListener?.onBufferingChanged(false)

                        Log.d("SimpleVideoPlayer", "STATE_IDLE")
                    }

                    Player.STATE_BUFFERING -> {
                        state = PlayerState.PREPARING
                        // Only the buffering-start callback is posted to the main-thread handler;
                        // the other branches call the listener directly.
                        handler.post {
                            playerListener?.onBufferingChanged(true)
                            Log.d("SimpleVideoPlayer", "STATE_BUFFERING")
                        }
                    }

                    Player.STATE_READY -> {
                        state = PlayerState.READY
                        playerListener?.onBufferingChanged(false)
                        Log.d("SimpleVideoPlayer", "STATE_READY")
                    }

                    Player.STATE_ENDED -> {
                        state = PlayerState.ENDED
                        // Turns off auto-play and rewinds, so a later play starts from zero
                        // instead of staying at the end.
                        player.playWhenReady = false
                        player.seekTo(0)
                        Log.d("SimpleVideoPlayer", "STATE_ENDED")
                    }

                    else -> {
                        // do nothing
                    }
                }

                // Every state change restarts progress polling and then reports the newly mapped
                // state.
                updateProgress()
                playerListener?.onStateChanged(state)
            }
        })
    }

    private fun updateProgress() {
        // Percent of duration, truncated: a position of 30000 ms in a 120000 ms item gives 25, and
        // a buffered position of 90000 ms gives 75.
        val progress = ((player.currentPosition.toFloat() / player.duration) * 100).toInt()
        val bufferedProgress =
            ((player.bufferedPosition.toFloat() / player.duration) * 100).toInt()
        playerListener?.onProgressChanged(progress, bufferedProgress)

        // Cancels the pending update first, so calls from a state change, a seek and the runnable
        // itself leave only one polling chain.
        handler.removeCallbacks(progressUpdater)
        when (player.playbackState) {
            Player.STATE_IDLE, Player.STATE_ENDED -> {
                // Stop polling once idle or ended
            }

            else -> {
                handler.postDelayed(progressUpdater, 15)
            }
        }
    }

    val currentPosition: Long
        get() = player.currentPosition

    val duration: Long
        get() = player.duration

    val isPlaying: Boolean
        get() = player.isPlaying

    /**
     * Drops whole hours: 3725000 ms is 62 minutes (62 % 60 = 2) and 3725 seconds (3725 % 60 = 5),
     * so it gives "02:05".
     */
    fun formatTime(timeInMillis: Long): String {
        return String.format(
            Locale.getDefault(),
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(timeInMillis) %
                    TimeUnit.HOURS.toMinutes(1),
            TimeUnit.MILLISECONDS.toSeconds(timeInMillis) %
                    TimeUnit.MINUTES.toSeconds(1)
        )
    }

    interface PlayerListener {
        fun onVideoSizeChanged(videoSize: VideoSize)
        fun onProgressChanged(progress: Int, bufferedProgress: Int)
        fun onStateChanged(playerState: PlayerState)
        fun onBufferingChanged(isBuffering: Boolean)
    }

    /**
     * Gives empty bodies, so callers override only the callbacks they need.
     */
    abstract class PlayerListenerAdapter : PlayerListener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
        }

        override fun onProgressChanged(progress: Int, bufferedProgress: Int) {
        }

        override fun onStateChanged(playerState: PlayerState) {
        }

        override fun onBufferingChanged(isBuffering: Boolean) {
        }
    }

    fun pause() {
        player.pause()
        state = PlayerState.PAUSED
        playerListener?.onStateChanged(state)
    }

    fun play() {
        player.play()
        state = PlayerState.PLAYING
        playerListener?.onStateChanged(state)
    }

    fun release() {
        player.release()
        state = PlayerState.RELEASED
        playerListener?.onStateChanged(state)
    }

    fun prepare() {
        // Steps back by the 10-second seek-back increment set on the builder.
        player.seekBack()
    }

    fun seekToNext() {
        player.seekForward()
    }

    fun seekToPercent(progressPercent: Int) {
        // Maps a percent to milliseconds: 50 with a 120000 ms duration seeks to 60000. It then
        // reports progress at once and restarts polling.
        val seekPosition = ((progressPercent / 100f) * player.duration).toLong()
        player.seekTo(seekPosition)
        updateProgress()
        Log.d("SimpleVideoPlayer", "SEEK")
    }

    fun setMediaUri(uri: Uri) {
        val mediaItem = MediaItem.fromUri(uri)
        player.setMediaItem(mediaItem)
    }

    fun setMediaItem(mediaItem: MediaItem) {
        player.setMediaItem(mediaItem)
    }

    fun setMediaUrl(uri: String) {
        val mediaItem = MediaItem.fromUri(uri)
        player.setMediaItem(mediaItem)
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        player.playWhenReady = playWhenReady
    }

    fun setPlayerListener(playerListener: PlayerListener) {
        this.playerListener = playerListener
    }

    fun setVolume(volume: Float) {
        player.volume = volume
    }

    /**
     * Stops playback and empties the playlist but keeps the player usable, unlike release.
     */
    fun reset() {
        player.stop()
        player.clearMediaItems()
    }

    fun setPlayerView(newPlayerView: StyledPlayerView) {
        // Moves video output from the previous view to the new one; the previous view is null on
        // the first call.
        StyledPlayerView.switchTargetView(player, playerView, newPlayerView)
        playerView = newPlayerView
        Log.d("SimpleVideoPlayer", "SWITCHING_PLAYER")
    }

    /**
     * Declared after the init block, so it is initialized only after the listener is registered;
     * no code that runs during construction may reach it or progressUpdater.
     */
    private val handler = Handler(Looper.getMainLooper())

    // One shared instance so removeCallbacks can cancel the pending update
    private val progressUpdater = Runnable { updateProgress() }
}
