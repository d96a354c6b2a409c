/*
 * Shows the introduction screen for earning money and opens EarnMoneyCreateApplicationActivity
 * when its primary button is pressed. onCreate requests content transitions before the window
 * content is set, labels the BottomControls primary button with the create-profile text, and maps
 * its back button to finish().
 */
package com.beldetix.flom.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Window;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public class EarnMoneyIntroActivity extends BaseActivity {

    BottomControls bottomControls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate and setContentView, which add window content.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_money_intro);
        setupWindowAnimations();

        bottomControls = findViewById(R.id.bottom_controls);
        bottomControls.setPrimaryButtonText(getString(R.string.create_profile));
        bottomControls.setPrimaryButtonVisibility(true);
        // Each override calls super first, then either finishes or starts the application form.
        // Because the primary path does not finish, this screen stays under the form on the back
        // stack.
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                super.onBackBottomButton();
                finish();
            }

            @Override
            public void onPrimaryBottomButton() {
                super.onPrimaryBottomButton();

                Intent intent = new Intent(EarnMoneyIntroActivity.this, EarnMoneyCreateApplicationActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupWindowAnimations() {
        Transition transition = new Slide();
        // The same 3000 ms slide the application screen uses.
        transition.setDuration(3000);
        getWindow().setEnterTransition(transition);
    }
}
