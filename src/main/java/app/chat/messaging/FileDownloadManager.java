/*
 * Downloads attachments of incoming messages one at a time from a shared queue. onNewMessage
 * decides, by message type (101, 102 or 103) and the matching setting, whether to enqueue,
 * skipping files already on disk, and starts the chain if it is idle. downloadNext downloads the
 * head of the queue to a temp file; FileDownloadCallback and FileCopyTask copy it to its final
 * path. Then either downloadThumbnail fetches the thumbnail or the head is removed and
 * downloadNext repeats. The head stays queued until its work ends, and the downloading flag is
 * cleared only when the queue is empty.
 */
package app.chat.messaging;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import app.blocking.FileDownloader;
import app.session.UserSession;
import app.util.AdSettings;
import app.util.AppUtils;
import app.util.DebugLog;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadManager
{
    /**
     * True from startDownloading until downloadNext finds the queue empty; while it is true, new
     * messages are only queued, because the running chain will reach them.
     */
    private boolean downloading =  false;
    private static FileDownloadManager instance;
    /**
     * Package-visible so FileCopyTask can remove the head; while downloading, index 0 is the
     * message currently in progress.
     */
    final List<Message> queue = new ArrayList<>();

    /**
     * A setting value of 3 queues nothing and 1 queues whenever the file is missing; any other
     * value queues only when AppUtils.getNetworkType() returns 2.
     */
    private void queueByPolicyForType103(Message message)
    {
        int audioAdCount = AdSettings.audioAdCount();
        switch (audioAdCount)
        {
            case 3:
            {

            } break;
            case 1:
            {
                queueIfMissing(message);
            } break;
            default:
            {
                int networkType = AppUtils.getNetworkType();

                if (networkType == 2)
                {
                    queueIfMissing(message);
                }

            } break;
        }
    }

    /**
     * Same rules as queueByPolicyForType103, driven by the image setting.
     */
    private void queueByPolicyForType101(Message message)
    {
        int imageAdCount = AdSettings.imageAdCount();
        switch (imageAdCount)
        {
            case 3:
            {

            } break;
            case 1:
            {
                queueIfMissing(message);
            } break;
            default:
            {
                int networkType = AppUtils.getNetworkType();

                if (networkType == 2)
                {
                    queueIfMissing(message);
                }

            } break;
        }
    }

    /**
     * Same rules as queueByPolicyForType103, driven by the video setting.
     */
    private void queueByPolicyForType102(Message message)
    {
        int videoAdCount = AdSettings.videoAdCount();
        switch (videoAdCount)
        {
            case 3:
            {

            } break;
            case 1:
            {
                queueIfMissing(message);
            } break;
            default:
            {
                int networkType = AppUtils.getNetworkType();

                if (networkType == 2)
                {
                    queueIfMissing(message);
                }

            } break;
        }
    }

    /**
     * Skips the message when AppUtils reports a local file or a file already exists at its
     * computed path; only the disk is checked, not the queue.
     */
    private void queueIfMissing(Message message)
    {
        if (!AppUtils.hasLocalFile(message) && !new File(FileDownloadManager.getLocalPath(message)).exists())
        {
            this.queue.add(message);
        }
    }

    final void downloadNext()
    {
        // An empty queue ends the chain, and the next onNewMessage starts it again.
        if (this.queue.size() == 0)
        {
            this.downloading = false;
            DebugLog.logWarning("DOWNLOADING CHATAPP ENDED");
        }
        else
        {
            final Message message = this.queue.get(0);
            // Downloads go to a temp file named with the current time in milliseconds;
            // FileCopyTask copies it to path only when the download succeeds.
            final File  file = AppUtils.getTempFile(FlomApplication.getAppContext(), "temp_" + System.currentTimeMillis());
            final String path = FileDownloadManager.getLocalPath(message);

            DebugLog.logError("START DOWNLOADING " + message.file.file.id + " TO PATH " + file.getPath());
            // The message stays at the head of the queue while it downloads; FileCopyTask later
            // removes it or passes it on to downloadThumbnail.
            FileDownloader.downloadWithListener(FlomApplication.getAppContext(), message.file.file.id, file, new FileDownloadCallback(this, message, file, path));
        }
    }

    final void downloadThumbnail(final Message message)
    {
        // When the message's chat is open, the thumbnail is skipped and the queue moves on at
        // once.
        if (UserSession.isInActiveChat(message))
        {
            this.queue.remove(0);
            FileDownloadManager.this.downloadNext();
            DebugLog.logError("DONT DOWNLOAD THUMB, CHAT IS ACTIVE");
        }
        else
        {
            final File  file = AppUtils.getTempFile(FlomApplication.getAppContext(), "temp_" + System.currentTimeMillis());
            final String path = FileDownloadManager.getThumbPath(message);

            DebugLog.logError("START DOWNLOADING THUMB " + message.file.thumb.id + " TO PATH " + file.getPath());

            FileDownloader.downloadWithListener(FlomApplication.getAppContext(), message.file.thumb.id, file, new FileDownloader.DownloadAdapter()
            {
                @Override
                @SuppressLint("StaticFieldLeak")
                public void onFinished(final boolean success, String error)
                {
                    // Same copy-then-delete steps as FileCopyTask, but the target is the thumbnail
                    // path in the image cache directory.
                    new AsyncTask<Void, Void, String>()
                    {
                        @Override
                        protected String doInBackground(Void... params)
                        {
                            if (success)
                            {
                                DebugLog.logInfo("DOWNLOAD THUMB FINISHED " + message.file.thumb.id + " TO PATH " + file.getPath());

                                try
                                {
                                    FileInputStream in = new FileInputStream(file);
                                    FileOutputStream out;
                                    try
                                    {
                                        out = new FileOutputStream(path);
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
                                    DebugLog.logInfo("COPY THUMB FINISHED " + message.file.thumb.id + " TO PATH " + path);
                                }
                                catch (FileNotFoundException e)
                                {
                                    e.printStackTrace();
                                    DebugLog.logInfo("COPY THUMB FAILED " + message.file.thumb.id + " TO PATH " + path);
                                }
                            }
                            else
                            {
                                DebugLog.logInfo("DOWNLOAD FAILED " + message.file.thumb.id + " TO PATH " + file.getPath());
                            }

                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                            DebugLog.logInfo("FILE DELETED THUMB WITH PATH " + file.getPath());

                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s)
                        {
                            super.onPostExecute(s);

                            // The message is removed only after the thumbnail work is done, which
                            // keeps the head of the queue stable until then.
                            FileDownloadManager.this.queue.remove(0);
                            FileDownloadManager.this.downloadNext();
                        }

                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
    }

    /**
     * Created on first use and reused afterwards, so every caller shares one queue and one
     * downloading flag.
     */
    public static FileDownloadManager getInstance()
    {
        if (FileDownloadManager.instance == null)
        {
            FileDownloadManager.instance = new FileDownloadManager();
        }
        return FileDownloadManager.instance;
    }

    /**
     * Picks the folder from the MIME type, checking image, audio and video in turn, and falls back
     * to the image folder. For example, if AppUtils classifies the MIME type as audio, the name
     * "x/voice.m4a" maps to the audio dir plus "/voice.m4a". The fallback still reads
     * message.file.file, so both must be present.
     */
    public static String getLocalPath(Message message)
    {
        if (message.file != null && message.file.file != null && AppUtils.isImageMime(message.file.file.mimeType))
        {
            return AppUtils.getImageDir() + '/' + baseName(message.file.file.name);
        }
        else if (message.file != null && message.file.file != null && AppUtils.isAudioMime(message.file.file.mimeType))
        {
            return AppUtils.getAudioDir() + '/' + baseName(message.file.file.name);
        }
        else if (message.file != null && message.file.file != null && AppUtils.isVideoMime(message.file.file.mimeType))
        {
            return AppUtils.getVideoDir() + '/' + baseName(message.file.file.name);
        }

        return AppUtils.getImageDir() + '/' + baseName(message.file.file.name);
    }

    private static String getThumbPath(Message message)
    {
        return AppUtils.getImageCacheDir() + '/' + baseName(message.file.thumb.name);
    }

    /**
     * Keeps only the last path segment, so "a/b/c.jpg" becomes "c.jpg"; a null name stays null.
     */
    private static String baseName(String name)
    {
        return name == null ? null : new File(name).getName();
    }

    private void startDownloading()
    {
        DebugLog.logWarning("START DOWNLOADING CHATAPP");
        this.downloading = true;
        this.downloadNext();
    }

    /**
     * Only messages that carry a file and have type 101, 102 or 103 can be queued, and other types
     * are ignored. The chain is started even when nothing was queued; downloadNext then just
     * clears the flag again.
     */
    public void onNewMessage(Message message)
    {
        if (message.file != null && message.file.file != null)
        {
            switch (message.type)
            {
                case 101:
                {
                    queueByPolicyForType101(message);
                } break;
                case 103:
                {
                    queueByPolicyForType103(message);
                } break;
                case 102:
                {
                    queueByPolicyForType102(message);
                } break;
            }
        }

        if (!this.downloading)
        {
            this.startDownloading();
        }
    }
}
