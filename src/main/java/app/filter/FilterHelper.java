/*
 * Loads a small preview of an image, fills a horizontal filter list whose thumbnails are that
 * preview run through each filter, and saves the chosen filter applied to the full image as a
 * JPEG. loadImage must run first: it sets the source URI, output path and views, then Glide
 * delivers the preview and setupFilterList builds the adapter on the main thread. A click flows
 * from the adapter to onFilterSelected and applySelectedFilter, which reports progress through
 * FilterCallback. The static applyFilter is shared by thumbnail rendering and saving.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.beldetix.flom.FlomApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.effects.ExposureFilter;
import app.effects.GammaFilter;
import app.effects.InvertFilter;
import app.effects.MonoFilter;
import app.effects.PixelConverter;
import app.effects.PixelateFilter;
import app.effects.PosterizeFilter;
import app.effects.SepiaFilter;

import app.util.AppUtils;
import app.util.FileUtils;

public class FilterHelper {

    public enum FilterType  {
        SEPIA,
        MONO,
        EXPOSURE,
        GAMMA,
        INVERT,
        POSTERIZE,
        PIXELLATE
    }

    private final Context context;
    private RelativeLayout container;
    private RecyclerView filterList;
    /**
     * original is the downsampled preview given to the adapter as its placeholder. filteredBitmap
     * keeps the last full-size filtered result, or null after the unfiltered entry is chosen.
     */
    private Bitmap original, filteredBitmap;

    private Uri imageUri;
    /**
     * outputPath is rebuilt on each loadImage call. It is both where a save goes and the file
     * deleted when no filter is selected.
     */
    private String outputPath;

    private FilterCallback callback;

    /**
     * null stands for the unfiltered entry at the start of the list.
     */
    private FilterType selectedFilter = null;

    public interface FilterCallback {
        void onFilterSaved(Uri saveUri, FilterType filterType);

        void onSaveStarted();
    }

    public FilterHelper(Context context) {
        this.context = context;
    }

    @SuppressLint("StaticFieldLeak")
    private void applySelectedFilter() {
        // Choosing no filter hands back the source URI with a null filter type and removes any
        // file written by an earlier save to outputPath.
        if (selectedFilter == null) {
            filteredBitmap = null;
            if (callback != null) callback.onFilterSaved(imageUri, null);

            try {
                new File(outputPath).delete();
            } catch (Exception ignore) {
            }

        } else {

            // onSaveStarted is called before the task starts, on the calling thread.
            if (callback != null) callback.onSaveStarted();

            // execute() runs on AsyncTask's default serial executor. This differs from the thread
            // pool the adapter uses for thumbnails.
            new SaveFilterTask(selectedFilter) {
                @Override
                protected Uri doInBackground(Void... voids) {
                    try {
                        // This local bitmap is the full image decoded from imageUri, separate from
                        // the preview kept in the field of the same name.
                        final Bitmap original = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);

                        filteredBitmap = applyFilter(filter, original);

                        AppUtils.saveBitmapAsJpeg(filteredBitmap, outputPath);

                        // The returned file URI is what onPostExecute passes to the callback.
                        return Uri.fromFile(new File(outputPath));


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // On an IOException this null reaches onFilterSaved as the saved URI.
                    return null;
                }


                @Override
                protected void onPostExecute(Uri savedUri) {
                    super.onPostExecute(savedUri);
                    // filter is the value captured when the task was created, so a later selection
                    // does not change what is reported.
                    if (callback != null) callback.onFilterSaved(savedUri, filter);
                }
            }.execute();
        }
    }

    /**
     * The output folder is a subfolder of the first external media directory. If that is missing
     * or cannot be created, the app's internal files directory is used instead.
     */
    private File getOutputDirectory() {
        if (FlomApplication.getAppContext().getExternalMediaDirs().length > 0 && FlomApplication.getAppContext().getExternalMediaDirs()[0] != null) {
            final File mediaDir = new File(FlomApplication.getAppContext().getExternalMediaDirs()[0], "Flom dev");


            // mkdirs returns false when the folder already exists, so exists() is checked too.
            if (mediaDir.mkdirs() || mediaDir.exists()) return mediaDir;
        }


        return FlomApplication.getAppContext().getFilesDir();
    }

    private void onFilterSelected(FilterType filter) {
        selectedFilter = filter;
        applySelectedFilter();
        
    }

    /**
     * A null type returns the same bitmap object unchanged. Otherwise the pixels are copied out as
     * ints, passed through one filter with fixed settings, and written into a new ARGB_8888 bitmap
     * of the same size.
     */
    public static Bitmap applyFilter(FilterType filterType, Bitmap original) {
        if (filterType == null) {
            return original;
        }

        // There is one int per pixel. A 200 by 150 preview gives 30000 entries.
        int[] pixels = PixelConverter.toPixels(original);

        final int width = original.getWidth();
        final int height = original.getHeight();


        if (filterType == FilterType.SEPIA) {
            pixels = new SepiaFilter().apply(pixels, width, height);
        } else if (filterType == FilterType.MONO) {
            pixels = new MonoFilter().apply(pixels, width, height);
        } else if (filterType == FilterType.PIXELLATE) {
            PixelateFilter filter = new PixelateFilter();
            filter.setBlockSize(15);
            pixels = filter.apply(pixels, width, height);
        } else if (filterType == FilterType.POSTERIZE) {
            PosterizeFilter filter = new PosterizeFilter();
            filter.setLevels(6);
            pixels = filter.apply(pixels, width, height);
        } else if (filterType == FilterType.EXPOSURE) {
            ExposureFilter filter = new ExposureFilter();
            filter.setExposure(4.0f);
            pixels = filter.apply(pixels, width, height);
        } else if (filterType == FilterType.GAMMA) {
            GammaFilter filter = new GammaFilter();
            filter.setGamma(0.75f);
            pixels = filter.apply(pixels, width, height);
        } else if (filterType == FilterType.INVERT) {
            pixels = new InvertFilter().apply(pixels, width, height);
        }

        // The stride equals the width, so rows are read back to back from the filtered array.
        final Bitmap filteredImage = Bitmap.createBitmap(pixels, 0, width, original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        return filteredImage;
    }

    private void setupFilterList() {
        // Each call creates a new adapter, so thumbnails are re-rendered from the current preview.
        filterList.setLayoutManager(new LinearLayoutManager(container.getContext(), RecyclerView.HORIZONTAL, false));


        FilterAdapter adapter = new FilterAdapter(new ArrayList<>(), container.getContext(), filterList);
        // The placeholder is set before setAdapter, so the first binds already have a bitmap to
        // filter.
        adapter.setPlaceholder(original);
        filterList.setAdapter(adapter);

        List<FilterType> list = new ArrayList<>();
        // This null entry at position 0 is the "no filter" choice. Together with the seven types
        // that follow, the list has 8 items.
        list.add(null);
        list.add(FilterType.SEPIA);
        list.add(FilterType.MONO);
        list.add(FilterType.EXPOSURE);
        list.add(FilterType.GAMMA);
        list.add(FilterType.INVERT);
        list.add(FilterType.POSTERIZE);
        list.add(FilterType.PIXELLATE);


        adapter.addData(list);

        // Clicks on a row end up in onFilterSelected, which starts the save.
        adapter.setOnFilterSelectedListener(this::onFilterSelected);
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * containerView must hold a view with id rv_filters. Only the first container and list found
     * are kept across calls.
     */
    public void loadImage(Uri imageUri, RelativeLayout containerView) {
        this.imageUri = imageUri;
        File outDir = getOutputDirectory();
        // The name is the source's display name, then a millisecond timestamp, then _filtered.jpg.
        // A new file name is made on each call.
        outputPath = new File(outDir, FileUtils.getDisplayName(FlomApplication.getAppContext(), imageUri) + "_" + System.currentTimeMillis() + "_filtered.jpg").getPath();

        if (container == null) container = containerView;

        if (filterList == null) {
            filterList = container.findViewById(com.beldetix.flom.messenger.R.id.rv_filters);
        }


        // The small preview bitmap is loaded once and then reused for every filter thumbnail
        if (original == null) {
            // The preview fits inside 200 by 200 and keeps its aspect ratio. It is fetched with
            // submit(), off the main thread.
            Glide.with(FlomApplication.getAppContext()).asBitmap().load(imageUri).apply(new RequestOptions().downsample(DownsampleStrategy.CENTER_INSIDE).override(200, 200)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // setupFilterList touches views, so both steps are posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        FilterHelper.this.original = resource;
                        setupFilterList();
                    });
                    // Returning false lets Glide finish the request normally.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // On failure nothing is posted, so the filter list is never set up.
                    return false;
                }
            }).submit();
        } else {
            setupFilterList();
        }
    }

    /**
     * These tasks carry the filter so anonymous subclasses can use it in doInBackground and
     * onPostExecute. This one is used by the adapter for thumbnails.
     */
    public abstract static class BitmapFilterTask extends AsyncTask<Void, Void, Bitmap> {
        FilterType filter;

        public BitmapFilterTask(FilterType filter) {
            this.filter = filter;
        }
    }


    /**
     * The same pattern is used for the save, with a Uri as the result.
     */
    public abstract static class SaveFilterTask extends AsyncTask<Void, Void, Uri> {
        FilterType filter;

        public SaveFilterTask(FilterType filter) {
            this.filter = filter;
        }
    }
}
