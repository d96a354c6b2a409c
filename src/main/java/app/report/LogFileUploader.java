package app.report;

import android.util.Log;

import api.LogUploadService;

import model.UploadResponse;

import network.ApiCall;
import network.RetrofitBuilder;

import java.io.IOException;

public class LogFileUploader {

    public static void uploadLogFile(String logmessage, String lineTitle, String logFileName, LogReporter.UploadCallback callback) {
        if (lineTitle == null) {
            Log.e("ClovLog", "File name is not defined.");
            return;
        }
        if (logFileName == null) {
            Log.e("ClovLog", "Folder name is not defined.");
            return;
        }
        RetrofitBuilder retrofit = LogStore.getInstance().getRetrofit();
        ApiCall<UploadResponse> call = retrofit.create(LogUploadService.class).uploadLog(logmessage, logFileName, lineTitle);
        try {
            UploadResponse response = (UploadResponse) call.execute().body();
            if (response.status == 1) {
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
