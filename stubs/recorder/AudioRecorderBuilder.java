// Stand-in for the pausable audio recorder library's builder (see AudioRecorder).
package recorder;

import android.content.Context;

public class AudioRecorderBuilder {

    private String outputPath;

    public static AudioRecorderBuilder from(Context context) {
        return new AudioRecorderBuilder();
    }

    public AudioRecorderBuilder setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public AudioRecorderBuilder setFormat(AudioRecorder.Format format) {
        // The format argument is ignored here, so build always yields the WAV recorder.
        return this;
    }

    public AudioRecorder build() {
        return new AudioRecorder(outputPath);
    }
}
