/*
 * Shows the user's receiving QR code, choosing between merchant codes from the saved bank accounts
 * and the user's lightning address. onCreateView first shows the first account that has a merchant
 * code and falls back to the lightning address; a true "fromSats" argument then switches the
 * display to the lightning code. The label holds one of three things: a bare code,
 * "code,businessName" or the address. showCode and showCodePicker both parse and compare that same
 * text. Bitmaps arrive through QrCodeGenerator callbacks, and each callback hides the progress
 * view once the image is set.
 */
package com.beldetix.flom.qrcode.screens;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.session.UserSession;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.BankAccount;

import java.util.ArrayList;
import java.util.List;

import app.util.QrCodeGenerator;

import app.chat.BottomSheetHelper;

public class MyQrCodeFragment extends BaseFragment {

    /**
     * Tapping this label or merchantCodeLabel opens the picker only when onCreateView finds at
     * least two choices.
     */
    TextView tapLabel;

    /**
     * Holds the displayed choice in exactly the form listed in the picker, so showCodePicker can
     * preselect it by string equality.
     */
    TextView merchantCodeLabel;
    private  ImageView qrImageView;
    private ProgressBar loadingView;
    /**
     * Starting edge length in pixels, used until onCreateView replaces it with 80% of the screen
     * width.
     */
    private double qrSize = 250;

    /**
     * Handles a picker choice. The lightning address maps to the sats QR, built from the encoded
     * lightning URL. Any other value is a merchant code, and its ",businessName" suffix is dropped
     * before encoding.
     */
    private void showCode(String code) {
        // Clears the previous bitmap so the old code isn't shown while the new one is generated.
        qrImageView.setImageDrawable(null);

        merchantCodeLabel.setText(code);
        String satsAddress = UserSession.getInstance().getCurrentUser().lightningAddress;

        if (code.equals(satsAddress)) {
            tapLabel.setText(getString(R.string.this_is_sats_qr_tap_to_see_other_codes));
            String encodedQrCodeUrl = UserSession.getInstance().getCurrentUser().lightningUrlEncoded;
            showSatsQr(encodedQrCodeUrl);
            return;
        }

        tapLabel.setText(getString(R.string.tap_to_see_other_codes));

        // For "12345,Shop" the split gives two parts and only "12345" is encoded. A value ending
        // in a lone comma splits to one part, because Java drops trailing empty strings, so that
        // value is kept unchanged.
        if (code.contains(",")) {
            String[] parts = code.split(",");
            if (parts.length > 1) {
                code = parts[0];
            }
        }
        showFlomQr(code);
    }

    private void showSatsQr(String code) {
        loadingView.setVisibility(View.VISIBLE);
        QrCodeGenerator.generateQrCode(code, (int) qrSize, new QrCodeGenerator.QrCodeCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                qrImageView.setImageBitmap(bitmap);
                loadingView.setVisibility(View.GONE);
            }
        }, R.drawable.ic_qr_logo_sats_large);

    }

    private void showFlomQr(String code) {
        loadingView.setVisibility(View.VISIBLE);
        // The payload is the merchant code and this device's id on two lines, e.g. "12345", a
        // newline, then the id.
        QrCodeGenerator.generateQrCode(code + "\n" + UserSession.getOrCreateDeviceId(), (int) qrSize, new QrCodeGenerator.QrCodeCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                qrImageView.setImageBitmap(bitmap);
                loadingView.setVisibility(View.GONE);
            }
        }, R.drawable.ic_qr_logo_flom_large);
    }

    public static MyQrCodeFragment newInstance() {return new MyQrCodeFragment();
    }
    /**
     * The flag is stored under "fromSats", the key onCreateView reads to open on the lightning
     * code.
     */
    public static MyQrCodeFragment newSatsInstance(boolean fromSats) {
        MyQrCodeFragment fragment = new MyQrCodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromSats", fromSats);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the lightning code regardless of which code onCreateView chose first.
     */
    private void showSatsAddress() {
        tapLabel.setText(getString(R.string.this_is_sats_qr_tap_to_see_other_codes));
        String satsAddress = UserSession.getInstance().getCurrentUser().lightningAddress;
        merchantCodeLabel.setText(satsAddress);
        String encodedQrCodeUrl = UserSession.getInstance().getCurrentUser().lightningUrlEncoded;
        showSatsQr(encodedQrCodeUrl);

    }


    /**
     * Lists merchant codes in account order, with ",businessName" appended when set, and the
     * lightning address last. These strings match the ones showCode and the label use.
     */
    private void showCodePicker() {
        List<String> codes = new ArrayList<>();

        List<BankAccount> accounts = FlomApplication.getPreferences().getBankAccounts();
        for (BankAccount account : accounts) {
            if (!TextUtils.isEmpty(account.merchantCode)) {
                if (TextUtils.isEmpty(account.businessName))
                    codes.add(account.merchantCode);
                else //Add merchant business name to keep track
                    codes.add(account.merchantCode + "," + account.businessName);
            }
        }
        String satsAddress = UserSession.getInstance().getCurrentUser().lightningAddress;
        if (!TextUtils.isEmpty(satsAddress))
            codes.add(satsAddress);

        // Falls back to the first entry when the label text matches no listed value.
        String currentCode = merchantCodeLabel.getText().toString();
        int defaultSelection;
        if (codes.contains(currentCode)) defaultSelection = codes.indexOf(currentCode);
        else defaultSelection = 0;
        BottomSheetHelper.show(defaultSelection, BottomSheetHelper.createSheet(getString(R.string.my_codes), null, codes, requireActivity(), new BottomSheetHelper.BottomSheetListener() {
            @Override
            public void onSelected(String value) {
                showCode(value);
            }
        })
        );
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_qr_code, container, false);
        tapLabel = rootView.findViewById(R.id.merchant_code_tap_label);
        // Makes the QR 80% of the screen width, e.g. 864 px on a 1080 px wide screen; the int
        // casts below drop any fraction.
        qrSize = getActivity().getResources().getDisplayMetrics().widthPixels * .8;

        boolean showCodePicker = false;

        List<BankAccount> accounts = FlomApplication.getPreferences().getBankAccounts();
        int codesCount = 0;
        for (BankAccount account : accounts) {
            if (!TextUtils.isEmpty(account.merchantCode)) codesCount++;
        }

        // A picker is only offered with two or more choices: several merchant codes, or one code
        // plus a lightning address. With no codes, the address alone gets no picker.
        if(codesCount > 1)showCodePicker = true;

        String satsAddress = UserSession.getInstance().getCurrentUser().lightningAddress;
        if (!TextUtils.isEmpty(satsAddress) && codesCount == 1) showCodePicker = true;

        merchantCodeLabel = rootView.findViewById(R.id.merchant_code_label);
        if (showCodePicker) {
            merchantCodeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCodePicker();
                }
            });
            tapLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCodePicker();
                }
            });

            tapLabel.setVisibility(View.VISIBLE);
        } else {
            // Removes the label's compound drawables when there is nothing to pick.
            merchantCodeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // These views must be bound before showFlomQr or showSatsQr below, because both use them.
        loadingView = rootView.findViewById(R.id.loading_view);
        qrImageView = rootView.findViewById(R.id.qr_image_view);
        qrImageView.getLayoutParams().width = (int) qrSize;
        qrImageView.getLayoutParams().height = (int) qrSize;

        // The first account with a non-empty merchant code is shown initially. Its label includes
        // the business name so the picker can match it.
        BankAccount firstCoded = null;
        for (BankAccount account : accounts) {
            if (!TextUtils.isEmpty(account.merchantCode)) {
                firstCoded = account;
                break;
            }
        }
        if (firstCoded != null)
        {
            String code = firstCoded.merchantCode;
            String merchantName = firstCoded.businessName;
            if (!TextUtils.isEmpty(merchantName)) merchantCodeLabel.setText(code + "," + merchantName);
            else merchantCodeLabel.setText(code);
            showFlomQr(code);
        } else {
            merchantCodeLabel.setText(satsAddress);
            showSatsQr(UserSession.getInstance().getCurrentUser().lightningUrlEncoded);
        }

        // Runs after the default display, so a true "fromSats" replaces it with the lightning
        // code.
        if (isAdded() && getArguments() != null) {
            boolean fromSats = getArguments().getBoolean("fromSats", false);
            if (fromSats) {
                showSatsAddress();
            }
        }

        return rootView;    }
}
