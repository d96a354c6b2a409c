package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

/**
 * Holds the two child views of one item_select_terminal_code row and its LinearLayout root.
 * Instances come only from bind, either directly or through inflate.
 */
public final class ItemSelectTerminalCodeBinding {
    /**
     * The root view of this layout file.
     */
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final RadioButton selectorView;

    private ItemSelectTerminalCodeBinding(@NonNull LinearLayout root,
            @NonNull TextView nameView,
            @NonNull RadioButton selectorView) {
        this.root = root;
        this.nameView = nameView;
        this.selectorView = selectorView;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root view.
     */
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflate and return a new layout binding instance.
     *
     * @param inflater The inflater for all views in the hierarchy of this binding.
     * @param root The parent the inflated view is added to if attachToRoot is `true`;
     * it must not be null in that case.
     * @param attachToRoot If true, the inflated view is added to `root`.
     * @return The new instance of generated binding.
     */
    @NonNull
    public static ItemSelectTerminalCodeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The inflater is always called with attachToRoot false, so it returns the layout's own
        // root, which is what bind expects. A non-null root still supplies layout params for that
        // parent. With attachToRoot true, root must be non-null or addView throws a
        // NullPointerException.
        View rootView = inflater.inflate(R.layout.item_select_terminal_code, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }


    /**
     * Bind views in given group to constructor arguments.
     *
     * @param root  The root view of this layout.
     * @return  The generated View Binder.
     * @throws  NullPointerException  if any of the necessary view cannot be found.
     */
    @NonNull
    public static ItemSelectTerminalCodeBinding bind(@NonNull View root) {
        // Lookups stop at the first missing id. The message carries that id's resource name.
        View $name = ViewBindings.findChildViewById(root, R.id.name);
        if ($name == null) {
            String missingId = root.getResources().getResourceName(R.id.name);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView nameView = (TextView) $name;
        View $selector = ViewBindings.findChildViewById(root, R.id.selector);
        if ($selector == null) {
            String missingId = root.getResources().getResourceName(R.id.selector);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        RadioButton selectorView = (RadioButton) $selector;
        // If the layout's root is not a LinearLayout, this throws ClassCastException after all
        // lookups have succeeded.
        return new ItemSelectTerminalCodeBinding((LinearLayout) root,
                nameView,
                selectorView);
    }
}
