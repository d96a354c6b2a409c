/*
 * Shows one image from its MediaFile argument in a zoomable PhotoView and lets the user apply
 * filters through FilterHelper. onCreateView reads the file and loads it with Glide; scale changes
 * and saved filter results go to the hosting MediaEditorActivity through EditListener. imageUri
 * tracks the image currently shown, so each filter pass starts from the last saved result.
 */
package app.trim;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.filter.FilterHelper;
import app.util.AnimationUtils;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.beldetix.flom.gallery.MediaEditorActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;

/**
 * Allows for viewing and applying various filters to a photo(image)
 */
public class PhotoPreviewFragment extends BaseMediaFragment {
    private PhotoView photoView;
    private RelativeLayout filtersLayout;
    /**
     * Starts as the argument file's URI and is replaced by each saved filter result.
     */
    private Uri imageUri;
    private FilterHelper imageEditor;
    private EditListener listener;

    /**
     * Generate a new instance of the fragment.
     *
     * @param file {@link MediaFile} Media file
     * @return A new instance of fragment {@link PhotoPreviewFragment}.
     */
    public static PhotoPreviewFragment newInstance(MediaFile file) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("GALLERY_FILE", file);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Load image from storage into the imageview using Glide image loading library.
     *
     * @param imageFile Media file from storage
     */
    private void loadImage(MediaFile imageFile) {
        // GIF paths load through the PhotoView's context with the file's own URI; everything else
        // loads imageUri with Glide tied to this fragment's lifecycle.
        if(imageFile.getUri().getPath().toLowerCase().endsWith(".gif")){
            Glide.with(photoView.getContext()).load(imageFile.getUri()).into(photoView);
        }else {
            Glide.with(this).load(imageUri).into(photoView);
        }
    }

    private void onScaleChanged(float scaleFactor,float focusX, float focusY) {
        // Reports true when the scale is at or below 1, the unzoomed state, which EditListener
        // names canInitiatePagerSwipe; the scale factor and focus arguments are not used.
        if(listener != null)
            listener.onZoomStateChanged(photoView.getScale() <= 1.0f);
    }

    /**
     * Show / hide filter layout.
     */
    public void toggleFilters() {
        if (filtersLayout.getVisibility() == View.VISIBLE) {
            AnimationUtils.slideToggle(false, filtersLayout, filtersLayout.getContext());

        } else {
            AnimationUtils.slideToggle(true, filtersLayout, filtersLayout.getContext());
            // Opening the panel creates the FilterHelper only once but reloads the current
            // imageUri every time, so an earlier saved filter is the starting point.
            if (imageEditor == null) {
                imageEditor = new FilterHelper(getActivity());
            }
            imageEditor.loadImage(imageUri, filtersLayout);

            // The callback is set again on each opening; a save shows progress until
            // onFilterSaved, which displays the saved file and makes it the new imageUri.
            imageEditor.setCallback(new FilterHelper.FilterCallback() {
                @Override
                public void onSaveStarted() {
                    showProgress();
                }

                @Override
                public void onFilterSaved(Uri savedFilePath, FilterHelper.FilterType filterApplied) {
                    hideProgress();
                    photoView.setImageURI(savedFilePath);
                    imageUri = savedFilePath;
                    if (listener != null)
                        listener.onImageEdited(savedFilePath);
                }
            });
        }

    }

    @Override
    public String getMediaId() {
        // Returns null while mediaFile is unset.
        return mediaFile != null ? mediaFile._id : null;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The assignment compiles only because MediaEditorActivity implements EditListener; any
        // other host leaves listener null, and both listener calls check for it.
        if (getActivity() instanceof MediaEditorActivity) {
            listener = (MediaEditorActivity) getActivity();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_edit_photo_preview, container, false);
        photoView = v.findViewById(R.id.ivPhoto);
        // Zoom is limited to 1x through 5x, so scale 1 is the unzoomed state that onScaleChanged
        // tests for.
        photoView.setMaximumScale(5);
        photoView.setMinimumScale(1);
        photoView.setZoomable(true);

        photoView.setOnScaleChangeListener((scaleFactor, focusX, focusY) -> this.onScaleChanged(scaleFactor, focusX, focusY));

        filtersLayout = v.findViewById(R.id.relative_for_filters);

        // newInstance always stores GALLERY_FILE, so this reads the file, records its URI in
        // imageUri, then loads it.
        if (getArguments().containsKey("GALLERY_FILE")) {
            MediaFile imageFile = getArguments().getParcelable("GALLERY_FILE");
            imageUri = imageFile.getUri();
            loadImage(imageFile);
        }
        return v;
    }

    public interface EditListener {
        void onImageEdited(Uri savedFilePath);
        void onZoomStateChanged(boolean canInitiatePagerSwipe);
    }
}
