package app.blocking;

import android.os.AsyncTask;

import cp.b_2;
import cp.d_2;
import cp.z_2;

import eo.e0_2;

import java.io.File;

/**
 * Holds the target file and an optional listener for FileWriteTask. Every request outcome ends in
 * one onFinished call. It is false, with the target path, when the call fails or response.d() is
 * false.
 */
class FileResponseCallback implements d_2<e0_2> {

    final FileDownloader.DownloadAdapter listener;
    final File file;

    FileResponseCallback(File file, FileDownloader.DownloadAdapter listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void onFailure(b_2<e0_2> call, Throwable t) {
        if (listener != null)
            listener.onFinished(false, file.getPath());
    }

    @Override
    public void onResponse(b_2<e0_2> call, final z_2<e0_2> response) {
        if (response.d()) {
            FileWriteTask fileWriteTask = new FileWriteTask(this, response);
            fileWriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (listener != null)
                listener.onFinished(false, file.getPath());
        }
    }
}
