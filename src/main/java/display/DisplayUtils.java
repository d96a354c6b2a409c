package display;

import android.content.Context;
import android.util.TypedValue;

/** Display unit conversions. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Density-independent pixels to whole pixels on this context's display. */
    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
