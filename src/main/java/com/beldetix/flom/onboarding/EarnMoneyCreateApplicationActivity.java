/*
 * Collects the personal details and identity photos for an earnings application and, once they
 * pass validation, passes them to EarnMoneyBankAccountActivity as intent extras. onCreate binds
 * the views and wires up text watchers that clear error styling as the user types, camera
 * launchers for three photo slots, and the Next button. Camera results come back through
 * onActivityResult, which fills the shared mediaFiles array and replaces each slot's add button
 * with a preview; removing a preview empties the slot again. The date of birth is picked in a
 * bottom sheet built once in setUpBottomSheet and stored in dateOfBirth, which the Next handler
 * checks against its Long.MAX_VALUE marker.
 */
package com.beldetix.flom.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.AddContentCameraActivity;
import com.beldetix.flom.discover.views.ProductAddMediaButton;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.AddProductMedia;
import com.beldetix.flom.views.EditTextWithTitle;

import app.chat.DialogHelper;
import app.util.AppUtils;
import app.util.SimpleTextWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class EarnMoneyCreateApplicationActivity extends BaseActivity {

    private EditTextWithTitle etFirstName;
    private EditTextWithTitle etLastName;
    private TextView tvDateOfBirthLabel;
    private EditTextWithTitle etCity;
    private EditTextWithTitle etZip;
    private EditText etStreetName;
    private EditText etStreetNumber;
    private EditTextWithTitle etTaxIn;
    private TextView tvStreetNameAndNumber;
    private LinearLayout llStreetNameAndNumber;

    private ProductAddMediaButton btnFrontSide;
    private ProductAddMediaButton btnBackSide;
    private ProductAddMediaButton btnFacePhoto;

    private AddProductMedia imgFrontSide;
    private AddProductMedia imgBackSide;
    private AddProductMedia imgFacePhoto;

    private TextView tvDateOfBirth;

    private BottomSheetDialog bottomSheetDialog;

    // Long.MAX_VALUE means no date of birth has been picked yet
    private long dateOfBirth = Long.MAX_VALUE;
    private ImageButton btnBack;
    private Button btnNext;
    private TextView tvIdPhotos;
    private TextView btnScanID;

    // 0: front side, 1: back side, 2: face photo
    private final MediaFile[] mediaFiles = new MediaFile[3];

    /**
     * Request codes 1, 2 and 3 match the codes that the front, back and face buttons pass to
     * startCameraWithoutGallery. Each branch stores the returned MediaFile at the index one below
     * its code, shows the preview and hides the add button. A cancelled result or one with no
     * extras leaves the slot unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                MediaFile mediaFile = data.getExtras().getParcelable("MEDIA_FILE");
                mediaFiles[0] = mediaFile;
                imgFrontSide.setVisibility(View.VISIBLE);
                imgFrontSide.loadUri(mediaFile.getUri());
                btnFrontSide.setVisibility(View.GONE);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                MediaFile mediaFile = data.getExtras().getParcelable("MEDIA_FILE");
                mediaFiles[1] = mediaFile;
                imgBackSide.setVisibility(View.VISIBLE);
                imgBackSide.loadUri(mediaFile.getUri());
                btnBackSide.setVisibility(View.GONE);
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                MediaFile mediaFile = data.getExtras().getParcelable("MEDIA_FILE");
                mediaFiles[2] = mediaFile;
                imgFacePhoto.setVisibility(View.VISIBLE);
                imgFacePhoto.loadUri(mediaFile.getUri());
                btnFacePhoto.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before super.onCreate and setContentView, because
        // the window rejects feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_money_create_application);

        setupWindowAnimations();

        etFirstName = findViewById(R.id.et_first_name);
        etLastName = findViewById(R.id.et_last_name);
        tvDateOfBirthLabel = findViewById(R.id.tv_dob_label);
        tvDateOfBirth = findViewById(R.id.tv_dob);
        tvStreetNameAndNumber = findViewById(R.id.tv_street_name_and_number);
        etStreetName = findViewById(R.id.et_street_name);
        etStreetNumber = findViewById(R.id.et_street_number);
        etCity = findViewById(R.id.et_city);
        etZip = findViewById(R.id.et_postal_code);
        etTaxIn = findViewById(R.id.et_tax_number);
        llStreetNameAndNumber = findViewById(R.id.ll_street_name_and_number);
        tvIdPhotos = findViewById(R.id.tv_id_photos);
        btnFrontSide = findViewById(R.id.btn_front_side);
        btnBackSide = findViewById(R.id.btn_back_side);
        btnFacePhoto = findViewById(R.id.btn_face_photo);
        imgFrontSide = findViewById(R.id.img_front_side);
        imgBackSide = findViewById(R.id.img_back_side);
        imgFacePhoto = findViewById(R.id.img_face_photo);

        // Typing in a field clears any required-field styling left by a failed Next press, so the
        // red marking disappears as soon as the user starts fixing it.
        etFirstName.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etFirstName.resetStyle();
            }
        });
        etLastName.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etLastName.resetStyle();
            }
        });
        etCity.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etCity.resetStyle();
            }
        });
        etZip.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etZip.resetStyle();
            }
        });
        // Street name and number share one label and one container, so an edit to either restores
        // the theme's textColor and the normal background for both.
        etStreetName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
                tvStreetNameAndNumber.setTextColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
                llStreetNameAndNumber.setBackground(ContextCompat.getDrawable(EarnMoneyCreateApplicationActivity.this, R.drawable.edit_text_background));
            }
        });
        etStreetNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
                tvStreetNameAndNumber.setTextColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
                llStreetNameAndNumber.setBackground(ContextCompat.getDrawable(EarnMoneyCreateApplicationActivity.this, R.drawable.edit_text_background));
            }
        });

        // The last argument is the request code that onActivityResult uses to choose the slot. The
        // 6 and false are the same for all three buttons.
        btnFrontSide.setOnClickListener(v -> AddContentCameraActivity.startCameraWithoutGallery(getActivity(), 6, false, 1));
        btnBackSide.setOnClickListener(v -> AddContentCameraActivity.startCameraWithoutGallery(getActivity(), 6, false, 2));
        btnFacePhoto.setOnClickListener(v -> AddContentCameraActivity.startCameraWithoutGallery(getActivity(), 6, false, 3));

        // Removing a photo puts the slot back in its empty state, so checkMedia fails again if
        // that slot is required.
        imgFrontSide.setOnRemoveClickListener(v -> {
            imgFrontSide.setVisibility(View.GONE);
            btnFrontSide.setVisibility(View.VISIBLE);
            mediaFiles[0] = null;
        });
        imgBackSide.setOnRemoveClickListener(v -> {
            imgBackSide.setVisibility(View.GONE);
            btnBackSide.setVisibility(View.VISIBLE);
            mediaFiles[1] = null;
        });
        imgFacePhoto.setOnRemoveClickListener(v -> {
            imgFacePhoto.setVisibility(View.GONE);
            btnFacePhoto.setVisibility(View.VISIBLE);
            mediaFiles[2] = null;
        });

        // The sheet has to exist before the date-of-birth click listener below can show it.
        setUpBottomSheet();
        tvDateOfBirth.setOnClickListener(v -> bottomSheetDialog.show());

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(v -> {
            // Resets every field to its normal style first. Fields fixed since the last attempt
            // lose their red marking, and only fields that are still empty get marked again below.
            invalidateFields();

            String firstName = etFirstName.getText();
            String lastName = etLastName.getText();
            String streetName = etStreetName.getText().toString();
            String streetNumber = etStreetNumber.getText().toString();
            String city = etCity.getText();
            String zip = etZip.getText();
            String taxIn = etTaxIn.getText();

            // The tax number is forwarded but not required. Every other text field must be
            // non-empty, a date must have been picked, and checkMedia must pass.
            if (!firstName.isEmpty() && !lastName.isEmpty() && dateOfBirth != Long.MAX_VALUE && !streetName.isEmpty()
                    && !streetNumber.isEmpty() && !city.isEmpty() && !zip.isEmpty() && checkMedia()) {
                Intent intent = new Intent(EarnMoneyCreateApplicationActivity.this, EarnMoneyBankAccountActivity.class);
                intent.putExtra("FIRST_NAME", firstName);
                intent.putExtra("LAST_NAME", lastName);
                // Sent as epoch milliseconds taken from the picker's Calendar.
                intent.putExtra("DATE_OF_BIRTH", dateOfBirth);
                intent.putExtra("STREET_NAME", streetName);
                intent.putExtra("STREET_NUMBER", streetNumber);
                intent.putExtra("CITY", city);
                intent.putExtra("ZIP", zip);
                intent.putExtra("TAX_IN", taxIn);
                // Arrays.asList keeps all three slots in order, so the list always has three
                // entries, and index 1 is null when no back side was added.
                intent.putParcelableArrayListExtra("MEDIA_FILES", new ArrayList<>(Arrays.asList(mediaFiles)));
                startActivity(intent);
            } else {
                if (firstName.isEmpty()) {
                    etFirstName.setRequiredStyle();
                }
                if (lastName.isEmpty()) {
                    etLastName.setRequiredStyle();
                }
                if (dateOfBirth == Long.MAX_VALUE) {
                    tvDateOfBirthLabel.setTextColor(getResources().getColor(R.color.red_secondary));
                    tvDateOfBirth.setBackground(ContextCompat.getDrawable(EarnMoneyCreateApplicationActivity.this, R.drawable.edit_text_required_background));
                }
                // If either street part is empty, the shared label and container are marked. The
                // two checks apply the same style.
                if (streetName.isEmpty()) {
                    tvStreetNameAndNumber.setTextColor(getResources().getColor(R.color.red_secondary));
                    llStreetNameAndNumber.setBackground(ContextCompat.getDrawable(EarnMoneyCreateApplicationActivity.this, R.drawable.edit_text_required_background));
                }
                if (streetNumber.isEmpty()) {
                    tvStreetNameAndNumber.setTextColor(getResources().getColor(R.color.red_secondary));
                    llStreetNameAndNumber.setBackground(ContextCompat.getDrawable(EarnMoneyCreateApplicationActivity.this, R.drawable.edit_text_required_background));
                }
                if (city.isEmpty()) {
                    etCity.setRequiredStyle();
                }
                if (zip.isEmpty()) {
                    etZip.setRequiredStyle();
                }
                // Only the front side and face photo buttons get the error state, matching the
                // slots that checkMedia requires; the back side stays optional.
                if (!checkMedia()) {
                    tvIdPhotos.setTextColor(getResources().getColor(R.color.red_secondary));
                    if (imgFrontSide.getVisibility() == View.GONE) {
                        btnFrontSide.setErrorState();
                    }
                    if (imgFacePhoto.getVisibility() == View.GONE) {
                        btnFacePhoto.setErrorState();
                    }
                }
            }
        });

        btnScanID = findViewById(R.id.btn_scan_id);
        btnScanID.setOnClickListener(v -> {
            // The button only shows a close dialog with the coming-soon message.
            DialogHelper.showCloseDialog(this, R.string.scan_id, R.string.this_feature_coming_soon);
        });

        findViewById(R.id.img_info_document).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocumentInfoDialog();
            }
        });
    }

    // The back side photo is optional; front side and face photo are required
    private boolean checkMedia() {
        return mediaFiles[0] != null && mediaFiles[2] != null;
    }

    /**
     * Restores normal styling on every validated view. EditTextWithTitle fields use resetStyle;
     * the plain views get the theme's textColor and edit_text_background reapplied. The photo
     * buttons' error state is not touched here.
     */
    private void invalidateFields() {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, resourceId holds the color resource id, which
        // ContextCompat.getColor turns into a color.
        getTheme().resolveAttribute(R.attr.textColor, typedValue, true);

        etFirstName.resetStyle();
        etLastName.resetStyle();

        tvDateOfBirthLabel.setTextColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
        tvDateOfBirth.setBackground(ContextCompat.getDrawable(EarnMoneyCreateApplicationActivity.this, R.drawable.edit_text_background));

        tvStreetNameAndNumber.setTextColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
        llStreetNameAndNumber.setBackground(ContextCompat.getDrawable(EarnMoneyCreateApplicationActivity.this, R.drawable.edit_text_background));

        etCity.resetStyle();
        etZip.resetStyle();

        tvIdPhotos.setTextColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
    }

    private void openDocumentInfoDialog() {
        int dialogTheme;
        // The sheet style follows the app's dark or light theme flag.
        if (FlomApplication.isDarkTheme()) {
            dialogTheme = R.style.BottomSheetDark;
        } else {
            dialogTheme = R.style.BottomSheetLight;
        }

        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), dialogTheme);
        dialog.setContentView(R.layout.dialog_info);

        dialog.setCancelable(true);
        dialog.setDismissWithAnimation(true);
        // Using the full display height as the peek height lets the sheet open at its full content
        // height instead of partly collapsed.
        int peakHeight = getResources().getDisplayMetrics().heightPixels;
        dialog.getBehavior().setPeekHeight(peakHeight);

        TextView tvInfo = dialog.findViewById(R.id.tv_info);
        tvInfo.setText(R.string.document_info_text);
        tvInfo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        dialog.findViewById(R.id.btn_back).setOnClickListener(view -> dialog.dismiss());

        // In a ConstraintLayout a width of 0 means match constraints, so the text spans the space
        // between its constraints, with a 24 dp left margin converted to pixels.
        tvInfo.getLayoutParams().width = 0;
        ((ConstraintLayout.LayoutParams) tvInfo.getLayoutParams()).leftMargin = AppUtils.dpToPx(24);

        dialog.show();
    }

    private void setUpBottomSheet() {
        // Shared with the date listener. It starts at the current date and time, and each change
        // overwrites only the year, month and day, so the stored time of day is the moment the
        // sheet was built.
        final Calendar myCalendar = Calendar.getInstance();
        // Formats the displayed date; for example, 5 March 1990 becomes 03/05/1990.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        if (FlomApplication.isDarkTheme()) {
            bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDark);
        } else {
            bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetLight);
        }
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_add_merchant_dob);

        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setDismissWithAnimation(true);
        int peakHeight = getResources().getDisplayMetrics().heightPixels;
        bottomSheetDialog.getBehavior().setPeekHeight(peakHeight);

        bottomSheetDialog.findViewById(R.id.btn_back).setOnClickListener((view) -> bottomSheetDialog.dismiss());

        DatePicker datePicker = bottomSheetDialog.findViewById(R.id.date_picker);
        // The picker opens on today's date. dateOfBirth changes only when this listener fires on a
        // date change.
        datePicker.init(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Replaces the Long.MAX_VALUE marker with epoch milliseconds, which lets the Next
                // check pass.
                EarnMoneyCreateApplicationActivity.this.dateOfBirth = myCalendar.getTime().getTime();
                tvDateOfBirth.setText(sdf.format(myCalendar.getTime()));

                TypedValue typedValue = new TypedValue();
                EarnMoneyCreateApplicationActivity.this.getTheme().resolveAttribute(R.attr.textColor, typedValue, true);

                // Clears any required styling that a failed Next press may have set on the date
                // row.
                tvDateOfBirthLabel.setTextColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
                tvDateOfBirth.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_text_background));
            }
        });
        // Dates after the current moment cannot be selected.
        datePicker.setMaxDate(System.currentTimeMillis());

        bottomSheetDialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    private void setupWindowAnimations() {
        Transition transition = new Slide();
        // A 3000 ms slide enter transition. It takes effect because content transitions were
        // requested at the start of onCreate.
        transition.setDuration(3000);
        getWindow().setEnterTransition(transition);
    }
}
