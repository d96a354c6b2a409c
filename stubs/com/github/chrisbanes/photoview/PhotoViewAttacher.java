// Stand-in for PhotoView's PhotoViewAttacher (PhotoView is not served by any registry): the zoom,
// pan and rotation state of a PhotoView, applied to it as an image matrix.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;
    private final Matrix suppMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    float minScale = 1f;
    float maxScale = 3f;
    boolean zoomable = true;
    OnScaleChangedListener scaleChangeListener;
    private float rotation;
    private float lastX, lastY;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float target = Math.max(minScale, Math.min(maxScale, getScale() * factor));
                        factor = target / getScale();
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        if (scaleChangeListener != null) {
                            scaleChangeListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                        }
                        return true;
                    }
                });
    }

    public float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public void setRotationTo(float degrees) {
        suppMatrix.postRotate(degrees - rotation, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        rotation = degrees;
        apply();
    }

    public void setRotationBy(float degrees) {
        setRotationTo(rotation + degrees);
    }

    boolean onTouch(MotionEvent event) {
        if (!zoomable) return false;
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
                && getScale() > minScale) {
            suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            apply();
        }
        return true;
    }

    /** The picture fitted to the view (centre inside), then the user's zoom, pan and rotation. */
    void apply() {
        Drawable d = imageView.getDrawable();
        Matrix m = new Matrix();
        if (d != null && d.getIntrinsicWidth() > 0 && imageView.getWidth() > 0) {
            float s = Math.min((float) imageView.getWidth() / d.getIntrinsicWidth(),
                    (float) imageView.getHeight() / d.getIntrinsicHeight());
            m.setScale(s, s);
            m.postTranslate((imageView.getWidth() - d.getIntrinsicWidth() * s) / 2,
                    (imageView.getHeight() - d.getIntrinsicHeight() * s) / 2);
        }
        m.postConcat(suppMatrix);
        imageView.setImageMatrix(m);
    }
}
