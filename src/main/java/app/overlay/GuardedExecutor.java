package app.overlay;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards tasks to a delegate executor; after {@link #shutdown()} new tasks are dropped
 * and tasks already handed to the delegate are skipped when they come to run.
 */
public class GuardedExecutor implements Executor {
	private final AtomicBoolean shutdownRequested = new AtomicBoolean();
	private final Executor delegate;

	public GuardedExecutor(Executor delegate) {
		this.delegate = delegate;
	}

	private void runIfActive(Runnable runnable) {
		// Rechecked at run time, so a task queued before shutdown() still reaches the delegate but
		// is skipped here.
		if (shutdownRequested.get()) {
			return;
		}
		runnable.run();
	}

	@Override
	public void execute(Runnable runnable) {
		// Nothing reaches the delegate after shutdown, and the flag is never cleared.
		if (shutdownRequested.get()) {
			return;
		}
		delegate.execute(() -> runIfActive(runnable));
	}

	public void shutdown() {
		shutdownRequested.set(true);
	}
}
