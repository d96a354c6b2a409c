package app.sticker;

import id.Task;
import id.e_2;

/**
 * Attached by ReviewManager; completion needs no handling and is ignored.
 */
class ReviewCompleteListener implements e_2<Void> {
    @Override
    public void onComplete(Task<Void> task) {
    }
}
