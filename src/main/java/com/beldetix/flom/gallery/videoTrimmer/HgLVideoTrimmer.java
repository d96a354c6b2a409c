/*
 * Builds its own video view, time label and two seek bars in code. A range chosen on the bars is
 * clamped, shown, seeked to and reported to the EditListener. Nothing is reported before the
 * player has prepared, because only then is each bar's maximum set to the video's duration in
 * milliseconds. setupTrimmer needs to run before preparation finishes, or the first range does not
 * reach the listener.
 */
package com.beldetix.flom.gallery.videoTrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.trim.EditListener;

import java.util.Locale;

/**
 * Plays a video and lets the user choose the part to keep with a start and an end bar, at most
 * maxDuration seconds long; each change is reported as (mediaId, startMs, endMs).
 */
public class HgLVideoTrimmer extends LinearLayout {
    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView info;
    private String destinationPath;
    /**
     * Integer.MAX_VALUE means no limit until setMaxDuration is called. onRangeChanged adds it to
     * start as a long, so the sum cannot overflow.
     */
    private int maxDurationMs = Integer.MAX_VALUE;
    private int durationMs;
    private String mediaId;
    private EditListener listener;

    public HgLVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        info = new TextView(context);
        addView(info);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        addView(startBar);
        addView(endBar);
        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user trigger clamping. The setProgress calls from onPrepared
                // and onRangeChanged arrive with fromUser false, so they do not recurse.
                if (fromUser) onRangeChanged(bar == startBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(change);
        endBar.setOnSeekBarChangeListener(change);
        videoView.setOnPreparedListener(this::onPrepared);
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setMaxDuration(int maxDurationSeconds) {
        maxDurationMs = maxDurationSeconds * 1000;
    }

    public void setupTrimmer(String mediaId, EditListener listener) {
        this.mediaId = mediaId;
        this.listener = listener;
    }

    public void release() {
        videoView.stopPlayback();
    }

    private void onPrepared(MediaPlayer player) {
        durationMs = player.getDuration();
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        startBar.setProgress(0);
        // The first range covers at most maxDuration of the video. For a 90000 ms video and a 30 s
        // limit, the end bar starts at 30000; a 20000 ms video starts at its full length.
        endBar.setProgress(Math.min(durationMs, maxDurationMs));
        // Treated as a start move, so the initial range is clamped, shown and reported once.
        onRangeChanged(true);
    }

    /** Keeps start before end and the range within maxDuration, moving the other bar if needed. */
    private void onRangeChanged(boolean startMoved) {
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        if (startMoved) {
            // Example with a 30 s limit: start 50000 and end 90000 give end = min(90000, 80000) =
            // 80000. Dragging start past end first raises end to start.
            end = Math.max(end, start);
            end = (int) Math.min(end, (long) start + maxDurationMs);
            endBar.setProgress(end);
        } else {
            start = Math.min(start, end);
            // Mirror case with a 30 s limit: dragging end to 40000 while start is at 5000 raises
            // start to 10000.
            start = Math.max(start, end - maxDurationMs);
            startBar.setProgress(start);
        }
        info.setText(String.format(Locale.US, "%s - %s", format(start), format(end)));
        // The preview jumps to the range's start whichever bar moved.
        videoView.seekTo(start);
        if (listener != null) listener.onVideoTrimmed(mediaId, start, end);
    }

    private static String format(int ms) {
        // Minutes and seconds, e.g. 75500 ms shows as 01:15. Minutes do not wrap at an hour, so
        // 3600000 shows as 60:00.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
