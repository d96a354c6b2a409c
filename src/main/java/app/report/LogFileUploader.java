/*
 * Sends one log message to the log server synchronously and reports the outcome to an optional
 * callback. Because the network call blocks, LogReporter runs it on the LogStore executor.
 */
package app.report;

import android.util.Log;

import api.LogUploadService;

import model.UploadResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

import java.io.IOException;

public class LogFileUploader {

    public static void uploadLogFile(String logmessage, String lineTitle, String logFileName, LogReporter.UploadCallback callback) {
        // lineTitle is sent as the file name and logFileName as the folder name. If either is
        // null, nothing is sent and the callback is never called.
        if (lineTitle == null) {
            Log.e("ClovLog", "File name is not defined.");
            return;
        }
        if (logFileName == null) {
            Log.e("ClovLog", "Folder name is not defined.");
            return;
        }
        Retrofit retrofit = LogStore.getInstance().getRetrofit();
        Call<UploadResponse> call = retrofit.create(LogUploadService.class).uploadLog(logmessage, logFileName, lineTitle);
        try {
            // execute() blocks until the response arrives. A null body, such as one from an error
            // response, counts as failure, and so does any status other than 1.
            UploadResponse response = call.execute().body();
            if (response != null && response.status == 1) {
                if (callback != null)
                    callback.onUploadResult(true);
            } else {
                if (callback != null)
                    callback.onUploadResult(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onUploadResult(false);
            }
        }
    }
}
