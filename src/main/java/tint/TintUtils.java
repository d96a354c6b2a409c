package tint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tint helpers. */
public final class TintUtils {

    private TintUtils() {
    }

    /** The theme's accent color, the color an active item takes when none is given. */
    public static int getDefaultActiveColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    /** Tints the drawable itself (no copy), so callers keep using the same instance. */
    public static void tintDrawable(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
