/*
 * Trims a picked video to its chosen range on a worker thread, writing a new mp4 in the app cache
 * by copying samples with isoparser, and can also write a first-frame JPEG thumbnail. Each of the
 * three compress overloads calls its listener's start method on the caller's thread, runs trim on
 * a new thread, then posts the result through the main-looper handler. Only the CompressListener
 * overload writes a thumbnail. trim and writeThumbnail report failure by returning null, never by
 * throwing.
 */
package media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.gallery.models.MediaFile;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepares a picked video for upload on a worker thread: cuts it to the range chosen in the
 * trimmer (startTime..endTime in ms, the whole video when endTime is -1) into a new mp4 with
 * isoparser, and writes a JPEG thumbnail of its first frame. The streams are copied, not re-encoded.
 * Listeners are called on the main thread.
 */
public final class VideoCompressor {

    /**
     * Driven by the first compress overload: onThumbReady gets the file's _id and the thumbnail
     * path, and onCompressFinished gets the mp4 path and the thumbnail path, which may be null.
     */
    public interface CompressListener {
        void onThumbReady(String oldPath, String newPath);

        void onCompressStart();

        void onCompressFinished(String compressed, String thumb);

        void onCompressError();
    }

    /**
     * Driven by the second overload: onSuccess gets the output path and the file's _id.
     */
    public interface CompressionListener {
        void onProgress(String execId, String progress);

        void onStart();

        void onSuccess(String filePath, String execId);

        void onFailure();
    }

    /**
     * Driven by the third overload: onSuccess gets the output path and the source file's path.
     */
    public interface Listener {
        void onSuccess(String outputFilePath, String inputFilePath);

        void onStart();

        void onError();

        void onProgress(String execId, String progress);
    }

    /**
     * A handler on the main looper, so results posted from the worker threads reach listeners on
     * the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VideoCompressor() {
    }

    /** maxDurationSeconds caps the kept range; -1 keeps it as chosen. */
    public static void compress(MediaFile mediaFile, int maxDurationSeconds, CompressListener listener) {
        // Runs synchronously on the calling thread, before any work starts.
        listener.onCompressStart();
        new Thread(() -> {
            String source = mediaFile.getUri().getPath();
            String thumb = writeThumbnail(source);
            // A failed thumbnail is not reported on its own; the trim still runs and
            // onCompressFinished then gets a null thumb.
            if (thumb != null) MAIN.post(() -> listener.onThumbReady(mediaFile._id, thumb));
            String output = trim(mediaFile, maxDurationSeconds);
            MAIN.post(() -> {
                // The output path is captured before posting, so a null from trim becomes
                // onCompressError on the main thread.
                if (output != null) listener.onCompressFinished(output, thumb);
                else listener.onCompressError();
            });
        }).start();
    }

    public static void compress(MediaFile mediaFile, int maxDurationSeconds, CompressionListener listener) {
        listener.onStart();
        new Thread(() -> {
            String output = trim(mediaFile, maxDurationSeconds);
            MAIN.post(() -> {
                if (output != null) listener.onSuccess(output, mediaFile._id);
                else listener.onFailure();
            });
        }).start();
    }

    public static void compress(MediaFile mediaFile, int maxDurationSeconds, Listener listener) {
        listener.onStart();
        new Thread(() -> {
            String output = trim(mediaFile, maxDurationSeconds);
            MAIN.post(() -> {
                if (output != null) listener.onSuccess(output, mediaFile.getUri().getPath());
                else listener.onError();
            });
        }).start();
    }

    /**
     * Returns the new file's path, or null on any exception. Example: startTime 2000, endTime 0,
     * duration 30000 and a cap of 15 give start 2.0 and end min(30.0, 17.0) = 17.0 seconds.
     */
    private static String trim(MediaFile mediaFile, int maxDurationSeconds) {
        try {
            String source = mediaFile.getUri().getPath();
            double start = mediaFile.startTime / 1000.0;
            // An endTime of zero or less falls back to the whole duration.
            double end = mediaFile.endTime > 0 ? mediaFile.endTime / 1000.0 : mediaFile.duration / 1000.0;
            // A cap of zero or less leaves the range uncapped.
            if (maxDurationSeconds > 0) end = Math.min(end, start + maxDurationSeconds);
            Movie movie = MovieCreator.build(source);
            // The tracks are copied before the movie's list is cleared, because the cropped tracks
            // replace them in the same movie.
            List<Track> tracks = new ArrayList<>(movie.getTracks());
            movie.setTracks(new ArrayList<>());
            // Each track is cut by its own timescale, so audio and video may end on slightly
            // different sample boundaries.
            for (Track track : tracks) {
                long[] durations = track.getSampleDurations();
                double timescale = track.getTrackMetaData().getTimescale();
                // from is the first sample starting at or after start, and to is the first sample
                // starting at or after end. With timescale 1000 and 500-unit samples, start 1.0
                // and end 2.5 give from 2 and to 5, which keeps samples 2 to 4.
                long from = -1, to = durations.length;
                double time = 0;
                for (int i = 0; i < durations.length; i++) {
                    if (from < 0 && time >= start) from = i;
                    if (end > 0 && time >= end) {
                        to = i;
                        break;
                    }
                    time += durations[i] / timescale;
                }
                // CroppedTrack excludes the sample at index to.
                movie.addTrack(new CroppedTrack(track, Math.max(0, from), to));
            }
            Container container = new DefaultMp4Builder().build(movie);
            File out = new File(FlomApplication.getAppContext().getCacheDir(), "compressed_" + System.currentTimeMillis() + ".mp4");
            // try-with-resources closes the channel and the stream even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(out); FileChannel channel = fos.getChannel()) {
                container.writeContainer(channel);
            }
            return out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the JPEG's path, or null when the frame can't be read or written.
     */
    private static String writeThumbnail(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source);
            Bitmap frame = retriever.getFrameAtTime(0);
            // getFrameAtTime returns null when no frame can be decoded, for example when the
            // source has no video track.
            if (frame == null) return null;
            File out = new File(FlomApplication.getAppContext().getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            return out.getPath();
        } catch (Exception e) {
            return null;
        } finally {
            // release can itself throw, and that must not replace the result already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
