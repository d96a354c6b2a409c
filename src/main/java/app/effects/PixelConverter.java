package app.effects;

import android.graphics.Bitmap;

/**
 * Reads a bitmap into ARGB pixels, row by row, for the filters of this package.
 */
public final class PixelConverter {
    private PixelConverter() {
    }

    public static int[] toPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
