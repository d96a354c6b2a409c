/*
 * Lists gallery folders in a two-column grid, combining image and video folders that share a name,
 * and reports the chosen folder name to the hosting activity. onViewCreated reads the requested
 * content type and starts the image loader, the video loader or both; each callback stores its
 * result, and mergeFolders runs once the needed results are in. mergeFolders pairs folders by
 * name, sorts them newest first and puts all-images and all-videos entries at the top before
 * handing the list to the adapter. onDetach cancels loaders still pending.
 */
package app.trim;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FoldersAdapter;
import app.gallery.FolderLoader;
import app.gallery.GalleryVideoLoader;
import app.loader.AsyncLoader;
import app.widget.GridItemDecoration;

import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.gallery.GalleryActivity;
import com.beldetix.flom.gallery.models.GalleryFolder;
import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GalleryFoldersFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private FoldersAdapter adapter;
    private FolderListener listener;
    private GalleryActivity.ContentType galleryType;
    /**
     * Null until the image loader reports, and stays null when the loader delivers no result;
     * mergeFolders treats null as an empty list.
     */
    private FolderLoader.FolderResult imageFolders = null;
    private GalleryVideoLoader.VideoFolderResult videoFolders = null;

    /**
     * Loaders in flight; the mixed-mode callbacks merge only once this is empty, and onDetach
     * cancels whatever remains.
     */
    private final List<AsyncLoader<?>> pendingLoaders = new ArrayList<>();


    public GalleryFoldersFragment() {
        // Required empty public constructor
    }

    public static GalleryFoldersFragment newInstance(GalleryActivity.ContentType requestedFileType) {
        GalleryFoldersFragment fragment = new GalleryFoldersFragment();
        Bundle args = new Bundle();
        args.putSerializable("galleryContent", requestedFileType);
        fragment.setArguments(args);
        return fragment;
    }

    /* ---------- IMAGES ---------- */

    private void loadImageFolders() {
        FolderLoader loader = new FolderLoader();
        pendingLoaders.add(loader);
        loader.loadFoldersAsync(getActivity(),
                new AsyncLoader.DebounceTask<FolderLoader.FolderResult>() {

                    @Override
                    public void setDataAfterLoading(
                            FolderLoader.FolderResult result) {

                        super.setDataAfterLoading(result);
                        pendingLoaders.remove(loader);
                        imageFolders = result;

                        // In mixed mode this waits for the video loader, so the second loader to
                        // finish does the merge (a device without videos gives a null result).
                        if (galleryType == GalleryActivity.ContentType.MIXED && !pendingLoaders.isEmpty())
                            return;

                        mergeFolders();

                    }

                    @Override
                    public void setUiForLoading() {
                        super.setUiForLoading();

                    }
                });

    }


    /* ---------- VIDEOS ---------- */

    private void loadVideoFolders() {
        GalleryVideoLoader loader = new GalleryVideoLoader();
        pendingLoaders.add(loader);
        loader.loadVideoFolders(getActivity(),
                new AsyncLoader.DebounceTask<GalleryVideoLoader.VideoFolderResult>() {

                    @Override
                    public void setDataAfterLoading(
                            GalleryVideoLoader.VideoFolderResult result) {
                        super.setDataAfterLoading(result);
                        pendingLoaders.remove(loader);
                        videoFolders = result;

                        // This mirrors the image callback, so the merge runs once both loaders have
                        // finished.
                        if (galleryType == GalleryActivity.ContentType.MIXED && !pendingLoaders.isEmpty())
                            return;
                        mergeFolders();
                    }

                    @Override
                    public void setUiForLoading() {
                        super.setUiForLoading();
                    }
                });
    }

    private void setupRecyclerView() {
        recyclerView.addItemDecoration(new GridItemDecoration(3, 2));
        // Two columns of folders; a tap passes the folder name through notifyFolderSelected.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FoldersAdapter(folderName -> {

            notifyFolderSelected(folderName);

        });
        recyclerView.setAdapter(adapter);

    }

    private void notifyFolderSelected(String folderName) {

        // Dropped when no listener is attached, for example after onDetach or when the host is not
        // a FolderListener.
        if (listener != null)
            listener.onFolderSelected(folderName);
    }

    /**
     * Negating the latest file's dateAdded makes the ascending comparator put the most recently
     * updated folders first.
     */
    private static long folderSortKey(GalleryFolder g) {
        return -g.getLatestFile().dateAdded;
    }

    private void mergeFolders() {


        // A missing result becomes an empty list so the pairing loop below needs no null checks.
        List<GalleryFolder> imageList =
                imageFolders != null
                        ? imageFolders.getFolders()
                        : new ArrayList<>();

        List<GalleryFolder> videoList =
                videoFolders != null
                        ? videoFolders.getFolders()
                        : new ArrayList<>();


        List<GalleryFolder> merged = new ArrayList<>();

        // Pairs folders by exact, case-sensitive name; each image folder takes the first video
        // folder with the same name.
        Iterator<GalleryFolder> imageIterator = imageList.iterator();
        while (imageIterator.hasNext()) {

            GalleryFolder image = imageIterator.next();

            Iterator<GalleryFolder> videoIterator = videoList.iterator();

            while (videoIterator.hasNext()) {

                GalleryFolder video = videoIterator.next();

                if (video.getName().equals(image.getName())) {


                    // The folder whose latest file is newer survives and absorbs the other's
                    // count, and a tie keeps the image folder; for example images A with count 10,
                    // latest 500, and videos A with count 3, latest 700, give the video folder
                    // with count 13.
                    if (video.getLatestFile().dateAdded > image.getLatestFile().dateAdded) {
                        video.setFileCount(video.getFileCount() + image.getFileCount());
                        merged.add(video);
                    } else {
                        image.setFileCount(image.getFileCount() + video.getFileCount());
                        merged.add(image);
                    }

                    // Both matched folders are taken out of imageList and videoList, so the addAll
                    // calls below add only unpaired folders; the break stops further use of the
                    // video iterator after its removal.
                    imageIterator.remove();
                    videoIterator.remove();
                    break;
                }
            }
        }

        merged.addAll(imageList);
        merged.addAll(videoList);

        // Sorted before the all-entries are inserted, so those stay at the top whatever their
        // dates.
        Collections.sort(merged,

                Comparator.comparingLong(
                        GalleryFoldersFragment::folderSortKey));

        // The all-entries are added only when the results they need are present.
        if ((galleryType == GalleryActivity.ContentType.IMAGE && imageFolders != null)
                || (galleryType == GalleryActivity.ContentType.VIDEO && videoFolders != null)
                || (imageFolders != null && videoFolders != null)) {
            // In IMAGE mode only the all-images entry is added, with the image result's cover and
            // total count; these names match the strings GalleryFilesFragment compares folderName
            // against.
            if (galleryType == GalleryActivity.ContentType.IMAGE) {
                merged.add(
                        0,

                        new GalleryFolder(getString(R.string.all_images),
                                imageFolders.getCover(),
                                imageFolders.getTotalCount())
                );
            } else if (galleryType == GalleryActivity.ContentType.VIDEO) {
                // The all-videos entry uses the video result's first file as cover and its file
                // count.
                merged.add(
                        0,

                        new GalleryFolder(getString(R.string.all_videos),
                                videoFolders.getFirstFile(),
                                videoFolders.getFileCount()));
            } else {
                // Both are inserted at index 0, all-images first, so all-videos ends up at the top
                // with all-images second.
                merged.add(
                        0,

                        new GalleryFolder(getString(R.string.all_images),
                                imageFolders.getCover(),
                                imageFolders.getTotalCount())
                );
                merged.add(
                        0,

                        new GalleryFolder(getString(R.string.all_videos),
                                videoFolders.getFirstFile(),
                                videoFolders.getFileCount())
                );
            }
        }
        // The adapter exists here because loading starts in onViewCreated, which the framework
        // runs after onCreateView has built it.
        adapter.setData(merged);

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a FolderListener fails the cast; the exception is logged and listener
        // stays null.
        if (context instanceof GalleryActivity) {
            try {
                listener = (GalleryFoldersFragment.FolderListener) context;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery_folders, container, false);
        recyclerView = v.findViewById(R.id.rvGalleryFolders);
        setupRecyclerView();
        return v;
    }

    @Override
    public void onDetach() {
        listener = null;

        // Each loader still pending is cancelled and the list cleared before super.onDetach.
        for (AsyncLoader<?> loader : pendingLoaders) {
            loader.cancel();
        }
        pendingLoaders.clear();

        super.onDetach();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            galleryType = (GalleryActivity.ContentType) bundle.get("galleryContent");
        }

        // IMAGE and VIDEO start one loader; any other value, including a null type from missing
        // arguments, starts both.
        if (galleryType == GalleryActivity.ContentType.IMAGE) {
            loadImageFolders();
        } else if (galleryType == GalleryActivity.ContentType.VIDEO) {
            loadVideoFolders();
        } else {
            loadImageFolders();
            loadVideoFolders();

        }
    }



    /**
     * Callback for listening to a user's folder item selection
     */
    public interface FolderListener {
        /**
         * Receives the display name of the tapped folder, including the all-images or all-videos
         * strings.
         */
        void onFolderSelected(String folderName);
    }
}
