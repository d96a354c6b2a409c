package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/** Progress of a file transfer (0 to 100), shown while a message's file downloads. */
public class TransferDialog extends ProgressDialog {

    private TransferDialog(Activity activity) {
        super(activity);
    }

    public static TransferDialog show(Activity activity) {
        TransferDialog dialog = new TransferDialog(activity);
        dialog.setProgressStyle(STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** The bar's maximum becomes the file's size in bytes. */
    public void setTotalSize(int totalSize) {
        setMax(totalSize);
    }

    /** Shows the bar full. */
    public void markComplete() {
        setProgress(getMax());
    }
}
