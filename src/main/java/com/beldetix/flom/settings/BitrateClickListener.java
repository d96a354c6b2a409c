/*
 * Opens a text-input dialog when a bitrate row is tapped and hands the row's type, value label,
 * slider and maximum to BitrateInputCallback, which applies the typed number. A bitrateType of 0
 * selects the audio wording; any other value selects video.
 */
package com.beldetix.flom.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.chat.DialogHelper;

class BitrateClickListener implements View.OnClickListener {

    /**
     * These fields are package-private so BitrateInputCallback can read them when the dialog
     * returns input.
     */
    final DebugSettingsActivity activity;
    final int bitrateType;
    final TextView valueText;
    final AppCompatSeekBar slider;
    final int maxBitrate;

    BitrateClickListener(DebugSettingsActivity activity, int bitrateType, TextView valueText, AppCompatSeekBar slider, int maxBitrate) {
        this.activity = activity;
        this.bitrateType = bitrateType;
        this.valueText = valueText;
        this.slider = slider;
        this.maxBitrate = maxBitrate;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showTitledDialog(activity.getActivity(), "Pick value", bitrateType == 0 ? "Audio max bandwidth" : "Video max bandwidth", null, new BitrateInputCallback(this));
    }

}
