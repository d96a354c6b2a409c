// Stand-in for ExoMedia's VideoControlsMobile (ExoMedia is not served in a matching version): the
// ExoPlayer 2 control bar (play, pause, seek) with a subtitle line above it.
package com.devbrackets.android.exomedia.ui.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public class VideoControlsMobile extends FrameLayout {
    private final StyledPlayerControlView controlView;
    private final TextView subTitle;

    public VideoControlsMobile(Context context) {
        super(context);
        controlView = new StyledPlayerControlView(context);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        subTitle = new TextView(context);
        subTitle.setTextColor(Color.WHITE);
        addView(subTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setSubTitle(CharSequence text) {
        subTitle.setText(text);
    }

    /** Called by VideoView when the controls are attached to it. */
    public void setPlayer(Player player) {
        controlView.setPlayer(player);
    }
}
