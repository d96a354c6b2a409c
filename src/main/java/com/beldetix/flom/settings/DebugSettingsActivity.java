/*
 * Builds a debug screen that toggles a fake payment mode with its delay and outcome, starts or
 * stops the notification service, and overrides the audio and video bandwidth limits. Each control
 * writes straight to FlomApplication preferences, and the static getters let other code read the
 * bitrate overrides, where -1 means none is set. onCreate looks up the payment views before it
 * wires the fake-payment switch or calls setupPaymentDelay and setupPaymentResult, which write
 * into them. addBitrateSlider then appends one row per bitrate type. A row's value can be dragged,
 * typed through BitrateClickListener, or reset with its default button.
 */
package com.beldetix.flom.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import app.chat.DialogHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.notifications.NotificationService;

import java.util.Objects;

public class DebugSettingsActivity extends BaseActivity {

    /**
     * These fields are assigned in onCreate and later written by the payment setup helpers and
     * dialogs, so they must be set before any of those run.
     */
    private TextView delayTimeText;
    private TextView successOrFailText;
    private LinearLayout paymentDelayLayout;
    private LinearLayout successFailLayout;

    public static void start(final Activity activity) {
        activity.startActivity(new Intent(activity, DebugSettingsActivity.class));
    }

    /**
     * Returns -1 when the key is absent, which is the same marker addBitrateSlider shows as
     * "Default".
     */
    public static int getAudioBitrate() {
        return FlomApplication.getPreferences().getIntOrDefault("DebugAudioBitrate", -1);
    }

    public static int getVideoBitrate() {
        return FlomApplication.getPreferences().getIntOrDefault("DebugVideoBitrate", -1);
    }

    /**
     * True only when both overrides are unset; setting either one alone makes this false.
     */
    public static boolean isBitrateDefault() {
        return getAudioBitrate() == -1 && getVideoBitrate() == -1;
    }

    /**
     * Type 0 builds the audio row with a 500 maximum, and any other value builds the video row
     * with 2000. Slider progress is treated as a percentage of that maximum, both when reading it
     * and when setting it.
     */
    private void addBitrateSlider(final int bitrateType) {
        LinearLayout mainView = findViewById(R.id.ll_in_sv);
        View row = getLayoutInflater().inflate(R.layout.layout_debug_with_slider, mainView, false);
        TextView descLabel = row.findViewById(R.id.title_label_tv);
        final TextView valueText = row.findViewById(R.id.value_tv);
        valueText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.main_green));
        final AppCompatSeekBar seekBar = row.findViewById(R.id.value_sb);

        descLabel.setText(bitrateType == 0 ? "Audio max bandwidth" : "Video max bandwidth");
        final int maxValue = bitrateType == 0 ? 500 : 2000;
        final int savedValue = bitrateType == 0 ? FlomApplication.getPreferences().getIntOrDefault("DebugAudioBitrate", -1) :
                FlomApplication.getPreferences().getIntOrDefault("DebugVideoBitrate", -1);
        // -1 means no override is stored, so the row shows Default at progress 0 instead of
        // mapping -1 to a negative progress.
        if (savedValue == -1) {
            valueText.setText("Default");
            seekBar.setProgress(0);
        } else {
            valueText.setText(String.valueOf(savedValue));
            // For example, a saved video value of 1000 gives 1000 / 2000 * 100 = 50.
            seekBar.setProgress((int) (((float) savedValue / maxValue) * 100.f));
        }

        row.findViewById(R.id.default_button).setOnClickListener(v -> {
            // Removing the key, rather than storing a value, makes later getIntOrDefault reads
            // return the -1 default, so the getters report no override.
            FlomApplication.getPreferences().remove(bitrateType == 0 ? "DebugAudioBitrate" : "DebugVideoBitrate");
            // The animated setProgress overload exists only from API 24 (N), so older devices get
            // the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress(0, true);
            } else {
                seekBar.setProgress(0);
            }
            valueText.setText("Default");
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are saved, because the programmatic setProgress calls from this
                // method, the default button and BitrateInputCallback also reach this listener.
                // For example, progress 25 on the audio row stores 0.25 * 500 = 125. Dragging to 0
                // stores 0, which is an override, not Default.
                if (fromUser) {
                    int bitrate = (int) ((progress / 100.f) * maxValue);
                    FlomApplication.getPreferences().setInt(bitrateType == 0 ? "DebugAudioBitrate" : "DebugVideoBitrate", bitrate);
                    valueText.setText(String.valueOf(bitrate));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Tapping the row itself opens the typed-input dialog, so exact values can be entered
        // instead of dragged.
        row.setOnClickListener(new BitrateClickListener(this, bitrateType, valueText, seekBar, maxValue));
        mainView.addView(row);
    }

    /**
     * Scans the running services for one whose class name matches. Any exception, including a null
     * ActivityManager rejected by requireNonNull, is swallowed and reported as not running.
     */
    public static boolean isServiceRunning(final Class<?> serviceClass,
                                           final Context context) {
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(ACTIVITY_SERVICE);
            Objects.requireNonNull(manager);
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (final Exception ignored) {
        }
        return false;
    }

    /**
     * A negative stored value is replaced by 30 seconds and written back; otherwise the stored
     * value is shown and rewritten unchanged.
     */
    private void setupPaymentDelay() {
        int savedValue = FlomApplication.getPreferences().getInt("TIME_DELAY_FOR_PAYMENT");
        if (savedValue < 0) {
            delayTimeText.setText("30");
            FlomApplication.getPreferences().setInt("TIME_DELAY_FOR_PAYMENT", 30);
        } else {
            delayTimeText.setText(String.valueOf(savedValue));
            FlomApplication.getPreferences().setInt("TIME_DELAY_FOR_PAYMENT", savedValue);
        }
    }

    /**
     * The stored codes match the list dialog's indices: 0 is Fail, 1 is Success and 2 is Random. A
     * negative value falls back to Success and is saved as 1; any other value leaves the label
     * untouched.
     */
    private void setupPaymentResult() {
        int savedValue = FlomApplication.getPreferences().getInt("PAYMENT_SUCCESS_OR_FAIL");
        if (savedValue < 0 || savedValue == 1) {
            successOrFailText.setText("Success");
            FlomApplication.getPreferences().setInt("PAYMENT_SUCCESS_OR_FAIL", 1);
        } else if (savedValue == 0) {
            successOrFailText.setText("Fail");
            FlomApplication.getPreferences().setInt("PAYMENT_SUCCESS_OR_FAIL", 0);
        } else if (savedValue == 2) {
            successOrFailText.setText("Random");
            FlomApplication.getPreferences().setInt("PAYMENT_SUCCESS_OR_FAIL", 2);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_settings);
        setToolbar(R.id.tToolbar, R.layout.toolbar_back_title);
        setToolbarTitle("Debug");

        /* Payment fakes - start */
        paymentDelayLayout = findViewById(R.id.ll_payment_delay);
        delayTimeText = findViewById(R.id.tv_delay_time);
        successFailLayout = findViewById(R.id.ll_success_fail);
        successOrFailText = findViewById(R.id.tv_success_or_fail);
        final SwitchCompat fakePaymentSwitch = findViewById(R.id.service_switch_fake_payment);
        // The saved state is restored before the listener is attached, so this setChecked does not
        // run the handler.
        fakePaymentSwitch.setChecked(FlomApplication.getPreferences().getBoolean("FAKE_PAYMENT_API"));
        fakePaymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                try {
                    if (!isChecked) {
                        FlomApplication.getPreferences().setBoolean("FAKE_PAYMENT_API", false);
                        paymentDelayLayout.setVisibility(View.GONE);
                        successFailLayout.setVisibility(View.GONE);
                    } else {
                        FlomApplication.getPreferences().setBoolean("FAKE_PAYMENT_API", true);
                        paymentDelayLayout.setVisibility(View.VISIBLE);
                        successFailLayout.setVisibility(View.VISIBLE);

                        // These run after the rows become visible so the rows show the stored or
                        // default values when the mode is first enabled.
                        setupPaymentDelay();
                        setupPaymentResult();
                    }
                } catch (final Exception ignored) {
                }
            }
        });
        // The listener is not called for the restored state, so an already-enabled fake mode has
        // its rows shown and filled here.
        if (FlomApplication.getPreferences().getBoolean("FAKE_PAYMENT_API")) {
            paymentDelayLayout.setVisibility(View.VISIBLE);
            successFailLayout.setVisibility(View.VISIBLE);

            setupPaymentDelay();
            setupPaymentResult();
        }
        /* Payment fakes - finish */

        // Notification service switches
        final SwitchCompat serviceSwitchDisable = findViewById(R.id.service_switch_settings_disable);
        // A checked switch means notifications are disabled. Each change stores the flag and
        // starts or stops notifications to match.
        serviceSwitchDisable.setChecked(FlomApplication.getPreferences().getBoolean("ServiceNotificationDisabled"));
        serviceSwitchDisable
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        try {
                            if (!isChecked) {
                                FlomApplication.getPreferences().setBoolean("ServiceNotificationDisabled", false);
                                NotificationService.startNotifications();
                            } else {
                                FlomApplication.getPreferences().setBoolean("ServiceNotificationDisabled", true);
                                NotificationService.stopNotifications();
                            }
                        } catch (final Exception ignored) {
                        }
                    }
                });

        final SwitchCompat serviceSwitch = findViewById(R.id.service_switch_settings);
        // Reflects whether NotificationService is running right now, not a stored preference.
        serviceSwitch.setChecked(isServiceRunning(NotificationService.class, getActivity()));
        serviceSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        try {
                            // Turning the service on clears the disable flag and unchecks the
                            // disable switch. If that switch was checked, unchecking it fires its
                            // listener, which writes false again and calls startNotifications a
                            // second time.
                            if (isChecked) {
                                FlomApplication.getPreferences().setBoolean("ServiceNotificationDisabled", false);
                                NotificationService.startNotifications();
                                serviceSwitchDisable.setChecked(false);
                            } else {
                                // Turning the service off only stops it and leaves the disable
                                // flag as it was.
                                NotificationService.stopNotifications();
                            }
                        } catch (final Exception ignored) {
                        }
                    }
                });


        // Bitrate
        addBitrateSlider(0);
        // The audio row (type 0) is appended first, then the video row (type 1), each added at the
        // end of ll_in_sv.
        addBitrateSlider(1);

        // The delay is stored as whole seconds. Non-numeric input throws before the label or the
        // preference changes and is only logged.
        paymentDelayLayout.setOnClickListener(v -> DialogHelper.showTitledDialog(DebugSettingsActivity.this, "Enter delay time", "Delay time in seconds", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                try {
                    int delaySeconds = Integer.parseInt(input.toString());
                    delayTimeText.setText(input.toString());
                    FlomApplication.getPreferences().setInt("TIME_DELAY_FOR_PAYMENT", delaySeconds);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }));

        successFailLayout.setOnClickListener(v ->
                DialogHelper.showListDialog(DebugSettingsActivity.this, "Success or Fail?", 0,
                        (dialog, view, which, text) -> {
                            // which is the picked index in the Fail, Success, Random array. It is
                            // saved as-is, matching the codes setupPaymentResult reads.
                            switch (which) {
                                case 0:
                                    successOrFailText.setText("Fail");
                                    break;
                                case 1:
                                    successOrFailText.setText("Success");
                                    break;
                                case 2:
                                    successOrFailText.setText("Random");
                                    break;
                            }

                            FlomApplication.getPreferences().setInt("PAYMENT_SUCCESS_OR_FAIL", which);
                            return true;
                        }, R.string.cancel, (dialog, action) -> dialog.dismiss(), new String[]{"Fail", "Success", "Random"}));
    }

}
