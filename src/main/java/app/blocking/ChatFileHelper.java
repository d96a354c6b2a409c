/*
 * Helpers for a chat screen's file handling and for the display of its message list. A picked file
 * comes in through resolvePickedFile. That method either uses a file: path directly or copies
 * content: data to a local file with SaveFileTask, then reports through notifyFilePicked to a
 * FilePickListener or an error dialog. uploadFileByType and uploadFile post the file as a
 * multipart part named file and report to an UploadCallback. sendFile, sendFileByName and
 * uploadMessageFile use the shared V1 service, can attach the call to a cached Message, and report
 * to ProgressListener and UploadListener. The remaining static helpers filter recent conversations
 * against a stored deletion map and choose a message status icon.
 */
package app.blocking;

import app.api.ServerConfig;
import retrofit2.converter.gson.GsonConverterFactory;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.LastMessageModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.UploadFileResult;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.ProgressRequestBody;
import com.beldetix.flom.networking.RetrofitService;

import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MultipartBody;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.DialogHelper;
import app.api.RetrofitServices;
import app.api.RequestHeaders;
import app.api.BaseResponseCallback;

import text.script.ScriptRules;

public class ChatFileHelper {

    public static int textLength(String text) {
        return text.length();
    }

    /**
     * Returns true only on an exact, case-sensitive match of word against an entry; an empty list
     * returns false without looking at word.
     */
    public static boolean containsString(String word, List<String> bannedWords) {
        if (bannedWords.size() > 0) {
            for (String w : bannedWords) {
                if (word.equals(w)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null text is rejected here before ScriptRules sees it; every other input, including the
     * empty string, is decided by ScriptRules.isComplexScriptOnly.
     */
    public static boolean isValidText(String text) {
        if (text == null) {
            return false;
        }
        return ScriptRules.isComplexScriptOnly(text);
    }

    /**
     * An errCode of -1 means success and forwards path and title to the listener. Any other code
     * ignores those arguments and shows the file-not-found dialog, because 3 is always passed to
     * showFileError.
     */
    private void notifyFilePicked(int errCode, String title, String path, Activity activity, FilePickListener filePickListener) {
        if (errCode == -1) {
            filePickListener.onFilePicked(path, title);
        } else {
            showFileError(3, activity);
        }
    }

    /**
     * Reads a JSON object from preferences that maps a room id to the time its conversation was
     * deleted, and drops each recent entry whose last message is not newer than that time. For
     * example a stored 1500 removes an entry whose last message was created at 1400 or 1500, but
     * keeps one created at 1600. An empty or missing preference returns at once and leaves the
     * list untouched.
     */
    public static void removeDeletedConversations(List<RecentModel> recentArrayList) {
        String json = FlomApplication.getPreferences().getStringOrDefault("deletedConversationJSON", "");
        if (json.isEmpty())
            return;
        try {
            JSONObject data = new JSONObject(json);
            ArrayList<RecentModel> toRemove = new ArrayList<>();
            for (RecentModel rm : recentArrayList) {
                String roomID = rm.getRoomId();
                try {
                    // getDouble throws when the room has no entry or its value is not numeric; the
                    // inner catch then keeps that conversation and moves on.
                    double timestamp = data.getDouble(roomID);
                    LastMessageModel lastMessage = rm.lastMessage;
                    // Entries without a last message have nothing to compare against and are
                    // always kept.
                    if (lastMessage == null) {
                        continue;
                    }
                    if (timestamp >= lastMessage.created) {
                        toRemove.add(rm);
                    }
                } catch (Exception ignored) {
                }
            }
            // Removals are collected first and applied after the loop, because removing from the
            // list while the for-each iterates over it can throw ConcurrentModificationException.
            if (toRemove.size() > 0) {
                for (RecentModel r : toRemove) {
                    recentArrayList.remove(r);
                }
            }
        } catch (JSONException e) {
            //parsing error here
        }
    }

    /**
     * Picks the status badge in strict priority: seen, then delivered, then status 3 or 4 as an
     * error, then status 1, and any other status falls back to the gray clock. For example
     * seen=false, delivered=false, status=4 shows the error icon on a transparent background. A
     * null image view skips everything, but viewMessageStatus must be non-null, and every branch
     * makes it visible.
     */
    public static void setStatusIcon(boolean seen, boolean delivered, int status, ImageView ivDoubleArrowUnread, View viewMessageStatus) {
        if (ivDoubleArrowUnread == null)
            return;
        if (seen) {
            viewMessageStatus.setVisibility(View.VISIBLE);
            ivDoubleArrowUnread.setBackgroundResource(R.drawable.circle_bg_green_main);
            ivDoubleArrowUnread.setImageResource(R.drawable.ic_done_double);
        } else if (delivered) {
            viewMessageStatus.setVisibility(View.VISIBLE);
            ivDoubleArrowUnread.setBackgroundResource(R.drawable.circle_bg_green_main);
            ivDoubleArrowUnread.setImageResource(R.drawable.ic_time);
        } else if (status == 3 || status == 4) {
            viewMessageStatus.setVisibility(View.VISIBLE);
            ivDoubleArrowUnread.setImageResource(R.drawable.ic_error);
            ivDoubleArrowUnread.setBackgroundColor(Color.TRANSPARENT);
        } else if (status == 1) {
            viewMessageStatus.setVisibility(View.VISIBLE);
            ivDoubleArrowUnread.setImageResource(R.drawable.ic_forward);
            ivDoubleArrowUnread.setBackgroundColor(Color.TRANSPARENT);
        } else {
            viewMessageStatus.setVisibility(View.VISIBLE);
            ivDoubleArrowUnread.setBackgroundResource(R.drawable.circle_bg_gray);
            ivDoubleArrowUnread.setImageResource(R.drawable.ic_time);
        }
    }

    /**
     * The message starts as the generic unknown-error string, so codes other than 1, 2 and 3 still
     * get a dialog; 3 maps to file not found and 1 to no internet.
     */
    private static void showFileError(int errCode, Activity activity) {
        String message = activity.getResources().getString(R.string.error_unknown);
        if (errCode == 3) {
            message = activity.getResources().getString(R.string.file_not_found);
        } else if (errCode == 1) {
            message = activity.getResources().getString(R.string.no_internet_connection);
        } else if (errCode == 2) {
            message = activity.getResources().getString(R.string.error_unknown);
        }
        DialogHelper.showCloseTextDialog(activity, R.string.error, message);
    }

    // file types: 4 image, 2 video, 1 voice message, 3 generic file
    public static void uploadFileByType(String filePath, int fileType, UploadCallback callback, Context context) {
        // The MIME type starts as application/octet-stream and only changes for types 1 to 4, so
        // any other fileType uploads as raw bytes.
        String mimeType = "application/octet-stream";
        if (fileType == 4) {
            // Only a lowercase .png suffix counts; a name such as photo.PNG or photo.gif is sent
            // as image/jpeg.
            if (filePath.endsWith(".png")) {
                mimeType = "image/png";
            } else {
                mimeType = "image/jpeg";
            }
        } else if (fileType == 2) {
            mimeType = "video/mp4";
        } else if (fileType == 1) {
            mimeType = "audio/wav";
        } else if (fileType == 3) {
            // Type 3 asks AppUtils for a type derived from the path and falls back to octet-stream
            // when it gets null or empty.
            mimeType = AppUtils.getMimeType(filePath);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "application/octet-stream";
            }
        }
        uploadFile(filePath, mimeType, callback, context);
    }

    /**
     * Builds a new Retrofit instance on every call, with the scalars converter registered before
     * Gson. It posts the file as a multipart part named file under its own file name. Results
     * arrive asynchronously through enqueue; callback may be null, so each use of it is guarded.
     */
    public static void uploadFile(String filePath, String mimeType, UploadCallback callback, Context context) {

        File file = new File(filePath);

        // ProgressRequestBody reports progress as the body is written, and each report is
        // forwarded to the callback when one is set.
        ProgressRequestBody requestFile = new ProgressRequestBody(file, mimeType, (progress, progressRequest) -> {
            if (callback != null)
                callback.onProgress((int) progressRequest, progress);
        });

        MultipartBody.Part bodyFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<UploadFileResult> observable = new Retrofit.Builder()
                .baseUrl(ServerConfig.API_V1)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(RetrofitService.class).uploadFile(bodyFile, RequestHeaders.getHeaders(context));

        observable.enqueue(new BaseResponseCallback<UploadFileResult>(context, true, true) {
            @Override
            public void onCustomSuccess(Call<UploadFileResult> call, Response<UploadFileResult> response) {
                super.onCustomSuccess(call, response);

                // A success whose a() is null reaches neither onSuccess nor onFailure.
                if (response.body() != null) {
                    if (callback != null)
                        callback.onSuccess(response.body());
                }
            }

            @Override
            public void onCustomFailed(Call<UploadFileResult> call, Response<UploadFileResult> response) {
                super.onCustomFailed(call, response);

                // Both an unsuccessful response and a transport failure report the original
                // filePath, so the caller can tell which upload failed.
                if (callback != null)
                    callback.onFailure(filePath);
            }

            @Override
            public void onFailure(Call<UploadFileResult> call, Throwable t) {
                super.onFailure(call, t);

                if (callback != null)
                    callback.onFailure(filePath);
            }
        });
    }

    /**
     * Turns a picked-document intent into a local path and display title. For content: URIs the
     * display name is read from the provider and the bytes are copied to a temp file in the
     * background, so the listener is called later on the main thread. For file: URIs the path is
     * used as is and the listener is called at once. Any other scheme returns without calling the
     * listener or showing an error.
     */
    public void resolvePickedFile(Intent intent, Activity activity, FilePickListener filePickListener) {
        Uri uri = intent.getData();
        if (uri.getScheme().equals("content")) {
            String[] projection = {OpenableColumns.DISPLAY_NAME};
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            // A query that returns no row counts as a failed pick and shows the file-not-found
            // dialog.
            if (!cursor.moveToFirst()) {
                cursor.close();
                ChatFileHelper.this.notifyFilePicked(0, null, null, activity, filePickListener);
                return;
            }
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            String title = cursor.getString(nameIndex);
            try {
                // copy the picked content into a local file before handing out its path
                SaveFileTask saveFileTask = new SaveFileTask(activity, title, (file, fileName) -> {
                    // SaveFileTask returns an empty path when the copy fails, and that becomes a
                    // failed pick.
                    if (TextUtils.isEmpty(file)) {
                        ChatFileHelper.this.notifyFilePicked(0, null, null, activity, filePickListener);
                    } else {
                        ChatFileHelper.this.notifyFilePicked(-1, fileName, file, activity, filePickListener);
                    }
                });
                // The stream is opened here, before the task runs, so a missing file or denied
                // permission lands in the catch below rather than inside the background copy; the
                // task closes the stream when it finishes.
                InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                saveFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputStream);
                // The cursor is only needed for the title, so it is closed as soon as the copy has
                // been scheduled.
                cursor.close();
                return;
            } catch (FileNotFoundException | SecurityException e) {
                e.printStackTrace();
                cursor.close();
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty("")) {
                    ChatFileHelper.this.notifyFilePicked(0, null, null, activity, filePickListener);
                    return;
                } else {
                    ChatFileHelper.this.notifyFilePicked(-1, title, "", activity, filePickListener);
                    return;
                }
            }
        }
        if (uri.getScheme().equals("file")) {
            // URI.create of the string form turns the file: URI into a java.io.File, whose name
            // becomes the title and whose absolute path is handed on without copying.
            File file = new File(URI.create(uri.toString()));
            String title = file.getName();
            String path = file.getAbsolutePath();
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(path)) {
                ChatFileHelper.this.notifyFilePicked(0, null, null, activity, filePickListener);
            } else {
                ChatFileHelper.this.notifyFilePicked(-1, title, path, activity, filePickListener);
            }
        }
    }

    /**
     * Uploads without a Message, so nothing is stored in MessageCache and no cached message holds
     * this call.
     */
    public void sendFile(int mediaType, String mediaPath, Activity activity, ProgressListener progressListener, UploadListener uploadListener) {
        uploadMessageFile(null, mediaType, mediaPath, activity, progressListener, uploadListener);
    }

    // media types: 4 image, 5 gif, 2 video, 1 voice message, anything else a generic file
    public void uploadMessageFile(Message messageItem, int mediaType, String mediaPath, Activity activity, ProgressListener progressListener, UploadListener uploadListener) {
        // Types 4 and 5 both use the suffix check, so a gif path goes out as image/jpeg unless it
        // ends in .png. Every type other than 1, 2, 4 and 5, including 3, asks AppUtils for the
        // MIME type, with octet-stream as the fallback.
        String mimeType = "application/octet-stream";
        if (mediaType == 4 || mediaType == 5) {
            if (mediaPath.endsWith(".png")) {
                mimeType = "image/png";
            } else {
                mimeType = "image/jpeg";
            }
        } else if (mediaType == 2) {
            mimeType = "video/mp4";
        } else if (mediaType == 1) {
            mimeType = "audio/wav";
        } else {
            mimeType = AppUtils.getMimeType(mediaPath);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "application/octet-stream";
            }
        }

        File file = new File(mediaPath);
        // Unlike uploadFile, only the first progress value reaches the listener.
        ProgressRequestBody requestFile = new ProgressRequestBody(file, mimeType, (progress, progressRequest) -> {
            if (progressListener != null)
                progressListener.onProgress(progress);
        });

        MultipartBody.Part bodyFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Uses the shared V1 service from RetrofitServices instead of building a Retrofit instance
        // per call.
        Call<UploadFileResult> observable = RetrofitServices.getRetrofitV1Service().uploadFile(bodyFile, RequestHeaders.getHeaders(activity));

        // When a message is given, its pending Call is stored on it and the message is cached
        // under its roomID before the request starts. Code holding the cached message can then
        // reach this call, for example to cancel it.
        if (messageItem != null) {
            messageItem.retrofitCall = observable;
            MessageCache.getInstance().addMessage(messageItem, messageItem.roomID);
        }

        observable.enqueue(new BaseResponseCallback<UploadFileResult>(activity, true, true) {
            @Override
            public void onCustomSuccess(Call<UploadFileResult> call, Response<UploadFileResult> response) {
                super.onCustomSuccess(call, response);
                if (response.body() != null) {
                    if (uploadListener != null)
                        uploadListener.onSuccess(response.body());
                }
            }

            @Override
            public void onCustomFailed(Call<UploadFileResult> call, Response<UploadFileResult> response) {
                super.onCustomFailed(call, response);
                if (uploadListener != null)
                    uploadListener.onError();
            }

            @Override
            public void onFailure(Call<UploadFileResult> call, Throwable t) {
                super.onFailure(call, t);

                if (uploadListener != null) {
                    // A canceled call also lands in onFailure; isCanceled separates that case so
                    // the listener hears onCanceled instead of onError.
                    if (call.isCanceled()) {
                        uploadListener.onCanceled();
                    } else {
                        uploadListener.onError();
                    }
                }
            }
        });
    }

    /**
     * Derives the media type from the file name, checking image, then video, then audio; the first
     * match wins. A name matching none of the three stays 3, which uploadMessageFile sends with a
     * MIME type looked up from the path.
     */
    public void sendFileByName(Message messageItem, String mediaPath, Activity activity, ProgressListener progressListener, UploadListener uploadListener) {
        int mediaType = 3;
        if (AppUtils.isImageFileName(mediaPath)) {
            mediaType = 4;
        } else if (AppUtils.isVideoFileName(mediaPath)) {
            mediaType = 2;
        } else if (AppUtils.isAudioFileName(mediaPath)) {
            mediaType = 1;
        }
        uploadMessageFile(messageItem, mediaType, mediaPath, activity, progressListener, uploadListener);
    }

    /**
     * Receives the local path and display title of a successfully resolved pick; failed picks
     * never reach it.
     */
    public interface FilePickListener {
        void onFilePicked(String path, String title);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Success, error and cancel outcomes of uploadMessageFile; a successful response with a null
     * body calls none of them.
     */
    public interface UploadListener {
        void onSuccess(UploadFileResult uploadFileResult);

        void onError();

        void onCanceled();

    }

    /**
     * Listener for uploadFile; onFailure receives the path that was being uploaded.
     */
    public interface UploadCallback {
        void onSuccess(UploadFileResult uploadFileResult);

        void onProgress(int progress, int progressRequest);

        void onFailure(String path);


    }
}
