/*
 * A pager adapter that builds one fragment per MediaFile in a list it shares with its caller: an
 * EditVideoFragment for videos and a PhotoPreviewFragment otherwise. setPrimaryItem records the
 * page on screen so that getCurrentFragment can return it. Edits are written straight into the
 * shared MediaFile objects. Removing a file or cropping an image calls notifyDataSetChanged, and
 * because getItemPosition always answers POSITION_NONE, every page is then rebuilt from the
 * updated list.
 */
package pager;

import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.trim.EditVideoFragment;
import app.trim.PhotoPreviewFragment;

import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.gallery.views.PagerSlidingTabStrip;

import java.util.List;

/**
 * The media editor's pages: a trimmer for each video and a photo preview for each image, over the
 * editor's own list, whose captions, edits and crops it writes back into the files.
 */
public class MediaAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MediaSource {
    /**
     * The caller's list itself, not a copy, so removals here are seen by the caller too.
     */
    private final List<MediaFile> mediaFiles;
    private final int maxVideoDuration;
    private Fragment currentFragment;

    public MediaAdapter(FragmentManager fm, List<MediaFile> mediaFiles, int maxVideoDuration) {
        // Only the visible page is resumed; the other pages stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mediaFiles = mediaFiles;
        this.maxVideoDuration = maxVideoDuration;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        MediaFile file = mediaFiles.get(position);
        if (file.fileType == MediaFile.Type.VIDEO) {
            // Each video page gets the same duration limit.
            return EditVideoFragment.Companion.newInstance(file, maxVideoDuration);
        }
        return PhotoPreviewFragment.newInstance(file);
    }

    @Override
    public int getCount() {
        return mediaFiles.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so after notifyDataSetChanged all pages are recreated with
        // current data, which costs a full rebuild on every call.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Called with the page that is becoming current, which keeps currentFragment in step with
        // swiping.
        currentFragment = (Fragment) object;
    }

    /** The photo preview on screen, or null while a video is shown. */
    public PhotoPreviewFragment getCurrentFragment() {
        return currentFragment instanceof PhotoPreviewFragment ? (PhotoPreviewFragment) currentFragment : null;
    }

    public void removeItem(int position) {
        mediaFiles.remove(position);
        notifyDataSetChanged();
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public String getCaption(int position) {
        return mediaFiles.get(position).description;
    }

    public void setCaption(int position, String caption) {
        // Captions and filter edits only change the model; the pages are not rebuilt for them.
        mediaFiles.get(position).description = caption;
    }

    public void updateEditedImage(int position, Uri uri) {
        mediaFiles.get(position).filteredUri = uri;
    }

    public void updateCroppedImage(int position, Uri uri) {
        MediaFile file = mediaFiles.get(position);
        // A new crop drops the earlier filter result, and the page is rebuilt so that it shows the
        // crop.
        file.croppedUri = uri;
        file.filteredUri = null;
        notifyDataSetChanged();
    }

    /** True while a video page has not finished loading its trimmer. */
    public boolean isLoadingVideos() {
        for (MediaFile file : mediaFiles) {
            if (file.fileType == MediaFile.Type.VIDEO && !file.isVideoLoaded) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MediaFile.Type getMediaType(int position) {
        return mediaFiles.get(position).fileType;
    }

    @Override
    public MediaFile getMediaFile(int position) {
        return mediaFiles.get(position);
    }

    @Override
    public String getVideoPath(int position) {
        // Returns the file's thumbnail path, not the video's own path.
        return mediaFiles.get(position).getThumbPath();
    }
}
