/*
 * Per-channel negative; applying it twice restores the image.
 */
package app.effects;

/** Negative colours. */
public class InvertFilter extends PointFilter {
    @Override
    protected int filterRGB(int r, int g, int b) {
        return rgb(255 - r, 255 - g, 255 - b);
    }
}
