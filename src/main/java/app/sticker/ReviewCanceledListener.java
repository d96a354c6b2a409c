/*
 * Handles cancellation of the in-app review flow by doing nothing.
 */
package app.sticker;

import com.google.android.gms.tasks.OnCanceledListener;

class ReviewCanceledListener implements OnCanceledListener {
    @Override
    public void onCanceled() {

    }
}
