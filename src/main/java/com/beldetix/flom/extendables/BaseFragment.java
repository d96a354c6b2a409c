/*
 * Base fragment that shows API error dialogs, hands progress display to its host activity, passes
 * a local video-mute broadcast on to subclasses and wraps runtime permission requests in an
 * explanatory dialog. The mute receiver is registered in onResume and removed in onPause, so
 * onVideoMuteChanged only fires while the fragment is resumed. Permission requests go from
 * requestPermissionsInBase through the system prompt into onRequestPermissionsResult, which calls
 * allPermissionGranted or permissionResults for subclasses to override. The public context field
 * is never assigned here, and handleApiError shows nothing while it is null.
 */
package com.beldetix.flom.extendables;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.ErrorMessages;

import app.chat.PermissionDialog;
import app.chat.DialogHelper;

public class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";
    public Context context;
    private final BroadcastReceiver videoMuteChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onVideoMuteChanged();
        }
    };

    //Handle api errors
    public void handleApiError(Integer apiCode) {
        // 4000007: the sign-in token is no longer valid
        if (apiCode != null && 4000007 == apiCode) {
            // A token dialog appears only when context is a BaseActivity and the stored
            // IS_USER_VERIFIED flag is true. Otherwise this branch does nothing, and there is no
            // fallback dialog.
            if (context != null && context instanceof BaseActivity && FlomApplication.getPreferences().getBoolean("IS_USER_VERIFIED")) {
                DialogHelper.showDialogWithOneButton(context,
                        R.string.there_was_an_issue,
                        R.string.response_code_sign_in_invalid_token,
                        R.string.OK, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The phone number is read and logged to Crashlytics, and the
                                // dialog is dismissed, before FlomApplication.logout() runs.
                                String phone = FlomApplication.getPreferences().getString("PHONE_NUMBER");
                                FirebaseCrashlytics.getInstance().log("Invalid TOKEN for user phone number: " + phone);
                                dialog.dismiss();
                                FlomApplication.logout();
                            }
                        }, false);
            }
        } else {
            // Every other code, including a null apiCode, takes this branch. The message text
            // comes from ErrorMessages for that code, and nothing is shown unless context is an
            // Activity.
            if (context instanceof Activity) {
                DialogHelper.showStringDialogCore(context, R.string.there_was_an_issue, ErrorMessages.getErrorMessage(context.getResources(), apiCode),
                        R.string.OK,
                        ((dialog, which) -> {
                            dialog.dismiss();
                        }),
                        -1,
                        null,
                        -1, null, true);
            }

        }
    }

    //hide progress
    public void hideProgress() {
        // Both showProgress and hideProgress do nothing unless the fragment is added and hosted by
        // a BaseActivity, which owns the progress UI.
        if (isAdded() && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    //callback when video mute changed
    protected void onVideoMuteChanged() {

    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume. Without it the receiver
        // would stay registered and keep calling onVideoMuteChanged on a paused fragment.
        LocalBroadcastManager.getInstance(requireActivity())
                .unregisterReceiver(videoMuteChangedReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0, so the grant results are checked with AppUtils.allZero. When
        // that check is false, the full arrays go to permissionResults for subclasses to inspect.
        if (AppUtils.allZero(grantResults)) {
            allPermissionGranted(requestCode);
        } else {
            permissionResults(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(videoMuteChangedReceiver, new IntentFilter("VIDEO_MUTE_CHANGED"));
    }

    //permission result callback
    protected void permissionResults(int requestCode, String[] permissions, int[] grantResults) {
    }

    //permission grant callback
    protected void allPermissionGranted(int requestCode) {
    }

    //show progress
    public void showProgress() {
        if (isAdded() && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
    }

    //request permission
    protected void requestPermissionsInBase(String[] permissions, int requestCode, final boolean finishActivityOnDenial) {
        // Only permissions not yet granted are collected. If all of them are already granted, no
        // prompt appears and allPermissionGranted is called straight away with the same
        // requestCode.
        List<String> permissionsRequired = new ArrayList<>();
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED)
                permissionsRequired.add(permission);
        }

        if (permissionsRequired.size() > 0) {
            String description = "";
            int[] drawables = new int[]{};
            // The explanation text and image are chosen from the first permission in the array
            // only. For example, {CAMERA, READ_CONTACTS} always gets the camera description, even
            // when just the contacts permission is missing.
            switch (permissions[0]) {
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                    description = getString(R.string.permission_contacts_description);
                    drawables = new int[]{2131234079};
                    break;
                case Manifest.permission.CALL_PHONE:
                    description = getString(R.string.permission_telephone);
                    drawables = new int[]{2131233197};
                    break;
                case Manifest.permission.CAMERA:
                    description = getString(R.string.permission_camera_description_connect);
                    drawables = new int[]{2131233393};
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    description = getString(R.string.storage_permission_description);
                    drawables = new int[]{2131233785};
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    description = getString(R.string.permission_location_description_connect);
                    drawables = new int[]{2131234089};
                    break;
            }
            // A permission outside these cases leaves description empty, so the system prompt is
            // requested directly without the explanatory dialog.
            if (!description.isEmpty()) {
                PermissionDialog.newBuilder(requireActivity())
                        .setMessage(description)
                        .setDrawables(drawables)
                        .setPositiveText(getString(R.string.continue_string))
                        .setListener(new PermissionDialog.ButtonListener() {
                            @Override
                            public void onPositiveClicked(PermissionDialog dialog) {
                                // Only the still-missing permissions are requested, with the
                                // caller's requestCode, so the result arrives in
                                // onRequestPermissionsResult above.
                                requestPermissions(permissionsRequired.toArray(new String[permissionsRequired.size()]), requestCode);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClicked(PermissionDialog dialog) {
                                dialog.dismiss();
                                // Declining skips the system request, so no result callback
                                // follows. When finishActivityOnDenial is true, the host activity
                                // is closed as well.
                                if (finishActivityOnDenial) {
                                    getActivity().finish();
                                }
                            }
                        })
                        .display();
            } else {
                requestPermissions(permissionsRequired.toArray(new String[permissionsRequired.size()]), requestCode);
            }


        } else {
            allPermissionGranted(requestCode);
        }
    }
}
