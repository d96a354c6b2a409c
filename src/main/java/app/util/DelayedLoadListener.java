package app.util;

import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;

/**
 * Forwards both callbacks to the DelayedLoader's listener but hides its progress bar only in
 * onResourceReady. Fields are read from the loader when each callback fires.
 */
class DelayedLoadListener implements RequestListener<Drawable> {
    final DelayedLoader loader;

    DelayedLoadListener(DelayedLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (loader.listener != null) {
            loader.listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
        }
        if (loader.progressBar != null) {
            loader.progressBar.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (loader.listener != null) {
            loader.listener.onLoadFailed(e, model, target, isFirstResource);
        }
        return false;
    }
}
