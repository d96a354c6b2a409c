package media;

import android.net.Uri;

import java.io.File;

/** Builds the Uri of a captured media file for the editor. */
public final class MediaFileBuilder {

    private final File file;

    private MediaFileBuilder(File file) {
        this.file = file;
    }

    public static MediaFileBuilder fromFile(File file) {
        return new MediaFileBuilder(file);
    }

    public Uri build() {
        return Uri.fromFile(file);
    }
}
