/*
 * Account settings screen that links to the blocked-and-muted screen and the permissions screen,
 * deletes the account after a confirmation dialog, and toggles kids mode on the server behind a
 * biometric check. Flipping the switch runs the biometric prompt first. Success, or a device where
 * the prompt is unavailable, sends the new value, while an error puts the switch back. A
 * successful kids-mode reply is applied to the session user, and a successful delete logs the app
 * out.
 */
package com.beldetix.flom.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.session.UserSession;
import app.util.AppUtils;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.UserDataModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.permissions.PermissionsActivity;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;

import retrofit2.Call;
import retrofit2.Response;

public class AccountSettingsActivity extends BaseActivity {

    TextView deleteAccountButton, logoutButton;
    PickerWithSelection permissionsPicker, elviZoPicker;
    BottomControls bottomControls;

    /**
     * Kept as a field so onError can detach and re-attach this same listener around the revert.
     */
    CompoundButton.OnCheckedChangeListener kidsModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppUtils.authenticateWithBiometrics(AccountSettingsActivity.this, new AppUtils.BiometricCallback() {

                @Override
                public void onUnavailable() {
                    // Devices without biometrics skip the check and send the change straight away.
                    updateKidsMode(isChecked);
                }

                @Override
                public void onError() {
                    // Detaching first stops the programmatic setChecked from firing this listener
                    // again and opening another prompt. The switch returns to the state it had
                    // before the tap.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(kidsModeListener);
                }

                @Override
                public void onSuccess() {
                    updateKidsMode(isChecked);
                }
            });
        }
    };


    private void deleteAccount() {
        RetrofitServices.getRetrofitV1Service()
                .deleteUserAccount(RequestHeaders.getHeaders(this))
                .enqueue(new BaseResponseCallback<JustBaseModel>(this, false, true) {

                    @Override
                    public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomFailed(call, response);
                    }

                    @Override
                    public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                        super.onCustomSuccess(call, response);
                        // The app logs out only after the server confirms the deletion.
                        FlomApplication.logout();
                    }
                });
    }

    private void updateKidsMode(boolean kidMode) {
        showProgress();
        RetrofitServices.getRetrofitV1Service()
                .updateUserKidModeApi(kidMode ? 1 : 0, RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<UserDataModel>(getActivity(), false, false) {
                    @Override
                    public void onCustomSuccess(Call<UserDataModel> call, Response<UserDataModel> response) {
                        super.onCustomSuccess(call, response);
                        try {
                            UserModel user = null;
                            // The returned user replaces the session data only when the body and
                            // its user are present. Any exception while reading the reply, such as
                            // a missing data object, is swallowed, and the session stays as it
                            // was.
                            if (response.body() != null) {
                                user = response.body().data.user;
                            }

                            if (user != null) {
                                UserSession.getInstance().applyUserModel(user);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public static void start(Activity ctx) {
        ctx.startActivity(new Intent(ctx, AccountSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        bottomControls = findViewById(R.id.bottom_controls);
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                super.onBackBottomButton();
                AccountSettingsActivity.this.finish();
            }
        });
        elviZoPicker = findViewById(R.id.picker_blocked_muted);
        elviZoPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElviZoActivity.start(AccountSettingsActivity.this);
            }
        });
        permissionsPicker = findViewById(R.id.picker_permissions);
        permissionsPicker.setOnClickListener(view -> PermissionsActivity.launch(this, true));
        deleteAccountButton = findViewById(R.id.tv_delete_account);
        deleteAccountButton.setOnClickListener(view -> {
            String deleteAccount = getString(R.string.delete_account_prompt);
            // Only the destructive button runs deleteAccount; cancel has no action.
            DialogHelper.showDestructiveDialog(this, deleteAccount, getString(R.string.delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAccount();
                }
            }, getString(R.string.cancel), null);
        });
        logoutButton = findViewById(R.id.tv_logout);
        logoutButton.setOnClickListener(view -> {
            FlomApplication.logout();
        });
        // The logout button is wired but hidden, so it cannot be tapped on this screen.
        logoutButton.setVisibility(View.GONE);
        SwitchCompat sw = findViewById(R.id.switch_kids);

        // The switch is set from the session user before the listener is attached, so restoring
        // the saved state does not trigger a biometric prompt or a request.
        if (UserSession.getInstance().getCurrentUser().kidsMode) {
            sw.setChecked(true);
        }
        sw.setOnCheckedChangeListener(kidsModeListener);

    }
}
