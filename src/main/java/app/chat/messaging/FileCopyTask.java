/*
 * Background step that runs after a queued file download finishes. It copies the downloaded
 * temporary file to the message's final local path, deletes the temporary file, and then, on the
 * main thread, either starts the thumbnail download or moves the queue on. It takes the message,
 * temp file, target path and manager from the FileDownloadCallback that created it.
 */
package app.chat.messaging;

import android.os.AsyncTask;

import app.util.AppUtils;
import app.util.DebugLog;

import com.beldetix.flom.chat.models.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileCopyTask extends AsyncTask<Void, Void, String>
{
    final FileDownloadCallback callback;
    final boolean success;

    FileCopyTask(FileDownloadCallback callback, boolean success)
    {
        super();
        this.callback = callback;
        this.success = success;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        // When the download failed, nothing is copied, but the temporary file is still deleted
        // below.
        if (success)
        {
            DebugLog.logInfo("DOWNLOAD FINISHED " + callback.message.file.file.id + " TO PATH " + callback.file.getPath());

            try
            {
                FileInputStream in = new FileInputStream(callback.file);
                FileOutputStream out;
                try
                {
                    // If the target cannot be opened, the input stream is closed before
                    // rethrowing, so the outer catch only logs the copy failure.
                    out = new FileOutputStream(callback.localPath);
                }
                catch (FileNotFoundException e)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                    throw e;
                }
                AppUtils.copyStream(in, out);
                DebugLog.logInfo("COPY FINISHED " + callback.message.file.file.id + " TO PATH " + callback.localPath);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                DebugLog.logInfo("COPY FAILED " + callback.message.file.file.id + " TO PATH " + callback.localPath);
            }
        }
        else
        {
            DebugLog.logInfo("DOWNLOAD FAILED " + callback.message.file.file.id + " TO PATH " + callback.file.getPath());
        }

        //noinspection ResultOfMethodCallIgnored
        callback.file.delete();
        DebugLog.logInfo("FILE DELETED WITH PATH " + callback.file.getPath());
        return null;
    }

    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);

        final Message message = callback.message;

        // With a thumbnail, downloadThumbnail takes over and removes the head of the queue when it
        // is done; otherwise the finished message is removed here. Removing index 0 relies on this
        // message still being the head of the queue.
        if (message.file.thumb != null) callback.manager.downloadThumbnail(message);
        else
        {
            callback.manager.queue.remove(0);
            callback.manager.downloadNext();
        }
    }
}
