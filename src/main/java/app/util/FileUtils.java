package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.beldetix.flom.gallery.models.MediaFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths, names, extensions and types of picked files, and the JPEG copy of a picked image.
 */
public class FileUtils {

    public interface FileCallback {
        void onStart();

        void onFailure();

        void onSuccess(String localPath);
    }

    public interface ImageUploadCallback {
        void onStart();

        void onFailed();

        void onComplete(String url);
    }

    public interface CompressCallback {
        void onCompressed(String resultPath);

        void onError();

        void onCompressError();
    }

    /** Where the trimmed copy of a video goes: the temp folder, under "trimmed_" and its name. */
    public static String getTrimmedFilePath(String fileName) {
        return AppUtils.getTempStorageDir() + "/trimmed_" + fileName;
    }

    /** Gallery uris point at local files: the callback gets the file's path, if it is there. */
    public static void getFilePath(Uri uri, FileCallback callback) {
        callback.onStart();
        String path = uri.getPath();
        if (path != null && new File(path).exists()) {
            callback.onSuccess(path);
        } else {
            callback.onFailure();
        }
    }

    public static void getFilePath(Uri uri, final ImageUploadCallback callback) {
        getFilePath(uri, new FileCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }

            @Override
            public void onSuccess(String localPath) {
                callback.onComplete(localPath);
            }
        });
    }

    /** The file's path on disk, or null when a content uri names none. */
    public static String getFilePath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryColumn(context, uri, MediaStore.MediaColumns.DATA);
    }

    /** Like getFilePath, but content with no path on disk is copied into the cache folder first. */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = getFilePath(context, uri);
        if (path != null) {
            return path;
        }
        File copy = new File(context.getCacheDir(), getFileNameWithExtension(getDisplayName(context, uri)));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return copy.getPath();
    }

    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /** The name the provider shows for a content uri, else the uri's last segment. */
    public static String getDisplayName(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    /** The extension without the dot: from the type of a content uri, else from the uri itself. */
    public static String getFileExtension(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        }
        return MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
    }

    public static String getExtensionFromUri(Context context, Uri uri) {
        return getFileExtension(context, uri);
    }

    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(context, uri).toLowerCase());
    }

    /** Strips directories: "x/y/pic.jpg" becomes "pic.jpg". */
    public static String getFileNameWithExtension(String name) {
        return new File(name).getName();
    }

    /** Writes the picked image as a JPEG into the temp folder and reports the copy's path. */
    public static void compressImage(MediaFile mediaFile, CompressCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(mediaFile.getUri().getPath());
        if (bitmap == null) {
            callback.onCompressError();
            return;
        }
        File out = new File(AppUtils.getTempStorageDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            callback.onError();
            return;
        }
        callback.onCompressed(out.getPath());
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
