/*
 * Closes the undelivered-sync progress tracker on the UI thread when one was shown.
 */
package com.beldetix.flom.extendables;

class DismissProgressRunnable implements Runnable {
    final UndeliveredProgressCallback callback;

    DismissProgressRunnable(UndeliveredProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // dialog is null when the sync needed at most one page.
        if (callback.dialog != null) callback.dialog.dismiss();
    }
}
