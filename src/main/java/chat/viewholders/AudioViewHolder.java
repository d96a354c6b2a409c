/*
 * Shows an audio message with a play button, a seek bar and a download spinner, and passes user
 * actions to the shared MessageAdapter, which owns the media player. Binding wires up the button
 * and the seek bar. A tap or a finished drag sets adapter.isPlaying and message.isPlayingItem,
 * then either calls togglePlayback or goes through loadAndPlay. loadAndPlay plays a local file
 * directly; otherwise it resolves a path in the audio cache directory, downloads the file there if
 * it is absent, and then calls adapter.playAudio. The value handed to the adapter is either a seek
 * fraction or the sentinel -1.
 */
package chat.viewholders;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.adapter.MessageAdapter;
import app.blocking.FileDownloader;
import app.util.AppUtils;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.messenger.R;

import java.io.File;
import java.io.IOException;

public class AudioViewHolder extends MessageViewHolder {

    SeekBar seekBar;
    ImageButton playButton;
    ProgressBar progressBar;
    TextView durationText;

    public AudioViewHolder(final View itemView, final MessageAdapter adapter) {
        super(itemView, adapter);
        playButton = itemView.findViewById(R.id.play_button);
        seekBar = itemView.findViewById(R.id.seek_bar_audio);
        progressBar = itemView.findViewById(R.id.progress_download);
        durationText = itemView.findViewById(R.id.duration_tv);

        // Before Lollipop, tints are applied with colour filters: a seek bar tagged "99" gets a
        // white thumb, track and spinner, while any other gets only its spinner tinted with the
        // main green colour.
        if(AppUtils.isSdkBelow(Build.VERSION_CODES.LOLLIPOP) && seekBar.getTag().equals("99")){
            seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            seekBar.getProgressDrawable().setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_IN);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_IN);
        }
        else  if(AppUtils.isSdkBelow(Build.VERSION_CODES.LOLLIPOP)){
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(adapter.context, R.color.main_green),PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void bindItem(final int pos) {
        super.bindItem(pos);

        // The duration label is hidden on every bind, so a recycled row does not keep one from
        // another message.
        durationText.setVisibility(View.GONE);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this message is already playing, the tap pauses it. If another message is
                // playing, that one is stopped and this one is loaded from the start (-1). With
                // nothing playing, an existing adapter player is toggled; otherwise the clip is
                // loaded.
                if (adapter.isPlaying) {

                    if (message.isPlayingItem) {
                        adapter.pausePlayback();
                    } else {
                        adapter.stopPlayback();
                        playWithProgress(-1);
                    }
                } else {
                    if (adapter.mediaPlayer != null) {
                        startPlayback();
                    } else {
                        playWithProgress(-1);
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // After a drag, current playback is stopped and the clip is reloaded from the released
            // position; playWithProgress reads that position back from the seek bar.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                adapter.stopPlayback();
                playWithProgress(seekBar.getProgress());
            }
        });
    }

    /**
     * Sets both playing flags before togglePlayback so the adapter treats this message as the
     * active item. It is reached only when the adapter already holds a media player, and it always
     * passes 0.
     */
    private void startPlayback() {
        adapter.isPlaying = true;
        message.isPlayingItem = true;
        adapter.togglePlayback(message, playButton, seekBar, 0);
    }

    /**
     * Converts the bar position to a fraction of its max, e.g. progress 30 of max 120 gives 0.25.
     * The argument only chooses between that fraction and -1, so any value other than -1 plays
     * from the bar's current position.
     */
    private void playWithProgress(int progress) {
        adapter.isPlaying = true;
        message.isPlayingItem = true;
        float fp = (float) seekBar.getProgress() / (float) seekBar.getMax();
        fp = progress == -1 ? -1 : fp;
        loadAndPlay(message, playButton, progressBar, seekBar, fp);
    }

    public void loadAndPlay(final Message message, final ImageButton button, final ProgressBar progressBar, final SeekBar seekBar, final float progress) {
        if (AppUtils.hasLocalFile(message)) {
            adapter.playAudio(message, button, seekBar, progress);
        } else {

            // Without a local file or remote file metadata there is nothing to play, so the tap
            // does nothing.
            if (message.file == null) return;

            String file = AppUtils.getAudioCacheDir()
                    + "/"
                    + message.file.file.name;

            File destination = new File(file);

            // The cache path includes the message's file name, so both paths are canonicalised and
            // playback is abandoned unless the destination resolves inside the cache directory.
            if (!isInsideDirectory(new File(String.valueOf(AppUtils.getAudioCacheDir())), destination)) return;

            if (destination.exists()) {

                adapter.playAudio(message, button, seekBar, progress);

            } else {
                progressBar.setVisibility(View.VISIBLE);
                // The button is disabled while downloading so repeated taps cannot start another
                // download; the callback re-enables it and then calls playAudio.
                button.setClickable(false);
                FileDownloader.downloadUrl(adapter.context, message.file.file.id, destination, new FileDownloader.DownloadAdapter() {
                    @Override
                    public void onFinished(boolean success, String result) {
                        progressBar.setVisibility(View.GONE);
                        button.setClickable(true);
                        adapter.playAudio(message, button, seekBar, progress);
                    }
                });
            }
        }
    }

    /**
     * Appends a separator to the base path before the prefix check, so a sibling such as
     * cache-other is not counted as inside cache. Any IOException during canonicalisation counts
     * as outside.
     */
    private static boolean isInsideDirectory(File directory, File target) {
        try {
            String basePath = directory.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
