// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView), which no registry here serves:
// fits the image into its view (centred), then applies the user's pinch zoom, panning and the
// rotation asked for through one image matrix.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private float minScale = 1f, maxScale = 3f;
    private boolean zoomEnabled = true;
    private OnScaleChangedListener scaleChangeListener;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        if (!zoomEnabled || Float.isNaN(factor)) return false;
                        if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
                            factor = Math.max(minScale / scale, Math.min(maxScale / scale, factor));
                            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            apply();
                            if (scaleChangeListener != null)
                                scaleChangeListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                        }
                        return true;
                    }
                });
        // Only pinch zoom and one-finger drags are handled. Unlike the library, a double tap does
        // not zoom, and a fling stops when the finger lifts.
        GestureDetector panDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (getScale() <= 1f) return false;
                        // The drag is not held to the image's edges, so the picture can be moved
                        // out of the view. The library checks the matrix bounds after each drag
                        // and keeps the edges in place.
                        suppMatrix.postTranslate(-dx, -dy);
                        apply();
                        return true;
                    }
                });
        imageView.setOnTouchListener((v, event) -> {
            if (!zoomEnabled || imageView.getDrawable() == null) return false;
            scaleDetector.onTouchEvent(event);
            if (!scaleDetector.isInProgress()) panDetector.onTouchEvent(event);
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
            return true;
        });
    }

    /** Fits the current image into the view again and drops zoom, panning and rotation. */
    void update() {
        Drawable d = imageView.getDrawable();
        int w = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int h = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setRotationTo(float degrees) {
        suppMatrix.setRotate(degrees % 360, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        apply();
    }

    public void setRotationBy(float degrees) {
        suppMatrix.postRotate(degrees % 360, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        apply();
    }

    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    public void setZoomable(boolean zoomable) {
        zoomEnabled = zoomable;
        if (!zoomable) update();
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }
}
