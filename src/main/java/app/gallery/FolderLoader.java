/*
 * Groups every external MediaStore image into folders keyed by bucket display name, counts the
 * images in each, and picks covers. Rows are read newest first, so the first image overall becomes
 * the overall cover and the first image seen in a bucket becomes that folder's image. queryFolders
 * does the query and scan and returns a FolderResult. loadFoldersAsync wraps that query in a
 * DebounceTask handed to the inherited execute, running the base callbacks before the caller's
 * own. The folder map is created inside each query, so calls share no state.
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

/**
 * Load list of folders
 */
public class FolderLoader extends AsyncLoader<FolderLoader.FolderResult> {
    /**
     * Holds one scan's output: the folders, the newest image overall and the number of image rows
     * read.
     */
    public static class FolderResult {
        private final List<GalleryFolder> folders;
        private final MediaFile cover;
        private final int totalCount;

        public FolderResult(List<GalleryFolder> folders, MediaFile cover, int totalCount) {
            this.folders = folders;
            this.cover = cover;
            this.totalCount = totalCount;
        }

        public List<GalleryFolder> getFolders() {
            return folders;
        }

        public MediaFile getCover() {
            return cover;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    /**
     * Columns read by queryFolders. Each getColumnIndex lookup below must name one of these, and
     * DATA supplies the file path used to build each file uri.
     */
    private final String[] projection = {
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATA
    };

    /**
     * Newest-first order is what makes the first row the cover and each bucket's first row its
     * folder image.
     */
    private final String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

    /**
     * Returns null for a null or empty cursor, on thread interruption, or when any exception is
     * thrown during the query or the scan.
     */
    private FolderResult queryFolders(Context context) {
        final Map<String, GalleryFolder> folders = new HashMap<>();
        try {
            // From Android Q the external volume's uri comes from getContentUri(VOLUME_EXTERNAL);
            // earlier versions use the fixed EXTERNAL_CONTENT_URI.
            Uri externalContentUri = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final Cursor cursor = context.getContentResolver().query(externalContentUri, projection,
                    null, null, sortOrder);

            MediaFile cover = null;
            if (cursor == null) {
                return null;
            }
            // moveToFirst positions the cursor for the do-while below. The inner finally is not
            // yet active here, so an empty cursor must be closed on this path by hand.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

            int totalCount = 0;
            try {
                int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                do {
                    // Thread.interrupted also clears the flag. Returning inside the inner try
                    // still reaches the finally that closes the cursor.
                    if (Thread.interrupted()) {
                        return null;
                    }

                    final String bucket = cursor.getString(bucketIndex);
                    final long imageId = cursor.getLong(imageIdIndex);
                    final long dateTaken = cursor.getLong(dateTakenIndex);
                    final String path = cursor.getString(pathIndex);

                    final MediaFile mediaImage =
                            new MediaFile(Uri.fromFile(new File(path)), MediaFile.Type.IMAGE,
                                    String.valueOf(imageId), dateTaken);


                    if (cover == null) {
                        cover = mediaImage;
                    }
                    // Example: rows A (Camera), B (Screenshots), C (Camera) give Camera with image
                    // A and count 2, and Screenshots with image B and count 1. The total count is
                    // 3 and the cover is A.
                    if (folders.containsKey(bucket)) {
                        folders.get(bucket).incrementFileCount();
                    } else {
                        folders.put(bucket, new GalleryFolder(bucket, mediaImage, 1));
                    }

                    totalCount++;
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }

            // The list follows HashMap iteration order, not date order, so callers must sort it if
            // they need a fixed order.
            return new FolderResult(new ArrayList<>(folders.values()), cover, totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * callback may be null. The returned data is then only seen by the base DebounceTask.
     */
    public void loadFoldersAsync(Context context, DebounceTask<FolderResult> callback) {
        execute(new DebounceTask<FolderResult>() {
            @Override
            public void setDataAfterLoading(FolderResult result) {
                // super runs before the caller's callback, so the base task's handling always
                // comes first.
                super.setDataAfterLoading(result);
                if (callback != null)
                    callback.setDataAfterLoading(result);
            }

            @Override
            public FolderResult call() {
                return queryFolders(context);
            }

            @Override
            public void setUiForLoading() {
                super.setUiForLoading();
                if (callback != null)
                    callback.setUiForLoading();
            }
        });
    }
}
