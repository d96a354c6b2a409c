/*
 * Square image view for the gallery: it picks one side length from the measure specs it is given
 * and then measures itself with that length as an exact width and height. The first matching
 * branch wins, so a usable exact width beats an exact height, which beats the at-most rules.
 */
package com.beldetix.flom.gallery.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GallerySquareImageView extends AppCompatImageView {

    public GallerySquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int w;

        // For example, an exact width of 300 gives a 300 by 300 view; with both sides at-most 400
        // and 600, the smaller limit of 400 is used.
        if ((widthSpecMode == MeasureSpec.EXACTLY) && (widthSpecSize > 0)) {
            w = widthSpecSize;
        } else if ((heightSpecMode == MeasureSpec.EXACTLY) &&
                (heightSpecSize > 0)) {
            w = heightSpecSize;
        } else if ((heightSpecMode == MeasureSpec.AT_MOST) &&
                (widthSpecMode == MeasureSpec.AT_MOST)) {
            w = Math.min(widthSpecSize, heightSpecSize);
        } else if ((heightSpecMode == MeasureSpec.AT_MOST) &&
                (heightSpecSize > widthSpecSize)) {
            w = heightSpecSize;
        } else if ((widthSpecMode != MeasureSpec.AT_MOST || widthSpecSize <= heightSpecSize) &&
                (widthSpecSize >= heightSpecSize)) {
            w = heightSpecSize;
        } else {
            w = widthSpecSize;
        }

        int measureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }
}
