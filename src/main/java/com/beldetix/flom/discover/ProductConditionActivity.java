/*
 * Lets the user pick a product condition from three radio buttons and returns the choice to the
 * calling screen. A condition passed in under "PRODUCT_CONDITION" preselects the matching button,
 * and each button's listener overwrites the shared condition string when it becomes checked. The
 * primary bottom button returns that string as the result, or shows an error dialog while nothing
 * is chosen. The back button closes the screen without setting a result.
 */
package com.beldetix.flom.discover;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

import app.chat.DialogHelper;

public class ProductConditionActivity extends BaseActivity {
    /**
     * Empty means "no choice yet". The primary button checks for exactly this state before it
     * returns a result.
     */
    private String condition = "";
    private RadioButton rbNew, rbUsed, rbDamaged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_condition_picker);
        rbNew = (RadioButton) findViewById(R.id.rb_new);
        rbUsed = (RadioButton) findViewById(R.id.rb_used);
        rbDamaged = (RadioButton) findViewById(R.id.rb_damaged);
        //getting everything we can get from a intent
        if (getIntent().getExtras() != null) {

            String productCondition = getIntent().getExtras().getString("PRODUCT_CONDITION");

            // An empty or absent extra leaves the condition empty. Any other value is kept as is,
            // even if it matches no button, and is then returned unchanged on confirm.
            if (productCondition != null && !productCondition.isEmpty())
                condition = productCondition;

        }

        // The preselection runs before the listeners below are attached, so it only mirrors the
        // incoming value. Values other than the three labels check no button.
        switch (condition) {
            case "New":
                rbNew.setChecked(true);
                break;

            case "Used":
                rbUsed.setChecked(true);
                break;

            case "Damaged":
                rbDamaged.setChecked(true);
                break;
        }

        // The listeners react only to a button becoming checked. The radio group unchecks the
        // others, so the string always follows the latest pick.
        rbNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked)
                    condition = "New";
            }
        });

        rbUsed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    condition = "Used";
            }
        });
        rbDamaged.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    condition = "Damaged";
            }
        });


        BottomControls bottomControls = (BottomControls) findViewById(R.id.bottom_controls);
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                finish();
            }

            @Override
            public void onPrimaryBottomButton() {
                // On success the result intent carries the same "PRODUCT_CONDITION" key that was
                // read on entry, so the caller can round-trip it.
                if (!condition.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("PRODUCT_CONDITION", condition);
                    setResult(RESULT_OK, intent);
                    finish();


                } else {
                    DialogHelper.showCloseTextDialog(ProductConditionActivity.this, R.string.error, getString(R.string.error_product_select_condition));
                }
            }
        });
    }

}
