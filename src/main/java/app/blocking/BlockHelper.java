/*
 * Forwards a block or unblock action to UserBlockHelper.block and adapts its BlockCallback to this
 * file's own Callback.
 */
package app.blocking;

import android.content.Context;

/** Blocks or unblocks a user ("block" / "unblock") through UserBlockHelper. */
public class BlockHelper {

    public interface Callback {
        void onSuccess();

        void onError();
    }

    public static void setBlocked(String action, String userId, Context context, final Callback callback) {
        UserBlockHelper.block(action, userId, context, new UserBlockHelper.BlockCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailed() {
                // A failure from UserBlockHelper reaches the caller as onError, with no details
                // passed along.
                callback.onError();
            }
        });
    }
}
