/*
 * Streams a file as an OkHttp request body while reporting upload progress as it writes. writeTo
 * copies the file into the sink in 2048-byte chunks and, after each chunk, passes the listener the
 * new whole percent and the bytes sent so far, but only when the percent has risen. Any failure,
 * checked or not, is rethrown unchanged.
 */
package com.beldetix.flom.networking;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileInputStream;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private final File file;
    private final ProgressListener listener;
    private final String mediaType;
    /**
     * Highest percent reported so far; reset at the start of each writeTo call.
     */
    private int lastPercent;

    public ProgressRequestBody(File file, String mediaType, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
        this.mediaType = mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) {
        long fileLength = file.length();
        lastPercent = 0;
        byte[] buffer = new byte[2048];
        long uploaded = 0;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    uploaded += read;
                    sink.write(buffer, 0, read);
                    // Example: a 5000-byte file gives 2048 → 40, 4096 → 81 and 5000 → 100, so
                    // three callbacks; an empty file never enters the loop, so nothing is
                    // reported.
                    int percent = (int) (uploaded * 100.0F / fileLength);
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        if (listener != null) {
                            listener.onProgress(percent, uploaded);
                        }
                    }
                }
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            // Passes the original exception through untouched, so I/O errors reach OkHttp as
            // IOException even though writeTo declares none.
            throw throwException(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException throwException(Throwable e) throws T {
        throw (T) e;
    }

    public interface ProgressListener {
        void onProgress(int percent, long uploadedBytes);
    }
}
