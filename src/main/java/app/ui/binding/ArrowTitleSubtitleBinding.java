/*
 * Gives typed access to the icon, arrow, title and subtitle views of an already-inflated row whose
 * root is a ConstraintLayout. The static bind method looks each child up by resource ID in a fixed
 * order and builds the instance only when all four are found; otherwise it throws a
 * NullPointerException naming the first ID it could not find. There is no inflate method here, so
 * callers inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class ArrowTitleSubtitleBinding {
    private final ConstraintLayout rootView;

    public final ImageView imageView;

    public final ImageView arrowView;

    public final TextView subtitleView;

    public final TextView titleView;

    private ArrowTitleSubtitleBinding(
            ConstraintLayout rootView,
            ImageView imageView,
            ImageView arrowView,
            TextView subtitleView,
            TextView titleView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.arrowView = arrowView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    public static ArrowTitleSubtitleBinding bind(View view) {
        // id is reassigned just before each lookup, so when a lookup fails it still holds the ID
        // that was not found. For example, if image_view resolves but iv_arrow does not, the
        // exception message carries the iv_arrow resource name.
        int id = R.id.image_view;

        ImageView imageView = ViewBindings.findChildViewById(view, R.id.image_view);
        if (imageView != null) {
            id = R.id.iv_arrow;

            ImageView arrowView = ViewBindings.findChildViewById(view, R.id.iv_arrow);
            if (arrowView != null) {
                id = R.id.tv_subtitle;

                TextView subtitleView = ViewBindings.findChildViewById(view, R.id.tv_subtitle);
                if (subtitleView != null) {
                    id = R.id.tv_title;

                    TextView titleView = ViewBindings.findChildViewById(view, R.id.tv_title);
                    if (titleView != null) {
                        // The cast expects the root to be a ConstraintLayout; a root of any other
                        // type throws ClassCastException here, after all four children have been
                        // found.
                        return new ArrowTitleSubtitleBinding((ConstraintLayout) view, imageView, arrowView, subtitleView, titleView);
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
