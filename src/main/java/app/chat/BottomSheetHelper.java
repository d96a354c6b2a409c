package app.chat;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

import java.util.List;

import app.util.AppUtils;

/**
 * A bottom sheet of options with one radio button each, in the style of
 * DialogHelper.showRadioSelectionSheet. The sheet is built first and shown together with the
 * option to check; picking an option reports its text and closes the sheet.
 */
public class BottomSheetHelper {

    /**
     * Callers override the one callback they use; both get the picked option's text.
     */
    public interface BottomSheetListener {
        default void onOptionSelected(String key) {
        }

        default void onSelected(String value) {
        }
    }

    /**
     * No caller passes a subtitle yet; the layout has no place for one.
     */
    public static BottomSheetDialog createSheet(String title, String subtitle, List<String> options, Activity activity, BottomSheetListener listener) {
        BottomSheetDialog dialog;
        if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
            dialog = new BottomSheetDialog(activity, R.style.BottomSheetLight);
        } else {
            dialog = new BottomSheetDialog(activity, R.style.BottomSheetDark);
        }
        dialog.setContentView(R.layout.bottom_sheet_payment_change_selection);
        dialog.setCancelable(true);
        dialog.setDismissWithAnimation(true);
        dialog.getBehavior().setPeekHeight(activity.getResources().getDisplayMetrics().heightPixels);

        SectionTitle tvTitle = dialog.findViewById(R.id.sectionTitle);
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        for (String option : options) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(activity, null, 0);
            TextViewCompat.setTextAppearance(radioButton, R.style.TextAppearance_Body1);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setButtonDrawable(null);
            radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, R.drawable.radio_button), null);
            radioButton.setText(option);
            radioButton.setOnClickListener(v -> {
                listener.onOptionSelected(option);
                listener.onSelected(option);
                dialog.dismiss();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, AppUtils.dpToPx(16), 0, AppUtils.dpToPx(16));
            radioGroup.addView(radioButton, params);
        }
        return dialog;
    }

    public static BottomSheetDialog createOptionsSheet(String title, String subtitle, List<String> options, Activity activity, BottomSheetListener listener) {
        return createSheet(title, subtitle, options, activity, listener);
    }

    /**
     * Checks the option at index (none when it is out of range) and shows the sheet.
     */
    public static void show(int index, BottomSheetDialog dialog) {
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        if (index >= 0 && index < radioGroup.getChildCount()) {
            ((AppCompatRadioButton) radioGroup.getChildAt(index)).setChecked(true);
        }
        dialog.show();
    }

    public static void setSelectedOption(int index, BottomSheetDialog dialog) {
        show(index, dialog);
    }
}
