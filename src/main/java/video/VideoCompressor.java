package video;

import com.beldetix.flom.gallery.models.MediaFile;

/**
 * Prepares a picked video for upload. No served transcoder matches the one the app used, so the
 * video is kept as it is: the listener is told of the start and then gets the source file's path
 * as the output. A file without a path fails.
 */
public final class VideoCompressor {

    public interface CompressionListener {
        void onProgress(String execId, String progress);

        void onStart();

        void onSuccess(String filePath, String execId);

        void onFailure();
    }

    public interface Listener {
        void onSuccess(String outputFilePath, String inputFilePath);

        void onStart();

        void onError();

        void onProgress(String execId, String progress);
    }

    private VideoCompressor() {
    }

    public static void compress(MediaFile mediaFile, int bitrate, CompressionListener listener) {
        listener.onStart();
        String path = sourcePath(mediaFile);
        if (path == null) {
            listener.onFailure();
        } else {
            listener.onSuccess(path, null);
        }
    }

    public static void compress(MediaFile mediaFile, int bitrate, Listener listener) {
        listener.onStart();
        String path = sourcePath(mediaFile);
        if (path == null) {
            listener.onError();
        } else {
            listener.onSuccess(path, path);
        }
    }

    private static String sourcePath(MediaFile mediaFile) {
        return mediaFile == null || mediaFile.getUri() == null ? null : mediaFile.getUri().getPath();
    }
}
