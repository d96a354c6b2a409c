/*
 * Builds and shows the app's modal dialogs and bottom sheets through static calls, in three
 * families: themed android Dialogs inflated from fixed layouts, Material bottom sheets that list
 * options, and MaterialDialog builder shortcuts. In the first family, each public method inflates
 * a layout, fills and colours its views, and wires each button to a private helper that runs the
 * caller's optional listener and then dismisses. The bottom sheets report a choice through
 * SelectionListener, passing the item's text and its index. The MaterialDialog shortcuts pass into
 * showCustomDialog or showStringDialogCore, where a -1 resource id or a null listener leaves that
 * part out. The class has no fields, so nothing carries over between calls.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.TextViewCompat;

import app.util.AppUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

import java.util.ArrayList;
import java.util.Arrays;

public class DialogHelper {

    /**
     * Cancel path of showBasicDialog. The caller's listener, if any, runs first and the dismiss
     * comes after, so the dismiss listener set in showBasicDialog fires after the cancel callback
     * has finished.
     */
    private static void onCancelClicked(View.OnClickListener onCancelClickListener, Dialog dialog, View v) {
        if (onCancelClickListener != null) onCancelClickListener.onClick(v);
        dialog.dismiss();
    }
    /**
     * Handles taps on the basic dialog's root layout. It skips the cancel listener, so only the
     * dismiss listener learns of a close made this way; the view argument is not used.
     */
    private static void onDismissClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * This is the same pattern as the helpers below. A null listener is allowed and the dialog
     * still closes, and the listener always runs before dismiss is called.
     */
    private static void onPositiveClicked(View.OnClickListener onPositiveClickListener, Dialog dialog, View v) {
        if (onPositiveClickListener != null) onPositiveClickListener.onClick(v);
        dialog.dismiss();
    }

    private static void onNegativeClicked(View.OnClickListener onNegativeClickListener, Dialog dialog, View v) {
        if (onNegativeClickListener != null) onNegativeClickListener.onClick(v);
        dialog.dismiss();
    }

    /**
     * Wired to the buttons of the checkbox dialog. The checkbox state is not passed here, so a
     * caller that needs it must track it through the OnCheckedChangeListener given to
     * showTwoButtonDialogWithCheckBox.
     */
    private static void onCheckPositiveClicked(View.OnClickListener onCheckPositiveClickListener, Dialog dialog, View v) {
        if (onCheckPositiveClickListener != null) {
            onCheckPositiveClickListener.onClick(v);
        }
        dialog.dismiss();
    }

    private static void onCheckNegativeClicked(View.OnClickListener onCheckNegativeClickListener, Dialog dialog, View v) {
        if (onCheckNegativeClickListener != null) {
            onCheckNegativeClickListener.onClick(v);
        }
        dialog.dismiss();
    }

    /**
     * Despite the name, this handles the destructive dialog's negative button, and
     * onDestructivePositiveClicked handles its positive one.
     */
    private static void onDestructiveClicked(View.OnClickListener onDestructiveClickListener, Dialog dialog, View v) {
        if (onDestructiveClickListener != null) {
            onDestructiveClickListener.onClick(v);
        }
        dialog.dismiss();
    }

    private static void onDestructivePositiveClicked(View.OnClickListener onDestructivePositiveClickListener, Dialog dialog, View v) {
        if (onDestructivePositiveClickListener != null) {
            onDestructivePositiveClickListener.onClick(v);
        }
        dialog.dismiss();
    }

    /**
     * Used by showNegativeRedDialog for its positive button; the red colour is on the negative
     * button, which is handled by onRedNegativeClicked.
     */
    private static void onRedPositiveClicked(View.OnClickListener onRedPositiveClickListener, Dialog dialog, View v) {
        if (onRedPositiveClickListener != null) {
            onRedPositiveClickListener.onClick(v);
        }
        dialog.dismiss();
    }

    private static void onRedNegativeClicked(View.OnClickListener onRedNegativeClickListener, Dialog dialog, View v) {
        if (onRedNegativeClickListener != null) {
            onRedNegativeClickListener.onClick(v);
        }
        dialog.dismiss();
    }

    /**
     * Used by showPositiveRedDialog for its negative button, paired with onWhitePositiveClicked
     * for the red positive button.
     */
    private static void onWhiteNegativeClicked(View.OnClickListener onWhiteNegativeClickListener, Dialog dialog, View v) {
        if (onWhiteNegativeClickListener != null) {
            onWhiteNegativeClickListener.onClick(v);
        }
        dialog.dismiss();
    }

    private static void onWhitePositiveClicked(View.OnClickListener onWhitePositiveClickListener, Dialog dialog, View v) {
        if (onWhitePositiveClickListener != null) {
            onWhitePositiveClickListener.onClick(v);
        }
        dialog.dismiss();
    }

    /**
     * Looks the entry up in items when the tap happens, so the reported text is whatever the list
     * holds at that index then. Unlike the button helpers it does not dismiss the sheet, and there
     * is no null check, so the listener must be non-null.
     */
    private static void onItemClicked(SelectionListener onItemSelectedListener, ArrayList<String> items, int i, View v) {
        onItemSelectedListener.onSelected(items.get(i), i);
    }

    /**
     * title and subtitle must be non-null because isEmpty is called on them; an empty string hides
     * the matching view instead of showing blank text.
     */
    public static void showBasicDialog(Context context, String title, String subtitle, String cancelText, View.OnClickListener onCancelClickListener, DialogInterface.OnDismissListener onDismissListener) {
        Dialog dialog =
                new Dialog(context, R.style.BottomSheetDialog);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay ahead of the layout inflation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_basic_with_close);
        dialog.setCancelable(true);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        if (title.isEmpty()) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        TextView tvSubtitle = dialog.findViewById(R.id.tv_subtitle);
        if (subtitle.isEmpty()) {
            tvSubtitle.setVisibility(View.GONE);
        } else {
            tvSubtitle.setText(subtitle);
        }

        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelText);
        // The cancel text always closes the dialog, and onCancelClickListener may be null.
        tvCancel.setOnClickListener(v -> onCancelClicked(onCancelClickListener, dialog, v));

        RelativeLayout rlParentView = dialog.findViewById(R.id.parent_view);
        // A tap on the root layout closes the dialog without calling the cancel listener; see
        // onDismissClicked.
        rlParentView.setOnClickListener(v -> onDismissClicked(dialog, v));

        // A single dismiss listener covers every close path: the cancel text, the root tap and a
        // back press (the dialog is cancelable). It may be null.
        dialog.setOnDismissListener(onDismissListener);
        // A finishing Activity is losing its window, so the dialog is skipped rather than shown.
        // For any other context, show is attempted, and a BadTokenException, raised when the
        // context has no usable window token, is printed and swallowed.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } else {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     *  Show a basic dialog with a text and two buttons.
     */
    public static void showTwoButtonDialog(Context context,
                                           String text,
                                           String positiveText,
                                           View.OnClickListener onPositiveClickListener,
                                           String negativeText,
                                           View.OnClickListener onNegativeClickListener) {
        Dialog dialog =
                new Dialog(context, R.style.Theme_Dialog);
        // Same window setup as showBasicDialog, but with the Theme_Dialog style and the shared
        // two-button layout that the next four methods also use.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_basic_two_buttons);
        dialog.setCancelable(true);

        CardView cardView = dialog.findViewById(R.id.cv_dialog);
        TypedValue colorBackground = new TypedValue();
        // With resolveRefs true, resourceId receives the colour resource that the theme attribute
        // points to, and ContextCompat.getColor loads it. The attribute must reference a colour
        // resource rather than hold an inline colour, otherwise resourceId is 0 and getColor
        // throws.
        context.getTheme().resolveAttribute(R.attr.backgroundSelected, colorBackground, true);
        cardView.setCardBackgroundColor(ContextCompat.getColor(context, colorBackground.resourceId));

        TextView tvDialogText = dialog.findViewById(R.id.tv_dialog_text);
        TypedValue colorText = new TypedValue();
        // The same attribute lookup as the background, here for textColor; the result is applied
        // to the message text only.
        context.getTheme().resolveAttribute(R.attr.textColor, colorText, true);
        tvDialogText.setTextColor(ContextCompat.getColor(context, colorText.resourceId));

        Button btPositive = dialog.findViewById(R.id.btn_positive);
        Button btNegative = dialog.findViewById(R.id.btn_negative);

        tvDialogText.setText(text);
        btPositive.setText(positiveText);
        // The positive listener may be null; the button still closes the dialog through
        // onPositiveClicked.
        btPositive.setOnClickListener(v -> onPositiveClicked(onPositiveClickListener, dialog, v));
        btNegative.setText(negativeText);
        btNegative.setOnClickListener(v -> onNegativeClicked(onNegativeClickListener, dialog, v));

        // This is shown without the finishing check or BadTokenException guard used in
        // showBasicDialog, so the context must have a live window when it is called.
        dialog.show();
    }

    /**
     *  Two button dialog with an optional checkbox
     */
    public static void showTwoButtonDialogWithCheckBox(Context context,
                                                       String text, String positiveText,
                                                       View.OnClickListener onPositiveClickListener,
                                                       String negativeText,
                                                       View.OnClickListener onNegativeClickListener,
                                                       String checkBoxText,
                                                       boolean checked,
                                                       CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        Dialog dialog =
                new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_basic_two_buttons);
        dialog.setCancelable(true);

        CardView cardView = dialog.findViewById(R.id.cv_dialog);
        TypedValue colorBackground = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.backgroundSelected, colorBackground, true);
        cardView.setCardBackgroundColor(ContextCompat.getColor(context, colorBackground.resourceId));

        TextView tvDialogText = dialog.findViewById(R.id.tv_dialog_text);
        TypedValue colorText = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.textColor, colorText, true);
        tvDialogText.setTextColor(ContextCompat.getColor(context, colorText.resourceId));

        Button btPositive = dialog.findViewById(R.id.btn_positive);
        Button btNegative = dialog.findViewById(R.id.btn_negative);

        tvDialogText.setText(text);
        btPositive.setText(positiveText);
        // Same button wiring as showTwoButtonDialog, routed through the check helpers; neither one
        // reads the checkbox.
        btPositive.setOnClickListener(v -> onCheckPositiveClicked(onPositiveClickListener, dialog, v));
        btNegative.setText(negativeText);
        btNegative.setOnClickListener(v -> onCheckNegativeClicked(onNegativeClickListener, dialog, v));

        // The checkbox is set up only for non-null, non-empty text. Otherwise checked and
        // onCheckedChangeListener are ignored and the checkbox keeps the visibility the layout
        // gives it.
        if (checkBoxText != null && !checkBoxText.isEmpty()) {
            CheckBox checkBox = dialog.findViewById(R.id.checkbox);
            // The initial state is set before the listener is attached, so preloading checked=true
            // does not call onCheckedChangeListener.
            checkBox.setChecked(checked);
            checkBox.setText(checkBoxText);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
            checkBox.setVisibility(View.VISIBLE);

            // The dark theme overrides both the label colour and the box tint to white; the light
            // theme keeps the layout's own colours.
            if (FlomApplication.isDarkTheme()) {
                checkBox.setTextColor(Color.WHITE);
                // A ColorStateList takes the first state set that matches, and an empty set
                // matches every state, so the default entry must come last or it would hide the
                // checked entry.
                int[][] colorStates = new int[][]{
                        new int[]{android.R.attr.state_checked}, // checked
                        new int[]{} // default
                };

                // Both entries are white, so the tint is white whether the box is checked or not.
                int[] colors = new int[] {Color.WHITE, Color.WHITE};
                ColorStateList colorStateList = new ColorStateList(colorStates, colors);

                CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
            }
        }

        dialog.show();
    }

    /**
     *  Warning dialog
     */
    public static void showDestructiveDialog(Context context,
                                             String text,
                                             String positiveText,
                                             View.OnClickListener onPositiveClickListener,
                                             String negativeText,
                                             View.OnClickListener onNegativeClickListener) {
        Dialog dialog =
                new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_basic_two_buttons);
        dialog.setCancelable(true);

        CardView cardView = dialog.findViewById(R.id.cv_dialog);
        TypedValue colorBackground = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.backgroundSelected, colorBackground, true);
        cardView.setCardBackgroundColor(ContextCompat.getColor(context, colorBackground.resourceId));

        TextView tvDialogText = dialog.findViewById(R.id.tv_dialog_text);
        TypedValue colorText = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.textColor, colorText, true);
        tvDialogText.setTextColor(ContextCompat.getColor(context, colorText.resourceId));

        Button btPositive = dialog.findViewById(R.id.btn_positive);
        // In the destructive variant the positive button gets red text on a transparent
        // background, so the confirming action reads as a red text button.
        btPositive.setTextColor(ContextCompat.getColor(context, R.color.red_secondary));
        btPositive.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
        Button btNegative = dialog.findViewById(R.id.btn_negative);
        // This reuses colorText resolved above, so the negative button matches the message text
        // colour.
        btNegative.setTextColor(ContextCompat.getColor(context, colorText.resourceId));

        tvDialogText.setText(text);
        btPositive.setText(positiveText);
        // Positive goes through onDestructivePositiveClicked and negative through
        // onDestructiveClicked; both accept a null listener and then dismiss.
        btPositive.setOnClickListener(v -> onDestructivePositiveClicked(onPositiveClickListener, dialog, v));
        btNegative.setText(negativeText);
        btNegative.setOnClickListener(v -> onDestructiveClicked(onNegativeClickListener,dialog, v));
        dialog.show();
    }

    /**
     *  Negative red dialog ONLY
     */
    public static void showNegativeRedDialog(Context context,
                                             String text,
                                             String positiveText,
                                             View.OnClickListener onPositiveClickListener,
                                             String negativeText,
                                             View.OnClickListener onNegativeClickListener) {
        Dialog dialog =
                new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_basic_two_buttons);
        dialog.setCancelable(true);

        CardView cardView = dialog.findViewById(R.id.cv_dialog);
        TypedValue colorBackground = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.backgroundSelected, colorBackground, true);
        cardView.setCardBackgroundColor(ContextCompat.getColor(context, colorBackground.resourceId));

        TextView tvDialogText = dialog.findViewById(R.id.tv_dialog_text);
        TypedValue colorText = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.textColor, colorText, true);
        tvDialogText.setTextColor(ContextCompat.getColor(context, colorText.resourceId));

        Button btPositive = dialog.findViewById(R.id.btn_positive);
        Button btNegative = dialog.findViewById(R.id.btn_negative);
        // Only the negative button is recoloured red; the positive button keeps the layout's
        // styling.
        btNegative.setTextColor(ContextCompat.getColor(context, R.color.red_secondary));

        tvDialogText.setText(text);
        btPositive.setText(positiveText);
        btPositive.setOnClickListener(v -> onRedPositiveClicked(onPositiveClickListener, dialog, v));
        btNegative.setText(negativeText);
        btNegative.setOnClickListener(v -> onRedNegativeClicked(onNegativeClickListener, dialog, v));
        dialog.show();
    }

    /**
     *  Positive red dialog
     */
    public static void showPositiveRedDialog(Context context,
                                             String text,
                                             String positiveText,
                                             View.OnClickListener onPositiveClickListener,
                                             String negativeText,
                                             View.OnClickListener onNegativeClickListener) {
        Dialog dialog =
                new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_basic_two_buttons);
        dialog.setCancelable(true);

        CardView cardView = dialog.findViewById(R.id.cv_dialog);
        TypedValue colorBackground = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.backgroundSelected, colorBackground, true);
        cardView.setCardBackgroundColor(ContextCompat.getColor(context, colorBackground.resourceId));

        TextView tvDialogText = dialog.findViewById(R.id.tv_dialog_text);
        TypedValue colorText = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.textColor, colorText, true);
        tvDialogText.setTextColor(ContextCompat.getColor(context, colorText.resourceId));

        Button btPositive = dialog.findViewById(R.id.btn_positive);
        Button btNegative = dialog.findViewById(R.id.btn_negative);

        // White text on the button_red drawable makes the positive button a filled red button,
        // while the negative button keeps the layout's default look.
        btPositive.setTextColor(ContextCompat.getColor(context, R.color.white));
        btPositive.setBackground(ContextCompat.getDrawable(context, R.drawable.button_red));

        tvDialogText.setText(text);
        btPositive.setText(positiveText);
        btPositive.setOnClickListener(v -> onWhitePositiveClicked(onPositiveClickListener, dialog, v));
        btNegative.setText(negativeText);
        btNegative.setOnClickListener(v -> onWhiteNegativeClicked(onNegativeClickListener, dialog, v));
        dialog.show();
    }

    /**
     * Does anything only when context is an Activity; for any other context it returns without
     * showing a sheet or calling any listener.
     */
    public static void showListSelectionSheet(Context context, String title, SelectionListener selectionListener, DialogInterface.OnDismissListener onDismissListener, ArrayList<String> items) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            com.google.android.material.bottomsheet.BottomSheetDialog dialog;
            // An APP_THEME value of exactly 1 picks the light sheet style, and any other stored
            // value picks the dark one.
            if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(activity, R.style.BottomSheetLight);
            } else {
                dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(activity, R.style.BottomSheetDark);
            }
            dialog.setContentView(R.layout.bottom_sheet_basic_selection);
            dialog.setCancelable(true);
            dialog.setDismissWithAnimation(true);
            // The peek height is set to the full display height so that the collapsed sheet can
            // open to its whole content, up to the screen height, instead of showing only a
            // partial peek.
            dialog.getBehavior().setPeekHeight(activity.getResources().getDisplayMetrics().heightPixels);

            SectionTitle tvTitle = dialog.findViewById(R.id.st_title);
            LinearLayout optionsContainer = dialog.findViewById(R.id.ll_options);
            // Clears any children the layout placed in the container, so only the rows built below
            // appear.
            optionsContainer.removeAllViews();

            BottomControls bottomControls = dialog.findViewById(R.id.bottom_controls);
            // The bottom back control runs the adapter's own handling first and then closes the
            // sheet; this is the sheet's explicit close path, because tapping an option does not
            // close it.
            bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
                @Override
                public void onBackBottomButton() {
                    super.onBackBottomButton();
                    dialog.dismiss();
                }
            });

            // Only null hides the title. An empty string still shows the title view with no text,
            // which differs from showBasicDialog.
            if (title == null) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }

            // One SectionTitle row is added per item, in list order, each full width. An empty
            // list gives a sheet with only the title and the bottom controls.
            for (int i = 0; i < items.size(); i++) {
                // The loop counter changes on each pass, so a final copy is needed for the lambda
                // to capture this row's index.
                final int index = i;
                SectionTitle optionTitle = new SectionTitle(activity);
                optionTitle.setText(items.get(i));
                optionTitle.setOnClickListener(view -> onItemClicked(selectionListener, items, index, view));

                LinearLayout.LayoutParams lparamsTitle =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                optionsContainer.addView(optionTitle, lparamsTitle);
            }

            // Called for every way the sheet closes, including the back control above and a
            // cancel; it may be null.
            dialog.setOnDismissListener(onDismissListener);

            dialog.show();
        }
    }

    /**
     * Same Activity-only rule and theme choice as showListSelectionSheet. Here the options are
     * radio buttons in a RadioGroup, and picking one reports it and closes the sheet.
     */
    public static void showRadioSelectionSheet(Context context, String title, int selectedIndex, final DialogHelper.SelectionListener selectionListener, int position, DialogInterface.OnDismissListener onDismissListener, ArrayList<String> items) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            com.google.android.material.bottomsheet.BottomSheetDialog dialog;
            if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(activity, R.style.BottomSheetLight);
            } else {
                dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(activity, R.style.BottomSheetDark);
            }
            dialog.setContentView(R.layout.bottom_sheet_payment_change_selection);
            dialog.setCancelable(true);
            dialog.setDismissWithAnimation(true);
            // The peek height is the full display height, so the sheet opens to its whole content.
            dialog.getBehavior().setPeekHeight(activity.getResources().getDisplayMetrics().heightPixels);

            SectionTitle tvTitle = dialog.findViewById(R.id.sectionTitle);
            RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);

            // As in the list sheet, only a null title hides the title view.
            if (title == null) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }

            for (int i = 0; i < items.size(); i++) {
                final int index = i;

                // A defStyleAttr of 0 means no default radio button style is applied. The standard
                // button drawable is then removed, and the radio_button drawable is placed at the
                // end side of the text instead.
                final AppCompatRadioButton radioButton = new AppCompatRadioButton(activity, null, 0);
                TextViewCompat.setTextAppearance(radioButton, R.style.TextAppearance_Body1);
                radioButton.setGravity(Gravity.CENTER_VERTICAL);
                radioButton.setButtonDrawable(null);
                radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.radio_button), null);
                radioButton.setText(items.get(i));

                // The preselection is applied before either listener is attached, so checking it
                // here does not report a selection. A selectedIndex outside 0 to items.size() - 1,
                // such as -1, leaves every button unchecked.
                if (i == selectedIndex) {
                    radioButton.setChecked(true);
                }

                // This fires both for the button that becomes checked and for the one the
                // RadioGroup unchecks, and the isChecked test drops the unchecking event. Example:
                // with items A, B, C and selectedIndex 1, tapping C checks C and unchecks B, so
                // only C's event reports ("C", 2) and dismisses.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked == true) {
                            // The text is read back from the button, so it equals items.get(index)
                            // as it was when the sheet was built.
                            selectionListener.onSelected(radioButton.getText().toString(), index);
                            dialog.dismiss();
                        }
                    }
                });

                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preselected button is already checked, so a tap on it reports the
                        // selection here. Other buttons report through the change listener.
                        if (index == selectedIndex) {
                            // Example: with selectedIndex 1, tapping B causes no check change
                            // because B is already checked, so this branch reports ("B", 1) and
                            // closes the sheet. Taps on other rows reach this listener too but are
                            // filtered out by the index test.
                            selectionListener.onSelected(radioButton.getText().toString(), index);
                            dialog.dismiss();
                        }
                    }
                });

                LinearLayout.LayoutParams lparamsTitle =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adds 16 dp of space above and below each option, converted to pixels by
                // AppUtils.dpToPx; left and right margins stay at 0.
                lparamsTitle.setMargins(0, AppUtils.dpToPx(16), 0, AppUtils.dpToPx(16));
                radioGroup.addView(radioButton, lparamsTitle);
            }

            dialog.setOnDismissListener(onDismissListener);

            dialog.show();
        }
    }

    /** MaterialDialog Shortcuts **/
    // Message
    public static void showMessageDialog(Context context,
                                         int title,
                                         int message) {
        // Throughout the MaterialDialog shortcuts, -1 in a resource-id argument means the title, message
        // or button is left out. A null listener means no handler is registered for that button.
        showDialogWithOneButton(context, title, message, -1, null, true);
    }

    /**
     * Shows one button whose text and callback are given, and the dialog stays cancelable.
     */
    public static void showMessageDialogWithButton(Context context, int title, int message, int buttonText, MaterialDialog.SingleButtonCallback onClickListener) {
        showDialogWithOneButton(context, title, message, buttonText, onClickListener, true);
    }

    /**
     * The left button maps to the MaterialDialog positive action and the right button to the
     * negative action; the dialog is always cancelable.
     */
    public static void showMessageDialogWithTwoButtons(Context context, int title, int message, int leftButtonText, MaterialDialog.SingleButtonCallback leftButtonOnClickListener, int rightButtonText, MaterialDialog.SingleButtonCallback rightButtonOnClickListener) {
        showDialogWithButtons(context, title, message, leftButtonText, leftButtonOnClickListener, rightButtonText, rightButtonOnClickListener, true);
    }

    // Resource message
    public static void showCustomDialog(Context context,
                                        int title,
                                        int message,
                                        int leftButtonText,
                                        MaterialDialog.SingleButtonCallback leftButtonOnClickListener,
                                        int rightButtonText,
                                        MaterialDialog.SingleButtonCallback rightButtonOnClickListener,
                                        int neutralButtonText,
                                        MaterialDialog.SingleButtonCallback neutralButtonOnClickListener,
                                        boolean cancelable) {
        // Any exception thrown while building or showing is printed and swallowed, so a failure
        // leaves no dialog and the caller is not told.
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // A -1 title or message leaves that part out; any other value is passed as a resource
            // id.
            if (title != -1) {
                builder.title(title);
            }
            if (message != -1) {
                builder.content(message);
            }
            builder.cancelable(cancelable);
            // Button clicks are always set to dismiss here, including when cancelable is false.
            // The cancelable flag and outside touches follow the argument.
            builder.canceledOnTouchOutside(cancelable);
            builder.autoDismiss(true);

            // Each button's text and listener are checked separately. Left becomes the positive
            // action, right the negative action, and the third button the neutral action.
            if (leftButtonText != -1) {
                builder.positiveText(leftButtonText);
            }
            if (leftButtonOnClickListener != null) {
                builder.onPositive(leftButtonOnClickListener);
            }
            if (rightButtonText != -1) {
                builder.negativeText(rightButtonText);
            }
            if (rightButtonOnClickListener != null) {
                builder.onNegative(rightButtonOnClickListener);
            }
            if (neutralButtonText != -1) {
                builder.neutralText(neutralButtonText);
            }
            if (neutralButtonOnClickListener != null) {
                builder.onNeutral(neutralButtonOnClickListener);
            }

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showDialogWithButtons(Context context,
                                             int title,
                                             int message,
                                             int leftButtonText,
                                             MaterialDialog.SingleButtonCallback leftButtonOnClickListener,
                                             int rightButtonText,
                                             MaterialDialog.SingleButtonCallback rightButtonOnClickListener,
                                             boolean cancelable) {
        // Passes -1 and null for the neutral button, so at most two buttons appear.
        showCustomDialog(context, title, message, leftButtonText, leftButtonOnClickListener, rightButtonText, rightButtonOnClickListener, -1, null, cancelable);
    }

    public static void showDialogWithOneButton(Context context,
                                               int title,
                                               int message,
                                               int leftButtonText,
                                               MaterialDialog.SingleButtonCallback leftButtonOnClickListener,
                                               boolean cancelable) {
        // Passes -1 and null for the right button, so only the left (positive) button can appear.
        showDialogWithButtons(context, title, message, leftButtonText, leftButtonOnClickListener, -1, null, cancelable);
    }

    // String
    public static void showStringDialogCore(Context context,
                                             int title,
                                             String message,
                                             int leftButtonText,
                                             MaterialDialog.SingleButtonCallback leftButtonOnClickListener,
                                             int rightButtonText,
                                             MaterialDialog.SingleButtonCallback rightButtonOnClickListener,
                                             int neutralButtonText,
                                             MaterialDialog.SingleButtonCallback neutralButtonOnClickListener,
                                             boolean cancelable) {
        // Matches showCustomDialog except that the message is a String, where null leaves it out,
        // and the cancelable flag is handled differently below.
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            if (title != -1) {
                builder.title(title);
            }
            if (message != null) {
                builder.content(message);
            }
            // When not cancelable, outside touches are ignored and button clicks no longer close
            // the dialog, so every button callback must call dismiss itself. When cancelable, both
            // settings are left at the builder's defaults.
            if (!cancelable) {
                builder.canceledOnTouchOutside(false);
                builder.autoDismiss(false);
            }
            // cancelable also controls whether a back press cancels the dialog.
            builder.cancelable(cancelable);

            if (leftButtonText != -1) {
                builder.positiveText(leftButtonText);
            }
            if (leftButtonOnClickListener != null) {
                builder.onPositive(leftButtonOnClickListener);
            }
            if (rightButtonText != -1) {
                builder.negativeText(rightButtonText);
            }
            if (rightButtonOnClickListener != null) {
                builder.onNegative(rightButtonOnClickListener);
            }
            if (neutralButtonText != -1) {
                builder.neutralText(neutralButtonText);
            }
            if (neutralButtonOnClickListener != null) {
                builder.onNeutral(neutralButtonOnClickListener);
            }

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showStringDialogWithButton(Context context,
                                                  int title,
                                                  String message,
                                                  int leftButtonText,
                                                  MaterialDialog.SingleButtonCallback leftButtonOnClickListener,
                                                  boolean cancelable) {
        // Only the left (positive) button can appear; the right and neutral buttons are turned off
        // with -1 and null.
        showStringDialogCore(context, title, message, leftButtonText, leftButtonOnClickListener, -1, null, -1, null, cancelable);
    }

    public static void showStringDialog(Context context,
                                        int title,
                                        String message,
                                        boolean cancelable) {
        // No button is added at all, so any closing depends on cancelable.
        showStringDialogWithButton(context, title, message, -1, null, cancelable);
    }

    public static void showInputDialog(Context context,
                                int title,
                                CharSequence hint,
                                CharSequence prefill,
                                MaterialDialog.InputCallback onInputListener) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            if (title != -1) {
                builder.title(title);
            }
            // The callback receives the text typed into the input field; hint and prefill can be
            // given as CharSequence values.
            builder.input(hint, prefill, onInputListener);
            builder.negativeText(context.getString(R.string.cancel));
            // The Cancel button closes the dialog itself, and no input callback is made on that
            // path.
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Selection **/

    public static void showSingleChoiceDialog(Context context,
                                               int itemsArray,
                                               MaterialDialog.ListCallback itemListener) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // itemsArray is a string-array resource id. Every item tap goes to itemListener, and
            // any build or show failure is printed and swallowed.
            builder.items(itemsArray);
            builder.itemsCallback(itemListener);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showItemsDialog(Context context,
                                       MaterialDialog.ListCallback itemListener,
                                       CharSequence...items) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // The items come in as varargs; an empty call gives a list with nothing to tap.
            builder.items(items);
            builder.itemsCallback(itemListener);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showListDialog(Context context,
                                       String title,
                                       int selected,
                                       MaterialDialog.ListCallbackSingleChoice choiceListener,
                                       int doneButtonText,
                                       MaterialDialog.SingleButtonCallback buttonListener,
                                       CharSequence...items) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            if (title != null) {
                builder.title(title);
            }
            builder.items(items);
            // The selected index marks the row that starts as chosen, and choiceListener receives
            // later choices.
            builder.itemsCallbackSingleChoice(selected, choiceListener);
            if (doneButtonText != -1) {
                // The done button is the MaterialDialog negative action; -1 leaves it out, and
                // buttonListener is attached only when it is non-null.
                builder.negativeText(doneButtonText);
            }
            if (buttonListener != null) {
                builder.onNegative(buttonListener);
            }

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTitledDialog(Context context,
                                 String title,
                                 CharSequence hint,
                                 CharSequence initialValue,
                                 MaterialDialog.InputCallback dialogInputListener) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            if (title != null) {
                builder.title(title);
            }

            // The input type is passed as a raw value here before input() configures the field
            // with hint and initialValue.
            builder.inputType(2);
            builder.input(hint, initialValue, dialogInputListener);

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showStringArrayDialog(Context context, String title, int optionsRes, ActionListener actionListener) {
        // Loads the string-array resource optionsRes into a List and hands it, with the title and
        // listener, to ActionListDialog.create; the array must exist or getStringArray throws.
        ActionListDialog.create(context, title, Arrays.asList(context.getResources().getStringArray(optionsRes)), actionListener);
    }

    //Shortcuts
    public static void showCloseDialog(Context context, int title, int message) {
        // Close is the positive button, and its callback dismisses the dialog; the dialog stays
        // cancelable.
        showDialogWithOneButton(context, title, message, R.string.close, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }, true);
    }

    public static void showCloseTextDialog(Context context, int title, String message) {
        // The String form of showCloseDialog. It goes through showStringDialogCore, so a null
        // message leaves the body empty.
        showStringDialogCore(context, title, message, R.string.close, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }, -1, null, -1, null, true);
    }

    public static void showUpdateDialog(final Context context, int title, String message) {
        // The positive (left) button is Close, and the negative (right) button, given
        // R.string.update, opens the store page.
        showStringDialogCore(context, title, message, R.string.close, new MaterialDialog.SingleButtonCallback() { //Use the two button dialog
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }, R.string.update, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                try {
                    // The target URI is the google_play_apps_link string with this app's package
                    // name appended, opened with ACTION_VIEW. If no installed app handles it,
                    // ActivityNotFoundException is caught and a long toast shows the failure text.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            context.getString(R.string.google_play_apps_link) + context.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context,
                            context.getString(R.string.google_play_apps_link_fail),
                            Toast.LENGTH_LONG).show();
                }
            }
        },  -1, null, true);
    }

    /**
     *  Listeners
     */
    public interface SelectionListener {
        /**
         * The list and radio sheets call this with the chosen item's text and its zero-based index
         * in the items list.
         */
        void onSelected(String selected, int pos);
    }

    public interface ActionListener {
        /**
         * This is passed through showStringArrayDialog to ActionListDialog; note the argument
         * order, with the position first and then the string.
         */
        void onAction(int pos, String actionString);
    }
}
