/*
 * Splits the image into blockSize squares from the top-left corner and gives every pixel of a
 * square that square's mean ARGB, alpha included.
 */
package app.effects;

/** Fills square blocks of the given size with their average colour. */
public class PixelateFilter {
    private int blockSize = 2;

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int y0 = 0; y0 < height; y0 += blockSize) {
            for (int x0 = 0; x0 < width; x0 += blockSize) {
                // Edge blocks are cut at the image border, so width 5 with blockSize 2 gives
                // columns 0-1, 2-3 and a single column 4.
                int x1 = Math.min(x0 + blockSize, width);
                int y1 = Math.min(y0 + blockSize, height);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int p = pixels[y * width + x];
                        // The unsigned shift keeps alpha in 0-255, and the long sums leave room
                        // for large blocks.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                // Dividing by the real pixel count keeps edge blocks correct; integer division
                // rounds each mean down.
                int n = (x1 - x0) * (y1 - y0);
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        out[y * width + x] = avg;
                    }
                }
            }
        }
        return out;
    }
}
