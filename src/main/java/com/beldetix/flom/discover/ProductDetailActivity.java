/*
 * Shows one product in detail, with media, text, price, owner, rating, address and travel times,
 * plus actions to buy, offer, chat, like, subscribe, edit or delete. The product either arrives
 * whole in the intent or is fetched by an id taken from an extra or a deep link; either way
 * bindViews must run before bindProduct fills the views. Binding chains two requests, similar
 * products and then the owner's content, to build the lower tabs. Preferences keep flags and a
 * chat draft across registration so that bindProduct can resume a pending payment, offer or chat.
 */
package com.beldetix.flom.discover;

import retrofit2.Call;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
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
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.LocationResult;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.MediaPreviewActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.commons.WebViewActivity;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetTravelDurationsResponse;
import com.beldetix.flom.networking.models.GetUserContentResponse;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductInfoResponse;
import com.beldetix.flom.networking.models.Review;
import com.beldetix.flom.networking.models.SimilarProductsResponse;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.SimilarProductsPostModel;
import com.beldetix.flom.payment.CartManager;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.profile.AudioPlayerActivity;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.views.DiscoverOptionsButton;
import com.beldetix.flom.views.FeedbackView;
import com.beldetix.flom.views.MarketButtonWithAnimation;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.chat.ProductBottomSheet;
import app.discover3.DiscoverMediaPagerAdapter;
import app.discover3.ProductTabsAdapter;
import app.product.ProductAdder;
import app.session.UserSession;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;
import app.util.ProductOfferUtils;

import location.LocationFinder;
import location.LocationCallback;

import me.relex.circleindicator.CircleIndicator;

import kotlin.Unit;

public class ProductDetailActivity extends BaseActivity implements FeedbackView.FeedbackListener, LocationCallback {

    /**
     * When true, bindProduct ends by moving the comments view up under the media area; set from
     * the COMMENTS_VISIBLE extra.
     */
    private boolean showComments = false;

    /**
     * Whether the signed-in user owns the product; set in bindProduct and read later by
     * setupQuantity and onRefresh to decide which buttons to show.
     */
    private boolean isOwner;

    /**
     * The product being shown; null until the intent supplies it or loadProductById returns, so
     * code reached before then must not depend on it.
     */
    private Product product;
    /**
     * Server id of the product, taken from the product, an intent extra or a deep link; used for
     * analytics, similar products and the saved return state.
     */
    private String productId;

    private ConstraintLayout rootLayout;
    private ViewPager2 suggestedPager;
    private TabLayout tabLayout;
    private ImageButton backButton;
    private ImageView defaultImage;
    private ViewPager viewPager;
    private CircleIndicator pageIndicator;
    private MarketButtonWithAnimation bagButton;
    private Button deleteButton;
    private ProgressBar loadingProgress;
    private FeedbackView feedbackView;
    private TextView nameText;
    private TextView viewsDateText;
    private TextView descriptionText;
    private TextView tagsText;
    private TextView expandDescriptionText;
    private RoundedImageView ownerAvatar;
    private ProgressBar avatarProgress;
    private TextView ownerNameText;
    private TextView priceText;
    private ImageView chatButton;
    private DiscoverOptionsButton ratingButton;
    private DiscoverOptionsButton flagButton;
    private DiscoverOptionsButton shareButton;
    private TextView addressText;
    private LinearLayout ratingLayout;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView ratingCountText;

    private TextView itemCountText;

    /**
     * Geocoder result for the product's coordinates; at most one entry is requested.
     */
    private List<Address> addresses;

    private LinearLayout quantityLayout;
    private ImageButton decreaseButton;
    private ImageButton increaseButton;
    private TextView quantityText;

    private TextView subscribeText;

    private DiscoverOptionsButton likeButton;

    /**
     * Feeds the media ViewPager; created in onCreate with whatever product is known at that point,
     * and given the product's files in bindProduct.
     */
    private DiscoverMediaPagerAdapter pagerAdapter;

    /**
     * Units to buy, from 1 up to the product's item count; reset to 1 by setupQuantity and passed
     * to the cart or the buy-now flow.
     */
    private int quantity = 1;

    private TextView carDistanceText;
    private TextView bikeDistanceText;
    private TextView walkDistanceText;

    /**
     * Created in onCreate before bindProduct, which needs it to turn coordinates into an address.
     */
    private Geocoder geocoder;

    /**
     * Delivers the device location to onLocationChanged when a location permission is granted.
     */
    private LocationFinder locationHelper;

    private void openLink(String link) {
        WebViewActivity.openUrl(ProductDetailActivity.this, link);
    }

    /**
     * Records in preferences that the user should come back to this product, before a registration
     * dialog takes them away.
     */
    private void saveDetailState() {
        FlomApplication.getPreferences().setString("RETURN_PLACE", "PRODUCT_DETAIL");
        FlomApplication.getPreferences().setString("PRODUCT_DETAIL_ID", productId);
    }

    /**
     * Fills every view from the product and wires the click listeners. It needs bindViews to have
     * run and the geocoder to exist, and it is called from onCreate or from the product-by-id
     * response. Near its end it resumes actions left pending in preferences and starts the
     * similar-products request.
     */
    private void bindProduct(@NonNull final Product product) {
        // Hides the spinner shown while the product loads, and keeps the bound product for later
        // handlers.
        loadingProgress.setVisibility(View.GONE);
        this.product = product;

        nameText.setText(product.name);

        //setup data, views
        viewsDateText.setText(getString(R.string.x_views_date,
                AppUtils.formatCompactNumber(product.numberOfViews),
                AppUtils.formatLastSeen(product.created, getResources())));

        // A negative count hides the line; zero or more picks the plural form that matches the
        // count.
        if (product.itemCount >= 0) {
            itemCountText.setText(getResources().getQuantityString(R.plurals.numberOfProductAvailable, product.itemCount, product.itemCount));
        } else {
            itemCountText.setVisibility(View.GONE);
        }

        final TextFormatter formatter = TextFormatter.INSTANCE;

        // linkify description, attach listeners
        formatter.linkifyUrls(descriptionText, product.description, this::onDescriptionLinkClicked);
        // Long descriptions are clipped to three lines with an expand control, once the text is
        // laid out (its line count is 0 before). The tap-to-collapse listener is attached only in
        // this case.
        descriptionText.post(() -> {
            if (descriptionText.getLineCount() > 3) {
                descriptionText.setMaxLines(3);
                expandDescriptionText.setVisibility(View.VISIBLE);
                expandDescriptionText.setOnClickListener(this::expandDescription);
                descriptionText.setOnClickListener(this::collapseDescription);
            } else {
                expandDescriptionText.setVisibility(View.GONE);
            }
        });

        // format hashtags, attach listeners
        formatter.splitAndLinkify(tagsText, product.tags, " ", this::openTag);

        // No tags, whether null or empty, hides the tag row.
        if (product.tags == null || product.tags.isEmpty()) {
            tagsText.setVisibility(View.GONE);
        }

        /* set subscribed status */
        if (UserSession.isCurrentUserId(product.owner._id)) {
            // For the product's own owner the subscribe label is hidden and gets no listener.
            subscribeText.setVisibility(View.GONE);
        } else {
            // check whether you follow the owner
            if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
                // Followed owners show the subscribed label in orange and others show subscribe in
                // green, the same rule updateSubscribeButton applies after a change.
                subscribeText.setText(R.string.subscribed);
                subscribeText.setTextColor(ContextCompat.getColor(this, R.color.orange));
            } else {
                subscribeText.setText(R.string.subscribe);
                subscribeText.setTextColor(ContextCompat.getColor(this, R.color.main_green));
            }
            subscribeText.setOnClickListener(view -> onSubscribeClicked(product, view));
            subscribeText.setVisibility(View.VISIBLE);
        }

        setPrice(priceText, product);
        showRatingStars();

        /* set like state */
        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
            // Liked products get the green thumb; otherwise the drawable is resolved from a theme
            // attribute, so it follows the current theme.
            likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
        } else {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.newDiscoverLikeDrawable, outValue, true);
            likeButton.setImageResource(outValue.resourceId);
        }

        // Owner name and avatar are bound only when an owner is present.
        if (product.owner != null) {
            //product owner name and avatar
            ChatTitleBinder.bindOwnerName(product.owner, ownerNameText);
            ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserAvatarUrl(product.owner.avatar), ownerAvatar, true, avatarProgress, null, 2131233024);
        }

        ownerNameText.setOnClickListener(view -> onOwnerNameClicked(product, view));
        ownerAvatar.setOnClickListener(view -> onOwnerAvatarClicked(product, view));

        chatButton.setOnClickListener(this::onChatClicked);
        ratingButton.setOnClickListener(this::onRatingClicked);
        // Locale.ENGLISH keeps the like count in ASCII digits whatever the device locale.
        likeButton.setText(String.format(Locale.ENGLISH, "%d", product.numberOfLikes));
        likeButton.setOnClickListener(view -> onLikeClicked(product, view));
        shareButton.setOnClickListener(view -> onShareClicked(product, view));
        flagButton.setOnClickListener(view -> onFlagClicked(product, view));

        // The tab strip and the suggestion pager are looked up here, before loadSimilarProducts
        // below, because loadUserContentTabs attaches to them when its response arrives.
        tabLayout = findViewById(R.id.tl_pager_tab_strip);
        suggestedPager = findViewById(R.id.suggested_pager);

        //to change the coordinates to address (a product may have none)
        if (product.location != null) try {
            // Coordinates are stored as strings with longitude at index 0 and latitude at index 1,
            // the reverse of the order getFromLocation takes. Any failure here goes to the catch,
            // which shows the raw coordinates: an unparsable number, no geocoder result (get(0) on
            // an empty list) or a geocoder I/O error.
            addresses = geocoder.getFromLocation(Double.parseDouble(product.location.coordinates[1]),
                    Double.parseDouble(product.location.coordinates[0]), 1);

            Address address = addresses.get(0);
            String addressLine = address.getAddressLine(0);
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(addressLine);
            // A blank address line shows the raw "latitude, longitude" pair instead and leaves the
            // address without a map listener.
            if (builder.toString().isEmpty()) {
                addressText.setText(String.format("%s, %s", product.location.coordinates[1], product.location.coordinates[0]));
            } else {
                addressText.setText(addressLine);
                // Only a resolved address opens the map on tap.
                addressText.setOnClickListener(view -> onAddressClicked(product, view));
            }
        } catch (Exception e) {
            e.printStackTrace();
            addressText.setText(String.format("%s, %s", product.location.coordinates[1], product.location.coordinates[0]));
        }

        // With at least one file the pager shows media; with none the placeholder image is shown
        // instead.
        if (product.file != null && product.file.size() > 0) {
            pagerAdapter.setFiles(product.file);
            defaultImage.setVisibility(View.GONE);
        } else {
            defaultImage.setVisibility(View.VISIBLE);
            defaultImage.setImageResource(2131233932);
        }
        // The adapter is set after setFiles so the pager starts with the product's files.
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // The dot indicator is shown only for two or more pages, so a single file or none hides
        // it.
        if (product.file != null && product.file.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        // Fixed-price products add to the bag; negotiable ones open an offer instead.
        if (!product.isNegotiable) {
            bagButton.setText(R.string.add_to_bag);
            bagButton.setOnClickListener(this::onBuyClicked);
        } else {
            bagButton.setText(R.string.offer);
            bagButton.setOnClickListener(this::onOfferClicked);
        }

        // Ownership overrides the button setup made just above.
        isOwner = UserSession.isCurrentUserId(product.owner._id);

        //put edit button if owner
        if (isOwner) {
            // Owners get Edit in place of buy or offer, and the second button becomes Delete.
            bagButton.setText(getString(R.string.edit));
            bagButton.setOnClickListener(view -> onEditClicked(product, view));
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this::onDeleteClicked);
        } else if (!product.isNegotiable) {
            // For non-owners the second button doubles as Buy now on fixed-price items; negotiable
            // items have no second button.
            deleteButton.setText(getString(R.string.buy_now));
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this::onBuyNowClicked);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        FlomApplication.getPreferences().setString("PRODUCT_DETAIL_DESC", "");

        // A payment saved as pending before registration is cleared first, so it runs only once,
        // and is then resumed.
        if (FlomApplication.getPreferences().getBoolean("PRODUCT_DETAIL_PAYMENT")) {
            FlomApplication.getPreferences().setBoolean("PRODUCT_DETAIL_PAYMENT", false);
            onPayClicked();
        }

        // A pending offer is resumed the same way, clearing the flag before acting.
        if (FlomApplication.getPreferences().getBoolean("PRODUCT_DETAIL_PAYMENT_OFFER")) {
            FlomApplication.getPreferences().setBoolean("PRODUCT_DETAIL_PAYMENT_OFFER", false);
            makeOffer();
        }

        // A chat draft saved by messageListener when the user had to register is reopened in the
        // input dialog, after the stored copy is cleared.
        String productDetailChatMessage = FlomApplication.getPreferences().getString("PRODUCT_DETAIL_CHAT_MESSAGE");
        if (productDetailChatMessage != null && !TextUtils.isEmpty(productDetailChatMessage)) {
            FlomApplication.getPreferences().setString("PRODUCT_DETAIL_CHAT_MESSAGE", "");
            DialogHelper.showInputDialog(getActivity(), R.string.what_would_you_like_to_ask, getString(R.string.what_is_the_lowest_price), productDetailChatMessage, messageListener);
        }

        // Starts the chain that fills the lower tabs: similar products, then the owner's content.
        loadSimilarProducts();

        feedbackView.bind(product, FeedbackView.ContentType.REVIEW, this);

        // Runs last so the comments layout is applied after the buttons are set up; showComments
        // then hides them again.
        if (showComments) {
            showComments();
        }
    }

    /**
     * Resets the quantity picker. Called from onResume and after a product loads by id; the null
     * check covers onResume running before the product arrives. Negotiable products hide the
     * picker entirely.
     */
    private void setupQuantity() {
        if (product == null) return;
        if (product.isNegotiable) {
            quantityLayout.setVisibility(View.GONE);
        } else if (!isOwner) {
            // Non-owners of fixed-price items get the add-to-bag label back, matching the quantity
            // reset to 1.
            bagButton.setText(getString(R.string.add_to_bag));
        }
        quantity = 1;
        quantityText.setText("1");
        decreaseButton.setOnClickListener(this::decreaseQuantity);
        increaseButton.setOnClickListener(this::increaseQuantity);
        updateQuantityButtons();
    }

    /**
     * Asks for confirmation; only Yes reaches deleteProduct, and No does nothing.
     */
    private void confirmDeleteProduct() {
        DialogHelper.showTwoButtonDialog(getActivity(), getActivity().getString(R.string.are_you_sure_delete, getActivity().getString(R.string.product)),
                getActivity().getString(R.string.yes), this::onDeleteConfirmed, getActivity().getString(R.string.no), ProductDetailActivity::onDeleteCancelled);
    }

    private static void onDeleteCancelled(View view) {
    }

    private void onDeleteConfirmed(View view) {
        deleteProduct(product);
    }

    /**
     * Kotlin callback for links in the description; opens the link in the in-app web view and
     * returns null as its Unit result.
     */
    private Unit onDescriptionLinkClicked(String url) {
        openLink(url);
        return null;
    }

    private void onLikeClicked(Product product, View view) {
        onLike(product);
    }

    private void onShareClicked(Product product, View view) {
        shareProduct(product);
    }

    private void onFlagClicked(Product product, View view) {
        flag(product);
    }

    /**
     * Uses the same order as bindProduct: latitude from index 1, longitude from index 0.
     */
    private void onAddressClicked(Product product, View view) {
        openMap(Double.parseDouble(product.location.coordinates[1]), Double.parseDouble(product.location.coordinates[0]));
    }

    private void onBuyClicked(View view) {
        onPayClicked();
    }

    private void onOfferClicked(View view) {
        makeOffer();
    }

    /**
     * Opens the editor for this product and finishes this screen.
     */
    private void onEditClicked(Product product, View view) {
        AddProductActivity.launchForProduct(this, product);
        finish();
    }

    private void onDeleteClicked(View view) {
        confirmDeleteProduct();
    }

    private void onBuyNowClicked(View view) {
        startPayment();
    }

    /**
     * Lifts the three-line clip and hides the expand control; tapping the text afterwards calls
     * collapseDescription.
     */
    private void expandDescription(View view) {
        descriptionText.setMaxLines(Integer.MAX_VALUE);
        expandDescriptionText.setVisibility(View.GONE);
    }

    private void collapseDescription(View view) {
        descriptionText.setMaxLines(3);
        expandDescriptionText.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the tag's detail screen; returns null as the Kotlin callback's Unit result.
     */
    private Unit openTag(String tag) {
        TagDetailsActivity.start(this, tag);
        return null;
    }

    private void onSubscribeClicked(Product product, View view) {
        toggleSubscription(product);
    }

    private void onOwnerNameClicked(Product product, View view) {
        openOwnerProfile(product);
    }

    private void onOwnerAvatarClicked(Product product, View view) {
        openOwnerProfile(product);
    }

    private void onChatClicked(View view) {
        openMessageDialog();
    }

    private void onRatingClicked(View v) {
        showComments();
    }

    // Sent message to seller with one click
    private final MaterialDialog.InputCallback messageListener = new MaterialDialog.InputCallback() {
        // Sends the typed text as a product message in a chat with the owner, or the default
        // availability question when the text is empty. Unverified users instead see a
        // registration dialog; confirming it saves the return state and the draft so that
        // bindProduct can reopen it.
        @Override
        public void onInput(MaterialDialog dialog, CharSequence input) {
            if (AppUtils.isUserVerified()) {
                String message = input.toString();
                if (TextUtils.isEmpty(message)) {
                    message = getResources().getString(R.string.is_this_still_available);
                }
                // The chat partner is built from the product's owner, and the message carries the
                // product info with the current user as sender.
                final UserModel user = UserModel.generateUserFromOwner(product.owner);
                final Message messageObj = new Message();
                messageObj.fillMessageForSendWithProductInfo(product, message, user, ProductDetailActivity.this);
                messageObj.user = UserSession.getInstance().getCurrentUser();
                ChatActivity.launchChatWithUser(getActivity(), user, messageObj, null, false, null);
            } else {
                AppUtils.showRegisterDialog(ProductDetailActivity.this, new AppUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        saveDetailState();
                        FlomApplication.getPreferences().setString("PRODUCT_DETAIL_CHAT_MESSAGE", input.toString());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            // The dialog closes in every case, whether the message was sent or saved.
            dialog.dismiss();
        }
    };

    /**
     * Opens the detail screen without the comments view expanded.
     */
    public static void start(Activity activity, boolean isFromStore, Product product) {
        startWithOptions(activity, isFromStore, product, false);
    }

    /**
     * Passes the whole product, so onCreate binds it at once without fetching it.
     */
    public static void startWithOptions(final Activity activity, boolean isFromStore, final Product product, boolean openComments) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("IS_FROM_STORE", isFromStore);
        intent.putExtra("COMMENTS_VISIBLE", openComments);
        intent.putExtra("PRODUCT", product);
        activity.startActivity(intent);
    }

    /**
     * Passes only an id; onCreate then fetches the product with loadProductById.
     */
    public static void startWithId(final Activity activity, String productId) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("IS_FROM_STORE", false);
        intent.putExtra("PRODUCT_ID", productId);
        activity.startActivity(intent);
    }

    /**
     * Passes the product with a review flag; COMMENTS_VISIBLE is not set, so comments start
     * collapsed.
     */
    public static void startForReview(final Activity activity, final Product product) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("REVIEW_ENABLED", true);
        intent.putExtra("PRODUCT", product);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_new);

        // The extras decide the source: a product object, an id extra, or a deep link's last path
        // segment. For a link whose path ends in /p/42, getLastPathSegment returns 42.
        if (getIntent().getExtras() != null) {
            product = (Product) getIntent().getExtras().get("PRODUCT");
            showComments = getIntent().getBooleanExtra("COMMENTS_VISIBLE", false);
            if (product == null) {
                // In case of id loading, we need to get product .. using deeplink
                productId = getIntent().getExtras().getString("PRODUCT_ID");
                if (TextUtils.isEmpty(productId) && getIntent().getData() != null) {
                    productId = getIntent().getData().getLastPathSegment();
                }
                if (!TextUtils.isEmpty(productId)) {
                    loadProductById(productId);
                }
            } else {
                // A product passed in is bound below without a request, and its view is recorded
                // now.
                productId = product._id;
                recordView(product);
            }
        } else {
            // Without extras only a deep link can name the product; productId is still null here,
            // so the link's last path segment is the only source.
            if (getIntent().getData() != null) {
                if (TextUtils.isEmpty(productId) && getIntent().getData() != null) {
                    productId = getIntent().getData().getLastPathSegment();
                }
                if (!TextUtils.isEmpty(productId)) {
                    loadProductById(productId);
                }
            }
        }
        // The analytics event is logged straight away, so productId may be null when nothing
        // identified the product.
        final Map<String, String> customParams = new HashMap<>();
        customParams.put("product_id", productId);
        AppUtils.logAnalyticsEvent(this, customParams, "view_product_details");

        // When the product is loaded by id, this.product is still null here.
        pagerAdapter = new DiscoverMediaPagerAdapter(getSupportFragmentManager(), this.product);

        locationHelper = new LocationFinder(this, this);
        // With either location permission the live location is requested and handled in
        // onLocationChanged. Otherwise, for a product already known that has a location, durations
        // are computed from the stored user position.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && locationHelper != null) {
            locationHelper.requestLastLocation();
        } else if (product != null && product.location != null) {
            // Without a location permission, the last stored user position is used instead.
            // Going through Float.toString keeps the float's short decimal form, so 45.1f becomes
            // 45.1 rather than 45.099998474121094.
            loadTravelDurations(
                    Double.parseDouble(Float.toString(FlomApplication.getPreferences().getFloat("USER_LAT"))),
                    Double.parseDouble(Float.toString(FlomApplication.getPreferences().getFloat("USER_LON"))),
                    Double.parseDouble(product.location.coordinates[1]),
                    Double.parseDouble(product.location.coordinates[0]));
        }
        // Must exist before bindProduct below uses it.
        geocoder = new Geocoder(this, Locale.getDefault());

        // Views are looked up before binding because bindProduct writes into them; a product
        // loaded by id binds later, from its response.
        bindViews();
        if (product != null) {
            bindProduct(product);
        }

        // Unverified users do not see the location section.
        if (!AppUtils.isUserVerified()) {
            ((LinearLayout) findViewById(R.id.ll_location)).setVisibility(View.GONE);
        }
    }

    /**
     * Shows whole stars only: the rating is truncated, so 3.8 fills three stars and leaves two
     * empty. With no reviews the whole rating row is hidden.
     */
    void showRatingStars() {
        if (product.numberOfReviews > 0) {
            int rate = (int) product.rate;
            star1.setImageResource(rate >= 1 ? R.drawable.ic_star_full_green_24px : R.drawable.ic_star_empty_green_24px);
            star2.setImageResource(rate >= 2 ? R.drawable.ic_star_full_green_24px : R.drawable.ic_star_empty_green_24px);
            star3.setImageResource(rate >= 3 ? R.drawable.ic_star_full_green_24px : R.drawable.ic_star_empty_green_24px);
            star4.setImageResource(rate >= 4 ? R.drawable.ic_star_full_green_24px : R.drawable.ic_star_empty_green_24px);
            star5.setImageResource(rate >= 5 ? R.drawable.ic_star_full_green_24px : R.drawable.ic_star_empty_green_24px);
            ratingCountText.setText(getString(R.string.number_in_parentheses, product.numberOfReviews));
            ratingLayout.setVisibility(View.VISIBLE);
        } else {
            ratingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the question dialog with the availability question as hint and an empty prefill;
     * messageListener handles the answer.
     */
    private void openMessageDialog() {

        DialogHelper.showInputDialog(getActivity(), R.string.what_would_you_like_to_ask, getString(R.string.is_this_still_available), "", messageListener);
    }

    private void openOwnerProfile(Product product) {
        UserProfileActivity.start(this, product.owner._id, 4, false);
    }

    /**
     * Hides both action buttons and pins the comments view's top to the bottom of the media area;
     * onRefresh undoes both.
     */
    private void showComments() {
        bagButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        final ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.connect(R.id.comments_view, ConstraintSet.TOP, R.id.rl_media, ConstraintSet.BOTTOM);
        set.applyTo(rootLayout);
    }

    /**
     * Owners toggle the like directly. Other users get a bottom sheet whose primary action calls
     * blessUser and whose secondary action toggles the like. Unverified users see the registration
     * dialog.
     */
    private void onLike(final Product product) {
        if (AppUtils.isUserVerified()) {
            if (UserSession.isCurrentUserId(product.owner._id)) {
                ChatActions.like(getActivity(), product._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // After the call, the session's liked set tells which way it went: present
                        // means a new like and the count goes up, absent means an unlike and the
                        // count goes down. For example, 7 likes becomes 8 or 6.
                        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                            likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                            likeButton.setText(String.valueOf(++product.numberOfLikes));
                        } else {
                            likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                            likeButton.setText(String.valueOf(--product.numberOfLikes));
                        }
                    }
                });
            } else {
                final ProductBottomSheet sheet = new ProductBottomSheet(getActivity(), product, new ProductBottomSheet.ProductActionListener() {
                    @Override
                    public void onPrimaryAction(Product product) {
                        blessUser(UserModel.generateUserFromOwner(product.owner), product._id);
                    }

                    @Override
                    public void onSecondaryAction(Product product) {
                        ChatActions.like(getActivity(), product._id, new ChatActions.ActionCallback() {
                            @Override
                            public void onSuccess() {
                                if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                    likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                    likeButton.setText(String.valueOf(++product.numberOfLikes));
                                } else {
                                    likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                    likeButton.setText(String.valueOf(--product.numberOfLikes));
                                }
                            }
                        });
                    }
                });
                // An already liked product just opens the sheet; otherwise it is liked first, and
                // the sheet opens only when the result is a like.
                if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                    sheet.show();
                } else {
                    ChatActions.like(getActivity(), product._id, new ChatActions.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                likeButton.setText(String.valueOf(++product.numberOfLikes));
                                sheet.show();
                            } else {
                                likeButton.setImageResource(R.drawable.ic_thumb_up_24px);
                                likeButton.setText(String.valueOf(--product.numberOfLikes));
                            }
                        }
                    });
                }
            }
        } else {
            AppUtils.showRegisterDialog(getActivity());
        }
    }

    private void makeOffer() {
        // see if product already in cart
        if (CartManager.containsProduct(product)) {
            // A product already in the cart opens the cart instead of a second offer.
            PaymentActivity.startCart(this);
        } else if (AppUtils.isUserVerified()) {
            ProductOfferUtils.showOfferFromActivity((BaseActivity) getActivity(), product);
        } else {
            // Unverified users still get the offer flow, with the return place saved first.
            FlomApplication.getPreferences().setString("RETURN_PLACE", "PRODUCT_DETAIL");
            ProductOfferUtils.showOfferFromActivity((BaseActivity) getActivity(), product);
        }
    }

    public void setPrice(final TextView priceText,
                         final Product product) {
        priceText.setText(product.getFormattedPriceAsSpannable(false));
    }

    /**
     * The bag button's mode decides the action: ADD_TO_BAG adds the chosen quantity to the cart
     * and animates the button, and VIEW_BAG opens the cart. Any other mode does nothing.
     */
    private void onPayClicked() {
        if (AppUtils.isUserVerified()) {
            switch (bagButton.getMode()) {
                case ADD_TO_BAG:
                    CartManager.addProduct(product, quantity);
                    bagButton.animateAddToBag();
                    break;
                case VIEW_BAG:
                    PaymentActivity.startCart(this);
                    break;
            }
        } else {
            AppUtils.showRegisterDialog(this);
        }
    }

    /**
     * Buy now skips the cart and passes the selected quantity straight to payment.
     */
    private void startPayment() {
        if (AppUtils.isUserVerified()) {
            PaymentActivity.startBuyNow(this, product, quantity);
        } else {
            AppUtils.showRegisterDialog(this);
        }
    }

    /**
     * Shows progress while deleting; success closes the screen, and failure only hides the
     * progress so the user stays here.
     */
    private void deleteProduct(Product product) {
        showProgress();
        RetrofitServices.getRetrofitV1Service().deleteProduct(product._id, RequestHeaders.getHeaders(getApplicationContext())).enqueue(new BaseResponseCallback<JustBaseModel>(this, false, false) {
            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                hideProgress();
                finish();
            }

            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                hideProgress();
            }
        });
    }

    /**
     * On success the product is stored, its view recorded, the views bound and the quantity picker
     * reset, in that order, since setupQuantity needs product to be set. A null body leaves the
     * screen as it is, spinner included.
     */
    private void loadProductById(String id) {
        RetrofitServices.getRetrofitV1Service().getProductInfo(id, RequestHeaders.getHeaders(getActivity())).enqueue(new BaseResponseCallback<ProductInfoResponse>(getActivity(), true, false) {
            @Override
            public void onCustomSuccess(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() == null) return;
                product = response.body().data;
                recordView(product);
                bindProduct(response.body().data);
                setupQuantity();
            }

            @Override
            public void onCustomFailed(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                super.onCustomFailed(call, response);
            }
        });
    }

    /**
     * An owner's own visits are not counted as product views, but the product is added to the
     * recently viewed list in every case.
     */
    private void recordView(final Product product) {
        if (!UserSession.isCurrentUserId(product.owner._id)) {
            ProductAdder.INSTANCE.addProductView(this, product);
        }
        RetrofitServices.getRetrofitV1Service().addToRecentlyViewed(product._id, RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<JustBaseModel>(getActivity(), true, false) {
                    @Override
                    public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomSuccess(call, response);
                    }

                    @Override
                    public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomFailed(call, response);
                    }
                });
    }

    /**
     * Reapplies the subscribe label after a follow or an unsubscribe, reading the session's
     * followed set; package-private so UnsubscribeCallback can call it.
     */
    final void updateSubscribeButton() {
        if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
            subscribeText.setText(R.string.subscribed);
            subscribeText.setTextColor(ContextCompat.getColor(this, R.color.orange));
        } else {
            subscribeText.setText(R.string.subscribe);
            subscribeText.setTextColor(ContextCompat.getColor(this, R.color.main_green));
        }
    }

    /**
     * Needs a verified user and a product with an owner; otherwise the registration dialog is
     * shown, and confirming it saves the return state. Followed owners get a confirmation before
     * unsubscribing; other owners are followed at once.
     */
    private void toggleSubscription(final Product product) {
        if (AppUtils.isUserVerified() && product != null && product.owner != null) {
            if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
                DialogHelper.showDestructiveDialog(getActivity(), getString(R.string.unsubscribe_prompt, product.owner.name),
                        getString(R.string.unsubscribe), view -> unsubscribe(product, view), getString(R.string.cancel), null);
            } else {
                ChatActions.follow(getActivity(), product.owner._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        updateSubscribeButton();
                    }
                });
            }
        } else {
            AppUtils.showRegisterDialog(this, new AppUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    saveDetailState();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Unsubscribing uses the same ChatActions.follow call as subscribing, with a callback that
     * refreshes the label.
     */
    private void unsubscribe(Product product, View view) {
        ChatActions.follow(getActivity(), product.owner._id, new UnsubscribeCallback(this));
    }

    /**
     * Starts the two-step tab load; the similar list is handed on to loadUserContentTabs, so the
     * tabs appear only once both requests succeed.
     */
    private void loadSimilarProducts() {
        final SimilarProductsPostModel postModel = new SimilarProductsPostModel(productId);
        RetrofitServices.getRetrofitV1Service().getSimilarProducts(postModel, RequestHeaders.getHeaders(this)).enqueue(new BaseResponseCallback<SimilarProductsResponse>(this, true, true) {
            @Override
            public void onCustomSuccess(Call<SimilarProductsResponse> call, Response<SimilarProductsResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() == null) return;
                loadUserContentTabs(response.body().data.similarProducts);
            }
        });
    }

    /**
     * Fetches the owner's content and builds the tab pager from it and the similar products. Needs
     * product and the tab views that bindProduct looks up.
     */
    private void loadUserContentTabs(@Nullable final ArrayList<Product> similarProducts) {
        RetrofitServices.getRetrofitV1Service().getUserContent(
                null,
                null,
                product.owner._id,
                "5",
                null,
                null,
                null,
                null,
                null,
                RequestHeaders.getHeaders(this)
        ).enqueue(new BaseResponseCallback<GetUserContentResponse>(this, true, true) {
            @Override
            public void onCustomSuccess(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() == null) return;

                final ProductTabsAdapter productTabsAdapter = new ProductTabsAdapter(getSupportFragmentManager(), getLifecycle(),
                        response.body().data.products,
                        similarProducts);
                suggestedPager.setAdapter(productTabsAdapter);
                // Built with autoRefresh false and smoothScroll true; each tab's title depends
                // only on its position.
                final TabLayoutMediator mediator = new TabLayoutMediator(
                        tabLayout, suggestedPager, false, true, (tab, position) ->
                        tab.setText(ProductTabsAdapter.TabTitleProvider.getTabTitle(ProductDetailActivity.this, position)));
                mediator.attach();

                TextFormatter.INSTANCE.clearTabTooltips(tabLayout);
            }
        });
    }

    /**
     * Fills the car, walking and cycling times from the response as strings; a null body leaves
     * them unchanged.
     */
    private void loadTravelDurations(double startLat, double startLon, double destLat, double destLon) {
        RetrofitServices.getRetrofitV1Service().getTravelDurations(startLat, startLon, destLat, destLon, RequestHeaders.getHeaders(this)).enqueue(new BaseResponseCallback<GetTravelDurationsResponse>(ProductDetailActivity.this) {
            @Override
            public void onCustomSuccess(Call<GetTravelDurationsResponse> call, Response<GetTravelDurationsResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() == null) return;
                carDistanceText.setText(response.body().getData().getDurations().getDriving());
                walkDistanceText.setText(response.body().getData().getDurations().getWalking());
                bikeDistanceText.setText(response.body().getData().getDurations().getBicycling());
            }

            @Override
            public void onCustomFailed(Call<GetTravelDurationsResponse> call, Response<GetTravelDurationsResponse> response) {
                super.onCustomFailed(call, response);
            }
        });
    }

    /**
     * Looks up every view field, and must run before bindProduct or any handler touches the views.
     * The back button and the price colour are set here because they do not depend on the product.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.parentView);
        defaultImage = findViewById(R.id.img_default);
        viewPager = findViewById(R.id.view_pager);
        pageIndicator = findViewById(R.id.indicator);
        bagButton = findViewById(R.id.button_pay_make_offer);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this::onBackClicked);
        loadingProgress = findViewById(R.id.pb_details);
        feedbackView = findViewById(R.id.comments_view);
        deleteButton = findViewById(R.id.btn_delete);
        nameText = findViewById(R.id.product_name_tv);
        viewsDateText = findViewById(R.id.number_of_views_date);
        descriptionText = findViewById(R.id.description_tv);
        tagsText = findViewById(R.id.hashtags);
        expandDescriptionText = findViewById(R.id.expand_description_tv);
        ownerAvatar = findViewById(R.id.img_owner_avatar);
        avatarProgress = findViewById(R.id.pb_avatar);
        ownerNameText = findViewById(R.id.owner_name_tv);
        subscribeText = findViewById(R.id.subscribe_tv);
        priceText = findViewById(R.id.price_tv);
        priceText.setTextColor(ContextCompat.getColor(this, R.color.red_secondary));
        chatButton = findViewById(R.id.chat_iv);
        ratingButton = findViewById(R.id.rating_button);
        likeButton = findViewById(R.id.like_button);
        flagButton = findViewById(R.id.flag_button);
        shareButton = findViewById(R.id.share_button);
        ratingLayout = findViewById(R.id.ll_rating);
        star1 = findViewById(R.id.star_1);
        star2 = findViewById(R.id.star_2);
        star3 = findViewById(R.id.star_3);
        star4 = findViewById(R.id.star_4);
        star5 = findViewById(R.id.star_5);
        ratingCountText = findViewById(R.id.number_of_ratings);
        itemCountText = findViewById(R.id.tv_number_of_items);
        carDistanceText = findViewById(R.id.tv_distance_car);
        bikeDistanceText = findViewById(R.id.tv_distance_bike);
        walkDistanceText = findViewById(R.id.tv_distance_walk);
        addressText = findViewById(R.id.tv_product_address);
        quantityLayout = findViewById(R.id.ll_quantity);
        decreaseButton = findViewById(R.id.btn_decrease_quantity);
        increaseButton = findViewById(R.id.btn_increase_quantity);
        quantityText = findViewById(R.id.tv_quantity);
    }

    /**
     * Never goes below 1. Changing the quantity while the button is in bag-view mode switches it
     * back to add to bag, so the new amount can be added.
     */
    private void decreaseQuantity(View v) {
        if (quantity > 1) {
            quantityText.setText(String.valueOf(--quantity));
            updateQuantityButtons();
            if (bagButton.getMode() == MarketButtonWithAnimation.ButtonMode.VIEW_BAG) {
                bagButton.animateToAddToBag();
            }
        }
    }

    /**
     * Grows only while stock remains: with 5 items, 4 becomes 5, and then 5 - 5 = 0 stops further
     * increases.
     */
    private void increaseQuantity(View v) {
        if (product.itemCount - quantity > 0) {
            quantityText.setText(String.valueOf(++quantity));
            updateQuantityButtons();
            if (bagButton.getMode() == MarketButtonWithAnimation.ButtonMode.VIEW_BAG) {
                bagButton.animateToAddToBag();
            }
        }
    }

    /**
     * Greys out decrease at 1, and increase once the quantity reaches the item count, using the
     * same tests as the two handlers.
     */
    private void updateQuantityButtons() {
        if (quantity > 1) {
            decreaseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_quantity_decrease));
        } else {
            decreaseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_quantity_decrease_disabled));
        }
        if (product.itemCount - quantity > 0) {
            increaseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_quantity_increase));
        } else {
            increaseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_quantity_increase_disabled));
        }
    }

    /**
     * Builds a geo URI with Locale.ENGLISH so the decimals use a point: 45.1 and 15.2 give
     * geo:45.100000,15.200000?q=45.100000,15.200000( ). If no app can handle it, an error dialog
     * is shown.
     */
    private void openMap(double lat, double lng) {
        try {
            String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f( )", lat, lng, lat, lng);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogHelper.showMessageDialog(this, R.string.error, R.string.error_no_app_for_file);
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Resets the media pager's mute fragments when the screen leaves the foreground.
        pagerAdapter.resetMuteFragments();
        super.onPause();
    }

    @Override
    public void onGeocodeError(final IOException e) {
    }

    /**
     * Undoes showComments by clearing the comments view's top constraint. The delete button comes
     * back as bindProduct shows it: for the owner, and as Buy now for a fixed price.
     */
    @Override
    public void onRefresh() {
        final ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.clear(R.id.comments_view, ConstraintSet.TOP);
        set.applyTo(rootLayout);

        bagButton.setVisibility(View.VISIBLE);
        if (isOwner || !product.isNegotiable) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each return to the screen, feedback paging restarts and the quantity picker goes back
        // to 1.
        feedbackView.resetPaging();
        setupQuantity();
    }

    private void shareProduct(Product product) {
        if (AppUtils.isUserVerified()) {
            startActivity(Intent.createChooser(product.getShareIntent(this),
                    getResources().getText(R.string.send_to)));
        } else {
            AppUtils.showRegisterDialog(this, null);
        }
    }

    private void flag(final Product product) {
        flagContent(product);
    }

    @Override
    public void onFileUserAction(ProductFileModel file, UserModel user) {
        // Plays an audio review file in the audio player, titled with the reviewer's name and the
        // product's name.
        String url = AppUtils.getProductFileUrl(file);
        String title = getString(R.string.audio_review_title, user.name, product.name);
        AudioPlayerActivity.start(getActivity(), url, user, title);
    }

    @Override
    public void onTextAction(String user) {
        UserProfileActivity.start(this, user, 0, true);
    }

    @Override
    public void onEditReview(Review review) {
        AddFeedbackActivityRedesign.start(getActivity(), product, AddFeedbackActivityRedesign.FeedbackType.REVIEW, review);
    }

    @Override
    public void onAddReview(UserModel user, Product product) {
        // Starts the owner-payment flow for the given user and product id.
        PaymentActivity.startOwnerPayment(this, user, product._id);
    }

    @Override
    public void onFileSelected(ProductFileModel productFileModel) {
        Uri uri = Uri.parse(AppUtils.getProductFileUrl(productFileModel));
        MediaPreviewActivity.startWithImageUri(getActivity(), uri);
    }

    @Override
    public void onProductAction(Product product) {
        // Adds one unit of the given product to the cart and opens the cart.
        CartManager.addProduct(product, 1);
        PaymentActivity.startCart(this);
    }

    @Override
    public void onLocationResult(final LocationResult result) {
        // not used
    }

    @Override
    public void onCountChanged(int count) {
        // not used
    }

    @Override
    public void onLocationChanged(Location location) {
        // Live location path: the device position is the start and the product's coordinates are
        // the destination. Both the product and a location are needed, so a location that arrives
        // before an id-loaded product is ignored.
        if (product != null && location != null) {
            double startLat = location.getLatitude();
            double startLon = location.getLongitude();
            if (product.location != null && product.location.coordinates.length > 0) {
                double destLat = Double.parseDouble(product.location.coordinates[1]);
                double destLon = Double.parseDouble(product.location.coordinates[0]);
                loadTravelDurations(startLat, startLon, destLat, destLon);
            }
        }
    }

    @Override
    public void showLocationDialog() {
        // Offers the system location settings and records in preferences that this dialog was
        // shown.
        DialogHelper.showMessageDialogWithButton(this, R.string.location_disabled, R.string.location_disabled_desc,
                R.string.OK, (dialog, dialogAction) -> openLocationSettings(dialog, dialogAction));

        FlomApplication.getPreferences().setBoolean("NO_LOCATION_DIALOG_SHOWED", true);
    }

    private void openLocationSettings(MaterialDialog dialog, DialogAction dialogAction) {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
        dialog.dismiss();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onFileRemoved(ProductFileModel file) {
        // Opens a preview of the file's URL.
        String path = AppUtils.getProductFileUrl(file);
        MediaPreviewActivity.startWithImagePath(getActivity(), path);
    }

}
