/*
 * Lists external MediaStore images newest first, either all of them or only those in one bucket.
 * Each row becomes an image MediaFile carrying its id, file uri, width, height and date added.
 * queryImages runs the query and the scan. loadImagesAsync wraps that query in a DebounceTask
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
 * Load data of images
 */
public class GalleryImageLoader extends AsyncLoader<GalleryImageLoader.ImageResult> {

    /**
     * Wraps the scanned files, which keep the newest-first order of the query.
     */
    public static class ImageResult {
        private final List<MediaFile> files;

        public ImageResult(List<MediaFile> files) {
            this.files = files;
        }

        public List<MediaFile> getFiles() {
            return files;
        }
    }


    /**
     * Adds WIDTH and HEIGHT to what the folder scan reads. BUCKET_DISPLAY_NAME is not projected
     * but can still be used in the selection.
     */
    private final String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATA
    };
    private final String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

    /**
     * bucketName is matched against the bucket display name, not a file path, and is ignored when
     * isDisplayAllImages is true. Returns null on a null cursor, on interruption or on any
     * exception, and an empty result when nothing matches.
     */
    private ImageResult queryImages(Context context, String bucketName, boolean isDisplayAllImages) {
        Log.d("GalleryDebug", "Start parsing images");
        final List<MediaFile> mediaList = new ArrayList<>();
        try {
            // From Android Q the external volume's uri comes from getContentUri(VOLUME_EXTERNAL);
            // earlier versions use EXTERNAL_CONTENT_URI.
            Uri externalContentUri = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // For one bucket the selection is "BUCKET_DISPLAY_NAME =?" with bucketName bound as
            // the argument. For example, "Camera" matches only rows whose bucket name equals
            // Camera exactly. Showing all images passes null for both selection and arguments, so
            // every row is returned.
            final Cursor cursor = context.getContentResolver().query(externalContentUri, projection,
                    isDisplayAllImages
                            ? null
                            : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", isDisplayAllImages
                            ? null : new String[]{bucketName}, sortOrder);
            if (cursor == null) return null;
            try {
                int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                // moveToNext starts before the first row, so an empty cursor skips the loop and
                // yields an empty list rather than null.
                while (cursor.moveToNext()) {
                    // Thread.interrupted clears the flag. Returning here still runs the finally
                    // block that closes the cursor.
                    if (Thread.interrupted()) {
                        return null;
                    }
                    final long imageId = cursor.getLong(imageIdIndex);
                    final long dateTaken = cursor.getLong(dateTakenIndex);
                    final int width = cursor.getInt(widthIndex);
                    final int height = cursor.getInt(heightIndex);
                    final String path = cursor.getString(pathIndex);
                    // Width and height are taken straight from the row. The image id is carried as
                    // a string.
                    final MediaFile mediaImage =
                            new MediaFile(
                                    Uri.fromFile(new File(path)),
                                    MediaFile.Type.IMAGE,
                                    String.valueOf(imageId), -1L, width, height, dateTaken
                            );
                    mediaList.add(mediaImage);
                }
            } finally {
                // Runs on normal completion, on the interruption return and on an exception, so
                // the cursor is closed on every path after the query succeeds.
                cursor.close();
            }
            return new ImageResult(mediaList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parameter order differs from queryImages: the flag comes before bucketName here, and the
     * call below swaps them back.
     */
    public void loadImagesAsync(Context context, boolean isDisplayAllImages, String bucketName,
                                DebounceTask<ImageResult> loadListener) {
        execute(new DebounceTask<ImageResult>() {
            @Override
            public void setUiForLoading() {
                super.setUiForLoading();
                // loadListener is optional. The null check lets callers rely on the base task
                // alone.
                if (loadListener != null) {
                    loadListener.setUiForLoading();
                }
            }

            @Override
            public ImageResult call() {
                return queryImages(context, bucketName, isDisplayAllImages);
            }

            @Override
            public void setDataAfterLoading(ImageResult result) {
                super.setDataAfterLoading(result);
                if (loadListener != null) {
                    loadListener.setDataAfterLoading(result);
                }
            }
        });
    }
}
