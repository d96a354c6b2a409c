// Stand-in for PhotoView (com.github.chrisbanes.photoview is not served by any registry): an
// ImageView that zooms with a pinch, pans when zoomed, and rotates.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setMaximumScale(float maximumScale) {
        attacher.maxScale = maximumScale;
    }

    public void setMinimumScale(float minimumScale) {
        attacher.minScale = minimumScale;
    }

    public void setZoomable(boolean zoomable) {
        attacher.zoomable = zoomable;
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setRotationBy(float degrees) {
        attacher.setRotationBy(degrees);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        attacher.scaleChangeListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return attacher.onTouch(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (attacher != null) attacher.apply();
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) attacher.apply();
    }
}
