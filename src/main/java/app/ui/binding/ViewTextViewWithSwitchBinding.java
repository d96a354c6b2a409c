package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

/**
 * Binds the switch and title of view_text_view_with_switch together with their ConstraintLayout
 * root.
 */
public final class ViewTextViewWithSwitchBinding {
    /**
     * The root view of this layout file.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final SwitchCompat switchCompat;
    @NonNull
    public final TextView titleView;

    private ViewTextViewWithSwitchBinding(@NonNull ConstraintLayout rootView,
            @NonNull SwitchCompat switchCompat,
            @NonNull TextView titleView) {
        this.rootView = rootView;
        this.switchCompat = switchCompat;
        this.titleView = titleView;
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
    public static ViewTextViewWithSwitchBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        @SuppressWarnings("ConstantConditions")
        @NonNull
        View rootView = inflater.inflate(R.layout.view_text_view_with_switch, root, false);
        // The layout is inflated detached and added manually, so bind always receives the inflated
        // root and never the parent. A null root here throws a NullPointerException.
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
    public static ViewTextViewWithSwitchBinding bind(@NonNull View root) {
        // switch_comp must be a SwitchCompat and tv_title a TextView. A missing id throws a
        // NullPointerException naming it; a wrong type throws ClassCastException.
        View $switchCompat = ViewBindings.findChildViewById(root, R.id.switch_comp);
        if ($switchCompat == null) {
            String $classname = root.getResources().getResourceName(R.id.switch_comp);
            throw new NullPointerException("Missing required view with ID: " + $classname);
        }
        SwitchCompat switchCompat = (SwitchCompat) $switchCompat;
        View $titleView = ViewBindings.findChildViewById(root, R.id.tv_title);
        if ($titleView == null) {
            String $classname = root.getResources().getResourceName(R.id.tv_title);
            throw new NullPointerException("Missing required view with ID: " + $classname);
        }
        TextView titleView = (TextView) $titleView;
        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        return new ViewTextViewWithSwitchBinding((ConstraintLayout) root,
                switchCompat,
                titleView);
    }
}
