/*
 * Reads an MP4 source with mp4parser and returns one track for each track box in the movie box,
 * together with the movie duration. Tracks whose sample description carries the encryption scheme
 * cenc or cbc1 become CencMp4TrackImplImpl, and all other tracks become Mp4TrackImpl.
 */
package mediatracks;

import com.googlecode.mp4parser.DataSource;

import com.googlecode.mp4parser.authoring.CencMp4TrackImplImpl;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import tracks.TrackList;

import com.coremedia.iso.IsoFile;

import com.coremedia.iso.boxes.SchemeTypeBox;
import com.coremedia.iso.boxes.TrackBox;

import com.googlecode.mp4parser.util.Path;

import java.io.IOException;
import java.util.List;

public class MediaTrackParser {
    public static TrackList parseTracks(DataSource dataSource) throws IOException {
        IsoFile isoFile = new IsoFile(dataSource);
        TrackList trackList = new TrackList();

        List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(TrackBox.class);

        for (TrackBox trackBox : trackBoxes){
            // The scheme box is looked up under the encrypted sample entry; when it is absent,
            // schm is null and the track is treated as plain.
            SchemeTypeBox schm = (SchemeTypeBox) Path.getPath(trackBox, "mdia[0]/minf[0]/stbl[0]/stsd[0]/enc.[0]/sinf[0]/schm[0]");
            if (schm!=null && (schm.getSchemeType().equals("cenc") || schm.getSchemeType().equals("cbc1"))){
                // Each track name joins the source's toString with the track id in brackets, so
                // track id 1 gets the suffix "[1]".
                trackList.add(new CencMp4TrackImplImpl(dataSource.toString()+"["+trackBox.getTrackHeaderBox().getTrackId()+"]",trackBox));
            } else {
                trackList.add(new Mp4TrackImpl(dataSource.toString()+"["+trackBox.getTrackHeaderBox().getTrackId()+"]",trackBox));
            }
        }
        // The duration is the movie header's value, counted in the movie timescale's units rather
        // than in seconds.
        trackList.setDuration(isoFile.getMovieBox().getMovieHeaderBox().getDuration());
        return trackList;
    }
}
