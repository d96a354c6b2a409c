package app.trim;

/**
 * Told of the range the user keeps of a video in the media editor.
 */
public interface EditListener {
    void onVideoTrimmed(String mediaId, long startTime, long endTime);
}
