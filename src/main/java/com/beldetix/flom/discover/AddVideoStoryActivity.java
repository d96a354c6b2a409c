/*
 * Creates, edits, saves as a draft or deletes a short video post whose video is either a recorded
 * local file or a TikTok link. onCreate picks a fill path from the launch extras: a saved
 * ContentDraft, an existing Product to edit, or a fresh post (optionally with a picked MediaFile
 * or tribe ids), for which the camera opens at once. Form state lives in fields (title, category,
 * visibility, tags, mediaFile, linked product) that sub-screens update through result callbacks,
 * and the bottom buttons set draftState before routing to compress-and-upload, link-only upload,
 * update or delete. Each network call shows an upload overlay and, on success, finishes the screen
 * a few seconds later. The form is written to preferences as a draft whenever onApplicationPaused
 * runs.
 */
package com.beldetix.flom.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.BottomSheetDialogHelper;
import app.chat.DialogHelper;
import app.chat.SearchSheet;
import app.discover3.SearchResultsAdapter;
import app.session.UserSession;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.SimpleTextWatcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.ProductVisibilityActivity.ProductVisibilitySelection;
import com.beldetix.flom.discover.models.ContentDraft;
import com.beldetix.flom.discover.views.ProductAddMediaButton;
import com.beldetix.flom.discover.views.SwitchWithInfoIcon;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Category;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductListResponse;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.ProductResponse;
import com.beldetix.flom.networking.models.TikTokLinkResponse;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;
import com.beldetix.flom.views.SectionTitle;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import media.VideoCompressor;

import java.io.File;
import java.util.ArrayList;

/**
 * Also acts as the SearchResultsAdapter listener, so product picks and typed queries from the
 * product sheet come back through onProductSelected and onQueryChanged.
 */
public class AddVideoStoryActivity extends BaseActivity implements SearchResultsAdapter.SearchListener {

    /**
     * Where the video comes from: FILE compresses and uploads a local video, TIKTOK sends only the
     * typed link; apart from its initial value, sourceType is set only in setTikTokMode.
     */
    private enum VideoSource2 {
        FILE,
        TIKTOK
    }

    private EditText titleInput;
    private TextView visibilityText;
    private View visibilityButton;
    private PickerWithSelection categoryPicker;
    private PickerWithSelection tagsPicker;
    private SwitchCompat kidsSwitch;
    private BottomControls bottomControls;
    private ImageView deleteIcon;
    private SectionTitle draftTitle;

    private ProductAddMediaButton addMediaButton;
    private ConstraintLayout uploadingLayout;
    private ProgressBar uploadProgress;
    private TextView uploadStatusText;
    private SwitchWithInfoIcon allowCommentSwitch;
    private TextView expoLabel;

    /**
     * Kept in sync with titleInput by its text watcher; upload, update and draft calls send this
     * value.
     */
    private String title = "";

    /**
     * Starts at the default selection and is replaced by the visibility screen's result, a draft
     * or setTribeVisibility; when editing a product it is changed in place from the product's
     * values.
     */
    private ProductVisibilityActivity.ProductVisibilitySelection visibility = ProductVisibilitySelection.getDefault();
    /**
     * The picked local video, null until chosen; removing it from the add button calls cleanup and
     * nulls it, and validateForm requires it unless an existing product is edited.
     */
    private MediaFile mediaFile;
    /**
     * Holds the chosen leaf category, or the parent when no subcategory came back; only its id
     * goes to the server, while parentCategory is used for the label and the draft.
     */
    private Category category;
    private Category parentCategory;
    /**
     * Starts empty and is replaced only by a non-empty tags result or a draft's tags.
     */
    private EnterTagsActivity.TagsResult tags = EnterTagsActivity.TagsResult.empty();
    private ContentDraft draft;
    private Product product;
    /**
     * Set by the bottom buttons just before submitting; validation, the category requirement and
     * the success message all branch on it.
     */
    private String draftState = "0"; // 1 - saved, 0 -published
    private VideoSource2 sourceType = VideoSource2.FILE;
    /**
     * Tribe ids from the launch intent; on a fresh post they preset visibility to those tribes
     * before the camera opens.
     */
    private ArrayList<String> tribeIds;


    private TextView tiktokLinkLabel;
    private EditText tiktokLinkInput;
    /**
     * Playable URL resolved by fetchTikTokLink from the typed link; preview in TikTok mode needs
     * it, while uploads send the raw text of the input.
     */
    private String tiktokUrl;
    private TextView previewButton;

    private SwitchCompat linkProductSwitch;
    private PickerWithSelection linkedProductPicker;
    /**
     * Product chosen in the search sheet; sent as the linked id only while linkProductSwitch is
     * on, and cleared when the switch is turned off.
     */
    private Product linkedProduct;

    private SearchSheet productDialog;
    /**
     * Paging state for the product sheet; page counts from 1 and is reset, with hasNextPage, when
     * the sheet is dismissed.
     */
    private int page = 1;
    private boolean hasNextPage = false;
    private SearchResultsAdapter productAdapter;
    /**
     * Loads the next page when the grid has been scrolled down to its last item. hasNextPage is
     * set false before the request so further scrolling cannot queue the same page again; the
     * response sets it back. Example: 6 children on screen, first visible at 14, 20 items in
     * total: 6 + 14 >= 20, so page goes from 1 to 2 and loadProducts appends.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging; with no next page the listener stops here.
            if (dy > 0) {
                if (!hasNextPage) {
                    return;
                }
                int visibleItemCount = ( (GridLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                int totalItemCount = ( (GridLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                int pastVisiblesItems = ( (GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    hasNextPage = false;
                    page++;
                    loadProducts();

                }
            }
        }
    };


    /**
     * These launchers are registered as field initialisers, before the activity is created, as
     * registerForActivityResult requires; category selection instead returns through
     * onActivityResult.
     */
    private final ActivityResultLauncher<Intent> visibilityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onVisibilityResult);
    private final ActivityResultLauncher<Intent> videoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onVideoResult);
    private final ActivityResultLauncher<Intent> tagsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onTagsResult);

    /**
     * Opens the screen to edit an existing product; onCreate reads the PRODUCT extra and
     * populateFromProduct fills the form from it.
     */
    public static void startEditProduct(Activity activity, Product product) {
        Intent intent = new Intent(activity, AddVideoStoryActivity.class);
        intent.putExtra("PRODUCT", product);
        activity.startActivity(intent);
    }

    /**
     * Fresh post whose visibility is preset to the given tribes before the camera opens.
     */
    public static void startWithTribes(Activity activity, ArrayList<String> tribeIds) {
        Intent intent = new Intent(activity, AddVideoStoryActivity.class);
        intent.putExtra("TRIBE_IDS", tribeIds);
        activity.startActivity(intent);
    }

    /**
     * Reopens the draft stored in preferences; populateFromDraft clears the stored copy once it
     * has been loaded.
     */
    public static void startWithDraft(Activity activity) {
        ContentDraft contentDraft = FlomApplication.getPreferences().getContentDraft();
        Intent intent = new Intent(activity, AddVideoStoryActivity.class);
        intent.putExtra("CONTENT_DRAFT", contentDraft);
        activity.startActivity(intent);
    }

    /**
     * Resets the media button and the label's error colour, then opens the camera screen; its
     * result arrives in onVideoResult.
     */
    private void openCameraForVideo() {
        addMediaButton.setAddState();
        TextFormatter.INSTANCE.applyTextColor(expoLabel, false);
        Intent intent = AddContentCameraActivity.buildIntentAllowingCaptions(this, 2, false, 0);
        intent.putExtra("FINISH_FOR_RESULT", true);
        videoLauncher.launch(intent);
    }

    /**
     * Publishes or saves a TikTok-link post with no video part. An empty link shows the TikTok
     * error sheet before anything else. When publishing (draftState "0") a category is required:
     * without one the picker is marked and the overlay dropped; a draft sends a null category id.
     * On success the text reports draft saved or under review, and the screen closes after 5
     * seconds.
     */
    private void publishWithoutFile() {
        if (TextUtils.isEmpty(tiktokLinkInput.getText())) {
            showTikTokError();
            return;
        }
        showUploadStatus(true, String.format(getString(R.string.uploading_s), getString(R.string.expo)));
        Call<ProductResponse> call;
        String categoryId = null;
        String linkedProductId = null;
        if (draftState.equals("0")) {
            if (category == null) {
                categoryPicker.applyErrorState(true);
                hideUploadLayout();
                return;
            } else {
                categoryId = category._id;
            }
        }

        // The linked product id stays null unless the switch is on and a product has actually been
        // picked.
        if (linkProductSwitch.isChecked() && linkedProduct != null) {
            linkedProductId = linkedProduct._id;
        }

        // Same form fields as the file upload but with a null video part; the kids flag is sent as
        // 1 or 0.
        call = RetrofitServices.getRetrofitV1Service().addVideo(null, title, null, "2", kidsSwitch.isChecked() ? 1 : 0, categoryId, visibility.getVisibilityValue(), visibility.toTribeIdsParam(), visibility.toCommunityIdsParam(), tags.getTags(), draftState, tiktokLinkInput.getText().toString(), linkedProductId, allowCommentSwitch.getCheckedState(), RequestHeaders.getHeaders(getActivity()));
        call.enqueue(new BaseResponseCallback<ProductResponse>(this, false, true) {
            private void finishAfterDelay() {
                finish();
            }

            @Override public void onCustomFailed(Call<ProductResponse> call, Response<ProductResponse> response) {
                super.onCustomFailed(call, response);
                hideUploadLayout();
            }

            @Override public void onCustomSuccess(Call<ProductResponse> call, Response<ProductResponse> response) {
                super.onCustomSuccess(call, response);
                // The message depends on draftState as it is when the response arrives, which the
                // buttons set before the call.
                if (draftState.equals("1")) {
                    showUploadStatus(false, getString(R.string.draft_saved));
                } else {
                    showUploadStatus(false, String.format(getString(R.string.we_are_reviewing_s), getString(R.string.expo)));
                }
                // Keeps the final status message on screen for 5 seconds before finishing.
                new Handler().postDelayed(this::finishAfterDelay, 5000);
            }
        });
    }

    /**
     * Uploads the compressed output file together with the same form fields as the link-only path.
     * If the output file does not exist, only a compression error dialog is shown and no request
     * is made.
     */
    private void publishCompressedFile(String outputFilePath) {
        File file = new File(outputFilePath);
        if (file.exists()) {
            showUploadStatus(true, String.format(getString(R.string.uploading_s), getString(R.string.expo)));
            Call<ProductResponse> call;
            String categoryId = null;
            String linkedProductId = null;
            if (draftState.equals("0")) {
                if (category == null) {
                    categoryPicker.applyErrorState(true);
                    return;
                } else {
                    categoryId = category._id;
                }
            }

            if (linkProductSwitch.isChecked() && linkedProduct != null) {
                linkedProductId = linkedProduct._id;
            }

            RequestBody requestFile = RequestBody.create(file, MediaType.parse("video/mp4"));
            // The file goes as a multipart form part named "video" with type video/mp4 and the
            // file's own name.
            MultipartBody.Part videoPart = MultipartBody.Part.createFormData("video", file.getName(), requestFile);

            call = RetrofitServices.getRetrofitV1Service().addVideo(videoPart, title, null, "2", kidsSwitch.isChecked() ? 1 : 0, categoryId, visibility.getVisibilityValue(), visibility.toTribeIdsParam(), visibility.toCommunityIdsParam(), tags.getTags(), draftState, tiktokLinkInput.getText().toString(), linkedProductId, allowCommentSwitch.getCheckedState(), RequestHeaders.getHeaders(getActivity()));
            call.enqueue(new BaseResponseCallback<ProductResponse>(this, false, true) {
                private void finishAfterDelay() {
                    finish();
                }

                @Override public void onCustomFailed(Call<ProductResponse> call, Response<ProductResponse> response) {
                    super.onCustomFailed(call, response);
                    hideUploadLayout();
                }

                @Override public void onCustomSuccess(Call<ProductResponse> call, Response<ProductResponse> response) {
                    super.onCustomSuccess(call, response);
                    if (draftState.equals("1")) {
                        showUploadStatus(false, getString(R.string.draft_saved));
                    } else {
                        showUploadStatus(false, String.format(getString(R.string.we_are_reviewing_s), getString(R.string.expo)));
                    }

                    // The compressed copy is deleted only after the server has accepted the
                    // upload.
                    if (file.exists()) {
                        file.delete();
                    }
                    new Handler().postDelayed(this::finishAfterDelay, 5000);

                }
            });
        } else {
            DialogHelper.showCloseTextDialog(this, R.string.error, getString(R.string.compression_error));

        }
    }

    /**
     * Sends edits for an existing product. When publishing, any validation error stops it before
     * the overlay appears; saving as a draft skips validation. Visibility, tags, linked product,
     * comment and kids settings are resent with every update.
     */
    private void updateExistingProduct() {
        if (draftState.equals("0") && validateForm()) {
            return;
        }

        showUploadStatus(true, String.format(getString(R.string.uploading_s), getString(R.string.expo)));

        String categoryId = null;
        String linkedProductId = null;
        if (draftState.equals("0")) {
            if (category == null) {
                return;
            } else {
                categoryId = category._id;
            }
        }

        if (linkProductSwitch.isChecked() && linkedProduct != null) {
            linkedProductId = linkedProduct._id;
        }

        // The flag sent here is the inverse of draftState: "1" when publishing ("0") and "0" when
        // saving as a draft ("1").
        Call<JustBaseModel> call = RetrofitServices.getRetrofitV1Service().updateProduct(
                product._id, title, null, categoryId, visibility.getVisibilityValue(), visibility.toTribeIdsParam(), visibility.toCommunityIdsParam(), null, null, null,
                draftState.equals("0") ? "1" : "0", tags.getTags(), linkedProductId, allowCommentSwitch.getCheckedState(), kidsSwitch.isChecked() ? 1 : 0, RequestHeaders.getHeaders(getActivity())
        );

        call.enqueue(new BaseResponseCallback<JustBaseModel>(this, false, true) {
            private void finishAfterDelay() {
                finish();
            }

            @Override public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                hideUploadLayout();
            }

            @Override public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                if (draftState.equals("0")) {
                    showUploadStatus(false, String.format(getString(R.string.we_are_reviewing_s), getString(R.string.expo)));
                } else {
                    showUploadStatus(false, getString(R.string.draft_saved));
                }

                new Handler().postDelayed(this::finishAfterDelay, 5000);

            }
        });
    }

    /**
     * Validates first, then compresses mediaFile and hands the output path to
     * publishCompressedFile; a compression error shows a dialog and removes the overlay.
     */
    private void compressAndPublish() {
        if (validateForm()) return;

        showUploadStatus(true, getString(R.string.compressing_video));

        VideoCompressor.compress(mediaFile, -1, new VideoCompressor.Listener() {
            @Override public void onSuccess(String outputFilePath, String inputFilePath) {
                publishCompressedFile(outputFilePath);
            }

            @Override public void onStart() {

            }

            @Override public void onError() {
                DialogHelper.showCloseTextDialog(AddVideoStoryActivity.this, R.string.error, getString(R.string.compression_error));
                showUploadStatus(false, getString(R.string.compression_error));
                hideUploadLayout();
            }

            @Override public void onProgress(String s, String s1) {

            }
        });

    }

    /**
     * Deletes the product being edited; success shows the deleted message and finishes after 3
     * seconds, failure removes the overlay.
     */
    private void deleteProduct() {
        showUploadStatus(true, String.format(getString(R.string.deleting_s), getString(R.string.expo)));
        RetrofitServices.getRetrofitV1Service().deleteProduct(product._id, RequestHeaders.getHeaders(this)).enqueue(new BaseResponseCallback<JustBaseModel>(this, false, true) {
            private void finishAfterDelay() {
                finish();
            }

            @Override public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                hideUploadLayout();
            }

            @Override public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                showUploadStatus(false, String.format(getString(R.string.s_deleted), getString(R.string.expo)));
                new Handler().postDelayed(this::finishAfterDelay, 3000);
            }
        });
    }

    /**
     * Fetches the signed-in user's products for the current page and fills the search sheet,
     * opening it on the first successful load. Also clears any error mark on the linked-product
     * picker.
     */
    private void loadProducts() {
        linkedProductPicker.applyErrorState(false);
        showProgress();
        RetrofitServices.getRetrofitV1Service().getProducts(null, null, UserSession.getUserId(), page, "5", RequestHeaders.getHeaders(getActivity())).enqueue(new BaseResponseCallback<ProductListResponse>(getActivity(), true, false) {
            @Override public void onCustomFailed(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                super.onCustomFailed(call, response);
                hideProgress();
            }

            @Override public void onCustomSuccess(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                super.onCustomSuccess(call, response);
                ArrayList<Product> productsResultList;
                // A missing body or data leaves the list unchanged; the progress indicator is
                // hidden either way.
                if (response.body() != null && response.body().data != null) {
                    productsResultList = new ArrayList<>(response.body().data.products);
                    // Page 1 replaces the sheet's items and later pages append to them.
                    if (page == 1) {
                        productAdapter.setItems(productsResultList);

                    } else {
                        productAdapter.addItems(productsResultList);
                    }
                    // Re-arms the scroll listener when the server reports more pages.
                    hasNextPage = response.body().data.hasNext;

                    if (!productDialog.isShowing()) {
                        productDialog.show();
                    }
                }

                hideProgress();
            }
        });
    }

    /**
     * Resolves the typed TikTok link to a playable URL for preview. An empty field shows the error
     * sheet; a failed call shows it too and leaves tiktokUrl unchanged.
     */
    private void fetchTikTokLink() {
        if (TextUtils.isEmpty(tiktokLinkInput.getText())) {
            showTikTokError();
            return;
        }

        showProgress();
        Call<TikTokLinkResponse> call = RetrofitServices.getRetrofitV1Service().getTikTokLink(tiktokLinkInput.getText().toString(), RequestHeaders.getHeaders(getActivity()));
        call.enqueue(new BaseResponseCallback<TikTokLinkResponse>(this, true, true) {
            @Override public void onCustomFailed(Call<TikTokLinkResponse> call, Response<TikTokLinkResponse> response) {
                super.onCustomFailed(call, response);
                hideProgress();
                showTikTokError();

            }

            @Override public void onCustomSuccess(Call<TikTokLinkResponse> call, Response<TikTokLinkResponse> response) {
                super.onCustomSuccess(call, response);
                hideProgress();
                // Only a non-null body updates tiktokUrl; otherwise the earlier value stays.
                if (response.body() != null) {
                    tiktokUrl = response.body().getData().getVideoURL();
                }

            }
        });
    }

    /**
     * Two states: uploading shows the overlay, spinner and message; finished hides only the
     * spinner and updates the text, so the overlay stays up until hideUploadLayout or finish.
     */
    private void showUploadStatus(boolean isUploading, String message) {
        if (isUploading) {
            uploadStatusText.setText(message);
            uploadProgress.setVisibility(View.VISIBLE);
            uploadingLayout.setVisibility(View.VISIBLE);
        } else {
            uploadProgress.setVisibility(View.GONE);
            uploadStatusText.setText(message);
        }
    }

    private void hideUploadLayout() {
        uploadingLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up the views and wires their listeners; it must run after setContentView and before
     * any populate method, since those write into these view fields.
     */
    private void bindViews() {
        titleInput = findViewById(R.id.title);
        expoLabel = findViewById(R.id.label_expo);
        draftTitle = findViewById(R.id.st_draft);
        kidsSwitch = findViewById(R.id.switch_apropriate_for_kids);
        bottomControls = findViewById(R.id.bottom_controls);
        bottomControls.setListener(new BottomControls.BottomControlsListener() {
            private void finishOnLeave(View view) {
                finish();
            }

            // Back asks for confirmation; only the Leave button finishes the screen.
            @Override public void onBackBottomButton() {
                DialogHelper.showPositiveRedDialog(getActivity(),
                        String.format(getString(R.string.are_you_sure_leave_s_creation_process), getString(R.string.expo)),
                        getString(R.string.leave), this::finishOnLeave,
                        getString(R.string.cancel), null);
            }

            // Publishes: draftState becomes "0", then an edited product goes to
            // updateExistingProduct and a new post to compression or the link-only upload, by
            // source type.
            @Override public void onPrimaryBottomButton() {
               draftState = "0";
               if (product != null) {
                   updateExistingProduct();
               } else {
                   if (sourceType == VideoSource2.FILE) {
                       compressAndPublish();

                   } else {
                       publishWithoutFile();
                   }
               }
            }

            // Saves a draft for new posts and for products whose moderation status is 5; for any
            // other existing product this button deletes it.
            @Override public void onSecondaryBottomButton() {
                if (product == null || product.moderation.getStatus() == 5) {
                    draftState = "1";
                    submitByState();
                } else {
                    deleteProduct();
                }

            }
        });

        // Kids flag starts on for new posts; an edited product or a draft that stored a value
        // overrides it.
        kidsSwitch.setChecked(true);

        deleteIcon = findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(this::onDeleteClicked);

        addMediaButton = findViewById(R.id.add_video);
        addMediaButton.setOnClickListener(this::onAddMediaClicked);
        // Removing the picked video calls cleanup on it and returns the button to its add state,
        // so validateForm will then flag missing media.
        addMediaButton.setOnRemoveClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (mediaFile != null) {
                    mediaFile.cleanup();
                }
                mediaFile = null;
                addMediaButton.setAddState();
            }
        });
        uploadingLayout = findViewById(R.id.cl_uploading_video);
        uploadProgress = findViewById(R.id.pb_uploading);
        uploadStatusText = findViewById(R.id.tv_uploading);

        // Keeps title in sync and clears the title's error marks on each edit.
        titleInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable editable) {
                title = editable.toString();
                TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.label_title), false);
                TextFormatter.INSTANCE.applyErrorBackground(titleInput, false);
            }
        });

        visibilityText = findViewById(R.id.visibility_selection);
        visibilityButton = findViewById(R.id.btn_visibility);
        visibilityButton.setOnClickListener(this::onVisibilityClicked);

        categoryPicker = findViewById(R.id.picker_category);
        categoryPicker.setSelection("");
        categoryPicker.setOnClickListener(this::onCategoryClicked);

        tagsPicker = findViewById(R.id.picker_tags);
        tagsPicker.setOnClickListener(this::onTagsClicked);


        tiktokLinkLabel = findViewById(R.id.label_tiktok_link);
        tiktokLinkInput = findViewById(R.id.tiktok_link);
        // Trims surrounding spaces and resolves the link as soon as the text matches the web URL
        // pattern.
        tiktokLinkInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable) && Patterns.WEB_URL.matcher(editable).matches()) {
                    fetchTikTokLink();
                }
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // setText re-enters this watcher with the trimmed text, which no longer starts or
                // ends with a space, so the trimming stops after one pass.
                if (charSequence.toString().startsWith(" ") || charSequence.toString().endsWith(" ")) {
                    tiktokLinkInput.setText(charSequence.toString().trim());
                }
            }
        });
        previewButton = findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this::onPreviewClicked);


        // One sheet serves both the paged product list and seller search; its dismiss listener
        // resets paging.
        productDialog = new SearchSheet(this);
        productDialog.useGridLayout();
        productDialog.addScrollListener(scrollListener);

        productDialog.setOnDismissListener(this::onProductDialogDismissed);
        linkProductSwitch = findViewById(R.id.link_to_product_switch);
        linkProductSwitch.setOnCheckedChangeListener(this::onLinkProductToggled);
        linkedProductPicker = findViewById(R.id.picker_linked_product);
        linkedProductPicker.setOnClickListener(this::onLinkedProductClicked);
        productAdapter = new SearchResultsAdapter(this, this);
        productDialog.setAdapter(productAdapter);
        allowCommentSwitch = findViewById(R.id.allow_public_comment_switch);
        // Turning the switch on asks for confirmation: Allow keeps it on, Cancel switches it back
        // off; turning it off shows no dialog, so Cancel's setChecked(false) does not reopen one.
        allowCommentSwitch.setCallback(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    DialogHelper.showTwoButtonDialog(getActivity(),
                            getString(R.string.are_you_sure_allow_commenting),
                            getString(R.string.allow), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            },
                            getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    allowCommentSwitch.setChecked(false);
                                }
                            });

                }
            }
        });
        allowCommentSwitch.setInfoClickListener(getString(R.string.allow_public_comment_info_desc), R.drawable.allow_public_comment_info_icon, getActivity());
    }

    /**
     * Runs only from the Delete button of the confirmation dialog.
     */
    private void onDeleteConfirmed(View view) {
        deleteProduct();
    }

    /**
     * Deleting from the trash icon goes through a destructive confirmation first.
     */
    private void onDeleteClicked(View view) {
        DialogHelper.showDestructiveDialog(getActivity(),
                String.format(getString(R.string.are_you_sure_delete), getString(R.string.draft)),
                getString(R.string.delete), this::onDeleteConfirmed,
                getString(R.string.cancel), null);
    }

    /**
     * On a new post with no video picked (remove button hidden) this opens the camera; otherwise
     * it previews. The preview uses the edited product as it is, or builds a temporary Product
     * from the current form with the signed-in user as owner.
     */
    private void onAddMediaClicked(View view) {
        if (addMediaButton.getRemoveButtonVisibility() == View.GONE && product == null) {
            openCameraForVideo();
        } else {
            Product previewProduct;
            if (product != null) {
                previewProduct = product;
            } else {
                previewProduct = new Product();
                previewProduct.tiktokURL = tiktokUrl;
                previewProduct.localFile = mediaFile;
                previewProduct.owner = ProductOwner.generateOwnerFromUserModel(UserSession.getInstance().getCurrentUser());
                previewProduct.name = titleInput.getText().toString();
                previewProduct.tags = tags.getTags();
            }
            PreviewSingleExpoActivity.start(this, previewProduct);
        }
    }

    /**
     * Passes the current selection so the visibility screen starts from it; the result arrives in
     * onVisibilityResult.
     */
    private void onVisibilityClicked(View view) {
        Intent intent = new Intent(this, ProductVisibilityActivity.class);
        intent.putExtra("PRODUCT_VISIBILITY", visibility);
        visibilityLauncher.launch(intent);
    }

    /**
     * Opens the category chooser with the current category's parent id and id, or nulls when none
     * is set; the choice returns through onActivityResult.
     */
    private void onCategoryClicked(View view) {
        ArrayList<Integer> productCategories = new ArrayList<>();
        productCategories.add(12); // only category 12 is offered in the chooser
        ChooseCategoryActivity.launch(this, category != null ? category.parentId : null, category != null ? category._id : null, productCategories, ChooseCategoryActivity.CategoryType.SUB);
    }

    private void onTagsClicked(View view) {
        tagsLauncher.launch(EnterTagsActivity.newIntent(this, tags.getTags()));
    }

    /**
     * In TikTok mode the preview needs tiktokUrl resolved by fetchTikTokLink; an unresolved link
     * shows the error sheet instead.
     */
    private void onPreviewClicked(View view) {
        if (sourceType == VideoSource2.TIKTOK && TextUtils.isEmpty(tiktokUrl)) {
            showTikTokError();
            return;
        }

        Product previewProduct;
        if (product != null) {
            previewProduct = product;
        } else {
            previewProduct = new Product();
            previewProduct.tiktokURL = tiktokUrl;
            previewProduct.localFile = mediaFile;
            previewProduct.owner = ProductOwner.generateOwnerFromUserModel(UserSession.getInstance().getCurrentUser());
            previewProduct.name = titleInput.getText().toString();
            previewProduct.tags = tags.getTags();
        }
        PreviewSingleExpoActivity.start(this, previewProduct);
    }

    /**
     * Resets paging and the search so the next open starts again from page 1.
     */
    private void onProductDialogDismissed(DialogInterface di) {
        page = 1;
        hasNextPage = false;
        productDialog.clearSearch();
    }

    /**
     * Turning the switch off hides the picker and forgets the chosen product, so no id is sent and
     * validateForm no longer asks for one.
     */
    private void onLinkProductToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            linkedProductPicker.setVisibility(View.VISIBLE);
        } else {
            linkedProductPicker.setVisibility(View.GONE);
            linkedProduct = null;
            linkedProductPicker.hideSelection();
        }
    }

    /**
     * Each open reloads from the current page, which is 1 after any dismissal.
     */
    private void onLinkedProductClicked(View view) {
        productDialog.setTitle(getString(R.string.select_product));
        productDialog.useGridLayout();
        loadProducts();
    }

    /**
     * Only results carrying data replace visibility; the summary label is redrawn at once.
     */
    private void onVisibilityResult(ActivityResult result) {
        if (result.getData() != null) {
            visibility = result.getData().getParcelableExtra("productVisibilityResult");
            showVisibilitySummary(visibility);
        }
    }

    /**
     * A non-OK result on a new post closes the screen, while an edited product keeps the form. An
     * OK result switches source mode by the IS_TIKTOK_LINK flag and, for a file, accepts it only
     * up to 60 seconds: 60 is kept, 61 shows the too-long dialog.
     */
    private void onVideoResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                boolean renderedIsTiktok = result.getData().getBooleanExtra("IS_TIKTOK_LINK", false);
                setTikTokMode(renderedIsTiktok);
                if (!renderedIsTiktok) {
                    MediaFile previewMediaFile = result.getData().getParcelableExtra("MEDIA_FILE");
                    if (previewMediaFile.getDurationSeconds() <= 60L) {
                        mediaFile = previewMediaFile;
                        // Loads the video's thumbnail into the add button and shows the remove
                        // button, which onAddMediaClicked uses to tell preview from capture.
                        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this).load(mediaFile.getUri()).centerCrop();
                        requestBuilder.into(addMediaButton.getImageView());
                        addMediaButton.setRemoveButtonVisibility(View.VISIBLE);
                    } else {
                        showVideoTooLongError();
                    }
                }
            }
        } else {
            // User canceled video capture.
            if (product == null) {
                finish();
            }
        }
    }

    /**
     * Accepts only a non-empty tags string other than a lone "#"; anything else leaves the
     * previous tags in place.
     */
    private void onTagsResult(ActivityResult result) {
        if (result.getData() != null) {
            EnterTagsActivity.TagsResult t = result.getData().getParcelableExtra("TAGS");
            if (t != null && t.getTags() != null && !t.getTags().isEmpty() && !t.getTags().equals("#")) {
                tags = result.getData().getParcelableExtra("TAGS");
                tagsPicker.setSelection(tags.getTags());
            }
        }
    }

    /**
     * Retry in the too-long dialog reopens the camera.
     */
    private void onRetryLongVideo(View view) {
        openCameraForVideo();
    }

    /**
     * Cancel in the too-long dialog leaves the screen.
     */
    private void onCancelLongVideo(View view) {
        finish();
    }

    /**
     * Fills the form for one of three starts: an existing product (edit), a picked MediaFile (new
     * post), or neither (new post, camera opens at once, with tribe visibility preset when
     * tribeIds came in).
     */
    private void populateFromProduct() {
        if (product != null) {
            title = product.name;
            titleInput.setText(title);
            bottomControls.setPrimaryButtonText(R.string.save);
            visibility.setVisibility(ProductVisibilityActivity.ProductVisibilitySelection.parse(product.visibility));
            visibility.setTribeIds(new ArrayList<>(product.tribeIds));

            if (product.communityIds != null) {
                visibility.setCommunityIds(new ArrayList<>(product.communityIds));
            }
            // A non-empty TikTok URL takes precedence over files; otherwise the first file's
            // thumbnail is shown with the remove button hidden, so tapping the button previews the
            // product.
            if (product.tiktokURL != null && !product.tiktokURL.isEmpty()) {
                setTikTokMode(true);
                tiktokLinkInput.setText(product.tiktokURL);
            } else if (product.file != null && !product.file.isEmpty()) {
                setTikTokMode(false);

                String thumbUrl = AppUtils.getProductThumbUrl(product.file.get(0));

                RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this).load(thumbUrl).centerCrop();
                requestBuilder.into(addMediaButton.getImageView());

                addMediaButton.setRemoveButtonVisibility(View.GONE);
            }
            category = product.category;
            parentCategory = product.parentCategory;
            // Label joins the names, e.g. parent "Sport" with category "Running" shows "Sport,
            // Running".
            if (parentCategory != null) {
                categoryPicker.setSelection(parentCategory.name + ", " + category.name);
            } else if (category != null) {
                categoryPicker.setSelection(category.name);
            }

            tags.setTags(product.tags);
            tagsPicker.setSelection(product.tags);

            // Status 5 gets the draft layout: Publish and Save buttons, draft title and trash
            // icon; any other status gets a Delete secondary button.
            if (product.moderation.getStatus() == 5) {
                bottomControls.setPrimaryButtonText(R.string.publish);
                bottomControls.setSecondaryButtonText(R.string.save);
                draftTitle.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                bottomControls.setSecondaryButtonText(R.string.delete);
            }
            if (product.allowPublicComments) {
                allowCommentSwitch.setChecked(true);
            }
            kidsSwitch.setChecked(product.appropriateForKids);

        } else if (mediaFile != null) {

            // duration is divided by 1000 with integer division, so 60999 gives 60 and passes,
            // while 61000 gives 61 and shows the too-long dialog.
            long durationInSeconds = mediaFile.duration / 1000L;
            if (durationInSeconds <= 60L) {
                RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this).load(mediaFile.getUri()).centerCrop();
                requestBuilder.into(addMediaButton.getImageView());
                addMediaButton.setRemoveButtonVisibility(View.VISIBLE);
            } else {
                showVideoTooLongError();
            }
            bottomControls.setPrimaryButtonText(R.string.publish);
            categoryPicker.setSelection("");
        } else {
            // Both branches open the camera; with tribe ids the visibility is preset first.
            if (tribeIds != null) {
                setTribeVisibility(tribeIds);
                openCameraForVideo();
            } else {
                openCameraForVideo();
                categoryPicker.setSelection("");
            }
        }
    }

    /**
     * Same routing as the primary button but keeps whatever draftState the caller set, which lets
     * the secondary button submit as a draft.
     */
    private void submitByState() {
        if (product != null) {
            updateExistingProduct();
        } else {
            if (sourceType == VideoSource2.FILE) {
                compressAndPublish();

            } else {
                publishWithoutFile();
            }
        }
    }

    /**
     * Writes the current form as a ContentDraft to preferences, from where startWithDraft reads it
     * back.
     */
    private void saveDraft() {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        if (mediaFile != null) {

            // The video is copied to one fixed temp file, replacing the previous draft's copy, unless
            // the video already is that copy. Its path goes into localPathForProductDraft for
            // populateFromDraft to reopen. If the copy throws, the draft is saved without media.
            File tpFile = AppUtils.getTempFile(getActivity(), "temp_draft_for_content");
            if (tpFile.getPath().equals(mediaFile.localPathForProductDraft)) {
                mediaFiles.add(mediaFile);
            } else {
                if (tpFile.exists()) {
                    tpFile.delete();
                }

                try {
                    AppUtils.copyUriToFile(getActivity(), tpFile, mediaFile.getUri());
                    mediaFile.localPathForProductDraft = tpFile.getPath();
                    mediaFiles.add(mediaFile);
                } catch (Exception ignored) {

                }
            }
        }

        // The TikTok text is taken from the input as typed, and the comment flag from the switch's
        // current state.
        ContentDraft newDraft = new ContentDraft(2, null, mediaFiles, title, null, category, parentCategory, null, null,
                null, null, null, null, null, null, visibility, tags.getTags(), kidsSwitch.isChecked(),
                null, tiktokLinkInput.getText().toString(), allowCommentSwitch.isChecked());

        FlomApplication.getPreferences().setContentDraft(newDraft);
    }

    /**
     * Runs the query against the sellers endpoint and shows the returned products as search
     * results in the same sheet.
     */
    private void searchSellers(String query) {
        RetrofitServices.getRetrofitV1Service().getSellers(query, RequestHeaders.getHeaders(this)).enqueue(new BaseResponseCallback<ProductListResponse>(this, false, false) {
            @Override public void onCustomFailed(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                super.onCustomFailed(call, response);
            }

            @Override public void onCustomSuccess(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() != null) {
                    ArrayList<Product> sellersResultList = new ArrayList<>(response.body().data.products);
                    productAdapter.setSearchResults(sellersResultList);
                }
            }
        });
    }

    /**
     * Plain fresh-post start; with no extras onCreate goes straight to populateFromProduct, which
     * opens the camera.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AddVideoStoryActivity.class));
    }

    /**
     * Writes the visibility label. getQuantityString takes the count twice, once to choose the
     * plural form and once as the format argument: 3 tribes pick the plural form for 3 and fill it
     * with 3. Other visibility values leave the label unchanged.
     */
    private void showVisibilitySummary(ProductVisibilitySelection visibilitySelection) {
        switch (visibilitySelection.getVisibility()) {
            case PUBLIC:
                visibilityText.setText(R.string.public_string);
                break;

            case TRIBE:
                int i = visibilitySelection.getTribeIds().size(); // how many tribes have been selected
                visibilityText.setText(getResources().getQuantityString(R.plurals.numberOfTribes, i, i));
                break;

            case COMMUNITY:
                int communitiesNumber = visibilitySelection.getCommunityIds().size(); // how many communities have been selected
                visibilityText.setText(getResources().getQuantityString(R.plurals.numberOfCommunities, communitiesNumber, communitiesNumber));
                break;

            default:
                break;
        }
    }

    /**
     * Switches the source-dependent views together: TikTok mode shows the link label, input and
     * preview button and hides the add-media button; file mode does the reverse.
     */
    private void setTikTokMode(boolean isTikTok) {
        sourceType = isTikTok ? VideoSource2.TIKTOK : VideoSource2.FILE;
        previewButton.setVisibility(isTikTok ? View.VISIBLE : View.GONE);
        tiktokLinkLabel.setVisibility(isTikTok ? View.VISIBLE : View.GONE);
        tiktokLinkInput.setVisibility(isTikTok ? View.VISIBLE : View.GONE);
        addMediaButton.setVisibility(isTikTok ? View.GONE : View.VISIBLE);
    }

    /**
     * Restores a saved draft into the form. The draft's TikTok text decides the mode, and a saved
     * video is pointed at its local draft copy through a file Uri before the thumbnail loads.
     */
    private void populateFromDraft() {
        setTikTokMode(!draft.getTikTokUrl().isEmpty());
        bottomControls.setPrimaryButtonText(R.string.publish);
        title = draft.getTitle();

        if (title != null) {
            titleInput.setText(title);
        }

        if (draft.getProductVisibility() != null) {
            visibility = draft.getProductVisibility();
            showVisibilitySummary(visibility);
        }
        // Tags are rebuilt from the stored string rather than carried over as an object.
        tags = new EnterTagsActivity.TagsResult(draft.getTags());
        tagsPicker.setSelection(draft.getTags());
        category = draft.getCategory();

        parentCategory = draft.getParentCategory();
        if (parentCategory != null) {
            categoryPicker.setSelection(parentCategory.name + ", " + category.name);
        } else if (category != null) {
            categoryPicker.setSelection(category.name);
        }
        tiktokLinkInput.setText(draft.getTikTokUrl());

        // Only the first stored media file is used, matching the single video this screen handles.
        if (draft.getMediaFilesList() != null && !draft.getMediaFilesList().isEmpty()) {
            mediaFile = draft.getMediaFilesList().get(0);

            if (!TextUtils.isEmpty(mediaFile.localPathForProductDraft)) {
                File file = new File(mediaFile.localPathForProductDraft);
                mediaFile.setUri(Uri.fromFile(file));
            }

            RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this).load(mediaFile.getUri()).centerCrop();
            requestBuilder.into(addMediaButton.getImageView());
            addMediaButton.setRemoveButtonVisibility(View.VISIBLE);
            addMediaButton.setVisibility(View.VISIBLE);
            expoLabel.setVisibility(View.VISIBLE);
        }

        try {
            if (draft.getAllowPublicComments()) {
                allowCommentSwitch.setChecked(true);
            }

        } catch (Exception ignored) {

        }
        // The kids switch is restored only when the draft stored a value; otherwise the default
        // set in bindViews stays.
        if (draft.isAppropriateForKids() != null) {
            kidsSwitch.setChecked(draft.isAppropriateForKids());
        }

        // The stored draft is cleared once loaded, so the next pause writes a fresh one.
        FlomApplication.getPreferences().clearContentDraft();

    }

    /**
     * Builds a tribe-only visibility from the given ids with an empty community list.
     */
    private void setTribeVisibility(ArrayList<String> tribeIds) {

        visibility = new ProductVisibilitySelection(ProductVisibilityActivity.ProductVisibility.TRIBE, tribeIds, new ArrayList<String>());
        showVisibilitySummary(visibility);

    }

    /**
     * Shows the bottom sheet used for every empty, unresolved or failed TikTok link.
     */
    private void showTikTokError() {
        BottomSheetDialogHelper.present(this, R.drawable.new_flom_logo_icon, null, null, getString(R.string.tiktok_cannot_be_reproduced), null);
    }

    /**
     * Retry reopens the camera and Cancel leaves the screen; 60 is the same limit the duration
     * checks use.
     */
    private void showVideoTooLongError() {
        DialogHelper.showTwoButtonDialog(this, getString(R.string.error_video_long, 60),
                getString(R.string.retry), this::onRetryLongVideo, getString(R.string.cancel), this::onCancelLongVideo);

    }

    /**
     * Fresh post with an already picked video; populateFromProduct checks its length before
     * showing it.
     */
    public static void startWithMedia(Activity activity, MediaFile pickedMediaFile) {
        Intent intent = new Intent(activity, AddVideoStoryActivity.class);
        intent.putExtra("MEDIA_FILE", pickedMediaFile);
        activity.startActivity(intent);
    }

    /**
     * Returns true when anything is missing, marking each faulty field instead of stopping at the
     * first. Media is needed for new posts in both states; title, category and, with the link
     * switch on, a linked product are checked only when draftState is "0", so a new draft saves
     * with just a video.
     */
    public boolean validateForm() {
        boolean hasErrors = false;

        if (mediaFile == null && product == null) {
            hasErrors = true;
            addMediaButton.setErrorState();
            TextFormatter.INSTANCE.applyTextColor(expoLabel, true);
        }

        if (draftState.equals("0")) {
            if (titleInput.getText().toString().isEmpty()) {
                hasErrors = true;
                TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.label_title), true);
                TextFormatter.INSTANCE.applyErrorBackground(titleInput, true);

            }

            if (category == null) {
                hasErrors = true;
                categoryPicker.applyErrorState(true);
            }

            if (linkProductSwitch.isChecked() && linkedProduct == null) {
                hasErrors = true;
                linkedProductPicker.applyErrorState(true);
            }
        }

        return hasErrors;
    }

    /**
     * Seller search starts at 3 characters: "ab" does nothing, "abc" sends a query.
     */
    @Override public void onQueryChanged(String query) {
        if (query.length() >= 3) {
            searchSellers(query);
        }
    }

    /**
     * Category results arrive with request code 9 and the CHOSEN_PARENT_CATEGORY and
     * CHOSEN_SUBCATEGORY extras. The subcategory becomes category when present, else the parent
     * does. Example: parent "Sport" with sub "Running" shows "Sport, Running" and later sends the
     * sub's id; parent alone shows "Sport" and sends the parent's id.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 9 && resultCode == RESULT_OK && intent != null) {
            Category parent = intent.getParcelableExtra("CHOSEN_PARENT_CATEGORY");
            Category sub = intent.getParcelableExtra("CHOSEN_SUBCATEGORY");

            String categoryText = "";
            if (parent != null) {
                parentCategory = parent;
                categoryText += parent.name;
            }
            if (sub != null) {
                category = sub;
                categoryText += ", " + sub.name;
            } else if (parent != null) {
                category = parent;
            }

            categoryPicker.setSelection(categoryText);
            categoryPicker.applyErrorState(false);
        }
    }

    /**
     * Saves the form as a draft before the base class handles the pause.
     */
    @Override protected void onApplicationPaused() {
        saveDraft();
        super.onApplicationPaused();
    }

    /**
     * Views must be bound before any populate call. With extras, a non-null CONTENT_DRAFT restores
     * the draft; otherwise MEDIA_FILE and PRODUCT are read and populateFromProduct chooses edit or
     * new post. Without extras the form starts empty and the camera opens.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video_story);
        bindViews();

        if (getIntent().getExtras() != null) {
            // Read before the branches so a fresh post can preset tribe visibility in
            // populateFromProduct.
            tribeIds = getIntent().getStringArrayListExtra("TRIBE_IDS");
            if (getIntent().hasExtra("CONTENT_DRAFT")) {
                draft = getIntent().getParcelableExtra("CONTENT_DRAFT");
                if (draft != null) {
                    populateFromDraft();
                } else {
                    mediaFile = getIntent().getExtras().getParcelable("MEDIA_FILE");
                    product = getIntent().getExtras().getParcelable("PRODUCT");
                    populateFromProduct();
                }
            } else {

                mediaFile = getIntent().getExtras().getParcelable("MEDIA_FILE");
                product = getIntent().getParcelableExtra("PRODUCT");
                populateFromProduct();
            }
        } else {
            populateFromProduct();
        }
    }

    /**
     * Redraws the visibility label each time the screen resumes.
     */
    @Override protected void onResume() {
        super.onResume();
        showVisibilitySummary(visibility);
    }

    /**
     * Dismissing the sheet also runs onProductDialogDismissed, so paging restarts from page 1 on
     * the next open.
     */
    @Override public void onProductSelected(Product product) {
        linkedProduct = product;
        linkedProductPicker.setSelection(product.name);
        productDialog.dismiss();
    }
}
