/*
 * Shows a full-window dialog where a buyer enters a price and quantity for a product. After
 * checks, it asks the server to convert that price from the user's selected country into the
 * product's own currency, then hands both prices to the listener. Building the dialog also shows
 * it, and the first show() runs onCreate to bind views, fill them and wire clicks before the
 * fade-in. Unverified users get a register prompt, and confirming it saves the entered offer in
 * preferences so onCreate can refill the fields next time. Dismissal fades out first and closes
 * the window only when the animation ends.
 */
package app.addcontent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.format.AmountTextWatcher;
import retrofit2.Call;
import retrofit2.Response;
import app.session.StartupRepository;
import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.ImageLoader;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.ConversationApiResponse;
import com.beldetix.flom.networking.models.Country;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.post_models.ConversationRatePostModel;
import com.beldetix.flom.payment.models.PriceModel;
import com.beldetix.flom.views.CustomEditText;

public class OfferDialog extends Dialog {

    /**
     * Must be an Activity: the constructor casts it to set the owner activity, whose input service
     * dismiss() and show() use.
     */
    Context context;
    Product product;
    RelativeLayout parentLayout;
    ImageButton closeButton;
    Button offerButton;
    public EditText priceInput;
    TextView productName;
    ImageView ownerAvatar;
    ProgressBar avatarProgress;
    /**
     * Receives the confirmed offer and supplies the activity whose progress indicator spans the
     * rate request.
     */
    OfferDialogListener listener;
    private ImageView plusImage;
    private ImageView minusImage;
    private TextView currencyLabel;
    private CardView contentCard;
    private CustomEditText quantityInput;


    /**
     * Fields are assigned before show() because the first show() runs onCreate, which reads
     * product, listener and context.
     */
    public OfferDialog(Context context, Product product, OfferDialogListener listener) {
        super(context, R.style.Theme_Dialog_no_dim);
        this.setOwnerActivity((Activity) context);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.listener = listener;
        this.product = product;
        this.context = context;
        this.show();
    }

    /**
     * Stores the entered offer, the product id and a return marker in preferences for the
     * unverified path; onCreate reads the PRODUCT_DETAIL_PAYMENT_OFFER flag and the two ints to
     * refill the fields.
     */
    private void submitOffer() {
        if (priceInput.getText() == null || quantityInput.getText() == null) {
            return;
        }
        String textPrice = priceInput.getText().toString();
        String textQuantity = quantityInput.getText().toString();

        try {
            FlomApplication.getPreferences().setString("RETURN_PLACE", "PRODUCT_DETAIL");
            FlomApplication.getPreferences().setString("PRODUCT_DETAIL_ID", product._id);
            FlomApplication.getPreferences().setBoolean("PRODUCT_DETAIL_PAYMENT_OFFER", true);
            // Both values must parse as plain ints: "1,250" or "12.5" makes Integer.parseInt
            // throw, the exception is only printed, and keys written before that point stay set.
            FlomApplication.getPreferences().setInt("PRODUCT_OFFER", Integer.parseInt(textPrice));
            FlomApplication.getPreferences().setInt("HOW_MANY", Integer.parseInt(textQuantity));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the constructor, so the returned dialog is already showing.
     */
    public static OfferDialog create(Context context, Product product, OfferDialogListener listener) {
        return new OfferDialog(context, product, listener);
    }

    @Override
    public void dismiss() {
        // Fades the root out over 300 ms; the real Dialog.dismiss() runs only in onAnimationEnd,
        // so the window stays up for the whole fade.
        AnimationUtils.animateAlpha(parentLayout, 1.0f, 0.0f, 300, new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                OfferDialog.super.dismiss();
            }
        });

        // The keyboard is hidden at once, without waiting for the fade to end.
        InputMethodManager inputMethodManager = (InputMethodManager) getOwnerActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(priceInput.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_make_an_offer);

        parentLayout = findViewById(R.id.parent_layout);
        closeButton = findViewById(R.id.btn_close);
        offerButton = findViewById(R.id.btn_offer);
        priceInput = findViewById(R.id.et_product_price);
        productName = findViewById(R.id.tv_product_name);
        ownerAvatar = findViewById(R.id.img_owner_avatar);
        avatarProgress = findViewById(R.id.pb_owner_avatar);
        currencyLabel = findViewById(R.id.currency_label);
        quantityInput = findViewById(R.id.quantity);
        contentCard = findViewById(R.id.content);
        plusImage = findViewById(R.id.plus_image);
        minusImage = findViewById(R.id.minus_image);

        // With no owner the avatar views keep their layout defaults; with an owner but no
        // thumbnail the placeholder is set directly and the spinner hidden, since no load will
        // hide it.
        if(product.owner != null) {
            if (product.owner.avatar != null && product.owner.avatar.thumbnail != null) {
                ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserAvatarUrl(product.owner.avatar), ownerAvatar, true, avatarProgress, null, 2131233024);
            } else {
                ownerAvatar.setImageResource(2131233024);
                avatarProgress.setVisibility(View.GONE);
            }

        }

        priceInput.setHint(String.valueOf(24));
        // Watches price edits; the offer handler removes commas before parsing the price.
        AmountTextWatcher amountTextWatcher = new AmountTextWatcher(priceInput, null);
        priceInput.addTextChangedListener(amountTextWatcher);

        productName.setText(product.name);

        // Taps on the root, the area around the card, close the dialog; the card listener below
        // keeps taps on the card from reaching here.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        offerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unverified users get the register prompt instead of a request: confirming saves
                // the current offer, cancelling closes this dialog, and no rate is fetched on
                // either branch.
                if(!AppUtils.isUserVerified()) {
                    AppUtils.showRegisterDialog(context, new AppUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            submitOffer();
                        }

                        @Override
                        public void onCancel() {
                            dismiss();
                        }
                    });
                    return;
                }
                // Only an empty field or the exact text "0" is rejected here; "0.0" or "00" pass
                // on to parsing.
                if (TextUtils.isEmpty(priceInput.getText().toString())
                        || priceInput.getText().toString().equals("0")) {
                    DialogHelper.showCloseDialog(context, R.string.there_was_an_issue, R.string.input_the_amount);
                    return;

                }
                if (TextUtils.isEmpty(quantityInput.getText().toString())
                        || quantityInput.getText().toString().equals("0")) {
                    DialogHelper.showCloseDialog(context, R.string.there_was_an_issue, R.string.input_the_quantity);
                    return;

                }

                String priceString = priceInput.getText().toString();
                double price = 0;

                try {
                    // Commas are removed first, so "1,250" parses to 1250.0; any other parse
                    // failure leaves price at 0 and the request still goes out.
                    price = Double.parseDouble(priceString.replace(",", ""));
                } catch (Exception e) {
                    // ignore
                }

                // Parsed as long with no catch; the emptiness and "0" checks above are its only
                // guards.
                long quantity = Long.parseLong(quantityInput.getText().toString());

                // Source side of the offer: the user's selected country and its display currency.
                Country country = StartupRepository.INSTANCE.getSelectedCountry();
                String userCountryCode = country.countryCode;
                String userDisplayCurr = country.getCurrencyTo();


                // Holds the user's price in their own currency; it is passed to the listener on
                // success.
                PriceModel originalPrice = new PriceModel(userCountryCode, userDisplayCurr, price, Double.valueOf(-1.0), Double.valueOf(-1.0));

                // The progress shown here is hidden in each of the three callbacks below: custom
                // failure, success and transport failure.
                if (listener.getProgressHost() != null) {
                    listener.getProgressHost().showProgress();
                }

                // Asks the server to convert price from the user's country to the country of the
                // product's original price.
                Call<ConversationApiResponse> call = RetrofitServices.getRetrofitV2Service().getConversationRate(
                        new ConversationRatePostModel(price,
                                userCountryCode,
                                product.originalPrice.getCountryCode(), null, null), RequestHeaders.getHeaders(context));

                DebugLog.logThrowable(call);

                call.enqueue(new BaseResponseCallback<ConversationApiResponse>(context, false, true) {
                    @Override
                    public void onCustomFailed(Call<ConversationApiResponse> call, Response<ConversationApiResponse> response) {
                        super.onCustomFailed(call, response);
                        if (listener.getProgressHost() != null) {
                            listener.getProgressHost().hideProgress();
                        }
                    }

                    @Override
                    public void onCustomSuccess(Call<ConversationApiResponse> call, Response<ConversationApiResponse> response) {
                        super.onCustomSuccess(call, response);
                        if (listener.getProgressHost() != null) {
                            listener.getProgressHost().hideProgress();
                        }
                        // Target side: the converted amount in the product's original country and
                        // currency. The listener gets both prices with the product and quantity,
                        // and this dialog is not dismissed here.
                        PriceModel targetPrice = new PriceModel(product.originalPrice.getCountryCode(),
                                product.originalPrice.getCurrency(),
                                response.body().getData().getConvertedAmount(),
                                Double.valueOf(-1.0),
                                Double.valueOf(-1.0));

                        listener.onOfferConfirmed(OfferDialog.this, originalPrice, targetPrice, product, quantity);
                    }

                    @Override
                    public void onFailure(Call<ConversationApiResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        if (listener.getProgressHost() != null) {
                            listener.getProgressHost().hideProgress();
                        }
                    }
                });

            }
        });

        // Quantity never drops below 1; a value of 1 or less is written back unchanged, and an
        // empty field counts as 1.
        minusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = TextUtils.isEmpty(quantityInput.getText()) ? 1 : Integer.parseInt(quantityInput.getText().toString());
                if(number >= 2) {
                   number = number - 1;
                }
                quantityInput.setText(String.valueOf(number));
            }
        });


        // No upper bound: 2147483647 + 1 wraps to -2147483648. An empty field counts as 0.
        plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = TextUtils.isEmpty(quantityInput.getText()) ? 0 : Integer.parseInt(quantityInput.getText().toString());
                number = number + 1;
                quantityInput.setText(String.valueOf(number));
            }
        });

        // setOnClickListener, even with null, makes the card clickable, so taps on it are consumed
        // there and never reach parentLayout's dismiss listener.
        contentCard.setOnClickListener(null);

        // Refills the fields from the offer saved by submitOffer; nothing in this class clears the
        // flag, so the saved values return on each later open.
        if(FlomApplication.getPreferences().getBoolean("PRODUCT_DETAIL_PAYMENT_OFFER")) {
            int offer = FlomApplication.getPreferences().getInt("PRODUCT_OFFER");
            int howMany = FlomApplication.getPreferences().getInt("HOW_MANY");
            quantityInput.setText(String.valueOf(howMany));
            priceInput.setText(String.valueOf(offer));
        }

        // The label shows the same currency that the offer request uses as its source.
        Country country = StartupRepository.INSTANCE.getSelectedCountry();
        currencyLabel.setText(country.getCurrencyTo());



    }


    /**
     * Implemented by the opener; a null progress host only skips the progress indicator.
     */
    public interface OfferDialogListener {
        void onOfferConfirmed(Dialog dialog, PriceModel source, PriceModel target, Product product, long quantity);

        BaseActivity getProgressHost();
    }

    /**
     * Also runs on construction: fades the root in over 300 ms, focuses the price field and forces
     * the soft keyboard open.
     */
    @Override
    public void show() {
        super.show();
        AnimationUtils.animateAlpha(parentLayout, 0.0f, 1.0f, 300, null);

        priceInput.setFocusable(true);
        priceInput.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getOwnerActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
