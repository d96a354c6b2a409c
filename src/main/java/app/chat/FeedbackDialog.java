/*
 * Shows a themed dialog that asks the user for feedback. Confirming opens UserFeedbackActivity
 * with the showDetails flag and closes the dialog, while the close button only cancels it. The
 * dialog shows itself as soon as create builds it, so show runs onCreate, which inflates the
 * layout and wires both buttons.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.beldetix.flom.feedback.UserFeedbackActivity;
import com.beldetix.flom.messenger.R;

public class FeedbackDialog extends Dialog {

    /**
     * Passed unchanged to UserFeedbackActivity.start when the user confirms.
     */
    boolean showDetails;

    /**
     * The context must be an Activity, because it is cast and becomes the owner activity that
     * onConfirmClicked later launches from.
     */
    private FeedbackDialog(@NonNull Context context, boolean showDetails) {
        super(context, R.style.Theme_Dialog);
        this.showDetails = showDetails;
        setOwnerActivity((Activity) context);
        show();
    }

    private void onCloseClicked(View view) {
        this.cancel();
    }

    private void onConfirmClicked(View view) {
        UserFeedbackActivity.start(this.getOwnerActivity(), showDetails);
        this.cancel();
    }


    private void setupCloseButton() {
        ImageButton closeButton = findViewById(R.id.btn_feedback_dialog_close);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Setup confirmation button
     */
    private void setupConfirmButton() {
        Button confirmButton = findViewById(R.id.btn_feedback_dialog_confirmation);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }


    public static FeedbackDialog create(@NonNull Context context, boolean showDetails) {
        return new FeedbackDialog(context, showDetails);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_feedback);
        this.setupConfirmButton();
        this.setupCloseButton();
    }


}
