/*
 * Holds the arguments of a deferred full-image load so ImageLoader.loadMessageFile can post it to
 * a Handler. When run, it fetches the file by id from the file API into the given file. Callbacks
 * pass through DelayedLoadListener, which reads this loader's listener and progressBar.
 */
package app.util;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beldetix.flom.chat.models.Message;

import java.io.File;

import com.bumptech.glide.request.RequestListener;

class DelayedLoader implements Runnable {
    final Message message;
    final ImageView view;
    final File file;
    final ProgressBar progressBar;
    final RequestListener listener;

    DelayedLoader(Message rmessage, ImageView rview, File rfile, ProgressBar rprogressBar, RequestListener rlistener, ImageLoader.LoadMarker rmarker) {
        message = rmessage;
        view = rview;
        file = rfile;
        progressBar = rprogressBar;
        listener = rlistener;
    }

    @Override
    public void run() {
        // load the real url, keeping the current image as placeholder, and save it to the file
        final String url = AppUtils.getFileApiUrl(message.file.file.id);
        ImageLoader.loadFileInto(url, view, file, progressBar, new DelayedLoadListener(this), true);
    }
}
