package app.sticker;

import android.app.Activity;

import com.beldetix.flom.FlomApplication;

import id.Task;

import le.a_2;
import le.b_2;
import le.c_2;

public class ReviewManager {

    private static final String KEY_TIMES_SHOWED = "ReviewManager_TIMES_SHOWED_5";
    private static final String KEY_REVIEW_CLICKED = "ReviewManager_REVIEW_CLICKED_5";

    private static final String KEY_SHOW_ON_APP_STARTED = "ReviewManager_SHOW_ON_APP_STARTED";


    /**
     * Requests at most three times in total, and never once the clicked flag is stored. The count
     * rises when a request is made, whether or not anything is then shown.
     */
    public static void maybeShowReview(Activity activity) {

        int timesShowed = FlomApplication.getPreferences().getInt(KEY_TIMES_SHOWED, 0);
        boolean reviewClicked = FlomApplication.getPreferences().getBoolean(KEY_REVIEW_CLICKED);

        //If clicked once, don't show
        if (reviewClicked) return;

        if (timesShowed >= 3) return; //If it broght 3 times skip request

        requestReviewInfo(activity);
        timesShowed++;

        FlomApplication.getPreferences().putInt(KEY_TIMES_SHOWED, timesShowed);
    }


    /**
     * The start flag is one-shot. It is cleared before asking, so later starts skip this until it
     * is set again.
     */
    public static void showReviewOnAppStart(Activity activity) {
        boolean showOnAppStart = FlomApplication.getPreferences().getBoolean(KEY_SHOW_ON_APP_STARTED);
        if (showOnAppStart) {
            FlomApplication.getPreferences().putBoolean(KEY_SHOW_ON_APP_STARTED, false);
            maybeShowReview(activity);
        }
    }


    private static void launchReviewFlow(b_2 manager, Activity activity, Task<a_2> request) {
        // When t() is false, nothing further happens and no listener is attached.
        if (request.t()) {
            // We can get the ReviewInfo object
            a_2 reviewInfo = request.p();
            Task<Void> flow = manager.b(activity, reviewInfo);
            flow.c(new ReviewCompleteListener());
            flow.a(new ReviewCanceledListener());
            flow.f(new ReviewFailureListener());
        }
    }


    private static void requestReviewInfo(Activity activity) {
        b_2 manager = c_2.a(activity);
        Task<a_2> request = manager.a();
        // The flow can only launch after this request finishes, so launchReviewFlow runs inside
        // the callback.
        request.c(task -> launchReviewFlow(manager, activity, task));
    }
}
