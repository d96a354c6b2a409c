/*
 * Turns a list of products into fixed-size story cards, each a FrameLayout with a muted, looping
 * video under a thumbnail. The host drives playback: it stores the holder it wants in scroller and
 * calls play, pause or stop on it. onViewRecycled and replaceStories stop that holder and clear
 * the field, so a reused card is not left playing. Binding maps adapter positions back into the
 * list with a modulo, which lets the infinite mode report a huge count over a short list.
 */
package app.discover3;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.ImageLoader;
import com.beldetix.flom.networking.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal strip of expo stories: each item shows its product's thumbnail, and the item the
 * host marks as scroller plays the product's video muted in place. A click hands the whole list
 * and the position to the callback. With infinite set, the list repeats without end.
 */
public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.StoriesScroller> {

    public interface StoriesCallback {
        void onStoryClick(List<Product> data, int adapterPosition);
    }

    /**
     * Starts as the very list the constructor receives, so addItems and setStories change the
     * host's list; setItems swaps in a private copy instead.
     */
    private List<Product> items;
    private final StoriesCallback callback;
    private final Context context;
    public boolean infinite;
    /** The item playing now, set by the host when it picks the visible one. */
    public StoriesScroller scroller;

    public StoriesAdapter(List<Product> items, StoriesCallback callback, Context context) {
        this.items = items;
        this.callback = callback;
        this.context = context;
    }

    public void setItems(List<Product> products) {
        items = new ArrayList<>(products);
        notifyDataSetChanged();
    }

    public void addItems(List<Product> products) {
        int start = items.size();
        items.addAll(products);
        notifyItemRangeInserted(start, products.size());
    }

    /** The list stays the one the host owns: its content is replaced. */
    public void setStories(List<Product> products) {
        // Clearing first would also empty the source when the host passes the same list back, so
        // the copy is skipped then and only the refresh runs.
        if (items != products) {
            items.clear();
            items.addAll(products);
        }
        notifyDataSetChanged();
    }

    /** Like setStories, but the playing item is stopped and forgotten first. */
    public void replaceStories(List<Product> products) {
        if (scroller != null) {
            scroller.stop();
            scroller = null;
        }
        setStories(products);
    }

    @Override
    public int getItemCount() {
        // An empty list keeps the count at 0 even when infinite, which also keeps onBindViewHolder
        // from taking a modulo by zero.
        if (infinite && !items.isEmpty()) return Integer.MAX_VALUE;
        return items.size();
    }

    @NonNull
    @Override
    public StoriesScroller onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(context);
        int width = AppUtils.dpToPx(110);
        // Height is width times 16/9 in integer math, so a 330 px width gives 586 px.
        frame.setLayoutParams(new RecyclerView.LayoutParams(width, width * 16 / 9));
        return new StoriesScroller(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull StoriesScroller holder, int position) {
        // In infinite mode, a list of 5 binds position 12 to item 2.
        holder.bind(position % items.size());
    }

    @Override
    public void onViewRecycled(@NonNull StoriesScroller holder) {
        holder.stop();
        // Forgets the recycled holder, so a host reading scroller finds null rather than a card
        // that now shows another product.
        if (scroller == holder) scroller = null;
    }

    public class StoriesScroller extends RecyclerView.ViewHolder {
        final VideoView videoView;
        final ImageView thumbnail;
        Product product;

        StoriesScroller(FrameLayout frame) {
            super(frame);
            videoView = new VideoView(context);
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the video, the thumbnail draws above it and hides the video until the
            // prepared listener removes it.
            frame.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoView.setOnPreparedListener(player -> {
                player.setVolume(0f, 0f);
                player.setLooping(true);
                thumbnail.setVisibility(View.GONE);
            });
        }

        void bind(int index) {
            product = items.get(index);
            // An earlier prepare may have hidden the thumbnail of a reused holder, so it is shown
            // again before the new product loads.
            thumbnail.setVisibility(View.VISIBLE);
            if (product.file != null && !product.file.isEmpty()) {
                ImageLoader.loadUrl(AppUtils.getProductThumbUrl(product.file.get(0)), thumbnail, true);
            }
            itemView.setOnClickListener(v -> {
                // Passes the list index, not the adapter position, so in infinite mode the
                // callback still gets a valid index into data.
                if (callback != null) callback.onStoryClick(items, index);
            });
        }

        public void play() {
            if (product == null || product.file == null || product.file.isEmpty()) return;
            // The tag marks which product's file the view already holds; for the same product,
            // playback resumes without reloading.
            if (videoView.getTag() == product) {
                videoView.start();
                return;
            }
            videoView.setTag(product);
            videoView.setVideoURI(Uri.parse(AppUtils.getProductFileUrl(product.file.get(0))));
            videoView.start();
        }

        public void pause() {
            videoView.pause();
        }

        public void stop() {
            videoView.stopPlayback();
            // Clearing the tag makes the next play set the URI again instead of just resuming.
            videoView.setTag(null);
            thumbnail.setVisibility(View.VISIBLE);
        }
    }
}
