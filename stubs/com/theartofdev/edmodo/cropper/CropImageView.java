// Stand-in for Android Image Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper,
// which no registry here serves): shows a bitmap fitted into the view with a crop frame the user
// moves (drag inside) and resizes (drag a corner), optionally at a fixed aspect ratio, and gives
// the bitmap inside the frame.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private boolean guidelines;
    private float aspect;
    private float lastX, lastY;
    private int dragCorner = -1;

    public CropImageView(Context context) {
        super(context);
    }

    void setup(Bitmap bitmap, boolean guidelines, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        this.aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0;
        frame.setEmpty();
        invalidate();
    }

    void rotate() {
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.postRotate(90);
        setup(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true), guidelines,
                aspect > 0 ? (int) (aspect * 1000) : 0, 1000);
    }

    /** The part of the bitmap inside the frame, in the bitmap's own pixels. */
    Bitmap getCroppedImage() {
        float s = bitmap.getWidth() / imageRect.width();
        Rect r = new Rect((int) ((frame.left - imageRect.left) * s), (int) ((frame.top - imageRect.top) * s),
                (int) ((frame.right - imageRect.left) * s), (int) ((frame.bottom - imageRect.top) * s));
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) return;
        float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (frame.isEmpty()) {
            frame.set(imageRect);
            if (aspect > 0) fitAspect(frame.centerX(), frame.centerY(), frame.width(), frame.height());
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawRect(frame, paint);
        if (guidelines) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
    }

    private void fitAspect(float cx, float cy, float maxW, float maxH) {
        float w = Math.min(maxW, maxH * aspect), h = w / aspect;
        frame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        float touch = 48 * getResources().getDisplayMetrics().density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = -1;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) < touch) dragCorner = i;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (dragCorner < 0) {
                    dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
                    dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else {
                    if (dragCorner % 2 == 0) frame.left = Math.max(imageRect.left, Math.min(frame.right - touch, frame.left + dx));
                    else frame.right = Math.min(imageRect.right, Math.max(frame.left + touch, frame.right + dx));
                    if (dragCorner < 2) frame.top = Math.max(imageRect.top, Math.min(frame.bottom - touch, frame.top + dy));
                    else frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + touch, frame.bottom + dy));
                    if (aspect > 0) fitAspect(frame.centerX(), frame.centerY(), frame.width(), frame.height());
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
