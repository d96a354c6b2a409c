/*
 * Mixes all three channels into each output with fixed weights.
 */
package app.effects;

/** Warm brown tones. */
public class SepiaFilter extends PointFilter {
    @Override
    protected int filterRGB(int r, int g, int b) {
        // The red and green weights sum above 1, so bright inputs clamp: white gives 255, 255,
        // 239.
        return rgb(0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b,
                0.272 * r + 0.534 * g + 0.131 * b);
    }
}
