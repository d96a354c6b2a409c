/*
 * Listener for one queued file download that holds the manager, the message, the temporary file
 * and the target path, and hands them to a FileCopyTask when the download completes.
 */
package app.chat.messaging;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import app.blocking.FileDownloader;

import com.beldetix.flom.chat.models.Message;

import java.io.File;

class FileDownloadCallback extends FileDownloader.DownloadAdapter
{
    final FileDownloadManager manager;
    final Message message;
    final File file;
    final String localPath;

    FileDownloadCallback(FileDownloadManager manager, Message message, File file, String localPath)
    {
        super();

        this.manager = manager;
        this.message = message;
        this.file = file;
        this.localPath = localPath;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onFinished(final boolean success, final String error)
    {
        // The copy and the deletion run on the shared thread pool so file I/O stays off the
        // calling thread; success is passed through so the temp file is removed even when the
        // download failed.
        FileCopyTask executor = new FileCopyTask(this, success);
        executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
