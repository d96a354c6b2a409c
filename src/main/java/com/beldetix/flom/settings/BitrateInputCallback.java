/*
 * Parses the number typed into the bitrate dialog, stores it under the audio or video preference
 * key, and mirrors it in the row's label and slider.
 */
package com.beldetix.flom.settings;

import com.afollestad.materialdialogs.MaterialDialog;

import com.beldetix.flom.FlomApplication;

class BitrateInputCallback implements MaterialDialog.InputCallback {

    final BitrateClickListener clickListener;

    BitrateInputCallback(BitrateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        try {
            // A non-numeric entry throws here, before anything is written, and the catch discards
            // it, so the stored value and the views stay unchanged.
            int bitrate = Integer.parseInt(String.valueOf(input));
            FlomApplication.getPreferences().setInt(clickListener.bitrateType == 0 ? "DebugAudioBitrate" : "DebugVideoBitrate", bitrate);
            clickListener.valueText.setText(String.valueOf(bitrate));
            // Progress is the value as a percentage of maxBitrate; for example, 250 on the audio
            // row (max 500) gives 50.
            clickListener.slider.setProgress((int) (((float) bitrate / clickListener.maxBitrate) * 100.f));
        } catch (Exception ignored) {}
    }
}
