/*
 * Shows a modal dialog that explains a permission request, built through Builder: the caller sets
 * a message, icon resource ids, optional button text and a listener, and display() creates the
 * dialog. onCreate inflates the layout, fills in the description, labels both buttons with
 * fallback strings and lays out the icons with a separator between neighbours. Button clicks go to
 * the ButtonListener, or simply dismiss the dialog when none is set. requestPermission supplies a
 * ready-made listener that either opens the app's system settings page or asks the system for the
 * permissions, and on refusal can finish the activity.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;

public class PermissionDialog extends Dialog {

    @Nullable
    private final ButtonListener listener;
    @NonNull
    private final String message, positiveText, negativeText;
    @NonNull
    private final int[] drawables;

    /**
     * Copies every Builder field and calls show() at once, so constructing a dialog already
     * displays it.
     */
    public PermissionDialog(@NonNull Builder builder) {
        super(builder.context, R.style.Theme_Dialog);
        // With both cancel paths off, neither the back key nor a touch outside closes the dialog,
        // so it ends only through one of its two buttons.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.message = builder.message;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.drawables = builder.drawables;
        this.listener = builder.listener;
        this.show();
    }

    /**
     * openSettings selects both the positive label ("settings" or "accept") and what that button
     * does. No negative text is set here, so that button falls back to R.string.not_now in
     * onCreate.
     */
    public static void requestPermission(final Activity activity,
                                         @NonNull String message,
                                         @NonNull int[] drawables,
                                         final @NonNull String[] permissions,
                                         final int requestCode,
                                         final boolean openSettings,
                                         final boolean finishOnNegative) {
        newBuilder(activity)
                .setMessage(message)
                .setDrawables(drawables)
                .setPositiveText(activity.getString(openSettings ? R.string.settings : R.string.accept))
                .setListener(new ButtonListener() {
                    @Override
                    public void onPositiveClicked(PermissionDialog dialog) {
                        // The package URI built from the activity's package name points
                        // ACTION_APPLICATION_DETAILS_SETTINGS at this app's own details page,
                        // where the user grants permissions by hand; no runtime request is made on
                        // this path.
                        if (openSettings){
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                        else{
                            // Marks each requested permission in the application's preferences
                            // before asking. The system's answer arrives in the activity's
                            // onRequestPermissionsResult, tagged with requestCode.
                            FlomApplication.getPreferences().setAllTrue(permissions);
                            ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(PermissionDialog dialog) {
                        // The isFinishing check skips finish() when the activity is already
                        // closing; with finishOnNegative false, the activity stays open.
                        if (finishOnNegative && !activity.isFinishing())
                            activity.finish();
                        dialog.dismiss();
                    }
                })
                .display();
    }

    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request_permission);

        ((TextView) findViewById(R.id.tvDescription)).setText(message);

        Button btnPositive = findViewById(R.id.btnPositive);
        // A null or empty positiveText falls back to R.string.continue_string.
        if (!TextUtils.isEmpty(positiveText))
            btnPositive.setText(positiveText);
        else
            btnPositive.setText(getContext().getString(R.string.continue_string));

        btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When a listener is present it must dismiss the dialog itself; only the
                        // no-listener case dismisses here.
                        if (listener != null)
                            listener.onPositiveClicked(PermissionDialog.this);
                        else
                            dismiss();
                    }
                }
        );

        Button btnNegative = findViewById(R.id.btnNegative);
        // Builder has no setter for negativeText, so it stays null and this branch always uses
        // R.string.not_now.
        if (!TextUtils.isEmpty(negativeText))
            btnNegative.setText(negativeText);
        else
            btnNegative.setText(getContext().getString(R.string.not_now));
        btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onNegativeClicked(PermissionDialog.this);
                        else
                            dismiss();
                    }
                }
        );

        LinearLayout llPermissionDrawables = findViewById(R.id.llPermissionDrawables);
        // Null or empty drawables leave the row empty. Separators are added only before items
        // after the first, so three drawables give icon, separator, icon, separator, icon: five
        // views in all.
        if (drawables != null && drawables.length > 0) {
            for (int i = 0; i < drawables.length; i++) {
                if (i > 0) {
                    // separator icon between two permission drawables
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(2131233404);
                    imageView.setAdjustViewBounds(true);
                    // Converts 15 dp to pixels using the screen density, for example 30 px at
                    // density 2.0, and applies it as the separator's left and right margin.
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = px;
                    layoutParams.rightMargin = px;
                    imageView.setLayoutParams(layoutParams);
                    llPermissionDrawables.addView(imageView);
                }
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(drawables[i]);
                imageView.setAdjustViewBounds(true);
                llPermissionDrawables.addView(imageView);
            }
        }
    }

    /**
     * Both callbacks receive the dialog so the handler can dismiss it after acting, as
     * requestPermission's listener does.
     */
    public interface ButtonListener {
        void onPositiveClicked(PermissionDialog dialog);
        void onNegativeClicked(PermissionDialog dialog);
    }

    /**
     * Collects the constructor's inputs. Fields never set stay null, and onCreate handles null
     * texts and null drawables through its fallbacks.
     */
    public static class Builder {
        private final Context context;
        private ButtonListener listener;
        private String message, positiveText, negativeText;
        private int[] drawables;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setListener(@NonNull ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        public Builder setDrawables(@NonNull int[] drawables) {
            this.drawables = drawables;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * Builds the dialog from this builder's current fields; the returned instance is not kept.
         */
        public void display() {
            new PermissionDialog(this).show();
        }
    }

}
