/*
 * Binds an option row whose root LinearLayout holds an icon ImageView and a TextView. inflate
 * creates the row, optionally adds it to parent and passes it to bind. bind finds the two children
 * by id and reuses the root itself as the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file layout_option_item_view.
 */
public final class OptionItemViewBinding {
    private final LinearLayout rootView;
    
    /**
     * Holds the same object as rootView, because bind passes the root for both parameters.
     */
    public final LinearLayout container;
    
    public final ImageView icon;
    
    public final TextView text;
    
    private OptionItemViewBinding(LinearLayout rootView, ImageView icon, TextView text, LinearLayout container) {
        this.rootView = rootView;
        this.icon = icon;
        this.text = text;
        this.container = container;
    }
    
    public LinearLayout getRoot() {
        return rootView;
    }
    
    public static OptionItemViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    /**
     * If attachToParent is true, parent must be non-null, since addView is called on it.
     */
    public static OptionItemViewBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_option_item_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static OptionItemViewBinding bind(View rootView) {
        // id holds the view currently looked up, for the missing-view error.
        int id;
        // Only the icon and text are looked up by id. The container is never searched for, because
        // findChildViewById looks below the root, not at it.
        missingId: {
            id = R.id.item_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            
            id = R.id.item_tv;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            
            // The root is cast twice, once for rootView and once for container. Both refer to one
            // LinearLayout, so changing either changes the same view.
            return new OptionItemViewBinding((LinearLayout) rootView, icon, text, (LinearLayout) rootView);
        }
        // Example: if item_icon is present but item_tv is not, id holds R.id.item_tv and the
        // message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
