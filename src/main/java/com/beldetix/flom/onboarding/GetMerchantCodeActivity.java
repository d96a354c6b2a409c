/*
 * Lets the user pick one of their bank accounts and a date of birth, then requests a merchant code
 * from the server and shows it. Accounts come from the launching Intent or from stored
 * preferences, and an extra last entry leads to EarnMoneyIntroActivity instead of a request. The
 * primary bottom button shows the date sheet built by setUpBottomSheet; its save button calls
 * getMerchantCode. On success, that request stores the code, builds the success sheet with
 * setBottomSheetSuccessDialog and shows it. Both sheets share the bottomSheetDialog field, so each
 * builder replaces the earlier sheet before show is called.
 */
package com.beldetix.flom.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.BankAccount;
import com.beldetix.flom.networking.models.MerchantCodeResponse;
import com.beldetix.flom.onboarding.adapters.BankRecyclerViewGetMerchantAdapter;
import com.beldetix.flom.views.BottomControls;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.util.DebugLog;

import retrofit2.Call;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GetMerchantCodeActivity extends BaseActivity {

    /**
     * Renders bankAccounts; its click listener in onCreate updates selectedBankAccount and the
     * primary button label.
     */
    BankRecyclerViewGetMerchantAdapter bankRecyclerViewGetMerchantAdapter;
    /**
     * Holds whichever sheet was built last, first the date sheet and later the success sheet, so
     * show must only follow a builder call.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * Set to the first list entry in onCreate and replaced on each row click; its toString() form
     * is what the request sends.
     */
    BankAccount selectedBankAccount;
    /**
     * Ends with the appended "Add new" entry, and every last-index comparison in this class
     * depends on that entry staying last.
     */
    List<BankAccount> bankAccounts;

    RecyclerView rvBankAccounts;

    /**
     * Sends the stored formatted phone number, the birth date as epoch milliseconds in decimal
     * text, the account string and the shared request headers. Progress is shown before enqueue
     * and hidden in both the success and failure callbacks.
     */
    private void getMerchantCode(long dob){

        showProgress();


        String phoneNumberFormatted = FlomApplication.getPreferences().getString("PHONE_NUMBER_FORMATTED");

        Call<MerchantCodeResponse> call = RetrofitServices.getRetrofitV1Service().
                getMerchantCode(phoneNumberFormatted, String.valueOf(dob),
                        selectedBankAccount.toString(), RequestHeaders.getHeaders(getApplicationContext()));

        call.enqueue(new BaseResponseCallback<MerchantCodeResponse>(this, false, true) {

            @Override
            public void onCustomSuccess(Call<MerchantCodeResponse> call, Response<MerchantCodeResponse> response) {
                super.onCustomSuccess(call, response);
                DebugLog.logDebug("merchant code: " + response.body().data.merchantCode);
                // The code and a USER_ROLE of 2 are persisted before any sheet appears, so they
                // stay stored even if the user then closes the sheet without pressing done.
                FlomApplication.getPreferences().setString("MERCHANT_CODE", response.body().data.merchantCode);
                FlomApplication.getPreferences().putInt ( "USER_ROLE", 2 );

                // Must run before show, because until then the field still points at the dismissed
                // date sheet.
                setBottomSheetSuccessDialog(response.body().data.merchantCode);

                bottomSheetDialog.show();

                hideProgress();
            }

            @Override
            public void onCustomFailed(Call<MerchantCodeResponse> call, Response<MerchantCodeResponse> response) {
                super.onCustomFailed ( call, response );

                hideProgress();
            }
        });
    }

    /**
     * Builds but does not show the success sheet, with the light style when APP_THEME is 1 and the
     * dark style for any other value.
     */
    private void setBottomSheetSuccessDialog (String merchantCode) {
        int theme = FlomApplication.getPreferences().getInt("APP_THEME");

        if (theme ==    1){
            bottomSheetDialog = new BottomSheetDialog(GetMerchantCodeActivity.this, R.style.BottomSheetLight);
        }
        else {
            bottomSheetDialog = new BottomSheetDialog(GetMerchantCodeActivity.this, R.style.BottomSheetDark);
        }
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_get_merchant_success);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setDismissWithAnimation(true);
        // A peek height equal to the screen height makes the collapsed sheet show its full
        // content.
        int height = getResources().getDisplayMetrics().heightPixels;
        bottomSheetDialog.getBehavior().setPeekHeight(height);

        TextView tvMerchantCode = bottomSheetDialog.findViewById(R.id.tv_merchant_code);

        tvMerchantCode.setText(String.format(getString(R.string.congrats_get_merchant_code), merchantCode));

        bottomSheetDialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        // Done closes the sheet and finishes this activity, while back only closes the sheet.
        bottomSheetDialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Builds the date-of-birth sheet but leaves showing it to the caller. It runs on every primary
     * press, so each press gets a new sheet and a new calendar.
     */
    private void setUpBottomSheet() {

        int theme = FlomApplication.getPreferences().getInt("APP_THEME");

        // Begins at the current time, so saving without tapping a day sends now as the birth date.
        // Later picks change only the year, month and day, keeping this time of day.
        final Calendar myCalendar = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        if (theme ==    1){
            bottomSheetDialog = new BottomSheetDialog(GetMerchantCodeActivity.this, R.style.BottomSheetLight);
        }
        else {
            bottomSheetDialog = new BottomSheetDialog(GetMerchantCodeActivity.this, R.style.BottomSheetDark);
        }
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_add_dob);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setDismissWithAnimation(true);
        int height = getResources().getDisplayMetrics().heightPixels;
        bottomSheetDialog.getBehavior().setPeekHeight(height);

        bottomSheetDialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        CalendarView calendarView = bottomSheetDialog.findViewById(R.id.calendar);

        // Sets only the date the picker displays and leaves myCalendar untouched, so what is shown
        // and what is sent differ until a day is tapped.
        calendarView.setDate(342807018L);


        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                // CalendarView months are zero-based like Calendar.MONTH, so no offset is needed;
                // March arrives as 2.
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                TextView tvDob = bottomSheetDialog.findViewById(R.id.tv_dob);
                // Shows the pick as two-digit month, two-digit day and four-digit year.
                tvDob.setText(sdf.format(myCalendar.getTime()) );
            }
        });

        bottomSheetDialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date sheet is closed first; getMerchantCode replaces the field only when the
                // request succeeds.
                bottomSheetDialog.dismiss();
                getMerchantCode(myCalendar.getTime().getTime());
            }
        });
    }

    private void setupWindowAnimations() {
        Transition slide = new Slide();
        // The slide runs for 3000 ms, and only because onCreate requests content transitions.
        slide.setDuration(3000);
        getWindow().setEnterTransition(slide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must be requested before setContentView, because Android rejects requestFeature once
        // content is added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_merchant_code);
        setupWindowAnimations();

        // A list passed by the caller wins; otherwise the stored accounts are used.
        if (getIntent() != null && getIntent().hasExtra("BANK_ACCOUNTS")) {
            bankAccounts = (List<BankAccount>) getIntent().getExtras().getSerializable("BANK_ACCOUNTS");
        }
        else {
            bankAccounts = FlomApplication.getPreferences().getBankAccounts();
        }
        // The last entry lets the user add a new bank account
        bankAccounts.add(new BankAccount("Add new","AddNew", ""));
        // If the list was empty before the append, this default is the add-new entry itself.
        selectedBankAccount = bankAccounts.get(0);

        final BottomControls bottomControls = findViewById(R.id.bottom_controls);
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                finish();
            }

            @Override
            public void onPrimaryBottomButton() {
                // Three paths: a message dialog when nothing is selected, the add-account screen
                // for the last entry, and otherwise the date sheet.
                if (selectedBankAccount == null)
                    DialogHelper.showMessageDialogWithButton(
                            getActivity(),
                            R.string.there_was_an_issue,
                            R.string.please_select_bank_account,
                            R.string.OK,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                else if (selectedBankAccount.equals(bankAccounts.get(bankAccounts.size() - 1))){
                    // The selection equals the last entry, the add-new one, so the user goes to
                    // add an account and no code is requested.
                    Intent intent = new Intent(GetMerchantCodeActivity.this, EarnMoneyIntroActivity.class);
                    startActivity(intent);
                }
                else {
                    setUpBottomSheet();
                    bottomSheetDialog.show();
                }

            }

            @Override
            public void onSecondaryBottomButton() {
                finish();
            }
        });

        rvBankAccounts = findViewById(R.id.rv_bank_accounts);
        rvBankAccounts.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        if (bankAccounts != null){
            bankRecyclerViewGetMerchantAdapter = new BankRecyclerViewGetMerchantAdapter(bankAccounts, this);
            rvBankAccounts.setAdapter(bankRecyclerViewGetMerchantAdapter);
            bankRecyclerViewGetMerchantAdapter.setListener(new BankRecyclerViewGetMerchantAdapter.OnItemClickedListener() {
                @Override
                public void onItemClicked(BankAccount bankAccount) {
                    selectedBankAccount = bankAccount;
                    // The label tracks the selection: continue for the add-new entry and get-code
                    // for a real account.
                    if (selectedBankAccount.equals(bankAccounts.get(bankAccounts.size() - 1))){
                        bottomControls.setPrimaryButtonText(getString(R.string.continue_string));
                    }
                    else {
                        bottomControls.setPrimaryButtonText(getString(R.string.get_code));
                    }
                }

                @Override
                public void onItemLongClicked(BankAccount bankAccount) {

                }
            });
        }


    }
}
