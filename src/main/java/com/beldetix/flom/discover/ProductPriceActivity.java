/*
 * Edits a product price as either one fixed amount (type 0) or a min/max range (type 1), plus a
 * negotiable flag for fixed prices. Incoming extras prefill the fields and pick which group of
 * views is visible. Each field's text watcher pushes its value into the matching string field
 * through a setter. The type radios and the switch update the shared type and flag. On confirm the
 * stored strings are validated for the active type, and then all values go back to the caller as
 * the activity result.
 */
package com.beldetix.flom.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.chat.DialogHelper;
import app.format.AmountTextWatcher;
import app.format.AmountFormatter.CurrencyFormatter;
import app.session.StartupRepository;
import app.session.UserSession;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public class ProductPriceActivity extends BaseActivity {
    private EditText singlePriceField, minPriceField, maxPriceField;
    private RadioButton fixedPriceRadio, rangePriceRadio;
    private SwitchCompat negotiableSwitch;
    /**
     * Price strings as pushed by the text watchers. The string "-1" is treated as "not set", both
     * when prefilling and when validating.
     */
    private String price = "";
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * 0 means a fixed price and 1 means a range. The negotiable flag is stored as 0/1 because it
     * is passed through intent extras as an int.
     */
    private int priceType = 0;
    private int isPriceNegotiable = 0;

    /**
     * These setters are handed to the AmountTextWatcher instances below as callbacks, so typing in
     * a field updates these strings rather than being read back from the EditText on confirm.
     */
    private void setPrice(String price) {
        this.price = price;
    }

    private void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    private void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_product_price_picker);

        singlePriceField = (EditText) findViewById(R.id.single_price_ET);
        minPriceField = (EditText) findViewById(R.id.et_min_price);
        maxPriceField = (EditText) findViewById(R.id.et_max_price);
        fixedPriceRadio = (RadioButton) findViewById(R.id.rb_fixed);
        rangePriceRadio = (RadioButton) findViewById(R.id.rb_range);
        negotiableSwitch = (SwitchCompat) findViewById(R.id.switch_negotiable);

        //getting everything we can get from a intent
        if (getIntent().getExtras() != null) {

            price = getIntent().getExtras().getString("PRICE");
            minPrice = getIntent().getExtras().getString("MIN_PRICE");
            maxPrice = getIntent().getExtras().getString("MAX_PRICE");
            isPriceNegotiable = getIntent().getExtras().getInt("IS_PRICE_NEGOTIABLE");
            priceType = getIntent().getExtras().getInt("PRICE_TYPE");

            // Only the fields of the incoming type are prefilled. A "-1" value leaves its field
            // empty so the user sees a blank entry instead of the sentinel.
            if (priceType == 0) { // It is Fixed
                if (!price.equals("-1"))
                    singlePriceField.setText(CurrencyFormatter.INSTANCE.formatPrice(price, null, null));
            } else if (priceType == 1) { // It is Range

                if (!minPrice.equals("-1"))
                    minPriceField.setText(CurrencyFormatter.INSTANCE.formatPrice(minPrice, null, null));

                if (!maxPrice.equals("-1"))

                    maxPriceField.setText(CurrencyFormatter.INSTANCE.formatPrice(maxPrice, null, null));


            }

            // The min field's parent container also holds the max field's row, so hiding it hides
            // the whole range section. A range price also hides the negotiable switch, since
            // ranges are always sent back as negotiable.
            negotiableSwitch.setChecked(isPriceNegotiable != 0);
            if (priceType == 0) {
                fixedPriceRadio.setChecked(true);
                //hide range selection views
                ((ViewGroup) minPriceField.getParent()).setVisibility(View.GONE);
            } else {
                rangePriceRadio.setChecked(true);
                //show range selction views
                ((ViewGroup) minPriceField.getParent()).setVisibility(View.VISIBLE);
                //hide single price selection views
                ((ViewGroup) singlePriceField.getParent()).setVisibility(View.GONE);
                //hide negotiable switch
                ((ViewGroup) negotiableSwitch.getParent()).setVisibility(View.GONE);
            }
        }

        // The radio listeners repeat the same visibility switch as the prefill block, so the
        // layout stays consistent whether the type came from the intent or from a tap.
        fixedPriceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    priceType = 0;
                    //hide range selection views
                    ((ViewGroup) minPriceField.getParent()).setVisibility(View.GONE);
                    //show single price selction views
                    ((ViewGroup) singlePriceField.getParent()).setVisibility(View.VISIBLE);
                    //show negotiable switch
                    ((ViewGroup) negotiableSwitch.getParent()).setVisibility(View.VISIBLE);

                }
            }
        });

        rangePriceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    priceType = 1;
                    //show range selection views
                    ((ViewGroup) minPriceField.getParent()).setVisibility(View.VISIBLE);
                    //hide single price selction views
                    ((ViewGroup) singlePriceField.getParent()).setVisibility(View.GONE);
                    //hide negotiable switch
                    ((ViewGroup) negotiableSwitch.getParent()).setVisibility(View.GONE);
                }
            }
        });

        negotiableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    isPriceNegotiable = 1;

                else
                    isPriceNegotiable = 0;
            }
        });

        // Each watcher is bound to its own field and setter. Mixing the pairs would store one
        // field's text into another price.
        AmountTextWatcher singlePTW = new AmountTextWatcher(singlePriceField, this::setPrice);
        AmountTextWatcher maxPTW = new AmountTextWatcher(maxPriceField, this::setMaxPrice);
        AmountTextWatcher minPTW = new AmountTextWatcher(minPriceField, this::setMinPrice);
        maxPriceField.addTextChangedListener(maxPTW);
        minPriceField.addTextChangedListener(minPTW);
        singlePriceField.addTextChangedListener(singlePTW);

        // The three currency labels all show the selected country's currency code.
        String selectedCurrency = StartupRepository.INSTANCE.getSelectedCountry().getCurrencyTo();
        ((TextView) findViewById(R.id.single_currency_TV)).setText(selectedCurrency);
        ((TextView) findViewById(R.id.min_currency_TV)).setText(selectedCurrency);
        ((TextView) findViewById(R.id.max_currency_TV)).setText(selectedCurrency);

        BottomControls bottomControls = (BottomControls) findViewById(R.id.bottom_controls);
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                finish();
            }

            @Override
            public void onPrimaryBottomButton() {
                Intent intent = new Intent();

                // Each failed check shows an error dialog and returns early, so the result is set
                // only when every check for the active type passes.
                if (priceType == 0) {
                    if (price.isEmpty() || price.equals("-1")) {

                        DialogHelper.showCloseTextDialog(getActivity(), R.string.error, getString(R.string.price_not_set_error_message));
                        return;
                    }
                    // The 50–50000 bound applies only when the session has a phone number. For
                    // example, "49.5" is rejected, while "50" and "50000" pass because the bounds
                    // are inclusive.
                    if (UserSession.hasPhoneNumber()) {
                        if (Double.parseDouble(price) < 50 || Double.parseDouble(price) > 50000) {
                            DialogHelper.showCloseTextDialog(getActivity(), R.string.error, getString(R.string.price_range_error_message));
                            return;
                        }
                    }

                }
                // Both ends must be set before parsing. The parse then relies on the watcher
                // having stored a numeric string.
                if (priceType == 1) {
                    if (minPrice.isEmpty() || minPrice.equals("-1")) {

                        DialogHelper.showCloseTextDialog(getActivity(), R.string.error, getString(R.string.min_price_not_set_error_message));
                        return;
                    }
                    if (maxPrice.isEmpty() || maxPrice.equals("-1")) {

                        DialogHelper.showCloseTextDialog(getActivity(), R.string.error, getString(R.string.max_price_not_set_error_message));
                        return;
                    }

                    double minPriceValue=Double.parseDouble(minPrice);
                    double maxPriceValue=Double.parseDouble(maxPrice);
                    if (UserSession.hasPhoneNumber()) {

                        // Only the outer ends are bounded. For example, min 60 with max 40000
                        // passes here, while min 40 fails whatever the max is.
                        if (minPriceValue < 50 || maxPriceValue > 50000) {
                            DialogHelper.showCloseTextDialog(getActivity(), R.string.error, getString(R.string.price_range_error_message));
                            return;
                        }
                    }
                    // Equal min and max are accepted. Only max strictly below min, for example min
                    // 500 and max 300, is rejected.
                    if (maxPriceValue < minPriceValue) {

                        DialogHelper.showCloseTextDialog(getActivity(), R.string.error, getString(R.string.max_price_lower_than_min_error_message));
                        return;
                    }
                }


                // All three price strings are returned whatever the type. The caller must use
                // PRICE_TYPE to know which ones count.
                intent.putExtra("PRICE", price);
                intent.putExtra("MIN_PRICE", minPrice);
                intent.putExtra("MAX_PRICE", maxPrice);
                intent.putExtra("PRICE_TYPE", priceType);
                //set is price negotiable if its a range
                if (priceType == 1)
                    intent.putExtra("IS_PRICE_NEGOTIABLE", 1);

                else
                    intent.putExtra("IS_PRICE_NEGOTIABLE", isPriceNegotiable);

                // The result is set and the screen finished only after validation, so RESULT_OK
                // always carries values that passed the checks for the chosen type.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
