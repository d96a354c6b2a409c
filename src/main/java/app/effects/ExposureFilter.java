/*
 * Per-channel exposure curve, run by PointFilter's pixel loop.
 */
package app.effects;

/** Brightens as a photographic exposure does: 1 - e^(-c * exposure). */
public class ExposureFilter extends PointFilter {
    private float exposure = 1f;

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    protected int filterRGB(int r, int g, int b) {
        return rgb(expose(r), expose(g), expose(b));
    }

    private double expose(int c) {
        // With exposure 1, channel 255 becomes about 161 and 0 stays 0; a larger exposure pushes
        // results toward 255.
        return 255 * (1 - Math.exp(-c / 255.0 * exposure));
    }
}
