/*
 * Runs the screen for creating or editing a single video post: the user picks or records a video,
 * then fills in title, description, category, tags, visibility, a kids flag and a public-comments
 * flag. The start extras pick the mode. A saved draft is restored through loadDraft, an existing
 * product is edited and sent through updateProduct, and a new video goes compressAndUpload, then
 * VideoCompressor, then uploadVideo as a multipart request. The saveMode field is set by the
 * bottom buttons and read later by validateInputs and the request callbacks, so it must be set
 * before either path runs. Whenever the app is paused, the current field values are written to
 * preferences as a ContentDraft.
 */
package com.beldetix.flom.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.models.ContentDraft;
import com.beldetix.flom.discover.views.ProductAddMediaButton;
import com.beldetix.flom.discover.views.SwitchWithInfoIcon;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.RetrofitService;
import com.beldetix.flom.networking.models.Category;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductResponse;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import media.VideoCompressor;

import java.io.File;
import java.util.ArrayList;

/**
 * initViews must run before any intent extras are applied, because loadDraft and loadFields write
 * straight into these views.
 */
public class AddVideoActivity extends BaseActivity {

    private Group group;
    private EditText titleEdit;
    private EditText descriptionEdit;
    private SwitchCompat kidsSwitch;
    private View visibilityButton;
    private TextView visibilityText;
    private TextView uploadingText;
    private SectionTitle draftTitle;
    private BottomControls bottomControls;
    private ProductAddMediaButton addMediaButton;
    private PickerWithSelection categoryPicker;
    private PickerWithSelection tagsPicker;
    private SwitchWithInfoIcon publicCommentSwitch;
    private ImageView deleteButton;
    private ProgressBar uploadProgress;
    private ConstraintLayout uploadingLayout;
    /**
     * The title and description fields mirror the two EditTexts through text watchers, so
     * saveDraft and the requests can read them without touching the views.
     */
    private String title = "";
    private String description = "";
    /**
     * Starts as the default selection. loadFields changes this object in place for an existing
     * product, while loadDraft, setTribeVisibility and the visibility screen replace it.
     */
    private ProductVisibilityActivity.ProductVisibilitySelection visibility = ProductVisibilityActivity.ProductVisibilitySelection.getDefault();
    private EnterTagsActivity.TagsResult tags = EnterTagsActivity.TagsResult.empty();
    /**
     * Holds the finest category chosen, which is the subcategory when one exists. Its _id is what
     * both requests send.
     */
    private Category category;
    private Category parentCategory;
    private MediaFile mediaFile;
    /**
     * When non-null, the screen edits an existing product: saving goes to updateProduct, and
     * validation accepts a missing mediaFile.
     */
    private Product product;
    private ContentDraft draft;
    private ArrayList<String> tribeIds;

    // "1" while saving as a draft, "0" when publishing
    private String saveMode = "0";

    /**
     * The three launchers are registered in field initializers, because registerForActivityResult
     * must be called before the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> visibilityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onVisibilityResult);
    private final ActivityResultLauncher<Intent> mediaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMediaResult);
    private final ActivityResultLauncher<Intent> tagsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onTagsResult);



    /**
     * Returns early when validateInputs reports an error, so a call that gets past it has a
     * mediaFile. Callers reach this only when product is null, and validation then requires media.
     * The compressed file path goes on to uploadVideo, and a compression failure removes the
     * status overlay.
     */
    private void compressAndUpload()  {
        if (validateInputs()) return;
        showUploadStatus(true, getString(R.string.compressing_video));

        VideoCompressor.compress(mediaFile, -1, new VideoCompressor.CompressionListener() {
            @Override
            public void onProgress(String execId, String progress) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String filePath, String execId) {
                uploadVideo(filePath);
            }

            @Override
            public void onFailure() {
                DialogHelper.showCloseTextDialog(AddVideoActivity.this, R.string.error, getString(R.string.compression_error));
                hideUploadStatus();
            }
        });
    }

    /**
     * Needs product to be non-null, since it sends product._id. Both callers are reachable only in
     * product mode: the delete icon, and the secondary button once it is switched to delete. On
     * success the final message stays visible for 3000 ms before the screen closes.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void deleteProduct() {
        showUploadStatus(true, String.format(getString(R.string.deleting_s), getString(R.string.video)));
        RetrofitServices.getRetrofitV1Service().deleteProduct(product._id, RequestHeaders.getHeaders(this)).enqueue(new BaseResponseCallback<JustBaseModel>(this, false, true) {
            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                showUploadStatus(false, String.format(getString(R.string.s_deleted), getString(R.string.video)));
                new Handler().postDelayed(this::finishScreen, 3000);
            }

            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                hideUploadStatus();

            }

            private void finishScreen() {
                finish();
            }
        });
    }

    /**
     * show=true sets the text and reveals the overlay. show=false keeps the overlay up but hides
     * the spinner, so the finished text stays on screen until the delayed finish.
     */
    private void showUploadStatus(boolean show, String text) {
        if (show) {
            uploadingText.setText(text);
            uploadingLayout.setVisibility(View.VISIBLE);

        } else {
            uploadProgress.setVisibility(View.GONE);
            uploadingText.setText(text);
        }

    }

    /**
     * Used on failure paths, so the form becomes usable again.
     */
    private void hideUploadStatus() {
        uploadingLayout.setVisibility(View.GONE);

    }

    private void initViews() {
        group = findViewById(R.id.edit_hide_group);
        titleEdit = findViewById(R.id.et_video_title);
        descriptionEdit = findViewById(R.id.et_video_description);
        kidsSwitch = findViewById(R.id.switch_apropriate_for_kids);
        visibilityButton = findViewById(R.id.btn_visibility);
        visibilityText = findViewById(R.id.visibility_selection);
        draftTitle = findViewById(R.id.st_draft);
        bottomControls = findViewById(R.id.bottom_controls);
        addMediaButton = findViewById(R.id.add_video);
        // The kids switch starts checked. A loaded product or draft may overwrite it later.
        kidsSwitch.setChecked(true);


        uploadingLayout = findViewById(R.id.cl_uploading_video);
        uploadProgress = findViewById(R.id.pb_uploading);
        uploadingText = findViewById(R.id.tv_uploading);
        bottomControls.setSecondaryButtonText(getString(R.string.save_as_draft));

        // Installs the non-delete listener at first. loadFields may replace it with the delete
        // variant for some products.
        setupBottomControls(false);

        deleteButton = findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this::onDeleteClick);



        // Each edit stores the text and clears any error colouring that validateInputs left on the
        // label and field.
        titleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                title = s.toString();
                TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_video_title), false);
                TextFormatter.INSTANCE.applyErrorBackground(titleEdit, false);
            }
        });
        descriptionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                description = s.toString();
                TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_video_description), false);
                TextFormatter.INSTANCE.applyErrorBackground(descriptionEdit, false);
            }
        });
        visibilityButton.setOnClickListener(this::onVisibilityClick);
        addMediaButton.setOnClickListener(this::onAddMediaClick);
        // Removing media releases the file through cleanup, clears the field and resets the
        // button. This is what lets onAddMediaClick open the camera again.
        this.addMediaButton.setOnRemoveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaFile != null) {
                    mediaFile.cleanup();
                }
                mediaFile = null;
                addMediaButton.setAddState();
            }
        });
        categoryPicker = findViewById(R.id.picker_category);
        categoryPicker.setOnClickListener(this::onCategoryClick);
        tagsPicker = findViewById(R.id.picker_tags);
        tagsPicker.setOnClickListener(this::onTagsClick);

        publicCommentSwitch = findViewById(R.id.allow_public_comment_switch);
        // Only turning the switch on asks for confirmation. Allow keeps it on, and Cancel turns it
        // back off. That second change passes false, which shows no dialog, so the two cannot
        // loop.
        publicCommentSwitch.setCallback(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    DialogHelper.showTwoButtonDialog(getActivity(), getString(R.string.are_you_sure_allow_commenting), getString(R.string.allow), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            publicCommentSwitch.setChecked(false);
                        }
                    });
                }
            }
        });
        publicCommentSwitch.setInfoClickListener(this.getString(R.string.allow_public_comment_info_desc), R.drawable.allow_public_comment_info_icon, getActivity());

    }

    private void onDeleteConfirmed(View v) {
        deleteProduct();
    }

    /**
     * Confirming the dialog leads to deleteProduct. Cancel passes a null listener, so it only
     * closes the dialog.
     */
    private void onDeleteClick(View v) {
        DialogHelper.showDestructiveDialog(getActivity(), String.format(getString(R.string.are_you_sure_delete), getString(R.string.draft)), getString(R.string.delete), this::onDeleteConfirmed, getString(R.string.cancel), null);
    }

    /**
     * The current selection is handed to the visibility screen, which starts from it. The reply
     * comes back through onVisibilityResult.
     */
    private void onVisibilityClick(View button) {
        Intent intent = new Intent(this, ProductVisibilityActivity.class);
        intent.putExtra("PRODUCT_VISIBILITY", visibility);
        visibilityLauncher.launch(intent);
    }

    /**
     * A tap does nothing while media is attached. The user must press remove first.
     */
    private void onAddMediaClick(View button) {
        if (mediaFile != null) return;
        openCamera();

    }

    private void onCategoryClick(View button) {
        ArrayList<Integer> restrictions = new ArrayList<>();
        restrictions.add(11);
        // Passes the current category's parent and own ids, or nulls when nothing is chosen yet,
        // so the chooser can preselect. The result is read in onActivityResult.
        ChooseCategoryActivity.launch(this, this.category == null ? null : this.category.parentId, this.category == null ? null : this.category._id, restrictions, ChooseCategoryActivity.CategoryType.SUB);
    }

    private void onTagsClick(View button) {
        tagsLauncher.launch(EnterTagsActivity.newIntent(this, tags.getTags()));
    }

    /**
     * A result with no data, such as the back button, keeps the earlier selection. Otherwise the
     * returned selection replaces the field and the label is redrawn.
     */
    private void onVisibilityResult(ActivityResult result) {
        if (result.getData() == null) return;
        visibility = result.getData().getParcelableExtra("productVisibilityResult");
        showVisibility(visibility);
    }

    /**
     * On success the picked file is kept and shown as a centre-cropped thumbnail. On cancel, a new
     * post has nothing to work on without media, so the screen closes. In product mode the user
     * stays on the form.
     */
    private void onMediaResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() == null) return;
            mediaFile = result.getData().getParcelableExtra("MEDIA_FILE");
            Glide.with(this).load(mediaFile.getUri()).centerCrop().into(addMediaButton.getImageView());
            addMediaButton.setRemoveButtonVisibility(View.VISIBLE);

        } else {
            if (product == null) {
                finish();
            }
        }
    }

    /**
     * Replaces the tags object whenever data comes back, and shows the returned list in the
     * picker.
     */
    private void onTagsResult(ActivityResult result) {
        if (result.getData() == null) return;
        tags = result.getData().getParcelableExtra("TAGS");
        tagsPicker.setSelection(tags.getTags());
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onDescriptionTouch(View view, MotionEvent motionEvent) {
        if (descriptionEdit.hasFocus()) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_SCROLL:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
        initViews();
        if (getIntent().getExtras() != null) {
            tribeIds = getIntent().getStringArrayListExtra("TRIBE_IDS");

            // If a draft extra is present but null, as when startWithDraft found no stored draft,
            // the code falls back to the media and product extras.
            if (getIntent().hasExtra("CONTENT_DRAFT")) {
                draft = getIntent().getParcelableExtra("CONTENT_DRAFT");
                if (draft != null) {
                    loadDraft();
                } else {
                    mediaFile = getIntent().getExtras().getParcelable("MEDIA_FILE");
                    product = getIntent().getExtras().getParcelable("PRODUCT");
                }


            } else {
                mediaFile = getIntent().getExtras().getParcelable("MEDIA_FILE");
                product = getIntent().getExtras().getParcelable("PRODUCT");

            }

        }
        // After a draft loads, product stays null. loadFields then picks its branch by whether the
        // draft restored a media file.
        loadFields();
        descriptionEdit.setOnTouchListener(this::onDescriptionTouch);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the visibility label each time the screen comes back to the front. The null
        // check covers a draft that stored no visibility.
        if (visibility != null) {
            showVisibility(visibility);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 is handled. It carries the parent category and the subcategory as
        // separate extras.
        if (requestCode == 9) {
            if (resultCode == RESULT_OK && data != null) {
                // Builds the picker label. Parent "Music" with sub "Rock" gives "Music, Rock".
                // With no sub, the parent becomes the category itself and the label is just
                // "Music".
                StringBuilder category = new StringBuilder();
                Category mainCategory = data.getParcelableExtra("CHOSEN_PARENT_CATEGORY");
                Category subCategory = data.getParcelableExtra("CHOSEN_SUBCATEGORY");
                if (mainCategory != null) {
                    parentCategory = mainCategory;
                    category.append(mainCategory.name);
                }
                if (subCategory != null) {
                    this.category = subCategory;
                    category.append(", ");
                    category.append(subCategory.name);
                } else if (mainCategory != null) {
                    this.category = mainCategory;
                }
                categoryPicker.setSelection(category.toString());
                categoryPicker.applyErrorState(false);
            }
        }
    }

    /**
     * Returns true when something is wrong, so callers stop on true. Media, or an existing
     * product, is always required. Title, description and category are checked only when
     * publishing (saveMode "0"), so a draft with an empty title still saves. Every failing field
     * is marked, not just the first one.
     */
    public boolean validateInputs() {
        boolean hasError = false;
        if (mediaFile == null && product == null) {
            addMediaButton.setErrorState();
            TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_review_video), true);
            hasError = true;
        }
        if (saveMode.equals("0")) {
            if (titleEdit.getText().toString().isEmpty()) {
                TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_video_title), true);
                TextFormatter.INSTANCE.applyErrorBackground(titleEdit, true);
                hasError = true;
            }
            if (descriptionEdit.getText().toString().isEmpty()) {
                TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_video_description), true);
                TextFormatter.INSTANCE.applyErrorBackground(descriptionEdit, true);
                hasError = true;
            }
            if (category == null) {
                categoryPicker.applyErrorState(true);
                hasError = true;
            }
        }
        return hasError;
    }

    private void loadFields() {
        // Modes are tried in order: existing product, then picked media, then tribe ids, then a
        // bare start. The last two open the camera straight away.
        if (product != null) {
            // The edit group is hidden for a plain product edit. It stays visible when the product
            // came from a draft.
            if (draft == null) group.setVisibility(View.GONE);
            title = product.name;
            description = product.description;
            titleEdit.setText(title);
            descriptionEdit.setText(product.description);
            bottomControls.setPrimaryButtonText(getString(R.string.save));


            // Writes into the current visibility object rather than making a new one. Tribe and
            // community ids are copied into new lists only when the product has them.
            visibility.setVisibility(ProductVisibilityActivity.ProductVisibilitySelection.parse(product.visibility));
            if (product.tribeIds != null) {
                visibility.setTribeIds(new ArrayList<>(product.tribeIds));
            }
            if (product.communityIds != null) {
                visibility.setCommunityIds(new ArrayList<>(product.communityIds));
            }
            category = product.category;
            parentCategory = product.parentCategory;
            if (parentCategory != null) {
                // Expects product.category to be non-null whenever the product has a parent
                // category. Without a parent, a missing category leaves the picker unset.
                categoryPicker.setSelection(parentCategory.name + ", " + category.name);
            } else if (category != null) {
                categoryPicker.setSelection(category.name);

            }
            tagsPicker.setSelection(product.tags);
            tags.setTags(product.tags);
            // A moderation status of 5 gets draft-style controls: Publish as the primary button,
            // the draft title, the delete icon, and Save as the secondary button. Any other status
            // makes the secondary button delete the product, by setting up the delete listener
            // again.
            if (product.moderation.getStatus() == 5) {
                bottomControls.setPrimaryButtonText(getString(R.string.publish));
                draftTitle.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                bottomControls.setSecondaryButtonText(getString(R.string.save));
            } else {
                bottomControls.setSecondaryButtonText(getString(R.string.delete));
                setupBottomControls(true);
            }


            if (product.allowPublicComments) {
                publicCommentSwitch.setChecked(true);
            }
            kidsSwitch.setChecked(product.appropriateForKids);
            // The media button is hidden while editing, so the stored video cannot be swapped
            // here. Only the metadata is sent.
            addMediaButton.setVisibility(View.GONE);
        } else if (mediaFile != null) {
            bottomControls.setPrimaryButtonText(getString(R.string.publish));
            Glide.with(this).load(mediaFile.getUri()).centerCrop().into(addMediaButton.getImageView());
            // An empty selection is set on the category picker when no product supplies a
            // category.
            categoryPicker.setSelection("");
        } else if (tribeIds != null) {
            // Posting from tribes starts with TRIBE visibility limited to those ids, and then the
            // camera opens.
            setTribeVisibility(tribeIds);
            openCamera();
        } else {
            categoryPicker.setSelection("");
            openCamera();
        }
    }


    /**
     * Routes the save to updateProduct when a product exists, and otherwise compresses and
     * uploads. The saveMode already set decides draft or publish.
     */
    private void onSaveClick() {
        if (product != null) {
            updateProduct();
        } else {
            compressAndUpload();
        }
    }

    private void saveDraft() {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();


        // The picked media is copied to a fixed temp file so the draft still points at readable
        // data after the original Uri is gone. Any earlier copy is deleted first, unless the media
        // already is that copy. If the copy throws, the draft is saved without media.
        if (mediaFile != null) {
            File copiedFile = AppUtils.getTempFile(getActivity(), "temp_draft_for_content");
            if (copiedFile.getPath().equals(mediaFile.localPathForProductDraft)) {
                mediaFiles.add(mediaFile);
            } else {
                if (copiedFile.exists()) {
                    copiedFile.delete();
                }
                try {
                    AppUtils.copyUriToFile(getActivity(), copiedFile, mediaFile.getUri());
                    mediaFile.localPathForProductDraft = copiedFile.getPath();
                    mediaFiles.add(mediaFile);
                } catch (Exception e) {
                }
            }
        }
        // Built from the mirrored fields and the current switch states, not from the views' text.
        // The stored draft is read back by startWithDraft and cleared by loadDraft after
        // restoring.
        ContentDraft draft = new ContentDraft(1, null, mediaFiles, title, description, category, parentCategory, null, null, null, null, null, null, null, null, visibility, tags.getTags(), kidsSwitch.isChecked(), null, null, publicCommentSwitch.isChecked());
        FlomApplication.getPreferences().setContentDraft(draft);
    }

    /**
     * Called twice at most: from initViews with false, and from loadFields with true. The second
     * call replaces the first listener.
     */
    private void setupBottomControls(boolean isDeleteDialog) {
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onSecondaryBottomButton() {
                // In delete mode the secondary button deletes without the confirmation dialog that
                // the delete icon shows.
                if (isDeleteDialog) {
                    deleteProduct();
                } else {
                    // saveMode is set to "1" here and the primary button sets it back to "0"
                    // before publishing.
                    saveMode = "1";
                    onSaveClick();

                }
            }

            @Override
            public void onPrimaryBottomButton() {
                // Publishing resets saveMode to "0", so any earlier draft save does not leak into
                // this request or into validation.
                saveMode = "0";
                if (product != null) {
                    updateProduct();
                } else {
                    compressAndUpload();
                }
            }

            @Override
            public void onBackBottomButton() {
                // Leaving asks for confirmation, and only Leave closes the screen.
                DialogHelper.showPositiveRedDialog(getActivity(), String.format(getString(R.string.are_you_sure_leave_s_creation_process), getString(R.string.video)), getString(R.string.leave), this::finishScreen, getString(R.string.cancel), null);
            }


            private void finishScreen(View view) {
                finish();
            }
        });
    }

    /**
     * The label shows a count for tribe and community selections. For example, 3 tribe ids pass 3
     * as both the plural quantity and the format argument. Any other visibility value leaves the
     * text unchanged.
     */
    private void showVisibility(ProductVisibilityActivity.ProductVisibilitySelection selection) {
        switch (selection.getVisibility()) {
            case PUBLIC:
                visibilityText.setText(R.string.public_string);
                break;
            case TRIBE:
                int tribesNumber = selection.getTribeIds().size();
                visibilityText.setText(getResources().getQuantityString(R.plurals.numberOfTribes, tribesNumber, tribesNumber));
                break;
            case COMMUNITY:
                int communitiesNumber = selection.getCommunityIds().size();
                visibilityText.setText(getResources().getQuantityString(R.plurals.numberOfCommunities, communitiesNumber, communitiesNumber));
                break;
        }
    }

    /**
     * Copies every stored field into the form, guarding against null for text, visibility, the
     * kids flag and media.
     */
    private void loadDraft() {
        group.setVisibility(View.VISIBLE);
        draftTitle.setVisibility(View.VISIBLE);
        bottomControls.setPrimaryButtonText(getString(R.string.publish));

        title = draft.getTitle();
        description = draft.getDescription();


        if (title != null) {
            titleEdit.setText(title);
        }
        if (description != null) {
            descriptionEdit.setText(description);
        }

        visibility = draft.getProductVisibility();
        if (visibility != null) {
            showVisibility(visibility);
        }
        category = draft.getCategory();
        parentCategory = draft.getParentCategory();
        tags = new EnterTagsActivity.TagsResult(draft.getTags());
        tagsPicker.setSelection(draft.getTags());
        if (parentCategory != null) {
            categoryPicker.setSelection(parentCategory.name + ", " + category.name);
        } else if (category != null) {
            categoryPicker.setSelection(category.name);
        }

        if (draft.isAppropriateForKids() != null) {
            kidsSwitch.setChecked(draft.isAppropriateForKids());
        }


        if (draft.getMediaFilesList() != null && !draft.getMediaFilesList().isEmpty()) {
            mediaFile = draft.getMediaFilesList().get(0);
            // A draft's media points at the temp copy written by saveDraft, so its Uri is rebuilt
            // as a file Uri for that path before the thumbnail loads.
            if (!TextUtils.isEmpty(mediaFile.localPathForProductDraft)) {
                mediaFile.setUri(Uri.fromFile(new File(mediaFile.localPathForProductDraft)));
            }
            Glide.with(this).load(mediaFile.getUri()).centerCrop().into(addMediaButton.getImageView());
            addMediaButton.setRemoveButtonVisibility(View.VISIBLE);
        }

        // If reading the stored flag throws, the switch is left as it was.
        try {
            if (draft.getAllowPublicComments()) {
                publicCommentSwitch.setChecked(true);
            }
        } catch (Exception e) {
        }
        // The stored draft is cleared once it has been restored, so it is used only once. The next
        // pause writes a fresh one.
        FlomApplication.getPreferences().clearContentDraft();
    }

    /**
     * The draft is written on every pause, whichever mode the screen started in, before the base
     * class handles the pause.
     */
    @Override
    protected void onApplicationPaused() {
        saveDraft();
        super.onApplicationPaused();
    }

    /**
     * Builds a TRIBE selection with the given ids and an empty community list, then updates the
     * label.
     */
    private void setTribeVisibility(ArrayList<String> t) {
        visibility = new ProductVisibilityActivity.ProductVisibilitySelection(ProductVisibilityActivity.ProductVisibility.TRIBE, t, new ArrayList<>());
        showVisibility(visibility);
    }

    /**
     * Each start helper puts at most one extra, and onCreate uses that extra to choose the mode.
     */
    public static void startWithMedia(Activity activity, MediaFile mediaFile) {
        Intent intent = new Intent(activity, AddVideoActivity.class);
        intent.putExtra("MEDIA_FILE", mediaFile);
        activity.startActivity(intent);

    }

    public static void startWithProduct(Activity activity, Product product) {
        Intent intent = new Intent(activity, AddVideoActivity.class);
        intent.putExtra("PRODUCT", product);
        activity.startActivity(intent);

    }

    public static void startWithTribes(Activity activity, ArrayList<String> tribeIds) {
        Intent intent = new Intent(activity, AddVideoActivity.class);
        intent.putExtra("TRIBE_IDS", tribeIds);
        activity.startActivity(intent);

    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddVideoActivity.class);
        activity.startActivity(intent);

    }

    /**
     * The stored draft is read at launch time and passed as an extra. If none is stored, the extra
     * is null and onCreate falls back to the other extras.
     */
    public static void startWithDraft(Activity activity) {
        ContentDraft contentDraft = FlomApplication.getPreferences().getContentDraft();
        Intent intent = new Intent(activity, AddVideoActivity.class);
        intent.putExtra("CONTENT_DRAFT", contentDraft);
        activity.startActivity(intent);

    }

    private void openCamera() {
        // The button is reset and the media error colour cleared before the camera opens. The
        // picked file comes back through onMediaResult.
        addMediaButton.setAddState();

        TextView reviewVideo = findViewById(R.id.tv_review_video);
        TextFormatter.INSTANCE.applyTextColor(reviewVideo, false);
        Intent intent = AddContentCameraActivity.buildIntentAllowingCaptions(this, 1, false, 0);
        intent.putExtra("FINISH_FOR_RESULT", true);
        mediaLauncher.launch(intent);

    }

    /**
     * Takes the compressor's output path. If that file is missing, an error dialog is shown and
     * nothing is sent.
     */
    private void uploadVideo(String path) {


        File gif = new File(path);
        if (gif.exists()) {
            showUploadStatus(true, String.format(getString(R.string.uploading_s), getString(R.string.video)));
            // The compressed file is sent as an MP4 part named "video", using the file's own name.
            // The remaining form values come from the fields. A null visibility or category
            // becomes a null argument.
            RequestBody requestBody = RequestBody.create(gif, MediaType.parse("video/mp4"));
            MultipartBody.Part part = MultipartBody.Part.createFormData("video", gif.getName(), requestBody);
            RetrofitService retrofitService = RetrofitServices.getRetrofitV1Service();
            retrofitService
                    .addVideo(
                            part,
                            title,
                            description,
                            "1",
                            kidsSwitch.isChecked()
                                    ?
                                    1 :
                                    0,
                            category == null ? null : category._id,
                            visibility == null ? null : visibility.getVisibilityValue(),
                            visibility == null ? null : visibility.toCommunityIdsParam(),
                            visibility == null ? null : visibility.toTribeIdsParam(),
                            tags.getTags(),
                            saveMode,
                            null,
                            null,
                            publicCommentSwitch.getCheckedState(),
                            RequestHeaders.getHeaders(getActivity())
                    )
                    .enqueue(new BaseResponseCallback<ProductResponse>(this, false, true) {

                        @Override
                        public void onCustomSuccess(Call<ProductResponse> call, Response<ProductResponse> response) {
                            super.onCustomSuccess(call, response);
                            // The message depends on saveMode, which is read when the response
                            // arrives, not when the request was sent.
                            if (saveMode.equals("1")) {
                                showUploadStatus(false, getString(R.string.draft_saved));
                            } else {
                                showUploadStatus(false, String.format(getString(R.string.we_are_reviewing_s), getString(R.string.video)));

                            }
                            // On success both the compressed copy and the picked media are
                            // released. The screen closes after 5000 ms so the user can read the
                            // message.
                            gif.delete();
                            mediaFile.cleanup();
                            new Handler().postDelayed(this::finishScreen, 5000);
                        }

                        @Override
                        public void onCustomFailed(Call<ProductResponse> call, Response<ProductResponse> response) {
                            super.onCustomFailed(call, response);
                            hideUploadStatus();
                            // Failure releases the picked media's resources and removes the
                            // overlay, so the form can be used again.
                            mediaFile.cleanup();
                        }

                        private void finishScreen() {
                            finish();
                        }
                    });

        } else {
            DialogHelper.showCloseTextDialog(this, R.string.error, this.getString(R.string.compression_error));
        }
    }

    /**
     * Editing uses the same validation as a new post. It succeeds without mediaFile because
     * product is set.
     */
    private void updateProduct() {
        if (validateInputs()) return;
        showUploadStatus(true, String.format(getString(R.string.uploading_s), getString(R.string.video)));


        RetrofitServices.getRetrofitV1Service().updateProduct(
                product._id,
                title,
                description,
                category == null ? null : category._id,
                visibility == null ? null : visibility.getVisibilityValue(),
                visibility == null ? null : visibility.toCommunityIdsParam(),
                visibility == null ? null : visibility.toTribeIdsParam(),
                null,
                null,
                null,
                saveMode.equals("0")?"1":"0",
                tags.getTags(),
                null,
                publicCommentSwitch.getCheckedState(),
                kidsSwitch.isChecked()
                        ?
                        1 :
                        0,

                RequestHeaders.getHeaders(getActivity())
        )
                .enqueue(new BaseResponseCallback<JustBaseModel>(this, false, true) {

                    @Override
                    public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomSuccess(call, response);
                        if (saveMode.equals("1")) {
                            showUploadStatus(false, getString(R.string.draft_saved));
                        } else {
                            showUploadStatus(false, String.format(getString(R.string.we_are_reviewing_s), getString(R.string.video)));

                        }
                        // Closes the screen 5000 ms after the success message appears, as the
                        // upload path does.
                        new Handler().postDelayed(this::finishScreen, 5000);
                    }

                    @Override
                    public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomFailed(call, response);
                        hideUploadStatus();

                    }

                    private void finishScreen() {
                        finish();
                    }
                });


    }
}
