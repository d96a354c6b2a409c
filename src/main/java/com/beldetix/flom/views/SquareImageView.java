/*
 * Image view that measures as a square, using the width from normal measuring as its height.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // A measured width of 300 pixels gives a 300 by 300 view, whatever height the layout asked
        // for.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
