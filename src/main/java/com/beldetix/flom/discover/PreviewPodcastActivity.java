/*
 * Shows one audio product as a player screen. The product comes from a parcelable extra; otherwise
 * its id is read from the intent data's last path segment or from an id extra and fetched over the
 * network. Once the product is present, bindProductViews wires the layout, and preparePlayer
 * builds a player that prefers a previously downloaded local file and otherwise streams the
 * product's first file. The player is created in onStart, or right after a fetch, and released in
 * onStop, so it is rebuilt on each start. The bottom buttons and the like flow change depending on
 * whether the signed-in user owns the product.
 */
package com.beldetix.flom.discover;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.blocking.FileDownloader;
import app.chat.DialogHelper;
import app.chat.FullscreenDialog;
import app.chat.ProductBottomSheet;
import kotlin.Unit;
import retrofit2.Call;
import retrofit2.Response;
import app.playback.PlaybackListener;
import app.product.ProductAdder;
import app.session.UserSession;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ChatTitleBinder;
import app.video.AudioVideoPlayer;
import app.video.SimpleVideoPlayer;

import com.bumptech.glide.Glide;
import com.beldetix.flom.chat.MediaPreviewActivity;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductInfoResponse;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.Review;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.CartManager;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.profile.AudioPlayerActivity;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.recorder.SoundWaveView2;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.FeedbackBottomSheet;
import com.beldetix.flom.views.FeedbackView;

import java.io.File;

/**
 * Also serves as the comment sheet's listener, so actions taken inside the feedback sheet are
 * routed back here to open profiles, players, previews or payment screens.
 */
public class PreviewPodcastActivity extends BaseActivity implements FeedbackView.FeedbackListener {
    /**
     * Intent extra keys shared by the static start helpers and onCreate; they must match on both
     * sides.
     */
    private static final String PRODUCT_ARG = "PRODUCT";
    private static final String PRODUCT_ID = "PRODUCT_ID";
    private static final String COMMENTS_VISIBLE = "COMMENTS_VISIBLE";
    private SoundWaveView2 waveView;
    private TextView timerText;
    private ImageButton playPauseButton;
    private ImageButton rewindButton;
    private ImageButton forwardButton;
    private ImageButton commentsButton;
    private ImageButton shareButton;
    private ImageButton likeButton;
    private ImageButton downloadButton;
    private ImageButton flagButton;
    private SeekBar seekBar;
    private BottomControls bottomControls;
    private ConstraintLayout rootLayout;
    private ImageView backgroundImage;
    private TextView titleText;
    private TextView hashtagsText;
    private ImageView avatarImage;
    private TextView userNameText;
    private TextView listenCountText;
    /**
     * Null until it arrives through the intent or a successful fetch; most handlers dereference
     * it, so they are only reachable after bindProductViews has run.
     */
    private Product product;
    private String productId;
    /**
     * Taken from the deep-link data URI; when both ids are present, onCreate loads this one rather
     * than productId.
     */
    private String linkProductId;
    /**
     * A new instance is made on every preparePlayer call; onStop releases the current one, and
     * onStart builds a replacement.
     */
    private AudioVideoPlayer audioPlayer;
    private boolean commentsVisible = false;
    /**
     * Kept so that onResume can reset the sheet's view after another screen opened from it
     * returns.
     */
    private FeedbackBottomSheet feedbackSheet = null;
    /**
     * The primary and secondary buttons change meaning with ownership: for the owner they mean
     * edit and delete, and for everyone else they mean bless and subscribe.
     */
    private final BottomControls.BottomControlsListener bottomControlsListener = new BottomControls.BottomControlsListener() {
        @Override
        public void onBackBottomButton() {
            finish();
        }

        @Override
        public void onPrimaryBottomButton() {
            if (UserSession.isCurrentUserId(product.owner._id)) {
                // Editing happens in a separate screen, and this preview is closed so it does not
                // show stale data afterwards.
                AddPodcastActivity.startForProduct(PreviewPodcastActivity.this, product);
                finish();
            } else {
                blessOrLogin();
            }
        }

        @Override
        public void onSecondaryBottomButton() {
            if (UserSession.isCurrentUserId(product.owner._id)) {
                confirmDelete();
            } else {
                onSubscribeClicked();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_podcast);
        product = getIntent().getParcelableExtra(PRODUCT_ARG);
        productId = getIntent().getStringExtra(PRODUCT_ID);
        commentsVisible = getIntent().getBooleanExtra(COMMENTS_VISIBLE, false);
        if (getIntent().getData() != null) {
            linkProductId = getIntent().getData().getLastPathSegment();
        }
        // Order of precedence: a full product object, then the link id, then the extra id, and
        // otherwise an unavailable screen. In this branch the player is not built here, because
        // onStart, which runs next, does it.
        if (product != null) {
            bindProductViews();
            ProductAdder.INSTANCE.addProductView(this, product);
        } else if (linkProductId != null) {
            // The fetch finishes after onStart has already skipped preparePlayer with a null
            // product, so the success callback binds the views and prepares the player itself.
            loadProduct(linkProductId);
        } else if (productId != null) {
            loadProduct(productId);
        } else {
            showUnavailable();
        }
    }

    @Override
    protected void onPause() {
        if (audioPlayer != null) {
            // Pausing before super stops audio from continuing while another screen covers this
            // one.
            audioPlayer.pause();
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
    protected void onStart() {
        super.onStart();
        // Also covers a return from the background, since onStop released the previous player.
        if (product != null) {
            preparePlayer();
        }
    }

    @Override
    protected void onStop() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onStop();
    }

    /**
     * Unverified users get the registration dialog instead of the bless flow.
     */
    private void blessOrLogin() {
        if (!AppUtils.isUserVerified()) {
            AppUtils.showRegisterDialog(getActivity(), null);
        } else {
            blessUser(UserModel.generateUserFromOwner(product.owner), product._id);
        }
    }

    /**
     * Progress is shown until the server answers, and it is hidden on both outcomes. Only a
     * successful delete closes the screen.
     */
    private void deleteProduct(Product product) {
        showProgress();
        Call<JustBaseModel> requestCall = RetrofitServices
                .getRetrofitV1Service()
                .deleteProduct(product._id, RequestHeaders.getHeaders(getApplicationContext()));
        requestCall.enqueue(new BaseResponseCallback<JustBaseModel>(this, false, false) {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                PreviewPodcastActivity.this.hideProgress();
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                PreviewPodcastActivity.this.hideProgress();
                finish();
            }
        });
    }

    // Local copy of the audio, named after the product's creation time and name
    private File getLocalAudioFile() {
        // String.valueOf turns a null name into the text "null", and both separators become
        // underscores so the name cannot add subdirectories. For example, a created value of 123
        // with the name "a/b" gives "123_a_b". preparePlayer, downloadAudioFile and
        // updateDownloadIcon all use this same path.
        String fileName = product.created + "_" + String.valueOf(product.name).replace(File.separatorChar, '_').replace('/', '_');
        String path = AppUtils.getDownloadDir() + "/" + fileName;
        return new File(path);
    }

    /**
     * Progress is shown while the product info request runs. On success, the response body's data
     * becomes the screen's product; its view is recorded and the screen is bound and prepared. A
     * failed call or an empty body shows the unavailable screen, which finishes the activity when
     * it is dismissed.
     */
    private void loadProduct(String productId) {
        showProgress();
        Call<ProductInfoResponse> requestCall = RetrofitServices
                .getRetrofitV1Service()
                .getProductInfo(productId, RequestHeaders.getHeaders(getActivity()));
        requestCall.enqueue(new BaseResponseCallback<ProductInfoResponse>(getActivity(), true, false) {
            @Override
            public void onCustomFailed(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                super.onCustomFailed(call, response);
                PreviewPodcastActivity.this.hideProgress();
                showUnavailable();
            }

            @Override
            public void onCustomSuccess(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() != null) {
                    product = response.body().data;
                    PreviewPodcastActivity.this.hideProgress();
                    ProductAdder.INSTANCE.addProductView(PreviewPodcastActivity.this, product);
                    bindProductViews();
                    preparePlayer();
                } else {
                    showUnavailable();
                }
            }
        });
    }

    /**
     * Playback starts paused, and the user starts it with the play button. The seek bar's maximum
     * of 100 matches the percent that both the player listener and SeekListener use.
     */
    private void preparePlayer() {
        audioPlayer = new AudioVideoPlayer(this);
        File audioFile = getLocalAudioFile();
        if (audioFile.exists()) {
            audioPlayer.setMediaUri(Uri.fromFile(audioFile));
        } else {
            // Streams the first entry of the product's file list, resolved to a URL.
            String audioUrl = AppUtils.getProductFileUrl(product.file.get(0));
            audioPlayer.setMediaUrl(audioUrl);
        }
        audioPlayer.setPlayWhenReady(false);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        audioPlayer.setPlayerListener(new SimpleVideoPlayer.PlayerListenerAdapter() {
            @Override
            public void onProgressChanged(int percent, int duration) {
                // The timer counts down. For example, a duration of 90000 with a position of 30000
                // shows the formatted 60000 still remaining.
                long remainingTime = audioPlayer.getDuration() - audioPlayer.getCurrentPosition();
                timerText.setText(audioPlayer.formatTime(remainingTime));
                seekBar.setProgress(percent);
                // The icon is set again on each progress tick, so it follows the player even when
                // playback stops without a button press.
                if (audioPlayer.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.ic_pause_circle_filled_40px);
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_play_circle_filled_40px);
                }
            }
        });
        audioPlayer.setAudioListener(new PlaybackListener(this));
    }

    /**
     * Looks up every view and sets its listeners, so it must run before any click handler,
     * updateLikeIcon, updateDownloadIcon or updateSubscribeButton touches those fields.
     */
    private void bindProductViews() {
        boolean isCurrentUserOwner = UserSession.isCurrentUserId(product.owner._id);
        rootLayout = findViewById(R.id.parentView);
        waveView = findViewById(R.id.sound_wave_view);
        timerText = findViewById(R.id.timer);
        seekBar = findViewById(R.id.seek_bar);
        bottomControls = findViewById(R.id.bottom_controls);
        bottomControls.setDarkMode(false);
        bottomControls.setListener(bottomControlsListener);
        UserModel owner = UserModel.generateUserFromOwner(product.owner);
        // The bottom buttons appear only when the owner has a merchant code or the current user is
        // the owner.
        bottomControls.setPrimaryButtonVisibility(!TextUtils.isEmpty(owner.findMerchantCode()) || isCurrentUserOwner);
        bottomControls.setSecondaryButtonVisibility(!TextUtils.isEmpty(owner.findMerchantCode()) || isCurrentUserOwner);
        bottomControls.setPrimaryButtonText(isCurrentUserOwner ? R.string.edit : R.string.bless);
        if (isCurrentUserOwner) {
            bottomControls.setSecondaryButtonText(getString(R.string.delete));
        } else {
            updateSubscribeButton();
        }

        backgroundImage = findViewById(R.id.background_image);
        ProductFileModel imageFile = product.getFirstImageFile();
        // A product without an image file keeps the layout's default background.
        if (imageFile != null) {
            String photoUrl = AppUtils.getProductFileUrl(imageFile);
            Glide.with(this).load(photoUrl).into(backgroundImage);
        }

        if (commentsVisible) {
            // Opening comments automatically still requires a verified user; otherwise
            // openFeedback shows the registration dialog.
            openFeedback();
        }

        titleText = findViewById(R.id.podcast_title);
        titleText.setText(product.name);

        hashtagsText = findViewById(R.id.hashtags);
        // The tags are split on spaces, and each piece becomes a link that calls openTag.
        TextFormatter.INSTANCE.splitAndLinkify(hashtagsText, product.tags, " ", this::openTag);

        avatarImage = findViewById(R.id.avatar);
        String avatarUrl = AppUtils.getUserAvatarUrl(product.owner.avatar);
        Glide.with(this).load(avatarUrl).into(avatarImage);
        avatarImage.setOnClickListener(this::onOwnerAvatarClicked);

        userNameText = findViewById(R.id.user_name);
        ChatTitleBinder.bindOwnerName(product.owner, userNameText);
        userNameText.setOnClickListener(this::onUserNameClicked);

        listenCountText = findViewById(R.id.listen_count);
        listenCountText.setText(getString(R.string.x_listens, product.numberOfViews));

        playPauseButton = findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this::onPlayPauseClicked);
        rewindButton = findViewById(R.id.btn_rewind);
        rewindButton.setOnClickListener(this::onRewindClicked);
        forwardButton = findViewById(R.id.btn_forward);
        forwardButton.setOnClickListener(this::onForwardClicked);
        commentsButton = findViewById(R.id.btn_comments);
        commentsButton.setOnClickListener(this::onCommentsClicked);
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this::onShareClicked);
        downloadButton = findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this::onDownloadClicked);
        flagButton = findViewById(R.id.btn_flag);
        flagButton.setOnClickListener(this::onFlagClicked);
        likeButton = findViewById(R.id.btn_like);
        likeButton.setOnClickListener(this::onLikeClicked);
        // Both icons reflect the session's liked ids and the local file as they stand at bind
        // time; the like and download callbacks refresh them later.
        updateLikeIcon();
        updateDownloadIcon();
    }

    /**
     * Opens the details screen for the hashtag that was tapped.
     */
    private Unit openTag(String tag) {
        TagDetailsActivity.start(this, tag);
        // Returns null only to satisfy the Unit return type of the linkify callback.
        return null;
    }

    private void onOwnerAvatarClicked(View view) {
        openOwnerProfile();
    }

    private void onLikeClicked(View view) {
        toggleLike();
    }

    private void onUserNameClicked(View view) {
        openOwnerProfile();
    }

    /**
     * The icon is switched at once for feedback, and the progress listener keeps it in step
     * afterwards.
     */
    private void onPlayPauseClicked(View view) {
        if (audioPlayer.isPlaying()) {
            audioPlayer.setPlayWhenReady(false);
            playPauseButton.setImageResource(R.drawable.ic_play_circle_filled_40px);
        } else {
            audioPlayer.setPlayWhenReady(true);
            playPauseButton.setImageResource(R.drawable.ic_pause_circle_filled_40px);
        }
    }

    private void onRewindClicked(View view) {
        audioPlayer.prepare();
    }

    private void onForwardClicked(View view) {
        audioPlayer.seekToNext();
    }

    private void onCommentsClicked(View view) {
        openFeedback();
    }

    private void onShareClicked(View view) {
        shareProduct();
    }

    private void onDownloadClicked(View view) {
        downloadAudioFile();
    }

    private void onFlagClicked(View view) {
        reportProduct();
    }

    /**
     * Yes-button action of the dialog built in confirmDelete.
     */
    private void onDeleteConfirmed(View view) {
        deleteProduct(product);
    }

    /**
     * No-button action of the delete dialog; it does nothing.
     */
    private static void ignoreClick(View view) {

    }

    // Follow toggles the subscription, so it also unsubscribes
    private void unsubscribeUser(View view) {
        // The label is refreshed only after the server confirms, and it is read from the session's
        // followed ids.
        ChatActions.follow(getActivity(), product.owner._id, new ChatActions.ActionCallback() {
            @Override
            public void onSuccess() {
                updateSubscribeButton();
            }
        });
    }

    /**
     * Stores the percent the user drags to and seeks only when the touch ends, so a drag produces
     * one seek instead of one per step. Progress that the player listener sets is ignored, so
     * player updates never loop back into seeks. For example, releasing at 40 calls
     * seekToPercent(40).
     */
    protected class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private long position;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            position = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (audioPlayer != null) {
                audioPlayer.seekToPercent((int) position);
            }
        }
    }

    /**
     * The message is built from the generic delete prompt, filled with the word for audio.
     */
    private void confirmDelete() {
        DialogHelper.showTwoButtonDialog(getActivity(),
                getActivity().getString(R.string.are_you_sure_delete, getActivity().getString(R.string.audio)),
                getActivity().getString(R.string.yes), this::onDeleteConfirmed,
                getActivity().getString(R.string.no), PreviewPodcastActivity::ignoreClick);
    }

    /**
     * Does nothing if the local copy already exists. Otherwise it picks the first file whose
     * fileType is 2 and does nothing if there is none. The download is written to
     * getLocalAudioFile's path, so later calls to preparePlayer play it from disk.
     */
    private void downloadAudioFile() {
        File file = getLocalAudioFile();
        if (file.exists()) {
            return;
        }
        ProductFileModel targetFile = null;
        for (ProductFileModel f : product.file) {
            if (f.fileType == 2) {
                targetFile = f;
                break;
            }
        }
        if (targetFile == null) {
            return;
        }
        showProgress();
        FileDownloader.downloadToFile(getActivity(), AppUtils.getProductFileUrl(targetFile), file, new FileDownloader.DownloadAdapter() {
            @Override
            public void onFinished(boolean success, String error) {
                super.onFinished(success, error);
                PreviewPodcastActivity.this.hideProgress();
                if (!success) {
                    // Removes whatever was partly written, so the file's existence keeps meaning a
                    // finished download for the icon and the player.
                    file.delete();
                    updateDownloadIcon();
                    return;
                }
                // Switches the current player to the local copy without waiting for the next
                // start.
                audioPlayer.setMediaUri(Uri.fromFile(file));
                updateDownloadIcon();
                showDownloadedToast();
            }
        });
    }

    private void reportProduct() {
        flagContent(product);
    }

    /**
     * Unverified users get the registration dialog. Owners simply toggle the like. Other users get
     * a product sheet offering bless or like: it opens right away when the product is already
     * liked, or after a like succeeds and the product shows up as liked.
     */
    private void toggleLike() {
        if (AppUtils.isUserVerified()) {
            if (UserSession.isCurrentUserId(product.owner._id)) {
                ChatActions.like(getActivity(), product._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        updateLikeIcon();
                    }
                });
            } else {
                ProductBottomSheet sheet = new ProductBottomSheet(getActivity(), product, new ProductBottomSheet.ProductActionListener() {
                    @Override
                    public void onPrimaryAction(Product product) {
                        // Uses the activity's product rather than the callback's parameter.
                        blessUser(UserModel.generateUserFromOwner(PreviewPodcastActivity.this.product.owner), PreviewPodcastActivity.this.product._id);
                    }

                    @Override
                    public void onSecondaryAction(Product product) {
                        ChatActions.like(getActivity(), PreviewPodcastActivity.this.product._id, new ChatActions.ActionCallback() {
                            @Override
                            public void onSuccess() {
                                updateLikeIcon();
                            }
                        });
                    }
                });
                // Liked ids come from the session, so this check reflects the state before the
                // tap.
                if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                    sheet.show();
                } else {
                    ChatActions.like(getActivity(), product._id, new ChatActions.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            updateLikeIcon();
                            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                sheet.show();
                            }
                        }
                    });
                }
            }
        } else {
            AppUtils.showRegisterDialog(getActivity());
        }
    }

    /**
     * Sharing is limited to verified users; the product's share intent is wrapped in a system
     * chooser.
     */
    private void shareProduct() {
        if (AppUtils.isUserVerified()) {
            Intent sendIntent = Intent.createChooser(product.getShareIntent(this), getResources().getText(R.string.send_to));
            startActivity(sendIntent);
        } else {
            AppUtils.showRegisterDialog(this);
        }
    }

    private void onSubscribeClicked() {
        // A missing product or owner also falls back to the registration dialog, whose callbacks
        // do nothing.
        if (!AppUtils.isUserVerified() || product == null || product.owner == null) {
            AppUtils.showRegisterDialog(this, new AppUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            // Following already: ask for confirmation before unsubscribeUser toggles it off. Not
            // following: follow straight away and refresh the label.
            if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
                DialogHelper.showDestructiveDialog(getActivity(),
                        getString(R.string.unsubscribe_prompt, product.owner.name),
                        getString(R.string.unsubscribe), this::unsubscribeUser,
                        getString(R.string.cancel), null);
            } else {
                ChatActions.follow(getActivity(), product.owner._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        updateSubscribeButton();
                    }
                });
            }
        }
    }

    private void openOwnerProfile() {
        ProductOwner owner = product.owner;
        // The second argument passed to the profile screen depends on whether the owner has any
        // bank accounts.
        if (owner.bankAccounts.isEmpty()) {
            UserProfileActivity.start(this, owner._id, 3, false);
        } else {
            UserProfileActivity.start(this, owner._id, 5, false);
        }
    }

    /**
     * The icon reflects whether the local copy exists at the shared download path.
     */
    private void updateDownloadIcon() {
        File file = getLocalAudioFile();
        if (!file.exists()) {
            downloadButton.setImageResource(R.drawable.ic_file_download_24px);
        } else {
            downloadButton.setImageResource(R.drawable.ic_file_download_done_24px);
        }
    }

    private void updateLikeIcon() {
        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
            likeButton.setImageResource(R.drawable.ic_heart_like_green);
        } else {
            likeButton.setImageResource(R.drawable.ic_heart_like_dark);
        }
    }

    /**
     * The created sheet is kept in feedbackSheet, and this activity receives its actions.
     */
    private void openFeedback() {
        if (AppUtils.isUserVerified()) {
            feedbackSheet = FeedbackBottomSheet.create(getActivity(), true, FeedbackView.ContentType.COMMENT, product, 0, this);
        } else {
            AppUtils.showRegisterDialog(this);
        }
    }

    private void showUnavailable() {
        // The final argument finishes the activity, so a missing product never leaves an empty
        // screen behind.
        FullscreenDialog.showFullscreen(getSupportFragmentManager(), R.drawable.ic_not_interested, getString(R.string.content_not_available), this::finish);
    }

    private void showDownloadedToast() {
        Toast toast = Toast.makeText(this, R.string.audio_downloaded, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onRefresh() {

    }

    public static void start(Activity activity, Product product) {
        startWithComments(activity, product, false);
    }

    /**
     * Passes the whole product, so onCreate can bind the views without a network call.
     */
    public static void startWithComments(Activity activity, Product product, boolean commentsVisible) {
        Intent intent = new Intent(activity, PreviewPodcastActivity.class);
        intent.putExtra(PRODUCT_ARG, product);
        intent.putExtra(COMMENTS_VISIBLE, commentsVisible);
        activity.startActivity(intent);
    }

    /**
     * Passes only the id, so onCreate fetches the product before showing anything.
     */
    public static void startById(Activity activity, String productId) {
        Intent intent = new Intent(activity, PreviewPodcastActivity.class);
        intent.putExtra(PRODUCT_ID, productId);
        activity.startActivity(intent);
    }

    public static void startByIdWithComments(Activity activity, String productId, boolean commentsVisible) {
        Intent intent = new Intent(activity, PreviewPodcastActivity.class);
        intent.putExtra(PRODUCT_ID, productId);
        intent.putExtra(COMMENTS_VISIBLE, commentsVisible);
        activity.startActivity(intent);
    }

    /**
     * Called for non-owners only. Followed owners show a grey "subscribed" label, and others show
     * a green "subscribe" label.
     */
    final void updateSubscribeButton() {
        if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
            bottomControls.setSecondaryButtonText(R.string.subscribed);
            bottomControls.setSecondaryButtonTextColor(R.color.grey500);
        } else {
            bottomControls.setSecondaryButtonText(R.string.subscribe);
            bottomControls.setSecondaryButtonTextColor(R.color.main_green);
        }
    }

    @Override
    public void onFileUserAction(ProductFileModel file, UserModel user) {
        String url = AppUtils.getProductFileUrl(file);
        // The title combines the commenter's name with the product name.
        String title = getString(R.string.audio_comment_title, user.name, product.name);
        AudioPlayerActivity.start(getActivity(), url, user, title);
    }

    @Override
    public void onTextAction(String username) {
        UserProfileActivity.start(this, username, 0, true);
    }

    @Override
    public void onEditReview(Review editReview) {
        // Reopens the comment editor with the chosen review preloaded.
        AddFeedbackActivityRedesign.start(this, product, AddFeedbackActivityRedesign.FeedbackType.COMMENT, editReview);
    }

    @Override
    public void onAddReview(UserModel user, Product product) {
        // Starts a payment to the given user for the product id passed in.
        PaymentActivity.startOwnerPayment(this, user, product._id);
    }

    @Override
    public void onFileSelected(ProductFileModel file) {
        Uri uri = Uri.parse(AppUtils.getProductFileUrl(file));
        MediaPreviewActivity.startWithImageUri(getActivity(), uri);
    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onFileRemoved(ProductFileModel file) {
        String url = AppUtils.getProductFileUrl(file);
        MediaPreviewActivity.startWithImagePath(getActivity(), url);
    }

    @Override
    public void onProductAction(Product product) {
        CartManager.addProduct(product, 1);
        PaymentActivity.startCart(this);
    }
}
