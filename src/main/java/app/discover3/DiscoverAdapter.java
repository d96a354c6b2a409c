/*
 * Drives a vertical discover feed in which row 0 holds a horizontal stories list, row 1 a section
 * title with an autoplay toggle, and every later row one product video, so product index equals
 * adapter position minus two. All video rows share the single player from PlayerViewModel:
 * playHolder points it at one VideoViewHolder (currentHolder), and a Handler on the main looper
 * refreshes that row's progress bar. Mute and autoplay are read from app preferences on each use
 * rather than cached, so the toggles, the player listener and binding always agree. Taps, likes,
 * shares, subscriptions and autoplay changes are reported through DiscoverListener.
 */
package app.discover3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import app.sticker.LockedContentDialogs;
import app.session.UserSession;
import app.chat.ProductBottomSheet;
import app.player.PlayerViewModel;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.DiscoverViewHolder> {
    /**
     * Must be an Activity for playHolder, which casts it to reach the window; bindProduct only
     * checks for an Activity to pick a themed like icon.
     */
    final Context context;
    /**
     * Backs rows from position 2 onward; the two header rows are not stored here.
     */
    private List<Product> products;
    /**
     * Handed to StoriesAdapter when the stories row is created; it is never read again here.
     */
    private final List<Product> storyProducts;

    /**
     * Set by StoriesViewHolder's constructor, so it refers to the last stories row created; it has
     * no adapter until attachContent runs.
     */
    public RecyclerView storiesView;
    DiscoverListener listener;
    /**
     * The row the shared player is bound to; playHolder compares against it to skip rebinding, and
     * updateProgress and the player listener act on it.
     */
    public VideoViewHolder currentHolder;
    RecyclerView.OnScrollListener scrollListener;
    public PlayerViewModel playerController;
    private final StoriesAdapter.StoriesCallback storyCallback;
    private final Handler handler;
    private final Player.Listener playerListener;

    /**
     * Kept as one field so handler.removeCallbacks can match and cancel the exact instance that
     * was posted.
     */
    private final Runnable progressTask = () -> updateProgress();

    /**
     * Does nothing until the stories row has been bound and given its adapter, so calls made
     * before row 0 is shown are lost.
     */
    public void updateStories(List<Product> products) {
        if (storiesView != null && storiesView.getAdapter() != null) {
            StoriesAdapter adapter = (StoriesAdapter) storiesView.getAdapter();
            adapter.setStories(products);
        }
    }

    public void addProducts(List<Product> newProducts) {
        if (products == null) {
            products = new ArrayList<>();
        }
        products.addAll(newProducts);
        // The start index is the old size plus the two header rows: with 5 products and 3 new
        // ones, the size is 8 and the insert starts at 8 - 3 + 2 = 7.
        notifyItemRangeInserted(products.size() - newProducts.size() + 2, newProducts.size());
    }

    public void pauseStories() {
        if (storiesView != null) {
            StoriesAdapter adapter = (StoriesAdapter) storiesView.getAdapter();
            if (adapter != null && adapter.scroller != null) {
                adapter.scroller.pause();
            }
        }
    }

    public void stopPlayer() {
        playerController.getPlayer().stop();
    }

    @Override
    public int getItemCount() {
        // Two rows are always added for the stories and section headers, so an empty product list
        // still shows both.
        return products.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types, which lets onCreateViewHolder inflate the type
        // directly.
        switch (position) {
            case 0:
                return R.layout.item_discover_video_stories;
            case 1:
                return R.layout.item_section_title_with_buttons;
            default:
                return R.layout.item_discover_video;
        }
    }

    /**
     * Unlike updateStories, this calls replaceStories; both do nothing if the stories row has no
     * adapter yet.
     */
    public void refreshStories(List<Product> products) {
        if (storiesView != null && storiesView.getAdapter() != null) {
            StoriesAdapter adapter = (StoriesAdapter) storiesView.getAdapter();
            adapter.replaceStories(products);
        }
    }

    public void appendProducts(List<Product> newProducts) {
        if (products == null) {
            products = new ArrayList<>();
        }
        int currentCount = products.size();
        products.addAll(newProducts);
        // The old size is read before addAll; with 4 products and 3 appended, the rows inserted
        // are 6, 7 and 8.
        notifyItemRangeInserted(currentCount + 2, newProducts.size());
    }

    @Override

    public void onBindViewHolder(@NonNull DiscoverViewHolder holder, int position) {
        // Each holder type acts only on its own call; the other two abstract methods are empty in
        // it, so the position must match the type chosen in getItemViewType.
        switch (position) {
            case 0:
                holder.attachContent();
                break;
            case 1:
                holder.bindAutoplay();
                break;
            default:
                // Position 2 maps to products index 0.
                holder.bindProduct(products.get(position - 2));
                break;
        }
    }

    @Override

    public DiscoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header types are compared first; any other viewType falls through to a video row.
        if (viewType == R.layout.item_discover_video_stories) {
            View view = LayoutInflater.from(context).inflate(viewType, parent, false);
            return new StoriesViewHolder(view);
        }

        if (viewType == R.layout.item_section_title_with_buttons) {
            View view = LayoutInflater.from(context).inflate(viewType, parent, false);
            return new SectionTitleViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Progress ticks are cancelled on this path and come back only when playHolder posts them
     * again.
     */
    public void pauseVideo(VideoViewHolder videoViewHolder) {

        // A paused or idle player is left alone, so no click listener is installed on that path.
        if (playerController.getPlayer().isPlaying()) {
            handler.removeCallbacks(progressTask);
            playerController.getPlayer().pause();
            if (videoViewHolder != null && videoViewHolder.playerView != null) {
                // While paused, tapping the video reports it to the listener and stops playback
                // instead of resuming it.
                videoViewHolder.playerView.setOnClickListener(v -> onVideoClicked(videoViewHolder, v));
            }
        }

    }

    /**
     * Reports the holder's product and then stops the shared player, which leaves it idle for
     * every row.
     */
    private void onVideoClicked(
            VideoViewHolder holder, View v) {
        listener.onVideoTapped(holder.product);
        stopPlayer();
    }

    /**
     * Resumes the scroller already stored on the stories adapter; otherwise it picks the first
     * fully visible story and stores it as the scroller.
     */
    public void startStoriesAutoplay() {

        if (storiesView != null) {
            StoriesAdapter adapter = (StoriesAdapter) storiesView.getAdapter();
            if (adapter == null) {
                return;
            }

            if (adapter.scroller != null) {
                adapter.scroller.play();
                return;
            }

            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) storiesView.getLayoutManager();
            // This returns RecyclerView.NO_POSITION when no story is fully visible; the holder
            // lookup then gives null and nothing plays.
            int visibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();

            // The cast requires each story view holder to implement StoriesScroller.
            StoriesAdapter.StoriesScroller scroller =
                    (StoriesAdapter.StoriesScroller) storiesView.findViewHolderForAdapterPosition(visibleIndex);

            if (scroller != null) {
                adapter.scroller = scroller;
                adapter.scroller.play();
            }
        }
    }

    /**
     * Shown on the registration prompt from onLikeClicked; confirming clears the saved return
     * place and product-detail state, and cancelling changes nothing.
     */
    private AppUtils.ConfirmCallback createLoginCallback() {
        return new AppUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                FlomApplication.getPreferences().setString("RETURN_PLACE", "");
                FlomApplication.getPreferences().setString("PRODUCT_DETAIL_ID", "");
                FlomApplication.getPreferences().setBoolean("PRODUCT_DETAIL_PAYMENT", false);
            }

            @Override
            public void onCancel() {
            }
        };
    }

    public void playHolder(VideoViewHolder selfHolder) {
        // Rebinding the same holder is skipped, so playback does not restart, and locked products
        // are never chosen for playback.
        if (currentHolder != selfHolder && !LockedContentDialogs.isCommunityLocked(selfHolder.product)) {
            currentHolder = selfHolder;
            // A DISCOVER_AUTOPLAY value of 1 is the default that bindAutoplay writes when the key
            // is missing; any other value selects the row without starting the player.
            if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") ==
                    1) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The product is loaded before the view is attached and play() is called, so the
                // view shows the new media and not the previous row's.
                playerController.playProduct(currentHolder.product);
                playerController.setPlayerView(currentHolder.playerView);
                playerController.getPlayer().play();
                handler.post(progressTask);
            }
            // Volume is applied whether or not autoplay started playback, so a later manual start
            // already has the saved mute state.
            if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
                mute();
            } else {
                unmute();
            }
        }
    }

    public void clearProducts() {
        if (products == null) {
            products = new ArrayList<>();
        }
        products.clear();
        // A full refresh is used because the whole list is dropped; the two header rows stay since
        // getItemCount still returns 2.
        notifyDataSetChanged();
    }

    /**
     * Only re-applies the saved mute state to the player and the current row's icon; it does not
     * restart playback.
     */
    public void resumeVideo() {
        if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
            mute();
        } else {
            unmute();
        }
        if (currentHolder != null) {
            currentHolder.updateMuteIcon();
        }
    }

    private void mute() {
        // Volume is set on the shared player, so muting affects whichever row is currently
        // playing.
        playerController.getPlayer().setVolume(0);
    }

    private void unmute() {
        playerController.getPlayer().setVolume(1f);
    }

    private void updateProgress() {

        if (playerController.getPlayer() == null) {
            return;
        }
        // The bar shows percent played: at 30000 ms of 120000 ms it is set to 25.
        long duration = playerController.getPlayer().getDuration();
        long currentPosition = playerController.getPlayer().getCurrentPosition();
        if (currentHolder != null) {
            currentHolder.videoProgress.setProgress((int) (((float) currentPosition / duration) * 100));
        }

        // Cancel any pending tick first so each run leaves at most one tick queued, even when
        // playHolder posts another.
        handler.removeCallbacks(progressTask);

        // The null check is repeated because the player is fetched again after the progress
        // update.
        int state =
                playerController.getPlayer() == null
                        ? Player.STATE_IDLE
                        : playerController.getPlayer().getPlaybackState();
        // Idle and ended states schedule nothing, so ticks stop until playHolder posts the task
        // again.
        if (state != Player.STATE_IDLE &&
                state != Player.STATE_ENDED) {
            // Playing means play-when-ready is set and the state is READY; buffering or
            // paused-while-ready is not playing and falls back to a flat 1000 ms delay.
            boolean isPlaying =
                    playerController.getPlayer().getPlayWhenReady() &&
                            state == Player.STATE_READY;
            long delayMs = 1000;
            if (isPlaying) {
                // Aim the next tick at the next whole second of playback
                long remaining = 1000 - (currentPosition % 1000);
                // At 4300 ms the next tick comes in 700 ms; at 4850 ms only 150 ms remain, below
                // 200, so it waits 1150 ms and skips a tick that would come almost at once.
                delayMs = remaining < 200 ? 1000 + remaining : remaining;
            }
            handler.postDelayed(progressTask, delayMs);
        }
    }

    /**
     * Row 1, showing the section title and the button that switches the autoplay preference.
     */
    public class SectionTitleViewHolder extends DiscoverViewHolder {

        TextView titleView;
        ImageView autoplayButton;

        public SectionTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            autoplayButton = itemView.findViewById(R.id.img_auto_play);
            // The autoplay button is forced visible because the shared section layout may hide it.
            autoplayButton.setVisibility(View.VISIBLE);
        }

        @Override
        void attachContent() {
        }

        @Override
        void bindAutoplay() {
            // A missing key counts as value 1: the same icon is drawn and 1 is saved, so
            // playHolder and the player listener see autoplay as on from then on.
            if (FlomApplication.getPreferences().hasKey("DISCOVER_AUTOPLAY")) {
                if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.autoplayOffDrawable, typedValue, true);
                    autoplayButton.setImageDrawable(context.getResources().getDrawable(typedValue.resourceId));
                } else {
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.autoplayOnDrawable, typedValue, true);
                    autoplayButton.setImageDrawable(context.getResources().getDrawable(typedValue.resourceId));
                }
            } else {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.autoplayOffDrawable, typedValue, true);
                autoplayButton.setImageDrawable(context.getResources().getDrawable(typedValue.resourceId));
                FlomApplication.getPreferences().setInt("DISCOVER_AUTOPLAY", 1);
            }
            // The title is fixed text here, not a string resource.
            titleView.setText("Recent upload");

            autoplayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap switches the preference between 1 and 2 and redraws the icon; any
                    // other stored value is treated like 2 and becomes 1.
                    if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
                        FlomApplication.getPreferences().setInt("DISCOVER_AUTOPLAY", 2);
                        TypedValue typedValue = new TypedValue();
                        context.getTheme().resolveAttribute(R.attr.autoplayOnDrawable, typedValue, true);
                        autoplayButton.setImageDrawable(context.getResources().getDrawable(typedValue.resourceId));
                    } else {
                        FlomApplication.getPreferences().setInt("DISCOVER_AUTOPLAY", 1);
                        TypedValue typedValue = new TypedValue();
                        context.getTheme().resolveAttribute(R.attr.autoplayOffDrawable, typedValue, true);
                        autoplayButton.setImageDrawable(context.getResources().getDrawable(typedValue.resourceId));
                    }
                    // The adapter does not start or stop the player itself; the listener decides
                    // how to react to the new setting.
                    listener.onAutoplayChanged();
                }
            });
        }

        @Override
        void bindProduct(Product product) {

        }
    }

    /**
     * A product video row; its playerView receives the shared player only when playHolder makes
     * this row currentHolder.
     */
    public class VideoViewHolder extends DiscoverViewHolder {

        /**
         * Built from the product's first file during binding, or null when the product has no
         * files.
         */
        public MediaItem mediaItem;
        TextView titleView;
        LinearLayout parentLayout;
        RelativeLayout videoLayout;
        ConstraintLayout rootLayout;
        ImageView thumbnailView;
        public StyledPlayerView playerView;
        ProgressBar mediaProgress;
        ImageButton playButton;
        RelativeLayout mediaLayout;
        public Product product;
        ImageButton muteButton;
        TextView viewCountView;
        ProgressBar videoProgress;
        ImageButton shareButton, likeButton;
        TextView subscribeButton;
        /**
         * Always refers to this holder; it is set in the constructor.
         */
        public VideoViewHolder selfHolder;
        TextView uploadTimeView;
        TextView ownerNameView;
        RoundedImageView avatarView;
        ProgressBar avatarProgress;
        View lockedOverlay;

        public VideoViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_video_name);
            parentLayout = itemView.findViewById(R.id.parentView);
            videoLayout = itemView.findViewById(R.id.rl_video);
            rootLayout = itemView.findViewById(R.id.cl_parent);
            thumbnailView = itemView.findViewById(R.id.img_video_thumb);
            mediaProgress = itemView.findViewById(R.id.pb_media_video);
            playButton = itemView.findViewById(R.id.btn_play_video);
            videoProgress = itemView.findViewById(R.id.pb_video);
            mediaLayout = itemView.findViewById(R.id.rl_media);
            muteButton = itemView.findViewById(R.id.btn_mute_video);
            likeButton = itemView.findViewById(R.id.img_btn_like_video);
            viewCountView = itemView.findViewById(R.id.tv_number_of_view);
            avatarView = itemView.findViewById(R.id.img_owner_avatar);
            ownerNameView = itemView.findViewById(R.id.tv_owner_name);
            avatarProgress = itemView.findViewById(R.id.pb_avatar);
            uploadTimeView = itemView.findViewById(R.id.upload_time_tv);
            lockedOverlay = itemView.findViewById(R.id.locked_overlay);
            playerView = itemView.findViewById(R.id.player_view);
            // The player's own controls are hidden, since taps are handled by the row's touch and
            // click listeners.
            playerView.setUseController(false);
            // Keeps the last frame visible when the shared player is reset, rather than blanking
            // the view.
            playerView.setKeepContentOnPlayerReset(true);
            selfHolder = VideoViewHolder.this;

            shareButton = itemView.findViewById(R.id.btn_share);
            // Share and subscribe read the product field when clicked, so they always act on the
            // product most recently bound to this recycled row.
            shareButton.setOnClickListener(v -> onShareClicked(v));

            subscribeButton = itemView.findViewById(R.id.btn_subscribe);
            subscribeButton.setOnClickListener(v -> onSubscribeClicked(v));
        }

        @Override
        void attachContent() {

        }

        @Override
        void bindAutoplay() {

        }

        @Override
        void bindProduct(Product product) {
            // Only the first file of the product is used for media, thumbnail and aspect ratio.
            mediaItem = product.file != null && product.file.size() > 0
                    ? MediaItem
                            .fromUri(AppUtils.getProductFileUrl(product.file.get(0)))
                    : null;
            this.product = product;
            mediaProgress.setVisibility(View.GONE);

            // Owner name and avatar are set only when an owner is present; otherwise the recycled
            // row keeps whatever the last bind showed.
            if (product.owner != null) {
                ChatTitleBinder.bindOwnerName(product.owner, ownerNameView);
                ImageLoader.loadUrlWithPlaceholder(
                        AppUtils.getUserAvatarUrl(product.owner.avatar),
                        avatarView,
                        true,
                        avatarProgress,
                        null,
                        R.drawable.ic_profile_placeholder);
            }
            // Locked products get an overlay here and are never selected for playback by
            // playHolder.
            if (LockedContentDialogs.isCommunityLocked(product)) {
                lockedOverlay.setVisibility(View.VISIBLE);
            } else {
                lockedOverlay.setVisibility(View.GONE);
            }
            uploadTimeView.setText(
                    AppUtils.formatLastSeen(product.created, uploadTimeView.getResources()));
            if (product.file != null && product.file.size() > 0) {
                // A fileType of 1 takes the video branch; other types hide the video area and mute
                // button and show the placeholder.
                if (product.file.get(0).fileType == 1) {
                    float videoRatio = product.file.get(0).file.aspectRatio;
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(rootLayout);
                    // The ratio makes height follow width: a ratio of 1.5 gives "H, 1.5:1", so a
                    // 300 px wide media area becomes 200 px tall.
                    constraintSet.setDimensionRatio(mediaLayout.getId(),
                            "H, " + videoRatio + ":1");
                    constraintSet.applyTo(rootLayout);
                    videoLayout.setVisibility(View.VISIBLE);
                    muteButton.setVisibility(View.VISIBLE);
                    updateMuteIcon();
                    muteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the shared mute preference, then updates this row's icon and
                            // the player's volume from the new value.
                            FlomApplication
                                    .getPreferences()
                                    .setBoolean(
                                            "IS_VIDEO_MUTE",
                                            !FlomApplication
                                                    .getPreferences()
                                                    .getBoolean("IS_VIDEO_MUTE"));
                            updateMuteIcon();
                            if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
                                mute();
                            } else {
                                unmute();
                            }
                        }
                    });
                    ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(product.file.get(0)), thumbnailView, true, mediaProgress, null, R.drawable.svg_placeholder);
                    // The thumbnail is shown again on each bind; the player listener hides it once
                    // the player reaches READY for the current row.
                    thumbnailView.setVisibility(View.VISIBLE);
                } else {
                    videoLayout.setVisibility(View.GONE);
                    muteButton.setVisibility(View.GONE);
                    thumbnailView.setImageResource(R.drawable.svg_placeholder);
                }

            } else {
                videoLayout.setVisibility(View.GONE);
                thumbnailView.setImageResource(R.drawable.svg_placeholder);
            }
            // The subscribe label follows the session's followed-owner ids, and a product without
            // an owner is shown as not subscribed.
            if (product.owner != null && UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
                subscribeButton.setText(R.string.subscribed);
                subscribeButton.setTextColor(ContextCompat.getColor(context,
                        R.color.orange));
            } else {
                subscribeButton.setText(R.string.subscribe);
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.green_dark_light, typedValue, true);
                subscribeButton.setTextColor(ContextCompat.getColor(context,
                        typedValue.resourceId));
            }
            titleView.setText(product.name);
            viewCountView.setText(AppUtils.formatCompactNumber(product.numberOfViews));
            // The lambda captures the product being bound, so a recycled row reports the like for
            // its current product.
            likeButton.setOnClickListener(v -> onLikeClicked(product, v));
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                likeButton.setImageResource(R.drawable.ic_heart_like_green);
            } else {

                TypedValue typedValue = new TypedValue();

                // Without an Activity context the themed attribute is not resolved and a fixed
                // heart drawable is used instead.
                if (context instanceof Activity) {
                    context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable,
                            typedValue, true);
                    likeButton.setImageResource(typedValue.resourceId);
                } else {
                    likeButton.setImageResource(R.drawable.ic_heart_like);
                }
            }
            // Returning true on ACTION_DOWN keeps the gesture coming to this row so ACTION_UP
            // arrives; the up event reports the tap, and every other action returns false.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            return true;

                        case MotionEvent.ACTION_UP:
                            listener.onVideoTapped(product);
                            break;
                    }
                    return false;
                }
            });
        }

        /**
         * Reads the preference each time rather than a cached flag, so all rows show the same mute
         * state after any toggle.
         */
        void updateMuteIcon() {
            if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
                muteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mute_24px));
            } else {
                muteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unmute_24px));
            }
        }

        private void onShareClicked(View v) {
            listener.onShareRequested(product);
        }

        private void onSubscribeClicked(View v) {
            listener.onSubscribeRequested(product);
        }

        /**
         * Unverified users get the registration prompt and no like is sent.
         */
        private void onLikeClicked(Product product, View v) {
            if (!AppUtils.isUserVerified()) {
                AppUtils.showRegisterDialog(context,
                        createLoginCallback());
                return;
            }

            // For the user's own product the like is sent directly and the icon is redrawn from
            // likedProductIds after success, with no bottom sheet.
            if (UserSession.isCurrentUserId(product.owner._id)) {
                ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                            likeButton.setImageResource(R.drawable.ic_heart_like_green);
                        } else {
                            TypedValue typedValue = new TypedValue();


                            if (context instanceof Activity) {
                                context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable,
                                        typedValue, true);
                                likeButton.setImageResource(typedValue.resourceId);
                            } else {
                                likeButton.setImageResource(R.drawable.ic_heart_like);
                            }
                        }
                    }
                });
                return;
            }
            // The sheet is built up front but shown only when the product is liked, either already
            // or after the like call below succeeds.
            ProductBottomSheet bottomSheet =
                    new ProductBottomSheet(
                            context,
                            product,
                            new ProductBottomSheet.ProductActionListener() {
                                @Override
                                public void onPrimaryAction(Product selectedProduct) {
                                    // The primary action hands the product to the listener rather
                                    // than calling ChatActions here.
                                    listener.onLiked(product);
                                }

                                @Override
                                public void onSecondaryAction(Product selectedProduct) {
                                    // The secondary action calls ChatActions.like again and
                                    // redraws the icon from likedProductIds on success.
                                    ChatActions.like(
                                            context,
                                            product._id,
                                            new ChatActions.ActionCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    if (UserSession.getInstance()
                                                            .likedProductIds
                                                            .contains(product._id)) {
                                                        likeButton.setImageResource(
                                                                R.drawable.ic_heart_like_green);
                                                    } else {
                                                        TypedValue typedValue = new TypedValue();


                                                        if (context instanceof Activity) {
                                                            context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable,
                                                                    typedValue, true);
                                                            likeButton.setImageResource(typedValue.resourceId);
                                                        } else {
                                                            likeButton.setImageResource(R.drawable.ic_heart_like);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            });

            // An already liked product opens the sheet straight away without a network call.
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {

                bottomSheet.show();
            } else {
                // Otherwise the like is sent first, and the sheet opens only if likedProductIds
                // holds the product after success; if not, only the icon is redrawn.
                ChatActions.like(
                        context,
                        product._id,
                        new ChatActions.ActionCallback() {
                            @Override
                            public void onSuccess() {
                                if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                    likeButton.setImageResource(R.drawable.ic_heart_like_green);
                                    bottomSheet.show();
                                } else {
                                    TypedValue typedValue = new TypedValue();


                                    if (context instanceof Activity) {
                                        context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable,
                                                typedValue, true);
                                        likeButton.setImageResource(typedValue.resourceId);
                                    } else {
                                        likeButton.setImageResource(R.drawable.ic_heart_like);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * The adapter calls all three methods by position in onBindViewHolder, and each subclass fills
     * in only the one for its own row.
     */
    public abstract static class DiscoverViewHolder extends RecyclerView.ViewHolder {
        public DiscoverViewHolder(View itemView) {
            super(itemView);
        }

        abstract void attachContent();

        abstract void bindAutoplay();

        abstract void bindProduct(Product product);
    }

    /**
     * Callbacks for user actions the adapter does not handle itself; onAutoplayChanged fires after
     * the preference has already been written.
     */
    public interface DiscoverListener {
        void onVideoTapped(Product product);

        void onLiked(Product product);

        void onSubscribeRequested(Product product);

        void onShareRequested(Product product);

        void onAutoplayChanged();
    }

    /**
     * Row 0, holding the horizontal stories list.
     */
    public class StoriesViewHolder extends DiscoverViewHolder {
        StoriesAdapter storiesAdapter;

        public StoriesViewHolder(View itemView) {
            super(itemView);
            // Writes the adapter-level storiesView, which is how updateStories, pauseStories and
            // startStoriesAutoplay reach this list.
            storiesView = itemView.findViewById(R.id.rv_video_stories);
            storiesAdapter = new StoriesAdapter(storyProducts, storyCallback, context);
            // Added once when the holder is created, not on each bind, so the same listener is not
            // registered twice by rebinding.
            storiesView.addOnScrollListener(scrollListener);
        }

        @Override
        void attachContent() {
            // The layout manager and adapter are set on every bind; startStoriesAutoplay relies on
            // this being a LinearLayoutManager.
            storiesView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            storiesView.setAdapter(storiesAdapter);
        }

        @Override
        void bindAutoplay() {

        }

        @Override
        void bindProduct(Product product) {

        }
    }

    /**
     * The player listener is registered at construction, so a PlayerViewModel that already has a
     * player is needed here.
     */
    public DiscoverAdapter(Context context, PlayerViewModel playerController, DiscoverListener listener,
                           RecyclerView.OnScrollListener scrollListener, StoriesAdapter.StoriesCallback storyCallback) {
        this.context = context;
        this.playerController = playerController;

        products = new ArrayList<>();
        storyProducts = new ArrayList<>();

        this.listener = listener;
        this.scrollListener = scrollListener;
        this.storyCallback = storyCallback;
        // A single listener on the shared player serves every row; it acts on whichever holder is
        // currentHolder at the time. It is removed while the list is off the window (the screen
        // gone or recreated, as the player outlives it) and added again when the list comes back.
        playerListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Other states are ignored; buffering and idle leave the thumbnail as it is.
                switch (playbackState) {
                    case Player.STATE_READY:
                        if (currentHolder != null) {
                            // The thumbnail is hidden only once frames can show, so the row never
                            // appears blank while media loads.
                            currentHolder.thumbnailView.setVisibility(View.GONE);
                        }
                        break;
                    case Player.STATE_ENDED:
                        // With autoplay on the video loops from the start; otherwise the player is
                        // stopped, which makes updateProgress stop scheduling ticks.
                        if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
                            playerController.getPlayer().seekTo(0);
                            playerController.getPlayer().play();
                        } else {
                            stopPlayer();
                        }
                        break;
                }
            }
        };
        this.playerController.getPlayer().addListener(playerListener);
        // Progress ticks run on the main looper, since they change views.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The window listener is tied to the RecyclerView, not to any row, so it follows the whole
        // list leaving and returning to the screen.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View view) {
                // A null player is skipped, so no listener is added or removed until the view
                // model has one.
                if (playerController.getPlayer() != null) {
                    playerController.getPlayer().addListener(playerListener);
                }
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View view) {
                if (playerController.getPlayer() != null) {
                    playerController.getPlayer().removeListener(playerListener);
                }
            }
        });
    }
}
