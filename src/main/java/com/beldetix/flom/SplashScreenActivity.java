/*
 * Shows a splash layout, then after one second sends the user to the first screen whose condition
 * fails, checked in order: legal terms, number verification, onboarding, then call or home. The
 * unverified path also starts a background country lookup by IP when no country code is stored.
 * The activity finishes itself after routing, and onDestroy cancels the pending routing if it is
 * destroyed first.
 */
package com.beldetix.flom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.beldetix.flom.call.CallActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.home.GuestHomeActivity;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.CountryCodeData;
import com.beldetix.flom.onboarding.EnterDateOfBirthActivity;
import com.beldetix.flom.onboarding.LegalActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.CountryCodeApi;
import app.api.IpApiServices;
import app.session.UserSession;

public class SplashScreenActivity extends BaseActivity {

    /**
     * Created on the main thread during construction, so the delayed routing runs on the main
     * looper.
     */
    private final Handler handler = new Handler();

    @Override
    protected void showInCallView() {

    }

    /**
     * Fire-and-forget: a reply may arrive after the splash has finished, and it is stored only
     * when the body is present. Failures are ignored, so the code simply stays empty.
     */
    private void setCountryIsoCodeWithIP() {
        Call<CountryCodeData> call = IpApiServices.getIpApiRetrofit().create(CountryCodeApi.class).getData();
        call.enqueue(new Callback<CountryCodeData>() {
            @Override
            public void onResponse(Call<CountryCodeData> call, Response<CountryCodeData> response) {
                if (response.body() != null) {
                    FlomApplication.getPreferences().setString("USER_COUNTRY_ISO_CODE", response.body().countryCode);
                }
            }

            @Override
            public void onFailure(Call<CountryCodeData> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        setStatusBarColor(this, androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
        // Routing waits 1000 ms so the splash stays visible; the preferences are read only when
        // the delay ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!FlomApplication.getPreferences().getBoolean("IS_LEGAL_CONFIRMED")) {
                    startActivity(new Intent(SplashScreenActivity.this, LegalActivity.class));
                } else if (!FlomApplication.getPreferences().getBoolean("IS_USER_VERIFIED")) {

                    // Navigation does not wait for the lookup, so the guest screen may open before
                    // the country code is stored.
                    if (FlomApplication.getPreferences().getString("USER_COUNTRY_ISO_CODE").isEmpty()) {
                        setCountryIsoCodeWithIP();
                    }
                    startActivity(new Intent(SplashScreenActivity.this, GuestHomeActivity.class));
                } else if (!FlomApplication.getPreferences().hasKey("ON_BOARDING_DONE")) {
                    startActivity(new Intent(SplashScreenActivity.this, EnterDateOfBirthActivity.class));
                } else {
                    // A verified, onboarded user with a call in progress goes back to the call
                    // instead of home.
                    if (UserSession.getInstance().inCall) {
                        startActivity(new Intent(SplashScreenActivity.this, CallActivity.class));
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                    }
                }
                // Finishing keeps the splash off the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, so leaving within the second stops a
        // destroyed activity from starting the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
