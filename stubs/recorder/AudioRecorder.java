// Stand-in for the pausable audio recorder library the app used (not served by any registry):
// records 16-bit mono PCM through AudioRecord into a WAV file; start after pause appends to the
// same file, stop writes the WAV header's sizes. Only the members the app calls.
package recorder;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecorder {

    public enum Format { WAV }

    public interface StartCallback {
        void onStarted();

        void onError(Exception e);
    }

    public interface PauseCallback {
        void onPaused(String filePath);

        void onError(Exception e);
    }

    private static final int SAMPLE_RATE = 44100;

    private final String outputPath;
    private android.media.AudioRecord audioRecord;
    private RandomAccessFile out;
    private Thread worker;
    private volatile boolean recording;
    private boolean paused;
    private long dataBytes;

    AudioRecorder(String outputPath) {
        this.outputPath = outputPath;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Amplitude comes from a MediaRecorder only; WAV is recorded through AudioRecord. */
    public MediaRecorder getMediaRecorder() {
        // This stub always returns null, so callers get no MediaRecorder and can read no amplitude
        // while recording.
        return null;
    }

    public void start(StartCallback callback) {
        try {
            if (out == null) {
                out = new RandomAccessFile(outputPath, "rw");
                out.setLength(0);
                // Reserves 44 zero bytes for the WAV header; only stop fills them in with the
                // final sizes, so a paused file keeps a zeroed header until then.
                out.write(new byte[44]);
                dataBytes = 0;
            }
            int bufferSize = android.media.AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new android.media.AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            recording = true;
            paused = false;
            final byte[] buffer = new byte[Math.max(bufferSize, 2048)];
            worker = new Thread(() -> {
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        try {
                            out.write(buffer, 0, read);
                            dataBytes += read;
                        } catch (IOException e) {
                            recording = false;
                        }
                    }
                }
            });
            worker.start();
            callback.onStarted();
        } catch (Exception e) {
            recording = false;
            callback.onError(e);
        }
    }

    public void pause(PauseCallback callback) {
        try {
            halt();
            paused = true;
            callback.onPaused(outputPath);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public void stop() {
        try {
            halt();
            if (out != null) {
                writeHeader();
                out.close();
                out = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paused = false;
    }

    private void halt() throws InterruptedException {
        recording = false;
        if (worker != null) {
            worker.join();
            worker = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void writeHeader() throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataBytes));
    }
}
