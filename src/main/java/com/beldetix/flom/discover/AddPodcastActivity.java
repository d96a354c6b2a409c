/*
 * Runs the screen for creating or editing an audio post: a recorded or chosen audio file, an
 * optional background image, a title, a category, visibility, tags, a kids flag and a
 * public-comment switch. onCreate reads the intent extras (existing product, tribe ids, saved
 * draft or a ready audio file), and setupViews fills the form from whichever of these is present.
 * Result handlers for the recorder, camera, category, visibility and tag screens write into the
 * shared fields. The bottom buttons set submitMode and then send the fields as a multipart request
 * to either addPodcast or updateProduct. When the app pauses during a new creation, the form is
 * saved as a ContentDraft in preferences.
 */
package com.beldetix.flom.discover;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.contract.IntentPassthroughContract;
import app.chat.DialogHelper;
import app.util.FileUtils;
import app.session.UserSession;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.SimpleTextWatcher;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import com.bumptech.glide.Glide;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.models.ContentDraft;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.discover.views.ProductAddMediaButton;
import com.beldetix.flom.discover.views.SwitchWithInfoIcon;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Category;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductResponse;
import com.beldetix.flom.profile.AudioPlayerActivity;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;
import com.beldetix.flom.views.SectionTitle;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps all form state in instance fields that are read at submit time. isEditing becomes true
 * only when a PRODUCT extra was passed.
 */
public class AddPodcastActivity extends BaseActivity {
  private BottomControls bottomControls;
  private ProductAddMediaButton audioButton;
  private ProductAddMediaButton backgroundButton;
  private PickerWithSelection visibilityPicker;
  private PickerWithSelection tagsPicker;
  private PickerWithSelection categoryPicker;
  private EditText titleEdit;
  private TextView soundLabel;
  private SwitchCompat kidsSwitch;
  private ImageView deleteButton;
  private SectionTitle draftTitle;
  private LinearLayout uploadingLayout;
  private ProgressBar uploadProgress;
  private TextView uploadingText;
  private SwitchWithInfoIcon allowCommentSwitch;

  /**
   * setAudioFile compares the resolved MIME type against this list by exact string match. Any
   * other type, or a null type, opens the invalid-file dialog.
   */
  private final static String[] allowedAudioMimeTypes = {"audio/mpeg", "audio/mp3", "audio/x-wav", "audio/wav"};

  /**
   * Local image from the camera or from a draft path. It is deleted from disk when removed and
   * after a successful submit.
   */
  private File backgroundFile;
  /**
   * Null means no audio is attached. It is set through setAudioFile only when the file passes the
   * MIME check, or directly from the FILE extra in onCreate.
   */
  private File audioFile;

  /**
   * The primary button sets "0" and the non-delete secondary button sets "1". Mode "0" runs
   * validation, requires a category and shows the review message. Mode "1" skips validation and
   * shows the draft-saved message.
   */
  private String submitMode = "0";
  private Product product;
  private ContentDraft contentDraft;

  /**
   * Starts from the default selection. onCreate mutates it in place for a product. A visibility
   * result or a draft can replace it with null, so every reader checks for null.
   */
  private ProductVisibilityActivity.ProductVisibilitySelection visibilitySettings = ProductVisibilityActivity.ProductVisibilitySelection.getDefault();
  /**
   * Holds the chosen tags. It is read by the tag picker launcher, saveDraft and both submit calls.
   */
  private EnterTagsActivity.TagsResult tagSelection = EnterTagsActivity.TagsResult.empty();
  private Category selectedCategory;
  private Category selectedParentCategory;
  private Boolean isEditing = false;
  /**
   * Comes from the TRIBE_IDS extra. setupViews turns it into a TRIBE visibility selection.
   */
  private ArrayList<String> tribeIds;

  /**
   * The meaning of the buttons depends on the state: in edit mode the secondary button can delete,
   * otherwise it saves a draft.
   */
  private final BottomControls.BottomControlsListener bottomControlsListener = new BottomControls.BottomControlsListener() {
    @Override
    public void onBackBottomButton() {
      // Asks for confirmation before finishing. Cancel passes a null listener, so the dialog
      // simply closes.
      DialogHelper.showPositiveRedDialog(getActivity(),
              String.format(getString(R.string.are_you_sure_leave_s_creation_process), getString(R.string.audio)),
              getString(R.string.leave), this::onLeaveConfirmed,
              getString(R.string.cancel),
              null
      );
    }

    @Override
    public void onSecondaryBottomButton() {
      // The isEditing check comes first, so product is never read when it is null. Products in
      // edit mode whose moderation status is not 5 get a Delete label in populateFromProduct, and
      // this branch matches that label.
      if (isEditing && product.moderation.getStatus() != 5) {
        DialogHelper.showDestructiveDialog(getActivity(),
                String.format(getString(R.string.are_you_sure_delete), getString(R.string.audio)),
                getString(R.string.delete), this::onDeleteConfirmed,
                getString(R.string.cancel),
                null
        );
      } else {
        // submitMode has to be set before submit() runs, because submit, validation and the
        // success message all read it.
        submitMode = "1";
        AddPodcastActivity.this.submit();
      }
    }

    @Override
    public void onPrimaryBottomButton() {
      // Resets the mode to publish, because an earlier draft save may have left it at "1".
      submitMode = "0";
      if (isEditing) {
        submitUpdate();
        return;
      }
      submitNewProduct();
    }

    private void onDeleteConfirmed(View v) {
      deleteProduct();
    }

    private void onLeaveConfirmed(View v) {
      finish();
    }
  };

  /**
   * A null or empty url resets the button to its add state. Any other value, whether a local path
   * or a remote url, is loaded with Glide and center-cropped, and the remove button is shown.
   */
  private void setBackgroundImage(String url) {
    if (url != null && !url.isEmpty()) {
      backgroundButton.setRemoveButtonVisibility(View.VISIBLE);
      Glide.with(this).load(url).centerCrop().into(backgroundButton.getImageView());
    } else {
      backgroundButton.setAddState();
    }
  }

  /**
   * Returns true when at least one check fails, so callers abort on true. It marks every failing
   * field instead of stopping at the first one. Update passes false because its audio already
   * exists on the server.
   */
  private boolean validateInputs(boolean validateFile) {
    boolean error = false;
    if (validateFile && audioFile == null) {
      audioButton.setErrorState();
      TextFormatter.INSTANCE.applyTextColor(soundLabel, true);
      error = true;
    }

    // Only an empty string fails here, so a title of " " passes. The text watcher in onCreate
    // clears this error on the next edit.
    if (titleEdit.getText().toString().isEmpty()) {
      TextView title = findViewById(R.id.label_title);
      TextFormatter.INSTANCE.applyTextColor(title, true);
      TextFormatter.INSTANCE.applyErrorBackground(titleEdit, true);
      error = true;
    }

    // The error state is cleared in onActivityResult once a category is chosen.
    if (selectedCategory == null) {
      categoryPicker.applyErrorState(true);
      error = true;
    }

    return error;
  }

  /**
   * Needs product to be non-null, since it sends product._id. On success the result text stays on
   * screen for 3000 ms before the activity finishes. On failure the overlay is hidden and the form
   * can be used again.
   */
  private void deleteProduct() {
    showUploading(true, String.format(getString(R.string.deleting_s), getString(R.string.audio)));
    RetrofitServices.getRetrofitV1Service().deleteProduct(product._id, RequestHeaders.getHeaders(this)).enqueue(new BaseResponseCallback<JustBaseModel>(this, false, true) {
      @Override
      public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
        super.onCustomSuccess(call, response);
        showUploading(false, String.format(getString(R.string.s_deleted), getString(R.string.audio)));
        new Handler().postDelayed(() -> finishActivity(), 3000);

      }

      @Override
      public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
        super.onCustomFailed(call, response);
        hideUploading();
      }

      private void finishActivity() {
        finish();
      }
    });
  }

  /**
   * The boolean result of delete is ignored. The field is left unchanged, so the caller clears it
   * when needed.
   */
  private void deleteBackgroundFile() {
    if (backgroundFile != null && backgroundFile.exists()) {
      backgroundFile.delete();
    }
  }

  /**
   * Builds the path from the download directory plus product.created, "_" and product.name. For
   * example, created c and name n give "<downloadDir>/c_n". If no such file exists, setAudioFile
   * returns without changing anything.
   */
  private File getProductFile() {
    String path = AppUtils.getDownloadDir() + "/" + product.created + "_" + product.name;
    return new File(path);
  }

  /**
   * Returns the url of the first file entry whose fileType is 0, or null when there is none.
   * setBackgroundImage treats null as the add state.
   */
  private String getProductAudioUrl() {
    for (ProductFileModel file : product.file) {
      if (file.fileType == 0) {
        return AppUtils.getProductFileUrl(file);
      }
    }

    return null;
  }

  /**
   * show=true puts the text on the overlay and makes the overlay visible. show=false hides only
   * the progress bar and swaps the text, so the overlay stays up as a result screen until the
   * delayed finish. Only hideUploading removes the overlay.
   */
  private void showUploading(boolean show, String text) {
    if (show) {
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
   * Must run after setContentView and after onCreate has read the extras. The final branch picks
   * the data source in priority order: existing product, then tribe ids, then a ready audio file,
   * then the saved draft.
   */
  private void setupViews() {
    soundLabel = findViewById(R.id.label_sound);
    bottomControls = findViewById(R.id.bottom_controls);
    bottomControls.setPrimaryButtonText(getString(R.string.publish));
    bottomControls.setSecondaryButtonText(getString(R.string.save_as_draft));
    bottomControls.setListener(bottomControlsListener);

    kidsSwitch = this.findViewById(R.id.switch_apropriate_for_kids);
    // Checked by default for new content. populateFromProduct and loadFromContentDraft may
    // overwrite it.
    kidsSwitch.setChecked(true);

    uploadingLayout = findViewById(R.id.layout_uploading);
    uploadProgress = findViewById(R.id.pb_uploading);
    uploadingText = findViewById(R.id.tv_uploading);

    draftTitle = findViewById(R.id.st_draft);
    deleteButton = findViewById(R.id.iv_delete);
    deleteButton.setOnClickListener(this::onDeleteDraftClick);

    titleEdit = findViewById(R.id.et_title);

    audioButton = findViewById(R.id.add_sound);
    audioButton.setOnClickListener(this::onAddAudioClick);
    // Removing the audio only drops the reference. Unlike the background image, the file stays on
    // disk.
    audioButton.setOnRemoveClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearAudio();
      }
    });

    backgroundButton = findViewById(R.id.add_background);
    backgroundButton.setOnClickListener(this::onAddBackgroundClick);
    // deleteBackgroundFile reads the field, so the file has to be deleted before the field is
    // cleared.
    backgroundButton.setOnRemoveClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        deleteBackgroundFile();
        backgroundFile = null;
        setBackgroundImage(null);
      }
    });

    categoryPicker = findViewById(R.id.picker_category);
    categoryPicker.setOnClickListener(this::onCategoryClick);
    visibilityPicker = findViewById(R.id.picker_visibility);
    visibilityPicker.setOnClickListener(this::onVisibilityClick);
    tagsPicker = findViewById(R.id.picker_tags);
    tagsPicker.setOnClickListener(this::onTagsClick);

    allowCommentSwitch = findViewById(R.id.allow_public_comment_switch);
    // Switching on asks for confirmation. Allow has an empty listener, so the switch stays on.
    // Cancel turns it off, which calls this listener again with false and opens no dialog.
    allowCommentSwitch.setCallback(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          DialogHelper.showTwoButtonDialog(getActivity(),
                  getString(R.string.are_you_sure_allow_commenting),
                  getString(R.string.allow),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                  },
                  getString(R.string.cancel),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      allowCommentSwitch.setChecked(false);
                    }
                  }
          );
        }
      }
    });

    allowCommentSwitch.setInfoClickListener(getString(R.string.allow_public_comment_info_desc),
            R.drawable.allow_public_comment_info_icon,
            getActivity()
    );

    if (product != null) {
      populateFromProduct();
    } else if (tribeIds != null) {
      setTribeSelection(tribeIds);
    } else {
      if (audioFile != null) {
        setAudioFile(audioFile);
      } else {
        // In a blank form the category label is set to an empty selection.
        categoryPicker.setSelection("");

        if (contentDraft != null) {
          loadFromContentDraft();
        }
      }
    }
  }

  private void onDeleteDraftConfirmed(View v) {
    deleteProduct();
  }

  /**
   * Confirming leads to deleteProduct, which sends the id of the loaded product.
   */
  private void onDeleteDraftClick(View v) {
    DialogHelper.showDestructiveDialog(this.getActivity(),
            String.format(getString(R.string.are_you_sure_delete), getString(R.string.draft)),
            getString(R.string.delete), this::onDeleteDraftConfirmed,
            getString(R.string.cancel),
            null
    );
  }

  /**
   * Only opens the recorder while no audio is set, with request code 101, which onActivityResult
   * handles. After setAudioFile succeeds, this listener is replaced by a preview.
   */
  private void onAddAudioClick(View v) {
    if (audioFile == null) {
      SoundRecorderActivity.launch(this, null, null, 101);
    }
  }

  /**
   * Only opens the camera while no background is set. The chosen image comes back under request
   * code 2.
   */
  private void onAddBackgroundClick(View v) {
    if (backgroundFile == null) {
      openBackgroundCamera();
    }
  }

  /**
   * Limits the chooser to category type 13 and passes the current parent and category ids so they
   * can be preselected. onActivityResult reads the chosen categories under request code 9.
   */
  private void onCategoryClick(View v) {
    ArrayList<Integer> categoryTypes = new ArrayList<>();
    categoryTypes.add(13);
    String selectedParentId = null;
    String selectedCategoryId = null;

    if (selectedCategory != null) {
      selectedParentId = selectedCategory.parentId;
      selectedCategoryId = selectedCategory._id;
    }

    ChooseCategoryActivity.launch(this, selectedParentId, selectedCategoryId, categoryTypes, ChooseCategoryActivity.CategoryType.SUB);
  }

  /**
   * Launchers are registered as field initializers, so registration happens while the activity is
   * constructed, before it reaches STARTED, as registerForActivityResult requires.
   */
  private final ActivityResultLauncher<Intent> visibilityLauncher = registerForActivityResult(new IntentPassthroughContract(), this::onVisibilityResult);
  private final ActivityResultLauncher<Intent> tagsLauncher = registerForActivityResult(new IntentPassthroughContract(), this::onTagsResult);

  private void onVisibilityClick(View v) {
    Intent intent = new Intent(this, ProductVisibilityActivity.class);
    intent.putExtra("PRODUCT_VISIBILITY", visibilitySettings);
    visibilityLauncher.launch(intent);
  }

  private void onTagsClick(View v) {
    Intent intent = EnterTagsActivity.newIntent(this, tagSelection.getTags());
    tagsLauncher.launch(intent);
  }

  /**
   * The result code is not checked. Any returned data replaces the settings, even with a null
   * extra, and updateVisibilityLabel then hides the label.
   */
  private void onVisibilityResult(ActivityResult result) {
    if (result.getData() != null) {
      Intent data = result.getData();
      ProductVisibilityActivity.ProductVisibilitySelection productSelection = data.getParcelableExtra("productVisibilityResult");
      visibilitySettings = productSelection;
      updateVisibilityLabel(productSelection);
    }
  }

  /**
   * Replaces the tags whenever data comes back and shows them in the picker.
   */
  private void onTagsResult(ActivityResult result) {
    if (result.getData() != null) {
      Intent data = result.getData();
      tagSelection = data.getParcelableExtra("TAGS");
      tagsPicker.setSelection(tagSelection.getTags());
    }
  }

  /**
   * clearAudio installs this listener so that tapping the empty button records again with request
   * code 101.
   */
  private void onRecordAudioClick(View v) {
    if (audioFile == null) {
      SoundRecorderActivity.launch(this, null, null, 101);
    }
  }

  /**
   * Previews the remote audio url under the product name. The drafts branch of populateFromProduct
   * uses it.
   */
  private void onReviewAudioClick(String file, View v) {
    AudioPlayerActivity.startPreview(this, null, UserSession.getInstance().getCurrentUser(), product.name, file);
  }

  /**
   * Does the same as onReviewAudioClick. It is used for products outside status 5, where the audio
   * cannot be removed.
   */
  private void onPlayAudioClick(String file, View v) {
    AudioPlayerActivity.startPreview(this, null, UserSession.getInstance().getCurrentUser(), product.name, file);
  }

  /**
   * Matches the dialog callback signature, so it can be passed as a method reference in
   * showInvalidFileDialog.
   */
  private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
    dialog.dismiss();
  }

  /**
   * Puts the button back to its add and record behaviour and restores the default label.
   */
  private void clearAudio() {
    audioFile = null;
    audioButton.setAddState();
    audioButton.setOnClickListener(this::onRecordAudioClick);
    soundLabel.setText(R.string.sound);
  }

  /**
   * A file that does not exist is ignored without feedback. The MIME type comes from the
   * ContentResolver first, with FileUtils as a fallback. For example, a type of audio/x-wav is
   * accepted, while audio/aac opens the dialog and leaves the previous audioFile unchanged. The
   * parameter shadows the field, which is assigned only on acceptance.
   */
  private void setAudioFile(File audioFile) {
    if (!audioFile.exists()) {
      return;
    }

    String mimeFromUri = getContentResolver().getType(Uri.fromFile(audioFile));

    if (mimeFromUri == null) {
      mimeFromUri = FileUtils.getMimeType(this, Uri.fromFile(audioFile));
    }

    if (Arrays.asList(allowedAudioMimeTypes).contains(mimeFromUri)) {
      audioButton.setAddState();
      TextFormatter.INSTANCE.applyTextColor(soundLabel, false);

      audioButton.getImageView().setBackgroundResource(R.drawable.background_radius_16_green_filled);
      audioButton.getImageView().setImageResource(R.drawable.ic_banner_audio_24px);

      audioButton.setRemoveButtonVisibility(View.VISIBLE);
      this.audioFile = audioFile;
      soundLabel.setText(R.string.change_recording);

      // The preview reads this.audioFile when the button is clicked, so it plays whichever file is
      // current at that moment.
      audioButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AudioPlayerActivity.startPreview(AddPodcastActivity.this, AddPodcastActivity.this.audioFile.getPath(), UserSession.getInstance().getCurrentUser(), "", null);
        }
      });
    } else {
      showInvalidFileDialog();
    }
  }

  /**
   * Fills the form in edit mode. Moderation status 5 gets the draft title, the delete icon,
   * Publish and Save buttons, and removable audio. Any other status hides the remove button and
   * shows Update and Delete.
   */
  private void populateFromProduct() {
    setAudioFile(getProductFile());
    setBackgroundImage(getProductAudioUrl());
    titleEdit.setText(product.name);

    selectedCategory = product.category;
    selectedParentCategory = product.parentCategory;

    if (selectedCategory != null) {
      if (selectedParentCategory == null) {
        categoryPicker.setSelection(selectedCategory.name);
      } else {
        // With a parent the label reads "Parent, Child". Without one it shows just the category
        // name.
        categoryPicker.setSelection(selectedParentCategory.name + ", " + selectedCategory.name);
      }
    }

    soundLabel.setText(R.string.sound);
    tagsPicker.setSelection(product.tags);
    if (product.allowPublicComments) {
      allowCommentSwitch.setChecked(true);
    }

    if (product.moderation.getStatus() == 5) {
      audioButton.setVisibility(View.VISIBLE);

      bottomControls.setPrimaryButtonText(getString(R.string.publish));

      draftTitle.setVisibility(View.VISIBLE);

      deleteButton.setVisibility(View.VISIBLE);
      bottomControls.setSecondaryButtonText(getString(R.string.save));

      // Uses the first file entry as the audio url, whatever its fileType, and makes the button
      // preview it.
      if (!product.file.isEmpty()) {
        String audioUrl = AppUtils.getProductFileUrl(product.file.get(0));
        audioButton.getImageView().setBackgroundResource(R.drawable.background_radius_16_green_filled);
        audioButton.getImageView().setImageResource(R.drawable.ic_banner_audio_24px);
        audioButton.setOnClickListener((v) -> onReviewAudioClick(audioUrl, v));
        audioButton.setRemoveButtonVisibility(View.VISIBLE);
      }
    } else {
      audioButton.setVisibility(View.GONE);
      audioButton.setRemoveButtonVisibility(View.GONE);
      bottomControls.setPrimaryButtonText(R.string.update);
      bottomControls.setSecondaryButtonText(getString(R.string.delete));

      // The audio button is shown only when the product has at least one file. The preview
      // replaces the add behaviour and removal stays hidden.
      if (!product.file.isEmpty()) {
        audioButton.setVisibility(View.VISIBLE);
        String audioUrl = AppUtils.getProductFileUrl(product.file.get(0));
        audioButton.getImageView().setBackgroundResource(R.drawable.background_radius_16_green_filled);
        audioButton.getImageView().setImageResource(R.drawable.ic_banner_audio_24px);
        audioButton.setOnClickListener((v) -> onPlayAudioClick(audioUrl, v));
        audioButton.setRemoveButtonVisibility(View.GONE);
      }
    }

    kidsSwitch.setChecked(product.appropriateForKids);
  }

  /**
   * In publish mode the inputs are validated, including the audio file. In draft mode nothing is
   * validated, so a draft can be sent without a title, audio or category. The category id is sent
   * only when publishing.
   */
  private void submitNewProduct() {
    if (submitMode.equals("0") && validateInputs(true)) {
      return;
    }

    showUploading(true, String.format(getString(R.string.uploading_s), getString(R.string.audio)));

    // The audio part is always labelled audio/mp3, whichever accepted type the file has. A draft
    // may go out without audio.
    MultipartBody.Part sound = null;
    if (audioFile != null) {
      RequestBody soundRQBody = RequestBody.Companion.create(audioFile, MediaType.parse("audio/mp3"));
      sound = MultipartBody.Part.createFormData("audio", audioFile.getName(), soundRQBody);
    }
    MultipartBody.Part image = null;
    // The background is always labelled image/jpeg and sent under the "image" part name.
    if (backgroundFile != null) {
      RequestBody imageRQBody = RequestBody.Companion.create(backgroundFile, MediaType.parse("image/jpeg"));
      image = MultipartBody.Part.createFormData("image", backgroundFile.getName(), imageRQBody);
    }

    String productTitle = titleEdit.getText().toString();
    String productCategoryId = null;
    if (submitMode.equals("0")) {
      if (selectedCategory == null) {
        return;
      }
      productCategoryId = selectedCategory._id;
    }

    // Visibility, tribe and community parameters fall back to null when no settings are held. The
    // kids flag is sent as 1 or 0, and submitMode is sent as it is.
    Call<ProductResponse> newProductCall = RetrofitServices.getRetrofitV1Service().addPodcast(sound,
            image,
            productTitle,
            3,
            productCategoryId,
            visibilitySettings != null ? visibilitySettings.getVisibilityValue() : null,
            visibilitySettings != null ? visibilitySettings.toTribeIdsParam() : null,
            visibilitySettings != null ? visibilitySettings.toCommunityIdsParam() : null,
            tagSelection.getTags(),
            submitMode,
            allowCommentSwitch.getCheckedState(),
            kidsSwitch.isChecked() ? 1 : 0,
            RequestHeaders.getHeaders(getActivity()));

    // On success the local background copy is deleted and the activity finishes after 5000 ms,
    // leaving the result text visible. On failure the overlay is hidden so the user can retry.
    newProductCall.enqueue(new BaseResponseCallback<ProductResponse>(this, false, true) {
      @Override
      public void onCustomSuccess(Call<ProductResponse> call, Response<ProductResponse> response) {
        super.onCustomSuccess(call, response);
        if (submitMode.equals("0")) {
          showUploading(false, String.format(getString(R.string.we_are_reviewing_s), getString(R.string.audio)));
        } else {
          showUploading(false, getString(R.string.draft_saved));
        }
        deleteBackgroundFile();
        new Handler().postDelayed(() -> finishActivity(), 5000);
      }

      @Override
      public void onCustomFailed(Call<ProductResponse> call, Response<ProductResponse> response) {
        super.onCustomFailed(call, response);
        hideUploading();
      }

      private void finishActivity() {
        finish();
      }
    });
  }

  /**
   * Called by the secondary button. It routes to an update when a product was loaded and to a new
   * upload otherwise.
   */
  private void submit() {
    if (product != null) {
      submitUpdate();
    } else {
      submitNewProduct();
    }
  }

  /**
   * Stores file paths rather than file contents, so a restored draft depends on those files still
   * existing. Content type 3 matches the value sent by addPodcast.
   */
  private void saveDraft() {
    String backgroundImagePath = null;
    String audioPath = null;

    if (this.backgroundFile != null) {
      backgroundImagePath = this.backgroundFile.getAbsolutePath();
    }
    if (this.audioFile != null) {
      audioPath = this.audioFile.getAbsolutePath();
    }

    ContentDraft draft = new ContentDraft(
            3,
            audioPath,
            null,
            titleEdit.getText().toString(),
            null,
            selectedCategory,
            selectedParentCategory,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            tagSelection.getTags(),
            kidsSwitch.isChecked(),
            backgroundImagePath,
            null,
            allowCommentSwitch.isChecked()
    );

    // Overwrites whatever draft is stored. loadFromContentDraft clears it after reading.
    FlomApplication.getPreferences().setContentDraft(draft);
  }

  /**
   * A null selection hides the label. For TRIBE and COMMUNITY the id count is used both to pick
   * the plural form and as the format argument. For example, 3 tribe ids give the plural string
   * for quantity 3. Any other visibility value leaves the label unchanged.
   */
  private void updateVisibilityLabel(ProductVisibilityActivity.ProductVisibilitySelection productSelection) {
    if (productSelection == null) {
      visibilityPicker.hideSelection();
      return;
    }

    switch (productSelection.getVisibility()) {
      case PUBLIC:
        visibilityPicker.setSelection(getString(R.string.public_string));
        break;
      case TRIBE:
        int numberOfTribes = productSelection.getTribeIds().size();
        visibilityPicker.setSelection(getResources().getQuantityString(R.plurals.numberOfTribes, numberOfTribes, numberOfTribes));
        break;
      case COMMUNITY:
        int numberOfCommunities = productSelection.getCommunityIds().size();
        visibilityPicker.setSelection(getResources().getQuantityString(R.plurals.numberOfCommunities, numberOfCommunities, numberOfCommunities));
        break;
    }
  }

  /**
   * Restores the form from the draft extra and clears the stored draft at the end, so each draft
   * is used once.
   */
  private void loadFromContentDraft() {
    titleEdit.setText(contentDraft.getTitle());

    selectedCategory = contentDraft.getCategory();
    selectedParentCategory = contentDraft.getParentCategory();

    if (selectedCategory != null) {
      if (selectedParentCategory == null) {
        categoryPicker.setSelection(selectedCategory.name);
      } else {
        categoryPicker.setSelection(selectedParentCategory.name + ", " + selectedCategory.name);
      }
    }

    visibilitySettings = contentDraft.getProductVisibility();
    if (visibilitySettings != null) {
      updateVisibilityLabel(visibilitySettings);
    }

    tagSelection = new EnterTagsActivity.TagsResult(contentDraft.getTags());
    tagsPicker.setSelection(contentDraft.getTags());

    // The background path is restored without checking that the file still exists.
    if (contentDraft.getBackgroundImagePath() != null && !contentDraft.getBackgroundImagePath().isEmpty()) {
      backgroundFile = new File(contentDraft.getBackgroundImagePath());
      setBackgroundImage(contentDraft.getBackgroundImagePath());
    }

    if (contentDraft.getAudioPath() != null) {
      setAudioFile(new File(contentDraft.getAudioPath()));
      // Replaces the listener set by setAudioFile with one that previews the draft path. It is
      // installed whether or not setAudioFile accepted the file.
      audioButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AudioPlayerActivity.startPreview(AddPodcastActivity.this, contentDraft.getAudioPath(), UserSession.getInstance().getCurrentUser(), "", null);
        }
      });
    }

    // Any exception thrown while reading the comment flag is swallowed, and the switch keeps its
    // current state.
    try {
      if (contentDraft.getAllowPublicComments()) {
        allowCommentSwitch.setChecked(true);
      }
    } catch (Exception e) {

    }


    // A null flag keeps the default checked state set in setupViews.
    if (contentDraft.isAppropriateForKids() != null) {
      kidsSwitch.setChecked(contentDraft.isAppropriateForKids());
    }

    FlomApplication.getPreferences().clearContentDraft();
  }

  /**
   * Builds a TRIBE selection with the given ids and no communities, then updates the label before
   * storing it.
   */
  private void setTribeSelection(ArrayList<String> fullTribeIds) {
    ProductVisibilityActivity.ProductVisibilitySelection productSelection = new ProductVisibilityActivity.ProductVisibilitySelection(ProductVisibilityActivity.ProductVisibility.TRIBE, fullTribeIds, new ArrayList<>());
    updateVisibilityLabel(productSelection);
    visibilitySettings = productSelection;
  }

  /**
   * Shown when setAudioFile rejects a MIME type. OK only dismisses the dialog.
   */
  private void showInvalidFileDialog() {
    DialogHelper.showMessageDialogWithButton(this,
            R.string.there_was_an_issue,
            R.string.only_mp3_wav_allowed,
            R.string.OK,
            AddPodcastActivity::dismissDialog
    );
  }

  /**
   * Opens a blank form. onCreate then starts the recorder with request code 100.
   */
  public static void start(Activity from) {
    startForProduct(from, null);
  }

  /**
   * The PRODUCT key matches the one onCreate reads. A null product adds no extra.
   */
  public static void startForProduct(Activity from, Product product) {
    Intent intent = new Intent(from, AddPodcastActivity.class);

    if (product != null) {
      intent.putExtra("PRODUCT", product);
    }

    from.startActivity(intent);
  }

  /**
   * Opens the form with visibility preset to these tribes, through setTribeSelection.
   */
  public static void startForTribes(Activity from, ArrayList<String> fullTribeIds) {
    Intent intent = new Intent(from, AddPodcastActivity.class);
    intent.putExtra("TRIBE_IDS", fullTribeIds);
    from.startActivity(intent);
  }

  /**
   * Passes the stored draft as an extra. If none is stored, the key is still present with a null
   * value, so onCreate takes the draft branch and setupViews skips the null draft.
   */
  public static void startFromDraft(Activity from) {
    ContentDraft draft = FlomApplication.getPreferences().getContentDraft();
    Intent intent = new Intent(from, AddPodcastActivity.class);
    intent.putExtra("CONTENT_DRAFT", draft);
    from.startActivity(intent);
  }

  /**
   * Request code 2 matches the background branch in onActivityResult.
   */
  private void openBackgroundCamera() {
    AddContentCameraActivity.startCameraForResult(this.getActivity(), 6, false, 2);
  }

  /**
   * Opens the form with a ready audio file, which setupViews runs through setAudioFile.
   */
  public static void startWithFile(Activity from, File audioFile) {
    Intent intent = new Intent(from, AddPodcastActivity.class);
    intent.putExtra("FILE", audioFile);
    from.startActivity(intent);
  }

  /**
   * Validates without requiring an audio file. Audio and image parts are sent only when local
   * files are set. The publish flag is the reverse of submitMode: "0" sends "1" and "1" sends "0".
   */
  private void submitUpdate() {
    if (submitMode.equals("0") && validateInputs(false)) {
      return;
    }

    showUploading(true, String.format(getString(R.string.uploading_s), getString(R.string.audio)));

    MultipartBody.Part sound = null;
    if (audioFile != null) {
      RequestBody soundRQBody = RequestBody.Companion.create(audioFile, MediaType.parse("audio/mp3"));
      sound = MultipartBody.Part.createFormData("audio", audioFile.getName(), soundRQBody);
    }

    MultipartBody.Part image = null;
    if (backgroundFile != null) {
      RequestBody imageRQBody = RequestBody.Companion.create(backgroundFile, MediaType.parse("image/jpeg"));
      image = MultipartBody.Part.createFormData("image", backgroundFile.getName(), imageRQBody);
    }

    String productTitle = titleEdit.getText().toString();
    String productCategoryId = null;
    if (submitMode.equals("0")) {
      if (selectedCategory == null) {
        return;
      }
      productCategoryId = selectedCategory._id;
    }

    Call<JustBaseModel> newProductCall = RetrofitServices.getRetrofitV1Service().updateProduct(product._id,
            productTitle,
            null,
            productCategoryId,
            visibilitySettings != null ? visibilitySettings.getVisibilityValue() : null,
            visibilitySettings != null ? visibilitySettings.toTribeIdsParam() : null,
            visibilitySettings != null ? visibilitySettings.toCommunityIdsParam() : null,
            null, image, sound,
            submitMode.equals("0") ? "1" : "0",
            tagSelection.getTags(),
            null,
            allowCommentSwitch.getCheckedState(),
            kidsSwitch.isChecked() ? 1 : 0,
            RequestHeaders.getHeaders(getActivity()));

    // Success and failure are handled as in submitNewProduct: a message by mode, background
    // deletion and finishing after 5000 ms.
    newProductCall.enqueue(new BaseResponseCallback<JustBaseModel>(this, false, true) {
      @Override
      public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
        super.onCustomSuccess(call, response);
        if (submitMode.equals("0")) {
          showUploading(false, String.format(getString(R.string.we_are_reviewing_s), getString(R.string.audio)));
        } else {
          showUploading(false, getString(R.string.draft_saved));
        }
        deleteBackgroundFile();
        new Handler().postDelayed(() -> finishActivity(), 5000);
      }

      @Override
      public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
        super.onCustomFailed(call, response);
        hideUploading();
      }

      private void finishActivity() {
        finish();
      }
    });
  }

  /**
   * Results are used only when the result is OK and data is present. A non-OK result for request
   * code 100, the recorder opened by onCreate for a blank form, finishes the screen. Code 101
   * cancellations are ignored.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK && data != null) {
      if (requestCode == 9) {
        Category parentCategory = data.getParcelableExtra("CHOSEN_PARENT_CATEGORY");
        Category subcategory = data.getParcelableExtra("CHOSEN_SUBCATEGORY");
        String categoryText = "";

        if (parentCategory != null) {
          selectedParentCategory = parentCategory;
          categoryText += parentCategory.name;
        }

        // Builds the label from whatever came back. Parent and sub give "Parent, Sub", parent
        // alone gives "Parent" and is stored as the category, and a sub alone gives ", Sub".
        if (subcategory != null) {
          selectedCategory = subcategory;
          categoryText += (", " + subcategory.name);
        } else if (parentCategory != null) {
          selectedCategory = parentCategory;
        }

        categoryPicker.setSelection(categoryText);
        categoryPicker.applyErrorState(false);

      } else if (requestCode == 2) {
        MediaFile mediaFile = data.getParcelableExtra("MEDIA_FILE");
        if (mediaFile != null) {
          // The background file is built from the path part of the media uri. The same path is
          // passed to Glide.
          backgroundFile = new File(mediaFile.getUri().getPath());
          setBackgroundImage(mediaFile.getUri().getPath());
        }
      } else if (requestCode == 101 || requestCode == 100) {
        // The recorder extras are checked in order: DELETE_FILE clears the audio, then FILE as a
        // serialized File, then FILE_PATH as a string.
        if (data.hasExtra("DELETE_FILE")) {
          clearAudio();
        } else if (data.hasExtra("FILE")) {
          setAudioFile((File) data.getExtras().getSerializable("FILE"));
        } else if (data.hasExtra("FILE_PATH")) {
          String audioFilePath = data.getExtras().getString("FILE_PATH");
          setAudioFile(new File(audioFilePath));
        }
      }
    } else if (requestCode == 100) {
      finish();
    }
  }

  /**
   * Saves a draft only for new content, never while editing an existing product, and does so
   * before the base class handles the pause.
   */
  @Override
  protected void onApplicationPaused() {
    if (this.product == null) {
      saveDraft();
    }
    super.onApplicationPaused();
  }

  /**
   * Reads the extras first, then builds the views, then either starts the recorder (when there is
   * no product, draft or file) or applies the product's visibility, tags and background. A
   * CONTENT_DRAFT key takes priority over FILE.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_podcast);
    product = getIntent().getParcelableExtra("PRODUCT");
    tribeIds = getIntent().getStringArrayListExtra("TRIBE_IDS");

    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("CONTENT_DRAFT")) {
      contentDraft = getIntent().getParcelableExtra("CONTENT_DRAFT");
    } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("FILE")) {
      audioFile = (File) getIntent().getExtras().getSerializable("FILE");
    }

    setupViews();

    if (product == null && contentDraft == null && audioFile == null) {
      SoundRecorderActivity.launch(this, null, null, 100);
    } else if (product != null) {
      // Mutates the default selection in place and copies the id lists. The label is refreshed in
      // onResume, which runs after onCreate.
      visibilitySettings.setVisibility(ProductVisibilityActivity.ProductVisibilitySelection.parse(product.visibility));
      visibilitySettings.setTribeIds(new ArrayList<>(product.tribeIds));
      visibilitySettings.setCommunityIds(new ArrayList<>(product.communityIds));
      tagSelection.setTags(product.tags);
      // Sets the background from the thumbnail of the first image file. This runs after
      // populateFromProduct has already set it.
      setBackgroundImage(AppUtils.getProductThumbUrl(product.getFirstImageFile()));
      isEditing = true;
    }

    // Clears the title error styling on any edit, undoing the marking done by validateInputs.
    titleEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        TextView title = findViewById(R.id.label_title);
        TextFormatter.INSTANCE.applyTextColor(title, false);
        TextFormatter.INSTANCE.applyErrorBackground(titleEdit, false);
      }
    });
  }

  /**
   * Refreshes the visibility label on every resume, so changes made in onCreate or by a result are
   * shown.
   */
  @Override
  protected void onResume() {
    super.onResume();
    updateVisibilityLabel(visibilitySettings);
  }
}
