/*
 * Copies each given uri into the temporary storage directory through one ImageFileWriter, and
 * returns the written paths in the same order as the input. copyAsync wraps the copy in a
 * DebounceTask handed to the inherited execute, running the base callbacks before the caller's
 * own.
 */
package app.gallery;

import android.net.Uri;

import com.beldetix.flom.FlomApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageFileWriter;
import app.loader.AsyncLoader;
import app.util.AppUtils;

/**
 * Copies the selected uris to files and returns their paths
 */
public class ImportFilesLoader extends AsyncLoader<ImportFilesLoader.ImportResult> {

    public static class ImportResult {
        private final List<String> paths;

        public ImportResult(List<String> paths) {
            this.paths = paths;
        }

        public List<String> getPaths() {
            return paths;
        }
    }

    /**
     * If any single write throws, the whole result becomes null, and paths already written for
     * earlier uris are not returned.
     */
    private ImportResult copyToFiles(List<Uri> uris) {
        final List<String> paths = new ArrayList<>();
        try {
            ImageFileWriter imageFileWriter = new ImageFileWriter.Builder(FlomApplication.getAppContext())
                    .build();

            // i + 1 gives the writer a position that starts at 1. For example, three uris are
            // written with 1, 2 and 3.
            for (int i = 0; i < uris.size(); i++) {
                paths.add(imageFileWriter.write(FlomApplication.getAppContext(),
                        uris.get(i), new File(AppUtils.getTempStorageDir()), i + 1));
            }
            return new ImportResult(paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * callback may be null, in which case only the base task receives the loading and result
     * calls.
     */
    public void copyAsync(List<Uri> uris, DebounceTask<ImportResult> callback) {
        this.execute(new DebounceTask<ImportResult>() {
            @Override
            public void setUiForLoading() {
                super.setUiForLoading();
                if (callback != null)
                    callback.setUiForLoading();
            }

            @Override
            public ImportResult call() {
                return copyToFiles(uris);
            }

            @Override
            public void setDataAfterLoading(ImportResult result) {
                super.setDataAfterLoading(result);
                if (callback != null)
                    callback.setDataAfterLoading(result);
            }
        });
    }
}
