/*
 * Receives a failed in-app review flow and ignores the exception.
 */
package app.sticker;

import com.google.android.gms.tasks.OnFailureListener;

class ReviewFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {

    }
}
