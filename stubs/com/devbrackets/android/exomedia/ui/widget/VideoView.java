// Stand-in for ExoMedia's VideoView (ExoMedia is not served in a matching version): a view that
// plays one video through ExoPlayer 2, with the calls the app makes.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.controls.VideoControlsMobile;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public class VideoView extends FrameLayout {
    private final StyledPlayerView playerView;
    private final ExoPlayer player;
    private VideoControlsMobile videoControls;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private Uri videoUri;
    private boolean prepared;
    private boolean releaseOnDetachFromWindow = true;

    public VideoView(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet only reaches FrameLayout: no custom attribute is read, and controls appear
     * only through setVideoControls. ExoMedia's VideoView reads its own XML attributes, including
     * whether to add its default controls.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new ExoPlayer.Builder(context).build();
        playerView = new StyledPlayerView(context);
        playerView.setUseController(false);
        playerView.setPlayer(player);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && !prepared) {
                    prepared = true;
                    if (onPreparedListener != null) onPreparedListener.onPrepared();
                } else if (state == Player.STATE_ENDED && onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (onErrorListener != null) onErrorListener.onError(error);
            }
        });
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        prepared = false;
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setScaleType(ScaleType scaleType) {
        playerView.setResizeMode(scaleType == ScaleType.CENTER_CROP
                ? AspectRatioFrameLayout.RESIZE_MODE_ZOOM : AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    public void setVideoControls(VideoControlsMobile controls) {
        if (videoControls != null) removeView(videoControls);
        videoControls = controls;
        if (controls != null) {
            controls.setPlayer(player);
            addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public VideoControlsMobile getVideoControls() {
        return videoControls;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setReleaseOnDetachFromWindow(boolean release) {
        releaseOnDetachFromWindow = release;
    }

    public boolean setVolume(float volume) {
        player.setVolume(volume);
        return true;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void start() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    /** Stops playback and frees the decoders; restart() prepares the same video again. */
    public void stopPlayback() {
        player.stop();
    }

    /** Like stopPlayback, for a view that goes out of sight. */
    public void suspend() {
        player.stop();
    }

    /** Goes back to the start of the current video; false when no video was set. */
    public boolean restart() {
        if (videoUri == null) return false;
        if (player.getPlaybackState() == Player.STATE_IDLE) player.prepare();
        player.seekTo(0);
        return true;
    }

    public void release() {
        player.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (releaseOnDetachFromWindow) release();
    }
}
