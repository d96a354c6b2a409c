package app.util;

import a3.i_2;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.engine.GlideException;

import i2.a_2;
import z2.h_2;

/**
 * Forwards both callbacks to the DelayedLoader's listener but hides its progress bar only in e.
 * Fields are read from the loader when each callback fires.
 */
class DelayedLoadListener implements h_2<Drawable> {
    final DelayedLoader loader;

    DelayedLoadListener(DelayedLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean e(Drawable resource, Object model, i_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
        if (loader.listener != null) {
            loader.listener.e(resource, model, target, dataSource, isFirstResource);
        }
        if (loader.progressBar != null) {
            loader.progressBar.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean j(GlideException e, Object model, i_2<Drawable> target, boolean isFirstResource) {
        if (loader.listener != null) {
            loader.listener.j(e, model, target, isFirstResource);
        }
        return false;
    }
}
