package media;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/** Works out the MIME type of a file or content Uri. */
public final class MimeUtils {

    private MimeUtils() {
    }

    /** The content resolver's type, or else the type of the Uri's file extension. */
    public static String resolveMimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        return type != null ? type : getMimeType(uri);
    }

    /** The type that the Uri's file extension stands for, or null. */
    public static String getMimeType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (extension == null || extension.isEmpty()) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
