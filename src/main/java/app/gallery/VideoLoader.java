/*
 * Lists external MediaStore videos newest first, either all of them or only those in one bucket.
 * Each row becomes a video MediaFile carrying its id, file uri, duration and date added.
 * queryVideos runs the query and the scan. loadVideosAsync wraps that query in a DebounceTask
 * passed to the inherited execute, and forwards the loading and result callbacks to the listener
 * after the base ones.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.beldetix.flom.gallery.models.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.loader.AsyncLoader;

/**
 * Load list of videos
 */
public class VideoLoader extends AsyncLoader<VideoLoader.VideoResult> {

    /**
     * Wraps the scanned videos, which keep the newest-first order of the query.
     */
    public static class VideoResult {
        private final List<MediaFile> videos;

        public VideoResult(List<MediaFile> videos) {
            this.videos = videos;
        }

        public List<MediaFile> getVideos() {
            return videos;
        }

    }

    /**
     * Unlike the image scan, this reads DURATION and does not read WIDTH or HEIGHT. Every column
     * looked up below must appear here.
     */
    private final String[] projection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION
    };
    private final String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";

    /**
     * bucketName is matched against the bucket display name and is ignored when isDisplayAllVideos
     * is true. Returns null on a null cursor, on interruption or on any exception, and an empty
     * result when nothing matches.
     */
    private VideoResult queryVideos(Context context, String bucketName, boolean isDisplayAllVideos) {
        Log.d("GalleryDebug", "Start parsing videos");
        final List<MediaFile> mediaList = new ArrayList<>();
        try {
            // The video table uses the same version split as the image loaders:
            // getContentUri(VOLUME_EXTERNAL) from Android Q, EXTERNAL_CONTENT_URI before it.
            Uri externalContentUri = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // For one bucket, bucketName is bound to the "=?" placeholder, so only exact name
            // matches are returned. Showing all videos passes null for both selection and
            // arguments.
            final Cursor cursor = context.getContentResolver().query(externalContentUri, projection,
                    isDisplayAllVideos
                            ? null
                            : MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?", isDisplayAllVideos
                            ? null : new String[]{bucketName}, sortOrder);

            if (cursor == null) return null;
            try {
                int videoIdIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int dateTakenIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                int pathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

                // An empty cursor skips the loop and yields an empty list rather than null.
                while (cursor.moveToNext()) {
                    // Thread.interrupted clears the flag. Returning here still runs the finally
                    // block that closes the cursor.
                    if (Thread.interrupted()) {
                        return null;
                    }
                    final long imageId = cursor.getLong(videoIdIndex);
                    final long dateTaken = cursor.getLong(dateTakenIndex);
                    final String path = cursor.getString(pathIndex);

                    // The duration is read as a long from the DURATION column and passed to
                    // MediaFile unchanged.
                    final long duration = cursor.getLong(durationIndex);

                    final MediaFile mediaImage =
                            new MediaFile(Uri.fromFile(new File(path)),
                                    MediaFile.Type.VIDEO, String.valueOf(imageId), duration, dateTaken);
                    mediaList.add(mediaImage);
                }
            } finally {
                // Closes the cursor on normal completion, on interruption and on an exception once
                // the query has returned a cursor.
                cursor.close();
            }
            return new VideoResult(mediaList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The public parameter order puts the flag before bucketName; the call to queryVideos reverses
     * it.
     */
    public void loadVideosAsync(Context context, boolean isDisplayAllVideos, String bucketName,
                                DebounceTask<VideoResult> loadListener) {
        execute(new DebounceTask<VideoResult>() {
            @Override
            public void setDataAfterLoading(VideoResult result) {
                super.setDataAfterLoading(result);
                if (loadListener != null) {
                    loadListener.setDataAfterLoading(result);
                }
            }

            @Override
            public VideoResult call() {
                return queryVideos(context, bucketName, isDisplayAllVideos);
            }

            @Override
            public void setUiForLoading() {
                super.setUiForLoading();
                if (loadListener != null) {
                    loadListener.setUiForLoading();
                }
            }
        });
    }
}
