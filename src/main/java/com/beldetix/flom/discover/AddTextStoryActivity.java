/*
 * Builds a text story from a title, a rich-text body, an optional background image, a category,
 * tags, visibility and two switches, then creates it on the server or updates an existing product
 * through Retrofit. The static start methods each put one kind of extra in the intent, and
 * onCreate chooses from it whether to edit a product, restore a saved draft, preset tribe
 * visibility or prefill text. Sub-screens return through result launchers (and onActivityResult
 * for categories) and write their answers into the activity's fields, which the submit, update and
 * local-draft paths later read. Both submit paths first call uploadRichTextImages, which uploads
 * any local rich-text images and re-invokes the caller once the server has returned their file
 * models. When the app pauses, the current form is stored as a ContentDraft that startFromDraft
 * reads back and restoreDraft clears.
 */
package com.beldetix.flom.discover;

import androidx.activity.result.contract.ActivityResultContracts;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.FileModel;
import com.beldetix.flom.discover.models.ContentDraft;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.discover.views.ProductAddMediaButton;
import com.beldetix.flom.discover.views.SwitchWithInfoIcon;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.ProgressRequestBody;
import com.beldetix.flom.networking.models.Category;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.MultiUploadResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductResponse;
import com.beldetix.flom.rich_text.RichTextActivity;
import com.beldetix.flom.rich_text.RichTextModels;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;
import com.beldetix.flom.views.SectionTitle;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.SimpleTextWatcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

/**
 * Form state lives in the fields below rather than in the views alone, because submit, update and
 * the local draft all read those fields directly.
 */
public class AddTextStoryActivity extends BaseActivity {
    private EditText titleInput;
    private TextView visibilityText;
    private PickerWithSelection categoryPicker;
    private PickerWithSelection tagsPicker;
    private BottomControls bottomControls;
    private SwitchCompat kidsSwitch;
    private ConstraintLayout uploadingLayout;
    private ProgressBar uploadProgress;
    private TextView uploadingText;
    private SectionTitle draftTitle;
    private ImageView deleteButton;
    private TextView writeLabel;

    /**
     * Non-null only when the screen edits an existing product; it switches the bottom buttons
     * between update and create and decides whether the secondary button deletes or saves a draft.
     */
    private Product product;
    /**
     * Category whose _id is sent to the server; publishing requires it, and it may hold the parent
     * category itself when the picker returned no subcategory.
     */
    private Category subCategory;
    /**
     * Used only to build the picker label and to be stored in the local draft; it is never sent on
     * submit.
     */
    private Category parentCategory;
    /**
     * Starts at the default selection and is replaced as a whole object by the visibility screen,
     * the tribe entry point or a restored draft; onResume renders whatever it holds.
     */
    private ProductVisibilityActivity.ProductVisibilitySelection visibilitySettings =
            ProductVisibilityActivity.ProductVisibilitySelection.getDefault();
    private EnterTagsActivity.TagsResult tagSelection = EnterTagsActivity.TagsResult.empty();
    private SwitchWithInfoIcon commentSwitch;
    /**
     * Local image file chosen here or restored from a draft; it is sent as the multipart "image"
     * part and deleted from disk after a successful upload or when the user removes it.
     */
    private File backgroundFile;
    /**
     * Null means nothing has been written yet; otherwise it is serialized with Gson and sent as
     * the description.
     */
    private RichTextModels.RichTextModel richTextModel = null;

    private ProductAddMediaButton backgroundButton;
    private ProductAddMediaButton writingButton;
    private android.view.View visibilityButton;
    /**
     * The launchers are registered during field initialisation, since the Activity Result API only
     * accepts registration before the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> richTextLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onRichTextResult);

    private final ActivityResultLauncher<Intent> visibilityLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onVisibilityResult);

    private final ActivityResultLauncher<Intent> tagsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onTagsResult);

    private final ActivityResultLauncher<Intent> mediaLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMediaResult);

    /**
     * Lets uploadRichTextImages run the caller's whole submit again once the rich-text images have
     * been uploaded.
     */
    private interface RetryCallback {
        void onRetry();
    }

    /**
     * Opens an empty form; with no extras onCreate goes straight to the rich-text editor.
     */
    public static void start(Activity activity) {
        startForProduct(activity, null);
    }

    /**
     * A null product starts an empty form instead of an edit, since the extra is then left out.
     */
    public static void startForProduct(Activity activity, Product product) {
        Intent intent = new Intent(activity, AddTextStoryActivity.class);
        if (product != null) {
            intent.putExtra("PRODUCT", product);
        }
        activity.startActivity(intent);
    }

    /**
     * The tribe ids preset the visibility to tribes before the editor opens.
     */
    public static void startForTribes(Activity activity, ArrayList<String> tribeIds) {
        Intent intent = new Intent(activity, AddTextStoryActivity.class);
        intent.putExtra("TRIBE_IDS", tribeIds);
        activity.startActivity(intent);
    }

    /**
     * Prefills the body from plain text without opening the editor.
     */
    public static void startWithText(Activity activity, String text) {
        Intent intent = new Intent(activity, AddTextStoryActivity.class);
        intent.putExtra("TEXT", text);
        activity.startActivity(intent);
    }

    /**
     * The stored draft may be null, in which case onCreate opens the editor as for a new story.
     */
    public static void startFromDraft(Activity activity) {
        ContentDraft draft = FlomApplication.getPreferences().getContentDraft();
        Intent intent = new Intent(activity, AddTextStoryActivity.class);
        intent.putExtra("CONTENT_DRAFT", draft);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text_story);

        // Read before initViews so the branch below can tell edit mode from the creation modes.
        product = getIntent().getParcelableExtra("PRODUCT");

        // Views must be bound before any branch below, since each one writes to them.
        initViews();
        if (product == null) {
            // Only one extra is honoured, checked in the order draft, tribes, text.
            if (getIntent().getExtras() != null) {
                if (getIntent().hasExtra("CONTENT_DRAFT")) {
                    ContentDraft draft = getIntent().getParcelableExtra("CONTENT_DRAFT");
                    if (draft != null) {
                        restoreDraft(draft);
                    } else {
                        // A draft extra that turns out null is treated as a fresh story.
                        openRichTextEditor();
                    }
                } else if (getIntent().hasExtra("TRIBE_IDS")) {
                    setTribeVisibility(getIntent().getStringArrayListExtra("TRIBE_IDS"));
                    openRichTextEditor();
                } else if (getIntent().hasExtra("TEXT")) {
                    String text = getIntent().getStringExtra("TEXT");
                    // The writing button gets the filled look so the prefilled text counts as
                    // written without a trip to the editor.
                    richTextModel = RichTextModels.RichTextModel.generateModelFromText(text);
                    writingButton.getImageView().setBackgroundResource(R.drawable.background_radius_16_green_filled);
                    writingButton.getImageView().setImageResource(R.drawable.ic_text_story_white);
                    writingButton.setRemoveButtonVisibility(View.VISIBLE);
                    writeLabel.setText(R.string.draft);
                }
            } else {
                openRichTextEditor();
            }
            // Clears the category label when no restored draft supplied a category.
            if (subCategory == null) {
                categoryPicker.setSelection("");
            }
        } else {
            // Edit mode copies the product's visibility; the tribe list is wrapped in a new
            // ArrayList, which requires product.tribeIds to be non-null, while the community list
            // is copied only if present.
            visibilitySettings.setVisibility(
                    ProductVisibilityActivity.ProductVisibilitySelection.parse(product.visibility));
            visibilitySettings.setTribeIds(new ArrayList<>(product.tribeIds));
            if (product.communityIds != null) {
                visibilitySettings.setCommunityIds(new ArrayList<>(product.communityIds));
            }
            tagSelection.setTags(product.tags);
            // The description is first read as a rich-text JSON model; if Gson throws, the raw
            // string is turned into a model as plain text. Both name and description must be
            // non-null here.
            if (!product.description.isEmpty()) {
                String descriptionDraft = product.description;
                try {
                    richTextModel = new Gson().fromJson(descriptionDraft, RichTextModels.RichTextModel.class);
                } catch (Exception e) {
                    richTextModel = RichTextModels.RichTextModel.generateModelFromText(descriptionDraft);
                }
            }
            if (!product.name.isEmpty()) {
                titleInput.setText(product.name);
            }
            if (product.allowPublicComments) {
                commentSwitch.setChecked(true);
            }
            // Runs after richTextModel is set, since populateFromProduct styles the writing button
            // only when a model exists.
            populateFromProduct();
        }

        // Any edit of the title clears the red label and field background that validateForm may
        // have applied.
        titleInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                TextFormatter textFormatter = TextFormatter.INSTANCE;
                textFormatter.applyTextColor(findViewById(R.id.label_title), false);
                textFormatter.applyErrorBackground(titleInput, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders the summary on every resume so it always matches visibilitySettings.
        showVisibilitySummary(visibilitySettings);
    }

    /**
     * Accepts either a remote URL or a local path, which Glide loads alike; null puts the button
     * back to its add state.
     */
    private void setBackgroundImage(String url) {
        if (url != null) {
            backgroundButton.setRemoveButtonVisibility(View.VISIBLE);
            ((RequestBuilder) Glide.with(this).load(url).centerCrop()).into(backgroundButton.getImageView());
        } else {
            backgroundButton.setAddState();
        }
    }

    /**
     * Returns true when validation failed, not when it passed; every failing field is marked in
     * one pass so the user sees all problems at once. The checks are: non-empty title, a rich-text
     * model present, and a category chosen.
     */
    private boolean validateForm() {
        // An empty string stands for a missing model, which is what the body check below tests.
        String richText = richTextModel != null ? new Gson().toJson(richTextModel) : "";
        boolean validationFailed = false;

        if (titleInput.getText().toString().length() == 0) {
            TextFormatter textFormatter = TextFormatter.INSTANCE;
            textFormatter.applyTextColor(findViewById(R.id.label_title), true);
            textFormatter.applyErrorBackground(titleInput, true);
            validationFailed = true;
        }

        if (richText.isEmpty()) {
            writingButton.setErrorState();
            TextFormatter.INSTANCE.applyTextColor(writeLabel, true);
            validationFailed = true;
        }

        if (subCategory == null) {
            categoryPicker.applyErrorState(true);
            validationFailed = true;
        }

        return validationFailed;
    }

    /**
     * Needs product to be non-null, since its _id names the product to delete on the server.
     */
    private void deleteProduct() {
        showUploading(true, String.format(getString(R.string.deleting_s), getString(R.string.writing)));
        RetrofitServices.getRetrofitV1Service().deleteProduct(product._id, RequestHeaders.getHeaders(this)).enqueue(
                new BaseResponseCallback<JustBaseModel>(this, false, true) {
                    @Override
                    public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomFailed(call, response);
                        // On failure the overlay is hidden so the user can act again.
                        hideUploading();
                    }

                    @Override
                    public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomSuccess(call, response);
                        showUploading(false, String.format(getString(R.string.s_deleted), getString(R.string.writing)));
                        // The three-second delay keeps the "deleted" message on screen before the
                        // activity closes.
                        new Handler().postDelayed(this::finishScreen, 3000);
                    }

                    private void finishScreen() {
                        finish();
                    }
                });
    }

    /**
     * Removes only the local copy on disk; the field itself is cleared by the caller when needed.
     */
    private void deleteBackgroundFile() {
        if (backgroundFile != null && backgroundFile.exists()) {
            backgroundFile.delete();
        }
    }

    /**
     * Returns the URL of the first product file with fileType 0, or null when there is no product
     * or no such file, which makes setBackgroundImage show the add state.
     */
    private String getBackgroundImagePath() {
        if (product == null) {
            return null;
        } else {
            String imagePath = null;
            for (ProductFileModel productFileModel : product.file) {
                if (productFileModel.fileType == 0) {
                    imagePath = AppUtils.getProductFileUrl(productFileModel);
                    break;
                }
            }
            return imagePath;
        }
    }

    /**
     * true shows the overlay with its spinner and text; false only hides the spinner and swaps the
     * text, so the overlay must already be visible for the final status message to appear.
     */
    private void showUploading(boolean showProgress, String text) {
        if (showProgress) {
            uploadingText.setText(text);
            uploadingLayout.setVisibility(View.VISIBLE);
        } else {
            uploadProgress.setVisibility(View.GONE);
            uploadingText.setText(text);
        }
    }

    private void hideUploading() {
        uploadingLayout.setVisibility(View.GONE);
    }

    /**
     * Binds views and wires every click handler; onCreate calls it before any state is restored.
     */
    private void initViews() {
        titleInput = findViewById(R.id.et_title);
        visibilityText = findViewById(R.id.visibility_selection);
        writeLabel = findViewById(R.id.label_write);
        kidsSwitch = findViewById(R.id.switch_apropriate_for_kids);
        bottomControls = findViewById(R.id.bottom_controls);
        // The primary button publishes (isDraft false): it updates the existing product in edit
        // mode, otherwise it creates a new story.
        bottomControls.setListener(new BottomControls.BottomControlsListener() {
            @Override
            public void onPrimaryBottomButton() {
                if (product != null) {
                    updateExistingProduct(false);
                } else {
                    submitStory(false);
                }
            }

            @Override
            public void onSecondaryBottomButton() {
                // For a published product the secondary button deletes it; for a new story or a
                // server draft it saves as draft.
                if (product != null && !product.isDraft()) {
                    deleteProduct();
                } else {
                    saveDraft();
                }
            }

            @Override
            public void onBackBottomButton() {
                // Leaving needs confirmation; only the positive choice finishes the screen, and
                // cancel does nothing.
                DialogHelper.showPositiveRedDialog(getActivity(),
                        String.format(getString(R.string.are_you_sure_leave_s_creation_process), getString(R.string.writing)),
                        getString(R.string.leave), this::onLeaveConfirmed, getString(R.string.cancel),
                        null);
            }

            private void onLeaveConfirmed(View view) {
                finish();
            }
        });

        // Kids content defaults to on; populateFromProduct and restoreDraft may override this
        // later.
        kidsSwitch.setChecked(true);

        uploadingLayout = findViewById(R.id.cl_uploading);
        uploadProgress = findViewById(R.id.pb_uploading);
        uploadingText = findViewById(R.id.tv_uploading);
        draftTitle = findViewById(R.id.st_draft);
        deleteButton = findViewById(R.id.iv_delete);
        // The delete icon is shown only by populateFromProduct for a product whose moderation
        // status marks it as a draft.
        deleteButton.setOnClickListener(this::confirmDelete);
        writingButton = findViewById(R.id.add_writing);
        writingButton.setOnClickListener(this::onWritingClick);
        // Removing the writing also drops the model, so publishing fails validation until
        // something is written again.
        writingButton.setOnRemoveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writingButton.setAddState();
                writeLabel.setText(R.string.write);
                richTextModel = null;
            }
        });
        backgroundButton = findViewById(R.id.add_background);
        backgroundButton.setClipToOutline(true);
        backgroundButton.setOnClickListener(this::onBackgroundClick);
        // Removing the background also deletes the local file, including an image path restored
        // from a draft.
        backgroundButton.setOnRemoveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteBackgroundFile();
                backgroundFile = null;
                setBackgroundImage(null);
            }
        });
        visibilityButton = findViewById(R.id.btn_visibility);
        visibilityButton.setOnClickListener(this::onVisibilityClick);
        categoryPicker = findViewById(R.id.picker_category);
        categoryPicker.setOnClickListener(this::onCategoryClick);
        tagsPicker = findViewById(R.id.picker_tags);
        tagsPicker.setOnClickListener(this::onTagsClick);
        commentSwitch = findViewById(R.id.allow_public_comment_switch);
        // Switching comments on asks for confirmation; cancel sets the switch back off, which
        // calls this listener again with false, so no second dialog appears.
        commentSwitch.setCallback(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DialogHelper.showTwoButtonDialog(getActivity(), getString(R.string.are_you_sure_allow_commenting),
                            getString(R.string.allow), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commentSwitch.setChecked(false);
                                }
                            });
                }
            }
        });
        commentSwitch.setInfoClickListener(getString(R.string.allow_public_comment_info_desc),
                R.drawable.allow_public_comment_info_icon,
                getActivity());
    }

    private void confirmDelete(View view) {
        DialogHelper.showDestructiveDialog(getActivity(),
                String.format(getString(R.string.are_you_sure_delete), getString(R.string.draft)),
                getString(R.string.delete), this::onDeleteConfirmed, getString(R.string.cancel), null);
    }

    private void onDeleteConfirmed(View view) {
        deleteProduct();
    }

    private void onWritingClick(View view) {
        openRichTextEditor();
    }

    /**
     * A new image can be picked only after the current local one has been removed.
     */
    private void onBackgroundClick(View view) {
        if (backgroundFile == null) {
            openMediaPicker();
        }
    }

    private void onVisibilityClick(View view) {
        Intent launch = new Intent(this, ProductVisibilityActivity.class);
        launch.putExtra("PRODUCT_VISIBILITY", visibilitySettings);
        visibilityLauncher.launch(launch);
    }

    /**
     * Passes the current parent and sub ids so the picker can show the current choice, plus a list
     * of category ids to leave out; the answer comes back in onActivityResult rather than through
     * a launcher.
     */
    private void onCategoryClick(View view) {
        ArrayList<Integer> illegalCategories = new ArrayList<>();
        illegalCategories.add(14);
        ChooseCategoryActivity.launch(this, subCategory != null ? subCategory.parentId : null,
                subCategory != null ? subCategory._id : null, illegalCategories, ChooseCategoryActivity.CategoryType.SUB);
    }

    private void onTagsClick(View view) {
        tagsLauncher.launch(EnterTagsActivity.newIntent(this, tagSelection.getTags()));
    }

    /**
     * The result code is not checked; any returned data replaces the tag selection and refreshes
     * the picker.
     */
    private void onTagsResult(ActivityResult result) {
        if (result.getData() != null) {
            tagSelection = result.getData().getParcelableExtra("TAGS");
            tagsPicker.setSelection(tagSelection.getTags());
        }
    }

    /**
     * The URI's path serves both as the File to upload and as the local source Glide displays.
     */
    private void onMediaResult(ActivityResult result) {
        if (result.getData() != null) {
            MediaFile mediaFile = result.getData().getParcelableExtra("MEDIA_FILE");
            if (mediaFile != null) {
                backgroundFile = new File(mediaFile.getUri().getPath());
                setBackgroundImage(mediaFile.getUri().getPath());
            }
        }
    }

    /**
     * The filled writing look is applied again only on RESULT_OK with a model, because
     * openRichTextEditor reset the button before launching.
     */
    private void onRichTextResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                RichTextModels.RichTextModel model = (RichTextModels.RichTextModel) result
                        .getData().getSerializableExtra("Rich_Text_Model");
                if (model != null) {
                    richTextModel = model;
                    writingButton.getImageView().setBackgroundResource(R.drawable.background_radius_16_green_filled);
                    writingButton.getImageView().setImageResource(R.drawable.ic_text_story_white);
                    writingButton.setRemoveButtonVisibility(View.VISIBLE);
                    writeLabel.setText(R.string.draft);
                }
            }
        }
    }

    /**
     * Replaces the whole selection with the returned one, whatever the result code.
     */
    private void onVisibilityResult(ActivityResult result) {
        if (result.getData() != null) {
            visibilitySettings = result.getData().getParcelableExtra("productVisibilityResult");
            showVisibilitySummary(visibilitySettings);
        }
    }

    private static void onUploadProgress(int uploaded, long total) {
    }

    /**
     * Request code 9 carries category picks. For example, parent "Food" and sub "Baking" give the
     * label "Food, Baking"; a parent alone gives "Food" and also becomes subCategory, so
     * publishing has an id to send.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Category selectedParent = data.getParcelableExtra("CHOSEN_PARENT_CATEGORY");
                Category selectedSub = data.getParcelableExtra("CHOSEN_SUBCATEGORY");

                String label = "";
                if (selectedParent != null) {
                    parentCategory = selectedParent;
                    label += selectedParent.name;
                }
                if (selectedSub != null) {
                    subCategory = selectedSub;
                    label += ", " + selectedSub.name;
                } else if (selectedParent != null) {
                    subCategory = selectedParent;
                }
                categoryPicker.setSelection(label);
                categoryPicker.applyErrorState(false);
            }
        } else if (resultCode == Activity.RESULT_CANCELED && product == null) {
            finish();
        }
    }

    /**
     * Fills the form from the product in edit mode. product.category must be non-null, since its
     * name is read for the label either way.
     */
    private void populateFromProduct() {
        setBackgroundImage(getBackgroundImagePath());
        if (richTextModel != null) {
            writingButton.getImageView().setBackgroundResource(R.drawable.background_radius_16_green_filled);
            writingButton.getImageView().setImageResource(R.drawable.ic_text_story_white);
        }
        subCategory = product.category;
        parentCategory = product.parentCategory;

        if (parentCategory != null) {
            categoryPicker.setSelection(parentCategory.name + ", " + subCategory.name);
        } else {
            categoryPicker.setSelection(subCategory.name);
        }
        tagsPicker.setSelection(tagSelection.getTags());
        // The label says "write" in edit mode even when a body exists; only the button image shows
        // that it is filled.
        writeLabel.setText(R.string.write);
        // Moderation status 5 is a draft
        if (product.moderation.getStatus() == 5) {
            bottomControls.setPrimaryButtonText(R.string.publish);
            draftTitle.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            bottomControls.setSecondaryButtonText(R.string.save);
        } else {
            bottomControls.setPrimaryButtonText(R.string.save);
            bottomControls.setSecondaryButtonText(R.string.delete);
        }
        // The product's own flag replaces the default set in initViews.
        kidsSwitch.setChecked(product.appropriateForKids);
    }

    private void openMediaPicker() {
        Intent launch = AddContentCameraActivity.buildIntentAllowingCaptions(this, 6, false, 2);
        mediaLauncher.launch(launch);
    }

    /**
     * Resets the writing button before launching; the current model, if any, is handed over so the
     * editor opens with the existing text.
     */
    private void openRichTextEditor() {
        writingButton.setAddState();
        TextFormatter.INSTANCE.applyTextColor(writeLabel, false);
        Intent launch = new Intent(getActivity(), RichTextActivity.class);
        if (richTextModel != null) {
            launch.putExtra("Rich_Text_Model", richTextModel);
        }
        richTextLauncher.launch(launch);
    }

    /**
     * Runs in two passes when rich-text images are pending: the first starts their upload and
     * returns, and the upload callback calls submitStory again, by which time every image
     * paragraph has an imageFileModel and the submit goes on. When nothing is pending,
     * hideProgress clears any progress left from an earlier pass.
     */
    private void submitStory(boolean isDraft) {
        if (uploadRichTextImages(new RetryCallback() {
            @Override
            public void onRetry() {
                submitStory(isDraft);
            }
        })) {
            return;
        } else {
            hideProgress();
        }

        String richText;
        // Only publishing validates; a draft may have an empty title, no body and no category, and
        // it is sent with a null category id.
        if (!isDraft) {
            richText = new Gson().toJson(richTextModel);
            if (validateForm()) return;
        } else {
            richText = richTextModel != null ? new Gson().toJson(richTextModel) : "";
        }

        showUploading(true, String.format(getString(R.string.uploading_s), getString(R.string.writing)));

        // The background is optional; with no local file, a null part is passed and no image is
        // sent.
        MultipartBody.Part imagePart = null;
        if (backgroundFile != null) {
            final RequestBody requestFile = RequestBody.create(backgroundFile, MediaType.parse("image/jpeg"));
            imagePart = MultipartBody.Part.createFormData("image", backgroundFile.getName(), requestFile);
        }

        String name = titleInput.getText().toString();
        Call<ProductResponse> call;
        String categoryId = null;
        // Re-checks the category before reading its id, because validateForm only marks the field
        // red.
        if (!isDraft) {
            if (subCategory == null) {
                return;
            } else {
                categoryId = subCategory._id;
            }
        }
        // The draft flag is sent as "1" for a draft and "0" otherwise, and the kids switch as 1 or
        // 0.
        call = RetrofitServices.getRetrofitV1Service().addTextStory(imagePart, name, richText, 4,
                categoryId, visibilitySettings.getVisibilityValue(),
                visibilitySettings.toTribeIdsParam(), visibilitySettings.toCommunityIdsParam(),
                tagSelection.getTags(), isDraft ? "1" : "0", commentSwitch.getCheckedState(),
                kidsSwitch.isChecked() ? 1 : 0, RequestHeaders.getHeaders(getActivity()));
        // On failure the overlay is hidden so the user can try again; on success a review or
        // draft-saved message is shown, the local background is deleted, and the screen closes
        // after five seconds.
        call.enqueue(new BaseResponseCallback<ProductResponse>(this, false, true) {
            @Override
            public void onCustomFailed(Call<ProductResponse> call, Response<ProductResponse> response) {
                super.onCustomFailed(call, response);
                hideUploading();
            }

            @Override
            public void onCustomSuccess(Call<ProductResponse> call, Response<ProductResponse> response) {
                super.onCustomSuccess(call, response);
                if (!isDraft) {
                    showUploading(false, String.format(getString(R.string.we_are_reviewing_s), getString(R.string.writing)));
                } else {
                    showUploading(false, getString(R.string.draft_saved));
                }
                deleteBackgroundFile();
                new Handler().postDelayed(this::finishScreen, 5000);
            }

            private void finishScreen() {
                finish();
            }
        });
    }

    /**
     * Edit mode saves through the update call, and a new story through the create call, both with
     * isDraft true.
     */
    private void saveDraft() {
        if (product != null) {
            updateExistingProduct(true);
        } else {
            submitStory(true);
        }
    }

    /**
     * Saves a local draft before the base class handles the pause, so the form survives when the
     * app goes to the background.
     */
    @Override
    protected void onApplicationPaused() {
        saveLocalDraft();
        super.onApplicationPaused();
    }

    /**
     * Snapshots the current form into the stored draft, overwriting any earlier one; the
     * background is stored as an absolute path so restoreDraft can rebuild the File from it.
     */
    private void saveLocalDraft() {
        String name = titleInput.getText().toString();
        String richText = richTextModel != null ? new Gson().toJson(richTextModel) : "";
        String backgroundImagePath = backgroundFile != null ? backgroundFile.getAbsolutePath() : null;
        ContentDraft contentDraft = new ContentDraft(4, null, null, name,
                richText, subCategory, parentCategory, null, null, null,
                null, null, null, null, null, visibilitySettings, tagSelection.getTags(),
                kidsSwitch.isChecked(), backgroundImagePath, null, commentSwitch.isChecked());
        FlomApplication.getPreferences().setContentDraft(contentDraft);
    }

    /**
     * Shows the count for tribe or community visibility through plurals; for example, three tribe
     * ids select the quantity form for 3 and fill in 3. Any other visibility value leaves the text
     * as it is.
     */
    private void showVisibilitySummary(ProductVisibilityActivity.ProductVisibilitySelection selection) {
        switch (selection.getVisibility()) {
            case PUBLIC:
                visibilityText.setText(R.string.public_string);
                break;
            case TRIBE:
                int tribeCount = selection.getTribeIds().size();
                visibilityText.setText(getResources().getQuantityString(R.plurals.numberOfTribes, tribeCount, tribeCount));
                break;
            case COMMUNITY:
                int communityCount = selection.getCommunityIds().size();
                visibilityText.setText(getResources().getQuantityString(R.plurals.numberOfCommunities, communityCount, communityCount));
        }
    }

    /**
     * Rebuilds the form from a stored draft. An empty description string makes Gson return null,
     * which leaves the body unset.
     */
    private void restoreDraft(ContentDraft contentDraft) {
        if (contentDraft.getDescription() != null) {
            RichTextModels.RichTextModel model = new Gson().fromJson(contentDraft.getDescription(), RichTextModels.RichTextModel.class);
            if (model != null) {
                richTextModel = model;
                writingButton.getImageView().setBackgroundResource(R.drawable.background_radius_16_green_filled);
                writingButton.getImageView().setImageResource(R.drawable.ic_text_story_white);
                writingButton.setRemoveButtonVisibility(View.VISIBLE);
                writeLabel.setText(R.string.draft);
            }
        }
        if (contentDraft.getTitle() != null) {
            titleInput.setText(contentDraft.getTitle());
        }
        subCategory = contentDraft.getCategory();
        parentCategory = contentDraft.getParentCategory();
        // Tags are wrapped in a new TagsResult and also shown in the picker, keeping both in step.
        tagSelection = new EnterTagsActivity.TagsResult(contentDraft.getTags());
        tagsPicker.setSelection(contentDraft.getTags());
        // With no category saved, the picker label is left for onCreate to clear.
        if (subCategory != null) {
            if (parentCategory == null) {
                categoryPicker.setSelection(subCategory.name);
            } else {
                categoryPicker.setSelection(parentCategory.name + ", " + subCategory.name);
            }
        }
        // A draft without visibility keeps the default selection.
        if (contentDraft.getProductVisibility() != null) {
            visibilitySettings = contentDraft.getProductVisibility();
            showVisibilitySummary(visibilitySettings);
        }
        // Any exception while reading the comment flag leaves the switch off.
        try {
            if (contentDraft.getAllowPublicComments()) {
                commentSwitch.setChecked(true);
            }
        } catch (Exception e) {
        }
        // The saved background is displayed and set as backgroundFile.
        if (contentDraft.getBackgroundImagePath() != null && !contentDraft.getBackgroundImagePath().isEmpty()) {
            // The restored path becomes backgroundFile, so it is uploaded on submit and deleted
            // from disk after success or removal.
            backgroundFile = new File(contentDraft.getBackgroundImagePath());
            setBackgroundImage(contentDraft.getBackgroundImagePath());
        }
        // A null flag keeps the switch at its default of on.
        if (contentDraft.isAppropriateForKids() != null) {
            kidsSwitch.setChecked(contentDraft.isAppropriateForKids());
        }
        // Clearing the stored draft means it is restored only once; the next pause stores a fresh
        // one.
        FlomApplication.getPreferences().clearContentDraft();
    }

    /**
     * Builds a tribe-only selection with an empty community list and shows its summary at once.
     */
    private void setTribeVisibility(ArrayList<String> tribeIds) {
        visibilitySettings = new ProductVisibilityActivity.ProductVisibilitySelection(
                ProductVisibilityActivity.ProductVisibility.TRIBE, tribeIds, new ArrayList<>());
        showVisibilitySummary(visibilitySettings);
    }

    /**
     * Same two-pass order as submitStory: pending rich-text images are uploaded first and this
     * method is called again from the upload callback.
     */
    private void updateExistingProduct(boolean isDraft) {
        if (uploadRichTextImages(new RetryCallback() {
            @Override
            public void onRetry() {
                updateExistingProduct(isDraft);
            }
        })) {
            return;
        } else {
            hideProgress();
        }
        String richText;
        // Only publishing validates; drafts skip validation and send a null category id.
        if (!isDraft) {
            richText = new Gson().toJson(richTextModel);
            if (validateForm()) return;
        } else {
            richText = richTextModel != null ? new Gson().toJson(richTextModel) : "";
        }
        showUploading(true, String.format(getString(R.string.uploading_s), getString(R.string.writing)));

        MultipartBody.Part imagePart = null;
        // A new background is sent only when a local file was picked; otherwise a null part is
        // sent.
        if (backgroundFile != null) {
            final RequestBody requestFile = RequestBody.create(backgroundFile, MediaType.parse("image/jpeg"));
            imagePart = MultipartBody.Part.createFormData("image", backgroundFile.getName(), requestFile);
        }

        String name = titleInput.getText().toString();
        String categoryId = null;
        if (!isDraft) {
            if (subCategory == null) {
                return;
            } else {
                categoryId = subCategory._id;
            }
        }
        // The product's _id names the record to update; the null arguments are fields this screen
        // does not send.
        Call<JustBaseModel> call = RetrofitServices.getRetrofitV1Service().updateProduct(product._id, name, richText, categoryId, visibilitySettings.getVisibilityValue(),
                visibilitySettings.toTribeIdsParam(), visibilitySettings.toCommunityIdsParam(), null, imagePart,
                null, isDraft ? "0" : "1", tagSelection.getTags(), null, commentSwitch.getCheckedState(),
                kidsSwitch.isChecked() ? 1 : 0, RequestHeaders.getHeaders(getActivity()));
        // On failure the overlay is hidden for another try; on success the status message is
        // shown, the local background deleted, and the screen closed after five seconds.
        call.enqueue(new BaseResponseCallback<JustBaseModel>(this, false, true) {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                hideUploading();
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                if (!isDraft) {
                    showUploading(false, String.format(getString(R.string.we_are_reviewing_s), getString(R.string.writing)));
                } else {
                    showUploading(false, getString(R.string.draft_saved));
                }
                deleteBackgroundFile();
                new Handler().postDelayed(this::finishScreen, 5000);
            }

            private void finishScreen() {
                finish();
            }
        });
    }

    // Uploads local rich-text images first; returns true when the caller is re-invoked from the callback.
    private boolean uploadRichTextImages(AddTextStoryActivity.RetryCallback retryCallback) {
        // Paragraphs are keyed by file name alone, so the server's response is matched back
        // through the name it returns for each file.
        List<File> imagesToUpload = new ArrayList<>();
        HashMap<String, RichTextModels.RichTextParagraphModel> localFilePathToRichTextParagraph = new HashMap();

        if (richTextModel != null) {
            for (RichTextModels.RichTextParagraphModel paragraph : richTextModel.paragraphs) {
                // Picks image paragraphs that have no server file model yet and whose local file
                // still exists; paragraphs uploaded in an earlier pass already hold a model and
                // are skipped.
                if (paragraph.paragraphType.equals("img") &&
                        paragraph.imageFileModel == null &&
                        paragraph.localImagePath != null &&
                        new File(paragraph.localImagePath).exists()) {
                    File file = new File(paragraph.localImagePath);
                    String fileName = file.getName();
                    imagesToUpload.add(file);
                    localFilePathToRichTextParagraph.put(fileName, paragraph);
                }
            }
        }
        // With nothing to upload it returns false at once and the caller carries on.
        if (imagesToUpload.size() > 0) {
            showProgress();
            List<MultipartBody.Part> mediaToUpload = new ArrayList<>();
            for (File file : imagesToUpload) {
                // Every image goes into one multipart request as a "file" part typed image/jpeg.
                ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, "image/jpeg", AddTextStoryActivity::onUploadProgress);
                mediaToUpload.add(MultipartBody.Part.createFormData("file", file.getName(), progressRequestBody));
            }
            RetrofitServices.getRetrofitV1Service().multiUpload(mediaToUpload, RequestHeaders.getHeaders(getActivity())).enqueue(new Callback<MultiUploadResponse>() {
                @Override
                public void onFailure(Call<MultiUploadResponse> call, Throwable e) {
                    hideProgress();
                    DialogHelper.showMessageDialog(getActivity(), R.string.there_was_an_issue, R.string.something_went_wrong_please_try_again);
                }

                @Override
                public void onResponse(Call<MultiUploadResponse> call, Response<MultiUploadResponse> response) {
                    try {
                        // Response code 1 counts as success; each returned file model is stored on
                        // the matching paragraph before the caller is re-run.
                        if (response.body().code == 1) {
                            for (FileModel fileModel : response.body().data) {
                                localFilePathToRichTextParagraph.get(fileModel.file.name).imageFileModel = fileModel;
                            }
                            retryCallback.onRetry();
                        } else {
                            hideProgress();
                            DialogHelper.showMessageDialog(getActivity(), R.string.there_was_an_issue, R.string.something_went_wrong_please_try_again);
                        }
                    } catch (Exception e) {
                        hideProgress();
                        DialogHelper.showMessageDialog(getActivity(), R.string.there_was_an_issue, R.string.something_went_wrong_please_try_again);
                    }
                }
            });
            // true tells the caller to stop now; it runs again only if the upload succeeds.
            return true;
        }
        return false;
    }
}
