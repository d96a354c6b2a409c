/*
 * Plays a chat message's audio attachment inside a media preview page. onCreateView picks a local
 * file: an explicit "AUDIO" path, the message's local path, or the attachment name under the audio
 * cache directory. It then either prepares an ExoPlayer on that file at once or shows a download
 * button, and a successful download ends in the same preparation. The play button toggles
 * setPlaying, which drives the player and starts a Handler loop that copies position and duration
 * onto the seek bar (in seconds) and two time labels once per second. The loop stops when playing
 * turns false, and onDestroy clears the Handler before releasing the player.
 */
package chat.media;

import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.messenger.R;

import app.blocking.FileDownloader;
import app.trim.BaseMediaFragment;
import app.util.AppUtils;
import app.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class AudioPreviewFragment extends BaseMediaFragment {
    private ImageButton playButton;
    private SeekBar seekBar;
    private TextView currentTimeText, endTimeText;
    private ProgressBar loadingBar;
    private Button downloadButton;
    protected Message message;
    /**
     * Null until preparePlayer runs, which only happens once a usable local file exists;
     * setPlaying and setUserVisibleHint do nothing while it is null.
     */
    private SimpleExoPlayer player;
    /**
     * Created lazily on the first progress update and reused by every later loop; onDestroy
     * removes its pending callbacks.
     */
    private Handler handler;
    /**
     * Holds the last value passed to setPlaying, not the player's own state; both the progress
     * loop and the play button toggle read it.
     */
    private boolean playing = false;

    /**
     * Shows the loading bar in place of the download button and downloads the attachment
     * identified by message.file.file.id into localPath. On success it wires the player exactly as
     * onCreateView does for an existing file. On failure only the loading bar is hidden, so the
     * download button stays gone.
     */
    private void downloadAudio(final String localPath, final Message message) {
        loadingBar.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        FileDownloader.downloadUrl(getActivity(), message.file.file.id, new File(localPath), new FileDownloader.DownloadAdapter() {
            @Override
            public void onFinished(boolean success, String error) {
                loadingBar.setVisibility(View.GONE);
                if (success) {
                    preparePlayer(Uri.fromFile(new File(localPath)));
                    setupSeekBar();
                    playButton.requestFocus();
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setPlaying(!playing);
                        }
                    });
                }
            }
        });
    }

    /**
     * Seek bar units are whole seconds. Only user drags are forwarded, converted back to
     * milliseconds, so the loop's own setProgress calls never trigger seeks; dragging to 42 seeks
     * to 42000 ms.
     */
    private void setupSeekBar() {
        seekBar.requestFocus();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                player.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setMax(0);
        // startProgressUpdates and its loop set the max again from the duration once playback is
        // ready.
        seekBar.setMax((int) player.getDuration() / 1000);
    }

    /**
     * The message travels under "MESSAGE"; onCreateView also accepts an optional "AUDIO" path,
     * which this factory never sets.
     */
    public static AudioPreviewFragment newInstance(Message message) {
        AudioPreviewFragment f = new AudioPreviewFragment();

        Bundle args = new Bundle();
        args.putParcelable("MESSAGE", message);
        f.setArguments(args);

        return f;
    }

    /**
     * Only playback state changes are acted on; every other override just delegates to the
     * interface default.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            DebugLog.logWarning("onPlayerStateChanged: playbackState = " + playbackState);
            // The cases match ExoPlayer's STATE_IDLE, STATE_BUFFERING, STATE_READY and STATE_ENDED
            // values, 1 to 4.
            switch (playbackState) {
                case 1:
                    DebugLog.logWarning("ExoPlayer idle!");
                    break;
                case 2:
                    DebugLog.logWarning("Playback buffering!");
                    break;
                case 3:
                    long pos = player.getCurrentPosition();
                    DebugLog.logWarning("ExoPlayer ready! pos: " + pos
                            + " max: " + formatTime((int) player.getDuration()));
                    // Reaching the ready state refreshes the labels and seek bar from the player's
                    // duration and starts a progress loop.
                    startProgressUpdates();
                    break;
                case 4:
                    DebugLog.logWarning("Playback ended!");
                    // At the end, playback is switched off and rewound, so the next tap on play
                    // starts from the beginning.
                    setPlaying(false);
                    player.seekTo(0L);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Player.Listener.super.onPlayerError(error);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.Listener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onVolumeChanged(float volume) {
            Player.Listener.super.onVolumeChanged(volume);
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Player.Listener.super.onIsLoadingChanged(isLoading);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.Listener.super.onIsPlayingChanged(isPlaying);
        }
    };

    /**
     * Builds a new player on each call and registers playerListener. The FileDataSource is opened
     * and closed only to obtain the URI it reports for the file; an open failure is printed and
     * preparation goes on. prepare() is asynchronous, so readiness arrives later through
     * onPlaybackStateChanged.
     */
    private void preparePlayer(Uri audioUri) {
        player = new SimpleExoPlayer.Builder(requireContext()).build();
        player.addListener(playerListener);
        DataSpec dataSpec = new DataSpec(audioUri);
        FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        MediaItem mediaItem = MediaItem.fromUri(fileDataSource.getUri());
        try {
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        player.setMediaItem(mediaItem);
        player.prepare();
    }

    /**
     * Single play/pause switch: it updates the playing flag, the player's playWhenReady and the
     * button icon, and starting play also starts a progress loop.
     */
    private void setPlaying(boolean play) {
        if (player == null) {
            return;
        }
        playing = play;
        player.setPlayWhenReady(play);
        if (!playing) {
            playButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            startProgressUpdates();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    /**
     * Resets the seek bar, shows the current position and the duration, then posts a runnable that
     * reposts itself every 1000 ms. The runnable re-checks player and playing before each pass, so
     * a pause ends the chain without further posting.
     */
    private void startProgressUpdates() {
        seekBar.setProgress(0);
        seekBar.setMax((int) player.getDuration() / 1000);
        currentTimeText.setText(formatTime((int) player.getCurrentPosition()));
        endTimeText.setText(formatTime((int) player.getDuration()));
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && playing) {
                    seekBar.setMax((int) player.getDuration() / 1000);
                    // Integer division truncates, so a position of 2999 ms shows as progress 2.
                    int progr = (int) player.getCurrentPosition() / 1000;
                    seekBar.setProgress(progr);
                    currentTimeText.setText(formatTime((int) player.getCurrentPosition()));
                    endTimeText.setText(formatTime((int) player.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Returns dir/name only if its canonical path lies inside dir's canonical path, otherwise
     * null; an IOException also gives null. A name of "../x.mp3" resolves to dir's parent, fails
     * the prefix test and yields null, which onCreateView treats as no file at all.
     */
    private static File fileInDir(String dir, String name) {
        File candidate = new File(dir + "/" + name);
        try {
            String basePath = new File(dir + "/").getCanonicalPath();
            // The trailing separator stops a sibling directory such as audio2 from matching a base
            // of audio.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return candidate.getCanonicalPath().startsWith(prefix) ? candidate : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Splits milliseconds into h:mm:ss and drops the hours field when it is zero. 3725000 ms gives
     * 3725 s, that is 1 h, 2 min and 5 s, shown as "1:02:05"; 65000 ms gives "01:05".
     */
    private String formatTime(int millis) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public String getMediaId() {
        if (message != null) {
            return message._id;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview_audio, container, false);

        playButton = rootView.findViewById(R.id.btnPlay);
        seekBar = rootView.findViewById(R.id.mediacontroller_progress);
        currentTimeText = rootView.findViewById(R.id.time_current);
        endTimeText = rootView.findViewById(R.id.player_end_time);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        downloadButton = rootView.findViewById(R.id.download_button);

        // Tint the loading indicator.
        if (AppUtils.isSdkBelow(Build.VERSION_CODES.LOLLIPOP)) {
            loadingBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.main_green), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // Path priority: an explicit "AUDIO" path, then the message's local path when
        // AppUtils.hasLocalFile reports one, then the attachment name under the audio cache
        // directory. With neither a path nor a message, or when fileInDir rejects the name, file
        // stays null and neither branch below runs, so there is no player and no download button.
        message = getArguments().getParcelable("MESSAGE");
        String imagePath = getArguments().getString("AUDIO");
        File file = null;
        if (imagePath != null) {
            file = new File(imagePath);
        } else {
            if (message != null) {
                if (AppUtils.hasLocalFile(message)) {
                    file = new File(message.localPath);
                } else {
                    file = fileInDir(String.valueOf(AppUtils.getAudioCacheDir()), message.file.file.name);
                }
            }
        }
        // If a local file exists and is valid: load it directly.
        if (file != null && file.exists() && file.length() > 10) {
            // A file of 10 bytes or less takes the download branch below.
            preparePlayer(Uri.fromFile(file));
            setupSeekBar();
            playButton.requestFocus();
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPlaying(!playing);
                }
            });
        } else if (file != null && (!file.exists() || file.length() <= 10)) {
            // If a local file does not exist or is invalid: offer a download.
            downloadButton.setVisibility(View.VISIBLE);
            // The click listener needs an effectively final reference; the download later writes
            // to this same path.
            final File finalFile = file;
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing when the message carries no file metadata, because the
                    // download needs the file id.
                    if (message.file != null && message.file.file != null) {
                        downloadAudio(finalFile.getAbsolutePath(), message);
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending progress callbacks are removed first, so no loop pass can reach the player after
        // release.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (player != null) {
            if (!isVisibleToUser) {
                setPlaying(false);
            }
        }
    }
}
