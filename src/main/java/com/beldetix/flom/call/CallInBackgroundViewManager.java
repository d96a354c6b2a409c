/*
 * Adds a tappable bar to the top of a given container while a call goes on off screen, and removes
 * it again. showView builds the bar and records the container, isViewsNotNull tells whether a bar
 * is tracked, and destroyView takes it away. Only the last bar created is tracked.
 */
package com.beldetix.flom.call;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldetix.flom.messenger.R;

/**
 * While a call runs behind another screen, shows a bar at the top of that screen; a tap on it
 * brings the call screen back.
 */
public class CallInBackgroundViewManager {
    private final Activity activity;
    private ViewGroup container;
    private TextView callView;

    public CallInBackgroundViewManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isViewsNotNull() {
        return callView != null;
    }

    public void showView(ViewGroup containerView) {
        container = containerView;
        callView = new TextView(activity);
        callView.setText(R.string.call_in_progress);
        callView.setGravity(Gravity.CENTER);
        callView.setTextColor(Color.WHITE);
        callView.setBackgroundColor(0xFF2E7D32);
        // Turns 8 dp into pixels, e.g. 16 px at a density of 2.0.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        callView.setPadding(padding, padding, padding, padding);
        // A tap opens CallActivity and leaves the bar in place; only destroyView removes it.
        callView.setOnClickListener(v -> activity.startActivity(new Intent(activity, CallActivity.class)));
        containerView.addView(callView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void destroyView() {
        // Once both references are cleared, later calls do nothing more.
        if (container != null && callView != null) container.removeView(callView);
        callView = null;
        container = null;
    }
}
