/*
 * Builds one screen for creating a product listing, editing one that already exists, or saving one
 * as a draft. The listing holds a title, description, price, category, condition, item count,
 * location, visibility, tags and up to five media files. onCreate binds the views and wires each
 * picker to a sub-screen whose result returns through a registered launcher or an onActivityResult
 * request code. It then picks a mode from the launching intent: edit a Product, restore a
 * ContentDraft, preselect tribes, or start from one media file. A new product is sent in one
 * addProduct call; an edit runs a chain that uploads new media, then deletes removed media, then
 * calls editProduct. While the app is paused, an unsaved new listing is copied into a locally
 * stored draft, and that draft is cleared when the app resumes.
 */
package com.beldetix.flom.discover;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.LocationActivity;
import com.beldetix.flom.chat.models.LocationModel;
import com.beldetix.flom.discover.EnterTagsActivity.TagsResult;
import com.beldetix.flom.discover.ProductVisibilityActivity.ProductVisibilitySelection;
import com.beldetix.flom.discover.models.ContentDraft;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.discover.views.ProductAddMediaButton;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Category;
import com.beldetix.flom.networking.models.Country;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductResponse;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.views.AddProductMedia;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;
import com.beldetix.flom.views.SectionTitle;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.chat.ProgressDialog;
import app.session.StartupRepository;
import app.session.UserSession;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.SimpleTextWatcher;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Relies on BaseActivity for getActivity() and for the doNotShowProgressNow and
 * doNotHideProgressNow flags that the progress overrides at the bottom of the class consult.
 */
public class AddProductActivity extends BaseActivity {

    //Views
    private TextView mediaCountText;
    private EditText titleInput;
    private PickerWithSelection pricePicker;
    private EditText descriptionInput;
    private PickerWithSelection visibilityPicker;
    private PickerWithSelection categoryPicker;
    private PickerWithSelection conditionPicker;
    private EditText itemCountInput;
    private PickerWithSelection locationPicker;
    private LinearLayout mediaLayout;
    private ProductAddMediaButton addMediaButton;
    private BottomControls bottomControls;
    /**
     * Overlay that covers the form while a request is running; setUploadingState and
     * hideUploadingState are the only places that change its visibility.
     */
    private ConstraintLayout uploadingLayout;
    private ProgressBar uploadProgress;
    private TextView uploadingText;
    private PickerWithSelection tagsPicker;
    private SectionTitle draftTitle;
    private ImageView deleteButton;

    //Product properties
    private String title = "";
    /**
     * title, description and itemCount are kept in step with their inputs by the text watchers set
     * up in onCreate, so any setText on those inputs also updates these fields.
     */
    private String description = "";
    /**
     * Kept as typed; submitProduct and submitProductEdit send an empty value as "-1", and
     * Integer.parseInt is applied to it there.
     */
    private String itemCount = "";
    /**
     * "-1" means "not set" for price, minPrice and maxPrice; a price is treated as missing only
     * when both price and minPrice hold "-1". Restoring a draft may leave one side as "" instead,
     * and the submit methods handle that through their isEmpty checks.
     */
    private String price = "-1";
    private String minPrice = "-1";
    private String maxPrice = "-1";
    /**
     * Starts checked in onCreate; a draft or an edited product may then override it.
     */
    private SwitchCompat kidsSwitch;
    /**
     * Stored as 0 or 1 because that is how ProductPriceActivity returns it and how the API
     * receives it.
     */
    private int negotiable = 0;
    private String condition = "";
    private int priceType = 0; //0 is number, 1 is range
    /**
     * "0" means publish and "1" means save as draft; the bottom buttons set it just before
     * submitting. Validation runs only for "0", and the edit request sends the inverted value.
     */
    private String status = "0";
    /**
     * The chosen leaf category whose _id is sent; it is the parent itself when no subcategory was
     * picked.
     */
    private Category category;
    private Category parentCategory;
    /**
     * Set only from the TRIBE_IDS extra; when non-null, onCreate also opens the media picker.
     */
    private ArrayList<String> tribeIds;
    /**
     * Sent with addProduct and stored in drafts; nothing in this screen changes it from false.
     */
    boolean isPrivate = false;

    //Edit
    List<ProductFileModel> productFiles;
    /**
     * True only when the screen was launched with a PRODUCT extra. It switches the media limit and
     * count, the submit path, the media validation, and whether pausing writes a local draft.
     */
    boolean isEditing = false;
    Product product = null;

    //Media
    private final ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    //Visibility
    private ProductVisibilitySelection visibility = ProductVisibilitySelection.getDefault();

    //Tags
    private TagsResult tags = TagsResult.empty();

    private ProgressDialog progressDialog;
    /**
     * Non-null only when the screen was launched with a CONTENT_DRAFT extra.
     */
    private ContentDraft contentDraft = null;

    //Location
    LatLng latLng;
    String location;

    // Launchers for screens that return a result
    private final ActivityResultLauncher<Intent> visibilityLauncher;
    private final ActivityResultLauncher<Intent> mediaLauncher;
    private final ActivityResultLauncher<Intent> tagsLauncher;

    {
        visibilityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onVisibilityResult);
        mediaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onMediaResult);
        tagsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onTagsResult);
    }

    /**
     * Runs after a successful new-product submit, or after every media upload of an edit has
     * succeeded. It only calls cleanup on each file; the list keeps its entries.
     */
    private void cleanupMediaFiles() {
        if (mediaFiles != null) {
            for (MediaFile file : mediaFiles) {
                file.cleanup();
            }
        }
    }

    /**
     * Needs product to be non-null. It is reached from the delete icon, which is shown only for
     * status-5 products, and from the secondary button when editing a product whose status is not
     * 5.
     */
    private void deleteProduct() {
        setUploadingState(true, String.format(
                getString(R.string.deleting_s),
                getString(R.string.product)));
        Call<JustBaseModel> call = RetrofitServices.getRetrofitV1Service().deleteProduct(
                product._id,
                RequestHeaders.getHeaders(AddProductActivity.this));
        call.enqueue(new BaseResponseCallback<JustBaseModel>(this, false, true) {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call,
                                       Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                hideUploadingState();
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call,
                                        Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                AddProductActivity.this.setUploadingState(false,
                        String.format(getString(R.string.s_deleted),
                                getString(R.string.product)));
                // The three-second delay keeps the "deleted" message on screen before the activity
                // closes.
                new Handler().postDelayed(this::finishScreen, 3000);
            }

            private void finishScreen() {
                AddProductActivity.this.finish();
            }
        });
    }

    /**
     * With uploading true, the overlay is shown with the message. With false, the overlay stays
     * visible but the spinner is hidden, so the overlay becomes a final status message until
     * finish.
     */
    private void setUploadingState(boolean uploading, String message) {
        if (uploading) {
            uploadingText.setText(message);
            uploadingLayout.setVisibility(View.VISIBLE);
        } else {
            uploadProgress.setVisibility(View.GONE);
            uploadingText.setText(message);
        }
    }

    private void hideUploadingState() {
        uploadingLayout.setVisibility(View.GONE);
    }

    /**
     * Any result that carries data is accepted, whatever its result code.
     */
    private void onVisibilityResult(ActivityResult result) {
        if (result.getData() != null) {
            visibility = result.getData().getParcelableExtra("productVisibilityResult");
            applyVisibility(visibility);
        }
    }

    /**
     * A picker can return one file under MEDIA_FILE or several under MEDIA_FILES. Cancelling with
     * nothing picked on a new product closes the screen, because onCreate opens the picker
     * straight away for a fresh listing.
     */
    private void onMediaResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                if (result.getData().getExtras().containsKey("MEDIA_FILE")) {
                    MediaFile file = result.getData().getParcelableExtra("MEDIA_FILE");
                    mediaFiles.add(file);
                } else if (result.getData().getExtras().containsKey("MEDIA_FILES")) {
                    ArrayList<MediaFile> files = result.getData().getParcelableArrayListExtra("MEDIA_FILES");
                    mediaFiles.addAll(files);
                }
                refreshMediaViews();
            }
        } else if (mediaFiles.isEmpty() && product == null) {
            finish();
        }
    }

    private void onTagsResult(ActivityResult result) {
        if (result.getData() != null) {
            tags = result.getData().getParcelableExtra("TAGS");
            tagsPicker.setSelection(tags.getTags());
        }
    }

    /**
     * Without coarse location permission, it only asks for it (request code 4) and opens nothing,
     * so the user has to tap again after granting. A business location opens the map at that
     * point; coordinates hold longitude at index 0 and latitude at index 1.
     */
    private void onLocationClick(UserModel userModel, View v) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 4);
        } else {
            if (userModel.hasBusinessLocation()) {
                LocationActivity.start(getActivity(),
                        Double.parseDouble(userModel.location.coordinates[1]),
                        Double.parseDouble(userModel.location.coordinates[0]),
                        true);
            } else {
                LocationActivity.startForResult(getActivity());
            }
        }
    }

    /**
     * In edit mode the counter adds the remaining server files; for example, 3 server files plus 2
     * new, with one new file removed, shows 4 of 5.
     */
    private void removeMediaFileWithProduct(AddProductMedia mediaView, MediaFile media, View view) {
        mediaLayout.removeView(mediaView);
        mediaFiles.remove(media);
        mediaCountText.setText(getString(R.string.x_of_y, product.file.size() + mediaFiles.size(), 5));
    }

    /**
     * New listings allow at most five local files; a tap at five does nothing.
     */
    private void onAddMediaClick(View view) {
        if (mediaFiles.size() < 5) {
            openMediaPicker();
        }
    }

    private void removeMediaFile(AddProductMedia view, MediaFile file, View clickedView) {
        mediaLayout.removeView(view);
        mediaFiles.remove(file);
        mediaCountText.setText(getString(R.string.x_of_y, mediaFiles.size(), 5));
    }

    /**
     * Edit mode counts server and new files together; for example, 2 server files and 3 new ones
     * reach the limit of five.
     */
    private void onAddMediaClickWithProduct(View view) {
        if (product.file.size() + mediaFiles.size() < 5) {
            openMediaPicker();
        }
    }

    /**
     * Removes the file only from the local product copy. The server copy is deleted at submit time
     * by removeDeletedMedia, which compares product.file with the productFiles snapshot.
     */
    private void removeProductFile(AddProductMedia view, ProductFileModel file, View clickedView) {
        mediaLayout.removeView(view);
        product.file.remove(file);
        mediaCountText.setText(getString(R.string.x_of_y, product.file.size() + mediaFiles.size(), 5));
    }

    /**
     * Tribe and community labels use plural resources with the id count; for example, three tribe
     * ids give the numberOfTribes quantity string for 3.
     */
    private void applyVisibility(ProductVisibilitySelection selection) {
        switch (selection.getVisibility()) {
            case PUBLIC:
                visibilityPicker.setSelection(getString(R.string.public_string));
                break;
            case TRIBE: {
                int count = selection.getTribeIds().size();
                visibilityPicker.setSelection(getResources().getQuantityString(
                        R.plurals.numberOfTribes, count, count));
                break;
            }
            case COMMUNITY: {
                int count = selection.getCommunityIds().size();
                visibilityPicker.setSelection(getResources().getQuantityString(
                        R.plurals.numberOfCommunities, count, count));
                break;
            }
        }
    }

    private void setTribeVisibility(ArrayList<String> tribeIds) {
        visibility = new ProductVisibilitySelection(
                ProductVisibilityActivity.ProductVisibility.TRIBE,
                tribeIds,
                new ArrayList<>());
        applyVisibility(visibility);
    }

    /**
     * A null product gives a plain create screen, which is how start() uses it.
     */
    public static void launchForProduct(Activity activity, Product product) {
        Intent intent = new Intent(activity, AddProductActivity.class);
        if (product != null) {
            intent.putExtra("PRODUCT", product);
        }
        activity.startActivity(intent);
    }

    public static void launchForTribes(Activity activity, ArrayList<String> tribeIds) {
        Intent intent = new Intent(activity, AddProductActivity.class);
        intent.putExtra("TRIBE_IDS", tribeIds);
        activity.startActivity(intent);
    }

    /**
     * The stored draft travels as an intent extra; loadContentDraft clears the stored copy once it
     * has read it.
     */
    public static void launchForDraft(Activity activity) {
        ContentDraft contentDraft = FlomApplication.getPreferences().getContentDraft();
        Intent intent = new Intent(activity, AddProductActivity.class);
        intent.putExtra("CONTENT_DRAFT", contentDraft);
        activity.startActivity(intent);
    }

    /**
     * Resets the media title and counter colours that validateInput may have turned red. The
     * camera screen is always asked for up to five items, whatever is already picked.
     */
    private void openMediaPicker() {
        int textColor = FlomApplication.isDarkTheme() ? R.color.white : R.color.gray;
        TextView textView = findViewById(R.id.tv_media_title);
        textView.setTextColor(ContextCompat.getColor(getActivity(), textColor));
        textView = findViewById(R.id.tv_media_count);
        textView.setTextColor(ContextCompat.getColor(getActivity(), textColor));
        Intent intent = AddContentCameraActivity.buildIntentAllowingCaptions(this, 5, false, 0);
        intent.putExtra("FINISH_FOR_RESULT", true);
        mediaLauncher.launch(intent);
    }

    public static void launchForMedia(Activity activity, MediaFile file) {
        Intent intent = new Intent(activity, AddProductActivity.class);
        intent.putExtra("MEDIA_FILE", file);
        activity.startActivity(intent);
    }

    public static void start(Activity activity) {
        launchForProduct(activity, null);
    }

    /**
     * Sends one request per part, all at the same time, and counts successes in a one-element
     * array because the anonymous callbacks can only capture effectively final variables. Only
     * when every part succeeds (for example, the third success of three parts) does the chain go
     * on. Any failure hides the overlay, and the remaining successes then never reach the total,
     * so the chain stops there.
     */
    public void uploadMediaFiles(List<MultipartBody.Part> parts) {
        int[] counter = {0};
        for (int i = 0; i < parts.size(); i++) {
            MultipartBody.Part part = parts.get(i);
            Call<ProductResponse> call = RetrofitServices.getRetrofitV1Service().addMediaToProduct(
                    part,
                    product._id,
                    RequestHeaders.getHeaders(AddProductActivity.this));
            call.enqueue(new BaseResponseCallback<ProductResponse>(this, false, false) {
                @Override
                public void onCustomFailed(Call<ProductResponse> call,
                                           Response<ProductResponse> response) {
                    super.onCustomFailed(call, response);
                    AddProductActivity.this.hideProgress();
                    hideUploadingState();
                }

                @Override
                public void onCustomSuccess(Call<ProductResponse> call,
                                            Response<ProductResponse> response) {
                    super.onCustomSuccess(call, response);
                    if (++counter[0] == parts.size()) {
                        cleanupMediaFiles();
                        // More files in the snapshot than in product.file means the user removed
                        // server media, which must be deleted before the edit request.
                        if (productFiles.size() > product.file.size()) {
                            removeDeletedMedia();
                        } else {
                            submitProductEdit();
                        }
                    }
                }
            });
        }
    }

    // Returns true when a required field is missing and marks it.
    public boolean validateInput() {
        // Every field is checked, instead of returning at the first gap, so that all missing
        // fields are marked at once.
        boolean anyMissingField = false;

        // When editing, no new media are required, because the product already has server files.
        if (mediaFiles.size() == 0 && !isEditing) {
            anyMissingField = true;
            addMediaButton.setErrorState();
            TextView view = findViewById(R.id.tv_media_title);
            view.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_secondary));
            view = findViewById(R.id.tv_media_count);
            view.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_secondary));
        }

        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            anyMissingField = true;
            TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_product_title), true);
            TextFormatter.INSTANCE.applyErrorBackground(titleInput, true);
        }

        // After a price result, type 0 sets minPrice to "-1" and type 1 sets price to "-1", so
        // exactly one of the two is checked as set.
        if (price.equals("-1") && minPrice.equals("-1")) {
            anyMissingField = true;
            pricePicker.applyErrorState(true);
        }

        if (TextUtils.isEmpty(descriptionInput.getText().toString())) {
            anyMissingField = true;
            TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_product_description), true);
            TextFormatter.INSTANCE.applyErrorBackground(descriptionInput, true);
        }

        if (category == null) {
            anyMissingField = true;
            categoryPicker.applyErrorState(true);
        }

        if (condition.isEmpty()) {
            anyMissingField = true;
            conditionPicker.applyErrorState(true);
        }

        if (TextUtils.isEmpty(itemCountInput.getText().toString())) {
            anyMissingField = true;
            TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_number_of_items), true);
            TextFormatter.INSTANCE.applyErrorBackground(itemCountInput, true);
        }

        return anyMissingField;
    }

    /**
     * Sends one delete for each snapshot file that is no longer in product.file, using contains
     * and therefore ProductFileModel equality. Completion is reached when the successful deletions
     * plus the remaining files equal the snapshot size; for example, with a snapshot of 4 and 2
     * remaining, the second success gives 2 + 2 == 4 and triggers submitProductEdit. A failure
     * hides the overlay and stops the chain.
     */
    public void removeDeletedMedia() {
        int result[] = {0};
        for (int i = 0; i < productFiles.size(); i++) {
            if (!product.file.contains(productFiles.get(i))) {
                Call<JustBaseModel> call =
                        RetrofitServices.getRetrofitV1Service()
                                .deleteMediaFromProduct(product._id,
                                        productFiles.get(i)._id,
                                        RequestHeaders.getHeaders(getActivity()));
                call.enqueue(new BaseResponseCallback<JustBaseModel>(this, false, false) {
                    @Override
                    public void onCustomFailed(Call<JustBaseModel> call,
                                               Response<JustBaseModel> response) {
                        super.onCustomFailed(call, response);
                        hideUploadingState();
                    }

                    @Override
                    public void onCustomSuccess(Call<JustBaseModel> call,
                                                Response<JustBaseModel> response) {
                        super.onCustomSuccess(call, response);
                        if (++result[0] + product.file.size() ==
                                productFiles.size()) {
                            submitProductEdit();
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the same path as publishing; the caller's status "1" skips validation and changes the
     * success message.
     */
    public void saveAsDraft() {
        submitProduct();
    }

    /**
     * Writes the form into a ContentDraft in preferences. Empty price fields become "-1" because
     * Double.parseDouble throws on an empty string, and an empty fixed price also marks the draft
     * negotiable. Commas are stripped before parsing, so "1,250" is stored as 1250.0.
     */
    public void saveDraftLocally() {
        if (TextUtils.isEmpty(price)) {
            price = "-1";
            negotiable = 1;
        }
        if (TextUtils.isEmpty(minPrice)) {
            minPrice = "-1";
        }
        if (TextUtils.isEmpty(maxPrice)) {
            maxPrice = "-1";
        }
        String itemCountValue = TextUtils.isEmpty(itemCount) ? "" : itemCount;

        ArrayList<MediaFile> newMediaFilesList = new ArrayList<>();
        if (mediaFiles != null) {
            int counter = 0;
            for (MediaFile file : mediaFiles) {
                // Each file is copied to a temp file named after its position; for example, the
                // second file goes to temp_draft_for_content_1. The copy keeps the draft usable
                // after the original URI is gone.
                File destinationFile = AppUtils.getTempFile(getActivity(), String.format(Locale.getDefault(),
                        "temp_draft_for_content_%d", counter));
                // An item restored from a draft may already be that copy; it is kept as it is.
                if (destinationFile.getPath().equals(file.localPathForProductDraft)) {
                    newMediaFilesList.add(file);
                    counter++;
                    continue;
                }
                // Deletes a leftover copy from an earlier pause so the copy starts from an empty
                // file.
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }
                // A file whose copy fails is left out of the draft, but counter still advances, so
                // later files keep their position-based names.
                try {
                    AppUtils.copyUriToFile(getActivity(), destinationFile, file.getUri());
                    file.localPathForProductDraft = destinationFile.getPath();
                    newMediaFilesList.add(file);
                } catch (Exception e) {
                }
                counter++;
            }
        }

        ContentDraft draft = new ContentDraft(
                5,
                null,
                newMediaFilesList,
                title,
                description,
                category,
                parentCategory,
                Double.parseDouble(price.replace(",", "")),
                negotiable == 1,
                itemCountValue,
                Double.parseDouble(minPrice.replace(",", "")),
                Double.parseDouble(maxPrice.replace(",", "")),
                location,
                isPrivate,
                condition,
                visibility,
                null,
                kidsSwitch.isChecked(), null, null, false);
        // Stored in preferences; launchForDraft reads it back later, and onApplicationResumed
        // clears it.
        FlomApplication.getPreferences().setContentDraft(draft);
    }

    /**
     * Fills the form from the product being edited. Status 5 is handled as a draft: publish and
     * save buttons plus the delete icon. Any other status gets save and delete buttons. setText on
     * the inputs also fills title, description and itemCount through the watchers.
     */
    public void loadProduct() {
        if (product.moderation.getStatus() == 5) {
            draftTitle.setVisibility(View.VISIBLE);
            bottomControls.setPrimaryButtonText(getString(R.string.publish));
            bottomControls.setSecondaryButtonText(getString(R.string.save));
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            bottomControls.setPrimaryButtonText(getString(R.string.save));
            bottomControls.setSecondaryButtonText(getString(R.string.delete));
        }
        titleInput.setText(product.name);
        tagsPicker.setSelection(product.tags);
        tags.setTags(product.tags);
        String fullPriceString = "";
        if (product.originalPrice != null) {
            // A min value above zero marks a range; a missing max falls back to the min, so a
            // range with only a min shows "min - min currency".
            if (product.originalPrice.getMinValue() != null &&
                    product.originalPrice.getMinValue() > 0) {
                priceType = 1;
                minPrice = product.originalPrice.getMinValue().toString();
                if (product.originalPrice.getMaxValue() != null) {
                    maxPrice = product.originalPrice.getMaxValue().toString();
                } else {
                    maxPrice = product.originalPrice.getMinValue().toString();
                }

                fullPriceString = minPrice + " - " + maxPrice + " " + product.originalPrice.getCurrency();
            } else {
                priceType = 0;
                price = product.originalPrice.getValue() + "";
                fullPriceString = price + " " + product.originalPrice.getCurrency();
            }
        }
        // The negotiability suffix is appended in every case, even when the product has no price.
        negotiable = product.isNegotiable ? 1 : 0;
        if (negotiable == 0) {
            fullPriceString += ", non negotiable";
        } else {
            fullPriceString += ", negotiable";
        }

        pricePicker.setSelection(fullPriceString);
        category = product.category;
        parentCategory = product.parentCategory;
        if (parentCategory == null) {
            categoryPicker.setSelection(category.name);
        } else {
            categoryPicker.setSelection(parentCategory.name + ", " + category.name);
        }
        descriptionInput.setText(product.description);
        condition = product.condition;
        conditionPicker.setSelection(condition);
        itemCountInput.setText(String.valueOf(product.itemCount));
        kidsSwitch.setChecked(product.appropriateForKids);

        // Reverse-geocodes the stored longitude and latitude to show the first address line. Any
        // failure, such as an empty result list or a geocoder error, falls back to showing the raw
        // "longitude,latitude" text. location holds the same value in both cases.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(
                    Double.parseDouble(product.location.coordinates[1]),
                    Double.parseDouble(product.location.coordinates[0]),
                    1);
            Address address = addresses.get(0);
            String addressLine = address.getAddressLine(0);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(addressLine);
            locationPicker.setSelection(builder.toString());
            location = product.location.coordinates[0] + "," + product.location.coordinates[1];
        } catch (Exception e) {
            e.printStackTrace();
            location = product.location.coordinates[0] + "," + product.location.coordinates[1];
            locationPicker.setSelection(location);
        }
    }

    /**
     * Restores the form from the draft extra. A fixed price is applied first, and a complete
     * min/max range then overrides it; the unused side is set to "" rather than "-1". The price
     * picker is labelled only when one of the two existed.
     */
    public void loadContentDraft() {
        String fullPriceString = "";
        title = contentDraft.getTitle();
        titleInput.setText(title);
        description = contentDraft.getDescription();
        descriptionInput.setText(description);
        if (contentDraft.getPrice() != -1) {
            price = String.valueOf(contentDraft.getPrice());
            fullPriceString += price;
            priceType = 0;
            maxPrice = "";
            minPrice = "";
        }
        if (contentDraft.getMinPrice() != -1 && contentDraft.getMaxPrice() != -1) {
            minPrice = String.valueOf(contentDraft.getMinPrice());
            maxPrice = String.valueOf(contentDraft.getMaxPrice());
            priceType = 1;
            fullPriceString += (minPrice + " - " + maxPrice);
            price = "";
        }
        negotiable = contentDraft.isNegotiable() ? 1 : 0;
        if (negotiable == 0) {
            fullPriceString += ", non negotiable";
        } else {
            fullPriceString += ", negotiable";
        }

        if (contentDraft.getPrice() != -1
                || (contentDraft.getMinPrice() != -1 && contentDraft.getMaxPrice() != -1)) {
            pricePicker.setSelection(fullPriceString);
        }

        category = contentDraft.getCategory();
        parentCategory = contentDraft.getParentCategory();
        if (category != null) {
            if (parentCategory != null) {
                categoryPicker.setSelection(parentCategory.name + ", " + category.name);
            } else {
                categoryPicker.setSelection(category.name);
            }
        }

        if (contentDraft.getProductVisibility() != null) {
            visibility = contentDraft.getProductVisibility();
            applyVisibility(visibility);
        }

        condition = contentDraft.getProductCondition();
        // The draft's condition and item count are used without a null check; only empty values
        // leave the pickers unlabelled.
        if (!condition.isEmpty()) {
            conditionPicker.setSelection(condition);
        }

        itemCount = contentDraft.getItemCount();
        if (!itemCount.isEmpty()) {
            itemCountInput.setText(itemCount);
        }

        tags.setTags(contentDraft.getTags());
        tagsPicker.setSelection(tags.getTags());

        // The draft stores its location as "longitude,latitude", so index 1 is passed as latitude.
        if (contentDraft.getLocationOffer() != null && !contentDraft.getLocationOffer().isEmpty()) {
            String locationOffer[] = contentDraft.getLocationOffer().split(",");
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = geocoder.getFromLocation(
                        Double.parseDouble(locationOffer[1]),
                        Double.parseDouble(locationOffer[0]),
                        1);
                Address address = addresses.get(0);
                String addressLine = address.getAddressLine(0);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(addressLine);
                locationPicker.setSelection(builder.toString());
                location = locationOffer[0] + "," + locationOffer[1];
            } catch (Exception e) {
                e.printStackTrace();
                location = locationOffer[0] + "," + locationOffer[1];
                locationPicker.setSelection(location);
            }
        }

        if (contentDraft.getMediaFilesList() != null) {
            // Media restored from a draft point at their local copies, so they stay usable after
            // the original URIs are gone.
            for (MediaFile file : contentDraft.getMediaFilesList()) {
                if (!TextUtils.isEmpty(file.localPathForProductDraft)) {
                    file.setUri(Uri.fromFile(new File(file.localPathForProductDraft)));
                }
                mediaFiles.add(file);
            }
        }

        if (contentDraft.isAppropriateForKids() != null) {
            kidsSwitch.setChecked(contentDraft.isAppropriateForKids());
        }

        // Clears the stored draft so that it is restored only once.
        FlomApplication.getPreferences().clearContentDraft();
    }

    /**
     * Rebuilds the whole strip: a fresh add button first, then the server files when editing, then
     * the local files. Each remove listener captures its own view and item. Callers must run this
     * after adding files; removals only drop a single view and update the counter.
     */
    public void refreshMediaViews() {
        if (isEditing) {
            mediaCountText.setText(getString(R.string.x_of_y, product.file.size() + mediaFiles.size(), Integer.valueOf(5)));
            mediaLayout.removeAllViews();
            addMediaButton = new ProductAddMediaButton(this);
            addMediaButton.setOnClickListener(this::onAddMediaClickWithProduct);
            mediaLayout.addView(addMediaButton);

            for (int i = 0; i < product.file.size(); i++) {
                ProductFileModel file = product.file.get(i);
                AddProductMedia mediaView = new AddProductMedia(this);
                mediaView.loadUrl(AppUtils.getProductFileUrl(file));
                mediaView.setOnRemoveClickListener(v -> removeProductFile(mediaView, file, v));
                mediaLayout.addView(mediaView);
            }
            for (int i = 0; i < mediaFiles.size(); i++) {
                MediaFile media = mediaFiles.get(i);
                AddProductMedia mediaView = new AddProductMedia(this);
                mediaView.loadUri(media.getUri());
                mediaView.setOnRemoveClickListener(v -> removeMediaFileWithProduct(mediaView, media, v));
                mediaLayout.addView(mediaView);
            }
        } else {
            mediaCountText.setText(getString(R.string.x_of_y, mediaFiles.size(), Integer.valueOf(5)));
            mediaLayout.removeAllViews();
            addMediaButton = new ProductAddMediaButton(this);
            addMediaButton.setOnClickListener(this::onAddMediaClick);
            mediaLayout.addView(addMediaButton);
            for (int i = 0; i < mediaFiles.size(); i++) {
                MediaFile media = mediaFiles.get(i);
                AddProductMedia mediaView = new AddProductMedia(this);
                mediaView.loadUri(media.getUri());
                mediaView.setOnRemoveClickListener(v -> removeMediaFile(mediaView, media, v));
                mediaLayout.addView(mediaView);
            }
        }
    }

    /**
     * Validation runs only when publishing; a status-"1" draft may be submitted incomplete. The
     * price strings lose their commas. An empty price becomes -1 and forces negotiable to 1, and a
     * string that does not parse quietly stays -1. An empty item count is sent as -1.
     */
    public void submitProduct() {
        if (status.equals("0") && validateInput()) {
            return;
        }

        setUploadingState(true, String.format(
                getString(R.string.uploading_s),
                getString(R.string.product)));
        Toast.makeText(this, R.string.uploading_product, Toast.LENGTH_SHORT).show();
        String title = this.title;
        String description = this.description;
        Country country = StartupRepository.INSTANCE.getSelectedCountry();
        String currencyCode = country.getCurrencyTo();
        String countryCode = country.getCountryCode();

        String priceValue = price.replace(",", "");
        String minPriceValue = minPrice.replace(",", "");
        String maxPriceValue = maxPrice.replace(",", "");

        double finalPrice = -1;
        // An empty price comes from a draft that held a range, which sets price to "".
        if (TextUtils.isEmpty(priceValue)) {
            finalPrice = -1;
            negotiable = 1;
        } else {
            try {
                finalPrice = Double.parseDouble(priceValue);
            } catch (Exception e) {
            }
        }

        double finalMinPrice = -1;
        if (!TextUtils.isEmpty(minPriceValue)) {
            try {
                finalMinPrice = Double.parseDouble(minPriceValue);
            } catch (Exception e) {
            }
        }

        double finalMaxPrice = -1;
        if (!TextUtils.isEmpty(maxPriceValue)) {
            try {
                finalMaxPrice = Double.parseDouble(maxPriceValue);
            } catch (Exception e) {
            }
        }

        String itemCount = this.itemCount;
        if (TextUtils.isEmpty(itemCount)) {
            itemCount = "-1";
        }
        String categoryId = "";
        if (category != null) {
            categoryId = category._id;
        }

        // Each local file becomes a form part named by its index (file0, file1, ...). The file is
        // read from the URI path, which works for file URIs such as the draft copies. MIME types
        // other than JPEG, PNG and MP4 are sent as application/octet-stream.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < mediaFiles.size(); i++) {
            MediaFile mediaFile = mediaFiles.get(i);
            String mimeType = mediaFile.getMimeType();
            MultipartBody.Part part = null;

            File file = new File(mediaFile.getUri().getPath());
            String reqMimeType;
            switch (mimeType) {
                case "image/jpeg":
                    reqMimeType = "image/jpeg";
                    break;
                case "image/png":
                    reqMimeType = "image/png";
                    break;
                case "video/mp4":
                    reqMimeType = "video/mp4";
                    break;
                default:
                    reqMimeType = "application/octet-stream";
                    break;
            }
            RequestBody requestFile =
                    RequestBody.create(file, MediaType.parse(reqMimeType));
            part =
                    MultipartBody.Part.createFormData("file" + i,
                            file.getName(), requestFile);
            parts.add(part);
        }

        // The edit chain runs uploads, then deletions, then the edit request. Each stage starts
        // the next only after complete success, and stages with nothing to do are skipped.
        if (isEditing) {
            if (!parts.isEmpty()) {
                uploadMediaFiles(parts);
            } else if (productFiles.size() > product.file.size()) {
                removeDeletedMedia();
            } else {
                submitProductEdit();
            }
            return;
        } else {
            Call<ProductResponse> call = RetrofitServices.getRetrofitV1Service()
                    .addProduct(parts,
                            title,
                            description,
                            categoryId, negotiable,
                            Integer.parseInt(itemCount),
                            location,
                            isPrivate,
                            condition,
                            visibility.getVisibilityValue(),
                            visibility.toTribeIdsParam(),
                            visibility.toCommunityIdsParam(),
                            tags.getTags(),
                            status,
                            kidsSwitch.isChecked() ? 1 : 0,
                            countryCode, currencyCode, finalPrice, finalMinPrice, finalMaxPrice,
                            RequestHeaders.getHeaders(getApplicationContext()));
            call.enqueue(new BaseResponseCallback<ProductResponse>(this, false, true) {
                @Override
                public void onCustomFailed(Call<ProductResponse> call,
                                           Response<ProductResponse> response) {
                    super.onCustomFailed(call, response);
                    hideUploadingState();
                }

                @Override
                public void onCustomSuccess(Call<ProductResponse> call,
                                            Response<ProductResponse> response) {
                    super.onCustomSuccess(call, response);
                    // The success message depends on status: a review notice when publishing, a
                    // draft-saved notice otherwise. The screen closes five seconds later.
                    if (status.equals("0")) {
                        setUploadingState(false,
                                String.format(getString(R.string.we_are_reviewing_s),
                                        getString(R.string.product)));
                    } else {
                        setUploadingState(false, getString(R.string.draft_saved));
                    }
                    cleanupMediaFiles();
                    new Handler().postDelayed(this::finishScreen, 5000);
                }

                private void finishScreen() {
                    AddProductActivity.this.finish();
                }
            });
        }
    }

    /**
     * Sends the text fields and the price values, normalized the same way as in submitProduct, for
     * the edited product. No media parts are passed, because the chain handles media separately
     * beforehand. The publish status "0" is sent as "1" and the draft status "1" as "0". category
     * must be set, since its _id is read directly.
     */
    public void submitProductEdit() {
        setUploadingState(true, String.format(
                getString(R.string.uploading_s),
                getString(R.string.product)));
        StartupRepository.INSTANCE.getSelectedCountry();
        String priceValue = price.replace(",", "");
        String minPriceValue = minPrice.replace(",", "");
        String maxPriceValue = maxPrice.replace(",", "");

        double finalPrice = -1;
        if (TextUtils.isEmpty(priceValue)) {
            finalPrice = -1;
            negotiable = 1;
        } else {
            try {
                finalPrice = Double.parseDouble(priceValue);
            } catch (Exception e) {
            }
        }

        double finalMinPrice = -1;
        if (!TextUtils.isEmpty(minPriceValue)) {
            try {
                finalMinPrice = Double.parseDouble(minPriceValue);
            } catch (Exception e) {
            }
        }

        double finalMaxPrice = -1;
        if (!TextUtils.isEmpty(maxPriceValue)) {
            try {
                finalMaxPrice = Double.parseDouble(maxPriceValue);
            } catch (Exception e) {
            }
        }

        String itemCount = this.itemCount;
        if (TextUtils.isEmpty(itemCount)) {
            itemCount = "-1";
        }

        Call<ProductResponse> call = RetrofitServices.getRetrofitV1Service().editProduct(product._id, null,
                title,
                description,
                category._id, negotiable, Integer.parseInt(itemCount), location, condition,
                visibility.getVisibilityValue(),
                visibility.toTribeIdsParam(),
                visibility.toCommunityIdsParam(),
                tags.getTags(),
                status.equals("0") ? "1" : "0",
                kidsSwitch.isChecked() ? 1 : 0,
                finalPrice, finalMinPrice, finalMaxPrice, RequestHeaders.getHeaders(this));
        call.enqueue(new BaseResponseCallback<ProductResponse>(this, false, false) {
            @Override
            public void onCustomFailed(Call<ProductResponse> call,
                                       Response<ProductResponse> response) {
                super.onCustomFailed(call, response);
                hideUploadingState();
            }

            @Override
            public void onCustomSuccess(Call<ProductResponse> call,
                                        Response<ProductResponse> response) {
                super.onCustomSuccess(call, response);
                if (status.equals("0")) {
                    setUploadingState(false, String.format(
                            getString(R.string.we_are_reviewing_s),
                            getString(R.string.product)));
                } else {
                    setUploadingState(false,
                            getString(R.string.draft_saved));
                }
                new Handler().postDelayed(this::finishScreen, 5000);
            }

            private void finishScreen() {
                AddProductActivity.this.finish();
            }
        });
    }

    /**
     * Skips a single hide when BaseActivity has set doNotHideProgressNow, and resets the flag.
     * Otherwise it dismisses the dialog and drops the reference, so showProgress creates a new
     * one.
     */
    @Override
    public void hideProgress() {
        if (doNotHideProgressNow) {
            doNotHideProgressNow = false;
            return;
        }

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the sub-screens started with request codes: 9 category, 7 map, 10 price, 12
     * condition. Each branch needs RESULT_OK and non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) { //category
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    StringBuilder categories = new StringBuilder();
                    // When only a parent comes back, it also becomes the category to send, and the
                    // label shows the parent alone; with a subcategory, the label reads "Parent,
                    // Sub".
                    Category parent = data.getParcelableExtra("CHOSEN_PARENT_CATEGORY");
                    Category sub = data.getParcelableExtra("CHOSEN_SUBCATEGORY");
                    if (parent != null) {
                        parentCategory = parent;
                        categories.append(parentCategory.name);
                    }
                    if (sub != null) {
                        category = sub;
                        categories.append(", ").append(sub.name);
                    } else if (parent != null) {
                        category = parent;
                    }
                    categoryPicker.setSelection(categories.toString());
                    categoryPicker.applyErrorState(false);
                }
            }
        } else if (requestCode == 7) { //google maps
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras().containsKey("LATLNG")) {
                        String place = null;
                        if (data.getExtras().containsKey("ADDRESS")) {
                            place = data.getExtras().getString("ADDRESS");
                        }
                        latLng = data.getExtras().getParcelable("LATLNG");
                        locationPicker.setSelection(place);
                        LocationModel loc = new LocationModel();
                        loc.lat = latLng.latitude;
                        loc.lng = latLng.longitude;
                        // Longitude first, matching the order used when reading product and draft
                        // coordinates.
                        location = latLng.longitude + "," + latLng.latitude;
                    }
                }
            }
        } else if (requestCode == 10) { //price selection
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    pricePicker.applyErrorState(false);
                    String fullPriceString = "";
                    // Type 0 keeps a fixed price and resets the range to "-1"; type 1 keeps the
                    // range and resets the price. For example, min "10", max "20", currency USD
                    // and negotiable 1 give "10 - 20 USD, negotiable".
                    priceType = data.getExtras().getInt("PRICE_TYPE");
                    if (priceType == 0) {
                        price = data.getExtras().getString("PRICE");
                        fullPriceString += price;
                        maxPrice = "-1";
                        minPrice = "-1";
                    } else {
                        minPrice = data.getExtras().getString("MIN_PRICE");
                        maxPrice = data.getExtras().getString("MAX_PRICE");
                        fullPriceString += (minPrice + " - " + maxPrice);
                        price = "-1";
                    }
                    fullPriceString += " " + StartupRepository.INSTANCE.getSelectedCountry().getCurrencyTo();
                    negotiable = data.getExtras().getInt("IS_PRICE_NEGOTIABLE");
                    if (negotiable == 0) {
                        fullPriceString += ", non negotiable";
                    } else {
                        fullPriceString += ", negotiable";
                    }
                    pricePicker.setSelection(fullPriceString);
                }
            }
        } else if (requestCode == 12) { //condition
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    condition = data.getExtras().getString("PRODUCT_CONDITION");
                    conditionPicker.setSelection(condition);
                    conditionPicker.applyErrorState(false);
                }
            }
        }
    }

    /**
     * Only new listings are drafted on pause; edits of existing products are never saved locally.
     * The draft is written before the base class handles the pause.
     */
    @Override
    protected void onApplicationPaused() {
        if (!isEditing) {
            saveDraftLocally();
        }
        super.onApplicationPaused();
    }

    /**
     * Clears the draft written at pause, so a stored draft remains only if this resume callback
     * does not run.
     */
    @Override
    protected void onApplicationResumed() {
        FlomApplication.getPreferences().clearContentDraft();
        super.onApplicationResumed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_product);

        // Views must be bound before the intent handling below, because loadContentDraft and
        // loadProduct write into them.
        mediaCountText = findViewById(R.id.tv_media_count);
        titleInput = findViewById(R.id.et_product_title);
        pricePicker = findViewById(R.id.picker_price);
        descriptionInput = findViewById(R.id.et_product_description);
        visibilityPicker = findViewById(R.id.picker_visibility);
        categoryPicker = findViewById(R.id.picker_category);
        conditionPicker = findViewById(R.id.picker_condition);
        itemCountInput = findViewById(R.id.et_number_of_items);
        locationPicker = findViewById(R.id.picker_location);
        mediaLayout = findViewById(R.id.ll_media);
        bottomControls = findViewById(R.id.bottom_controls);
        uploadingLayout = findViewById(R.id.cl_uploading);
        uploadProgress = findViewById(R.id.pb_uploading);
        uploadingText = findViewById(R.id.tv_uploading);
        draftTitle = findViewById(R.id.st_draft);
        deleteButton = findViewById(R.id.iv_delete);

        // Asks for confirmation before deleting; the icon is only made visible for status-5
        // products in loadProduct.
        deleteButton.setOnClickListener(view -> {
            DialogHelper.showDestructiveDialog(getActivity(),
                    String.format(getString(R.string.are_you_sure_delete),
                            getString(R.string.draft)),
                    getString(R.string.delete), view1 -> {
                        deleteProduct();
                    }, getString(R.string.cancel), null);
        });

        // Each watcher copies the text into its field and clears that field's error marks as soon
        // as the user types.
        titleInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                title = editable.toString();
                TextFormatter.INSTANCE.applyErrorBackground(titleInput, false);
                TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_product_title), false);
            }
        });
        descriptionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                description = editable.toString();
                TextFormatter.INSTANCE.applyErrorBackground(descriptionInput, false);
                TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_product_description), false);
            }
        });
        itemCountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                itemCount = editable.toString();
                TextFormatter.INSTANCE.applyErrorBackground(itemCountInput, false);
                TextFormatter.INSTANCE.applyTextColor(findViewById(R.id.tv_number_of_items), false);
            }
        });

        visibilityPicker.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProductVisibilityActivity.class);
            intent.putExtra("PRODUCT_VISIBILITY", visibility);
            visibilityLauncher.launch(intent);
        });

        // Opens the chooser with the current category and its parent id preselected; the result
        // comes back through request code 9.
        categoryPicker.setOnClickListener(v -> {
            ArrayList<Integer> types = new ArrayList<>();
            types.add(Integer.valueOf(15));
            ChooseCategoryActivity.launch(this,
                    category != null ? category.parentId : null,
                    category != null ? category._id : null,
                    types,
                    ChooseCategoryActivity.CategoryType.SUB);
        });

        // The user is read once here; later location taps use this same instance.
        UserModel userModel = UserSession.getInstance().getCurrentUser();
        locationPicker.setOnClickListener(v -> {
            onLocationClick(userModel, v);
        });


        // Passes the current price state so the price screen opens with it; the result comes back
        // through request code 10.
        pricePicker.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ProductPriceActivity.class);
            intent.putExtra("PRICE", price);
            intent.putExtra("MIN_PRICE", minPrice);
            intent.putExtra("MAX_PRICE", maxPrice);
            intent.putExtra("IS_PRICE_NEGOTIABLE", negotiable);
            intent.putExtra("PRICE_TYPE", priceType);
            startActivityForResult(intent, 10);
        });

        tagsPicker = findViewById(R.id.picker_tags);
        tagsPicker.setOnClickListener(v -> {
            Intent intent = EnterTagsActivity.newIntent(this, tags.getTags());
            tagsLauncher.launch(intent);
        });


        conditionPicker.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ProductConditionActivity.class);
            intent.putExtra("PRODUCT_CONDITION", condition);
            startActivityForResult(intent, 12);
        });


        // The primary button always publishes. The secondary button saves a draft for a new or
        // status-5 product and deletes any other existing product.
        bottomControls.setListener(new BottomControls.BottomControlsListener() {
            @Override
            public void onBackBottomButton() {
                DialogHelper.showPositiveRedDialog(getActivity(),
                        String.format(getString(R.string.are_you_sure_leave_s_creation_process),
                                getString(R.string.product)),
                        getString(R.string.leave),
                        this::finishActivity,
                        getString(R.string.cancel),
                        null);
            }

            private void finishActivity(View view) {
                finish();
            }

            @Override
            public void onPrimaryBottomButton() {
                status = "0";
                submitProduct();
            }

            @Override
            public void onSecondaryBottomButton() {
                if (product == null || product.moderation.getStatus() == 5) {
                    status = "1";
                    saveAsDraft();
                } else {
                    deleteProduct();
                }
            }
        });

        // Bound and set to checked before the intent handling, because a draft or an edited
        // product then overrides the default.
        kidsSwitch = findViewById(R.id.switch_apropriate_for_kids);
        kidsSwitch.setChecked(true);
        // Only the first matching extra is used, checked in the order PRODUCT, CONTENT_DRAFT,
        // TRIBE_IDS, MEDIA_FILE.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("PRODUCT")) {
                product = getIntent().getParcelableExtra("PRODUCT");
                // A separate list, so that removals from product.file during editing leave the
                // snapshot unchanged for removeDeletedMedia.
                productFiles = new ArrayList<>(product.file);

                isEditing = true;
                String visibilityValue = product.visibility;
                if (visibilityValue != null) {
                    // Updates the visibility field in place from the product's stored visibility
                    // and its tribe and community ids; onResume then shows it on the picker.
                    visibility.setVisibility(ProductVisibilitySelection
                            .parse(visibilityValue));
                }
                if (product.tribeIds != null) {
                    visibility.setTribeIds(new ArrayList<>(product.tribeIds));
                }
                if (product.communityIds != null) {
                    visibility.setCommunityIds(new ArrayList<>(product.communityIds));
                }

            } else if (getIntent().getExtras().containsKey("CONTENT_DRAFT")) {
                contentDraft = getIntent().getParcelableExtra("CONTENT_DRAFT");
                loadContentDraft();
            } else if (getIntent().getExtras().containsKey("TRIBE_IDS")) {
                tribeIds = getIntent().getStringArrayListExtra("TRIBE_IDS");
                setTribeVisibility(tribeIds);
            } else if (getIntent().getExtras().containsKey("MEDIA_FILE")) {
                MediaFile file = getIntent().getParcelableExtra("MEDIA_FILE");
                if (file != null) {
                    mediaFiles.add(file);
                }
            }
        }

        // Runs after the extras are read, so draft media, the launching media file or the
        // product's server files appear in the strip.
        refreshMediaViews();

        if (isEditing) {
            loadProduct();
        } else {
            // A fresh listing with no draft and no media opens the picker straight away, and so
            // does a tribe launch; a draft or a launching media file leaves it closed.
            if (contentDraft == null && mediaFiles.isEmpty()) {
                openMediaPicker();
            } else if (tribeIds != null) {
                openMediaPicker();
            }
        }
    }

    /**
     * Re-applies the visibility label on every resume, which also labels an edited product whose
     * visibility was set in onCreate without applyVisibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyVisibility(visibility);
    }

    /**
     * Skips a single show when BaseActivity has set doNotShowProgressNow; otherwise it replaces
     * any dialog already showing, so only one is on screen.
     */
    @Override
    public void showProgress() {
        if (doNotShowProgressNow) {
            doNotShowProgressNow = false;
            return;
        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
