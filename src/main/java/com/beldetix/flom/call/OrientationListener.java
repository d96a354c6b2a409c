/*
 * Maps raw device angles to three screen modes and notifies subclasses only when the mode changes,
 * keeping the last mode in an instance field between callbacks.
 */
package com.beldetix.flom.call;

import android.content.Context;
import android.view.OrientationEventListener;

public abstract class OrientationListener extends OrientationEventListener {
    private int currentMode = SCREEN_PORTRAIT;

    static public int SCREEN_PORTRAIT = 0;
    static public int SCREEN_LANDSCAPE_1 = 1;
    static public int SCREEN_LANDSCAPE_2 = 2;

    public OrientationListener(Context context, int rate) {
        super(context, rate);
    }

    public OrientationListener(Context context) {
        super(context);
    }

    // Angles between the listed ranges keep the current mode
    @Override
    public void onOrientationChanged(int position) {

        int oldMode = currentMode;

        // Ranges used: 75–119 gives landscape 1, 255–299 gives landscape 2, 170–189 or below 50 or
        // 340 and up (including the -1 reported for an unknown angle) give portrait; e.g. 140
        // after 100 stays landscape 1.
        if (position >= 75 && position < 120)
            currentMode = SCREEN_LANDSCAPE_1;
        else if (position >= 255 && position < 300)
            currentMode = SCREEN_LANDSCAPE_2;
        else if (position >= 50 && position < 340) {
            if (position >= 170 && position < 190) currentMode = SCREEN_PORTRAIT;
        } else currentMode = SCREEN_PORTRAIT;

        if (oldMode != currentMode)
            onScreenRotationChanged(currentMode);
    }

    // Implemented by subclasses; called when the screen mode changes
    abstract public void onScreenRotationChanged(int screenMode);
}
