/*
 * Feeds a RecyclerView with a product feed: an optional strip of recently viewed products, then a
 * header row with cart and story icons, then one row per product. Each product row is either a
 * list card with a media pager or a grid tile. getItemViewType, getItemCount and onBindViewHolder
 * share one position layout. When recentProducts has entries, the strip is at position 0 and the
 * header at 1; otherwise the header is at 0, and products follow right after. The holders read the
 * adapter's context, listener, fragment manager and recentProducts and pass taps on to the
 * ProductListener, while like state comes from UserSession's likedProductIds.
 */
package app.discover3;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.payment.CartManager;

import app.chat.ProductBottomSheet;
import app.session.UserSession;
import app.sticker.LockedContentDialogs;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import ui.widget.ProductThumbView;

/**
 * View types are layout resource ids, so the value getItemViewType returns goes straight to
 * inflate in onCreateViewHolder.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.BaseProductHolder> {

    /**
     * Every holder click handler calls this without a null check, so it must be set before any row
     * can be tapped.
     */
    public ProductListener listener;
    private List<Product> products;
    /**
     * Must be non-null from construction on, because getItemViewType, onBindViewHolder,
     * getItemCount, addData and refreshHeader call isEmpty on it directly. Whether it is empty
     * decides if products are offset by one row or two.
     */
    private List<Product> recentProducts;
    /**
     * Any value other than 1 selects the list layout in getItemViewType.
     */
    private int viewMode = 0; // 0 = list, 1 = grid
    public Context context;
    public PhoneNumberUtil phoneUtil;
    public String countryCode;
    public String usdToLocalRate;
    public int scrollPosition;
    /**
     * The one player shared by the whole feed. releaseVideo stops, detaches and releases it and
     * sets this back to null, and the mute helpers do nothing while it is null.
     */
    public VideoView videoView;
    FragmentManager fragmentManager;

    /**
     * Both lists are kept by reference, so the adapter's add and clear methods also change the
     * lists the caller passed in.
     */
    public ProductListAdapter(List<Product> products,
                              List<Product> recentProducts,
                              FragmentManager fragmentManager,
                              Context context) {
        this.products = products;
        this.context = context;
        phoneUtil = PhoneNumberUtil.getInstance();
        // The country code and USD rate are read from preferences once here; values saved later
        // are not seen by this instance.
        countryCode = FlomApplication.getPreferences().getString("USER_COUNTRY_CODE");
        usdToLocalRate = FlomApplication.getPreferences().getString("USD_TO_LOCAL_RATE");
        this.recentProducts = recentProducts;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Used when an unverified user taps like on a list card. Confirming clears the stored return
     * place, product detail id and payment flag; cancelling does nothing.
     */
    private AppUtils.ConfirmCallback getLoginCallback() {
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

    /**
     * A full refresh is needed because every product row changes view type. For example, switching
     * to 1 makes getItemViewType return the grid layout for every position past the header.
     */
    public void setViewMode(int mode) {
        viewMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The recently viewed row (if any) and the section header come before the products.
        if (!recentProducts.isEmpty()) {
            if (position == 0) {
                return R.layout.item_recently_viewed_products;
            } else if (position == 1) {
                return R.layout.item_section_title_with_buttons;
            } else {
                return viewMode == 1 ? R.layout.item_product_grid_new : R.layout.item_product;
            }
        } else {
            // Without the strip, position 0 is the header and every later position is a product
            // row.
            if (position == 0) {
                return R.layout.item_section_title_with_buttons;
            } else {
                return viewMode == 1 ? R.layout.item_product_grid_new : R.layout.item_product;
            }
        }
    }

    public boolean isRecentlyViewedEmpty() {
        return this.recentProducts.isEmpty();
    }

    /**
     * Mirrors getItemViewType's layout and turns an adapter position into a product index by
     * subtracting the leading rows. With the strip shown, position 5 binds products.get(3) and
     * passes 3 as position; without it, position 5 binds products.get(4).
     */
    @Override
    public void onBindViewHolder(BaseProductHolder holder, int position) {
        if (!recentProducts.isEmpty()) {
            if (position == 0) {
                holder.bindRecentProducts();
            } else if (position == 1) {
                holder.bindHeader();
            } else {
                holder.bind(products.get(position - 2), position - 2);
            }
        } else {
            if (position == 0) {
                holder.bindHeader();
            } else {
                holder.bind(products.get(position - 1), position - 1);
            }
        }
    }

    @Override
    public BaseProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_product and every other layout, including the header and recently viewed rows, get
        // a ProductHolder. Views a layout lacks come back null from findViewById, and bindHeader
        // and bindRecentProducts only use the fields BaseProductHolder looks up.
        if (viewType == R.layout.item_product) {
            return new ProductHolder(LayoutInflater.from(context)
                                                   .inflate(viewType, parent, false));
        } else if (viewType == R.layout.item_product_grid_new) {
            return new ProductGridHolder(LayoutInflater.from(context)
                                                       .inflate(viewType, parent, false));
        } else {
            return new ProductHolder(LayoutInflater.from(context)
                                                   .inflate(viewType, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, or two when the recent strip is shown. For example, 10
        // products plus a non-empty strip give 12 rows.
        return recentProducts.isEmpty() ? products.size() + 1 : products.size() + 2;
    }

    /**
     * Creates the list if it is missing, then empties it. This drops the strip and moves every
     * product up one position, hence the full refresh.
     */
    public void clearRecentProducts() {
        if (recentProducts == null) {
            recentProducts = new ArrayList<>();
        }

        recentProducts.clear();
        notifyDataSetChanged();
    }

    public void setListener(ProductListener listener) {
        this.listener = listener;
    }

    /**
     * Appends to the existing list. The inserted range starts after the old products and the
     * leading rows (the header, plus the recent strip if shown).
     */
    public void addData(List<Product> data) {
        if (products == null) {
            products = new ArrayList<>();
        }

        // The start must be computed before addAll changes the size. Example: 10 existing products
        // with the strip shown give start 12, so appending 5 notifies positions 12 to 16.
        int start = products.size() + (recentProducts.isEmpty() ? 1 : 2);
        products.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Appends to the strip without clearing it first. The full refresh covers the strip appearing
     * for the first time, which moves every product row down by one.
     */
    public void addRecentProducts(List<Product> products) {
        if (recentProducts == null) {
            recentProducts = new ArrayList<>();
        }

        recentProducts.addAll(products);
        notifyDataSetChanged();
    }

    private void muteVideo() {
        if (videoView != null) {
            videoView.setVolume(0f);
        }
    }

    private void unmuteVideo() {
        if (videoView != null) {
            videoView.setVolume(1f);
        }
    }

    /**
     * Reads the IS_VIDEO_MUTE preference and applies volume 0 or 1 to the shared player; with no
     * player attached nothing changes.
     */
    public void syncVideoVolume() {
        if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
            muteVideo();
        } else {
            unmuteVideo();
        }
    }

    /**
     * Appends to the current products without clearing them first; removeData is what empties the
     * list.
     */
    public void setData(List<Product> data) {
        if (products == null) {
            products = new ArrayList<>();
        }

        products.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the products but keeps the strip, so only the leading rows remain.
     */
    public void removeData() {
        if (products == null) {
            products = new ArrayList<>();
        }
        products.clear();
        notifyDataSetChanged();
    }

    /**
     * Stops playback first, then resets the play button and the video spinner so the row shows its
     * idle state.
     */
    public void releaseVideo(BaseProductHolder holder) {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (holder != null) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.videoProgress.setVisibility(View.GONE);
        } else {
            // With no holder, the same two controls are looked up in the view two levels above the
            // player. Any exception from that lookup, such as when no player is attached, is
            // ignored.
            try {
                ViewGroup vr = (ViewGroup) ((ViewGroup) videoView.getParent()).getParent();
                vr.findViewById(R.id.btn_play_video).setVisibility(View.VISIBLE);
                vr.findViewById(R.id.pb_product_media_video).setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
        // Detaching, releasing and nulling the field lets the next row attach a fresh player.
        // After this, the mute helpers and a repeated call leave the player alone.
        if (videoView != null) {
            ViewGroup vr = (ViewGroup) videoView.getParent();
            vr.removeView(videoView);
            videoView.release();
            videoView = null;
        }
    }

    /**
     * The header sits at position 0 without the strip and at 1 with it, matching getItemViewType.
     */
    public void refreshHeader() {
        if (recentProducts.isEmpty()) {
            notifyItemChanged(0);
        } else {
            notifyItemChanged(1);
        }
    }

    /**
     * Scans every product and keeps the last index whose _id matches; an id that is not found
     * falls back to a full refresh.
     */
    public void refreshLikeIcon(String productId, RecyclerView recyclerView) {
        int index = 0;
        int luckyPosition = -1;
        for (Product product : products) {
            if (product._id.equals(productId)) {
                luckyPosition = index;
            }
            index++;
        }
        if (luckyPosition == -1) {
            this.notifyDataSetChanged();
        } else {
            // The row is looked up past the leading rows: the header, plus the recent strip if shown.
            luckyPosition += recentProducts.isEmpty() ? 1 : 2;
            // findViewHolderForAdapterPosition returns null for a row that is not laid out. Null
            // fails instanceof, lands in the else branch and triggers a full refresh there.
            // Example: product index 3 with the strip shown is looked up at position 5.
            if (recyclerView.findViewHolderForAdapterPosition(luckyPosition) instanceof ProductGridHolder) {
                ProductGridHolder holder =
                        (ProductGridHolder) recyclerView.findViewHolderForAdapterPosition(luckyPosition);
                if (holder != null) {
                    updateLikeIcon(productId, holder);
                } else {
                    this.notifyDataSetChanged();
                }
            } else {
                ProductHolder holder = (ProductHolder) recyclerView.findViewHolderForAdapterPosition(luckyPosition);
                if (holder != null) {
                    updateLikeIcon(productId, holder);
                } else {
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A liked product gets the green icon. An unliked one gets the drawable from the theme
     * attribute newDiscoverLikeDrawable when the context is an Activity, or a fixed fallback
     * drawable otherwise. Buttons missing from the layout are skipped.
     */
    private void updateLikeIcon(String productId, BaseProductHolder holder) {
        if (holder instanceof ProductGridHolder) {
            ProductGridHolder h = (ProductGridHolder) holder;
            if (UserSession.getInstance().likedProductIds.contains(productId)) {
                if (h.likeButton != null) {
                    h.likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                }
            } else {
                if (h.likeButton != null) {
                    TypedValue typedValue = new TypedValue();
                    if (context instanceof Activity) {
                        context.getTheme().resolveAttribute(R.attr.newDiscoverLikeDrawable, typedValue, true);
                        h.likeButton.setImageResource(typedValue.resourceId);
                    } else {
                        h.likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                    }
                }
            }
        } else {
            ProductHolder h = (ProductHolder) holder;
            if (UserSession.getInstance().likedProductIds.contains(productId)) {
                if (h.likeButton != null) {
                    h.likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                }

            } else {
                if (h.likeButton != null) {
                    TypedValue typedValue = new TypedValue();
                    if (context instanceof Activity) {
                        context.getTheme().resolveAttribute(R.attr.newDiscoverLikeDrawable, typedValue, true);
                        h.likeButton.setImageResource(typedValue.resourceId);
                    } else {
                        h.likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                    }
                }
            }
        }
    }

    /**
     * Callbacks the holders invoke for user actions; the adapter performs none of these actions
     * itself.
     */
    public interface ProductListener {
        void onProductOpened(Product product);

        void onMakeOffer(Product product, String currency);

        void onStoryClicked();

        void onCartClicked();

        void onAddToBag(Product product);

        void onShare(Product product);

        void onOfferSent(Product product);

    }

    /**
     * Grid tile showing one thumbnail, the name, price, a like button and a locked overlay. Its
     * video controls fill the fields declared in BaseProductHolder.
     */
    public class ProductGridHolder extends BaseProductHolder {
        public ConstraintLayout parentView;
        TextView productName;
        TextView priceText;
        ImageView mediaImage, videoThumb;
        ProgressBar mediaProgress;
        RelativeLayout imageLayout;
        RelativeLayout videoLayout;
        ImageButton muteButton;
        ImageButton likeButton;
        View lockedOverlay;
        RelativeLayout mediaLayout;

        public ProductGridHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.tv_product_name);
            parentView = itemView.findViewById(R.id.parentView);
            priceText = itemView.findViewById(R.id.tv_product_price);
            imageLayout = itemView.findViewById(R.id.rl_image);
            videoLayout = itemView.findViewById(R.id.rl_video);
            mediaImage = itemView.findViewById(R.id.img_product_media);
            mediaProgress = itemView.findViewById(R.id.pb_product_media);
            videoThumb = itemView.findViewById(R.id.img_product_video_thumb);
            videoProgress = itemView.findViewById(R.id.pb_product_media_video);
            playButton = itemView.findViewById(R.id.btn_play_video);
            muteButton = itemView.findViewById(R.id.btn_mute_video);
            mediaLayout = itemView.findViewById(R.id.rl_media);
            videoViewHolder = itemView.findViewById(R.id.video_view_holder);

            likeButton = itemView.findViewById(R.id.img_btn_like_product);
            lockedOverlay = itemView.findViewById(R.id.locked_overlay);
            this.holder = this;
        }

        @Override
        void bind(Product product, int position) {
            this.product = product;
            videoProgress.setVisibility(View.GONE);

            // Only the first file's thumbnail is loaded. The video area stays hidden in both
            // branches, so bind itself never shows the video layout.
            if (product.file != null && product.file.size() > 0) {
                imageLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);

                mediaProgress.setIndeterminate(true);
                ImageLoader.loadUrlWithPlaceholder(
                        AppUtils.getProductThumbUrl(product.file.get(0)),
                        mediaImage,
                        true,
                        mediaProgress,
                        null,
                        2131233932
                );
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                mediaProgress.setVisibility(View.GONE);
                // The same drawable resource id serves as the loader's placeholder above and as
                // the image when the product has no files.
                mediaImage.setImageResource(2131233932);
            }

            if (LockedContentDialogs.isCommunityLocked(product)) {
                lockedOverlay.setVisibility(View.VISIBLE);
            } else {
                lockedOverlay.setVisibility(View.GONE);
            }

            productName.setText(product.name);

            likeButton.setOnClickListener(view -> onLikeClicked(product, view));

            // Unliked tiles get a fixed black icon here rather than the themed drawable that
            // updateLikeIcon and the list card use.
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
            } else {
                likeButton.setImageResource(R.drawable.ic_thumb_up_black);
            }

            // Tapping anywhere on the tile opens the product through the listener.
            itemView.setOnClickListener(view -> onItemClicked(product, view));
            priceText.setText(product.getFormattedPrice(false));
        }

        /**
         * Only verified users can like from a tile; for anyone else the tap does nothing. After
         * ChatActions.like succeeds, the icon is redrawn from likedProductIds, so it follows
         * whatever state the like call left there.
         */
        private void onLikeClicked(Product product, View view) {
            if (AppUtils.isUserVerified()) {
                ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                            likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                        } else {
                            likeButton.setImageResource(R.drawable.ic_thumb_up_black);
                        }
                    }
                });
            }
        }

        private void onItemClicked(Product product, View view) {
            listener.onProductOpened(product);
        }
    }

    /**
     * List card with a swipeable media pager and page dots, plus view count, relative upload time,
     * stock count, like, share, and an offer or bag button.
     */
    public class ProductHolder extends BaseProductHolder {
        TextView productName;
        public ConstraintLayout parentView;
        TextView priceText;
        public ProductMediaPagerAdapter mediaAdapter;
        CircleIndicator pageIndicator;
        ConstraintLayout mediaLayout;
        public ViewPager viewPager;
        ImageView defaultImage;
        ImageButton likeButton;
        ImageButton shareButton;
        TextView offerButton;
        TextView viewsCount;
        TextView uploadTime;
        TextView amountAvailable;
        View lockedOverlay;

        ProductHolder(View view) {
            super(view);
            productName = view.findViewById(R.id.product_name_tv);
            parentView = view.findViewById(R.id.parentView);
            priceText = view.findViewById(R.id.tv_product_price);
            mediaLayout = view.findViewById(R.id.rl_media);
            videoViewHolder = view.findViewById(R.id.video_view_holder);
            likeButton = view.findViewById(R.id.img_btn_like_product);
            viewsCount = view.findViewById(R.id.numbers_of_view_tv);
            uploadTime = view.findViewById(R.id.upload_time_tv);
            shareButton = view.findViewById(R.id.img_btn_share);
            amountAvailable = view.findViewById(R.id.tv_amount_available);
            offerButton = view.findViewById(R.id.button_pay_make_offer);
            pageIndicator = view.findViewById(R.id.indicator);
            viewPager = view.findViewById(R.id.view_pager);
            defaultImage = view.findViewById(R.id.img_default);
            lockedOverlay = view.findViewById(R.id.locked_overlay);
            this.holder = this;
        }


        @Override
        public void bind(Product product, int position) {
            this.product = product;

            // A new pager adapter is built on each bind, so the pager never keeps files from the
            // product this holder showed before.
            mediaAdapter = new ProductMediaPagerAdapter(fragmentManager, product);

            if (product.file != null && product.file.size() > 0) {
                mediaAdapter.setFiles(product.file);
                defaultImage.setVisibility(View.GONE);
            } else {
                defaultImage.setVisibility(View.VISIBLE);
                defaultImage.setImageResource(2131233932);
            }

            viewPager.setAdapter(mediaAdapter);
            // Gives each row's pager a distinct view id derived from its product index; for
            // example, index 3 gets 1003.
            viewPager.setId(position + 1000);
            pageIndicator.setViewPager(viewPager);
            // Page dots appear only with two or more files; a single page gets none.
            if (product.file != null && product.file.size() > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }

            productName.setText(product.name);

            viewsCount.setText(AppUtils.formatCompactNumber(product.numberOfViews));
            // created is taken as epoch milliseconds. With minute resolution and the abbreviated
            // format, the label reads like "5 min. ago", and anything newer than a minute is
            // counted in minutes, not seconds.
            long now = System.currentTimeMillis();
            uploadTime.setText(DateUtils.getRelativeTimeSpanString(product.created,
                                                                   now,
                                                                   DateUtils.MINUTE_IN_MILLIS,
                                                                   DateUtils.FORMAT_ABBREV_RELATIVE).toString());

            amountAvailable.setText(String.valueOf(product.itemCount));
            likeButton.setOnClickListener(view -> onLikeClicked(product, view));
            shareButton.setOnClickListener(view -> onShareClicked(product, view));

            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
            } else {
                TypedValue typedValue = new TypedValue();
                if (context instanceof Activity) {
                    context.getTheme().resolveAttribute(R.attr.newDiscoverLikeDrawable, typedValue, true);
                    likeButton.setImageResource(typedValue.resourceId);
                } else {
                    likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                }
            }

            // Negotiable products open the offer flow. Others use the bag action: its label
            // depends on whether CartManager already holds the product, but the tap always goes to
            // onAddToBag.
            if (product.isNegotiable) {
                offerButton.setText(R.string.offer);
                offerButton.setOnClickListener(view -> onOfferClicked(product, view));
            } else {
                if (CartManager.containsProduct(product)) {
                    offerButton.setText(R.string.view_bag);
                } else {
                    offerButton.setText(R.string.add_to_bag);
                }
                offerButton.setOnClickListener(view -> onAddToBagClicked(product, view));
            }

            itemView.setOnClickListener(view -> onItemClicked(product, view));
            priceText.setText(product.getFormattedPrice(false));
        }

        /**
         * For a verified user tapping their own product, the tap only toggles the like. On another
         * seller's product, the bottom sheet opens at once if the product is already liked. If it
         * is not, the like is sent first and the sheet opens only when the product is liked
         * afterwards. Unverified users get the register dialog instead.
         */
        private void onLikeClicked(Product product, View view) {
            if (AppUtils.isUserVerified()) {
                if (UserSession.isCurrentUserId(product.owner._id)) {
                    ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                            } else {
                                TypedValue typedValue = new TypedValue();
                                if (context instanceof Activity) {
                                    context.getTheme().resolveAttribute(R.attr.newDiscoverLikeDrawable, typedValue,
                                                                        true);
                                    likeButton.setImageResource(typedValue.resourceId);
                                } else {
                                    likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                }
                            }
                        }
                    });
                    return;
                }
                // The sheet's primary action reports a sent offer to the listener. Its secondary
                // action sends another like toggle and redraws the icon from likedProductIds.
                ProductBottomSheet bottomSheet =
                        new ProductBottomSheet(context, product, new ProductBottomSheet.ProductActionListener() {
                            @Override
                            public void onPrimaryAction(Product product) {
                                listener.onOfferSent(product);
                            }

                            @Override
                            public void onSecondaryAction(Product product) {
                                ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                            likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                        } else {
                                            TypedValue typedValue = new TypedValue();
                                            if (context instanceof Activity) {
                                                context.getTheme().resolveAttribute(R.attr.newDiscoverLikeDrawable,
                                                                                    typedValue,
                                                                                    true);
                                                likeButton.setImageResource(typedValue.resourceId);
                                            } else {
                                                likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                // Liked state is read before any network call, so a product that is already liked
                // shows the sheet without sending a like.
                if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                    bottomSheet.show();
                } else {
                    ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                bottomSheet.show();
                            } else {
                                TypedValue typedValue = new TypedValue();
                                if (context instanceof Activity) {
                                    context.getTheme().resolveAttribute(R.attr.newDiscoverLikeDrawable, typedValue,
                                                                        true);
                                    likeButton.setImageResource(typedValue.resourceId);
                                } else {
                                    likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                }
                            }
                        }
                    });
                }
            } else {
                AppUtils.showRegisterDialog(context, getLoginCallback());
            }
        }


        private void onShareClicked(Product product, View view) {
            listener.onShare(product);
        }

        /**
         * The currency passed on is the app's usd string resource, not the stored countryCode or
         * rate.
         */
        private void onOfferClicked(Product product, View view) {
            listener.onMakeOffer(product, context.getString(R.string.usd));
        }

        private void onAddToBagClicked(Product product, View view) {
            listener.onAddToBag(product);
        }

        private void onItemClicked(Product product, View view) {
            listener.onProductOpened(product);
        }
    }

    /**
     * Shared base for every row. Its constructor looks up the header and strip views, which are
     * null in product layouts, and the subclasses fill in the product and video fields.
     */
    public abstract class BaseProductHolder extends RecyclerView.ViewHolder {
        Product product;
        ProgressBar videoProgress;
        ImageButton playButton;
        ImageView cartIcon;
        ImageView storyIcon;
        TextView cartCountText;
        TextView titleText;
        public RelativeLayout videoViewHolder;
        LinearLayout recentContainer;
        HorizontalScrollView scrollView;
        TextView sectionTitle;
        public BaseProductHolder holder;

        public BaseProductHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            sectionTitle = itemView.findViewById(R.id.tv_section_title);
            scrollView = itemView.findViewById(R.id.scroll_view);
            recentContainer = itemView.findViewById(R.id.ll_recent_products);
            cartIcon = itemView.findViewById(R.id.img_cart);
            storyIcon = itemView.findViewById(R.id.img_story);
            cartCountText = itemView.findViewById(R.id.tv_cart_item_count);
        }

        abstract void bind(Product product, int position);

        private void onRecentProductClicked(Product product, View view) {
            listener.onProductOpened(product);
        }

        private void onCartIconClicked(View view) {
            listener.onCartClicked();
        }

        private void onStoryIconClicked(View view) {
            listener.onStoryClicked();
        }

        /**
         * Rebuilds the strip from scratch on each bind. Old thumbnails are removed and one
         * ProductThumbView per recent product is added, each opening its product through the
         * listener when tapped.
         */
        void bindRecentProducts() {
            recentContainer.removeAllViews();
            for (Product product : recentProducts) {
                ProductThumbView productThumbView = new ProductThumbView(context);
                productThumbView.setData(product);
                productThumbView.setOnClickListener(view -> onRecentProductClicked(product, view));
                recentContainer.addView(productThumbView);
                if (recentProducts.indexOf(product) < recentProducts.size()) {
                    // The layout params are read only after addView, because the container gives
                    // the child LinearLayout params when it is added.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) productThumbView.getLayoutParams();
                    // The trailing margin is 8dp converted to pixels for the current display; for
                    // example, 24 px at a density of 3.0.
                    lp.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                                        8,
                                                                        context.getResources().getDisplayMetrics()),
                                  0);
                    productThumbView.setLayoutParams(lp);
                }
            }
        }

        /**
         * Shows both icons, sets the title and shows the cart badge only when CartManager has
         * entries; the badge is hidden when the cart is empty.
         */
        void bindHeader() {
            storyIcon.setVisibility(View.VISIBLE);
            cartIcon.setVisibility(View.VISIBLE);
            titleText.setText(R.string.near_you);

            if (!CartManager.getEntries().isEmpty()) {
                // The badge sums quantities over every item of every entry. For example, one entry
                // with quantities 2 and 1 plus another with 3 shows 6.
                int count = 0;
                for (CartManager.CartEntry entry : CartManager.getEntries()) {
                    for (CartManager.CartItem item : entry.getItemList()) {
                        count += item.getQuantity();
                    }
                }
                cartCountText.setText(String.valueOf(count));
                cartCountText.setVisibility(View.VISIBLE);
            } else {
                cartCountText.setVisibility(View.GONE);
            }

            // Listeners are set on each bind so the header taps always reach the adapter's current
            // listener.
            cartIcon.setOnClickListener(this::onCartIconClicked);

            storyIcon.setOnClickListener(this::onStoryIconClicked);
        }
    }
}
