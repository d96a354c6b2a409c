package tracks;

import com.googlecode.mp4parser.authoring.Track;

import java.util.ArrayList;

/**
 * The tracks read from one mp4 file, with the movie's duration in its own time scale.
 */
public class TrackList extends ArrayList<Track> {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
