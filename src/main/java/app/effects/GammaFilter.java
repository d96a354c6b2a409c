/*
 * Per-channel gamma curve, run by PointFilter's pixel loop.
 */
package app.effects;

/** Gamma correction: c^(1/gamma); below 1 darkens, above 1 lightens. */
public class GammaFilter extends PointFilter {
    private float gamma = 1f;

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    protected int filterRGB(int r, int g, int b) {
        return rgb(correct(r), correct(g), correct(b));
    }

    private double correct(int c) {
        // With gamma 2, channel 64 gives 255 times the square root of about 0.25, roughly 128; 0
        // and 255 stay fixed.
        return 255 * Math.pow(c / 255.0, 1 / gamma);
    }
}
