/*
 * Draws a horizontal row of fixed-width bars that act as a scrolling level meter for recorded
 * sound. Bars are created once, enough to fill the screen width. pushAmplitude adds each new level
 * to a history: the newest entry sizes the rightmost bar, and older entries move leftward.
 * resetBars clears the history and drops every bar back to minimum height.
 */
package com.beldetix.flom.recorder;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.List;

public class SoundWaveView2 extends LinearLayout {

    /**
     * Level history in push order, each entry already clamped to 0..100.
     */
    private final List<Double> amplitudes = new ArrayList<>();

    public SoundWaveView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Converts a raw amplitude to a logarithmic level: 100 maps to 0, 1000 to 30 and 10000 to 60.
     * Values under 100 go negative and are clamped to 0 by pushAmplitude, and 0 returns 0 to avoid
     * log10(0).
     */
    private double toLevel(double value) {
        double referenceAmplitude = 100;  // Reference value that maps to level 0
        return value == 0 ? 0 : 30 * Math.log10(value / referenceAmplitude);
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        resetBars();
    }

    /**
     * Adds bars while the running width of bar plus margin stays within the screen width. With bar
     * width 4, margin 2 and a 20 px screen, bars start at 0, 6 and 12, and a fourth is skipped
     * because 22 exceeds 20.
     */
    private void buildBars() {
        int barHeight = (int) getResources().getDimension(R.dimen.min_sound_wave_item_height);
        int barWidth = (int) getResources().getDimension(R.dimen.width_sound_wave_item_height);
        int barMargin = (int) getResources().getDimension(R.dimen.padding_sound_wave_item_height);

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int color = ContextCompat.getColor(getContext(), R.color.red_secondary);

        boolean prevLeft = true;
        int i = 0;

        while (true) {
            i += barWidth;
            if (i > screenWidth) break;

            View bar = new View(getContext());
            bar.setBackgroundColor(color);

            addView(bar);
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            // addView gave the bar this LinearLayout's default params, so the cast holds.
            LayoutParams p = (LayoutParams) params;
            p.height = barHeight;
            p.width = barWidth;
            // Every bar except the first one is separated by a left margin
            if (!prevLeft) {
                p.leftMargin = barMargin;
            }
            prevLeft = false;

            bar.setLayoutParams(p);
            i += barMargin;
        }

    }

    /**
     * The first call, from init, builds the bars; later calls keep them and only shrink each one
     * to minimum height.
     */
    public void resetBars() {
        amplitudes.clear();

        if (getChildCount() == 0) {
            buildBars();
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            final View bar = getChildAt(i);
            int barHeight = (int) getResources().getDimension(R.dimen.min_sound_wave_item_height);

            if (bar != null) {
                LayoutParams params = (LayoutParams) bar.getLayoutParams();
                params.height = barHeight;
                bar.setLayoutParams(params);
            }
        }
    }

    public void pushAmplitude(double realValue) {
        if (getChildCount() == 0) return;

        realValue = toLevel(realValue);
        Log.d("realValue", String.valueOf(realValue));
        if (realValue < 0) {
            realValue = 0;
        } else if (realValue > 100) {
            realValue = 100;
        }

        // Maps level 0..100 linearly from minimum height up to the view height. With height 200
        // and minimum 4, level 30 gives 30 × 1.96 + 4 = 62.8, set as 62 px. Before layout
        // getHeight() is 0, so every bar whose level is below 100 is set to height 0.
        double maxBarSize = getHeight();
        double minBarSize = getResources().getDimension(R.dimen.min_sound_wave_item_height);
        double oneSize = (maxBarSize - minBarSize) / 100;

        amplitudes.add(realValue);
        // Works on a copy so popping values leaves the history intact. Once the copy runs out, the
        // remaining bars on the left get level 0 and minimum height.
        List<Double> values = new ArrayList<>(amplitudes);

        for (int i = getChildCount() - 1; i >= 0; i--) {
            double value = 0;
            if (values.size() > 0) {
                value = (Double) values.get(values.size() - 1);
                values.remove(values.size() - 1);
            }
            double totalValue = value;

            final double barValue = (totalValue * oneSize) + minBarSize;
            double finalValue;
            if (barValue > maxBarSize) {
                finalValue = maxBarSize;
            } else if (barValue < minBarSize) {
                finalValue = minBarSize;
            } else {
                finalValue = barValue;
            }

            final View bar = getChildAt(i);
            if (bar != null) {
                LayoutParams params = (LayoutParams) bar.getLayoutParams();
                params.height = (int) finalValue;
                bar.setLayoutParams(params);
            }

        }
    }
}
