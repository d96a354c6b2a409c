/*
 * Fetches a URL through the Retrofit download endpoint with referer headers. It then either writes
 * the body to a file or decodes it into a Bitmap on AsyncTask's thread pool executor. Retrofit
 * delivers each response asynchronously, and each write or decode runs in a new AsyncTask started
 * from that response; its onPostExecute reports to the caller on the main thread. downloadUrl and
 * downloadWithListener pass the URL through AppUtils.getFileApiUrl first, and the other methods
 * send it unchanged. downloadWithListener hands off to FileResponseCallback and FileWriteTask
 * instead of an inline task.
 */
package app.blocking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.beldetix.flom.networking.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.util.AppUtils;
import app.util.DebugLog;

/**
 * Silences the lint warning for the anonymous AsyncTask subclasses below, each of which holds the
 * caller's Context, target file and listener until it finishes.
 */
@SuppressLint("StaticFieldLeak")
public class FileDownloader {

    public interface DownloadProgressListener {
        void onStart();

        void onProgress(int progress);

        void onFinish();
    }

    /**
     * Gives every callback an empty body so callers override only the ones they need; onFinished
     * and onTotalSize sit outside DownloadProgressListener and are reached only through this type.
     */
    public static abstract class DownloadAdapter implements DownloadProgressListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFinish() {
        }

        /**
         * success is false when the output file could not be opened or, in downloadWithListener,
         * when the request failed; path is the target file's path in every case.
         */
        public void onFinished(boolean success, String path) {
        }

        /**
         * Receives ResponseBody.contentLength() cast to int, so an unknown length arrives as -1
         * and a length above Integer.MAX_VALUE wraps.
         */
        public void onTotalSize(int size) {
        }
    }

    public static void downloadUrl(final Context context, String url, final File file, final DownloadAdapter listener) {
        downloadToFile(context, AppUtils.getFileApiUrl(url), file, listener);
    }

    /**
     * Uses the shared V1 service and writes the body to file on the thread pool. listener hears
     * only about successful responses. When response.isSuccessful() is false or the call fails, only a log line
     * is written and onFinished is never called.
     */
    public static void downloadToFile(final Context context, String url, final File file, final DownloadAdapter listener) {
        RetrofitService retrofitService = RetrofitServices.getRetrofitV1Service();
        retrofitService.downloadFile(url, RequestHeaders.getHeadersWithReferer(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // onPreExecute runs synchronously on the thread that calls executeOnExecutor,
                    // so onStart fires before any of the body is read.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            if (listener != null) {
                                listener.onStart();
                            }
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            // This call runs on the worker thread, unlike onStart and onFinished,
                            // so an override that touches views must post to the main thread
                            // itself.
                            if (listener != null)
                                listener.onTotalSize((int) response.body().contentLength());
                            // Unlike the value given to onTotalSize, the length passed to the copy
                            // keeps its full long range.
                            long len = response.body().contentLength();
                            InputStream inputStream = response.body().byteStream();
                            FileOutputStream outputStream = null;
                            try {
                                // FileOutputStream creates or truncates the target; a missing
                                // parent directory or an unwritable location throws here, and the
                                // null result makes onFinished report false.
                                outputStream = new FileOutputStream(file);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return null;
                            }
                            AppUtils.copyStreamWithProgress(inputStream, outputStream, len, listener);
                            // The path is returned once the output opens, so onFinished's success
                            // flag depends only on whether the file could be opened.
                            return file.getAbsolutePath();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // The target's absolute path is reported on both outcomes, independent
                            // of result.
                            if (listener != null)
                                listener.onFinished(result != null, file.getAbsolutePath());
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    DebugLog.logError("server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logError("Download failed");
            }
        });
    }

    public interface BitmapCallback {

        void onBitmap(Bitmap bitmap);
    }

    /**
     * Builds a new Retrofit instance for each call instead of using the shared service. callback
     * receives null when the call fails, when response.isSuccessful() is false, when the temp file cannot be
     * opened, or when the bytes do not decode.
     */
    public static void downloadBitmap(final Context context, String url, final BitmapCallback callback) {
        RetrofitServices.buildRetrofitV1().create(RetrofitService.class).downloadFile(url, RequestHeaders.getHeadersWithReferer(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    new AsyncTask<Void, Void, Bitmap>() {

                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            try {
                                // The body goes to a temporary file and is decoded from its path;
                                // the file is deleted right after decoding, whether or not
                                // decoding produced a bitmap.
                                File file = AppUtils.getTempFile(context, "TEMP" + System.currentTimeMillis());
                                AppUtils.copyStream(response.body().byteStream(), new FileOutputStream(file.getPath()));
                                // decodeFile returns null for bytes it cannot decode, and that
                                // null reaches the callback.
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                file.delete();
                                return bitmap;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            super.onPostExecute(bitmap);
                            if (callback != null)
                                callback.onBitmap(bitmap);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    callback.onBitmap(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onBitmap(null);
            }
        });
    }

    /**
     * Writes the body to a temporary file, copies that file to the target and deletes the
     * temporary one; the URL is used as given and no outcome is reported to the caller.
     */
    public static void downloadAndCopy(final Context context, String url, final File file) {

        // The temporary file name is fixed before the request is sent, using the time in
        // milliseconds at that moment.
        final File temp = AppUtils.getTempFile(context, "TEMP" + System.currentTimeMillis());
        RetrofitService retrofitService = RetrofitServices.buildRetrofitV1().create(RetrofitService.class);
        retrofitService.downloadFile(url, RequestHeaders.getHeadersWithReferer(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                AppUtils.copyStream(response.body().byteStream(), new FileOutputStream(temp.getPath()));
                                // A FileNotFoundException from any of the three stream opens skips
                                // the remaining steps, including temp.delete().
                                AppUtils.copyStream(new FileInputStream(temp), new FileOutputStream(file));
                                temp.delete();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            return file.getPath();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Same URL rewriting as downloadUrl. FileResponseCallback handles the response and also
     * reports onFinished(false, path) on failure or when response.isSuccessful() is false. onStart and
     * onTotalSize are never called here.
     */
    public static void downloadWithListener(final Context context, String url, final File file, final DownloadAdapter listener) {

        url = AppUtils.getFileApiUrl(url);

        RetrofitService retrofitService = RetrofitServices.buildRetrofitV1().create(RetrofitService.class);
        // FileResponseCallback keeps file and listener, and on a successful response FileWriteTask
        // reads both from it to write the body and report onFinished.
        retrofitService
                .downloadFile(url, RequestHeaders.getHeadersWithReferer(context))
                .enqueue(new FileResponseCallback(file, listener));
    }


}
