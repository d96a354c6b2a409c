package app.blocking;

import android.os.AsyncTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import java.io.File;

/**
 * Holds the target file and an optional listener for FileWriteTask. Every request outcome ends in
 * one onFinished call. It is false, with the target path, when the call fails or response.isSuccessful() is
 * false.
 */
class FileResponseCallback implements Callback<ResponseBody> {

    final FileDownloader.DownloadAdapter listener;
    final File file;

    FileResponseCallback(File file, FileDownloader.DownloadAdapter listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (listener != null)
            listener.onFinished(false, file.getPath());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            FileWriteTask fileWriteTask = new FileWriteTask(this, response);
            fileWriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (listener != null)
                listener.onFinished(false, file.getPath());
        }
    }
}
