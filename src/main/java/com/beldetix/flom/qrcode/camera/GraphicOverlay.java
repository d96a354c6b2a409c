/*
 * Graphics are added to a list and drawn on the next pass; each pass rebuilds one shared matrix
 * from the view size and the image size, and each Graphic reads that matrix through
 * getTransformationMatrix. The mutators use postInvalidate, which may be called off the main
 * thread, and share the view's lock with onDraw, so adding or clearing can't happen mid-draw.
 */
package com.beldetix.flom.qrcode.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera preview that draws graphics given in the camera image's coordinates,
 * scaled and centred the way the preview fills the view.
 */
public class GraphicOverlay extends View {
    private final List<Graphic> graphics = new ArrayList<>();
    private final Matrix transformationMatrix = new Matrix();
    private int imageWidth;
    private int imageHeight;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public Matrix getTransformationMatrix() {
            return overlay.transformationMatrix;
        }
    }

    public synchronized void clear() {
        graphics.clear();
        postInvalidate();
    }

    public synchronized void add(Graphic graphic) {
        graphics.add(graphic);
        postInvalidate();
    }

    public synchronized void setImageSourceInfo(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on every pass, so while the image width or height is still 0, graphics draw with
        // the identity matrix.
        transformationMatrix.reset();
        if (imageWidth > 0 && imageHeight > 0) {
            // The larger ratio fills the view and crops the overflow: a 480×640 image in a
            // 1080×1920 view gives scale max(2.25, 3.0) = 3.0, so 1440 px wide, shifted by (1080 −
            // 1440)/2 = −180 px horizontally and 0 vertically.
            float scale = Math.max((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
            transformationMatrix.setScale(scale, scale);
            transformationMatrix.postTranslate((getWidth() - imageWidth * scale) / 2, (getHeight() - imageHeight * scale) / 2);
        }
        for (Graphic graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
