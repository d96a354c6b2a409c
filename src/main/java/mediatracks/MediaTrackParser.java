package mediatracks;

import datasource.DataSource;

import tracks.EncryptedMediaTrack;
import tracks.MediaTrack;
import tracks.TrackList;

import isofile.IsoFile;

import boxes.SchemeTypeBox;
import boxes.TrackBox;

import paths.PathResolver;

import java.io.IOException;
import java.util.List;

public class MediaTrackParser {
    public static TrackList parseTracks(DataSource dataSource) throws IOException {
        IsoFile isoFile = new IsoFile(dataSource);
        TrackList trackList = new TrackList();

        List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(TrackBox.class);

        for (TrackBox trackBox : trackBoxes){
            // A null result is treated as an unencrypted track.
            SchemeTypeBox schm = (SchemeTypeBox) PathResolver.resolve(trackBox, "mdia[0]/minf[0]/stbl[0]/stsd[0]/enc.[0]/sinf[0]/schm[0]");
            // Only the "cenc" and "cbc1" schemes give an EncryptedMediaTrack; any other scheme
            // becomes a plain MediaTrack.
            if (schm!=null && (schm.getSchemeType().equals("cenc") || schm.getSchemeType().equals("cbc1"))){
                // The track name is the data source string with the track id in brackets, e.g.
                // "src[2]".
                trackList.add(new EncryptedMediaTrack(dataSource.toString()+"["+trackBox.getTrackHeaderBox().getTrackId()+"]",trackBox));
            } else {
                trackList.add(new MediaTrack(dataSource.toString()+"["+trackBox.getTrackHeaderBox().getTrackId()+"]",trackBox));
            }
        }
        trackList.setDuration(isoFile.getMovieBox().getMovieHeaderBox().getDuration());
        return trackList;
    }
}
