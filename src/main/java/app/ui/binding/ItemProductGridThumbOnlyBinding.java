/*
 * Binds a product grid cell that shows only a thumbnail: a square image, a progress bar, two
 * RelativeLayout containers and a product name TextView inside a ConstraintLayout root. inflate
 * creates the view tree and passes it to bind. bind resolves the children by ID in order and
 * exposes the root a second time as mediaRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SquareImageView;
import androidx.viewbinding.ViewBindings;

public final class ItemProductGridThumbOnlyBinding {
    private final ConstraintLayout rootView;

    public final SquareImageView productMediaImage;

    /**
     * Not found by ID: it is the root itself, so it is the same object as rootView and cannot be
     * null.
     */
    public final ConstraintLayout mediaRoot;

    public final ProgressBar progressBar;

    /**
     * Resolved from rl_image; mediaContainer comes from rl_media.
     */
    public final RelativeLayout imageContainer;

    public final RelativeLayout mediaContainer;

    public final TextView productName;

    private ItemProductGridThumbOnlyBinding(ConstraintLayout rootView,
            SquareImageView productMediaImage, ConstraintLayout mediaRoot,
            ProgressBar progressBar, RelativeLayout imageContainer,
            RelativeLayout mediaContainer, TextView productName) {
        this.rootView = rootView;
        this.productMediaImage = productMediaImage;
        this.mediaRoot = mediaRoot;
        this.progressBar = progressBar;
        this.imageContainer = imageContainer;
        this.mediaContainer = mediaContainer;
        this.productName = productName;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemProductGridThumbOnlyBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only contributes layout params during inflation; a true attachToParent
        // requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.item_product_grid_thumb_only, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemProductGridThumbOnlyBinding bind(View rootView) {
        // Looks up every required child; the first missing one is reported by its resource name.
        int id;
        // Only four lookups can fail: img_product_media, pb_product_media, rl_image and
        // tv_product_name. mediaRoot is taken from the root without a lookup.
        missingId: {
            id = R.id.img_product_media;
            SquareImageView productMediaImage = ViewBindings.findChildViewById(rootView, id);
            if (productMediaImage == null) {
                break missingId;
            }

            // This cast runs right after the first lookup. A root that is not a ConstraintLayout
            // therefore throws ClassCastException before the remaining IDs are checked.
            ConstraintLayout mediaRoot = (ConstraintLayout) rootView;

            id = R.id.pb_product_media;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rl_image;
            RelativeLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = R.id.rl_media;
            RelativeLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
            if (mediaContainer == null) {
                break missingId;
            }

            id = R.id.tv_product_name;
            TextView productName = ViewBindings.findChildViewById(rootView, id);
            if (productName == null) {
                break missingId;
            }

            // rootView is cast again for the rootView field, so the same instance fills both
            // rootView and mediaRoot.
            return new ItemProductGridThumbOnlyBinding((ConstraintLayout) rootView, productMediaImage, mediaRoot, progressBar, imageContainer, mediaContainer, productName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
