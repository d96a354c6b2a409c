/*
 * Draws a horizontal row of fixed-width bars for recent sound levels. The bars are built once to
 * fill a dimension-defined width. pushLevel maps each amplitude to a 0–100 log scale, appends it
 * to a history and redraws, with the newest level on the rightmost bar and older ones moving left.
 * resetBars clears the history and returns every bar to its minimum height.
 */
package com.beldetix.flom.v3_features.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.List;

public class SoundWaveView extends LinearLayout {

    /**
     * Holds every clamped level since the last resetBars, oldest first; only the last
     * getChildCount() entries are drawn.
     */
    private final List<Double> levels = new ArrayList<>();

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Zero maps to 0; otherwise the result is 30·log10(a/100). For example, 1000 gives 30 and 100
     * gives 0, and anything below 100 is negative and later clamped to 0. The 100 cap is reached
     * at about 215,443.
     */
    private double convertAmplitude(double amplitude) {
        if (amplitude == 0) return 0;
        return Math.log10(amplitude / 100.0) * 30;
    }

    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        resetBars();
    }

    /**
     * Adds bars while the next one still fits. For a width of 100, bars of 4 and spacing of 2, x
     * runs 0, 6, …, 96, which gives 17 bars. The first bar has no left margin, so the total stays
     * within the container.
     */
    private void buildBars() {
        int minHeight = (int) getResources().getDimension(R.dimen.min_sound_wave_item_height);
        int barWidth = (int) getResources().getDimension(R.dimen.width_sound_wave_item_height);
        int spacing = (int) getResources().getDimension(R.dimen.padding_sound_wave_item_height);
        int containerWidth = (int) getResources().getDimension(R.dimen.width_of_sound_wave);

        int color = ContextCompat.getColor(getContext(), R.color.main_green);
        boolean isFirst = true;
        for (int x = 0; x + barWidth <= containerWidth; x += barWidth + spacing) {
            View view = new View(getContext());
            view.setBackgroundColor(color);
            // The view is added first so the parent assigns LinearLayout params, which the cast on
            // the next line relies on.
            addView(view);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.height = minHeight;
            lp.width = barWidth;
            if (!isFirst) lp.leftMargin = spacing;
            view.setLayoutParams(lp);
            isFirst = false;
        }
    }

    /**
     * On the first call it builds the bars; afterwards it only shrinks the existing bars back to
     * minimum height.
     */
    public void resetBars() {
        levels.clear();
        if (getChildCount() == 0) {
            buildBars();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int h = (int) getResources().getDimension(R.dimen.min_sound_wave_item_height);
            if (item != null) {
                LayoutParams lp = (LayoutParams) item.getLayoutParams();
                lp.height = h;
                item.setLayoutParams(lp);
            }
        }
    }

    public void pushLevel(double value) {
        // With no bars the level is dropped and not recorded in the history.
        if (getChildCount() == 0) return;
        double amp = this.convertAmplitude(value);
        if (amp < 0.0) amp = 0.0;
        else if (amp > 100.0) amp = 100.0;
        double maxH = getResources().getDimension(R.dimen.height_of_sound_wave);
        double minH = getResources().getDimension(R.dimen.min_sound_wave_item_height);
        // Pixels of bar height per point on the 0–100 scale.
        double ratio = (maxH - minH) / 100.0;

        levels.add(amp);
        // The copy is consumed from its end, so the last child gets the newest level. With 3
        // levels and 5 bars, children 4, 3 and 2 get newest to oldest, and children 1 and 0 get 0,
        // which means minimum height.
        List<Double> reversed = new ArrayList<>(levels);

        for (int i = getChildCount() - 1; i >= 0; i--) {
            double pop = 0.0;
            if (reversed.size() > 0) {
                pop = reversed.get(reversed.size() - 1);
                reversed.remove(reversed.size() - 1);
            }
            double h = minH + ratio * (pop + 0.0);
            if (h > maxH) h = maxH;
            else if (h < minH) h = minH;
            View child = getChildAt(i);
            if (child != null) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.height = (int) h;
                child.setLayoutParams(lp);
            }
        }
    }
}
