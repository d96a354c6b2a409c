/*
 * Collects bank details for a merchant application and submits them with the personal data and
 * media files passed in the starting intent. The primary button checks that a bank is chosen and
 * an account number is entered, shows progress and runs compressImages. compressImages copies the
 * media asynchronously and hands the copied paths to sendData, which builds multipart parts and
 * enqueues addMerchantApplication. Success cleans up the media and copies and shows a sheet
 * leading back to HomeActivity; failure only deletes the copies. The country picker and bank
 * dialog share selectedCountry and selectedBank: changing the country clears the bank, and the
 * bank dialog is queried with the current country's code.
 */
package com.beldetix.flom.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.RetrofitService;
import com.beldetix.flom.networking.models.MerchantApplicationResponse;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.EditTextWithTitle;
import com.beldetix.flom.views.SectionTextWithTitleIconAndArrow;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.ProgressDialog;
import app.gallery.ImportFilesLoader;
import app.session.UserSession;
import app.util.SimpleTextWatcher;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.loader.AsyncLoader;

import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class EarnMoneyBankAccountActivity extends BaseActivity{
    /**
     * Filled from intent extras in onCreate and forwarded unchanged to addMerchantApplication.
     */
    private String firstName, lastName, streetName, streetNumber, city, zip, taxIN;
    /**
     * Defaults to 0 when the extra is absent; sent as its decimal string.
     */
    private long dateOfBirth;
    /**
     * Starts as the country of the user's phone region and is replaced by picker choices; its name
     * is sent, and its code is used for the bank lookup.
     */
    private Country selectedCountry;
    private CountryPicker countryPicker;
    private SectionTextWithTitleIconAndArrow bankCountryPicker, bankPicker;
    private EditTextWithTitle etBankAccountNumber, etRoutingNumber, etPaypalEmail;
    /**
     * Replaced by the intent's list in onCreate; null entries are skipped both when copying and
     * when building parts.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Overwritten from the edit texts on each primary-button press and again in sendData.
     */
    private String bankAccountNumber, rountingNumber, paypalEmail;
    private String contentType;
    private ProgressDialog basicDialog;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Null until a bank is picked and reset to null on every country change; submission requires
     * it to be set.
     */
    private BankItemModel selectedBank;
    /**
     * Copies only the non-null media URIs; sendData pairs the returned paths by position with the
     * non-null entries of mediaFiles.
     */
    private void compressImages() {
        new ImportFilesLoader()
                .copyAsync(mediaFiles.stream()
                        .filter(Objects::nonNull)
                        .map(MediaFile::getUri)
                        .collect(Collectors.toList()), new AsyncLoader.DebounceTask<ImportFilesLoader.ImportResult>() {
                    @Override
                    public void setDataAfterLoading(ImportFilesLoader.ImportResult importResult) {
                        super.setDataAfterLoading(importResult);
                        // A null result ends the progress shown by the button, and no request is
                        // sent.
                        if (importResult != null) {
                            sendData(importResult.getPaths());
                        }else{
                            hideProgress();
                        }
                    }
                });
    }

    private void sendData(List<String> compressedPaths) {
        // Progress is already showing from the button press; showProgress dismisses that dialog
        // and shows a fresh one.
        showProgress();
        // The fields are read again here because the text can change while the copy runs.
        this.bankAccountNumber = etBankAccountNumber.getText();
        this.rountingNumber = etRoutingNumber.getText();
        this.paypalEmail = etPaypalEmail.getText();
        List<MultipartBody.Part> fileParts = new ArrayList<>();
        // i walks every entry, while index counts only non-null ones. For [A, null, B], A becomes
        // part "file0" from path 0, and B becomes part "file2" from path 1.
        for (int i = 0, index = 0; i < mediaFiles.size(); i++) {
            if (mediaFiles.get(i) != null) {
                MediaFile mediaFile = mediaFiles.get(i);
                String compressedImagePath = compressedPaths.get(index++);
                String mimeType = mediaFile.getMimeType();
                File imageFile = new File(compressedImagePath);
                // Only these three types keep their own content type; any other MIME type is sent
                // as application/octet-stream.
                switch (mimeType) {
                    case "image/jpeg":
                        contentType = "image/jpeg";
                        break;
                    case "image/png":
                        contentType = "image/png";
                        break;
                    case "video/mp4":
                        contentType = "video/mp4";
                        break;
                    default:
                        contentType = "application/octet-stream";
                        break;
                }
                RequestBody imageRequestBody = RequestBody.create(imageFile, MediaType.parse(contentType));
                // The part name uses i, not index, so names can skip numbers where null entries
                // were.
                fileParts.add(MultipartBody.Part.createFormData("file" + i, imageFile.getName(), imageRequestBody));
            }
        }
        RetrofitService service = RetrofitServices.getRetrofitV1Service();
        // Sends the country's display name, the bank's name and its _id with the form values; the
        // call is asynchronous, so progress stays until one of the callbacks below runs.
        service.addMerchantApplication(fileParts, firstName, lastName, String.valueOf(dateOfBirth), streetName,streetNumber,city,zip,taxIN,selectedCountry.getName(), bankAccountNumber, selectedBank.name, rountingNumber,paypalEmail,selectedBank._id, RequestHeaders.getHeaders(getApplicationContext())).enqueue(new BaseResponseCallback<MerchantApplicationResponse>(this, false, true) {
            @Override
            public void onCustomFailed(Call<MerchantApplicationResponse> call, Response<MerchantApplicationResponse> response) {
                super.onCustomFailed(call, response);
                hideProgress();
                // The copies are removed after a failure, but the original media files are kept.
                for (String path : compressedPaths) {
                    File compressedFile = new File(path);
                    if (compressedFile.exists()) {
                        compressedFile.delete();
                    }
                }
            }

            @Override
            public void onCustomSuccess(Call<MerchantApplicationResponse> call, Response<MerchantApplicationResponse> response) {
                super.onCustomSuccess(call, response);
                hideProgress();
                // Media files are cleaned up only on success; after a failure they stay in place,
                // while the compressed copies are removed after every attempt.
                for(MediaFile mediaFile : mediaFiles){
                    if (mediaFile != null) {
                        mediaFile.cleanup();
                    }
                }
                for (String path : compressedPaths) {
                    File compressedFile = new File(path);
                    if (compressedFile.exists()) {
                        compressedFile.delete();
                    }
                }
                // Builds a new sheet on every success, which replaces the previous
                // bottomSheetDialog reference.
                setBottomSheetSuccessDialog();
                bottomSheetDialog.show();
            }
        });
    }

    private void setBottomSheetSuccessDialog() {
        // APP_THEME 1 selects the light sheet style; any other value gives the dark one.
        if (FlomApplication.getPreferences().getInt("APP_THEME") == 1){
            bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetLight);
        } else {
            bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDark);
        }
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_merchant_application_success);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setDismissWithAnimation(true);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int maxHeightForBottomSheet = displayMetrics.heightPixels;
        // The peek height equals the full screen height, so the collapsed sheet shows as much of
        // its content as the screen allows.
        bottomSheetDialog.getBehavior().setPeekHeight(maxHeightForBottomSheet);

        ((BottomControls)bottomSheetDialog.findViewById(R.id.bottom_controls)).setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onPrimaryBottomButton() {
                bottomSheetDialog.dismiss();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task gets the
                // intent and the activities above it, this one included, are finished instead of a
                // new Home being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    private void setupWindowAnimations() {
        Slide slide = new Slide();
        // The slide enter transition lasts 3000 ms.
        slide.setDuration(3000);
        this.getWindow().setEnterTransition(slide);
    }

    @Override
    public void hideProgress() {
        // A set flag skips exactly one hide call and is then reset, so the next call dismisses
        // normally.
        if (this.doNotHideProgressNow) {
            this.doNotHideProgressNow = false;
        } else {
            try {
                if (this.basicDialog != null && this.basicDialog.isShowing()) {
                    this.basicDialog.dismiss();
                }

                // Cleared even when the dialog was not showing, so the next showProgress always
                // builds a new dialog.
                this.basicDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void showProgress() {
        // Like hideProgress, a set flag suppresses one show call and is then cleared.
        if (this.doNotShowProgressNow) {
            this.doNotShowProgressNow = false;
        } else {
            try {
                // Dismisses a visible dialog first, so at most one progress dialog is tracked and
                // on screen at a time.
                if (this.basicDialog != null && this.basicDialog.isShowing()) {
                    this.basicDialog.dismiss();
                    this.basicDialog = null;
                }

                this.basicDialog = new ProgressDialog(this);
                this.basicDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_money_bank_account);
        setupWindowAnimations();

        Intent intent = getIntent();
        firstName = intent.getStringExtra("FIRST_NAME");
        lastName = intent.getStringExtra("LAST_NAME");
        dateOfBirth = intent.getLongExtra("DATE_OF_BIRTH",0L);
        streetName = intent.getStringExtra("STREET_NAME");
        streetNumber = intent.getStringExtra("STREET_NUMBER");
        city = intent.getStringExtra("CITY");
        zip = intent.getStringExtra("ZIP");
        taxIN = intent.getStringExtra("TAX_IN");
        // Replaces the empty list created at the field declaration.
        mediaFiles = intent.getParcelableArrayListExtra("MEDIA_FILES");

        bankCountryPicker = findViewById(R.id.country_picker);
        etBankAccountNumber = findViewById(R.id.et_bank_account_number);
        bankPicker = findViewById(R.id.bank_picker);
        etRoutingNumber = findViewById(R.id.et_rounting_number);
        etPaypalEmail = findViewById(R.id.et_paypal_email);
        etPaypalEmail.etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        bankCountryPicker.setContent(getString(R.string.bank_country),null,null);
        // Shows the bank placeholder; the country listener makes the same call when it resets the
        // choice.
        bankPicker.setContent(getString(R.string.bank_name),null,getString(R.string.select_bank));

        ((BottomControls)findViewById(R.id.bottom_controls)).setListener(new BottomControls.BottomControlsListenerAdapter() {

            @Override
            public void onBackBottomButton() {
                finish();
            }

            @Override
            public void onPrimaryBottomButton() {
                bankAccountNumber = etBankAccountNumber.getText();
                rountingNumber = etRoutingNumber.getText();
                paypalEmail = etPaypalEmail.getText();
                // Both missing fields are marked at once, and nothing is sent until both are
                // present; the routing number and PayPal email are not checked.
                if (selectedBank == null || bankAccountNumber.isEmpty()) {
                    if (bankAccountNumber.isEmpty()) {
                        etBankAccountNumber.setRequiredStyle();
                    }
                    if (selectedBank == null){
                        bankPicker.setRequiredStyle();
                    }
                } else {
                    // Progress is shown before the async copy starts; it is hidden either by the
                    // null-result branch or by the request callbacks.
                    showProgress();
                    compressImages();
                }
            }
        });

        // Choosing a country updates both the stored country and the picker label, and clears the
        // chosen bank.
        CountryPicker.Builder builder = new CountryPicker.Builder()
                .with(this)
                .listener(new OnCountryPickerListener() {
                    @Override
                    public void onSelectCountry(Country country) {
                        selectedCountry = country;
                        bankCountryPicker.setText(country.getName());
                        // The chosen bank belonged to the previous country, so it is cleared and
                        // the placeholder label returns.
                        selectedBank = null;
                        bankPicker.setContent(getString(R.string.bank_name),null,getString(R.string.select_bank));
                    }
                })
                .theme(2);
        builder.sortBy(1);

        builder.style(R.style.CountryPickerDialog);
        countryPicker = builder.build();

        bankCountryPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryPicker.showDialog(EarnMoneyBankAccountActivity.this);
            }
        });

        etBankAccountNumber.addTextWatcher(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int countBefore, int count) {
                // Typing into the account number removes the required-field highlight set by
                // validation.
                etBankAccountNumber.resetStyle();
            }
        });

        // The default country comes from the region of the signed-in user's phone number and is
        // looked up by its ISO code.
        String phoneNumber = UserSession.getInstance().getCurrentUser().phoneNumber;
        String regionCode = ContactsManager.getInstance().getRegionCode(phoneNumber);
        selectedCountry = countryPicker.getCountryByISO(regionCode);
        bankCountryPicker.setText(selectedCountry.getName());

        bankPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the bank picker clears its required-field highlight.
                bankPicker.setDefaultStyle();
                // The dialog gets the current country code and the current selection; the delegate
                // stores the chosen bank and shows its name.
                GetBankForCountryDialog.start(getActivity(), selectedCountry.getCode(), selectedBank, new GetBankForCountryDialog.GetBankForCountryDelegate() {
                    @Override
                    public void onBankSelected(BankItemModel bank) {
                        selectedBank = bank;
                        bankPicker.setText(selectedBank.name);
                    }
                });
            }
        });
    }
}
