/*
 * Shows a non-cancellable dialog that reports upload progress as a bar plus a "done/total" size
 * label, and can switch to an indeterminate waiting state. Building it shows it at once, so
 * onCreate has bound the views before any update call. Callers set the total with setTotal before
 * calling updateProgress, because updateProgress reuses the formatted total.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import com.beldetix.flom.messenger.R;

public class UploadProgressDialog extends Dialog {

    private TextView titleText;
    private TextView statusText;
    private String totalLabel;
    private int maxValue;

    public ProgressBar progressBar;
    private ProgressBar loadingBar;

    /**
     * The context must be an Activity. Neither the back key nor touches outside the dialog dismiss
     * it, so only code can close it.
     */
    public UploadProgressDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOwnerActivity((Activity) context);
        show();
    }

    public static UploadProgressDialog create(@NonNull Context context) {
        return new UploadProgressDialog(context);
    }


    /**
     * Hides the determinate bar and shows the spinner with a waiting message; updateProgress does
     * not switch the bars back.
     */
    public void showWaitingState() {
        progressBar.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        statusText.setText(getOwnerActivity().getString(R.string.waiting_to_response));
    }


    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        String currentProcess = AppUtils.formatFileSize(progress);
        // totalLabel comes from setTotal; if setTotal has not been called, it is null and the text
        // ends in "null".
        String currentStatus = currentProcess + "/" + totalLabel;
        statusText.setText(currentStatus);
    }

    /**
     * Sets the bar's range and resets the label to zero over the formatted total; later progress
     * values must use the same unit as max.
     */
    public void setTotal(int max) {
        progressBar.setMax(max);
        maxValue = max;
        totalLabel =  AppUtils.formatFileSize(max);
        String currentStatus = "0/" + totalLabel;
        statusText.setText(currentStatus);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_upload_file);
        titleText = findViewById(R.id.title);
        statusText = findViewById(R.id.progress);
        progressBar = findViewById(R.id.progressBarHorizontal);
        loadingBar = findViewById(R.id.progressBarLoading);

        //Inits
        progressBar.setProgress(0);

    }


}
