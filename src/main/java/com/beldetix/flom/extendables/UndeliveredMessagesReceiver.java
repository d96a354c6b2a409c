/*
 * Handles the GET_ALL_UNDELIVERED_MESSAGES broadcast by starting a paged sync of undelivered
 * messages, guarded by a session flag so a new sync cannot start while one is running. It converts
 * the message count into pages of 100, shows a progress tracker only when more than one page is
 * needed, and hands the tracker and page count to UndeliveredProgressCallback, which updates and
 * finally dismisses it.
 */
package com.beldetix.flom.extendables;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.chat.messaging.MessageDeliveryHelper;
import progress.ProgressTracker;
import app.session.UserSession;

class UndeliveredMessagesReceiver extends BroadcastReceiver {
    final BaseActivity baseActivity;

    UndeliveredMessagesReceiver(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // While a sync is running the broadcast is dropped; only
        // UndeliveredProgressCallback.onFinish clears the flag.
        if (UserSession.getInstance().undeliveredFetching)
            return;
        UserSession.getInstance().undeliveredFetching = true;

        // Number of pages of 100 messages to fetch
        int count = (int) Math.ceil(intent.getIntExtra("COUNT", 0) / 100.0);

        ProgressTracker dialog = null;
        // COUNT 250 gives ceil(2.5) = 3 pages and a tracker starting at page 1; COUNT 100 gives 1
        // page and no tracker; a missing COUNT gives 0 pages.
        if (count > 1) {
            dialog = ProgressTracker.create(baseActivity.getActivity());
            dialog.update(count, 1);
        }

        MessageDeliveryHelper.syncUndeliveredMessages(
                baseActivity.getActivity(),
                count,
                1,
                null,
                new UndeliveredProgressCallback(
                        this,
                        dialog,
                        count
                )
        );
    }
}
