/*
 * Shows and plays a video product, either from a parcelled Product or after fetching it by id
 * through the v1 product-info call. Once a product is in hand it records a view with ProductAdder
 * and binds the first file as the video. Playback follows the lifecycle: it is paused in onPause
 * and released in onDestroy. As the FeedbackView listener, the activity turns comment-sheet
 * actions into navigation to the audio player, profiles, review editing, payment, media preview
 * and the cart. A missing product, an empty file list or a failed load ends in a fullscreen dialog
 * that finishes the activity.
 */
package com.beldetix.flom.discover;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.FullscreenDialog;
import app.product.ProductAdder;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.beldetix.flom.chat.MediaPreviewActivity;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductInfoResponse;
import com.beldetix.flom.networking.models.Review;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.CartManager;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.profile.AudioPlayerActivity;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.views.FeedbackBottomSheet;
import com.beldetix.flom.views.FeedbackView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Plays a short video (product type 1). It is opened with a parcelled product, or with only its
 * id, in which case the product is loaded first. COMMENTS_VISIBLE opens the comments sheet once
 * the product is shown.
 */
public class VideoDetailsActivity extends BaseActivity implements FeedbackView.FeedbackListener {
    /**
     * Intent extra keys shared by the static starters and onCreate. start sets only PRODUCT_ARG,
     * and startByIdWithComments sets PRODUCT_ID and COMMENTS_VISIBLE.
     */
    private static final String PRODUCT_ARG = "PRODUCT";
    private static final String PRODUCT_ID = "PRODUCT_ID";
    private static final String COMMENTS_VISIBLE = "COMMENTS_VISIBLE";
    private Product product;
    private boolean commentsVisible = false;
    private VideoView videoView;
    /**
     * Stays null unless openFeedback created a sheet for a verified user, so onResume resets it
     * only in that case.
     */
    private FeedbackBottomSheet feedbackSheet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product_video);
        product = getIntent().getParcelableExtra(PRODUCT_ARG);
        String productId = getIntent().getStringExtra(PRODUCT_ID);
        commentsVisible = getIntent().getBooleanExtra(COMMENTS_VISIBLE, false);
        // A parcelled product is used before the id. With neither extra nothing can be shown, and
        // the dialog closes the screen.
        if (product != null) {
            bindProductViews();
            ProductAdder.INSTANCE.addProductView(this, product);
        } else if (productId != null) {
            loadProduct(productId);
        } else {
            showUnavailable();
        }
    }

    @Override
    protected void onPause() {
        // videoView is assigned only in bindProductViews, so it is still null while the product
        // loads or if it never loaded.
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (feedbackSheet != null) {
            feedbackSheet.resetView();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }

    private void loadProduct(String productId) {
        showProgress();
        RetrofitServices.getRetrofitV1Service()
                .getProductInfo(productId, RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<ProductInfoResponse>(getActivity(), true, false) {
                    @Override
                    public void onCustomFailed(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                        super.onCustomFailed(call, response);
                        hideProgress();
                        showUnavailable();
                    }

                    @Override
                    public void onCustomSuccess(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                        super.onCustomSuccess(call, response);
                        hideProgress();
                        // A successful call without a body or without data is handled like a
                        // failure.
                        if (response.body() != null && response.body().data != null) {
                            product = response.body().data;
                            ProductAdder.INSTANCE.addProductView(VideoDetailsActivity.this, product);
                            bindProductViews();
                        } else {
                            showUnavailable();
                        }
                    }
                });
    }

    /**
     * The first file of a video product is the video; its thumbnail shows until playback starts.
     */
    private void bindProductViews() {
        ImageView thumbView = findViewById(R.id.img_product_video_thumb);
        View progress = findViewById(R.id.pb_video);
        videoView = findViewById(R.id.video_product_media);
        // videoView is looked up before this check, so onPause and onDestroy still reach it when
        // the product has no file.
        if (product.file == null || product.file.isEmpty()) {
            showUnavailable();
            return;
        }
        ProductFileModel videoFile = product.file.get(0);
        Glide.with(this).load(AppUtils.getProductThumbUrl(videoFile)).into(thumbView);
        progress.setVisibility(View.VISIBLE);
        // Registered before setVideoURI starts preparing. It hides the spinner and the thumbnail
        // only once the video can start.
        videoView.setOnPreparedListener(() -> {
            progress.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setVideoURI(Uri.parse(AppUtils.getProductFileUrl(videoFile)));
        // For a product loaded by id this runs after the request returns, so the comments sheet
        // opens only then.
        if (commentsVisible) {
            openFeedback();
        }
    }

    private void openFeedback() {
        // Unverified users get the register dialog instead, and feedbackSheet stays null.
        if (AppUtils.isUserVerified()) {
            feedbackSheet = FeedbackBottomSheet.create(getActivity(), true, FeedbackView.ContentType.COMMENT, product, 0, this);
        } else {
            AppUtils.showRegisterDialog(this);
        }
    }

    private void showUnavailable() {
        FullscreenDialog.showFullscreen(getSupportFragmentManager(), R.drawable.ic_not_interested, getString(R.string.content_not_available), this::finish);
    }

    public static void start(Activity activity, Product product) {
        Intent intent = new Intent(activity, VideoDetailsActivity.class);
        intent.putExtra(PRODUCT_ARG, product);
        activity.startActivity(intent);
    }

    /**
     * Only the id is passed, so the activity loads the product itself before binding views.
     */
    public static void startById(Activity activity, String productId) {
        startByIdWithComments(activity, productId, false);
    }

    /**
     * Only this id-based launch carries commentsVisible; start leaves the flag at its default of
     * false.
     */
    public static void startByIdWithComments(Activity activity, String productId, boolean commentsVisible) {
        Intent intent = new Intent(activity, VideoDetailsActivity.class);
        intent.putExtra(PRODUCT_ID, productId);
        intent.putExtra(COMMENTS_VISIBLE, commentsVisible);
        activity.startActivity(intent);
    }

    @Override
    public void onFileUserAction(ProductFileModel file, UserModel user) {
        // The audio player's title names the comment's author and this product.
        String title = getString(R.string.audio_comment_title, user.name, product.name);
        AudioPlayerActivity.start(getActivity(), AppUtils.getProductFileUrl(file), user, title);
    }

    @Override
    public void onTextAction(String username) {
        UserProfileActivity.start(this, username, 0, true);
    }

    @Override
    public void onEditReview(Review editReview) {
        AddFeedbackActivityRedesign.start(this, product, AddFeedbackActivityRedesign.FeedbackType.COMMENT, editReview);
    }

    @Override
    public void onAddReview(UserModel user, Product product) {
        // Opens the owner payment with the id of the product passed to the callback; that
        // parameter shadows the field.
        PaymentActivity.startOwnerPayment(this, user, product._id);
    }

    @Override
    public void onFileSelected(ProductFileModel file) {
        MediaPreviewActivity.startWithImageUri(getActivity(), Uri.parse(AppUtils.getProductFileUrl(file)));
    }

    @Override
    public void onFileRemoved(ProductFileModel file) {
        MediaPreviewActivity.startWithImagePath(getActivity(), AppUtils.getProductFileUrl(file));
    }

    @Override
    public void onProductAction(Product product) {
        // Puts one unit of the product in the cart, then opens the cart payment.
        CartManager.addProduct(product, 1);
        PaymentActivity.startCart(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCountChanged(int count) {

    }
}
