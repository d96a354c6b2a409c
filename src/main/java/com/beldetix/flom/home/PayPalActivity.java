/*
 * Takes a PayPal one-time payment through Braintree and reports it to the app's server. onCreate
 * fetches a client token, builds the BraintreeFragment once the token arrives, and reads the
 * payment details from the launching intent. The continue button does nothing until that fragment
 * exists. A click starts the PayPal flow, and Braintree then calls back into this activity through
 * the three listener interfaces it implements. A nonce leads to a server call, while cancel and
 * error only clear the progress indicator. The server call goes to one of two endpoints depending
 * on isForMultiPayment, and success ends with either a bless dialog or a top-up dialog that closes
 * the screen.
 */
package com.beldetix.flom.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.NetworkDataModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.SuperBlessPacket;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.MultiPaymentPaypalPostModel;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import app.chat.DialogHelper;
import app.chat.SuperBlessDialog;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

public class PayPalActivity extends BaseActivity
        implements PaymentMethodNonceCreatedListener, BraintreeCancelListener, BraintreeErrorListener {
    /**
     * Filled by the token response and used only to build braintreeFragment.
     */
    private String clientToken;
    private Button continueButton;
    private Button cancelButton;
    /**
     * Stays null until the client token response has been handled without an
     * InvalidArgumentException; the continue handler checks it before every payment request.
     */
    private BraintreeFragment braintreeFragment;
    private String phoneNumber;
    private String message, amount, sku, dataProductName, videoId, nonce, merchantCode;
    private ArrayList<String> bankCodes;
    /**
     * Set in onCreate when a non-empty videoId came in; after a successful payment it picks the
     * SuperBlessDialog over the top-up dialog.
     */
    private boolean hasVideo;
    private SuperBlessPacket blessPacket;
    private UserModel targetUser;
    private ArrayList<NetworkDataModel> dataProducts;
    private String type;
    private boolean isForMultiPayment;
    private String roomId;
    /**
     * Read only on the multi-payment path, where each entry contributes just its phoneNumber.
     */
    private ArrayList<UserModel> receiversPhoneNumbers;
    private String errorMessage;


    /**
     * Starts the PayPal one-time payment for the amount string from the intent, in US dollars with
     * an authorize intent. The result does not come back here: Braintree reports it through
     * onPaymentMethodNonceCreated, onCancel or onError. Needs braintreeFragment to be non-null,
     * which the continue handler ensures.
     */
    public void requestPayPalPayment() {
        PayPalRequest payPalRequest = new PayPalRequest(amount)
                .currencyCode("USD")
                .intent("authorize");

        PayPal.requestOneTimePayment(braintreeFragment, payPalRequest);
    }

    @Override
    public void onCancel(int requestCode) {
        // Called when the user leaves the PayPal flow without paying; only the progress shown by
        // the continue click is cleared, so the user can try again.
        hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        supportPostponeEnterTransition();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This progress covers the token request and is hidden by whichever of its two callbacks
        // runs.
        showProgress();

        //get client token
        Call<String> call = RetrofitServices.getRetrofitV1Service().getClientToken(RequestHeaders.getHeaders(getActivity()));
        call.enqueue(new BaseResponseCallback<String>(getActivity(), false, false) {

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                super.onFailure(call, t);
                PayPalActivity.this.hideProgress();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                super.onResponse(call, response);
                clientToken = response.body();
                PayPalActivity.this.hideProgress();

                // A token Braintree rejects ends in the catch with a toast, leaving
                // braintreeFragment null so the continue button stays inert.
                try {
                    braintreeFragment = BraintreeFragment.newInstance(PayPalActivity.this, clientToken);
                } catch (InvalidArgumentException e) {
                    Toast.makeText(PayPalActivity.this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        continueButton = findViewById(R.id.continue_button);
        cancelButton = findViewById(R.id.cancel_button);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks while the token request is still pending or has failed.
                if (braintreeFragment == null) {
                    return;
                }
                requestPayPalPayment();

                showProgress();
                // The flag recording PayPal use is stored at click time, before the payment
                // outcome is known.
                FlomApplication.getPreferences().setBoolean("usedPaypal", true);


            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // The launching intent must carry extras, since getExtras() is dereferenced directly. They
        // are read after the token request is queued, but Retrofit delivers its callbacks on the
        // main thread after onCreate returns and clicks cannot arrive earlier, so these fields are
        // set before any callback uses them.
        phoneNumber = getIntent().getExtras().getString("phoneNumber");
        message = getIntent().getExtras().getString("MESSAGE");
        amount = getIntent().getExtras().getString("amount");
        sku = getIntent().getExtras().getString("sku");
        type = getIntent().getExtras().getString("type");
        dataProductName = getIntent().getExtras().getString("dataProductName");
        bankCodes = getIntent().getStringArrayListExtra("bankCodes");
        isForMultiPayment = getIntent().getBooleanExtra("isForMultiPayment", false);
        dataProductName = getIntent().getExtras().getString("dataProductName");
        targetUser = getIntent()
                .getParcelableExtra("TARGET_USER");
        roomId = getIntent().getExtras().getString("roomID");
        receiversPhoneNumbers = (ArrayList<UserModel>) getIntent().getSerializableExtra("receiversPhoneNumbersList");
        dataProducts = (ArrayList<NetworkDataModel>) getIntent().getSerializableExtra("dataProducts");
        videoId = getIntent().getExtras().getString("videoId");
        blessPacket = getIntent().getExtras()
                .getParcelable("blessPacket");
        // hasVideo keeps its default false when videoId is null or empty.
        if (!TextUtils.isEmpty(videoId)) {
            hasVideo = true;
        }
        merchantCode = getIntent().getExtras().getString("merchantCode");

    }


    /**
     * An expirationMonth error under "creditCard" produces a toast with its message. Every other
     * error shows a toast with the error's own message. The progress is hidden in all cases.
     */
    @Override
    public void onError(Exception error) {
        // Records whether the expiration-month toast went out, so the generic toast is skipped
        // then; the generic one falls back to error.toString() when getMessage() is null.
        boolean shown = false;

        if (error instanceof ErrorWithResponse) {
            ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
            // Only ErrorWithResponse carries field-level errors; with no creditCard entry,
            // cardErrors is null and the generic toast is used.
            BraintreeError cardErrors = errorWithResponse.errorFor("creditCard");

            if (cardErrors != null) {
                // There is an issue with the credit card.
                BraintreeError expirationMonthError = cardErrors.errorFor("expirationMonth");
                if (expirationMonthError != null) {
                    // There is an issue with the expiration month.
                    errorMessage = expirationMonthError.getMessage();

                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    shown = true;

                }
            }
        }
        if (!shown) {
            Toast.makeText(getActivity(), error.getMessage() != null ? error.getMessage() : error.toString(),
                    Toast.LENGTH_SHORT).show();
        }
        hideProgress();

    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // Braintree has turned the PayPal approval into this nonce, and the nonce is what the
        // server receives in both request shapes.
        nonce = paymentMethodNonce.getNonce();
        // An empty message becomes null, so the multi-payment model gets null rather than an empty
        // string and the description below gets no separator.
        if (message != null && message.isEmpty()) {
            message = null;
        }
        // The single-payment description is merchantCode, then " | " and the message when one
        // exists: merchantCode M1 with message hi gives "M1 | hi", and with no message just "M1".
        StringBuilder builder = new StringBuilder();
        builder.append(merchantCode);

        if (message != null && message.length() > 0) {
            builder.append(" | ").append(message);
        }
        Call<JustBaseModel> call;

        // Single payment sends flat fields, including phoneNumber, sku and bankCodes.
        // Multi-payment sends one post model with the room, the plain message and the receivers'
        // numbers, and no merchant code.
        if (!isForMultiPayment) {
            call = RetrofitServices.getRetrofitV1Service().sendNonce(nonce, amount
                    , builder.toString()
                    , phoneNumber, null, "0", sku, type, dataProductName, bankCodes, videoId, RequestHeaders.getHeaders(getActivity()));
        } else {
            // Collects the receivers' phone numbers in list order; receiversPhoneNumbers must be
            // non-null on this path.
            List<String> numbers = new ArrayList<>();
            for (UserModel userModel : receiversPhoneNumbers) {
                numbers.add(userModel.phoneNumber);
            }

            call = RetrofitServices.getRetrofitV1Service().sendNonce(new MultiPaymentPaypalPostModel(nonce, amount, message, roomId, null,
                    "0", numbers,
                    type, dataProducts), RequestHeaders.getHeaders(getActivity()));
        }

        call.enqueue(new BaseResponseCallback<JustBaseModel>(getActivity(), false, false) {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                // A server-side rejection only hides progress, leaving the activity open for
                // another attempt.
                PayPalActivity.this.hideProgress();
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                //payment is done
                if (hasVideo) {
                    //show superBless dialog
                    SuperBlessDialog.show(PayPalActivity.this.getActivity(), blessPacket);
                } else {
                    DialogHelper.showMessageDialogWithButton(PayPalActivity.this.getActivity(), R.string.top_up_dialog_title,
                            R.string.top_up_success, R.string.ok, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction tag) {
                                    // On OK the Braintree fragment is torn down and the activity
                                    // closes; when a target user was passed, that user's chat
                                    // opens in its place.
                                    PayPalActivity.this.hideProgress();
                                    braintreeFragment.onDestroy();
                                    if (targetUser != null) {
                                        PayPalActivity.this.finish();
                                        ChatActivity.launchUserChat(PayPalActivity.this, targetUser);
                                    } else {
                                        PayPalActivity.this.finish();
                                    }
                                }
                            });
                }

            }
        });

    }
}
