/*
 * A RecyclerView adapter for a product's media pager, backed by the product's files except those
 * of fileType 2. Each page shows either an image or a video thumbnail with a play button. The host
 * picks the active page with setCurrentHolder and forwards player state changes to
 * onPlaybackStateChanged. Those calls toggle that holder's thumbnail and spinner, and
 * restartProgressUpdates starts a main-thread poll that drives its progress bar every 100 ms until
 * playback ends or goes idle. When the product has no displayable files, a single placeholder page
 * shows the product's placeholder icon.
 */
package app.discover4;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;

import java.util.ArrayList;
import java.util.List;

import app.player.PlayerViewModel;
import app.util.AppUtils;
import app.util.ImageLoader;

public class DiscoverMediaAdapter extends RecyclerView.Adapter<DiscoverMediaAdapter.MediaViewHolder> {
    /**
     * Shared player wrapper. The player inside it may be null; pollProgress checks for that.
     */
    private final PlayerViewModel player;
    private final Context context;
    private MediaActionListener listener;
    private final List<ProductFileModel> mediaFiles;
    /**
     * The one holder that receives playback UI updates. Null until setCurrentHolder is called, and
     * every UI update method checks for that.
     */
    private MediaViewHolder currentHolder;
    private Product product;
    /**
     * Main-looper handler that posts only progressRunnable. Clearing it with
     * removeCallbacksAndMessages(null) stops the polling loop.
     */
    private final Handler handler;
    /**
     * Held in a field so the same instance is re-posted each time and can be removed.
     */
    private final Runnable progressRunnable = () -> pollProgress();

    public interface MediaActionListener {
        void onPlayRequested(ProductFileModel productFile);

        void onMediaOpened(ProductFileModel productFile);
    }

    public DiscoverMediaAdapter(Context context, PlayerViewModel player) {
        this.context = context;
        this.mediaFiles = new ArrayList<>();
        this.player = player;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the current holder's bar is updated. Progress is a percentage from 0 to 100.
     */
    private void updateProgress(int progress) {
        if (currentHolder != null) {
            // The animated setProgress overload exists from API 24 (N). Older devices jump
            // straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentHolder.videoLoadingProgress.setProgress(progress, true);
            } else {
                currentHolder.videoLoadingProgress.setProgress(progress);
            }
            Log.d("UpdateProgress", currentHolder.videoLoadingProgress.hashCode() + "");
        }
    }

    // Updates the progress bar and re-posts itself every 100 ms until playback is idle or ended
    private void pollProgress() {
        // Checking for a missing player stops the loop without posting again, so polling ends if
        // the player is released.
        if (player == null || player.getPlayer() == null) return;
        long duration = player.getPlayer().getDuration();
        long position = player.getPlayer().getCurrentPosition();
        // Progress is position divided by duration: for example, 15000 ms of 60000 gives 0.25,
        // which becomes 25.
        float progressRatio = (float) position / duration;
        updateProgress((int) (progressRatio * 100));

        // Pending posts are cleared before a new one is posted, so at most one polling chain runs
        // at a time.
        handler.removeCallbacksAndMessages(null);
        if (player.getPlayer() != null) {
            int playbackState = player.getPlayer().getPlaybackState();
            // Ended and idle states end the loop. Every other state, such as buffering or ready,
            // re-posts after 100 ms.
            switch (playbackState) {
                case Player.STATE_ENDED:
                case Player.STATE_IDLE:
                    return;
                default:
                    handler.postDelayed(progressRunnable, 100);
            }
        }
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_for_you_media, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // This only happens when there are no files but a product is set (getItemCount returns 1),
        // so bind(null) draws the placeholder.
        if (position >= mediaFiles.size()) {
            holder.bind(null);
        } else {
            holder.bind(mediaFiles.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // With no files and no product the count is 0. With a product and no files it is 1, for
        // the placeholder page.
        if (mediaFiles.size() == 0 && product != null) {
            return 1;
        }
        return mediaFiles.size();
    }

    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            // Once frames are ready, the still thumbnail and the spinner are hidden so the video
            // shows through.
            case Player.STATE_READY:
                if (currentHolder != null) {
                    currentHolder.videoThumb.setVisibility(View.GONE);
                    currentHolder.videoProgress.setVisibility(View.GONE);
                }
                break;
            // Only shows the spinner. It is hidden again when the player reaches the ready state,
            // or by pausePlayback.
            case Player.STATE_BUFFERING:
                if (currentHolder != null) {
                    currentHolder.videoProgress.setVisibility(View.VISIBLE);
                }
                break;
            case Player.STATE_ENDED:
                // A DISCOVER_AUTOPLAY value of 1 seeks back to 0 and plays again instead of
                // stop(). The bar is pinned to 100 in both branches.
                int autoplay = FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY");
                if (autoplay == 1) {
                    player.getPlayer().seekTo(0L);
                    player.getPlayer().play();
                } else {
                    player.getPlayer().stop();
                }
                updateProgress(100);
                break;
        }
    }

    /**
     * Does nothing when no holder is current, even if the player is playing.
     */
    public void pausePlayback() {
        if (currentHolder != null) {
            player.getPlayer().pause();
            // Stops the progress loop so the bar freezes at its last value while paused.
            handler.removeCallbacksAndMessages(null);
            currentHolder.videoThumb.setVisibility(View.VISIBLE);
            currentHolder.videoProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Must be set before playback starts, or the READY, BUFFERING and progress updates have no
     * views to change.
     */
    public void setCurrentHolder(MediaViewHolder currentHolder) {
        this.currentHolder = currentHolder;
    }

    public void setListener(MediaActionListener listener) {
        this.listener = listener;
    }

    /**
     * The product only affects the item count and placeholder when the file list is empty, so a
     * refresh is needed only then.
     */
    public void setProduct(Product product) {
        this.product = product;
        if (mediaFiles.size() == 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list rather than adding to it. The collection must not be null.
     */
    public void setData(List<ProductFileModel> collection) {
        mediaFiles.clear();
        List<ProductFileModel> list = new ArrayList<>();
        for (ProductFileModel productFileModel : collection) {
            // Files of fileType 2 are dropped: for example, types [1, 2, 0] become two pages, [1,
            // 0].
            if (productFileModel.fileType != 2) {
                list.add(productFileModel);
            }
        }
        mediaFiles.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * An inner class, so it reads the adapter's listener, handler, context and product directly.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {

        View imageLayout;
        ImageView imageView;
        ProgressBar imageProgress;
        View videoLayout;
        ImageView videoThumb;
        ProgressBar videoProgress;
        ProgressBar videoLoadingProgress;
        ImageButton playButton;
        public StyledPlayerView playerView;
        public MediaViewHolder self;

        ProductFileModel media;

        public MediaViewHolder(View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.image_layout);
            imageView = itemView.findViewById(R.id.image_media);
            imageProgress = itemView.findViewById(R.id.pb_product_media);
            videoLayout = itemView.findViewById(R.id.video_layout);
            videoThumb = itemView.findViewById(R.id.img_video_thumb);
            videoProgress = itemView.findViewById(R.id.pb_media_video);
            videoLoadingProgress = itemView.findViewById(R.id.pb_video);
            playButton = itemView.findViewById(R.id.btn_play_video);
            playerView = itemView.findViewById(R.id.player_view);
            // Zoom resize fills the page and crops the video. The built-in controller is turned
            // off; playback is started through the listener instead.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            playerView.setUseController(false);
            self = this;
            // Both callbacks pass the bound media, which is null on the placeholder page.
            playButton.setOnClickListener(this::onPlayButtonClick);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onPlayButtonClick(View view) {
            if (listener != null) listener.onPlayRequested(media);
        }

        private void onItemClick(View view) {
            if (listener != null) listener.onMediaOpened(media);
        }

        /**
         * Every branch sets the visibility of both layouts, because recycled holders keep the
         * state of their previous item.
         */
        public void bind(ProductFileModel media) {
            this.media = media;
            if (media != null) {
                // Clears the green background the placeholder branch may have left on this
                // recycled view.
                imageView.setBackgroundColor(Color.TRANSPARENT);
                // fileType 1 is shown as a video: the thumbnail URL is loaded into videoThumb with
                // the spinner visible, and playback starts only through the listener.
                if (media.fileType == 1) {
                    videoProgress.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);

                    ImageLoader.loadUrlWithPlaceholder(
                            AppUtils.getProductThumbUrl(media), videoThumb, false,
                            videoProgress, null, R.drawable.bg_discover_placeholder_icon);
                } else {
                    imageLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    ImageLoader.loadUrlWithProgress(AppUtils.getProductFileUrl(media), imageView, false, imageProgress);
                }
            } else {
                // The placeholder page relies on product being non-null. getItemCount only creates
                // this page when it is.
                imageLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                imageProgress.setVisibility(View.GONE);
                imageView.setImageResource(product.getPlaceholderResource());
                imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_green));
            }

            // With DISCOVER_AUTOPLAY equal to 1 the play button is hidden on every page, including
            // image pages.
            int autoplay = FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY");
            if (autoplay == 1) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Clears any pending poll and runs one immediately, after which pollProgress keeps
         * re-posting itself.
         */
        public void restartProgressUpdates() {
            handler.removeCallbacksAndMessages(null);
            handler.post(progressRunnable);
        }
    }
}
