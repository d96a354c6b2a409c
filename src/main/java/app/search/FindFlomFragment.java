/*
 * Lets the user look up another user either by phone number or by an 8-character merchant code,
 * and then start a payment to them. Text watchers validate input as it is typed and enable or
 * disable the right button of a QRCodeMainActivity host. The public submitSearch then clears old
 * results and calls the server. A successful lookup stores foundUser and fills userDataLayout with
 * the name, the phone and rows for bank accounts that have a merchant code. merchantMode selects
 * which input is visible and which endpoint searchUser uses.
 */
package app.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.BottomSheetHelper;
import app.util.AppUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.BankAccount;
import com.beldetix.flom.networking.models.UserDataModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.qrcode.screens.QRCodeMainActivity;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FindFlomFragment extends BaseFragment {

    private TextView pickerLabel;

    private TextView countryCodeLabel;
    private EditText phoneInput;

    /**
     * Null until a country is picked, and reset when switching to merchant mode; updatePhoneNumber
     * needs it to parse the number.
     */
    private Country selectedCountry;
    private PhoneNumberUtil phoneUtil;

    /**
     * Phone number in international digits with a leading plus, or empty when the current input is
     * not valid; searchUser sends it in phone mode.
     */
    private String formattedPhone;

    private TextView userNameView;
    private TextView userPhoneView;

    /**
     * Set by a successful search and cleared by clearResults; both payment actions read it.
     */
    private UserModel foundUser;
    private EditText merchantCodeInput;
    private LinearLayout userDataLayout;
    private ViewGroup noUsersView;

    /**
     * Views inflated for the current result, tracked so that clearResults removes only these and
     * leaves the layout's own children.
     */
    private final List<View> addedViews = new ArrayList<>();

    /**
     * false means phone search and true means merchant-code search; only switchInputMode changes
     * it.
     */
    private boolean merchantMode = false;


    /**
     * mode 0 is phone and 1 is merchant code. Asking for the current mode returns early, and any
     * other value flips the mode. Switching clears the input being hidden and the current result,
     * and disables the host's right button because the new input is still empty.
     */
    private void switchInputMode(int mode) {

        if (mode == 0 && !merchantMode) {
            return;
        }
        if (mode == 1 && merchantMode) {
            return;
        }
        //Reverse state
        merchantMode = !merchantMode;
        pickerLabel.setText(getString(merchantMode ? R.string.terminal_code_ : R.string.phone_number));

        if (merchantMode) {
            ((View) merchantCodeInput.getParent()).setVisibility(View.VISIBLE);
            ((View) phoneInput.getParent()).setVisibility(View.GONE);
            // Clearing the phone text fires its watcher, which resets formattedPhone; the country
            // and the dial-code label are reset by hand.
            phoneInput.setText("");
            selectedCountry = null;
            countryCodeLabel.setText("+");
            clearResults();
        } else {
            ((View) merchantCodeInput.getParent()).setVisibility(View.GONE);
            ((View) phoneInput.getParent()).setVisibility(View.VISIBLE);
            merchantCodeInput.setText("");
            clearResults();
        }

        if (getActivity() != null && getActivity() instanceof QRCodeMainActivity) {
            ((QRCodeMainActivity) getActivity()).disableRightButton();
        }
    }

    /**
     * Both branches handle the reply the same way. A match needs a body, data, a user and code 1;
     * it stores foundUser and shows it. Any other reply, or a failure, shows the empty view. The
     * progress indicator is hidden on every path.
     */
    private void searchUser() {
        showProgress();
        if (merchantMode) {
            // The merchant code is sent as typed; submitSearch does not check its length.
            RetrofitServices.getRetrofitV1Service().getUserByMerchantCodeV2(merchantCodeInput.getText().toString(), RequestHeaders.getHeaders(requireActivity()))
                    .enqueue(new BaseResponseCallback<UserDataModel>(getActivity(), true, false) {
                        @Override
                        public void onCustomFailed(Call<UserDataModel> call, Response<UserDataModel> response) {
                            super.onCustomFailed(call, response);
                            noUsersView.setVisibility(View.VISIBLE);
                            FindFlomFragment.this.hideProgress();
                        }

                        @Override
                        public void onCustomSuccess(Call<UserDataModel> call, Response<UserDataModel> response) {
                            super.onCustomSuccess(call, response);
                            if (response.body() != null
                                    && response.body().data != null
                                    && response.body().data.user != null
                                    && response.body().code == 1) {
                                //OK
                                foundUser = response.body().data.user;
                                showUserResult();
                            } else {
                                noUsersView.setVisibility(View.VISIBLE);
                            }
                            FindFlomFragment.this.hideProgress();
                        }
                    });
        } else {
            // formattedPhone is non-empty here, because submitSearch calls this in phone mode only
            // when it is.
            RetrofitServices.getRetrofitV1Service().getUserByPhone(formattedPhone, RequestHeaders.getHeaders(requireActivity()))
                    .enqueue(new BaseResponseCallback<UserDataModel>(getActivity(), true, false) {
                        @Override
                        public void onCustomFailed(Call<UserDataModel> call, Response<UserDataModel> response) {
                            super.onCustomFailed(call, response);
                            noUsersView.setVisibility(View.VISIBLE);
                            FindFlomFragment.this.hideProgress();
                        }

                        @Override
                        public void onCustomSuccess(Call<UserDataModel> call, Response<UserDataModel> response) {
                            super.onCustomSuccess(call, response);
                            if (response.body() != null
                                    && response.body().data != null
                                    && response.body().data.user != null
                                    && response.body().code == 1) {
                                //OK
                                foundUser = response.body().data.user;
                                showUserResult();
                            } else {
                                noUsersView.setVisibility(View.VISIBLE);
                            }
                            FindFlomFragment.this.hideProgress();
                        }
                    });
        }
    }

    /**
     * Tapping the result row starts a payment to foundUser through PaymentActivity; unlike the
     * per-account buttons, it does not go through the host activity.
     */
    private void openPayment(View v) {
        PaymentActivity.startUserContactRoom(requireActivity(), foundUser, null, null);
    }

    /**
     * Takes no arguments; all state starts empty and is built in onCreateView.
     */
    public static FindFlomFragment newInstance() {
        FindFlomFragment fragment = new FindFlomFragment();
        return fragment;
    }

    /**
     * Handler for a row's use button. It opens payment for foundUser through the host when the
     * host is a QRCodeMainActivity, and does nothing otherwise.
     */
    private void selectBankAccount(BankAccount bankAccount) {
        if (getActivity() != null && getActivity() instanceof QRCodeMainActivity) {
            ((QRCodeMainActivity) getActivity()).openPayment(foundUser);
        }
    }

    /**
     * Offers the two modes in a bottom sheet and preselects the current one. The chosen key is
     * compared with the first label, so the two labels must differ for the merchant choice to map
     * to 1.
     */
    private void showTypePicker() {

        final List<String> options = new ArrayList<>();
        options.add(getString(R.string.phone_number));
        options.add(getString(R.string.terminal_code_));

        com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = BottomSheetHelper.createOptionsSheet(getString(R.string.select), null, options, requireActivity(), new BottomSheetHelper.BottomSheetListener() {
            @Override
            public void onOptionSelected(String key) {
                switchInputMode(key.equals(options.get(0)) ? 0 : 1);
            }
        });
        BottomSheetHelper.setSelectedOption(merchantMode ? 1 : 0, bottomSheetDialog);
    }

    /**
     * Resets the result area to empty before a new search or a mode switch; removing only the
     * tracked views keeps userDataLayout's own children.
     */
    private void clearResults() {
        foundUser = null;
        userPhoneView.setText("");
        userNameView.setText("");
        userDataLayout.setOnClickListener(null);
        noUsersView.setVisibility(View.GONE);
        for (View v : addedViews) {
            userDataLayout.removeView(v);
        }
        addedViews.clear();
    }

    /**
     * Fills the result area for foundUser. In phone mode, every bank account with a merchant code
     * gets a row. In merchant mode, only the first such account gets a row, followed by a
     * show-more row; tapping that row removes it and adds rows for the remaining accounts. For
     * example, accounts with codes A, empty, B and C give rows A, B and C in phone mode. In
     * merchant mode they give A plus show-more, which expands to A, B and C.
     */
    private void showUserResult() {
        AppUtils.hideKeyboard(phoneInput, getActivity());
        AppUtils.hideKeyboard(merchantCodeInput, getActivity());

        userNameView.setText(foundUser.name);
        userPhoneView.setText(foundUser.phoneNumber);
        userDataLayout.setOnClickListener(view -> openPayment(view));

        for (BankAccount bankAccount : foundUser.bankAccounts) {
            // Accounts without a merchant code never get a row.
            if (TextUtils.isEmpty(bankAccount.merchantCode)) continue;
            final View v = LayoutInflater.from(getActivity()).inflate(R.layout.include_find_flom_merchant_item, userDataLayout, false);
            ((TextView) v.findViewById(R.id.merchant_code_label)).setText(bankAccount.merchantCode);
           ((TextView) v.findViewById(R.id.merchant_business_name_label)).setText(bankAccount.businessName);

            v.findViewById(R.id.use_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBankAccount(bankAccount);
                }
            });
            userDataLayout.addView(v);
            addedViews.add(v);
            // In phone mode, move on to the next account; in merchant mode, fall through to add
            // the show-more row and stop after this first row.
            if (!merchantMode) continue;
            {
                final View showMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.include_show_more_item, userDataLayout, false);
                userDataLayout.addView(showMoreView);
                addedViews.add(showMoreView);
                showMoreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userDataLayout.removeView(showMoreView);
                        addedViews.remove(showMoreView);
                        // first skips the first account with a code, which already has a row, so
                        // the expanded rows start from the second such account.
                        boolean first = true;
                        for (BankAccount bankAccount : foundUser.bankAccounts) {
                            if (TextUtils.isEmpty(bankAccount.merchantCode)) continue;
                            if (first) {
                                first = false;
                                continue;
                            }
                            // Expanded rows set only the merchant code label, not the business
                            // name.
                            final View v = LayoutInflater.from(getActivity()).inflate(R.layout.include_find_flom_merchant_item, userDataLayout, false);
                            ((TextView) v.findViewById(R.id.merchant_code_label)).setText(bankAccount.merchantCode);

                            v.findViewById(R.id.use_button).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectBankAccount(bankAccount);
                                }
                            });
                            userDataLayout.addView(v);
                            addedViews.add(v);
                        }
                    }
                });

            }
            // Reached only in merchant mode, after the first account that has a code.
            break;
        }
    }

    /**
     * Picking a country updates the dial-code label and rechecks the typed number, so a valid
     * number becomes searchable without editing it again.
     */
    private void showCountryPicker() {
        new CountryPicker.Builder().with(requireContext()).listener(new OnCountryPickerListener() {
            @Override
            public void onSelectCountry(Country country) {
                selectedCountry = country;
                countryCodeLabel.setText(country.getDialCode());
                updatePhoneNumber();
            }
        }).theme(1).build().showDialog((AppCompatActivity) requireActivity());
    }

    /**
     * Runs after every phone edit and every country pick. It first disables the host button and
     * clears formattedPhone, so any early return leaves the search disabled. The number becomes
     * searchable only when a country is chosen, the raw text and the parsed national number each
     * have 8 to 12 characters, and parsing with the country's code succeeds. Then the
     * international form, stripped of spaces, dashes and brackets, is stored and the button is
     * enabled.
     */
    private void updatePhoneNumber() {
        if (getActivity() != null && getActivity() instanceof QRCodeMainActivity) {
            ((QRCodeMainActivity) getActivity()).disableRightButton();
        }

        formattedPhone = "";
        if (selectedCountry == null) return;
        String input = phoneInput.getText().toString();
        // The length check runs on the raw text, including any plus sign, spaces or dashes the
        // user typed, so "+1 234 567" counts as 10 characters.
        if (input.length() <= 7 || input.length() > 12) return;
        if (phoneUtil == null) phoneUtil = PhoneNumberUtil.getInstance();
        try {
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumberAfter = phoneUtil.parse(input, selectedCountry.getCode());
            if (phoneNumberAfter != null) {
                String phone = String.valueOf(phoneNumberAfter.getNationalNumber());
                // The national number must also have 8 to 12 digits.
                if (phone.length() <= 7 || phone.length() > 12) return;
                String n = phoneUtil.format(phoneNumberAfter, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                if (n.length() < 1) return;
                // For example, "+12 345-678 (9)" becomes "+123456789".
                n = n.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                formattedPhone = n;

                if (getActivity() != null && getActivity() instanceof QRCodeMainActivity) {
                    ((QRCodeMainActivity) getActivity()).enableRightButton();
                }
            }
        } catch (NumberParseException e) {
            // A parse failure leaves formattedPhone empty and the button disabled.
            e.printStackTrace();
        }

    }

    /**
     * Searches only when there is something to send: a valid formattedPhone in phone mode, or any
     * code in merchant mode, even an empty one. Old results are cleared first so they never mix
     * with the new ones.
     */
    public void submitSearch() {
        if (!TextUtils.isEmpty(formattedPhone) || merchantMode) {
            clearResults();
            searchUser();
        }
    }

    /**
     * Binds the views and wires the mode picker, the country picker and the two input watchers;
     * the result area stays empty until a search.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_find_flom, container, false);
        pickerLabel = root.findViewById(R.id.picker_label);
        pickerLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypePicker();
            }
        });
        countryCodeLabel = root.findViewById(R.id.country_code_label);
        countryCodeLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryPicker();
            }
        });

        phoneInput = root.findViewById(R.id.phone_number_et);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Revalidates on every edit so that the button state and formattedPhone always
                // match the current text.
                updatePhoneNumber();
            }
        });

        merchantCodeInput = root.findViewById(R.id.merchant_code_et);
        merchantCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A merchant code counts as complete at exactly 8 characters; any other length
                // disables the host's right button.
                if (merchantCodeInput.getText().toString().length() == 8) {
                    if (getActivity() != null && getActivity() instanceof QRCodeMainActivity) {
                        ((QRCodeMainActivity) getActivity()).enableRightButton();
                    }
                } else {
                    if (getActivity() != null && getActivity() instanceof QRCodeMainActivity) {
                        ((QRCodeMainActivity) getActivity()).disableRightButton();
                    }
                }
            }
        });

        userNameView = root.findViewById(R.id.user_name_tv);
        userPhoneView = root.findViewById(R.id.user_phone_number);
        noUsersView = root.findViewById(R.id.no_users_view);

        userDataLayout = root.findViewById(R.id.ll_user_data);


        return root;
    }
}
