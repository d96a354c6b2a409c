/*
 * Queries the device's video MediaStore on a background task and groups the rows into folders
 * keyed by bucket display name. loadVideoFolders passes an AsyncLoader task to execute, whose call
 * step runs queryVideoFolders and whose loading and finished hooks are forwarded to an optional
 * callback. Rows come back newest first, so the first row becomes the result's representative file
 * and each folder is created from its newest video. A null result means the query failed, returned
 * no rows, or was interrupted.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.beldetix.flom.gallery.models.GalleryFolder;
import com.beldetix.flom.gallery.models.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.loader.AsyncLoader;

public class GalleryVideoLoader extends AsyncLoader<GalleryVideoLoader.VideoFolderResult> {
    private final String[] projection;
    private final String sortOrder;

    /**
     * Holds the folder list, the newest video across all folders, and the total number of video
     * rows read.
     */
    public static class VideoFolderResult {
        private final MediaFile firstFile;
        private final int fileCount;
        private final List<GalleryFolder> folders;

        public VideoFolderResult(List<GalleryFolder> folders, MediaFile firstFile, int fileCount) {
            this.folders = folders;
            this.firstFile = firstFile;
            this.fileCount = fileCount;
        }

        public MediaFile getFirstFile() {
            return this.firstFile;
        }

        public int getFileCount() {
            return this.fileCount;
        }

        public List<GalleryFolder> getFolders() {
            return this.folders;
        }
    }

    public GalleryVideoLoader() {
        String[] strArr = {"bucket_display_name", "_id", "date_added", "_data"};
        this.projection = strArr;
        // Sorting on the third projected column, date_added, in descending order makes the cursor
        // yield the newest videos first, which firstFile and each folder's cover video rely on.
        this.sortOrder = strArr[2] + " DESC";
    }

    public void loadVideoFolders(Context context, AsyncLoader.DebounceTask<VideoFolderResult> callback) {

        // Each override runs the base DebounceTask behaviour first and forwards to the callback
        // only when one was given.
        execute(new AsyncLoader.DebounceTask<VideoFolderResult>() {
            @Override
            public void setDataAfterLoading( VideoFolderResult result) {
                super.setDataAfterLoading(result);
                if (callback != null) callback.setDataAfterLoading(result);
            }

            @Override
            public VideoFolderResult call() {
                return queryVideoFolders(context);
            }

            @Override
            public void setUiForLoading() {
                super.setUiForLoading();
                if (callback!=null) callback.setUiForLoading();
            }
        });
    }

    private VideoFolderResult queryVideoFolders(Context context) {
        Map<String, GalleryFolder> videos = new HashMap<>();
        int fileCount = 0;
        MediaFile firstFile = null;
        // From Android Q onward the content URI is requested for the external volume by name;
        // older releases use the fixed EXTERNAL_CONTENT_URI constant.
        Uri mediaUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        try {
            Cursor cursor = context.getContentResolver()
                    .query(mediaUri, projection, null, null, sortOrder);
            //noinspection ConstantConditions
            if (cursor != null && cursor.moveToFirst()) {

                // The finally block closes the cursor on every exit from the loop, including the
                // early null return on interruption.
                try {
                    int bucketNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int mediaIdIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    int mediaDateAddedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                    int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                    // Thread.interrupted also clears the interrupt flag, and the partial grouping
                    // is thrown away when it is set.
                    do {
                        // Stop if the caller cancelled the task.
                        if (Thread.interrupted()) return null;

                        // Extract video file.
                        String bucketName = cursor.getString(bucketNameIndex);
                        long videoId = cursor.getLong(mediaIdIndex);
                        long dateAdded = cursor.getLong(mediaDateAddedIndex);
                        String filePath = cursor.getString(dataIndex);

                        MediaFile videoFile = new MediaFile(
                                Uri.fromFile(new File(filePath)),
                                MediaFile.Type.VIDEO,
                                String.valueOf(videoId),
                                dateAdded);

                        // Remember the first (newest) video file.
                        if (fileCount == 0) {
                            firstFile = videoFile;
                        }

                        // Group video files by bucket name into video folders.
                        if (videos.containsKey(bucketName)) {
                            // A bucket already seen keeps the video it was created with, which is
                            // its newest, and only has incrementFileCount called; a new bucket
                            // starts with a count of 1.
                            videos.get(bucketName).incrementFileCount();
                        } else {
                            videos.put(bucketName, new GalleryFolder(bucketName, videoFile, 1));
                        }

                        fileCount++;
                    } while (cursor.moveToNext());
                } finally {
                    cursor.close();
                }
            } else {
                // A null cursor or an empty result set is reported as null rather than as an empty
                // result.
                if (cursor != null) cursor.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The folder list is taken from a HashMap, so its order does not follow the date sort.
        return new VideoFolderResult(new ArrayList<>(videos.values()), firstFile, fileCount);
    }

}
