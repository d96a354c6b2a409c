/*
 * Every Retrofit callback built on this class first hides the host BaseActivity's progress
 * indicator, then routes the result. An HTTP 200 body whose BaseModel code is 1 goes to
 * onCustomSuccess. Code 4000007 goes to a sign-out dialog. Everything else, including transport
 * failures, goes to onCustomFailed, which shows an error dialog when the context is an Activity.
 * Successful bodies that are product lists are also written to a JSON file in the cache directory,
 * keyed by the type of the first product.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.BaseModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import app.util.DebugLog;
import app.util.ErrorMessages;

import app.chat.DialogHelper;

import com.google.gson.Gson;

public abstract class BaseResponseCallback<T> implements Callback<T> {

    /**
     * Used both to show dialogs and to reach hideProgress(). Dialogs and progress handling only
     * happen when it is an Activity or a BaseActivity.
     */
    private final Context context;
    /**
     * When true, onCustomFailed shows no dialog. When ignoreProgress is true, hideProgress() is
     * never called.
     */
    private boolean ignoreErrors = false;
    private boolean ignoreProgress = false;

    public BaseResponseCallback(Context context) {
        this.context = context;
    }

    public BaseResponseCallback(Context context, boolean ignoreErrors, boolean ignoreProgress) {
        this.context = context;
        this.ignoreErrors = ignoreErrors;
        this.ignoreProgress = ignoreProgress;
    }

    /**
     * Serialises the whole list with Gson and overwrites one cache file per product type. The type
     * of the first element picks the file for the entire list; for example, a list whose first
     * product has type 3 is written to discover_audio. A null or empty list writes nothing.
     */
    private void storeInCache(List<Product> products) {
        if (products != null && products.size() > 0) {
            String fileName;
            switch (products.get(0).type) {
                case 1:
                    fileName = "discover_video";
                    break;
                case 2:
                    fileName = "discover_expo";
                    break;
                case 3:
                    fileName = "discover_audio";
                    break;
                case 4:
                    fileName = "discover_text";
                    break;
                case 5:
                    fileName = "discover_market";
                    break;
                default:
                    fileName = "discover_default";
                    break;
            }
            // The directory path is the cache directory path string with "Discover" appended
            // directly, and the same expression is repeated below for the file, so the two must
            // stay in step.
            File dir = new File(FlomApplication.getAppContext().getCacheDir() + "Discover");
            if (!dir.exists() && !dir.isDirectory()) {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            }

            File cacheFile = new File(FlomApplication.getAppContext().getCacheDir() + "Discover",
                    fileName);
            if (!cacheFile.exists()) {
                try {
                    // If createNewFile reports false, the method returns without writing. If it
                    // throws, the exception is printed and the write is still attempted.
                    if (!cacheFile.createNewFile()) return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileWriter fileWriter = null;
            try {
                // The false flag means truncate, so each call replaces the previous cached list
                // instead of appending to it.
                fileWriter = new FileWriter(cacheFile, false);
                fileWriter.write(new Gson().toJson(products));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The writer is closed in finally so the file handle is released even when write()
                // throws.
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Called after onFailure() or after onResponse() when the response is not successful
     */
    public void onCustomFailed(Call<T> call, Response<T> response) {
        // A String body comes from the scalars converter, so raw-text responses fail silently
        // here. onResponse already logs them before calling this method.
        if (response != null && response.body() != null && response.body() instanceof String)
            return;
        // Without an Activity context, or with ignoreErrors set, failures are swallowed with no
        // UI. Subclasses that override this method decide for themselves.
        if (!ignoreErrors && context instanceof Activity) {
            // A null response comes from onFailure. A null body is what Retrofit gives for non-2xx
            // HTTP codes, where the payload is in errorBody(). Both cases show the generic "system
            // currently unavailable" message.
            if (context == null || response == null || response.body() == null) {
                if (context != null) {
                    DialogHelper.showMessageDialogWithButton(context,
                            R.string.there_was_an_issue,
                            R.string.system_currently_unavailable,
                            R.string.OK,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction action) {
                                    dialog.dismiss();
                                }
                            });
                }
                return;
            }

            // From here on, the body is assumed to be a BaseModel. The server's own errorMessage
            // wins when it is non-empty; otherwise ErrorMessages maps the numeric code to a
            // localised string.
            String errorMessage = ((BaseModel) response.body()).errorMessage != null && !((BaseModel) response.body()).errorMessage.isEmpty()
                    ? ((BaseModel) response.body()).errorMessage
                    : ErrorMessages.getErrorMessage(context.getResources(), ((BaseModel) response.body()).code);

            DialogHelper.showStringDialogCore(context, R.string.there_was_an_issue, errorMessage,
                    R.string.OK, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            dialog.dismiss();
                        }
                    }, -1, null, -1, null, true);
        }
    }

    /**
     * Called after onResponse() when the response code is 1
     */
    public void onCustomSuccess(Call<T> call, Response<T> response) {
        // Subclasses that override this method and do not call super skip the product-list
        // caching.
        if (response.body() instanceof ProductListResponse) {
            storeInCache(((ProductListResponse) response.body()).data.products);
        }
    }


    /**
     * A transport error or exception gets a null response, so onCustomFailed always takes its
     * generic-dialog branch.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (context != null && context instanceof BaseActivity && !ignoreProgress) {
            ((BaseActivity) context).hideProgress();
        }
        try {
            t.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the progress indicator is hidden, so the error dialog is not shown over a
        // spinner.
        onCustomFailed(call, null);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (context != null && context instanceof BaseActivity && !ignoreProgress) {
            ((BaseActivity) context).hideProgress();
        }
        // Only exactly 200 enters the code checks. Any other status, such as 201 or 404, goes
        // straight to onCustomFailed.
        if (200 == response.code()) {
            // The String case leads onCustomFailed to return immediately, so the only visible
            // effect is the log line.
            if (response.body() instanceof String) {
                DebugLog.logInfo("RAW RESPONS: " + response.body());
                onCustomFailed(call, response);
                return;
            }

            // Code 1 is the server's success marker inside an HTTP 200 body.
            if (1 == ((BaseModel) response.body()).code) {
                onCustomSuccess(call, response);
            } else if (4000007 == ((BaseModel) response.body()).code) {
                // Code 4000007 is handled only for a BaseActivity context and a user marked
                // IS_USER_VERIFIED. Otherwise nothing happens. In this branch neither
                // onCustomSuccess nor onCustomFailed is called, so subclasses receive no callback.
                if (context != null && (context instanceof BaseActivity)) {
                    if (FlomApplication.getPreferences().getBoolean("IS_USER_VERIFIED")) {

                        DialogHelper.showDialogWithOneButton(context, R.string.there_was_an_issue, R.string.response_code_sign_in_invalid_token, R.string.OK, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                // Before logging out, the stored phone number is written to the
                                // Crashlytics log, then the dialog is dismissed and
                                // FlomApplication.logout() runs.
                                String userPhone = FlomApplication.getPreferences().getString("PHONE_NUMBER");
                                FirebaseCrashlytics.getInstance().log("Invalid TOKEN for user phone number: " + userPhone);
                                dialog.dismiss();
                                FlomApplication.logout();
                            }
                        }, false);
                    }
                }
            } else {
                // Any other body code, with HTTP 200, reaches the dialog path that shows
                // errorMessage or the mapped text.
                onCustomFailed(call, response);
            }
        } else {
            onCustomFailed(call, response);
        }
    }
}
