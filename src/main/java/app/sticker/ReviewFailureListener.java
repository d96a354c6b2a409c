package app.sticker;

import id.f_2;

/**
 * Attached by ReviewManager; the exception is dropped, so failures stay silent.
 */
class ReviewFailureListener implements f_2 {
    @Override
    public void c(Exception e) {

    }
}
