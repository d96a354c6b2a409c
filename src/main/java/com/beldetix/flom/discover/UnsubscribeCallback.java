/*
 * Refreshes the product screen's subscribe label when an unsubscribe request succeeds, by calling
 * updateSubscribeButton on the activity it holds.
 */
package com.beldetix.flom.discover;

import app.util.ChatActions;

class UnsubscribeCallback extends ChatActions.ActionCallback {

    final ProductDetailActivity activity;

    UnsubscribeCallback(final ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.updateSubscribeButton();
    }

}
