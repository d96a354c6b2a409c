/*
 * Runs media and file uploads as a foreground service, then sends one chat message per chosen
 * recipient once the file is on the server. A start intent built by the static starters reaches
 * onStartCommand, is turned into a ShareRequest, and dispatchUpload routes it to an image, video
 * or plain-file path. Each path creates and stores the messages, registers them in the static
 * pendingMessages map under one key, uploads through Retrofit, and on success hands them to
 * MessageSender via sendPending. Progress, thumbnail, completion and failure are announced as
 * local "UPLOAD_SERVICE_EVENT" broadcasts. The ongoing notification is kept in step with the map,
 * and the service stops itself once the map is empty.
 */
package com.beldetix.flom.networking;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.FileModel;
import com.beldetix.flom.chat.models.FileModelDetails;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.UploadFileResult;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.MessageRecipient;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.api.ShareRequest;
import app.blocking.MessageCache;
import app.crypto.TextCipher;
import app.chat.messaging.MessageSender;
import app.session.UserSession;
import app.calllog.MessageRecord;
import app.calllog.RecentEntity;
import app.util.AppUtils;
import app.util.DebugLog;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MultipartBody;

import app.util.FileUtils;
import media.VideoCompressor;

import app.blocking.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackgroundUploadService extends Service implements MessageSender.MessageSendListener {

    /**
     * Upload key to the messages waiting on that upload. Media uploads use the MediaFile's _id as
     * the key and plain files use their path, so one upload to three chats is one key holding
     * three messages. The map is static so cancelUpload and allMessagesDone can reach it without a
     * service instance. onCreate replaces it with a new map, and entries leave it only through
     * sendPending and failPending.
     */
    static HashMap<String, List<Message>> pendingMessages;
    /**
     * Created on the first onStartCommand with this service as its listener, so every send result
     * comes back to the MessageSendListener methods below.
     */
    private MessageSender sender;
    /**
     * Static hook that ProgressRequestBody reports into through notifyProgress. onStartCommand
     * sets it once to forward to updateProgress on this instance.
     */
    static ProgressListener progressListener;

    public interface ProgressListener {
        void onProgress(String filePath, int progress);
    }

    /**
     * Runs only after the messages are stored. The addPending call is then a no-op for messages
     * createMessages already registered, because containsMessage matches them by localID.
     */
    private void broadcastMessages(List<Message> messages, String path) {
        for (Message message: messages) {
            addPending(message, path);
            saveAndRefresh(message);
            broadcastStarted(message);
        }
        updateNotification();
    }

    private void broadcastIntent(Intent intent) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void broadcastIntentLater(Intent intent) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void broadcastIntentAndStopIfIdle(Intent intent) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        stopIfIdle();
    }

    /**
     * Looks up the messages by upload key rather than file path, because uploadFile reports
     * progress under the key it was given. A media upload therefore reports under the media id,
     * not under the compressed file's path.
     */
    private void updateProgress(String path, int progress) {
        if (pendingMessages != null) {
            List<Message> messages = pendingMessages.get(path);
            if (messages != null) {
                for (Message message : messages) {
                    message.currentProgress = progress;
                    broadcastProgress(message, progress);
                }
            }
        }
        updateNotification();
    }

    /**
     * Only path and progress reach the listener; a null listener, as passed by uploadVideoThumb,
     * silently drops the report.
     */
    private static void notifyProgress(ProgressListener listener, String path, int progress, long total) {
        if (listener != null) {
            listener.onProgress(path, progress);
        }
    }

    /**
     * Event type 2 carries the failed message. stopIfIdle runs after each one, so the service can
     * stop as soon as the last key is gone.
     */
    private void broadcastFailed(final Message message) {
        final Intent intent = new Intent("UPLOAD_SERVICE_EVENT");
        intent.putExtra("UPLOAD_SERVICE_EVENT_TYPE", 2);
        intent.putExtra("MESSAGE", message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        stopIfIdle();
    }

    /**
     * Sets the status that marks a failed upload here and clears the uploading flag. It then
     * writes the message and the recent-chat entry, so both the chat and the chat list show the
     * failure.
     */
    private void markFailed(Message message) {
        message.status = 3;
        message.isUploading = false;
        MessageRecord.saveMessage(message, null);
        saveAndRefresh(message);
    }

    /**
     * Removes the key before reporting, so the stopIfIdle calls inside broadcastFailed already see
     * the smaller map. A key that is no longer present still refreshes the notification and may
     * stop the service.
     */
    private void failPending(String key) {
        List<Message> messages = pendingMessages.remove(key);
        if (messages != null) {
            for (Message message : messages) {
                markFailed(message);
                broadcastFailed(message);
            }
        }
        updateNotification();
        stopIfIdle();
    }

    /**
     * Leaves status unchanged and only pins progress to 100. The event of type 5 is broadcast from
     * the save callback, so receivers see the stored message.
     */
    private void markCompleted(Message message) {
        final Intent intent = new Intent("UPLOAD_SERVICE_EVENT");
        intent.putExtra("UPLOAD_SERVICE_EVENT_TYPE", 5);
        intent.putExtra("MESSAGE", message);
        message.currentProgress = 100;
        message.isUploading = false;
        MessageRecord.saveMessage(message, () -> broadcastIntent(intent));
    }

    /**
     * path here is the upload key, which is the media id for videos. Every message under it gets
     * the thumbnail, and an event of type 3 follows each save.
     */
    final void setThumbPath(String path, String thumbPath) {
        List<Message> messages = pendingMessages.get(path);
        if (messages != null) {
            for (Message message : messages) {
                message.localThumbPath = thumbPath;
                final Intent intent = new Intent("UPLOAD_SERVICE_EVENT");
                intent.putExtra("UPLOAD_SERVICE_EVENT_TYPE", 3);
                intent.putExtra("MESSAGE", message);
                MessageRecord.saveMessage(message, () -> broadcastIntentLater(intent));
            }
        }
    }

    /**
     * Each progress tick also sets the message to uploading with status 1 on the shared object.
     * Receivers of the type 4 event therefore see it as in progress even if they missed the start
     * event.
     */
    private void broadcastProgress(Message message, int progress) {
        final Intent intent = new Intent("UPLOAD_SERVICE_EVENT");
        message.isUploading = true;
        message.status = 1;
        message.currentProgress = progress;
        intent.putExtra("UPLOAD_SERVICE_EVENT_TYPE", 4);
        intent.putExtra("PROGRESS", progress);
        intent.putExtra("MESSAGE", message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void broadcastStarted(final Message message) {
        final Intent intent = new Intent("UPLOAD_SERVICE_EVENT");
        intent.putExtra("UPLOAD_SERVICE_EVENT_TYPE", 1);
        intent.putExtra("MESSAGE", message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The type 6 event is sent and the idle check run only after the message is saved.
     */
    private void broadcastFinished(Message message) {
        final Intent intent = new Intent("UPLOAD_SERVICE_EVENT");
        intent.putExtra("UPLOAD_SERVICE_EVENT_TYPE", 6);
        intent.putExtra("MESSAGE", message);
        MessageRecord.saveMessage(message, () -> broadcastIntentAndStopIfIdle(intent));
    }

    /**
     * Static entry that cancels one recipient's share of an upload. The caller passes the file's
     * local path and the recipient whose message should be dropped.
     */
    public static void cancelUpload(String filePath, MessageRecipient recipient) {
        if (pendingMessages != null) {
            // Media uploads are keyed by the media id, so their key is found from the message's path.
            for (String key : pendingMessages.keySet()) {
                // For example, a photo keyed "m1" whose messages hold localPath "/p/a.jpg" is
                // found by cancelUpload("/p/a.jpg", r). filePath becomes "m1" when a message in
                // r's room matches, and the lookup below uses that key.
                for (Message message : pendingMessages.get(key)) {
                    if (message.roomID.equals(recipient.getRoomId()) && filePath != null && filePath.equals(message.localPath)) {
                        filePath = key;
                    }
                }
            }
            List<Message> messages = pendingMessages.get(filePath);
            Call call = null;
            if (messages != null) {
                for (Message message : messages) {
                    // Only this recipient's messages take the cancelled status 4. Messages for
                    // other chats under the same key remain pending and are still sent by
                    // sendPending.
                    if (message.roomID.equals(recipient.getRoomId())) {
                        message.status = 4;
                        call = message.retrofitCall;
                    }
                }
            }
            // The upload is only cancelled once no recipient still needs it
            if (call != null && allMessagesDone(filePath)) {
                call.cancel();
            }
        }
    }

    // Sends every pending message of the path that was not cancelled
    final void sendPending(String path) {
        DebugLog.logErrorTagged("SERVICE TEST:", "ENTERED SHARE MESSAGE");
        List<Message> messages = pendingMessages.get(path);
        if (messages != null) {
            // Walks backwards because messages are removed from the list inside the loop, and
            // a forward walk would skip the element after each removal. Cancelled messages (status
            // 4) are removed without being sent, so the key is dropped once the walk is done.
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message message = messages.get(i);
                if (message.status != 4) {
                    markCompleted(message);
                    DebugLog.logErrorTagged("SERVICE TEST:", "BEFORE SENDING MESSAGE");
                    // markCompleted runs first so the stored message shows full progress before
                    // MessageSender takes it. Its result comes back through onMessageSent or
                    // onMessageFailed.
                    sender.sendMessage(message);
                }
                messages.remove(message);
            }
            if (messages.size() == 0) {
                pendingMessages.remove(path);
                updateNotification();
            }
        }
    }

    /**
     * Starts an upload of a MediaFile to a single chat, wrapped in a one-element recipient list.
     */
    public static void startUpload(Context context, int uploadType, MessageRecipient recipient, MediaFile mediaFile) {
        startUploadForRecipient(context, uploadType, recipient, mediaFile, null);
    }

    private static void startUploadForRecipient(Context context, int uploadType, MessageRecipient recipient, MediaFile mediaFile, File file) {
        ArrayList<MessageRecipient> recipients = new ArrayList<>();
        recipients.add(recipient);
        startServiceWith(context, uploadType, recipients, mediaFile, file);
    }

    public static void startUploadForRecipients(Context context, int uploadType, ArrayList<MessageRecipient> selectedChats, MediaFile mediaFile) {
        startServiceWith(context, uploadType, selectedChats, mediaFile, null);
    }

    /**
     * Packs the request into extras that parseIntent reads back under the same names.
     * UPLOAD_FILE_PATH and UPLOAD_FILE_NAME come from whichever of mediaFile or file is given; if
     * both were given, the file's values would overwrite the media's.
     */
    private static void startServiceWith(Context context, int uploadType, ArrayList<MessageRecipient> selectedChats, MediaFile mediaFile, File file) {
        Intent intent = new Intent(context, BackgroundUploadService.class);
        intent.setAction("com.beldetix.flom.messenger.action.UPLOAD");
        intent.putExtra("UPLOAD_TYPE", uploadType);
        intent.putParcelableArrayListExtra("UPLOAD_SELECTED_CHATS", selectedChats);
        if (mediaFile != null) {
            intent.putExtra("UPLOAD_MEDIA_FILE", mediaFile);
            intent.putExtra("UPLOAD_FILE_PATH", mediaFile.getUri().getPath());
            intent.putExtra("UPLOAD_FILE_NAME", mediaFile.getFilename());
        }
        if (file != null) {
            intent.putExtra("UPLOAD_FILE", file);
            intent.putExtra("UPLOAD_FILE_PATH", file.getPath());
            intent.putExtra("UPLOAD_FILE_NAME", file.getName());
        }
        // A second start while the service runs reaches onStartCommand on the same instance, so
        // several uploads can be pending at once.
        context.startService(intent);
    }

    public static void startFileUpload(Context context, int uploadType, ArrayList<MessageRecipient> selectedChats, File file) {
        startServiceWith(context, uploadType, selectedChats, null, file);
    }

    /**
     * Updates the recent-chat entry from the message and asks listeners to reload the recent list
     * from the database.
     */
    private void saveAndRefresh(Message message) {
        RecentEntity.updateRecentWithMessage(message, 1, null);
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
    }

    /**
     * Reuses the foreground notification id from onCreate, so this replaces that notification
     * instead of adding a second one. The count is of keys, not messages, so one file sent to
     * three chats shows as 1 file. An empty or null map cancels the notification.
     */
    private void updateNotification() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (pendingMessages == null || pendingMessages.size() == 0) {
            notificationManager.cancel(4212);
        } else {
            Notification notification = new NotificationCompat.Builder(this, "com.beldetix.flom.messenger.UPLOADS")
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Uploading " + pendingMessages.size() + " files")
                    .setProgress(0, 0, true)
                    .build();
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(4212, notification);
        }
    }

    /**
     * Outcome of one uploadFile call. onCanceled is chosen over onError only when the Retrofit
     * call reports isCanceled.
     */
    public interface UploadCallback {
        void onSuccess(UploadFileResult model);
        void onError();
        void onCanceled();
    }

    private void uploadWithCallback(int type, String filePath, Context context, UploadCallback callback) {
        uploadFile(type, filePath, context, null, callback);
    }

    /**
     * Uses the file path as the pending key, which suits plain files and thumbnails; media uploads
     * call the six-argument form with their media id.
     */
    final void uploadFile(final int type, final String filePath, Context context, final ProgressListener listener, final UploadCallback callback) {
        uploadFile(type, filePath, filePath, context, listener, callback);
    }

    /**
     * filePath is the file that is read and sent, while key selects the pending messages and
     * labels progress. They differ for compressed media, where the file lives at a new path but
     * the messages stay under the media id.
     */
    private void uploadFile(final int type, final String filePath, final String key, Context context, final ProgressListener listener, final UploadCallback callback) {
        String filemime;
        // The form-data MIME type comes from the upload type for 4 and 5 (images), 2 and 1, and
        // otherwise from the file name. The .png check is a case-sensitive suffix test, so "a.PNG"
        // is sent as image/jpeg. An unknown extension under type 3 falls back to
        // application/octet-stream.
        if (type == 4 || type == 5) {
            if (filePath.endsWith(".png")) {
                filemime = "image/png";
            }
            else {
                filemime = "image/jpeg";
            }
        }
        else if (type == 2) {
            filemime = "video/mp4";
        }
        else if (type == 1) {
            filemime = "audio/wav";
        }
        else {
            filemime = AppUtils.getMimeType(filePath);
            if (TextUtils.isEmpty(filemime))
                filemime = "application/octet-stream";
        }

        File file = new File(filePath);
        ProgressRequestBody requestBody = new ProgressRequestBody(file, filemime, (progress, total) -> notifyProgress(listener, key, progress, total));
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        Call<UploadFileResult> call =
                RetrofitServices.getRetrofitV1Service().uploadFile(body, RequestHeaders.getHeaders(context));
        // Every message waiting on this key gets the call, so cancelUpload can later read it back
        // from any of them.
        List<Message> messages = pendingMessages.get(key);
        // The call is attached before enqueue, so a cancel that arrives during the upload already
        // has a call to cancel.
        if (messages != null) {
            for (Message message : messages) {
                if (message != null) {
                    message.retrofitCall = call;
                }
            }
        }
        call.enqueue(new BaseResponseCallback<UploadFileResult>(context, false, false) {
            @Override
            public void onCustomSuccess(Call<UploadFileResult> call, Response<UploadFileResult> response) {
                super.onCustomSuccess(call, response);

                // Keep a local copy of the uploaded file under the server's file name
                File cacheFile;
                // A copy is kept under the name the server returned, in a directory chosen first
                // by upload type and then by the file name. Type 5 thumbnails go to the image
                // cache rather than the image directory.
                if (type == 5) {
                    cacheFile = cacheFileIn(AppUtils.getImageCacheDir(), response.body().data.file.name, filePath);
                }
                else if (type == 4 || AppUtils.isImageFileName(filePath)) {
                    cacheFile = cacheFileIn(AppUtils.getImageDir(), response.body().data.file.name, filePath);
                }
                else if (type == 2 || AppUtils.isVideoFileName(filePath)) {
                    cacheFile = cacheFileIn(AppUtils.getVideoDir(), response.body().data.file.name, filePath);
                }
                else if (type == 1 || AppUtils.isAudioFileName(filePath)) {
                    cacheFile = cacheFileIn(AppUtils.getAudioDir(), response.body().data.file.name, filePath);
                }
                else {
                    cacheFile = cacheFileIn(AppUtils.getDocumentsDir(), response.body().data.file.name, filePath);
                }

                // Both onCancel and onFinish of the copy end the same way. The source file is
                // deleted when its path contains "Flom", and callback.onSuccess is called, so the
                // upload counts as successful whether or not the local copy completes.
                AppUtils.copyFileAsync(new File(filePath), cacheFile, new AppUtils.ProgressCallbackAdapter() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        if (filePath.contains("Flom")) {
                            new File(filePath).delete();
                        }
                        if (response.body() != null && callback != null)
                            callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (filePath.contains("Flom")) {
                            new File(filePath).delete();
                        }
                        if (response.body() != null && callback != null)
                            callback.onSuccess(response.body());
                    }
                });
            }

            @Override
            public void onCustomFailed(Call<UploadFileResult> call, Response<UploadFileResult> response) {
                super.onCustomFailed(call, response);
                if (callback != null) {
                    // A cancelled call can arrive here or in onFailure. Both check isCanceled, so
                    // cancelUpload leads to onCanceled rather than onError on either route.
                    if (call.isCanceled()) {
                        callback.onCanceled();
                    } else {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<UploadFileResult> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null) {
                    if (call.isCanceled()) {
                        callback.onCanceled();
                    } else {
                        callback.onError();
                    }
                }
            }
        });
    }

    /**
     * Keeps only the last segment of the server name: "a/b/x.jpg" gives "x.jpg". An empty name,
     * ".", or ".." falls back to the local file's name. A null name becomes a file called "null"
     * through String.valueOf.
     */
    private static File cacheFileIn(String dir, String name, String localPath) {
        String fileName = new File(String.valueOf(name)).getName();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = new File(localPath).getName();
        }
        return new File(dir + "/" + fileName);
    }

    /**
     * Plain files and recordings are keyed by their path and uploaded as type 3, so the MIME type
     * comes from the extension. The messages already carry the FileModel built by createMessages,
     * so success only needs to send them.
     */
    private void uploadFileMessages(List<MessageRecipient> selectedChats, String filePath) {
        createMessages(103, selectedChats, null, filePath);

        uploadFile(3, filePath, getApplicationContext(), progressListener, new UploadCallback() {
            @Override
            public void onSuccess(UploadFileResult model) {
                // Skips sending when every recipient was cancelled. onCanceled does nothing, so
                // those messages stay in the map.
                if (!allMessagesDone(filePath)) {
                    sendPending(filePath);
                }
            }
            @Override
            public void onError() {
                failPending(filePath);
            }
            @Override
            public void onCanceled() {}
        });
    }

    private void prepareImageUpload(MediaFile mediaFile, List<MessageRecipient> selectedChats) {
        // Files already under the app's own directory are uploaded in place; anything else, such
        // as a content URI, is copied first to a readable temp file.
        if (mediaFile.getUri().getPath().startsWith(AppUtils.getFlomDir(false))) {
            uploadMediaFile(mediaFile, selectedChats);
        }
        else {
            // Copy to temp file.
            try {
                // The millisecond prefix keeps two copies of the same source name from colliding,
                // e.g. "<millis>IMG_1.jpg" in the temp directory.
                String tmpPath = AppUtils.getTempStorageDir() + "/" + System.currentTimeMillis() + mediaFile.getUri().getLastPathSegment();
                AppUtils.copyStreamWithProgress(getContentResolver().openInputStream(mediaFile.getUri()), new FileOutputStream(tmpPath), -1,
                        new FileDownloader.DownloadProgressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onFinish() {
                                // The MediaFile now points at the temp copy, so createMessages
                                // records that path as each message's localPath.
                                mediaFile.setUri(Uri.fromFile(new File(tmpPath)));
                                uploadMediaFile(mediaFile, selectedChats);
                            }
                        });
            } catch (Exception e) {}
        }
    }

    private void uploadMediaFile(MediaFile mediaFile, List<MessageRecipient> selectedChats) {
        // GIFs are uploaded as they are so their frames are not lost; other images are compressed
        // first. Both branches key the messages by the media id and upload as type 4.
        if (mediaFile.isFileGif()) {
            createMessages(114, selectedChats, mediaFile, mediaFile.getUri().getPath());
            uploadFile(4, mediaFile.getUri().getPath(), mediaFile._id, getApplicationContext(), progressListener, new UploadCallback() {
                @Override
                public void onSuccess(UploadFileResult model) {
                    DebugLog.logErrorTagged("SERVICE TEST:", "IMAGE UPLOADED: " + mediaFile.getFilename());
                    List<Message> messages = pendingMessages.get(mediaFile._id);
                    if (messages != null) {
                        for (Message message : messages) {
                            // The server's file model and the encrypted caption are put on every
                            // message under the key before sendPending. A null model leaves the
                            // message's file unset.
                            if (model != null)
                                message.file = model.data;
                            message.status = 1;
                            if (!TextUtils.isEmpty(mediaFile.description)) {
                                message.message = TextCipher.getInstance().encrypt(mediaFile.description);
                            }
                        }
                    }
                    if (!allMessagesDone(mediaFile._id)) {
                        sendPending(mediaFile._id);
                    }
                }
                @Override
                public void onError() {
                    failPending(mediaFile._id);
                }
                @Override
                public void onCanceled() {}
            });
        }
        else {
            createMessages(101, selectedChats, mediaFile, mediaFile.getUri().getPath());
            // Messages are created and broadcast before compression starts, so the chat shows them
            // at once. Both compression failure callbacks fail the whole key.
            FileUtils.compressImage(mediaFile, new FileUtils.CompressCallback() {
                @Override
                public void onCompressed(String resultPath) {
                    // The compressed file at resultPath is sent, but progress and lookups still
                    // use mediaFile._id.
                    uploadFile(4, resultPath, mediaFile._id, getApplicationContext(), progressListener, new UploadCallback() {
                        @Override
                        public void onSuccess(UploadFileResult model) {
                            DebugLog.logErrorTagged("SERVICE TEST:", "IMAGE UPLOADED: " + mediaFile.getFilename());
                            List<Message> messages = pendingMessages.get(mediaFile._id);
                            if (messages != null) {
                                for (Message message : messages) {
                                    if (model != null)
                                        message.file = model.data;
                                    message.status = 1;
                                    if (!TextUtils.isEmpty(mediaFile.description)) {
                                        message.message = TextCipher.getInstance().encrypt(mediaFile.description);
                                    }
                                }
                            }
                            if (!allMessagesDone(mediaFile._id)) {
                                sendPending(mediaFile._id);
                            }
                        }
                        @Override
                        public void onError() {
                            failPending(mediaFile._id);
                        }
                        @Override
                        public void onCanceled() {}
                    });
                }
                @Override
                public void onError() {
                    failPending(mediaFile._id);
                }
                @Override
                public void onCompressError() {
                    failPending(mediaFile._id);
                }
            });
        }
    }

    /**
     * A video needs compression, an optional thumbnail copy, the video upload and then the
     * thumbnail upload, all under the media id. Messages are sent only after the last step that
     * applies.
     */
    private void uploadVideo(MediaFile mediaFile, List<MessageRecipient> selectedChats) {
        createMessages(102, selectedChats, mediaFile, mediaFile.getUri().getPath());

        VideoCompressor.compress(mediaFile, -1, new VideoCompressor.CompressListener() {
            @Override
            public void onThumbReady(String oldPath, String newPath) {
                DebugLog.logDebug("HEREVV2: thumb path" + newPath);
                // The local thumbnail is copied into the image cache as "thumb_" plus oldPath.
                // setThumbPath then tells receivers where it is before any upload finishes.
                final File file = new File(AppUtils.getImageCacheDir() + "/thumb_" + oldPath);
                AppUtils.copyFileAsync(new File(newPath), file, new AppUtils.ProgressCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinish() {
                        setThumbPath(mediaFile._id, file.getPath());
                        DebugLog.logDebug("HEREVV3: thumb path 2" + mediaFile.getUri().getPath());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void onCompressStart() {
                DebugLog.logErrorTagged("SERVICE TEST:", "VIDEO COMPRESS STARTED");
            }

            @Override
            public void onCompressFinished(String compressed, String thumb) {
                // Only an existing compressed file is uploaded. When the file is missing, neither
                // upload nor failure follows and the messages stay pending.
                if (new File(compressed).exists()) {
                    DebugLog.logErrorTagged("SERVICE TEST:", "VIDEO FILE COMPRESSED PATH: " + compressed);
                    DebugLog.logErrorTagged("SERVICE TEST:", "VIDEO FILE UPLOAD STARTED");
                    DebugLog.logDebug("HEREVV4: file path 4" + compressed);
                    uploadFile(2, compressed, mediaFile._id, getApplicationContext(), progressListener, new UploadCallback() {
                        @Override
                        public void onSuccess(UploadFileResult model) {
                            DebugLog.logErrorTagged("SERVICE TEST:", "VIDEO FILE UPLOADED");
                            List<Message> messages = pendingMessages.get(mediaFile._id);
                            if (messages != null) {
                                for (Message message : messages) {
                                    if (model != null)
                                        message.file = model.data;
                                    // localPath moves to the compressed file, so later local
                                    // playback and cancelUpload matching use the compressed path.
                                    message.localPath = compressed;
                                    message.status = 1;
                                    if (!TextUtils.isEmpty(mediaFile.description)) {
                                        message.message = TextCipher.getInstance().encrypt(mediaFile.description);
                                    }
                                }
                            }
                            // With a thumbnail, sending waits for uploadVideoThumb, which adds the
                            // thumbnail to message.file. Without one, the messages go out now.
                            if (!TextUtils.isEmpty(thumb)) {
                                uploadVideoThumb(thumb, compressed, mediaFile._id);
                            } else {
                                if (!allMessagesDone(mediaFile._id)) {
                                    sendPending(mediaFile._id);
                                }
                            }
                        }
                        @Override
                        public void onError() {
                            DebugLog.logErrorTagged("SERVICE TEST:", "VIDEO FILE UPLOAD ERROR");
                            failPending(mediaFile._id);
                        }
                        @Override
                        public void onCanceled() {
                            DebugLog.logErrorTagged("SERVICE TEST:", "VIDEO FILE UPLOAD CANCEL");
                        }
                    });
                }
            }

            @Override
            public void onCompressError() {
                DebugLog.logErrorTagged("SERVICE TEST:", "VIDEO COMPRESS ERROR");
                failPending(mediaFile._id);
            }
        });
    }

    /**
     * path is the upload key, the media id, not a file path. The thumbnail is uploaded as type 5
     * with no progress listener, so it adds no progress ticks.
     */
    final void uploadVideoThumb(final String thumbPath, final String videoPath, final String path) {
        uploadWithCallback(5, thumbPath, getApplicationContext(), new UploadCallback() {
            @Override
            public void onSuccess(UploadFileResult model) {
                DebugLog.logErrorTagged("SERVICE TEST:", "VIDEO THUMB UPLOADED");
                List<Message> messages = pendingMessages.get(path);
                if (messages != null) {
                    for (Message message : messages) {
                        // Relies on message.file having been set by the video upload's success,
                        // which always runs before this upload starts.
                        message.file.thumb = model.data.thumb;
                    }
                }
                if (!allMessagesDone(path)) {
                    sendPending(path);
                }
            }
            @Override
            public void onError() {
                // On thumbnail failure or cancellation, the messages found under the key
                // are marked failed.
                List<Message> messages = pendingMessages.get(path);
                if (messages != null) {
                    for (Message message : messages) {
                        markFailed(message); }
                }
            }
            @Override
            public void onCanceled() {
                List<Message> messages = pendingMessages.get(path);
                if (messages != null) {
                    for (Message message : messages) {
                        markFailed(message);
                    }
                }
            }
        });
    }

    /**
     * Builds one message per recipient with the same type, caption and local path. The list is
     * saved in a single batch. Of the types passed in this class (101, 102, 103, 114), only 103
     * gets a FileModel from the file name and extension.
     */
    private void createMessages(int type, List<MessageRecipient> selectedChats, MediaFile mediaFile, String path) {
        FileModel fileModel;
        List<Message> messageList = new ArrayList<>();

        for (MessageRecipient chat : selectedChats) {
            Message message = new Message();

            if (type == 2 || type == 103) {
                fileModel = new FileModel();
                fileModel.file = new FileModelDetails();
                File file = new File(path);
                fileModel.file.name = file.getName();
                fileModel.file.mimeType = AppUtils.getMimeType(path);
            }
            else {
                fileModel = null;
            }

            // Each message is addressed to the chat user for the recipient's room and sent as the
            // current user with empty text. The caption, if any, is encrypted over it just below.
            message.fillMessageForSend(UserSession.getInstance().buildChatUser(chat.getRoomId()), "", type, fileModel, null);
            message.user = UserSession.getInstance().getCurrentUser();

            if (mediaFile != null && !TextUtils.isEmpty(mediaFile.description))
                message.message = TextCipher.getInstance().encrypt(mediaFile.description);
            message.localPath = path;
            message.isUploading = true;
            messageList.add(message);
        }
        // Media uploads are keyed by the media id, plain files by their path
        String filePath = (mediaFile != null) ? mediaFile._id : path;
        // Messages are registered as pending at once, so an upload that finishes before the save
        // finds them; they are announced only after they are stored, so receivers can load them.
        for (Message message : messageList) addPending(message, filePath);
        MessageRecord.saveMessages(messageList, () -> broadcastMessages(messageList, filePath));
    }

    /**
     * Returns true when the key has no messages, when it is missing, or when every message has the
     * cancelled status 4. Callers use it both to skip sendPending and, in cancelUpload, to decide
     * whether to cancel the network call.
     */
    static boolean allMessagesDone(String path) {
        List<Message> messages = pendingMessages.get(path);
        if (messages != null) {
            for (Message message : messages) {
                if (message.status != 4) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null map does not stop the service; only an existing map with no keys does.
     */
    private void stopIfIdle() {
        if (pendingMessages != null && pendingMessages.size() == 0)
            stopSelf();
    }

    /**
     * Returns null only for a null intent, as a sticky restart can deliver. A missing UPLOAD_TYPE
     * defaults to 3, the plain-file route.
     */
    private ShareRequest parseIntent(Intent intent) {
        if (intent == null)
            return null;
        int type = intent.getIntExtra("UPLOAD_TYPE", 3);
        String title = intent.getStringExtra("UPLOAD_FILE_PATH");
        ArrayList<MessageRecipient> selectedChats = intent.getParcelableArrayListExtra("UPLOAD_SELECTED_CHATS");
        MediaFile mediaFile = intent.getParcelableExtra("UPLOAD_MEDIA_FILE");
        File file = (File) intent.getParcelableExtra("UPLOAD_FILE");
        String fileName = intent.getStringExtra("UPLOAD_FILE_NAME");
        return new ShareRequest(type, title, selectedChats, file, mediaFile, fileName);
    }

    /**
     * Matches by localID, so a different object for the same message counts as already pending.
     */
    private boolean containsMessage(Message message, String path) {
        if (pendingMessages != null && pendingMessages.size() > 0) {
            List<Message> messages = pendingMessages.get(path);
            if (messages != null && messages.size() > 0) {
                for (Message mess : messages) {
                    if (mess.localID.equals(message.localID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Request kinds 3 and 4 take the same plain-file route, and any other kind is ignored without
     * a notice to the caller.
     */
    public void dispatchUpload(ShareRequest request) {
        if (request.kind == 1) {
            prepareImageUpload(request.media, request.recipients);
            DebugLog.logErrorTagged("SERVICE TEST:", "START IMAGE UPLOAD");
        } else if (request.kind == 2) {
            uploadVideo(request.media, request.recipients);
            DebugLog.logErrorTagged("SERVICE TEST:", "START VIDEO UPLOAD");
        } else if (request.kind == 3) {
            uploadFileMessages(request.recipients, request.title);
            DebugLog.logErrorTagged("SERVICE TEST:", "START FILE UPLOAD");
        } else if (request.kind == 4) {
            uploadFileMessages(request.recipients, request.title);
            DebugLog.logErrorTagged("SERVICE TEST:", "START AUDIO UPLOAD");
        }
    }

    @Override
    public void onMessageSent(Message message) {
        MessageCache.getInstance().removeMessage(message, message.roomID);
        broadcastFinished(message);
    }

    @Override
    public void onMessageSending(Message message) {
        MessageCache.getInstance().removeMessage(message, message.roomID);
        broadcastFinished(message);
    }

    @Override
    public void onMessagesSent(List<Message> messages) {
        for (Message message : messages) {
            MessageCache.getInstance().removeMessage(message, message.roomID);
            stopIfIdle();
        }
    }

    @Override
    public void onMessageFailed(Message message) {
        MessageCache.getInstance().removeMessage(message, message.roomID);
        markFailed(message);
        broadcastFailed(message);
    }

    @Override
    public void onMessagesFailed(List<Message> messages) {
        for (Message message : messages) {
            MessageCache.getInstance().removeMessage(message, message.roomID);
            markFailed(message);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A fresh map on every creation means a service recreated after a kill starts with no
        // pending uploads.
        pendingMessages = new HashMap<>();
        // The channel is needed on Android O and later before any notification can be posted to
        // it; creating it again keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("com.beldetix.flom.messenger.UPLOADS", "Uploads", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(this, "com.beldetix.flom.messenger.UPLOADS")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.uploading_files))
                .setProgress(0, 0, true)
                .build();
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Promotes the service to the foreground with the id that updateNotification later updates
        // or cancels.
        startForeground(4212, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        DebugLog.logErrorTagged("SERVICE TEST:", "SERVICE STOPPED");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logErrorTagged("SERVICE TEST:", "SERVICE START COMMAND");
        // Runs before this intent's work, so it only stops a service left with an empty map; the
        // upload below then sees stopSelf already requested.
        stopIfIdle();
        if (sender == null) {
            sender = new MessageSender(getApplicationContext(), this);
        }

        if (progressListener == null) {
            // Set once for the process, so progress from any upload is routed to updateProgress on
            // this instance.
            progressListener = (filePath, progress) -> updateProgress(filePath, progress);
        }

        ShareRequest request = parseIntent(intent);
        if (request == null) {
            stopIfIdle();
        } else {
            dispatchUpload(request);
        }
        // START_STICKY lets the system restart the service with a null intent. parseIntent then
        // returns null and stopIfIdle ends it, because onCreate left the map empty.
        return START_STICKY;
    }

    /**
     * Public so outside code can register messages. Duplicates by localID are ignored, the map is
     * created if missing, and the list is put back so a new key is stored.
     */
    public void addPending(Message message, String path) {
        if (containsMessage(message, path))
            return;
        if (pendingMessages == null)
            pendingMessages = new HashMap<>();
        List<Message> messages = pendingMessages.get(path);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        if (!messages.contains(message)) {
            messages.add(message);
        }
        pendingMessages.put(path, messages);
    }
}
