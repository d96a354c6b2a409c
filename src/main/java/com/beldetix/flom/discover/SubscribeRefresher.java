/*
 * Follow callback that, on success, makes the held story screen refresh its subscribe button
 * label.
 */
package com.beldetix.flom.discover;

import app.util.ChatActions;

class SubscribeRefresher extends ChatActions.ActionCallback {

    final PreviewTextStoryActivity activity;

    SubscribeRefresher(final PreviewTextStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.updateSubscribeButton();
    }

}
