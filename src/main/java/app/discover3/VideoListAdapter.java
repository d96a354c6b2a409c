/*
 * Drives a RecyclerView for one video's detail screen. Row 0 shows the main product's details, row
 * 1 holds a two-tab strip, and every later row is a video card taken from whichever of two lists
 * is current. Picking a tab calls showCreatorVideos or showSimilarVideos, which swap currentVideos
 * and notify only the card rows. Taps are either handled here (likes go through ChatActions, and
 * icons and counts are repainted from UserSession state) or passed to a VideoActionListener. The
 * details holder stores its like and subscribe views in adapter fields so the host can later call
 * updateLikeCount and updateSubscribeButton.
 */
package app.discover3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.commons.WebViewActivity;
import com.beldetix.flom.discover.TagDetailsActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.views.DiscoverOptionsButton;
import com.beldetix.flom.views.roundimage.RoundImageView;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import java.util.List;
import java.util.Locale;

import app.chat.ProductBottomSheet;
import app.session.UserSession;
import app.sticker.LockedContentDialogs;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;

import kotlin.Unit;

/**
 * Uses one holder base type for all three row kinds. Positions decide both the view type and which
 * bind method runs, so the two switches below must stay in step.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolderBase> {
    /**
     * Points at the details row's like button and is set in the DetailViewHolder constructor. It
     * stays null until that row has been created, which is why updateLikeCount checks it first.
     */
    private DiscoverOptionsButton likeButton;
    /**
     * Set by the two show methods and read in ProductViewHolder.bindProduct to hide or show each
     * card's owner block.
     */
    private boolean showingCreatorVideos = false;

    /**
     * Callbacks the host supplies for actions this adapter does not carry out itself. The details
     * row calls every one of them, and the cards call onPurchaseRequested and onItemClicked.
     */
    public interface VideoActionListener {
        void onPurchaseRequested(Product product);

        void onCommentsRequested(Product product);

        void onOwnerClicked(Product product);

        void onSubscribeClicked(Product product);

        void onShareClicked(Product product);

        void onFlagClicked(Product product);

        void onItemClicked(Product product);

        /**
         * Called by the details row's like tap when the user is not verified.
         */
        void onLoginRequired();
    }

    /**
     * creatorVideos and similarVideos are the two sources. currentVideos always refers to one of
     * them and feeds every row from position 2 on.
     */
    private List<Product> creatorVideos;
    private List<Product> similarVideos;
    private List<Product> currentVideos;
    /**
     * The video shown in row 0. DetailViewHolder has no product field of its own, so all its
     * handlers use this one.
     */
    final Product product;
    final VideoActionListener listener;
    final Context context;
    /**
     * Like likeButton, this is assigned by the DetailViewHolder constructor. updateSubscribeButton
     * writes to it without a null check, so the details row must have been created first.
     */
    private TextView subscribeView;

    /**
     * Starts on the creator list, which matches tab 0 being the first tab added in TabViewHolder.
     */
    public VideoListAdapter(Product product, List<Product> creatorVideos, List<Product> similarVideos, VideoActionListener listener, Context context) {
        this.product = product;
        this.creatorVideos = creatorVideos;
        this.currentVideos = creatorVideos;
        this.similarVideos = similarVideos;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Adds the details and tab rows to the card count. For example, 5 current videos give 7
        // rows.
        return currentVideos.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns layout resource ids as view types, so onCreateViewHolder can inflate viewType
        // directly.
        switch (position) {
            case 0:
                return R.layout.item_discover_video_details;
            case 1:
                return R.layout.item_toolbar;
            default:
                return R.layout.item_discover_video;
        }
    }

    public void showCreatorVideos() {
        // The old size has to be read before currentVideos is reassigned, because the removal must
        // cover the rows that are on screen now. For example, switching from 4 similar videos to 6
        // creator videos removes positions 2–5 and inserts positions 2–7.
        int shownCount = currentVideos.size();
        currentVideos = creatorVideos;
        showingCreatorVideos = true;
        // The ranges start at 2 so the details and tab rows are not rebound. The rows of the list
        // shown before go, and those of the list just switched to come.
        notifyItemRangeRemoved(2, shownCount);
        notifyItemRangeInserted(2, currentVideos.size());
    }

    /**
     * Mirrors showCreatorVideos with the similar list. Calling it while the similar list is
     * already shown removes and re-inserts the same rows.
     */
    public void showSimilarVideos() {
        int shownCount = currentVideos.size();
        currentVideos = similarVideos;
        showingCreatorVideos = false;
        notifyItemRangeRemoved(2, shownCount);
        notifyItemRangeInserted(2, currentVideos.size());
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        // Cards are offset by the two fixed rows. Position 4, for instance, binds
        // currentVideos.get(2).
        switch (position) {
            case 0:
                holder.bindDetails();
                break;
            case 1:
                holder.bindToolbar();
                break;
            default:
                holder.bindProduct(currentVideos.get(position - 2));
        }
    }

    @Override
    public VideoListAdapter.ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attach because RecyclerView adds the returned holder's view to the
        // parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_discover_video_details:
                return new DetailViewHolder(v);
            case R.layout.item_toolbar:
                return new TabViewHolder(v);
            default:
                return new ProductViewHolder(v);
        }
    }

    /**
     * Binds one video card. Holders are recycled, so bindProduct sets every visibility and
     * listener again on each call.
     */
    public class ProductViewHolder extends ViewHolderBase {
        public RelativeLayout videoViewHolder;

        TextView titleView, viewCountView, uploadTimeView, ownerNameView;
        RoundedImageView ownerAvatar;
        ProgressBar avatarProgress, mediaProgress;
        RelativeLayout mediaContainer, videoContainer;
        ImageView thumbnailView;
        ImageButton likeButton, playButton, muteButton;
        LinearLayout ownerInfoLayout, parentView;
        /**
         * The product last bound to this holder. The handlers use the product captured by their
         * lambdas instead.
         */
        public Product product;
        View lockedOverlay;

        public ProductViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_video_name);
            parentView = itemView.findViewById(R.id.parentView);
            videoContainer = itemView.findViewById(R.id.rl_video);
            thumbnailView = itemView.findViewById(R.id.img_video_thumb);
            mediaProgress = itemView.findViewById(R.id.pb_media_video);
            playButton = itemView.findViewById(R.id.btn_play_video);
            muteButton = itemView.findViewById(R.id.btn_mute_video);
            mediaContainer = itemView.findViewById(R.id.rl_media);
            videoViewHolder = itemView.findViewById(R.id.video_view_holder);
            likeButton = itemView.findViewById(R.id.img_btn_like_video);
            viewCountView = itemView.findViewById(R.id.tv_number_of_view);
            ownerAvatar = itemView.findViewById(R.id.img_owner_avatar);
            ownerNameView = itemView.findViewById(R.id.tv_owner_name);
            avatarProgress = itemView.findViewById(R.id.pb_avatar);
            uploadTimeView = itemView.findViewById(R.id.upload_time_tv);
            ownerInfoLayout = itemView.findViewById(R.id.owner_info_ll);
            lockedOverlay = itemView.findViewById(R.id.locked_overlay);
        }

        /**
         * Creates the login dialog callback, which clears the saved return place on confirm
         */
        private AppUtils.ConfirmCallback createLoginCallback() {
            return new AppUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // On confirm, the three preference keys for returning to a product after
                    // registration are reset. Cancel leaves them as they are.
                    FlomApplication.getPreferences().setString("RETURN_PLACE", "");
                    FlomApplication.getPreferences().setString("PRODUCT_DETAIL_ID", "");
                    FlomApplication.getPreferences().setBoolean("PRODUCT_DETAIL_PAYMENT", false);
                }
                @Override
                public void onCancel() {
                }
            };
        }

        /**
         * Handles like button click
         */
        private void handleLikeClick(Product product, View view) {

            // An unverified user only gets the register dialog. No like request is sent.
            if (!AppUtils.isUserVerified()) {
                // Show login dialog when not logged in
                AppUtils.showRegisterDialog(context, createLoginCallback());
                return;
            }

            // Handle like if user is logged in and verified
            if (AppUtils.isUserVerified()) {
                if (AppUtils.isUserVerified()) {
                    // The sheet is built before the liked check because both paths below may show
                    // it. Its primary action asks the host to buy this card's product.
                    ProductBottomSheet sheet = new ProductBottomSheet(context, product, new ProductBottomSheet.ProductActionListener() {
                        @Override
                        public void onPrimaryAction(Product selectedProduct) {
                            listener.onPurchaseRequested(product);
                        }

                        // Sends the like request again from inside the sheet. The icon is then set
                        // from the session's liked set, not from any assumed outcome.
                        @Override
                        public void onSecondaryAction(Product selectedProduct) {
                            // Handle like action
                            ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onSuccess() {
                                    // A liked product gets the green heart. Otherwise the themed
                                    // drawable is used when the context is an Activity, and the
                                    // plain heart when it is not.
                                    if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                        likeButton.setImageResource(R.drawable.ic_heart_like_green);
                                    } else {
                                        TypedValue typedValue = new TypedValue();

                                        // Pick the drawable from the current theme when possible
                                        if (context instanceof Activity) {
                                            // Resolve the theme attribute
                                            context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable, typedValue, true);
                                            // Set the resolved drawable resource to the ImageView
                                            likeButton.setImageResource(typedValue.resourceId);
                                        } else {
                                            // Fallback to the default drawable
                                            likeButton.setImageResource(R.drawable.ic_heart_like);
                                        }
                                    }
                                }
                            });
                        }
                    });

                    // Show bottom sheet if already liked
                    if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                        // An already-liked product opens the sheet straight away and skips the
                        // like request.
                        sheet.show();
                        return;
                    }

                    // If not liked, perform like action
                    ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess() {
                            // After a successful like, the liked set is read back. The sheet opens
                            // only when the product now counts as liked.
                            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                likeButton.setImageResource(R.drawable.ic_heart_like_green);
                                sheet.show();
                            } else {
                                TypedValue typedValue = new TypedValue();

                                // Pick the drawable from the current theme when possible
                                if (context instanceof Activity) {
                                    // Resolve the theme attribute
                                    context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable, typedValue, true);
                                    // Set the resolved drawable resource to the ImageView
                                    likeButton.setImageResource(typedValue.resourceId);
                                } else {
                                    // Fallback to the default drawable
                                    likeButton.setImageResource(R.drawable.ic_heart_like);
                                }
                            }
                        }
                    });
                } else {
                    listener.onLoginRequired();
                }
            }
        }

        /**
         * Forwards item clicks to the listener
         */
        private void handleItemClick(Product product, View view) {
            // Clicks are dropped when no listener was passed in.
            if (listener != null) {
                listener.onItemClicked(product);
            }
        }



        @Override
        void bindProduct(Product product) {
            this.product = product;

            // The progress bar and mute button are reset to hidden on every bind, so a recycled
            // holder starts clean.
            mediaProgress.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);

            // Bind owner information
            if (showingCreatorVideos) {
                // Hidden in creator mode and shown in similar mode, following the adapter-wide
                // flag.
                ownerInfoLayout.setVisibility(View.GONE);
            } else {
                ownerInfoLayout.setVisibility(View.VISIBLE);
            }

            // The overlay's visibility comes from LockedContentDialogs.isCommunityLocked for this
            // product.
            if (LockedContentDialogs.isCommunityLocked(product)) {
                lockedOverlay.setVisibility(View.VISIBLE);
            } else {
                lockedOverlay.setVisibility(View.GONE);
            }

            // The owner name and avatar are set only when an owner is present.
            if (product.owner != null) {
                ownerNameView.setText(product.owner.name);
                // Last argument is the placeholder drawable
                ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserAvatarUrl(product.owner.avatar), ownerAvatar, true, avatarProgress, null, 2131233024);
            }

            // Bind upload time
            uploadTimeView.setText(AppUtils.formatLastSeen(product.created, uploadTimeView.getResources()));

            // Bind thumbnail and product name
            if (product.file != null && product.file.size() > 0 && product.file.get(0).fileType == 1) {
                videoContainer.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(product.file.get(0)), thumbnailView, true, null, null, 2131233932);
            } else {
                videoContainer.setVisibility(View.GONE);
                thumbnailView.setImageResource(2131233932);
            }

            titleView.setText(product.name);

            // Bind view count
            viewCountView.setText(AppUtils.formatCompactNumber(product.numberOfViews));

            // Set up like button
            likeButton.setOnClickListener(view -> handleLikeClick(product, view));

            // Update like button visual state
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                likeButton.setImageResource(R.drawable.ic_heart_like_green);
            } else {
                // The unliked icon here comes from the newDiscoverLikeDrawable theme attribute.
                // The like callbacks above resolve discoverVideoLikeDrawable.
                TypedValue typedValue = new TypedValue();

                // Pick the drawable from the current theme when possible
                if (context instanceof Activity) {
                    // Resolve the theme attribute
                    context.getTheme().resolveAttribute(R.attr.newDiscoverLikeDrawable, typedValue, true);
                    // Set the resolved drawable resource to the ImageView
                    likeButton.setImageResource(typedValue.resourceId);
                } else {
                    // Fallback to the default drawable
                    likeButton.setImageResource(R.drawable.ic_heart_like);
                }
            }

            // Set up item click listener
            itemView.setOnClickListener(view -> handleItemClick(product, view));
        }
        /**
         * Cards receive only bindProduct calls, so the other two bind methods have nothing to do.
         */
        @Override
        void bindToolbar() {

        }
        @Override
        void bindDetails() {
        }
    }

    /**
     * Only swaps the reference and sends no notification. If this list is the one being shown,
     * currentVideos keeps the old list until a show method runs.
     */
    public void setCreatorVideos(List<Product> videos) {
        creatorVideos = videos;
    }

    /**
     * Same as setCreatorVideos. The new list appears only after showSimilarVideos is called.
     */
    public void setSimilarVideos(List<Product> videos) {
        similarVideos = videos;
    }

    /**
     * Updates the details row's like button from outside the adapter. It returns quietly before
     * that row exists.
     */
    @SuppressLint("SetTextI18n")
    public void updateLikeCount(long totalLikes) {
        if (likeButton == null) return;
        // The long is cast to int before formatting. Locale.ENGLISH keeps the digits ASCII
        // whatever the device locale is.
        likeButton.setText(String.format(Locale.ENGLISH, "%d", (int) totalLikes));

        // Update like button image based on whether user liked the product
        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
            likeButton.setImageResource(R.drawable.ic_heart_like_green);
        } else {
            TypedValue typedValue = new TypedValue();

            // Pick the drawable from the current theme when possible
            if (context instanceof Activity) {
                // Resolve the theme attribute
                context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable, typedValue, true);
                // Set the resolved drawable resource to the ImageView
                likeButton.setImageResource(typedValue.resourceId);
            } else {
                // Fallback to the default drawable
                likeButton.setImageResource(R.drawable.ic_heart_like);
            }
        }
    }

    /**
     * Sets the subscribe label and colour from whether the session follows the main product's
     * owner: orange "subscribed" or green "subscribe". It needs product.owner to be non-null and
     * the details row to have been created.
     */
    public void updateSubscribeButton() {
        if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
            subscribeView.setText(R.string.subscribed);
            subscribeView.setTextColor(ContextCompat.getColor(context, R.color.orange));
        } else {
            subscribeView.setText(R.string.subscribe);
            subscribeView.setTextColor(ContextCompat.getColor(context, R.color.main_green));
        }
    }

    /**
     * Each subclass implements only the bind method for its own row and leaves the other two
     * empty.
     */
    abstract static class ViewHolderBase extends RecyclerView.ViewHolder {
        public ViewHolderBase(View itemView) {
            super(itemView);
        }
        abstract void bindProduct(Product product);
        abstract void bindDetails();
        abstract void bindToolbar();
    }
    /**
     * Binds row 0 from the adapter's product field and passes most taps to the listener. Likes and
     * the description toggle are handled here.
     */
    public class DetailViewHolder extends ViewHolderBase {
        TextView hashtagsView, viewsView, timestampView, expandDescriptionView;
        TextView descriptionView, titleView, ownerNameView;
        RoundImageView ownerAvatar;
        ProgressBar avatarProgress;
        /**
         * likeButton shadows the adapter field of the same name, and the constructor copies it
         * across.
         */
        DiscoverOptionsButton commentsButton, likeButton, shareButton, flagButton;
        LinearLayout ownerInfoLayout;

        public DetailViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_video_name);
            hashtagsView = itemView.findViewById(R.id.hashtags);
            viewsView = itemView.findViewById(R.id.number_of_views_tv);
            timestampView = itemView.findViewById(R.id.timestamp_tv);
            descriptionView = itemView.findViewById(R.id.description_tv);
            ownerAvatar = itemView.findViewById(R.id.img_owner_avatar);
            avatarProgress = itemView.findViewById(R.id.pb_avatar);
            ownerNameView = itemView.findViewById(R.id.owner_name_tv);
            // This assigns the adapter's subscribeView, since the holder has no such field.
            subscribeView = itemView.findViewById(R.id.subscribe_tv);
            expandDescriptionView = itemView.findViewById(R.id.expand_description_tv);
            commentsButton = itemView.findViewById(R.id.comments_button);
            likeButton = itemView.findViewById(R.id.like_button);
            // Publishes this holder's like button so updateLikeCount can reach it.
            VideoListAdapter.this.likeButton = likeButton;
            flagButton = itemView.findViewById(R.id.flag_button);
            shareButton = itemView.findViewById(R.id.share_button);
            ownerInfoLayout = itemView.findViewById(R.id.owner_info_ll);
        }

        /**
         * The owner name and the avatar both report the adapter's product, not the owner object.
         */
        private void onOwnerNameClick(View view) {
            listener.onOwnerClicked(product);
        }

        private void onOwnerAvatarClick(View view) {
            listener.onOwnerClicked(product);
        }

        private void onCommentsClick(View view) {
            listener.onCommentsRequested(product);
        }

        /**
         * Unverified users go to onLoginRequired. Verified users follow one of two paths,
         * depending on whether they own the video.
         */
        private void onLikeClick(View view) {
            if (AppUtils.isUserVerified()) {
                // Don't show bottom sheet for own videos
                if (UserSession.isCurrentUserId(product.owner._id)) {
                    // For the user's own video the like is sent directly, with no purchase sheet.
                    ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess() {
                            // Update like button image based on whether user liked the product
                            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                likeButton.setImageResource(R.drawable.ic_heart_like_green);
                                // The count is adjusted locally and not fetched again. For
                                // example, 10 becomes 11 when the product is now liked, and 10
                                // becomes 9 when it is not.
                                product.numberOfLikes += 1;
                                likeButton.setText(String.valueOf(product.numberOfLikes));
                            } else {
                                TypedValue typedValue = new TypedValue();

                                // Pick the drawable from the current theme when possible
                                if (context instanceof Activity) {
                                    context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable, typedValue, true);
                                    likeButton.setImageResource(typedValue.resourceId);
                                } else {
                                    likeButton.setImageResource(R.drawable.ic_heart_like);
                                }

                                product.numberOfLikes -= 1;
                                likeButton.setText(String.valueOf(product.numberOfLikes));
                            }
                        }
                    });
                    // Returns so the sheet logic below never runs for the owner.
                    return;
                }

                // Same sheet as on the cards. Its secondary action sends the like and applies the
                // same ±1 count update.
                ProductBottomSheet sheet = new ProductBottomSheet(context, product, new ProductBottomSheet.ProductActionListener() {
                    @Override
                    public void onPrimaryAction(Product selectedProduct) {
                        listener.onPurchaseRequested(product);
                    }

                    @Override
                    public void onSecondaryAction(Product selectedProduct) {
                        ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onSuccess() {
                                // Update like button image based on whether user liked the product
                                if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                    likeButton.setImageResource(R.drawable.ic_heart_like_green);
                                    product.numberOfLikes += 1;
                                    likeButton.setText(String.valueOf(product.numberOfLikes));
                                } else {
                                    TypedValue typedValue = new TypedValue();

                                    // Pick the drawable from the current theme when possible
                                    if (context instanceof Activity) {
                                        context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable, typedValue, true);
                                        likeButton.setImageResource(typedValue.resourceId);
                                    } else {
                                        likeButton.setImageResource(R.drawable.ic_heart_like);
                                    }

                                    product.numberOfLikes -= 1;
                                    likeButton.setText(String.valueOf(product.numberOfLikes));
                                }
                            }
                        });
                    }
                });

                // Show bottom sheet if already liked
                if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                    // For an already-liked video the sheet opens without a request.
                    sheet.show();
                    return;
                }

                // If not liked, perform like action
                ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess() {
                        // Update like button image based on whether user liked the product
                        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                            likeButton.setImageResource(R.drawable.ic_heart_like_green);
                            product.numberOfLikes += 1;
                            likeButton.setText(String.valueOf(product.numberOfLikes));
                            // The sheet opens only after a like that left the product liked. If it
                            // ended up unliked, the count drops by one and no sheet appears.
                            sheet.show();
                        } else {
                            TypedValue typedValue = new TypedValue();

                            // Pick the drawable from the current theme when possible
                            if (context instanceof Activity) {
                                context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable, typedValue, true);
                                likeButton.setImageResource(typedValue.resourceId);
                            } else {
                                likeButton.setImageResource(R.drawable.ic_heart_like);
                            }

                            product.numberOfLikes -= 1;
                            likeButton.setText(String.valueOf(product.numberOfLikes));
                        }
                    }
                });
            } else {
                // No dialog is shown here. The host decides how to ask for login.
                listener.onLoginRequired();
            }
        }
        /**
         * Returns Unit so the method reference fits the Kotlin function type that TextFormatter
         * expects for link taps.
         */
        private Unit onLinkClick(String link) {
            openWebView(link);
            return null;
        }
        private void openWebView(String url) {
            // Launches the web view only when the context is an Activity. Otherwise the tap does
            // nothing.
            if (context instanceof Activity) {
                WebViewActivity.launch(context, url);
            }
        }
        /**
         * Opens the tag screen only from an Activity context, because TagDetailsActivity.start
         * takes an Activity.
         */
        private Unit openTagDetails(String tag) {
            if (context instanceof Activity) {
                TagDetailsActivity.start((Activity) context, tag);
            }
            return null;
        }

        private void onShareClick(View view) {
            listener.onShareClicked(product);
        }

        private void onFlagClick(View view) {
            listener.onFlagClicked(product);
        }

        /**
         * Removes the line cap and hides the toggle. Tapping the description calls
         * collapseDescription, which brings both back.
         */
        private void expandDescription(View view) {
            descriptionView.setMaxLines(Integer.MAX_VALUE);
            expandDescriptionView.setVisibility(View.GONE);
        }

        /**
         * Restores the same 3-line cap that updateDescriptionToggle applies.
         */
        private void collapseDescription(View view) {
            descriptionView.setMaxLines(3);
            expandDescriptionView.setVisibility(View.VISIBLE);
        }

        private void updateDescriptionToggle() {
            // getLineCount is only meaningful after layout, which is why bindDetails posts this
            // call. A 5-line description is capped at 3 and shows the expand toggle, while a
            // 2-line one hides the toggle.
            if (descriptionView.getLineCount() > 3) { // More than 3 lines
                descriptionView.setMaxLines(3);
                expandDescriptionView.setVisibility(View.VISIBLE);
                expandDescriptionView.setOnClickListener(this::expandDescription);
                descriptionView.setOnClickListener(this::collapseDescription);
            } else {
                expandDescriptionView.setVisibility(View.GONE);
            }
        }

        /**
         * Only wired up when the subscribe view is visible, meaning an owner exists and is not the
         * current user.
         */
        private void onSubscribeClick(View view) {
            listener.onSubscribeClicked(product);
        }

        /**
         * Fills every details view from the adapter's product and attaches all click handlers. It
         * runs for position 0 only.
         */
        @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
        @Override
        void bindDetails() {
            // Bind title
            titleView.setText(product.name);

            // Bind hashtags
            TextFormatter.INSTANCE.splitAndLinkify(
                    hashtagsView,
                    product.tags,
                    " ",
                    this::openTagDetails
            );

            // Bind views
            viewsView.setText(AppUtils.formatCompactNumber(product.numberOfViews));

            // Bind timestamp
            timestampView.setText(AppUtils.formatLastSeen(product.created, timestampView.getResources()));

            // Bind description with links
            TextFormatter.INSTANCE.linkifyUrls(descriptionView, product.description, this::onLinkClick);

            // Handle description expansion
            descriptionView.post(this::updateDescriptionToggle);

            // Bind subscribe button (none without an owner to follow)
            if (product.owner == null || UserSession.isCurrentUserId(product.owner._id)) {
                // The subscribe view is hidden both for ownerless products and for the user's own
                // products.
                subscribeView.setVisibility(View.GONE);
            } else {

                // Same label and colour rule as updateSubscribeButton.
                if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
                    subscribeView.setText(R.string.subscribed);
                    subscribeView.setTextColor(ContextCompat.getColor(context, R.color.orange));
                } else {
                    subscribeView.setText(R.string.subscribe);
                    subscribeView.setTextColor(ContextCompat.getColor(context, R.color.main_green));
                }

                subscribeView.setOnClickListener(this::onSubscribeClick);
                subscribeView.setVisibility(View.VISIBLE);
            }

            // Update like button state
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                // Liked state comes from the session set. The unliked icon is resolved from the
                // theme the same way as in the like callbacks.
                likeButton.setImageResource(R.drawable.ic_heart_like_green);
            } else {
                TypedValue typedValue = new TypedValue();

                // Pick the drawable from the current theme when possible
                if (context instanceof Activity) {
                    // Resolve the theme attribute
                    context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable, typedValue, true);
                    // Set the resolved drawable resource to the ImageView
                    likeButton.setImageResource(typedValue.resourceId);
                } else {
                    // Fallback to the default drawable
                    likeButton.setImageResource(R.drawable.ic_heart_like);
                }
            }

            // Bind owner info
            if (product.owner != null) {
                // The owner block is hidden for the user's own video and filled in otherwise.
                if (UserSession.isCurrentUserId(product.owner._id)) {
                    ownerInfoLayout.setVisibility(View.GONE);
                } else {
                    ownerInfoLayout.setVisibility(View.VISIBLE);
                    ChatTitleBinder.bindOwnerName(product.owner, ownerNameView);
                    // Last argument is the placeholder drawable
                    ImageLoader.loadUrlWithPlaceholder(
                            AppUtils.getUserAvatarUrl(product.owner.avatar),
                            ownerAvatar, true, avatarProgress, null,
                            2131233024
                    );
                }
            }

            // These listeners are set even when there is no owner. They report the adapter's
            // product.
            ownerNameView.setOnClickListener(this::onOwnerNameClick);
            ownerAvatar.setOnClickListener(this::onOwnerAvatarClick);
            commentsButton.setOnClickListener(this::onCommentsClick);
            // Shows the stored like count. onLikeClick later changes it by one in each direction.
            likeButton.setText(String.format(Locale.ENGLISH, "%d", product.numberOfLikes));
            likeButton.setOnClickListener(this::onLikeClick);
            shareButton.setOnClickListener(this::onShareClick);
            flagButton.setOnClickListener(this::onFlagClick);
        }


        @Override
        void bindProduct(Product product) {

        }

        @Override
        void bindToolbar() {

        }
    }
    /**
     * Holds the tab strip that switches the card rows between the creator and similar lists.
     */
    public class TabViewHolder extends ViewHolderBase {
        TabLayout tabLayout;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabLayout = itemView.findViewById(R.id.tl_pager_tab_strip);
            // Tabs are added in the constructor, so there are exactly two per holder. Index 0 is
            // the creator tab and index 1 the similar tab, matching onTabSelected.
            tabLayout.addTab(tabLayout.newTab().setText(R.string.creator_videos));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.similar_videos));

            // TextFormatter clears the tooltips on the two tabs that were just added.
            TextFormatter.INSTANCE.clearTabTooltips(tabLayout);
        }

        @Override
        void bindProduct(Product product) {

        }

        @Override
        void bindToolbar() {
            // Registers a selection listener that swaps the card rows. Reselecting or unselecting
            // a tab changes nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 maps to creator videos, and any other position maps to similar
                    // videos.
                    if (tab.getPosition() == 0) {
                        VideoListAdapter.this.showCreatorVideos();
                    } else {
                        VideoListAdapter.this.showSimilarVideos();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
        }

        /**
         * The tab row receives only bindToolbar calls, so this stays empty.
         */
        @Override
        void bindDetails() {

        }
    }
}
