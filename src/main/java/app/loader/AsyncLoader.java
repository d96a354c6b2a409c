package app.loader;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.WriterException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a task away from the main thread: setUiForLoading first, on the caller's thread, then call()
 * in the background, then setDataAfterLoading with its result on the main thread, unless the
 * loader was cancelled. A call() that throws gives a null result.
 */
public class AsyncLoader<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Future<?> future;

    public void execute(DebounceTask<T> task) {
        task.setUiForLoading();
        future = EXECUTOR.submit(() -> {
            T result = null;
            try {
                result = task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final T data = result;
            mainHandler.post(() -> {
                if (!cancelled) {
                    task.setDataAfterLoading(data);
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public static class DebounceTask<T> {
        public T call() throws WriterException, InterruptedException {
            return null;
        }

        public void setUiForLoading() {
        }

        public void setDataAfterLoading(T data) {
        }
    }
}
