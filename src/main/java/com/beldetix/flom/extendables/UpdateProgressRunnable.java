/*
 * Moves the sync progress tracker to the given page out of the total pages, doing nothing when no
 * tracker was shown.
 */
package com.beldetix.flom.extendables;

class UpdateProgressRunnable implements Runnable {
    final UndeliveredProgressCallback callback;
    final int progress;

    UpdateProgressRunnable(UndeliveredProgressCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (callback.dialog != null) callback.dialog.update(callback.pages, progress);
    }
}
