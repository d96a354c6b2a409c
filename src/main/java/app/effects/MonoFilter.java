/*
 * Replaces every channel with one weighted grey value.
 */
package app.effects;

/** Grey by luminance. */
public class MonoFilter extends PointFilter {
    @Override
    protected int filterRGB(int r, int g, int b) {
        // The weights sum to 1, so white stays 255.
        double grey = 0.299 * r + 0.587 * g + 0.114 * b;
        return rgb(grey, grey, grey);
    }
}
