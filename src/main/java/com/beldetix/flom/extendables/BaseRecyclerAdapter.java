/*
 * Base adapter that pauses Glide image requests during fast scrolling that is not a drag, and
 * resumes them when scrolling slows, is dragged or stops. Attaching to a RecyclerView creates a
 * scroll listener bound to the adapter's RequestManager. Detaching removes and drops that
 * listener, so each attach gets a fresh listener with its drag flag reset.
 */
package com.beldetix.flom.extendables;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private BaseRecyclerAdapter<VH>.PauseOnScrollListener scrollListener;
    protected RequestManager requestManager;

    protected BaseRecyclerAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        scrollListener = new PauseOnScrollListener(requestManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removal needs the same instance that onAttachedToRecyclerView added, which is why the
        // listener is kept in a field.
        recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = null;
    }

    public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

        private final RequestManager requestManager;
        /**
         * Set on every scroll-state change and read by onScrolled, which ignores distance while
         * the user's finger is dragging.
         */
        private boolean isUserScrolling = false;

        PauseOnScrollListener(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Settling after a fling clears this flag, so onScrolled starts measuring the fling's
            // distance on each callback.
            isUserScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;

            if (requestManager.isPaused()) {
                // When paused, dragging or coming to rest triggers resumeRequests.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requestManager.resumeRequests();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only non-drag scrolls such as flings are checked. A callback moving fewer than 120
            // px resumes requests if paused; more than 120 pauses them if not paused. For example,
            // dy = -200 gives 200, so they pause. Exactly 120 does neither.
            if (!isUserScrolling) {
                int scrollDistance = Math.abs(dy);

                boolean isPaused = requestManager.isPaused();

                if (isPaused && scrollDistance < 120) {
                    requestManager.resumeRequests();
                } else if (!isPaused && 120 < scrollDistance) {
                    requestManager.pauseRequests();
                }
            }
        }
    }
}
