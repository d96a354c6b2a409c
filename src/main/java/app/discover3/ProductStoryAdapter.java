/*
 * Shows one owner's products as a swipeable story with one page per product. Each page displays
 * the product's first media file and counts down on a progress bar borrowed from an external
 * container, then scrolls to the next page. bindProduct fills a page and prepares its countdown: a
 * fixed five-second timer for images, while for videos it only records the clip's URL and scale,
 * and startCountdown later calls playVideo to build a player. The adapter keeps one VideoView for
 * all pages in videoView, together with videoPrepared; playVideo and stopVideo add, release and
 * clear it, so a new clip first tears down the one tracked before. The host receives purchase,
 * follow, report and navigation requests through ProductActionListener, while cart, like and
 * session state come from shared singletons.
 */
package app.discover3;

import com.bumptech.glide.request.target.Target;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;
import app.product.ProductAdder;
import app.session.UserSession;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.DebugLog;
import app.util.ImageLoader;

import com.bumptech.glide.load.engine.GlideException;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.MediaPreviewActivity;
import com.beldetix.flom.discover.AddFeedbackActivityRedesign;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.discover.views.AddToCheckView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.Review;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.CartManager;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.profile.AudioPlayerActivity;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.views.DiscoverOptionsButton;
import com.beldetix.flom.views.FeedbackView;
import com.beldetix.flom.views.MarketButtonWithAnimation;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import com.bumptech.glide.load.DataSource;

import java.util.ArrayList;
import java.util.List;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;

import com.bumptech.glide.request.RequestListener;

/**
 * Pages are positioned by their index in products, and that same index picks the page's bar from
 * itemContainer, so the list and the container's children must stay aligned.
 */
public class ProductStoryAdapter extends RecyclerView.Adapter<ProductStoryAdapter.ProductViewHolder> {

    /**
     * Seller of every product shown; bindProduct writes it into each product's owner field, and
     * the follow, buy and avatar controls read it.
     */
    private final ProductOwner owner;
    /**
     * Page order; indexOf on this list drives both the progress bar lookup and the next-page
     * scroll, so with equal entries the first match wins.
     */
    final List<Product> products;
    final Activity activity;
    final ProductActionListener listener;

    /**
     * Set in onAttachedToRecyclerView; the countdown finish handlers scroll through it to the next
     * page, so the adapter must be attached before any timer ends.
     */
    RecyclerView recyclerView;
    /**
     * Holder at position 0 when the adapter is attached; findViewHolderForAdapterPosition gives
     * null when that page has no laid-out holder yet.
     */
    ProductViewHolder currentHolder;

    /**
     * Row of story progress bars, one ProgressBar child per product in list order; bindProduct
     * casts the child at the product's index.
     */
    private final LinearLayout itemContainer;
    public PhoneNumberUtil phoneNumberUtil;
    public String countryCode;
    public String usdToLocalRate;
    /**
     * The single player shared by all pages, living inside the videoHolder of whichever page last
     * built one in playVideo; null when no clip is set up.
     */
    public VideoView videoView;
    /**
     * Set false when a player is built and true in its prepared callback; startCountdown and
     * playVideo read it so a clip still loading is not rebuilt or resumed early.
     */
    public boolean videoPrepared;
    /**
     * Stores the collaborators, gets the phone number utility instance, and reads the user's
     * country code and USD-to-local rate strings from the application's preferences once, at
     * construction.
     */
    public ProductStoryAdapter(ProductOwner owner, List<Product> products, LinearLayout container,
                               ProductActionListener listener, Activity activity) {
        this.owner = owner;
        this.products = products;
        this.activity = activity;
        this.listener = listener;
        this.itemContainer = container;
        phoneNumberUtil = PhoneNumberUtil.getInstance();
        countryCode = FlomApplication.getPreferences().getString("USER_COUNTRY_CODE");
        usdToLocalRate = FlomApplication.getPreferences().getString("USD_TO_LOCAL_RATE");

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        Product product = products.get(position);
        holder.bindProduct(product);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_story_product, parent, false);
        return new ProductViewHolder(view);

    }
    /**
     * Tap handler for a page's clip: when this page holds a child view and the tracked player is
     * playing, it pauses and the page's countdown is cancelled; otherwise it starts the tracked
     * player and calls startCountdown, which also starts the countdown timer again from its full
     * length.
     */
    public void toggleVideo(ProductViewHolder holder){
        if(holder.videoHolder.getChildCount()>0 && videoView != null && videoView.isPlaying()) {
            videoView.pause();
            holder.cancelCountdown();
        } else if (videoView != null) {
            videoView.start();
            holder.startCountdown();
        }

    }
    /**
     * Plays url in holder by one of three paths: it returns at once when the holder has a child
     * view and the tracked player is playing; it resumes the existing player when that player is
     * prepared, sits in this holder and is tagged with the same url; otherwise it builds a fresh
     * player for url. A null url with nothing to resume does nothing, and a null scaleType falls
     * back to center crop.
     */
    public void playVideo(ProductViewHolder holder, String url, ScaleType scaleType){
        if(holder.videoHolder.getChildCount()>0 && videoView != null && videoView.isPlaying()){
            return;
        }
        // Resume path: the tag set at creation is the url, so comparing it tells whether the
        // existing player already holds this clip; the click handler is set again so taps keep
        // toggling this holder.
        if (holder.videoHolder.getChildCount() > 0 && videoView != null && videoPrepared
                && videoView.getParent() == holder.videoHolder
                && videoView.getTag() != null && videoView.getTag().equals(url)) {
            videoView.start();
            videoView.setOnClickListener(view -> {
                toggleVideo(holder);
            });
            return;
        }

        if(url == null) return;
        Uri uri = Uri.parse(url);
        // The timestamps logged below measure how long setup and preparation take, relative to
        // this start.
        long start = System.currentTimeMillis();
        DebugLog.logWarning("START TIME: "+start);
        // The clip tracked so far (another page's, or an earlier one of this page) is stopped and
        // dropped first, so that it plays on nowhere unseen and its completion can't stop this one.
        if (videoView != null) stopVideo(null);
        // The player is created in code and tagged with its url, which the resume check above
        // compares against.
        VideoView vv = new VideoView(activity);
        vv.setTag(url);
        holder.videoHolder.addView(vv);
        // The cast relies on videoHolder being a RelativeLayout, whose addView gives children
        // RelativeLayout params; they are then widened to fill the holder.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vv.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        vv.setLayoutParams(layoutParams);
        vv.setVideoURI(uri);
        if(scaleType == null) {
            vv.setScaleType(ScaleType.CENTER_CROP);
        }else{
            vv.setScaleType(scaleType);
        }
        // Cleared before the listeners are set, so the page counts as loading until onPrepared
        // runs.
        videoPrepared = false;
        DebugLog.logWarning("2. START TIME: "+System.currentTimeMillis()+" DIFF: "+(System.currentTimeMillis()-start));
        vv.setOnPreparedListener(new com.devbrackets.android.exomedia.listener.OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoPrepared = true;
                // The countdown is built only once the clip's duration is known; it ticks every
                // 500 ms and replaces any timer the holder already had.
                holder.countdownTimer = new CountDownTimer(vv.getDuration(), 500) {
                    @Override
                    public void onFinish() {
                        holder.countdownBar.setProgress(100);
                        holder.countdownTimer.cancel();
                        // Advances only when this page is not the last: with 3 products and this
                        // page at index 1, 1 < 2 so it scrolls to index 2; at index 2 it stays
                        // put.
                        if(getItemCount()>1 &&
                                products.indexOf(holder.product) < getItemCount()-1) {
                            recyclerView.smoothScrollToPosition(products.indexOf(holder.product) + 1);
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Fraction elapsed from the clip length: with a 10000 ms clip and 7500 ms
                        // left, (10000 - 7500) / 10000 = 0.25, shown as 25.
                        float progress = (float) (vv.getDuration()-millisUntilFinished) /vv.getDuration();
                        holder.countdownBar.setProgress((int)(progress * 100));
                    }
                };
                holder.videoThumb.setImageDrawable(ContextCompat.getDrawable(activity,R.color.black));
                // Playback and the countdown start together so the bar follows the clip; taps
                // after this pause or resume through toggleVideo.
                vv.start();
                holder.countdownTimer.start();

                vv.setOnClickListener(view -> {
                    toggleVideo(holder);

                });
                holder.videoProgress.setVisibility(View.GONE);
                DebugLog.logWarning("3. START TIME: "+System.currentTimeMillis()+" DIFF: "+(System.currentTimeMillis()-start));
            }
        });
        vv.setOnCompletionListener(new com.devbrackets.android.exomedia.listener.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Looping follows the autoplay preference: value 1 restarts the clip from the
                // beginning, and anything else tears the player down and hides this page's spinner
                // through stopVideo(holder).
                if(FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY")==1) {
                    vv.restart();
                }else{
                    stopVideo(holder);
                }
            }
        });
        // Recorded last, after the old player was dropped, so stopVideo and the resume check act
        // on this new one.
        videoView = vv;
        DebugLog.logWarning("2.1. START TIME: "+System.currentTimeMillis()+" DIFF: "+(System.currentTimeMillis()-start));
    }



    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        currentHolder = (ProductViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
    }

    /**
     * Stops and releases the tracked player and removes it from its page. With exceptHolder given,
     * only that holder's video spinner is hidden; with null, the page is found as the player's
     * parent's parent, its play button is shown and its spinner hidden. Afterwards videoView is
     * null, so the next playVideo builds a new player.
     */
    public void stopVideo(ProductViewHolder exceptHolder){
        if(videoView != null) {
            videoView.stopPlayback();
        }
        if(exceptHolder != null) {
            exceptHolder.videoProgress.setVisibility(View.GONE);
        }else {
            try {
                // Player, then videoHolder, then the container holding the play button and
                // spinner; this chain throws when there is no player or it is detached, and the
                // catch absorbs that.
                View parent = (ViewGroup) ((ViewGroup) videoView.getParent()).getParent();
                ImageButton vb = parent.findViewById(R.id.btn_play_video);
                vb.setVisibility(View.VISIBLE);
                ProgressBar bar = parent.findViewById(R.id.pb_product_media_video);
                bar.setVisibility(View.GONE);
            }catch (Exception e){
                // ignored
            }
        }
        if(videoView != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
            videoView.release();
            videoView = null;
        }
    }

    /**
     * Requests the adapter hands to its host; none of them is handled inside the adapter.
     */
    public interface ProductActionListener {
        void onOffer(Product product, ProductOwner owner);
        void onAskSeller(Product product);
        /**
         * Called instead of liking when the user is not verified.
         */
        void onLoginRequired();
        void onSubscribe(ProductOwner businessOwner);
        void onViewBag(Product product, ProductOwner productOwner);
        void onOwnerClicked(ProductOwner businessOwner);

        /**
         * Also fired by the share button and by the first entry of the options sheet.
         */
        void onProductOpened(Product product);

        void onProductReport(Product product);
    }


    /**
     * One story page. Besides its views it holds the page's product, the progress bar picked from
     * the shared container, the page's countdown timer and, for video pages, the clip to play once
     * shown; it also answers the comments view's callbacks.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements FeedbackView.FeedbackListener {
        Product product;
        /**
         * Not part of the item layout: bindProduct assigns it from itemContainer.
         */
        ProgressBar countdownBar;
        /**
         * Built in bindProduct for image pages and in playVideo's prepared callback for video
         * pages; startCountdown starts it and cancelCountdown stops it.
         */
        CountDownTimer countdownTimer;
        public ImageView productImage, videoThumb;
        public ProgressBar imageProgress, videoProgress;
        RelativeLayout imageContainer, videoContainer;
        public RelativeLayout videoHolder;
        /**
         * Set by bindProduct for video pages and cleared at the start of every bind, so
         * startCountdown plays nothing on image pages.
         */
        String videoUrl;
        ScaleType videoScaleType;
        protected boolean isPlaying = false;
        protected boolean isLoading = false;
        public boolean isExpanded = false;

        TextView nameText, priceText, descriptionText, cartCountText;
        Button buyButton;
        MarketButtonWithAnimation payButton;
        AddToCheckView subscribeView;
        ImageButton backButton;
        DiscoverOptionsButton likeButton, commentButton, shareButton, moreButton, askSellerButton;
        ConstraintLayout bagButton;
        RelativeLayout avatarContainer;
        RoundedImageView ownerAvatar;
        ProgressBar avatarProgress;
        FeedbackView commentsView;
        ConstraintLayout parentView;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            imageContainer = itemView.findViewById(R.id.rl_image);
            videoContainer = itemView.findViewById(R.id.rl_video);
            videoHolder = itemView.findViewById(R.id.video_view_holder);
            productImage = itemView.findViewById(R.id.img_product_media);
            imageProgress = itemView.findViewById(R.id.pb_product_media_image);
            videoThumb = itemView.findViewById(R.id.img_product_video_thumb);
            videoProgress = itemView.findViewById(R.id.pb_product_media_video);
            descriptionText = itemView.findViewById(R.id.tv_product_description);
            commentButton = itemView.findViewById(R.id.btn_comment);
            likeButton = itemView.findViewById(R.id.btn_like);
            shareButton = itemView.findViewById(R.id.btn_share);
            payButton = itemView.findViewById(R.id.button_pay_make_offer);
            avatarContainer = itemView.findViewById(R.id.rl_avatar);
            ownerAvatar = itemView.findViewById(R.id.img_owner_avatar);
            avatarProgress = itemView.findViewById(R.id.pb_avatar);
            commentsView = itemView.findViewById(R.id.comments_view);
            parentView = itemView.findViewById(R.id.parentView);
            nameText = itemView.findViewById(R.id.tv_product_name);
            priceText = itemView.findViewById(R.id.tv_product_price);
            backButton = itemView.findViewById(R.id.btn_back);
            bagButton = itemView.findViewById(R.id.btn_shopping_bag);
            cartCountText = itemView.findViewById(R.id.tv_cart_item_count);
            moreButton = itemView.findViewById(R.id.btn_more_options);
            subscribeView = itemView.findViewById(R.id.add_to_subscribe);
            buyButton = itemView.findViewById(R.id.btn_buy_now);
            askSellerButton = itemView.findViewById(R.id.btn_ask_seller);
            // The comment button expands the comments panel; onRefresh undoes that.
            commentButton.setOnClickListener(this::expandComments);
        }
        /**
         * For a verified user, sends a like. On success, whether the session's liked set now holds
         * the product decides the icon and tint, and the product's like count is raised or lowered
         * by one in place before being shown. Unverified users get onLoginRequired instead.
         */
        private void likeProduct(Product product, View v){
            if(AppUtils.isUserVerified()){
                ChatActions.like( activity, product._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        if(UserSession.getInstance().likedProductIds.contains(product._id)){
                            likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                            likeButton.setText(String.valueOf(++product.numberOfLikes));
                            likeButton.clearIconTint();
                        }else {
                            likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                            likeButton.setText(String.valueOf(--product.numberOfLikes));
                            likeButton.applyWhiteIconTint();
                        }
                    }
                });
            }else {
                listener.onLoginRequired();
            }
        }
        private void openProduct(Product product, View view){
            listener.onProductOpened(product);
        }
        private void expandComments(View v){
            // Ties the comments panel's top to the media area's top, so the panel stretches over
            // the media.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(parentView);
            constraintSet.connect(R.id.comments_view, ConstraintSet.TOP,
                    R.id.rl_media, ConstraintSet.TOP);
            constraintSet.applyTo(parentView);
        }
        private void closeScreen(View v){
            activity.finish();
        }

        /**
         * For a verified user, a product already in the cart opens the bag through the listener.
         * Otherwise one unit is added, the pay button animates, and the bag button takes the share
         * button's place showing the cart's total quantity, such as 2 after a second item.
         * Unverified users see the register dialog.
         */
        private void addToBag(Product product, View v){
            if(AppUtils.isUserVerified()) {
                if(CartManager.containsProduct(product)) {
                    listener.onViewBag(product, owner);
                }else {
                    CartManager.addProduct(product, 1);
                    payButton.animateAddToBag();
                    bagButton.setVisibility(View.VISIBLE);
                    cartCountText.setText(String.valueOf(CartManager.getTotalQuantity()));
                    shareButton.setVisibility(View.GONE);

                }
            }else {
                AppUtils.showRegisterDialog(activity);
            }
        }
        private void makeOffer(Product product, View v){
            listener.onOffer(product, owner);
        }
        /**
         * Avatar tap: when the subscribe view is checked and the owner is not yet followed, it
         * hides the checkmark and asks to follow; in every other case it opens the owner.
         */
        private void toggleSubscribe(View v) {
            if (subscribeView.isChecked() && !UserSession.getInstance().followedBusinessIds.contains(owner._id)) {
                subscribeView.hideCheckmark();
                listener.onSubscribe(owner);
            }else {
                listener.onOwnerClicked(owner);
            }
        }
        /**
         * Options sheet whose entries are matched by index, so the order they are added in here
         * must match the switch below.
         */
        private void showShareMenu(Product product, View v){
            ArrayList<String> options = new ArrayList<>();
            options.add(activity.getString(R.string.share_product));
            options.add(activity.getString(R.string.report_product));
            DialogHelper.showListSelectionSheet(activity, null, new DialogHelper.SelectionListener() {
                @Override
                public void onSelected(String title, int index) {
                    // Index 0 is the share entry and goes to onProductOpened, index 1 reports;
                    // other indexes do nothing.
                    switch (index){
                        case 0:
                            listener.onProductOpened(product);
                            break;
                        case 1:
                            listener.onProductReport(product);
                            break;
                    }
                }
            },null, options);
        }
        private void askSeller(Product product, View v){
            listener.onAskSeller(product);
        }

        private void openBag(View v){
            PaymentActivity.startCart(activity);
        }

        private void buyNow(Product product, View v){
            PaymentActivity.startBuyNow(activity, product, 1);
        }

        /**
         * Subscribe view tap: a followed owner is left alone; otherwise the checkmark hides and
         * the listener is asked to follow.
         */
        private void requestSubscribe(View v) {
            if(UserSession.getInstance().followedBusinessIds.contains(owner._id))
                return;
            subscribeView.hideCheckmark();
            listener.onSubscribe(owner);
        }

        @Override
        public void onFileUserAction(ProductFileModel file, UserModel
                user) {
            String userAudioUrl = AppUtils.getProductFileUrl(file);
            String title = activity.getString(R.string.audio_review_title, user.name, product.name);
            AudioPlayerActivity.start(activity, userAudioUrl, user, title);
        }


        /*
         * Resets the story progress bar
         * */
        public void resetProgress() {
            if (countdownBar != null)
                countdownBar.setProgress(0);
        }

        /*
         * Starts the countdown if a progress bar is attached. A video page's clip starts here, once
         * the page is shown, unless this page's clip is still preparing; its countdown starts when
         * the clip is prepared.
         * */
        public void startCountdown() {
            if (videoUrl != null && !(videoView != null && videoView.getParent() == videoHolder && !videoPrepared)) {
                playVideo(this, videoUrl, videoScaleType);
            }
            // A video page's timer comes from its prepared callback, so on the first show it may
            // not exist yet and only the clip starts here; CountDownTimer.start begins again from
            // the full length.
            if (countdownTimer != null && countdownBar != null) {
                countdownTimer.start();
            }
        }

        /*
         * Cancel countdown
         * */
        public void cancelCountdown() {
            if (countdownTimer != null)
                countdownTimer.cancel();
        }

        /**
         * For a followed owner the view either plays its animation or is hidden, and nothing else
         * changes. Otherwise it shows the checkmark without animation when the product's owner has
         * at least one bank account, and hides the view when the owner or the account list is null
         * or empty.
         */
        public void updateSubscribeView(boolean animate) {
            if(UserSession.getInstance().followedBusinessIds.contains(owner._id)){
                if(animate){
                    subscribeView.showAnimated();
                }else {
                    subscribeView.setVisibility(View.GONE);
                }
                return;
            }


            if (product != null
                    && product.owner != null
                    && product.owner.bankAccounts != null
                    && !product.owner.bankAccounts.isEmpty()) {
                subscribeView.showCheckmark(false);
                subscribeView.setVisibility(View.VISIBLE);
            } else {
                subscribeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextAction(String text) {
            // Text taps in the comments view open a user profile for that text.
            UserProfileActivity.start(activity, text, 0, true);
        }


        @Override
        public void onEditReview(Review review) {
            // Edits an existing review as a comment on this page's product.
            AddFeedbackActivityRedesign.start(activity, product, AddFeedbackActivityRedesign.FeedbackType.COMMENT, review);
        }

        @Override
        public void onAddReview(UserModel user, Product product) {
            // Adding a review opens an owner payment for the given user and this product's id.
            PaymentActivity.startOwnerPayment(activity, user, product._id);
        }


        @Override
        public void onFileSelected(final ProductFileModel file) {
            // Selected files are previewed as a video.
            Uri productFileUrl = Uri.parse(AppUtils.getProductFileUrl(file));
            MediaPreviewActivity.startWithVideoUri(activity, productFileUrl);
        }

        @Override
        public void onCountChanged(int count) {
            commentButton.setText(AppUtils.formatCompactNumber(count));
        }

        /**
         * Fills the page for product and prepares, but does not start, its countdown or clip.
         * Click listeners are set again on every bind because holders are reused for other
         * products.
         */
        public void bindProduct(Product product) {
            this.product = product;
            // Cleared first so a holder reused from a video page does not replay that page's clip.
            videoUrl = null;
            // Mutates the product so later reads of product.owner, such as in updateSubscribeView,
            // see this owner.
            product.owner = owner;
            ProductAdder.INSTANCE.addProductView(activity, product);
            commentsView.bind(product, FeedbackView.ContentType.COMMENT, this);
            backButton.setOnClickListener(this::closeScreen);
            // The bar at the product's index in the container; that child must be a ProgressBar or
            // the cast throws.
            countdownBar = (ProgressBar) itemContainer.getChildAt(products.indexOf(product));
            countdownBar.setProgress(0);
            priceText.setText(product.getFormattedPrice(false));
            // Both purchase buttons are hidden when the current user owns the products.
            if (UserSession.isCurrentUserId(owner._id)) {
                buyButton.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
            }

            // Only the first file is shown; type 0 takes the image path, and any other type the
            // video path.
            if (product.file != null && product.file.size() > 0) {
                if (product.file.get(0).fileType == 0) {
                    imageContainer.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.GONE);
                    imageProgress.setIndeterminate(true);
                    ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(product.file.get(0)),
                            productImage,
                            true,
                            imageProgress,
                            new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model,
                                                         Target<Drawable> target, DataSource dataSource,
                                                         boolean isFirstResource) {

                                            // Landscape images are shown whole and others fill the
                                            // frame: 1200x800 gives FIT_CENTER, 800x1200 gives
                                            // CENTER_CROP. Returning false lets the loader still
                                            // put the drawable into the view.
                                            if (resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {
                                                productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                            } else {
                                                productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model,
                                                         Target<Drawable> target, boolean isFirstResource) {
                                            // Returning false leaves the failure to the loader's
                                            // own handling.
                                            return false;
                                        }
                                    },
                            R.drawable.placeholder_item_image);

                    // Image pages last 5000 ms with a tick every 500 ms; the timer is only created
                    // here and starts in startCountdown.
                    countdownTimer = new CountDownTimer(5000, 500) {
                        @Override
                        public void onFinish() {
                            countdownBar.setProgress(100);
                            countdownTimer.cancel();
                            if(getItemCount()>1 &&
                                    products.indexOf(product) < getItemCount()-1) {
                                recyclerView.smoothScrollToPosition(products.indexOf(product) + 1);
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // For example, 3500 ms left gives (5000 - 3500) / 5000 = 0.3, shown as
                            // 30.
                            float progress = (float) (5000-millisUntilFinished) /5000;
                            countdownBar.setProgress((int)(progress * 100));
                        }
                    };
                } else {
                    imageContainer.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);
                    ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(product.file.get(0)),
                            videoThumb, true, videoProgress, null, R.drawable.placeholder_item_image);
                    String url = AppUtils.getProductFileUrl(product.file.get(0));

                    ScaleType scaleType;
                    // With no stored aspect ratio (0), width and height decide; otherwise a ratio
                    // above 1 counts as landscape. For example, 1.78 gives FIT_CENTER, while 0.56
                    // or exactly 1 gives CENTER_CROP.
                    if(product.file.get(0).file.aspectRatio == 0){
                        if(product.file.get(0).file.width > product.file.get(0).file.height){
                            scaleType = ScaleType.FIT_CENTER;
                        }else {
                            scaleType = ScaleType.CENTER_CROP;
                        }
                    }else if(product.file.get(0).file.aspectRatio > 1){
                        scaleType = ScaleType.FIT_CENTER;
                    }else {
                        scaleType = ScaleType.CENTER_CROP;
                    }
                    // Played by startCountdown once the page is shown, not here: the list also
                    // binds pages ahead of it (prefetch), off screen.
                    videoUrl = url;
                    videoScaleType = scaleType;
                }
            } else {
                // No files: the placeholder image is shown and no countdown is built here.
                imageContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                imageProgress.setVisibility(View.GONE);
                productImage.setImageResource(R.drawable.placeholder_item_image);
            }


            nameText.setText(product.name);
            descriptionText.setText(product.description);
            ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserAvatarUrl(owner.avatar), ownerAvatar, true, avatarProgress, null, R.drawable.placeholder_avatar);
            avatarContainer.setOnClickListener(this::toggleSubscribe);
            moreButton.setOnClickListener(v -> showShareMenu(product, v));
            askSellerButton.setOnClickListener(v -> askSeller(product, v));
            bagButton.setOnClickListener(this::openBag);
            buyButton.setOnClickListener(v -> buyNow(product, v));
            // The bag button takes the share button's place whenever the cart is non-empty.
            if(CartManager.getTotalQuantity()>0){
                bagButton.setVisibility(View.VISIBLE);
                cartCountText.setText(String.valueOf(CartManager.getTotalQuantity()));
                shareButton.setVisibility(View.GONE);
            }else {
                bagButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
            }
            subscribeView.setOnClickListener(this::requestSubscribe);
            // Decided here from the follow state, then overridden at the end for the owner.
            if(UserSession.getInstance().followedBusinessIds.contains(owner._id)){
                subscribeView.setVisibility(View.GONE);
            }else {
                subscribeView.setVisibility(View.VISIBLE);
            }
            // Like count and icon come from the product and the session's liked set, the same
            // state likeProduct updates.
            likeButton.setText(AppUtils.formatCompactNumber(product.numberOfLikes));
            if(UserSession.getInstance().likedProductIds.contains(product._id)){
                likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                likeButton.clearIconTint();
            }else {
                likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                likeButton.applyWhiteIconTint();
            }
            likeButton.setOnClickListener(view -> likeProduct(product, view));
            commentButton.setText(AppUtils.formatCompactNumber(product.numberOfReviews));
            shareButton.setOnClickListener(view -> openProduct(product, view));
            // Non-negotiable products go to the cart, negotiable ones to an offer.
            if(!product.isNegotiable){
                if(CartManager.containsProduct(product)){
                    payButton.setText(R.string.view_bag);
                }else {
                    payButton.setText(R.string.add_to_bag);
                }
                payButton.setOnClickListener(view -> addToBag(product, view));
            }else {
                payButton.setText(R.string.offer);
                payButton.setOnClickListener(view -> makeOffer(product, view));
            }
            // Applied last so it wins over the follow check above.
            if(UserSession.isCurrentUserId(owner._id)){
                subscribeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFileRemoved(ProductFileModel file) {
            // Opens the file's URL in the image preview.
            String url = AppUtils.getProductFileUrl(file);
            MediaPreviewActivity.startWithImagePath(activity, url);
        }


        /*
         * Fills the story progress bar
         * */
        public void completeProgress() {
            if (countdownBar != null)
                countdownBar.setProgress(100);
        }

        @Override
        public void onProductAction(Product product) {
            // Adds one unit of the product and opens the cart straight away.
            CartManager.addProduct(product, 1);
            PaymentActivity.startCart(activity);
        }

        @Override
        public void onRefresh() {
            // Clears the comments panel's top constraint, removing the link that expandComments
            // set to the media area.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(parentView);
            constraintSet.clear(R.id.comments_view, ConstraintSet.TOP);
            constraintSet.applyTo(parentView);
        }
    }

}
