/*
 * Posted from the input's focus handler to hide the emoji search views and mark the search
 * inactive.
 */
package com.beldetix.flom.v3_features.chatinput;

class ResetSearchRunnable implements Runnable {
    final EnterMessageInputView owner;

    ResetSearchRunnable(EnterMessageInputView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        owner.searchEmojiView.hideSearchViews();
        owner.searchEmojiView.searchActive = false;
    }
}
