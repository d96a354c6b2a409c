/*
 * Runnable meant to run once a deadline passes. If the watched Future has not finished by then, it
 * cancels the Future with interruption, logs a warning and runs the optional timeout callback.
 */
package app.billing;

import java.util.concurrent.Future;

import android.util.Log;

public final class TimeoutTask implements Runnable {
    public final Future future;
    public final Runnable timeoutCallback;
    public TimeoutTask(Future future, Runnable runnable) {
        this.future = future;
        this.timeoutCallback = runnable;
    }

    @Override
    public final void run() {
        Future future = this.future;
        Runnable runnable = this.timeoutCallback;
        // A future that has already finished or been cancelled is left alone, and the timeout
        // callback is not run.
        if (future.isDone() || future.isCancelled()) {
            return;
        }
        future.cancel(true);
        Log.w("BillingClient", "Async task is taking too long, cancel it!");
        if (runnable != null) {
            runnable.run();
        }
    }
}
