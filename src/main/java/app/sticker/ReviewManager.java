/*
 * Decides when to ask for an in-app review and runs the Play review flow. maybeShowReview gates
 * requests on two stored preferences: a clicked flag and a count capped at 3. requestReviewInfo
 * asks Play for a ReviewInfo, and once that task completes, launchReviewFlow starts the flow with
 * empty listeners. showReviewOnAppStart is a one-shot entry point driven by a third stored flag.
 */
package app.sticker;

import android.app.Activity;

import com.beldetix.flom.FlomApplication;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ReviewManager {

    private static final String KEY_TIMES_SHOWED = "ReviewManager_TIMES_SHOWED_5";
    private static final String KEY_REVIEW_CLICKED = "ReviewManager_REVIEW_CLICKED_5";

    private static final String KEY_SHOW_ON_APP_STARTED = "ReviewManager_SHOW_ON_APP_STARTED";


    /**
     * The count grows when a request is started, not when a review actually appears. It reads 0, 1
     * and 2 on the three calls that make a request and 3 afterwards, which stops further requests.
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


    public static void showReviewOnAppStart(Activity activity) {
        boolean showOnAppStart = FlomApplication.getPreferences().getBoolean(KEY_SHOW_ON_APP_STARTED);
        if (showOnAppStart) {
            // The flag is cleared before the request, so each time the flag is set, the prompt is
            // tried at most once.
            FlomApplication.getPreferences().putBoolean(KEY_SHOW_ON_APP_STARTED, false);
            maybeShowReview(activity);
        }
    }


    private static void launchReviewFlow(com.google.android.play.core.review.ReviewManager manager, Activity activity, Task<ReviewInfo> request) {
        // When isSuccessful() is false, nothing further happens and no listener is attached.
        if (request.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = request.getResult();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new ReviewCompleteListener());
            flow.addOnCanceledListener(new ReviewCanceledListener());
            flow.addOnFailureListener(new ReviewFailureListener());
        }
    }


    /**
     * Runs asynchronously, so maybeShowReview stores the new count before Play answers.
     */
    private static void requestReviewInfo(Activity activity) {
        com.google.android.play.core.review.ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> launchReviewFlow(manager, activity, task));
    }
}
