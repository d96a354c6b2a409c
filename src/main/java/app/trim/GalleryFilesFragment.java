/*
 * Shows the media files of one gallery folder in a three-column grid and reports taps and
 * multi-selection to the hosting activity. onCreate reads the arguments built by newInstance,
 * chooses images, videos or both, and starts async loaders. Each loader is tracked in
 * pendingLoaders and appends its results to mediaFiles when it finishes, and the last one to
 * finish sorts the list newest first and refreshes the adapter. Selection state lives in
 * multiSelect and selectedMedia and is mirrored into the adapter, both at setup and when the media
 * editor returns a selection in onActivityResult. Media permission is requested before images
 * load, and a grant retries the image load.
 */
package app.trim;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaFilesAdapter;
import app.chat.DialogHelper;
import app.gallery.GalleryImageLoader;
import app.gallery.VideoLoader;
import app.loader.AsyncLoader;
import app.widget.GridItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.gallery.GalleryActivity;
import com.beldetix.flom.gallery.MediaEditorActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryFilesFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MediaFilesAdapter adapter;
    private GalleryActivity.ContentType galleryType;
    private SelectionListener selectionListener;
    /**
     * Final because it is handed to the adapter in setupRecyclerView; loaders append to it and
     * sortAndRefresh reorders it in place rather than replacing it.
     */
    private final List<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Replaced in onCreate by the argument list, which is null if the key is missing; every use
     * below checks for null.
     */
    private List<MediaFile> selectedMedia = new ArrayList<>();
    /**
     * allImagesMode and allVideosMode are set when folderName matches the all-images or all-videos
     * string resource; the first is passed to the image loader, the second to the video loader.
     */
    private boolean multiSelect = false, allImagesMode = false, allVideosMode = false;
    private boolean singleImage;
    private String folderName;
    /**
     * Loaders started but not yet finished; a callback sorts and refreshes only when it empties
     * this list, so in mixed mode the refresh runs once, after both loaders report.
     */
    private final List<AsyncLoader<?>> pendingLoaders = new ArrayList<>();


    public GalleryFilesFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle keys written here are the ones onCreate reads back; selectedMedia carries a
     * selection to restore, and singleImage limits the grid to plain taps without multi-selection.
     */
    public static GalleryFilesFragment newInstance(GalleryActivity.ContentType requestedFileType, String folderName, ArrayList<MediaFile> selectedMedia, boolean singleImage) {
        GalleryFilesFragment fragment = new GalleryFilesFragment();
        Bundle args = new Bundle();
        args.putSerializable("galleryContent", requestedFileType);
        args.putSerializable("folderName", folderName);
        args.putParcelableArrayList("selectedMedia", selectedMedia);
        args.putBoolean("singleImageFlag", singleImage);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadImages() {

        // API 33 and later need READ_MEDIA_IMAGES, older releases READ_EXTERNAL_STORAGE; without
        // it the load is abandoned and request code 17 routes the answer to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        17);
                return;
            }
        } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    17);
            return;
        }
        GalleryImageLoader loader = new GalleryImageLoader();
        // Registered before the async call so the other loader, if it finishes first, still sees
        // this one as pending.
        pendingLoaders.add(loader);
        loader.loadImagesAsync(getActivity(), allImagesMode, folderName, new AsyncLoader.DebounceTask<GalleryImageLoader.ImageResult>() {

            @Override
            public void setDataAfterLoading(GalleryImageLoader.ImageResult tuple) {
                super.setDataAfterLoading(tuple);
                pendingLoaders.remove(loader);
                // A null result adds nothing but still counts as finished, so the list is still
                // refreshed.
                if (tuple != null) {
                    mediaFiles.addAll(tuple.getFiles());
                }


                if (pendingLoaders.size() == 0) {
                    sortAndRefresh();
                }
            }

            @Override
            public void setUiForLoading() {
                super.setUiForLoading();
            }
        });


    }
    private void loadVideos() {

        // Same pending-list protocol as loadImages, with no permission check of its own.
        VideoLoader videoLoader = new VideoLoader();
        pendingLoaders.add(videoLoader);
        videoLoader.loadVideosAsync(getActivity(), allVideosMode, folderName, new AsyncLoader.DebounceTask<VideoLoader.VideoResult>() {

            @Override
            public void setDataAfterLoading(VideoLoader.VideoResult tuple) {
                super.setDataAfterLoading(tuple);
                pendingLoaders.remove(videoLoader);
                if (tuple != null) {
                    mediaFiles.addAll(tuple.getVideos());
                }

                if (pendingLoaders.size() == 0) {
                    sortAndRefresh();
                }
            }

            @Override
            public void setUiForLoading() {
                super.setUiForLoading();
            }
        });


    }

    private void setupRecyclerView() {
        recyclerView.addItemDecoration(new GridItemDecoration(3, 3));
        // Three columns here, against two in the folders grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        RequestManager glide = Glide.with(this);
        adapter = new MediaFilesAdapter(mediaFiles, glide, new MediaFilesAdapter.OnFileClickListener() {
            @Override
            public void onFileLongClick(MediaFile file) {
                // Long presses are ignored in single-image mode, so multi-selection never starts
                // there.
                if (singleImage) {
                    return;
                }

                // A long press always enters multi-select, then reports the file as selected or
                // deselected according to its isSelected flag at callback time.
                multiSelect = true;
                adapter.setMultiSelectMode(true);
                if (selectionListener != null && multiSelect) {

                    if (file.isSelected) {
                        selectionListener.onFileSelected(file);
                    } else {
                        selectionListener.onFileDeselected(file);
                    }
                }

            }

            @Override
            public void onFileClick(MediaFile file) {
                if (selectionListener != null) {
                    // Single-image mode takes precedence over multi-select, so every tap there is
                    // a plain click.
                    if (singleImage) {
                        selectionListener.onFileClicked(file);
                    } else if (multiSelect) {
                        if (file.isSelected) {
                            selectionListener.onFileSelected(file);
                        } else {

                            selectionListener.onFileDeselected(file);
                            // Multi-select ends only when selectedMedia, the argument list, is
                            // empty at this moment; a null list keeps it on.
                            if (selectedMedia != null && selectedMedia.size() == 0) {
                                multiSelect = false;
                                adapter.setMultiSelectMode(false);
                            }
                        }

                    } else {
                        selectionListener.onFileClicked(file);
                    }
                }
            }
        });

        // The restored selection is applied before the mode and before the adapter is attached, so
        // the first bind already shows it.
        if (selectedMedia != null) {
            adapter.setSelectedFiles(selectedMedia);
        }

        adapter.setMultiSelectMode(multiSelect);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a GalleryActivity host is cast to SelectionListener; a failed cast is logged and
        // leaves the listener null, which every callback path checks.
        if (context instanceof GalleryActivity) {
            try {
                selectionListener = (GalleryFilesFragment.SelectionListener) context;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            galleryType = (GalleryActivity.ContentType) bundle.get("galleryContent");
            folderName = bundle.getString("folderName");
            singleImage = bundle.getBoolean("singleImageFlag");
            selectedMedia = bundle.getParcelableArrayList("selectedMedia");
        }

        // More than one preselected file reopens the grid in multi-select; one or none leaves it
        // off, as does single-image mode.
        if (selectedMedia != null && selectedMedia.size() > 1) {
            multiSelect = true;
        } else if (singleImage) {
            multiSelect = false;
        }

        // The all-images and all-videos entries from the folders screen are recognised by their
        // display strings; for example the all-images name sets allImagesMode, which forces the
        // image branch below and is passed to the image loader.
        if (folderName.equals(getString(R.string.all_images))) {
            allImagesMode = true;

        } else if (folderName.equals(getString(R.string.all_videos))) {
            allVideosMode = true;
        }

        // Image conditions are tested first, so an IMAGE type loads only images even for the
        // all-videos entry; any other type loads both kinds.
        if (galleryType == GalleryActivity.ContentType.IMAGE || allImagesMode) {
            loadImages();
        } else if (galleryType == GalleryActivity.ContentType.VIDEO || allVideosMode) {
            loadVideos();
        } else {
            loadImages();
            loadVideos();
        }

        // Sorts whatever the list holds at this point by MediaFile's own ordering; the loader
        // callbacks later re-sort it by date.
        Collections.sort(mediaFiles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery_files, container, false);
        recyclerView = v.findViewById(R.id.rvGalleryFiles);

        setupRecyclerView();
        return v;
    }





    @Override
    public void onDetach() {
        // Cleared so no selection callback reaches the activity after detachment.
        selectionListener = null;
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a cancelled return from the media editor is handled here; its intent may carry a
        // selectedMedia list and an addMore flag that restore the grid's selection.
        if (requestCode == MediaEditorActivity.MEDIA_EDITOR_CODE && resultCode == Activity.RESULT_CANCELED) {

            if (data != null) {

                ArrayList<MediaFile> files = data.getParcelableArrayListExtra("selectedMedia");
                boolean addMore = data.getBooleanExtra("addMore", false);
                if (files != null && adapter != null) {

                    // A single file without addMore drops the selection and leaves multi-select;
                    // two files, or one file with addMore true, keep multi-select on with those
                    // files selected.
                    if (!addMore && files.size() == 1) {
                        multiSelect = false;
                        files.clear();
                    } else {
                        multiSelect = true;
                    }

                    // The listener hears the restored list before the adapter is updated with the
                    // same list.
                    if (selectionListener != null)
                        selectionListener.onSelectionRestored(files);

                    adapter.setMultiSelectMode(multiSelect);
                    adapter.setSelectedFiles(files);

                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 17, used by loadImages, is handled; a grant re-runs loadImages alone,
        // and a denial or an empty result array shows the close dialog.
        if (requestCode == 17) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                DialogHelper.showCloseDialog(getActivity(),
                        R.string.permission_external_storage_description_connect,
                        R.string.external_storage_permission_required_for_upload);
            }
        }
    }
    /**
     * Negating dateAdded turns the ascending comparator into newest first: dateAdded 200 gives
     * -200 and sorts before 100, which gives -100.
     */
    private static long dateSortKey(MediaFile f) {
        return -f.dateAdded;

    }

    /**
     * Called by whichever loader finishes last; it reorders mediaFiles in place, then notifies the
     * adapter created in setupRecyclerView.
     */
    private void sortAndRefresh() {
        // DESC by date
        Collections.sort(mediaFiles,
                Comparator.comparingLong(GalleryFilesFragment::dateSortKey));

        adapter.notifyDataSetChanged();
    }




    /**
     * Callback for listening to user's selection of a gallery file
     */

    public interface SelectionListener {
        /**
         * Sent for a plain tap outside multi-select, and for every tap in single-image mode.
         */
        void onFileClicked(MediaFile file);

        /**
         * Sent in multi-select when the tapped or long-pressed file is now marked selected.
         */
        void onFileSelected(MediaFile file);

        /**
         * Receives the list restored from the media editor, which is empty when a single file came
         * back without addMore.
         */
        void onSelectionRestored(List<MediaFile> files);

        /**
         * Counterpart of onFileSelected for a file whose isSelected flag is false; a tap can also
         * end multi-select.
         */
        void onFileDeselected(MediaFile file);
    }
}
