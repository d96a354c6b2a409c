package app.sticker;

import id.d_2;

/**
 * Attached by ReviewManager; cancellation changes no stored count or flag.
 */
class ReviewCanceledListener implements d_2 {
    @Override
    public void onCanceled() {

    }
}
