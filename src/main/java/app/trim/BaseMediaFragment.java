package app.trim;

import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.gallery.models.MediaFile;

/**
 * Base fragment class for fragments showing a single media file
 */
public abstract class BaseMediaFragment extends BaseFragment {
    /**
     * May be null. getMediaId implementations then return null rather than failing.
     */
    protected MediaFile mediaFile;

    /**
     * Get an ID associated with the media file
     */
    public abstract String getMediaId();
}
