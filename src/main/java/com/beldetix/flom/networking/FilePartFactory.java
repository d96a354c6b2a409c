/*
 * Wraps a file on disk as a multipart form part named file whose body reports upload progress
 * through the caller's callback. The part's filename is the file's last path segment, and the file
 * is read only when OkHttp writes the request body.
 */
package com.beldetix.flom.networking;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;

public class FilePartFactory {
    public static MultipartBody.Part createFilePart(String filePath, String mimeType, UploadCallback callback) {
        File file = new File(filePath);
        RequestBody requestBody = new ProgressRequestBody(file, mimeType, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(int percent, long uploadedBytes) {
                // Forwards the running byte count, narrowed to int, rather than the percent.
                callback.onProgress((int) uploadedBytes);
                // Fires when the reported percent reaches 100.
                if (percent >= 100) {
                    callback.onComplete();
                }
            }
        });
        return MultipartBody.Part.createFormData("file", file.getName(), requestBody);
    }

    public interface UploadCallback {
        void onProgress(int progress);
        void onComplete();
    }

}
