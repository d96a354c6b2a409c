package listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

/**
 * Pauses image loading while a list is flung and resumes it when the list settles or is dragged.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    private final RequestManager glide;

    public RecyclerScrollListener(RequestManager glide) {
        this.glide = glide;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            glide.pauseRequests();
        } else {
            glide.resumeRequests();
        }
    }
}
