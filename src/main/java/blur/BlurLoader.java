/*
 * The builder stores its settings, and into does all the work on the calling thread. That work is:
 * scale the source down, box-blur it in two passes, set the small result on the ImageView, and
 * fade the view in when a duration is set. The load method must run before into, because into
 * reads the source bitmap.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurs a bitmap into an ImageView: the picture is first shrunk by the sampling factor, then
 * box-blurred with the radius, then faded in over the duration.
 */
public final class BlurLoader {
    private int radius = 10;
    private int sampling = 1;
    private int duration;
    private Bitmap source;

    private BlurLoader() {
    }

    public static BlurLoader with(Context context) {
        return new BlurLoader();
    }

    public BlurLoader radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurLoader sampling(int sampling) {
        this.sampling = sampling;
        return this;
    }

    public BlurLoader duration(int duration) {
        this.duration = duration;
        return this;
    }

    public BlurLoader load(Bitmap bitmap) {
        this.source = bitmap;
        return this;
    }

    public void into(ImageView imageView) {
        // Dividing by sampling cuts the blur work: 1000x600 with sampling 4 is blurred at 250x150
        // and stretched back by the ImageView. The max keeps at least 1 px on each side.
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // A horizontal pass, then a vertical pass, gives a 2-D box blur at about 2r+1 reads per
        // pixel per pass instead of (2r+1)².
        pixels = boxBlur(boxBlur(pixels, w, h, true), w, h, false);
        imageView.setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
        if (duration > 0) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(duration).start();
        }
    }

    /** One pass of a box blur along rows (horizontal) or columns. */
    private int[] boxBlur(int[] in, int w, int h, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                // The window is clipped at the edges, and n counts only real samples, so edge
                // pixels are not darkened: with radius 10, i = 0 averages 11 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // An unsigned shift reads the alpha of an opaque pixel as 255; a signed shift
                    // would give -1.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] =
                        (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return out;
    }
}
