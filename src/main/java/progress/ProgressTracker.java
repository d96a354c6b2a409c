package progress;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A bar dialog that shows how many pages of a multi-page task are done; it stays until dismissed.
 */
public class ProgressTracker extends ProgressDialog {

    private ProgressTracker(Activity activity) {
        super(activity);
        setProgressStyle(STYLE_HORIZONTAL);
        setCancelable(false);
    }

    public static ProgressTracker create(Activity activity) {
        ProgressTracker tracker = new ProgressTracker(activity);
        tracker.show();
        return tracker;
    }

    public void update(int total, int current) {
        setMax(total);
        setProgress(current);
    }
}
