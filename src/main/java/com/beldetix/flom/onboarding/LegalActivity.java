/*
 * Shows the legal consent screen, which has tappable privacy-policy and terms links and an agree
 * button. Agreeing records consent and starts an IP-based country lookup. It then opens
 * HomeActivity in dark mode for verified users, or GuestHomeActivity otherwise, without waiting
 * for the lookup, so the next screen may start before the country ISO code is saved.
 */
package com.beldetix.flom.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.Slide;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.home.GuestHomeActivity;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.CountryCodeData;

import app.api.CountryCodeApi;
import app.api.IpApiServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LegalActivity extends BaseActivity {

    Button btnAgreAndContinue;

    TextView tvLegal;

    /**
     * Failures are ignored and a null body stores nothing, so any earlier stored country code
     * stays as it was.
     */
    private void setCountryIsoCodeWithIP() {

        Call<CountryCodeData> call = IpApiServices.getIpApiRetrofit()
                .create(CountryCodeApi.class)
                .getData();

        call.enqueue(new Callback<CountryCodeData>() {

            @Override
            public void onFailure(Call<CountryCodeData> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<CountryCodeData> call, Response<CountryCodeData> response) {
                if (response.body() != null){
                    FlomApplication.getPreferences().setString("USER_COUNTRY_ISO_CODE", response.body().countryCode);
                }

            }

        });
    }

    private void setupWindowAnimations() {
        Transition slide = new Slide();
        slide.setDuration(3000);
        getWindow().setEnterTransition(slide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legal);
        setupWindowAnimations();

        btnAgreAndContinue = findViewById(R.id.btn_agree_and_continue);
        btnAgreAndContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Written before navigating so that the next screen already sees the consent.
                FlomApplication.getPreferences().setBoolean("IS_LEGAL_CONFIRMED",true);

                setCountryIsoCodeWithIP();

                if (FlomApplication.getPreferences().getBoolean("IS_USER_VERIFIED")) {
                    HomeActivity.startHomeDarkMode(LegalActivity.this);
                }
                else {
                    startActivity(new Intent(LegalActivity.this,
                            GuestHomeActivity.class));
                }
            }
        });

        tvLegal = findViewById(R.id.tv_legal);

        String privacyPolicy = getResources().getString(R.string.privacy_policy);
        String termsAndCondition = getResources().getString(R.string.terms_of_service);

        // Builds "<read_our> <privacy>. <tap_agree> <terms>." so both link labels appear literally
        // in the text.
        String text = String.format("%s %s. %s %s.",
                getResources().getString(R.string.read_our),
                privacyPolicy,
                getResources().getString(R.string.tap_agree_and_continue),
                termsAndCondition
        );

        // indexOf finds the first match; with "Read our" and "Privacy Policy" the span runs from 9
        // to 23. An earlier copy of a label would receive the span instead.
        int startIndexPrivacyPolicy = text.indexOf(privacyPolicy);
        int stopIndexPrivacyPolicy = startIndexPrivacyPolicy + privacyPolicy.length();

        int startIndexTermsAndCondition = text.indexOf(termsAndCondition);
        int stopIndexTermsAndCondition = startIndexTermsAndCondition + termsAndCondition.length();

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link. Each span
        // opens its page through ACTION_VIEW.
        spannable.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy")));
            }
        }, startIndexPrivacyPolicy, stopIndexPrivacyPolicy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/legal")));
            }
        }, startIndexTermsAndCondition, stopIndexTermsAndCondition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvLegal.setText(spannable);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
        tvLegal.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
