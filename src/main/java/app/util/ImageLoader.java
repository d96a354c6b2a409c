/*
 * Loads images into ImageView targets through Glide, choosing per call among a local file, a copy
 * already on disk and a network URL. Network requests go through toGlideUrl, and loadImage writes
 * downloaded bitmaps to a target file so later calls find them on disk. loadMessageFile may first
 * show a cached thumbnail and then post a DelayedLoader that calls back into loadFileInto for the
 * full image. Every public method except downloadFile catches and prints any exception, so
 * failures such as a missing message field or a rejected file name end the call quietly.
 */
package app.util;

import com.bumptech.glide.request.target.Target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.beldetix.flom.chat.models.Message;

import java.io.File;
import java.io.IOException;

import app.api.ServerConfig;
import app.blocking.FileDownloader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    /**
     * Treats a file as complete when it is at most 2000 below the size recorded in the message; a
     * shorter file is deleted so the next load downloads it again. Example: with a recorded size
     * of 10000, a length of 7999 is deleted and reported incomplete, while 8000 passes.
     */
    private static boolean isFileComplete(final Message message, final File file) {
        long fileSize = file.length();
        long maxFileSize = Long.valueOf(message.file.file.size);
        if (fileSize < (maxFileSize - 2000)) {
            // delete
            file.delete();
            // not done
            return false;
        }
        return true;
    }

    /**
     * Resolves name inside dir and throws IOException unless the canonical path lies strictly
     * under the directory's. A name such as "../x" is rejected, and so is an empty name, which
     * resolves to the directory itself; every caller in this class handles that in its catch-all.
     */
    private static File fileInDir(final String dir, final String name) throws IOException {
        final File base = new File(dir);
        final File file = new File(base, name);
        if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * A non-empty URL gets a Referer header of ServerConfig.API_V1. An empty URL is
     * replaced by that same value and sent without the header. A null URL throws
     * NullPointerException.
     */
    private static GlideUrl toGlideUrl(final String url) {
        if (url.isEmpty()) {
            return new GlideUrl(ServerConfig.API_V1);
        }
        LazyHeaders glideHeaders = new LazyHeaders.Builder().
                addHeader("Referer", ServerConfig.API_V1).build();
        return new GlideUrl(url, glideHeaders);
    }

    /**
     * Hands a non-empty URL to FileDownloader to copy into destination; an empty URL does nothing,
     * and a null one throws NullPointerException because this method has no catch.
     */
    public static void downloadFile(final String url, final File destination, final Context context) {
        if (url.length() > 0) {
            FileDownloader.downloadAndCopy(context, url, destination);
        }
    }

    public static void loadMessage(final Message message, final ImageView imageView) {
        loadMessageWithProgress(message, imageView, null);
    }

    /**
     * Picks the first source that applies: the message's local file, then the cached thumbnail, or
     * the full file from the file API when there is no thumb, and finally the decrypted message
     * text used as an image URL. Local and URL loads are cropped to 400 pixels. When message.file
     * is set but has neither thumb nor file, nothing loads and progressBar stays visible.
     */
    public static void loadMessageWithProgress(final Message message, final ImageView imageView, final ProgressBar progressBar) {
        try {
            if (AppUtils.hasLocalFile(message)) {
                final File localFile = new File(message.localPath);
                Glide.with(imageView.getContext()).
                        load(localFile).apply(new RequestOptions().override(400).centerCrop()).into(imageView);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return;
            }

            if (message.file != null) {
                if (message.file.thumb != null) {
                    final File file = fileInDir(String.valueOf(AppUtils.getImageCacheDir()),
                            message.file.thumb.name);
                    final String url = AppUtils.getFileApiUrl(message.file.thumb.id);
                    // Thumbnails live in the image cache dir and full files in the image dir;
                    // loadCachedFile reuses an existing copy or downloads and saves one.
                    loadCachedFile(url, imageView, file, progressBar, null);
                } else if (message.file.file != null) {
                    final File file = fileInDir(String.valueOf(AppUtils.getImageDir()),
                            message.file.file.name);
                    final String url = AppUtils.getFileApiUrl(message.file.file.id);
                    loadCachedFile(url, imageView, file, progressBar, null);
                }
                return;
            }

            // Messages without file metadata carry the image address in their decrypted text.
            GlideUrl url = toGlideUrl(message.getDecryptedMessage());

            Glide.with(imageView.getContext()).
                    load(url).apply(new RequestOptions().override(400).centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failure leaves progressBar visible; returning false lets Glide apply its
                    // usual error handling to the target.
                    return false;
                }
            }).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the local thumbnail path when set, otherwise the cached or downloaded thumbnail from
     * the file API; a message with neither leaves the view as it is.
     */
    public static void loadThumbnail(final Message message, final ImageView imageView) {
        try {
            if (!TextUtils.isEmpty(message.localThumbPath)) {
                final File localFile = new File(message.localThumbPath);
                Glide.with(imageView.getContext()).load(localFile).into(imageView);
                return;
            }

            if (message.file != null && message.file.thumb != null) {
                final File localFile = fileInDir(String.valueOf(AppUtils.getImageCacheDir()), message.file.thumb.name);
                final String url = AppUtils.getFileApiUrl(message.file.thumb.id);
                loadCachedFile(url, imageView, localFile, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadUri(final Uri uri, final ImageView imageView, final RequestListener<Drawable> listener) {
        try {
            Glide.with(imageView.getContext()).load(uri).listener(listener).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadFile(final File file, final ImageView imageView, final RequestListener<Drawable> listener) {
        try {
            Glide.with(imageView.getContext()).load(file).listener(listener).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the full image of a message, trying the local file first and then a complete copy in
     * the image dir, and forwarding both loads' callbacks to listener. Otherwise it shows a
     * thumbnail already in the cache dir, if there is one, and posts a DelayedLoader to download
     * and save the full file.
     */
    public static void loadMessageFile(final Message message, final ImageView imageView, final ProgressBar progressBar, final RequestListener<Drawable> listener, final LoadMarker marker) {
        try {
            if (AppUtils.hasLocalFile(message)) {
                final File localFile = new File(message.localPath);
                // On success listener is notified before progressBar is hidden; on failure
                // progressBar stays visible.
                Glide.with(imageView.getContext()).load(localFile).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        return false;
                    }
                }).into(imageView);
                return;
            }


            // Delay before the posted full load: 0 when no thumbnail is shown, 300 ms after one
            // is.
            int wait = 0;

            if (message.file != null && message.file.file != null) {
                final File file = fileInDir(String.valueOf(AppUtils.getImageDir()), message.file.file.name);
                // isFileComplete deletes a truncated copy, so the posted loader then finds no file
                // and downloads afresh.
                if (file.exists() && isFileComplete(message, file)) {
                    Glide.with(imageView.getContext())
                            .load(file)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (listener != null) {
                                        listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                                    }
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    if (listener != null) {
                                        listener.onLoadFailed(e, model, target, isFirstResource);
                                    }
                                    return false;
                                }
                            })
                            .into(imageView);
                    return;
                }

                // if we have the thumb file, show it first
                if (message.file.thumb != null) {
                    // The thumbnail is looked up under thumb.name. It is
                    // shown only if already on disk and is never downloaded here.
                    final File thumbFile = fileInDir(String.valueOf(AppUtils.getImageCacheDir()),
                            message.file.thumb.name);
                    if (thumbFile.exists()) {
                        Glide.with(imageView.getContext())
                                .load(thumbFile).into(imageView);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // The delayed load reads imageView.getDrawable() as its placeholder when
                        // it runs, so whatever the thumbnail request has set by then stays visible
                        // during the download.
                        wait = 300;
                    }
                }

                // new Handler() binds to the calling thread's Looper; on a thread without one it
                // throws, and the catch below prints it.
                new Handler().postDelayed(new DelayedLoader(
                        message,
                        imageView,
                        file,
                        progressBar,
                        listener,
                        marker), wait);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadUrl(final String url, final ImageView imageView, boolean cache) {
        loadUrlWithProgress(url, imageView, cache, null);
    }

    public static void loadUrlWithProgress(final String url, final ImageView imageView, boolean cache, final ProgressBar progressBar) {
        loadUrlWithCallback(url, imageView, cache, progressBar, null);
    }

    public static void loadUrlWithCallback(final String url, final ImageView imageView, boolean cache, final ProgressBar progressBar, final RequestListener<Drawable> listener) {
        // Passes -1, which loadUrlWithPlaceholder treats as no placeholder.
        loadUrlWithPlaceholder(url, imageView, cache, progressBar, listener, -1);
    }

    /**
     * For an empty URL, this hides progressBar, shows placeholder if one is set, and calls
     * listener.onLoadFailed with all-null arguments, so listeners must accept nulls. cache=true stores under
     * a derived name in the image cache dir and ignores placeholder. cache=false loads straight
     * from the URL with placeholder in the options.
     */
    @SuppressLint("CheckResult")
    public static void loadUrlWithPlaceholder(final String url, final ImageView imageView, boolean cache,
                                               final ProgressBar progressBar, final RequestListener<Drawable> listener,
                                               final int placeholder) {
        try {
            if (url.length() < 1) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (placeholder != -1) {
                    imageView.setImageResource(placeholder);
                }

                if (listener != null) {
                    listener.onLoadFailed(null, null, null, false);
                }

                return;
            }

            if (cache) {
                String encodingKey;
                try {
                    // The cache file name is the SHA-1 hex of the URL, with a Base64 form of the
                    // URL bytes if hashing throws, so the same URL maps to the same file across
                    // calls.
                    encodingKey = HashUtil.sha1Hex(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    encodingKey = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
                }

                // Only .jpg and .gif endings are kept; any other URL, including one ending in
                // .jpeg or carrying a query string, is stored with .png.
                String suffix = ".png";
                if (url.endsWith(".jpg")) {
                    suffix = ".jpg";
                } else if (url.endsWith(".gif")) {
                    suffix = ".gif";
                }

                final File file = new File(AppUtils.getImageCacheDir() + "/" + encodingKey + suffix);
                loadCachedFile(url, imageView, file, progressBar, listener);
            } else {
                GlideUrl glideUrl = toGlideUrl(url);

                RequestOptions options = new RequestOptions();

                // The same resource is used while loading, on error and for a null model.
                if (placeholder != -1) {
                    options = RequestOptions.placeholderOf(placeholder)
                            .error(placeholder)
                            .fallback(placeholder);
                }

                Glide
                        .with(imageView.getContext()).applyDefaultRequestOptions(options)
                        .load(glideUrl)
                        .listener(new RequestListener<Drawable>() {
                            // Both outcomes hide progressBar before notifying listener, whereas
                            // loadImage's save listener notifies first.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                if (listener != null) {
                                    listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                                }

                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                if (listener != null) {
                                    listener.onLoadFailed(e, model, target, isFirstResource);
                                }
                                return false;
                            }
                        })
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads from file if present, otherwise downloads url without carrying the current drawable
     * over as placeholder.
     */
    private static void loadCachedFile(final String url, final ImageView imageView, final File file,
                                       final ProgressBar progressBar, final RequestListener<Drawable> listener) {
        loadFileInto(url, imageView, file, progressBar, listener, false);
    }

    /**
     * Package-visible so DelayedLoader can call it with saveAfterLoading true.
     */
    static void loadFileInto(final String url, final ImageView imageView, final File file,
                             final ProgressBar progressBar, final RequestListener<Drawable> listener,
                             boolean saveAfterLoading) {
        loadImage(url, imageView, file, progressBar, listener, saveAfterLoading);
    }

    /**
     * For an existing file, it is shown from disk and progressBar is hidden at once, without
     * waiting for the decode. listener.onResourceReady is also called immediately with null arguments, besides
     * being attached to the request.
     */
    private static void loadImage(final String url, final ImageView imageView, final File file,
                                  final ProgressBar progressBar, final RequestListener<Drawable> listener,
                                  final boolean saveImageAfterLoad) {
        // saves a downloaded bitmap to the given file
        RequestListener<Drawable> saveImageListener = new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // Only a BitmapDrawable is written, asynchronously, to the file's path; any other
                // drawable type is shown but not saved.
                Drawable formattedImage = resource;
                if (formattedImage instanceof BitmapDrawable) {
                    AppUtils.saveBitmapAsync(((BitmapDrawable) formattedImage).getBitmap(), file.getPath());
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadFailed(e, model, target, isFirstResource);
                }
                return false;
            }
        };

        try {
            if (file.exists()) {
                if (listener != null) {
                    Glide.with(imageView.getContext()).load(file).listener(listener).into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(file).into(imageView);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onResourceReady(null, null, null, null, false);
                }
            } else {
                GlideUrl glideUrl = toGlideUrl(url);

                // Both branches attach saveImageListener, so the download is saved either way; the
                // flag only decides whether the view's current drawable stays as placeholder.
                if (saveImageAfterLoad) {
                    Glide.with(imageView.getContext()).load(glideUrl)
                            .apply(new RequestOptions().placeholder(imageView.getDrawable())).listener(saveImageListener).into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(glideUrl).listener(saveImageListener).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops to 400 pixels like the URL branch of loadMessageWithProgress, with no listener; a null
     * url throws inside toGlideUrl and is printed.
     */
    public static void loadThumbnailUrl(final String url, final ImageView imageView) {
        try {
            GlideUrl glideUrl = toGlideUrl(url);

            Glide.with(imageView.getContext()).load(glideUrl).apply(new RequestOptions().override(400).centerCrop()).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no methods; loadMessageFile accepts one and hands it to DelayedLoader's constructor.
     */
    public interface LoadMarker {
    }
}
