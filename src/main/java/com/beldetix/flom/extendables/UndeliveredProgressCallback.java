/*
 * Receives progress from the undelivered-message sync and forwards it to the UI thread, where
 * UpdateProgressRunnable moves the tracker and DismissProgressRunnable closes it. onFinish clears
 * the session flag that blocks new syncs before queuing the dismissal.
 */
package com.beldetix.flom.extendables;

import app.chat.messaging.MessageDeliveryHelper;
import progress.ProgressTracker;
import app.session.UserSession;

class UndeliveredProgressCallback implements MessageDeliveryHelper.DeliveryCallback {
    final UndeliveredMessagesReceiver receiver;
    final ProgressTracker dialog;
    final int pages;

    UndeliveredProgressCallback(UndeliveredMessagesReceiver receiver,
                                ProgressTracker dialog,
                                int pages) {
        this.receiver = receiver;
        this.dialog = dialog;
        this.pages = pages;
    }

    @Override
    public void onProgress(int progress) {
        receiver.baseActivity.runOnUiThread(new UpdateProgressRunnable(this, progress));
    }

    @Override
    public void onFinish() {
        // The flag is cleared before the dismissal is queued, so a new broadcast can start another
        // sync even before the dialog closes.
        UserSession.getInstance().undeliveredFetching = false;
        receiver.baseActivity.runOnUiThread(new DismissProgressRunnable(this));
    }
}
