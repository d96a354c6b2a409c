package app.effects;

/**
 * A filter that maps each ARGB pixel on its own; alpha is kept.
 */
public abstract class PointFilter {

    public int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out[i] = (p & 0xff000000) | filterRGB((p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff);
        }
        return out;
    }

    /** Returns the new colour as 0xRRGGBB. */
    protected abstract int filterRGB(int r, int g, int b);

    static int rgb(double r, double g, double b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    static int clamp(double c) {
        return c < 0 ? 0 : c > 255 ? 255 : (int) Math.round(c);
    }
}
