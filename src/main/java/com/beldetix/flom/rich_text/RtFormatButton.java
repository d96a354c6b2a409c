/*
 * An image button that tints itself for toolbar states: disabled draws orange and ignores taps,
 * activated draws white, and re-enabling or deactivating removes the tint.
 */
package com.beldetix.flom.rich_text;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.beldetix.flom.messenger.R;

public class RtFormatButton extends AppCompatImageButton {

    public RtFormatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void markDisabled() {
        setEnabled(false);
        setColorFilter(ContextCompat.getColor(getContext(), R.color.orange), PorterDuff.Mode.SRC_IN);
    }

    public void markEnabled() {
        setEnabled(true);
        clearColorFilter();
    }

    /**
     * Deactivating clears every colour filter, including the orange one from markDisabled, so
     * whichever of these calls runs last decides the tint.
     */
    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if (activated) {
            setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        } else {
            this.clearColorFilter();
        }
    }
}
