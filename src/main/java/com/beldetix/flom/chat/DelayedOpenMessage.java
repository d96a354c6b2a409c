/*
 * Sends an openMessage event for a message after a delay.
 */
package com.beldetix.flom.chat;

import android.os.Handler;

class DelayedOpenMessage implements Runnable {

    final ChatActivity chatActivity;
    final String messageId;
    final long delayMillis;

    DelayedOpenMessage(ChatActivity chatActivity, String messageId, long delayMillis) {
        this.chatActivity = chatActivity;
        this.messageId = messageId;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // new Handler() binds to the calling thread's Looper, so run must execute on a thread that
        // has one.
        new Handler().postDelayed(new OpenMessageRunnable(this), delayMillis);
    }
}
