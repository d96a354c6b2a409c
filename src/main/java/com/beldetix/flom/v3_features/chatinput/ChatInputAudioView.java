/*
 * Records microphone audio into a timestamped AAC file, then lets the user replay it with a seek
 * bar before sending or cancelling. prepareRecording asks the RecordListener to start, and only
 * when the listener calls StartCallback.onReady does startRecording create the MediaRecorder and
 * post two repeating Handler tasks: a 100 ms elapsed-time label and a 200 ms sound wave level. The
 * stop button ends recording, opens a MediaPlayer on outputPath and swaps recordingView for
 * playingArea, where ProgressUpdater drives the seek bar and time label. Send passes outputPath to
 * onRecordFinished and cancel calls onCancel, and both go through resetState, which clears every
 * posted task and releases player and recorder.
 */
package com.beldetix.flom.v3_features.chatinput;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records microphone audio to an AAC ADTS file under AppUtils.getAudioDir(), then swaps to a
 * playback area with a seek bar until the user sends or cancels. Recording begins only after the
 * listener calls back through StartCallback.
 */
public class ChatInputAudioView extends ConstraintLayout {

    private MediaRecorder recorder;
    private TextView recordTimeLabel;
    private ViewGroup recordingView;
    private ViewGroup playingArea;
    private SeekBar playingSeek;
    private TextView playingTimeLabel;
    private SoundWaveView soundWaveView;

    /**
     * Tasks posted here run on the looper of the thread that built the view, and resetState drops
     * all of them at once with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    /**
     * Elapsed recording time, advanced by 100 on each timer tick rather than read from the
     * recorder.
     */
    private long recordedMillis;
    /**
     * Null until stopRecording opens the recorded file, and set back to null by resetState or by a
     * failed open.
     */
    private MediaPlayer player = null;
    private RecordListener recordListener;
    private ProgressUpdater progressUpdater = null;


    /**
     * requestRecording receives a callback that must be invoked before anything is recorded,
     * onRecordFinished receives the file path on send, and onCancel comes after the state has
     * already been cleared.
     */
    public interface RecordListener {
        void requestRecording(StartCallback callback);

        void onRecordFinished(String outputPath);

        void onCancel();
    }

    public interface StartCallback {
        void onReady();
    }

    /**
     * Reached only through StartCallback.onReady from prepareRecording.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(AUDIO_SOURCE);
        String outputPath;

        // The name carries a timestamp to the second in yyyyMMdd_HHmmss form and the file lives
        // under AppUtils.getAudioDir().
        String fileName = "AUDIO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".aac";
        File file = new File(AppUtils.getAudioDir(), fileName);
        outputPath = file.getAbsolutePath();
        // Kept in the field so stopRecording can open the same file for playback and sendRecording
        // can hand it to the listener.
        this.outputPath = outputPath;
        recorder.setOutputFile(outputPath);
        recorder.setOutputFormat(AUDIO_FORMAT);
        recorder.setAudioEncoder(AUDIO_ENCODER);
        try {
            // On failure the recorder is released and nulled and the method returns before any
            // timer is posted or start is called, so the view stays on the recording layout.
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }
        recordedMillis = 0;
        // Re-posts itself every 100 ms only while recorder is non-null, so it ends by itself once
        // stopRecording or resetState nulls the recorder.
        Runnable timer = new Runnable() {
            @Override
            public void run() {

                if (recorder != null) {
                    // Hours are whole minutes divided by 60 and minutes the remainder; for example
                    // 3,725,000 ms is 62 minutes and 3,725 seconds, giving "01:02:05".
                    String time = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            MILLISECONDS.toMinutes(recordedMillis) / HOURS.toMinutes(1),
                            MILLISECONDS.toMinutes(recordedMillis) % HOURS.toMinutes(1),
                            MILLISECONDS.toSeconds(recordedMillis) % MINUTES.toSeconds(1));
                    recordTimeLabel.setText(time);
                    // Incrementing after display makes the first tick show 00:00:00.
                    recordedMillis += 100;
                    handler.postDelayed(this, 100);
                }
            }
        };
        handler.post(timer);
        // Samples the peak level every 200 ms for the wave view and ends under the same
        // null-recorder rule as the timer.
        Runnable amplitudeRunnable = new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    double amplitude = recorder.getMaxAmplitude(); // get the highest peak between 0 and 32767
                    soundWaveView.pushLevel(amplitude);
                    handler.postDelayed(this, 200);
                }
            }
        };
        handler.post(amplitudeRunnable);

        // handler.post only queues both tasks, so start runs before either first tick.
        recorder.start();
    }

    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int AUDIO_FORMAT = MediaRecorder.OutputFormat.AAC_ADTS;
    private static final int AUDIO_ENCODER = MediaRecorder.AudioEncoder.AAC;
    String outputPath;


    public ChatInputAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(com.beldetix.flom.messenger.R.layout.include_chat_input_audio_view, this, true);
        bindViews();
    }

    /**
     * When already playing, rewinds to 0 and drops the old updater before restarting; otherwise
     * start resumes from the current position, which the completion listener sets back to 0.
     */
    private void playRecording() {
        if (player != null && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
            if (progressUpdater != null) {
                progressUpdater.stop();
                progressUpdater = null;
            }
            playingSeek.setProgress(0);
        }
        try {
            progressUpdater = new ProgressUpdater();
            handler.post(progressUpdater);
            player.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Posted callbacks are removed first so no timer, amplitude task or updater touches the player
     * or recorder after they are released.
     */
    private void resetState() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressUpdater != null) {
            progressUpdater.stop();
            progressUpdater = null;
        }
        playingSeek.setProgress(0);
        playingTimeLabel.setText("00:00");
        recordTimeLabel.setText("00:00:00");
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (recorder != null) {
            // MediaRecorder.stop can throw RuntimeException, for example when almost no data was
            // captured; catching it lets release still run.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        recordingView.setVisibility(View.VISIBLE);
        playingArea.setVisibility(GONE);

    }

    /**
     * The listener gets the path before resetState runs, and resetState leaves the file on disk.
     */
    private void sendRecording() {
        if (recordListener != null) {
            recordListener.onRecordFinished(outputPath);
        }
        resetState();
    }

    private void bindViews() {
        recordTimeLabel = findViewById(com.beldetix.flom.messenger.R.id.record_time_label);
        recordingView = findViewById(com.beldetix.flom.messenger.R.id.recording_view);
        playingArea = findViewById(com.beldetix.flom.messenger.R.id.playing_area);
        playingSeek = findViewById(com.beldetix.flom.messenger.R.id.playing_seek);
        playingTimeLabel = findViewById(com.beldetix.flom.messenger.R.id.playing_time_label);
        soundWaveView = findViewById(com.beldetix.flom.messenger.R.id.sound_wave_view);
        findViewById(com.beldetix.flom.messenger.R.id.stop_recording_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
        findViewById(com.beldetix.flom.messenger.R.id.cancel_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetState();
                if (recordListener != null) {
                    recordListener.onCancel();
                }
            }
        });
        findViewById(com.beldetix.flom.messenger.R.id.replay_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecording();
            }
        });
        playingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing and stopping the updater keeps periodic ticks from moving the thumb
                // while the user drags it.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    if (progressUpdater != null) {
                        progressUpdater.stop();
                        progressUpdater = null;
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // Progress is in milliseconds because the seek bar max was set to the player
                    // duration.
                    player.seekTo(seekBar.getProgress());
                    player.start();
                    progressUpdater = new ProgressUpdater();
                    handler.post(progressUpdater);
                }
            }
        });
        findViewById(com.beldetix.flom.messenger.R.id.send_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecording();
            }
        });
    }


    private void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // The recorder is nulled here, which also ends the timer and amplitude tasks on their
            // next tick.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        recordingView.setVisibility(GONE);
        playingArea.setVisibility(View.VISIBLE);
        try {
            player = new MediaPlayer();
            player.setDataSource(outputPath);
            player.prepare();
            // The player is prepared synchronously, so the duration is known here and becomes the
            // seek bar max in milliseconds.
            playingSeek.setMax(player.getDuration());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playingSeek.setMax(mp.getDuration());
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resets seek bar, label and position to the start so the next replay begins
                    // from 0.
                    if (progressUpdater != null) {
                        progressUpdater.stop();
                    }
                    progressUpdater = null;
                    player.seekTo(0);
                    playingSeek.setProgress(0);
                    playingTimeLabel.setText("00:00");
                }
            });
        } catch (Exception ignored) {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * Lets the host clear everything as cancel does, but without calling onCancel.
     */
    public void reset() {
        resetState();
    }

    /**
     * Handle playing progress
     */
    private class ProgressUpdater implements Runnable {
        /**
         * stop only keeps the next run from doing work or re-posting; an instance already queued
         * still runs once and exits.
         */
        private final AtomicBoolean stopped = new AtomicBoolean(false);

        public void stop() {
            stopped.set(true);
        }

        @Override
        public void run() {
            if (!stopped.get()) {
                if (player == null)
                    return;
                // Progress only moves forward here, so a late tick never pulls the thumb back;
                // completion and the seek handlers set it directly instead.
                if (playingSeek.getProgress() < player.getCurrentPosition()) {
                    playingSeek.setProgress(player.getCurrentPosition());
                }
                // Example: a position of 75,300 ms gives "01:15"; hours are not shown, so 60
                // minutes wraps to 00.
                String time = String.format(Locale.getDefault(), "%02d:%02d",
                        MILLISECONDS.toMinutes(player.getCurrentPosition()) % HOURS.toMinutes(1),
                        MILLISECONDS.toSeconds(player.getCurrentPosition()) % MINUTES.toSeconds(1));
                playingTimeLabel.setText(time);
                // Re-posting every 33 ms gives roughly 30 updates per second.
                handler.postDelayed(this, 33);
            }
        }
    }

    public void setListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Clears the wave bars from the previous recording; with no listener set, nothing starts.
     */
    public void prepareRecording() {
        soundWaveView.resetBars();
        if (recordListener != null) {
            recordListener.requestRecording(new StartCallback() {
                @Override
                public void onReady() {
                    startRecording();
                }
            });
        }
    }
}
