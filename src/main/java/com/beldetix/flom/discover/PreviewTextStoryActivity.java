/*
 * Shows one text story and lets the viewer read, listen to, like, share, flag, comment on and pay
 * for it. onCreate takes the story from an intent extra or loads it by id, and populateViews then
 * binds every view and handler. The description is parsed into a rich text model, which is
 * rendered and also joined into plain text. That text is synthesized to a cache WAV file, which
 * SimpleVideoPlayer plays once synthesis reports done. The product field is shared by nearly every
 * handler, so they can only run after populateViews. onPause pauses the player, and onDestroy
 * releases the player and the speech engine.
 */
package com.beldetix.flom.discover;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.chat.FullscreenDialog;
import app.chat.ProductBottomSheet;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import kotlin.Unit;
import app.product.ProductAdder;
import app.session.UserSession;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ChatTitleBinder;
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
import com.beldetix.flom.rich_text.RichTextEditor;
import com.beldetix.flom.rich_text.RichTextModels.RichTextModel;
import com.beldetix.flom.rich_text.RichTextModels.RichTextParagraphModel;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.FeedbackBottomSheet;
import com.beldetix.flom.views.FeedbackView;

import java.io.File;
import java.util.Locale;

public class PreviewTextStoryActivity extends BaseActivity implements FeedbackView.FeedbackListener{

    private ConstraintLayout parentView;
    private BottomControls bottomControls;
    private TextView titleText;
    private TextView hashtagsText;
    private FrameLayout richTextFrame;
    private ImageView avatarImage;
    private TextView userNameText;
    private ImageButton commentsButton;
    private ImageButton shareButton;
    private ImageButton topLikeButton;
    private ImageButton bottomLikeButton;
    private ImageButton flagButton;
    /**
     * Set in onCreate from the PRODUCT extra or in loadProduct's success path; handlers read it
     * without null checks, so they run only after one of those has set it.
     */
    private Product product;
    private String productId;
    /**
     * Last path segment of the intent's data URI; when present it is used before the PRODUCT_ID
     * extra.
     */
    private String deepLinkProductId;
    /**
     * Read from the COMMENTS_VISIBLE extra; when true, populateViews opens the comments sheet at
     * once.
     */
    private boolean commentsVisible = false;
    private LinearLayout topButtons;
    private LinearLayout bottomButtons;
    private TextView readTimeText;
    private LinearLayout listenLayout;
    private ImageView playPauseIcon;
    private TextView listenText;
    private TextToSpeech textToSpeech;
    /**
     * Target of speech synthesis and source for the audio player; the same cache file name is
     * reused, so each story overwrites the previous one.
     */
    private File ttsFile;
    /**
     * Stays null until synthesis has finished and startAudioPlayer has run, which is why onPause
     * and onDestroy check it.
     */
    private SimpleVideoPlayer player;
    /**
     * Paragraph texts joined with newlines; used both for synthesis and for the reading time
     * estimate.
     */
    private String storyText = "";
    private ScrollView scrollView;
    private ProgressBar listenProgress;

    /**
     * Kept so onResume can reset the sheet after returning from screens opened from it.
     */
    private FeedbackBottomSheet feedbackSheet = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_text_story);

        // A full Parcelable product wins; the id extras and the URI are only used when this is
        // null.
        product = getIntent().getParcelableExtra("PRODUCT");
        productId = getIntent().getStringExtra("PRODUCT_ID");
        commentsVisible = getIntent().getBooleanExtra("COMMENTS_VISIBLE", false);

        // For a URI whose path ends in a segment such as abc, the id used is abc.
        if (getIntent().getData() != null)
            deepLinkProductId = getIntent().getData().getLastPathSegment();

        if (product != null) {
            populateViews();
            // A view is recorded here or in loadProduct's success path, so each opening records it
            // once.
            ProductAdder.INSTANCE.addProductView(this, product);
        } else {
            if (deepLinkProductId != null) {
                loadProduct(deepLinkProductId); //WEB_DEEPLINK
            } else if (productId != null) {
                loadProduct(productId); //APP_DEEPLINK
            } else {
                // No product and no id of either kind, so the user gets the dialog that closes the
                // screen.
                showContentUnavailable();
            }
        }
    }


    /**
     * Unverified users only get the register dialog; otherwise the owner is converted to a
     * UserModel and handed to blessUser together with the product id.
     */
    private void blessOwner() {
        if (!AppUtils.isUserVerified()) {
            AppUtils.showRegisterDialog(getActivity(), null);
            return;
        }

        blessUser(UserModel.generateUserFromOwner(product.owner), product._id);
    }

    /**
     * The parameter shadows the field, but callers pass the field. On success the screen closes
     * because the story no longer exists; on failure it stays open and only the progress indicator
     * is hidden.
     */
    private void deleteProduct(Product product) {
        showProgress();

        BaseResponseCallback<JustBaseModel> callback = new BaseResponseCallback<JustBaseModel>(this, false, false) {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                hideProgress();
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                hideProgress();
                finish();
            }
        };


        RetrofitServices.getRetrofitV1Service()
                .deleteProduct(product._id, RequestHeaders.getHeaders(getApplicationContext()))
                .enqueue(callback);
    }

    /**
     * Success with a body stores the product, records a view and builds the screen; a null body or
     * a failed call shows the content unavailable dialog instead.
     */
    private void loadProduct(final String productId) {
        showProgress();

        RetrofitServices.getRetrofitV1Service()
                .getProductInfo(productId, RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<ProductInfoResponse>(getActivity(), true, false) {
                    @Override
                    public void onCustomSuccess(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                        super.onCustomSuccess(call, response);
                        if (response.body() != null) {
                            product = response.body().data;
                            hideProgress();

                            ProductAdder.INSTANCE.addProductView(PreviewTextStoryActivity.this, product);
                            populateViews();
                        } else {
                            showContentUnavailable();
                        }
                    }

                    @Override
                    public void onCustomFailed(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                        super.onCustomFailed(call, response);
                        hideProgress();
                        showContentUnavailable();
                    }
                });
    }

    /**
     * Builds the spoken text, starts asynchronous synthesis to a file, and fills in the reading
     * time label. It writes readTimeText, so populateViews must look that view up before calling
     * this.
     */
    private void prepareTextToSpeech(RichTextModel richTextModel) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        for (RichTextParagraphModel m : richTextModel.paragraphs) {
            // Paragraphs without text are skipped entirely, so they add no blank lines.
            if (m.text != null) {
                stringBuilder.append(m.text);
                stringBuilder.append("\n");
            }
        }

        ttsFile = new File(getCacheDir(), "ttsSynthId.wav");
        storyText = stringBuilder.toString();
        // Engine setup is asynchronous; synthesis can only start in onInit, and nothing happens
        // when status is not SUCCESS.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.getDefault());

                    // The utterance id given here is the one the listener below matches on to tell
                    // this synthesis apart.
                    textToSpeech.synthesizeToFile(storyText, null, ttsFile, "ttsSynthId");

                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            // Playback is prepared only after the whole file is written, so the
                            // player never opens a partial file.
                            if (utteranceId.equals("ttsSynthId"))
                                startAudioPlayer();
                        }

                        @Override
                        public void onError(String utteranceId) {
                            if (utteranceId.equals("ttsSynthId"))
                                // Hide the listen button
                                listenLayout.post(() -> listenLayout.setVisibility(View.GONE));
                        }
                    });
                }
            }
        });

        // Estimated reading time at 150 words per minute, at least one minute
        String text = storyText;
        // Splits on single spaces only, so words joined by a newline count as one and an empty
        // text counts as one word. Example: 400 words give 400 / 150 = 2 min, 100 words give 0
        // which becomes 1 min, and 9500 words give 63 min shown as 1 h 3 min.
        int countWords = text.split(" ").length;
        int minWords = 150;
        int minutes = countWords / minWords;
        if (minutes < 1) minutes = 1;
        int hoursToDisplay = minutes / 60;
        if (hoursToDisplay > 0) {
            minutes = minutes - hoursToDisplay * 60;
            readTimeText.setText(String.format(Locale.getDefault(), "%d h %d min %s", hoursToDisplay, minutes, getString(R.string.read_)));
        } else
            readTimeText.setText(String.format(Locale.getDefault(), "%d min %s", minutes, getString(R.string.read_)));
    }

    /**
     * Called from the synthesis callback, so the player is created through runOnUiThread. It loads
     * the file without playing and wires the listen button once the media is ready.
     */
    private void startAudioPlayer() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    player = new SimpleVideoPlayer(getActivity());
                    // Playback waits for the user to tap the listen button.
                    player.setPlayWhenReady(false);
                    player.setMediaUrl(ttsFile.getAbsolutePath());

                    player.setPlayerListener(new SimpleVideoPlayer.PlayerListenerAdapter() {
                        @Override
                        public void onStateChanged(SimpleVideoPlayer.PlayerState state) {
                            super.onStateChanged(state);
                            // The click listener is attached only when the player is READY, so
                            // taps made while the file is loading do nothing.
                            if (state == SimpleVideoPlayer.PlayerState.READY) {
                                listenProgress.setVisibility(View.GONE);
                                playPauseIcon.setVisibility(View.VISIBLE);

                                listenLayout.setOnClickListener(view -> togglePlayback(view));
                            }
                            // At the end of playback the icon and label go back to the play state,
                            // so the next tap plays again.
                            if (state == SimpleVideoPlayer.PlayerState.ENDED) {
                                playPauseIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_very_small));
                                listenText.setText(getString(R.string.listen_to_this_story));
                            }

                        }

                        // Switches between playing and paused, and keeps the icon and label
                        // matching the new state.
                        private void togglePlayback(View view) {
                            if (player.isPlaying()) {
                                player.pause();
                                playPauseIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_very_small));
                                listenText.setText(getString(R.string.listen_to_this_story));
                            } else {
                                player.play();
                                playPauseIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause_very_small));
                                listenText.setText(getString(R.string.pause_listening));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            listenLayout.post(new Runnable() {
                @Override
                public void run() {
                    listenLayout.setVisibility(View.GONE);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and wires every handler for the current product. isOwner is computed
     * once and captured by the bottom control listener, so owner taps lead to edit or delete and
     * other taps lead to bless or subscribe.
     */
    private void populateViews() {
        final boolean isOwner = UserSession.isCurrentUserId(product.owner._id);

        parentView = findViewById(R.id.parentView);

        bottomControls = findViewById(R.id.bottom_controls);

        // The primary button (Edit or Bless) is enabled here, so its tap reaches the listener.
        bottomControls.setPrimaryButtonEnabled(true);
        bottomControls.setListener(new BottomControls.BottomControlsListener() {
            @Override
            public void onBackBottomButton() {
                finish();
            }

            @Override
            public void onPrimaryBottomButton() {
                if (isOwner) {
                    AddTextStoryActivity.startForProduct(PreviewTextStoryActivity.this, product);
                    finish();
                } else {
                    blessOwner();
                }
            }

            @Override
            public void onSecondaryBottomButton() {
                if (isOwner) {
                    showDeleteDialog();
                } else {
                    onSubscribeClicked();
                }
            }
        });
        final UserModel model = UserModel.generateUserFromOwner(product.owner);
        // Both buttons are shown when the owner has a merchant code or the current user is the
        // owner, and hidden otherwise.
        bottomControls.setPrimaryButtonVisibility(!TextUtils.isEmpty(model.findMerchantCode()) || isOwner);
        bottomControls.setSecondaryButtonVisibility(!TextUtils.isEmpty(model.findMerchantCode()) || isOwner);
        bottomControls.setPrimaryButtonText(isOwner ? R.string.edit : R.string.bless);
        if (isOwner) {
            bottomControls.setSecondaryButtonText(getString(R.string.delete));
        } else updateSubscribeButton();

        // These listen views must be found before prepareTextToSpeech runs below, because it sets
        // the reading time text and its callbacks touch the other views.
        listenLayout = findViewById(R.id.ll_listen);
        readTimeText = findViewById(R.id.tv_read_time);
        listenText = findViewById(R.id.tv_listen_to_story);
        playPauseIcon = findViewById(R.id.iv_play_pause);
        listenProgress = findViewById(R.id.pb_listen);

        titleText = findViewById(R.id.text_story_title);
        titleText.setText(product.name);
        hashtagsText = findViewById(R.id.hashtags);
        // Tags are split on spaces and each becomes a link that opens its tag screen through
        // openTag.
        TextFormatter.INSTANCE.splitAndLinkify(hashtagsText, product.tags, " ", s -> this.openTag(s));

        richTextFrame = findViewById(R.id.frame_for_rt);
        // An empty description adds no editor and prepares no speech, so the listen views keep
        // their layout state.
        if (!product.description.isEmpty()) {
            try {
                final RichTextModel richTextModel = new Gson().fromJson(product.description, RichTextModel.class);
                // If Gson yields null, nothing is rendered and no speech is prepared.
                if (richTextModel != null) {
                    prepareTextToSpeech(richTextModel); //TTS start
                    RichTextEditor richTextEditor = new RichTextEditor(getActivity(), true, richTextModel);
                    richTextFrame.addView(richTextEditor);
                    richTextEditor.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    richTextEditor.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } catch (NumberFormatException | JsonSyntaxException e) {
                // A parse exception from the parser is taken to mean the description is
                // plain text rather than rich text JSON.
                final RichTextModel richTextModel = RichTextModel.generateModelFromText(product.description);
                prepareTextToSpeech(richTextModel); //TTS start
                RichTextEditor richTextEditor = new RichTextEditor(getActivity(), true, richTextModel);
                richTextFrame.addView(richTextEditor);
                richTextEditor.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                richTextEditor.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        avatarImage = findViewById(R.id.avatar);
        String avatarUrl = AppUtils.getUserAvatarUrl(product.owner.avatar);
        Glide.with(this).load(avatarUrl).into(avatarImage);
        avatarImage.setOnClickListener(view -> this.onAvatarClicked(view));

        userNameText = findViewById(R.id.user_name);
        ChatTitleBinder.bindOwnerName(product.owner, userNameText);
        userNameText.setOnClickListener(view -> this.onUserNameClicked(view));

        // Runs before the comment buttons are wired, which is fine because showComments only needs
        // the product.
        if (commentsVisible) {
            showComments();
        }

        // top buttons
        topButtons = findViewById(R.id.btns_top);
        // The comments, share and flag fields are reassigned to the bottom row below, so after
        // this method they point at bottom-row buttons. The like buttons get separate fields
        // because updateLikeIcons changes both rows.
        commentsButton = topButtons.findViewById(R.id.btn_comments);
        commentsButton.setOnClickListener(view -> this.onTopCommentsClicked(view));

        shareButton = topButtons.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(view -> this.onTopShareClicked(view));

        topLikeButton = topButtons.findViewById(R.id.btn_like);
        topLikeButton.setOnClickListener(view -> this.onTopLikeClicked(view));

        flagButton = topButtons.findViewById(R.id.btn_flag);
        flagButton.setOnClickListener(view -> this.onTopFlagClicked(view));

        // bottom buttons
        bottomButtons = findViewById(R.id.btns_bottom);
        commentsButton = bottomButtons.findViewById(R.id.btn_comments);
        commentsButton.setOnClickListener(view -> this.onBottomCommentsClicked(view));

        shareButton = bottomButtons.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(view -> this.onBottomShareClicked(view));

        bottomLikeButton = bottomButtons.findViewById(R.id.btn_like);
        bottomLikeButton.setOnClickListener(view -> this.onBottomLikeClicked(view));

        flagButton = bottomButtons.findViewById(R.id.btn_flag);
        flagButton.setOnClickListener(view -> this.onBottomFlagClicked(view));

        scrollView = findViewById(R.id.scroll_view_text_story);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            // Show the bottom button row once the top row has been scrolled past
            @Override
            public void onScrollChanged() {
                // The threshold adds 5 pixels: with the top row at y 800, scrollY 806 shows the
                // bottom row and scrollY 805 keeps the top row. Exactly one row is visible after
                // each scroll event.
                if (scrollView.getScrollY() > topButtons.getY() + 5) {
                    topButtons.setVisibility(View.INVISIBLE);
                    bottomButtons.setVisibility(View.VISIBLE);
                } else {
                    topButtons.setVisibility(View.VISIBLE);
                    bottomButtons.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Sets the initial heart icons from the session's liked ids.
        updateLikeIcons();
    }

    /**
     * Matches the Kotlin function type that splitAndLinkify expects for its tap handler.
     */
    private Unit openTag(String tag) {
        TagDetailsActivity.start(this, tag);
        return null;
    }

    private void onAvatarClicked(View view) {
        openOwnerProfile();
    }

    private void onBottomFlagClicked(View view) {
        flagProduct();
    }

    private void onUserNameClicked(View view) {
        openOwnerProfile();
    }

    private void onTopCommentsClicked(View view) {
        showComments();
    }

    private void onTopShareClicked(View view) {
        shareProduct();
    }

    private void onTopLikeClicked(View view) {
        onLikeClicked();
    }

    private void onTopFlagClicked(View view) {
        flagProduct();
    }

    private void onBottomCommentsClicked(View view) {
        showComments();
    }

    private void onBottomShareClicked(View view) {
        shareProduct();
    }

    private void onBottomLikeClicked(View view) {
        onLikeClicked();
    }

    private void onDeleteConfirmed(View view) {
        deleteProduct(product);
    }

    /**
     * Does nothing; it is the handler for the dialog's "no" button.
     */
    private static void ignoreClick(View v) {
    }

    /**
     * Reached only from the unsubscribe dialog, which appears when the owner is already followed;
     * SubscribeRefresher updates the button label when the call succeeds.
     */
    private void onUnsubscribeConfirmed(View view) {
        ChatActions.follow(getActivity(), product.owner._id,new SubscribeRefresher(this));
    }

    /**
     * The message is the generic delete question formatted with the "writing" string; "yes" leads
     * to deleteProduct.
     */
    private void showDeleteDialog() {
        DialogHelper.showTwoButtonDialog(
                getActivity(),
                getActivity().getString(R.string.are_you_sure_delete, getActivity().getString(R.string.writing)),
                getActivity().getString(R.string.yes),
                view -> PreviewTextStoryActivity.this.onDeleteConfirmed(view),
                getActivity().getString(R.string.no),
                view -> ignoreClick(view)
        );
    }

    private void flagProduct() {
        this.flagContent(product);
    }

    /**
     * Unverified users get the register dialog. Owners just toggle the like and refresh the icons.
     * Other users see the product sheet once the story is liked, either at once or after a
     * successful like.
     */
    private void onLikeClicked() {
        if (!AppUtils.isUserVerified()) {
            AppUtils.showRegisterDialog(getActivity());
            return;
        }

        if (UserSession.isCurrentUserId(product.owner._id)) {
            ChatActions.like(getActivity(),product._id, new ChatActions.ActionCallback() {
                @Override
                public void onSuccess() {
                    updateLikeIcons();
                }
            });
            return;
        }

        // The sheet's actions use the activity's product field rather than their argument. The
        // primary action blesses the owner and the secondary one sends another like.
        final ProductBottomSheet productBottomSheet = new ProductBottomSheet(getActivity(), product, new ProductBottomSheet.ProductActionListener() {
            @Override
            public void onPrimaryAction(Product product) {
                blessUser(UserModel.generateUserFromOwner(PreviewTextStoryActivity.this.product.owner), PreviewTextStoryActivity.this.product._id);
            }

            @Override
            public void onSecondaryAction(Product product) {
                ChatActions.like(getActivity(),PreviewTextStoryActivity.this.product._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        updateLikeIcons();
                    }
                });
            }
        });

        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
            productBottomSheet.show();
        } else {
            ChatActions.like(getActivity(),product._id, new ChatActions.ActionCallback() {
                @Override
                public void onSuccess() {
                    updateLikeIcons();
                    // Checked again after the call, so the sheet appears only when the like
                    // actually put the product in the liked set.
                    if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                        productBottomSheet.show();
                    }
                }
            });
        }
    }

    /**
     * Unverified users get the register dialog instead of the system chooser with the product's
     * share intent.
     */
    private void shareProduct() {
        if (AppUtils.isUserVerified()) {
            Intent intent = Intent.createChooser(
                    product.getShareIntent(this),
                    getResources().getText(R.string.send_to)
            );
            startActivity(intent);
        } else {
            AppUtils.showRegisterDialog(this);
        }
    }

    private void onSubscribeClicked() {
        // An unverified user or a missing product or owner all lead to the register dialog, whose
        // callbacks do nothing.
        if (!AppUtils.isUserVerified() || product == null || product.owner == null) {
            AppUtils.showRegisterDialog(this,new AppUtils.ConfirmCallback(){

                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }

        // Followed owners get a confirmation before unfollowing; otherwise follow happens right
        // away and the label is refreshed on success.
        if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
            // we are subscribed, unsubscribing
            DialogHelper.showDestructiveDialog(
                    getActivity(),
                    getString(R.string.unsubscribe_prompt, product.owner.name),
                    getString(R.string.unsubscribe),
                    view -> PreviewTextStoryActivity.this.onUnsubscribeConfirmed(view),
                    getString(R.string.cancel),
                    null
            );
        } else {
            // we are not subscribed, subscribing
            ChatActions.follow(getActivity(), product.owner._id, new ChatActions.ActionCallback() {
                @Override
                public void onSuccess() {
                    updateSubscribeButton();
                }
            });
        }
    }

    /**
     * Opens the owner's profile, passing 4 when the owner has no bank accounts and 6 otherwise.
     */
    private void openOwnerProfile() {
        final ProductOwner owner = product.owner;
        if (owner.bankAccounts.isEmpty()) {
            UserProfileActivity.start(this, owner._id, 4, false);
        } else {
            UserProfileActivity.start(this, owner._id, 6, false);
        }
    }

    /**
     * Both rows show the same state, green when the product id is in the session's liked set; it
     * needs both like buttons to be found first.
     */
    private void updateLikeIcons() {
        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
            topLikeButton.setImageResource(R.drawable.ic_heart_like_green);
            bottomLikeButton.setImageResource(R.drawable.ic_heart_like_green);
        } else {
            topLikeButton.setImageResource(R.drawable.ic_heart_like_dark);
            bottomLikeButton.setImageResource(R.drawable.ic_heart_like_dark);
        }
    }

    /**
     * Unverified users get the register dialog; otherwise a comment sheet is created with this
     * activity as its FeedbackListener and kept for onResume.
     */
    private void showComments() {
        if (!AppUtils.isUserVerified()) {
            AppUtils.showRegisterDialog(PreviewTextStoryActivity.this);
        } else {
            feedbackSheet = FeedbackBottomSheet.create(
                    getActivity(),
                    true,
                    FeedbackView.ContentType.COMMENT,
                    product,
                    0,
                    this);
        }
    }

    /**
     * The dialog's action closes this screen, so a story that cannot be shown never leaves an
     * empty screen open.
     */
    private void showContentUnavailable() {
        FullscreenDialog.showFullscreen(
                getSupportFragmentManager(),
                R.drawable.ic_not_interested,
                getString(R.string.content_not_available),
                () -> PreviewTextStoryActivity.this.finish()
        );
    }

    /**
     * Opens with the full product and the comments sheet closed.
     */
    public static void start(Activity activity, Product product) {
        PreviewTextStoryActivity.startWithComments(activity, product, false);
    }

    public static void startWithComments(Activity activity, Product product, boolean open_comments) {
        Intent intent = new Intent(activity, PreviewTextStoryActivity.class);
        intent.putExtra("PRODUCT", product);
        intent.putExtra("COMMENTS_VISIBLE", open_comments);
        activity.startActivity(intent);
    }

    /**
     * Only the id is passed, so onCreate loads the product over the network.
     */
    public static void startWithProductId(Activity activity, String productId) {
        Intent intent = new Intent(activity, PreviewTextStoryActivity.class);
        intent.putExtra("PRODUCT_ID", productId);
        activity.startActivity(intent);
    }

    public static void startWithProductIdAndComments(Activity activity, String productId, boolean open_comments) {
        Intent intent = new Intent(activity, PreviewTextStoryActivity.class);
        intent.putExtra("PRODUCT_ID", productId);
        intent.putExtra("COMMENTS_VISIBLE", open_comments);
        activity.startActivity(intent);
    }

    /**
     * Package-private so SubscribeRefresher can call it after a follow call. The label is a grey
     * "subscribed" for followed owners and a green "subscribe" otherwise.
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
    public void onFileUserAction(ProductFileModel fileModel, UserModel user) {
        // The player title is built from the commenter's name and the story name.
        String fileUrl = AppUtils.getProductFileUrl(fileModel);
        String fileTitle = getString(R.string.audio_comment_title, user.name, product.name);
        AudioPlayerActivity.start(getActivity(), fileUrl, user, fileTitle);
    }

    @Override
    public void onProductAction(Product product) {
        // Adds one unit of the product to the cart and opens the cart payment screen.
        CartManager.addProduct(product, 1);
        PaymentActivity.startCart(this);
    }

    @Override
    public void onTextAction(String text) {
        // The text passed in is used directly as a user id for the profile screen.
        final String userId = text;
        UserProfileActivity.start(this, userId, 0, true);
    }

    @Override
    public void onEditReview(Review review) {
        AddFeedbackActivityRedesign.start(this, product, AddFeedbackActivityRedesign.FeedbackType.COMMENT, review);
    }

    /**
     * Starts payment to the given user for the product, ignoring this screen's own product.
     */
    @Override
    public void onAddReview(UserModel user, Product product) {
        PaymentActivity.startOwnerPayment(this, user, product._id);
    }

    @Override
    public void onFileSelected(ProductFileModel fileModel) {
        String fileUrl = AppUtils.getProductFileUrl(fileModel);
        // Opens the preview from a parsed URI, while onFileRemoved passes the same URL as a path
        // string.
        Uri fileUri = Uri.parse(fileUrl);
        MediaPreviewActivity.startWithImageUri(getActivity(), fileUri);
    }

    @Override
    public void onFileRemoved(ProductFileModel fileModel) {
        String fileUrl = AppUtils.getProductFileUrl(fileModel);
        MediaPreviewActivity.startWithImagePath(getActivity(), fileUrl);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCountChanged(int newCount) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player and the engine stay null when no description was rendered or synthesis never
        // finished.
        if (player != null) {
            player.release();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing does not reset the listen icon or label.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The sheet exists only after showComments has run with a verified user.
        if (feedbackSheet != null) {
            feedbackSheet.resetView();
        }
    }
}
