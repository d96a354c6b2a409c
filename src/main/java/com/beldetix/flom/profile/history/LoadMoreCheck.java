/*
 * A Runnable posted after each list refresh that runs the activity's short-list page check.
 */
package com.beldetix.flom.profile.history;

class LoadMoreCheck implements Runnable {

    final HistoryChatsV3Activity activity;

    LoadMoreCheck(HistoryChatsV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadMoreIfListShort();
    }
}
