package app.effects;

/** Reduces each channel to the given number of levels. */
public class PosterizeFilter extends PointFilter {
    private int levels = 6;

    public void setLevels(int levels) {
        this.levels = levels;
    }

    @Override
    protected int filterRGB(int r, int g, int b) {
        return rgb(level(r), level(g), level(b));
    }

    private double level(int c) {
        double step = 255.0 / (levels - 1);
        return Math.round(c / step) * step;
    }
}
