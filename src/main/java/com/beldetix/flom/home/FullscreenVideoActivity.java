package com.beldetix.flom.home;

import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.home.views.LandscapeVideoControlsView;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Base of the home screens: a BaseActivity that can show the discover video fullscreen in
 * landscape, in playerView with controlsView over it. The subclass finds the views.
 */
public class FullscreenVideoActivity extends BaseActivity {
    protected StyledPlayerView playerView;
    protected LandscapeVideoControlsView controlsView;
    protected CoordinatorLayout coordinatorLayout;

    /**
     * Leaves fullscreen: back to portrait, with the fullscreen player and its controls hidden.
     */
    protected void exitFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (playerView != null) playerView.setVisibility(View.GONE);
        if (controlsView != null) controlsView.setVisibility(View.GONE);
    }
}
