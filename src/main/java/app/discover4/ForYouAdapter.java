/*
 * Builds a vertically scrolling discover feed with a fixed head and a growing tail. Positions 0 to
 * 7 alternate section titles with an expo carousel, a four-slot editor-choice grid, a creators
 * carousel and a popular carousel. From position 8 on there is one more title and one row per
 * mix-content product. getItemViewType returns layout resource ids, onCreateViewHolder inflates
 * them directly, and onBindViewHolder calls the single BaseForYouViewHolder method that matches
 * the position. The add methods store data in list fields; carousel holders read those lists when
 * built and publish their inner RecyclerViews in fields, so later batches can be pushed straight
 * to them. When the outer list stops scrolling, the most visible mix-content row may start video
 * through the shared PlayerViewModel, and currentVideoHolder records which row owns playback.
 */
package app.discover4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.CartManager;
import com.beldetix.flom.rich_text.RichTextModels;
import com.beldetix.flom.views.DotsForRVControllerView;
import com.beldetix.flom.views.MarketButtonWithAnimation;

import app.chat.ProductBottomSheet;
import app.discover3.StoriesAdapter;
import com.google.gson.Gson;
import app.player.PlayerViewModel;
import app.session.UserSession;
import app.sticker.LockedContentDialogs;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ForYouAdapter extends RecyclerView.Adapter<ForYouAdapter.BaseForYouViewHolder> {

    /**
     * Used for inflation, resources and theme lookups; startAutoPlay casts it to Activity to set a
     * window flag, so autoplay needs an Activity context here.
     */
    private final Context context;
    /**
     * Backing list for the popular carousel at position 7; the constructor starts it empty and
     * addPopularProducts appends to it.
     */
    private List<Product> popularProducts;
    private List<UserModel> creatorUsers;
    /**
     * Only indices 0 to 3 are ever read, one per editor-choice grid slot; extra products stay in
     * the list unused.
     */
    private List<Product> editorChoiceProducts;
    private List<Product> expoProducts;
    /**
     * Each entry is one row starting at adapter position 9, so entry index equals position minus
     * 9.
     */
    private List<Product> mixContentProducts;
    /**
     * Read at click time by the mix-content rows, and once by the PopularViewHolder constructor,
     * which hands it to the inner grid adapter.
     */
    private PurchaseListener purchaseListener;
    private ProductActionListener productActionListener;
    private CreatorListener creatorListener;
    /**
     * Read only in the CreatorsViewHolder constructor, so it must be set before that row is first
     * created to have any effect.
     */
    private RecyclerView.OnScrollListener creatorsScrollListener;
    /**
     * Assigned by the ExpoViewHolder constructor and null until that row exists; addExpoProducts,
     * playExpoVideo and stopExpoVideo all check it before use.
     */
    public RecyclerView expoRecycler;
    private RecyclerView.OnScrollListener expoScrollListener;
    /**
     * Passed to the StoriesAdapter when the expo row is built; a later call to setExpoListener
     * does not reach an adapter that already exists.
     */
    private StoriesAdapter.StoriesCallback expoListener;
    /**
     * Assigned by the CreatorsViewHolder constructor; addCreators uses it to push new users into
     * the inner adapter once the row exists.
     */
    public RecyclerView creatorsRecycler;
    /**
     * Assigned by the PopularViewHolder constructor; addPopularProducts reloads its adapter only
     * when this is non-null.
     */
    public RecyclerView popularRecycler;
    /**
     * The outer RecyclerView while this adapter is attached to it; autoPlayVisibleVideo does
     * nothing while it is null.
     */
    private RecyclerView attachedRecycler;
    /**
     * The mix-content row most recently started by startAutoPlay; pauseVideoInParent and seekVideo
     * act on it, and autoPlayVisibleVideo compares against it to decide whether to pause.
     */
    private MixedContentViewHolder currentVideoHolder;
    private final PlayerViewModel playerController;
    /**
     * Fixed at construction from the dark-theme flag; when true, rows and titles skip their
     * colored section backgrounds.
     */
    private final boolean hasCustomBackground;

    public ForYouAdapter(Context context, PlayerViewModel playerController) {
        this.context = context;
        this.playerController = playerController;
        this.popularProducts = new ArrayList<>();
        this.editorChoiceProducts = new ArrayList<>();
        this.expoProducts = new ArrayList<>();
        this.creatorUsers = new ArrayList<>();
        this.mixContentProducts = new ArrayList<>();
        this.hasCustomBackground = FlomApplication.isDarkTheme();
    }

    /**
     * Each view type is a layout resource id, so the id is inflated as is. Any id not matched by
     * an earlier check falls through to a section title holder; getItemViewType only produces
     * item_section_title for that case.
     */
    @NonNull
    @Override
    public BaseForYouViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.item_for_you_popular) {
            return new PopularViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
        }
        if (viewType == R.layout.item_for_you_editor_choice) {
            return new EditorChoiceViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
        }
        if (viewType == R.layout.item_for_you_expo) {
            return new ExpoViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
        }
        if (viewType == R.layout.item_for_you_creators) {
            return new CreatorsViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
        }
        if (viewType == R.layout.item_for_you_mix_content) {
            return new MixedContentViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
        }
        return new SectionTitleViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));

    }

    /**
     * Dispatch is by position, not by view type, and each holder overrides only its own bind
     * method. A call that reaches the wrong holder kind runs the empty NoOpViewHolder version and
     * changes nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseForYouViewHolder holder, int position) {
        if (position == 0) {
            holder.bindTitle(position);
        } else if (position == 1) {
            holder.refreshExpo();
        } else if (position == 2) {
            holder.bindTitle(position);
        } else if (position == 3) {
            holder.bindEditorChoices();
        } else if (position == 4) {
            holder.bindTitle(position);
        } else if (position == 5) {
            holder.refreshCreators();
        } else if (position == 6) {
            holder.bindTitle(position);
        } else if (position == 7) {
            holder.refreshPopular();
        } else if (position == 8) {
            holder.bindTitle(position);
        } else {
            // Position 9 reads index 0 and position 12 reads index 3; this branch is only reached
            // when the list is non-empty, because getItemCount stops at 8 rows otherwise.
            Product product = mixContentProducts.get(position - 9);
            holder.bindProduct(product);
        }
    }

    /**
     * With no mix content there are 8 rows, positions 0 to 7, and the best-pick title at position
     * 8 is left out. With 5 products the count is 5 + 9 = 14: the 8 fixed rows, the title and 5
     * product rows.
     */
    @Override
    public int getItemCount() {
        if (mixContentProducts.isEmpty()) {
            return 8;
        }
        return mixContentProducts.size() + 9;
    }

    /**
     * This position map must stay in step with onBindViewHolder; a mismatch would send a bind call
     * to a holder that ignores it.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return R.layout.item_section_title;
        } else if (position == 1) {
            return R.layout.item_for_you_expo;
        } else if (position == 2) {
            return R.layout.item_section_title;
        } else if (position == 3) {
            return R.layout.item_for_you_editor_choice;
        } else if (position == 4) {
            return R.layout.item_section_title;
        } else if (position == 5) {
            return R.layout.item_for_you_creators;
        } else if (position == 6) {
            return R.layout.item_section_title;
        } else if (position == 7) {
            return R.layout.item_for_you_popular;
        } else if (position == 8) {
            return R.layout.item_section_title;
        } else {
            return R.layout.item_for_you_mix_content;
        }
    }


    /**
     * Stores the outer list for autoplay and adds a scroll listener that looks for a video row to
     * start whenever scrolling settles.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.attachedRecycler = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state triggers autoplay, so no playback switching happens while
                // the list is still being dragged or flung.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d("PLayerViewModel", "Scroll end");
                    autoPlayVisibleVideo();
                }
            }
        });
    }

    /**
     * Clearing the reference turns later autoPlayVisibleVideo calls into no-ops.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.attachedRecycler = null;
    }

    /**
     * Holds the horizontal popular carousel; its constructor publishes the inner RecyclerView in
     * popularRecycler for addPopularProducts.
     */
    public class PopularViewHolder extends NoOpViewHolder {
        ProductGridAdapter popularAdapter;

        public PopularViewHolder(View view) {
            super(view);
            if (!hasCustomBackground) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_color));
            }
            // Overwrites the shared field, so after recycling it always points at the newest
            // popular row.
            popularRecycler = view.findViewById(R.id.rv_popular_inside);
            popularRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            popularRecycler.addItemDecoration(popularDecoration);
            popularAdapter = new ProductGridAdapter(context);
            // The inner adapter starts from whatever popularProducts holds when this row is first
            // created.
            popularAdapter.removeData();
            popularAdapter.addData(popularProducts);
            // purchaseListener is copied into the inner adapter here, so setPurchaseListener must
            // be called before this row is created.
            popularAdapter.setOnProductClickListener(purchaseListener);

            popularRecycler.setAdapter(popularAdapter);
        }

        /**
         * Every bind replaces the inner adapter's whole contents with the current list rather than
         * appending.
         */
        @Override
        void refreshPopular() {
            if (popularProducts != null) {
                popularAdapter.removeData();
                popularAdapter.addData(popularProducts);
            }
        }
    }

    /**
     * One feed row for a single product. For type 4 it shows an author-style card; for other types
     * it shows a media pager with counters, like, share and, for type 5, price and a pay button.
     * It also acts as the playback target for autoplay.
     */
    public class MixedContentViewHolder extends NoOpViewHolder {

        DiscoverMediaAdapter mediaAdapter;
        TextView ownerNameText, contentNameText, subscribeButton, uploadTimeText, availableCountText;
        TextView priceText, viewCountText;
        TextView viewTypeText;
        ImageView ownerAvatar;
        ProgressBar avatarProgress;
        Product product;
        LinearLayout ownerInfoLayout;
        ImageButton shareButton, likeButton;
        DotsForRVControllerView mediaIndicator;
        ConstraintLayout rootLayout, mediaContainer;
        RecyclerView mediaRecycler;
        MarketButtonWithAnimation payButton;
        /**
         * Views that belong to the media layout; bindProduct hides all of them for type 4 and
         * shows all of them otherwise.
         */
        List<View> contentViews = new ArrayList<>();
        View authorsLayout;
        ImageView authorBackgroundImage;
        TextView authorsTitleText, authorsDescText;
        ImageButton shareAuthorButton, likeAuthorButton;
        View imageOverlay, lockedOverlay, lockedOverlayAuthor;
        TextView uploadTimeAuthorText;

        public MixedContentViewHolder(@NonNull View itemView) {
            super(itemView);
            ownerInfoLayout = itemView.findViewById(R.id.owner_info_ll);
            ownerAvatar = itemView.findViewById(R.id.img_owner_avatar);
            avatarProgress = itemView.findViewById(R.id.pb_avatar);
            ownerNameText = itemView.findViewById(R.id.tv_owner_name);
            subscribeButton = itemView.findViewById(R.id.btn_subscribe);
            mediaRecycler = itemView.findViewById(R.id.rv_media);
            mediaIndicator = itemView.findViewById(R.id.dots_view_for_media);
            mediaContainer = itemView.findViewById(R.id.rl_media);
            rootLayout = itemView.findViewById(R.id.cl_parent);
            contentNameText = itemView.findViewById(R.id.tv_content_name);
            shareButton = itemView.findViewById(R.id.btn_share);
            likeButton = itemView.findViewById(R.id.img_btn_like);
            availableCountText = itemView.findViewById(R.id.tv_number_of_available);
            viewTypeText = itemView.findViewById(R.id.tv_number_of_view_type);
            viewCountText = itemView.findViewById(R.id.tv_number_of_view);
            uploadTimeText = itemView.findViewById(R.id.upload_time_tv);
            priceText = itemView.findViewById(R.id.tv_product_price);
            payButton = itemView.findViewById(R.id.button_pay_make_offer);

            authorsLayout = itemView.findViewById(R.id.authors_cl);
            authorBackgroundImage = itemView.findViewById(R.id.author_back_image);
            authorsTitleText = itemView.findViewById(R.id.tv_authors_title);
            authorsDescText = itemView.findViewById(R.id.tv_authors_desc);
            shareAuthorButton = itemView.findViewById(R.id.btn_share_author);
            likeAuthorButton = itemView.findViewById(R.id.img_btn_like_author);
            uploadTimeAuthorText = itemView.findViewById(R.id.upload_time_tv_author);
            imageOverlay = itemView.findViewById(R.id.image_overlay);
            lockedOverlay = itemView.findViewById(R.id.locked_overlay);
            lockedOverlayAuthor = itemView.findViewById(R.id.locked_overlay_author);

            contentViews.add(mediaContainer);
            contentViews.add(itemView.findViewById(R.id.ll_views_likes));
            contentViews.add(contentNameText);
            contentViews.add(likeButton);
            contentViews.add(shareButton);
            contentViews.add(availableCountText);
            contentViews.add(payButton);

            // The PagerSnapHelper settles the horizontal media list on one page per swipe; that
            // page index is what mediaIndicator reports and startAutoPlay plays.
            mediaRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mediaRecycler);

            mediaAdapter = new DiscoverMediaAdapter(context, playerController);
            mediaRecycler.setAdapter(mediaAdapter);

            // Click handlers here and below check that a listener is set and that the holder has
            // been bound, so taps before the first bind are ignored.
            subscribeButton.setOnClickListener(view -> {
                if (productActionListener != null && product != null) {
                    productActionListener.onSubscribeClick(product.owner);
                }
            });
            ownerInfoLayout.setOnClickListener(view -> {
                if (productActionListener != null && product != null) {
                    productActionListener.onOwnerInfoClick(product.owner);
                }
            });

            // Shared by both like buttons. The owner's own product is only liked; other products
            // are liked first when needed and then open a ProductBottomSheet.
            View.OnClickListener likeClickListener = view -> {
                if (productActionListener != null && product != null) {
                    // Owner path: toggle the like and update the icons, with no sheet.
                    if (UserSession.isCurrentUserId(product.owner._id)) {
                        ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                            @Override
                            public void onSuccess() {
                                // Icons are taken from the session's liked set after the call
                                // rather than flipped locally. Type 5 uses thumb icons and every
                                // other type uses heart icons.
                                if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                    if (product.type == 5) {
                                        likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                        likeAuthorButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                    } else {
                                        likeButton.setImageResource(R.drawable.ic_heart_like_green);
                                        likeAuthorButton.setImageResource(R.drawable.ic_heart_like_green);
                                    }
                                } else {
                                    if (product.type == 5) {
                                        likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                        likeAuthorButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                    } else {
                                        likeButton.setImageResource(R.drawable.ic_heart_like);
                                        likeAuthorButton.setImageResource(R.drawable.ic_heart_like);
                                    }
                                }
                            }
                        });
                    } else {
                        // Non-owner path: the sheet is built now but shown only once the product
                        // is in the liked set.
                        ProductBottomSheet productSheet = new ProductBottomSheet(context, product, new ProductBottomSheet.ProductActionListener() {
                            @Override
                            public void onPrimaryAction(Product selectedProduct) {
                                // For type 5 this repeats the pay-button choice in bindProduct.
                                // Not negotiable leads to buy now; negotiable and already in the
                                // cart leads to view bag; otherwise it leads to an offer.
                                if (selectedProduct.type == 5) {
                                    if (!selectedProduct.isNegotiable) {
                                        purchaseListener.onBuyNow(selectedProduct);
                                    } else {
                                        if (CartManager.containsProduct(selectedProduct)) {
                                            purchaseListener.onViewBag();
                                        } else {
                                            purchaseListener.onOffer(selectedProduct);
                                        }
                                    }
                                } else {
                                    // Other types are forwarded to productActionListener with the
                                    // holder's own product, not the selectedProduct argument.
                                    productActionListener.onBuyProduct(product);
                                }
                            }

                            @Override
                            public void onSecondaryAction(Product selectedProduct) {
                                // The sheet's secondary action calls like again and refreshes both
                                // icons from the session state, keyed on the selected product's
                                // type.
                                ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                            if (selectedProduct.type == 5) {
                                                likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                                likeAuthorButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                            } else {
                                                likeButton.setImageResource(R.drawable.ic_heart_like_green);
                                                likeAuthorButton.setImageResource(R.drawable.ic_heart_like_green);
                                            }
                                        } else {
                                            if (selectedProduct.type == 5) {
                                                likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                                likeAuthorButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                            } else {
                                                likeButton.setImageResource(R.drawable.ic_heart_like);
                                                likeAuthorButton.setImageResource(R.drawable.ic_heart_like);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        // Already liked: open the sheet at once. Not yet liked: like first, then
                        // open the sheet only if the product is in the liked set after the call
                        // succeeds.
                        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                            productSheet.show();
                        } else {
                            ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                        if (product.type == 5) {
                                            likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                            likeAuthorButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                        } else {
                                            likeButton.setImageResource(R.drawable.ic_heart_like_green);
                                            likeAuthorButton.setImageResource(R.drawable.ic_heart_like_green);
                                        }
                                        productSheet.show();
                                    } else {
                                        if (product.type == 5) {
                                            likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                            likeAuthorButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                        } else {
                                            likeButton.setImageResource(R.drawable.ic_heart_like);
                                            likeAuthorButton.setImageResource(R.drawable.ic_heart_like);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            };
            // Both like buttons share the listener, and every branch updates both icons together.
            likeButton.setOnClickListener(likeClickListener);
            likeAuthorButton.setOnClickListener(likeClickListener);

            View.OnClickListener productShareClick = view -> {
                if (productActionListener != null && product != null) {
                    productActionListener.onShareProduct(product);
                }
            };
            shareAuthorButton.setOnClickListener(productShareClick);
            shareButton.setOnClickListener(productShareClick);

            // Taps on the media list or anywhere on the row open the product's media through
            // productActionListener.
            View.OnClickListener openMediaClick = view -> {
                if (productActionListener != null && product != null) {
                    productActionListener.onMediaClick(product);
                }
            };
            mediaRecycler.setOnClickListener(openMediaClick);
            itemView.setOnClickListener(openMediaClick);
            if (null != mediaAdapter) {
                mediaAdapter.setListener(new DiscoverMediaAdapter.MediaActionListener() {
                    @Override
                    public void onMediaOpened(ProductFileModel productFileModel) {
                        if (productActionListener != null && product != null) {
                            productActionListener.onMediaClick(product);
                        }
                    }

                    // Finds the requested file's index in product.file; the third file gives index
                    // 2. A file that is not in the list, with indexOf returning -1, starts
                    // nothing.
                    @Override
                    public void onPlayRequested(ProductFileModel productFileModel) {
                        int index = product.file.indexOf(productFileModel);
                        if (index != -1) {
                            playerController.playProductFile(product, index);
                        }
                    }
                });
            }
        }

        /**
         * Targets for the pay button, wired in bindProduct; all three go to purchaseListener,
         * which must be set before a tap.
         */
        private void onBuyNowClick(Product product, View view) {
            purchaseListener.onBuyNow(product);
        }

        private void onViewBagClick(View view) {
            purchaseListener.onViewBag();
        }

        private void onOfferClick(Product product, View view) {
            purchaseListener.onOffer(product);
        }

        /**
         * Binds in a fixed order: lock overlays, owner row, subscribe state and like icons, then
         * either the type 4 author card or the media layout. Because holders are recycled, each
         * branch sets every view it touches back to a known state.
         */
        @Override
        void bindProduct(Product product) {
            this.product = product;
            // Both overlays are set together so the lock shows on whichever layout is visible.
            if (LockedContentDialogs.isCommunityLocked(product)) {
                lockedOverlay.setVisibility(View.VISIBLE);
                lockedOverlayAuthor.setVisibility(View.VISIBLE);
            } else {
                lockedOverlay.setVisibility(View.GONE);
                lockedOverlayAuthor.setVisibility(View.GONE);
            }
            // Type 5 hides the owner row; other types show the owner name and load the avatar,
            // with a progress bar and a default-avatar placeholder.
            if (product.type == 5) {
                ownerInfoLayout.setVisibility(View.GONE);
            } else {
                ChatTitleBinder.bindOwnerName(product.owner, ownerNameText);
                avatarProgress.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserAvatarUrl(product.owner.avatar), ownerAvatar, false, avatarProgress, null, R.drawable.avatar_default);
                ownerInfoLayout.setVisibility(View.VISIBLE);
            }
            // Subscribed owners get orange text; otherwise the color comes from the theme
            // attribute green_dark_light.
            if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
                subscribeButton.setText(R.string.subscribed);
                subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.orange));
            } else {
                subscribeButton.setText(R.string.subscribe);
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.green_dark_light, typedValue, true);
                subscribeButton.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
            }
            // Heart icons set here are overwritten further down for type 5, which uses thumb icons
            // instead.
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                likeButton.setImageResource(R.drawable.ic_heart_like_green);
                likeAuthorButton.setImageResource(R.drawable.ic_heart_like_green);
            } else {
                TypedValue typedValue = new TypedValue();
                // The themed unliked icon is resolved from the context theme only when the context
                // is an Activity; otherwise the plain heart is used.
                if (context instanceof Activity) {
                    context.getTheme().resolveAttribute(R.attr.discoverVideoLikeDrawable, typedValue, true);
                    likeButton.setImageResource(typedValue.resourceId);
                    likeAuthorButton.setImageResource(typedValue.resourceId);
                } else {
                    likeButton.setImageResource(R.drawable.ic_heart_like);
                    likeAuthorButton.setImageResource(R.drawable.ic_heart_like);
                }
            }
            // Hidden by default on every bind; only the type 5 branch with more than one file
            // shows it again.
            mediaIndicator.setVisibility(View.GONE);

            // Type 4 swaps the media layout for the author card: title, plain-text description,
            // upload time and a background image.
            if (product.type == 4) {
                for (View v : contentViews) {
                    v.setVisibility(View.GONE);
                }
                authorsLayout.setVisibility(View.VISIBLE);
                authorsTitleText.setText(product.name);
                // The description is parsed as rich-text JSON. Non-empty paragraph texts are
                // joined with a blank line, so paragraphs "A", "" and "B" become "A\n\nB".
                try {
                    Gson parser = new Gson();
                    RichTextModels.RichTextModel richTextModel = parser.fromJson(product.description, RichTextModels.RichTextModel.class);
                    StringBuilder stringBuilder = new StringBuilder();
                    if (richTextModel != null) {
                        for (RichTextModels.RichTextParagraphModel paragraph : richTextModel.paragraphs) {
                            if (!TextUtils.isEmpty(paragraph.text)) {
                                if (stringBuilder.length() > 0) {
                                    stringBuilder.append("\n\n");
                                }
                                stringBuilder.append(paragraph.text);
                            }
                        }
                        authorsDescText.setText(stringBuilder.toString());
                    } else {
                        authorsDescText.setText("");
                    }
                } catch (Exception e) {
                    authorsDescText.setText("");
                }
                uploadTimeAuthorText.setText(AppUtils.formatLastSeen(product.created, context.getResources()));
                // The loop does not break, so the last file with fileType 0 wins; none found means
                // the placeholder path below.
                ProductFileModel imageFile = null;
                for (ProductFileModel fileModel : product.file) {
                    if (fileModel.fileType == 0) {
                        imageFile = fileModel;
                    }
                }
                // With a file, the thumbnail is loaded over a transparent background and the
                // overlay is shown. Without one, the product's placeholder sits on main_green and
                // the overlay is hidden.
                if (imageFile != null) {
                    ImageLoader.loadUrl(AppUtils.getProductThumbUrl(imageFile), authorBackgroundImage, false);
                    authorBackgroundImage.setBackgroundColor(Color.TRANSPARENT);
                    imageOverlay.setVisibility(View.VISIBLE);
                } else {
                    authorBackgroundImage.setImageResource(product.getPlaceholderResource());
                    authorBackgroundImage.setBackgroundColor(ContextCompat.getColor(context, R.color.main_green));
                    imageOverlay.setVisibility(View.GONE);
                }
            } else {
                // Non-author types restore the media layout. Price, item count and pay button
                // start hidden and only type 5 shows them again.
                for (View v : contentViews) {
                    v.setVisibility(View.VISIBLE);
                }
                authorsLayout.setVisibility(View.GONE);
                contentNameText.setText(product.name);
                availableCountText.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                viewTypeText.setText(context.getString(R.string.views));

                // Type 1 with at least one file sizes the media box from the first file's aspect
                // ratio. A ratio of 1.5 produces the string "H, 1.5:1", a 1.5 to 1 width-to-height
                // box.
                if (product.type == 1 && product.file.size() > 0) {
                    float aspectRatio = product.file.get(0).file.aspectRatio;
                    ConstraintSet set = new ConstraintSet();
                    set.clone(rootLayout);
                    set.setDimensionRatio(mediaContainer.getId(), "H, " + aspectRatio + ":1");
                    set.applyTo(rootLayout);
                    // The tag marks that this recycled holder carries a non-square ratio, so a
                    // later bind knows it has to restore 1:1.
                    mediaContainer.setTag(aspectRatio);
                } else {
                    // Only holders tagged by the type 1 branch are reset to 1:1, which skips the
                    // ConstraintSet work for rows already square.
                    if (mediaContainer.getTag() != null) {
                        mediaContainer.setTag(null);
                        ConstraintSet set = new ConstraintSet();
                        set.clone(rootLayout);
                        set.setDimensionRatio(mediaContainer.getId(), "H, 1:1");
                        set.applyTo(rootLayout);
                    }
                }

                if (product.type == 5) {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(product.getFormattedPrice(false));
                    availableCountText.setVisibility(View.VISIBLE);
                    // One item gives "1 " plus the item_available string, and seven give "7 " plus
                    // items_available; the number is formatted with the device locale.
                    availableCountText.setText(String.format(Locale.getDefault(), "%d %s", product.itemCount, product.itemCount == 1 ? context.getString(R.string.item_available) : context.getString(R.string.items_available)));
                    payButton.setVisibility(View.VISIBLE);
                    // The label and click target are replaced on each bind so the button always
                    // acts on the product bound now. The cart is checked at bind time, not at tap
                    // time.
                    if (!product.isNegotiable) {
                        payButton.setText(R.string.buy_now);
                        payButton.setOnClickListener(view -> onBuyNowClick(product, view));

                    } else {
                        if (CartManager.containsProduct(product)) {
                            payButton.setText(R.string.view_bag);
                            payButton.setOnClickListener(this::onViewBagClick);
                        } else {
                            payButton.setText(R.string.offer);
                            payButton.setOnClickListener(view -> onOfferClick(product, view));
                        }
                    }
                    if (product.file != null && product.file.size() > 1) {
                        mediaIndicator.setVisibility(View.VISIBLE);
                    } else {
                        mediaIndicator.setVisibility(View.GONE);
                    }
                    if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                        likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                        likeAuthorButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                    } else {
                        likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                        likeAuthorButton.setImageResource(R.drawable.ic_thumb_up_24px);
                    }
                } else if (product.type == 3) {
                    // Type 3 labels the counter with the listens string instead of views; all
                    // other types keep views.
                    viewTypeText.setText(context.getString(R.string.listens));
                }

                viewCountText.setText(AppUtils.formatCompactNumber(product.numberOfViews));
                uploadTimeText.setText(AppUtils.formatLastSeen(product.created, context.getResources()));
                // The media pager gets the file list and the product before the dots are attached,
                // so the indicator sees the new page count.
                mediaAdapter.setData(product.file);
                mediaAdapter.setProduct(product);
                if (mediaIndicator.getVisibility() == View.VISIBLE)
                    mediaIndicator.attachRecyclerView(mediaRecycler);
            }
        }

        /**
         * Only types 1 and 5 whose first file is a video are candidates; autoPlayVisibleVideo
         * checks this before calling startAutoPlay.
         */
        @Override
        boolean canAutoPlay() {
            return (product.type == 1 || product.type == 5) && product.isFirstFileVideo();
        }

        /**
         * Pauses through this row's media adapter; pauseVideoInParent uses it on the row recorded
         * in currentVideoHolder.
         */
        public void pauseVideo() {
            mediaAdapter.pausePlayback();
        }

        /**
         * Starts the shared player on this row's current media page, provided autoplay is enabled
         * and the content is not community locked.
         */
        public void startAutoPlay(MixedContentViewHolder currentVideoHolder) {
            // Skips restarting when this row already owns playback and the player is playing, so
            // settling on the same row again does not restart the video.
            if (ForYouAdapter.this.currentVideoHolder == currentVideoHolder && playerController.getPlayer().isPlaying()) return;
            if (LockedContentDialogs.isCommunityLocked(currentVideoHolder.product)) return;
            // The "DISCOVER_AUTOPLAY" preference must equal 1; the screen-on flag is added to the
            // Activity window only when playback is attempted.
            if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // The dots view's current page is used as the adapter position in the media list;
                // if that page's holder is not laid out, the lookup returns null and nothing
                // plays.
                int mediaFilePosition = mediaIndicator.getCurrentPage();
                DiscoverMediaAdapter.MediaViewHolder viewHolder = (DiscoverMediaAdapter.MediaViewHolder) mediaRecycler.findViewHolderForAdapterPosition(mediaFilePosition);
                if (viewHolder != null) {
                    // The player view is attached before the file is loaded and played. The row
                    // and its media holder are then recorded so that pause, seek and progress
                    // updates reach the right views.
                    playerController.setPlayerView(viewHolder.playerView);
                    playerController.playProductFile(currentVideoHolder.product, mediaFilePosition);
                    playerController.play();
                    mediaAdapter.setCurrentHolder(viewHolder);
                    ForYouAdapter.this.currentVideoHolder = currentVideoHolder;
                    viewHolder.restartProgressUpdates();
                }
            }
        }
    }

    /**
     * Shows up to four editor-choice products in fixed grid slots. Each slot inflates
     * item_profile_content_grid into its own FrameLayout.
     */
    public class EditorChoiceViewHolder extends NoOpViewHolder {

        View firstItemView, secondItemView, thirdItemView, fourthItemView;

        public EditorChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            if (!hasCustomBackground) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.highlight_color_blue));
            }
            FrameLayout firstItemParent = itemView.findViewById(R.id.first_item_parent);
            FrameLayout secondItemParent = itemView.findViewById(R.id.second_item_parent);
            FrameLayout thirdItemParent = itemView.findViewById(R.id.third_item_parent);
            FrameLayout fourthItemParent = itemView.findViewById(R.id.fourth_item_parent);
            // With attachToRoot set to true, inflate returns the root passed in, so these four
            // fields hold the FrameLayout parents, and click listeners and findViewById lookups
            // work on those.
            firstItemView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_profile_content_grid, firstItemParent, true);
            secondItemView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_profile_content_grid, secondItemParent, true);
            thirdItemView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_profile_content_grid, thirdItemParent, true);
            fourthItemView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_profile_content_grid, fourthItemParent, true);

            // Field initializers of this inner class run before the constructor body, so
            // itemClickListener is already set here.
            firstItemView.setOnClickListener(itemClickListener);
            secondItemView.setOnClickListener(itemClickListener);
            thirdItemView.setOnClickListener(itemClickListener);
            fourthItemView.setOnClickListener(itemClickListener);
        }

        /**
         * Maps the tapped slot to index 0 to 3 and checks the list size first. A tap on an empty
         * slot, such as the fourth slot with only two products, does nothing.
         */
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Product goToProduct = null;
                if (v.equals(firstItemView)) {
                    if (editorChoiceProducts.size() > 0) {
                        goToProduct = editorChoiceProducts.get(0);
                    }
                } else if (v.equals(secondItemView)) {
                    if (editorChoiceProducts.size() > 1) {
                        goToProduct = editorChoiceProducts.get(1);
                    }
                } else if (v.equals(thirdItemView)) {
                    if (editorChoiceProducts.size() > 2) {
                        goToProduct = editorChoiceProducts.get(2);
                    }
                } else if (v.equals(fourthItemView)) {
                    if (editorChoiceProducts.size() > 3) {
                        goToProduct = editorChoiceProducts.get(3);
                    }
                }
                if (null != goToProduct) {
                    if (purchaseListener != null) {
                        purchaseListener.onGridItemClick(goToProduct);
                    }
                }
            }
        };

        /**
         * Fills one grid slot. A null product draws an empty placeholder. Otherwise it shows the
         * price for type 5, the lock overlay, a chosen thumbnail or the placeholder image, and the
         * name in bold.
         */
        private void bindGridItem(View itemView, Product product) {
            TextView contentName = itemView.findViewById(R.id.tv_product_name);
            TextView contentPrice = itemView.findViewById(R.id.tv_product_price);
            View deleteButton = itemView.findViewById(R.id.iv_delete);
            LinearLayout lockedOverlay = itemView.findViewById(R.id.locked_overlay);
            ImageView contentImage = itemView.findViewById(R.id.img_product_media);
            ProgressBar imageProgress = itemView.findViewById(R.id.pb_product_media);
            View emptyImageFakeView = itemView.findViewById(R.id.empty_fake_view);
            View emptyImageProgressFakeView = itemView.findViewById(R.id.empty_fake_view_2);
            // The second fake view covers the image area until loading finishes or fails, or until
            // a placeholder is shown instead.
            emptyImageProgressFakeView.setVisibility(View.VISIBLE);
            // Empty slot: hides image, price, progress, delete button and lock, and shows a fake
            // bar in place of the name.
            if (product == null) {
                contentName.setText(" ");
                contentPrice.setVisibility(View.GONE);
                imageProgress.setVisibility(View.GONE);
                contentImage.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.GONE);
                lockedOverlay.setVisibility(View.GONE);

                emptyImageFakeView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = emptyImageFakeView.getLayoutParams();
                // The fake bar gets a random width between 50 and 130 dp, picked again on every
                // bind.
                int minsize = AppUtils.dpToPx(50);
                int maxsize = AppUtils.dpToPx(130);
                int random = AppUtils.randomInRange(minsize, maxsize);
                params.width = random;
                return;
            }
            contentImage.setVisibility(View.VISIBLE);
            emptyImageFakeView.setVisibility(View.GONE);
            imageProgress.setVisibility(View.VISIBLE);

            if (product.type == 5) {
                contentPrice.setVisibility(View.VISIBLE);
                contentPrice.setText(product.getFormattedPrice(false));
            } else {
                contentPrice.setVisibility(View.GONE);
            }
            deleteButton.setVisibility(View.GONE);

            if (LockedContentDialogs.isCommunityLocked(product)) {
                lockedOverlay.setVisibility(View.VISIBLE);
            } else {
                lockedOverlay.setVisibility(View.GONE);
            }

            // Thumbnail choice: types 1 and 2 take the last file with fileType 1, type 5 takes the
            // first file, and all other types take the last file with fileType 0.
            if (product.file != null && product.file.size() > 0) {
                ProductFileModel imageFile = null;
                if (product.type == 1 || product.type == 2) {
                    for (ProductFileModel f : product.file) {
                        if (f.fileType == 1) imageFile = f;
                    }
                } else if (product.type == 5) {
                    imageFile = product.file.get(0);
                } else {
                    for (ProductFileModel f : product.file) {
                        if (f.fileType == 0) imageFile = f;
                    }
                }
                if (null != imageFile) {
                    // Both callbacks hide the fake cover view. Returning false lets Glide go on
                    // and set the result or the error placeholder on the target.
                    ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(imageFile), contentImage, false, imageProgress, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            emptyImageProgressFakeView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            emptyImageProgressFakeView.setVisibility(View.GONE);
                            return false;
                        }

                    }, product.getPlaceholderResource());
                } else {
                    // No usable file means no network load: the progress bar and cover are hidden
                    // and only the placeholder resource is drawn.
                    imageProgress.setVisibility(View.GONE);
                    Glide.with(contentImage).load(product.getPlaceholderResource()).into(contentImage);
                    emptyImageProgressFakeView.setVisibility(View.GONE);
                }
            } else {
                imageProgress.setVisibility(View.GONE);
                Glide.with(contentImage).load(product.getPlaceholderResource()).into(contentImage);
                emptyImageProgressFakeView.setVisibility(View.GONE);
            }
            contentName.setText(product.name);
            contentName.setTypeface(null, Typeface.BOLD);
        }

        /**
         * Fills slots from the fourth back to the first, binding null where the list is short.
         * With two products, slots three and four become placeholders.
         */
        @Override
        void bindEditorChoices() {
            if (editorChoiceProducts.size() > 3) {
                bindGridItem(fourthItemView, editorChoiceProducts.get(3));
            } else {
                bindGridItem(fourthItemView, null);
            }
            if (editorChoiceProducts.size() > 2) {
                bindGridItem(thirdItemView, editorChoiceProducts.get(2));
            } else {
                bindGridItem(thirdItemView, null);
            }
            if (editorChoiceProducts.size() > 1) {
                bindGridItem(secondItemView, editorChoiceProducts.get(1));
            } else {
                bindGridItem(secondItemView, null);
            }
            if (editorChoiceProducts.size() > 0) {
                bindGridItem(firstItemView, editorChoiceProducts.get(0));
            } else {
                bindGridItem(firstItemView, null);
            }
        }
    }

    /**
     * Holds the horizontal expo stories row and publishes its inner RecyclerView in expoRecycler.
     */
    public class ExpoViewHolder extends NoOpViewHolder {

        StoriesAdapter expoAdapter;

        public ExpoViewHolder(@NonNull View itemView) {
            super(itemView);
            expoRecycler = itemView.findViewById(R.id.rv_expo_inside);
            expoRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            expoRecycler.addItemDecoration(expoDecoration);
            // The adapter is made with an empty list and the expo listener, and set to its
            // infinite mode before any items are loaded.
            expoAdapter = new StoriesAdapter(new ArrayList<>(), expoListener, context);
            expoAdapter.infinite = true;
            if (expoProducts != null) {
                expoAdapter.setItems(expoProducts);
            }
            expoRecycler.setAdapter(expoAdapter);

            // The expo scroll listener is attached once, at creation, so setExpoScrollListener
            // must come before this row is built.
            if (expoScrollListener != null) {
                expoRecycler.addOnScrollListener(expoScrollListener);
            }
        }

        /**
         * Items are loaded only while the inner adapter is empty. Later batches arrive through
         * addExpoProducts, so rebinding does not duplicate them.
         */
        @Override
        void refreshExpo() {

            if (expoProducts != null && expoAdapter.getItemCount() == 0) {
                expoAdapter.setItems(expoProducts);
            }
        }
    }

    /**
     * Holds the horizontal creators row; it takes creatorListener at creation and publishes its
     * RecyclerView in creatorsRecycler.
     */
    public class CreatorsViewHolder extends NoOpViewHolder {

        BestCreatorsAdapter creatorsAdapter;

        public CreatorsViewHolder(@NonNull View itemView) {
            super(itemView);
            if (!hasCustomBackground) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.green_light));
            }
            creatorsRecycler = itemView.findViewById(R.id.rv_creators_inside);
            creatorsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            creatorsRecycler.addItemDecoration(creatorsDecoration);
            creatorsAdapter = new BestCreatorsAdapter(context);
            creatorsAdapter.setUserClickListener(creatorListener);
            if (creatorUsers != null) {
                creatorsAdapter.removeData();
                creatorsAdapter.addData(creatorUsers);
            }
            creatorsRecycler.setAdapter(creatorsAdapter);

            if (creatorsScrollListener != null) {
                creatorsRecycler.addOnScrollListener(creatorsScrollListener);
            }
        }

        /**
         * Like refreshExpo, it fills only an empty adapter; addCreators delivers later users
         * directly.
         */
        @Override
        void refreshCreators() {
            if (creatorUsers != null && creatorsAdapter.getItemCount() == 0) {
                creatorsAdapter.removeData();
                creatorsAdapter.setData(creatorUsers);
            }
        }
    }

    /**
     * Used for every title row at positions 0, 2, 4, 6 and 8.
     */
    public class SectionTitleViewHolder extends NoOpViewHolder {
        TextView titleText;

        public SectionTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_tv);
        }

        /**
         * Each branch sets background and padding explicitly, because a recycled title holder may
         * carry values from another position.
         */
        @Override
        void bindTitle(int position) {

            // Titles 2, 4 and 6 take the color of the row below them, blue for editor choice,
            // green for creators and pink for popular, so title and row form one band unless
            // hasCustomBackground is set.
            if (position == 2) {
                if (!hasCustomBackground) {
                    titleText.setBackgroundColor(ContextCompat.getColor(context, R.color.highlight_color_blue));
                    ((View) titleText.getParent()).setPadding(0, AppUtils.dpToPx(16), 0, 0);
                } else {
                    ((View) titleText.getParent()).setPadding(0, AppUtils.dpToPx(0), 0, 0);
                }
                titleText.setPadding(titleText.getPaddingLeft(), AppUtils.dpToPx(24), titleText.getPaddingRight(), AppUtils.dpToPx(8));
            } else if (position == 4) {
                if (!hasCustomBackground) {
                    titleText.setBackgroundColor(ContextCompat.getColor(context, R.color.green_light));
                    ((View) titleText.getParent()).setPadding(0, AppUtils.dpToPx(30), 0, 0);
                } else {
                    ((View) titleText.getParent()).setPadding(0, AppUtils.dpToPx(0), 0, 0);
                }
                titleText.setPadding(titleText.getPaddingLeft(), AppUtils.dpToPx(16), titleText.getPaddingRight(), AppUtils.dpToPx(16));
            } else if (position == 6) {
                if (!hasCustomBackground) {
                    titleText.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_color));
                    ((View) titleText.getParent()).setPadding(0, AppUtils.dpToPx(30), 0, 0);
                } else {
                    ((View) titleText.getParent()).setPadding(0, AppUtils.dpToPx(0), 0, 0);
                }
                titleText.setPadding(titleText.getPaddingLeft(), AppUtils.dpToPx(24), titleText.getPaddingRight(), AppUtils.dpToPx(8));
            } else {
                titleText.setBackgroundColor(Color.TRANSPARENT);
                ((View) titleText.getParent()).setPadding(0, AppUtils.dpToPx(0), 0, 0);
                titleText.setPadding(titleText.getPaddingLeft(), AppUtils.dpToPx(16), titleText.getPaddingRight(), AppUtils.dpToPx(16));
            }
            // Position 8 falls to the else branch and shows the best-pick title above the
            // mix-content rows.
            String title;
            if (position == 0) {
                title = context.getString(R.string.expo_for_you);
            } else if (position == 2) {
                title = context.getString(R.string.editor_choice);
            } else if (position == 4) {
                title = context.getString(R.string.best_creators);
            } else if (position == 6) {
                title = context.getString(R.string.popular);
            } else {
                title = context.getString(R.string.best_pick_for_you);
            }
            titleText.setText(title);
        }
    }

    /**
     * Read only when the expo row is created; call it before the adapter is attached to its list.
     */
    public void setExpoListener(StoriesAdapter.StoriesCallback expoListener) {
        this.expoListener = expoListener;
    }

    /**
     * Read only in the CreatorsViewHolder constructor.
     */
    public void setCreatorsScrollListener(RecyclerView.OnScrollListener creatorsScrollListener) {
        this.creatorsScrollListener = creatorsScrollListener;
    }

    /**
     * Read only in the ExpoViewHolder constructor.
     */
    public void setExpoScrollListener(RecyclerView.OnScrollListener expoScrollListener) {
        this.expoScrollListener = expoScrollListener;
    }

    /**
     * Every popular card gets 4 dp on each side and 24 dp below. The first card gets 24 dp on the
     * left; otherwise the last card gets 24 dp on the right. A lone card is first, so it keeps 4
     * dp on the right.
     */
    private final RecyclerView.ItemDecoration popularDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);
            int offset = AppUtils.dpToPx(4);
            int biggerOffset = AppUtils.dpToPx(24);
            outRect.top = 0;
            outRect.bottom = biggerOffset;
            outRect.left = offset;
            outRect.right = offset;
            if (itemPosition == 0) outRect.left = AppUtils.dpToPx(24);
            else if (itemPosition == popularProducts.size() - 1)
                outRect.right = AppUtils.dpToPx(24);
        }
    };

    /**
     * Only the first expo item gets an offset, 16 dp on the left; every other item keeps the
     * offsets from super.
     */
    private final RecyclerView.ItemDecoration expoDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);
            int offset = AppUtils.dpToPx(16);
            if (itemPosition == 0) outRect.left = offset;
        }
    };

    /**
     * Creator items get 20 dp on each side, with 30 dp on the left for the first and 30 dp on the
     * right for the last, using the same else-if rule as the popular row.
     */
    private final RecyclerView.ItemDecoration creatorsDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);
            int offset = AppUtils.dpToPx(20);
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = offset;
            outRect.right = offset;
            if (itemPosition == 0) outRect.left = AppUtils.dpToPx(30);
            else if (itemPosition == creatorUsers.size() - 1)
                outRect.right = AppUtils.dpToPx(30);
        }
    };

    /**
     * Gives every bind hook an empty body so each concrete holder overrides only the hook its row
     * uses. canAutoPlay defaults to false, so only mix-content rows can start video.
     */
    static abstract class NoOpViewHolder extends BaseForYouViewHolder {

        public NoOpViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        void refreshCreators() {
        }

        @Override
        void bindEditorChoices() {
        }

        @Override
        void refreshExpo() {
        }

        @Override
        void refreshPopular() {
        }

        @Override
        void bindProduct(Product product) {
        }

        @Override
        void bindTitle(int position) {
        }

        @Override
        boolean canAutoPlay() {
            return false;
        }
    }

    /**
     * The full set of bind hooks onBindViewHolder may call, one for each row kind, plus the
     * autoplay check.
     */
    static abstract class BaseForYouViewHolder extends RecyclerView.ViewHolder {

        public BaseForYouViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void refreshCreators();

        abstract void bindEditorChoices();

        abstract void refreshExpo();

        abstract void refreshPopular();

        abstract void bindProduct(Product product);

        abstract void bindTitle(int position);

        abstract boolean canAutoPlay();
    }

    /**
     * Used at click time by mix-content and editor-choice rows, but copied into the popular grid
     * only when that row is created.
     */
    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /**
     * Purchase and navigation callbacks for type 5 pay actions and editor-choice grid taps.
     */
    public interface PurchaseListener {
        void onBuyNow(Product product);

        void onOffer(Product product);

        void onViewBag();

        void onGridItemClick(Product product);
    }

    /**
     * Read only when the creators row is created.
     */
    public void setCreatorListener(CreatorListener listener) {
        this.creatorListener = listener;
    }

    public interface CreatorListener {
        void onCreatorClick(UserModel user);
    }

    /**
     * Appends, then rebinds position 3 so bindEditorChoices redraws all four slots; products
     * beyond the first four are kept but never shown.
     */
    public void addEditorChoices(List<Product> products) {
        if (null == editorChoiceProducts) {
            editorChoiceProducts = new ArrayList<>();
        }
        editorChoiceProducts.addAll(products);
        notifyItemChanged(3);
    }

    /**
     * Appends to the stored list and, if the popular row exists, reloads its adapter with the full
     * list.
     */
    public void addPopularProducts(List<Product> products) {
        if (null == popularProducts) {
            popularProducts = new ArrayList<>();
        }
        popularProducts.addAll(products);
        if (popularRecycler != null) {
            ((ProductGridAdapter) popularRecycler.getAdapter()).removeData();
            ((ProductGridAdapter) popularRecycler.getAdapter()).addData(popularProducts);
            notifyItemChanged(5);
        }
    }

    public void addMixContent(List<Product> products) {
        if (null == mixContentProducts) {
            mixContentProducts = new ArrayList<>();
        }
        // The first products bring the "best pick" title at position 8 with them.
        int inserted = getItemCount();
        mixContentProducts.addAll(products);
        // Starting from an empty list, getItemCount is 8; after adding three products it is 12, so
        // the range 8 to 11 is inserted. Later batches start at the old count and add exactly
        // their own size.
        notifyItemRangeInserted(inserted, getItemCount() - inserted);
    }

    /**
     * The stored list receives every user; an existing creators row receives only this batch,
     * because its adapter already holds the earlier ones.
     */
    public void addCreators(List<UserModel> users) {
        if (null == creatorUsers) {
            creatorUsers = new ArrayList<>();
        }
        creatorUsers.addAll(users);
        if (creatorsRecycler != null) {
            ((BestCreatorsAdapter) creatorsRecycler.getAdapter()).addData(users);
        }
    }

    /**
     * The parameter shadows the field. this.expoProducts is the stored list, and the bare name is
     * only the new batch pushed into an existing row.
     */
    public void addExpoProducts(List<Product> expoProducts) {
        if (null == this.expoProducts) {
            this.expoProducts = new ArrayList<>();
        }
        this.expoProducts.addAll(expoProducts);
        if (expoRecycler != null) {
            ((StoriesAdapter) expoRecycler.getAdapter()).addItems(expoProducts);
        }
    }

    /**
     * Only the stored list is emptied; the inner adapter and the outer rows are not updated by
     * this method.
     */
    public void clearCreators() {
        if (null == creatorUsers) return;
        creatorUsers.clear();
    }

    /**
     * After this, getItemCount falls back to 8; no notify call is made in this method.
     */
    public void clearMixContent() {
        if (null == mixContentProducts) return;
        mixContentProducts.clear();
    }

    /**
     * Only the stored list is emptied; items already in the expo adapter remain.
     */
    public void clearExpoProducts() {
        if (null == expoProducts) return;
        expoProducts.clear();
    }

    /**
     * Read at click time, so it can be set after rows exist.
     */
    public void setProductListener(ProductActionListener listener) {
        this.productActionListener = listener;
    }

    /**
     * Product-level callbacks from mix-content rows: buy, share, owner info, media open and
     * subscribe.
     */
    public interface ProductActionListener {
        void onBuyProduct(Product product);

        void onShareProduct(Product product);

        void onOwnerInfoClick(ProductOwner owner);

        void onMediaClick(Product product);

        void onSubscribeClick(ProductOwner owner);
    }

    /**
     * Returns the adapter position in start to end whose item shows the tallest on-screen part, or
     * -1 when none has a holder. If positions 9, 10 and 11 show 120, 600 and 300 px, it returns
     * 10; on a tie the earlier position wins, because only a strictly larger height replaces the
     * best.
     */
    private int findMostVisiblePosition(RecyclerView recyclerView, int start, int end) {
        int maxVisibleHeight = 0;
        int mostVisiblePosition = -1;
        for (int i = start; i <= end; i++) {
            BaseForYouViewHolder holder = (BaseForYouViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                Rect itemRect = new Rect();
                holder.itemView.getGlobalVisibleRect(itemRect);
                int visibleHeight = itemRect.bottom - itemRect.top;
                if (visibleHeight > maxVisibleHeight) {
                    maxVisibleHeight = visibleHeight;
                    mostVisiblePosition = i;
                }
            }
        }
        return mostVisiblePosition;
    }

    /**
     * Only mix-content rows can play; the row passes itself as the target for startAutoPlay.
     */
    private void playVideoInParent(BaseForYouViewHolder mostVisibleHolder) {
        Log.d("PlayerViewModel", "Play video in parent adapter");
        if (mostVisibleHolder instanceof MixedContentViewHolder) {
            ((MixedContentViewHolder) mostVisibleHolder).startAutoPlay((MixedContentViewHolder) mostVisibleHolder);
        }
    }

    /**
     * Runs when scrolling settles and autoplay is enabled. It finds the most visible row, pauses
     * current playback if that row changed, then starts it if canAutoPlay allows.
     */
    public void autoPlayVisibleVideo() {
        if (attachedRecycler != null) {
            int autoplay = FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY");
            if (autoplay == 1) {
                int firstVisibleItem = ((LinearLayoutManager) attachedRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisibleItem = ((LinearLayoutManager) attachedRecycler.getLayoutManager()).findLastVisibleItemPosition();
                int mostVisibleIndex = findMostVisiblePosition(attachedRecycler, firstVisibleItem, lastVisibleItem);
                BaseForYouViewHolder mostVisibleHolder = (BaseForYouViewHolder) attachedRecycler.findViewHolderForAdapterPosition(mostVisibleIndex);
                // The pause comes first, so the previous video stops even when the new most
                // visible row is a title or carousel that cannot play.
                if (mostVisibleHolder != null && mostVisibleHolder != currentVideoHolder) {
                    pauseVideoInParent();
                }
                if (mostVisibleHolder != null && mostVisibleHolder.canAutoPlay()) {
                    playVideoInParent(mostVisibleHolder);
                }
            }
        }
    }

    /**
     * Forwards a playback position to the media adapter of the row that currently owns playback;
     * nothing happens when no row has started video.
     */
    public void seekVideo(int playbackPosition) {
        if (currentVideoHolder != null) {
            if (currentVideoHolder.mediaAdapter != null) {
                currentVideoHolder.mediaAdapter.onPlaybackStateChanged(playbackPosition);
            }
        }
    }

    /**
     * Pauses only the row recorded in currentVideoHolder; the field itself is kept.
     */
    public void pauseVideoInParent() {
        Log.d("PlayerViewModel", "Pause video in parent adapter");
        if (currentVideoHolder != null) {
            currentVideoHolder.pauseVideo();
        }
    }

    /**
     * Resumes the expo row's remembered story scroller. If none is remembered, it takes the first
     * completely visible holder, treats it as a StoriesScroller, remembers it and plays it.
     */
    public void playExpoVideo() {
        if (expoRecycler != null) {
            StoriesAdapter adapter = (StoriesAdapter) expoRecycler.getAdapter();
            if (adapter != null) {
                if (adapter.scroller != null) {
                    adapter.scroller.play();
                } else {
                    int firstVisibleItem = ((LinearLayoutManager) expoRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    StoriesAdapter.StoriesScroller visibleScroller = (StoriesAdapter.StoriesScroller) expoRecycler.findViewHolderForAdapterPosition(firstVisibleItem);
                    if (visibleScroller != null) {
                        adapter.scroller = visibleScroller;
                        visibleScroller.play();
                    }
                }
            }
        }
    }

    /**
     * Reads the "IS_VIDEO_MUTE" preference on each call and sets the shared player's volume to 0
     * or 1.
     */
    public void applyMuteSetting() {
        if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
            playerController.getPlayer().setVolume(0);
        } else {
            playerController.getPlayer().setVolume(1);
        }
    }

    /**
     * Stops only the scroller the expo adapter remembers; nothing happens if no scroller has been
     * set yet.
     */
    public void stopExpoVideo() {
        if (expoRecycler != null) {
            StoriesAdapter adapter = (StoriesAdapter) expoRecycler.getAdapter();
            if (adapter != null) {
                if (adapter.scroller != null) {
                    adapter.scroller.stop();
                }
            }
        }
    }
}
