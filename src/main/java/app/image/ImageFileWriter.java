package app.image;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies picked files (content or file uris) into a directory and gives back the new paths.
 */
public class ImageFileWriter {

    private ImageFileWriter() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public ImageFileWriter build() {
            return new ImageFileWriter();
        }
    }

    /**
     * Writes the uri's bytes to dir as "import_&lt;index&gt;_&lt;millis&gt;" with the uri's extension
     * and returns the file's path.
     */
    public String write(Context context, Uri uri, File dir, int index) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (extension == null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        dir.mkdirs();
        File out = new File(dir, "import_" + index + "_" + System.currentTimeMillis()
                + (extension == null || extension.isEmpty() ? "" : "." + extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        return out.getPath();
    }
}
