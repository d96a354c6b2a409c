package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

/**
 * Binds six child views of view_button_with_arrow_and_icon plus its ConstraintLayout root. Every
 * field is final and non-null once bind returns.
 */
public final class ViewButtonWithArrowAndIconBinding {
    /**
     * The root view of this layout file.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final ImageView labelIcon;
    @NonNull
    public final ImageView startIcon;
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final TextView helperTextView;
    @NonNull
    public final TextView labelView;

    private ViewButtonWithArrowAndIconBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView arrowIcon,
            @NonNull ImageView labelIcon,
            @NonNull ImageView startIcon,
            @NonNull LinearLayout buttonLayout,
            @NonNull TextView helperTextView,
            @NonNull TextView labelView) {
        this.rootView = rootView;
        this.arrowIcon = arrowIcon;
        this.labelIcon = labelIcon;
        this.startIcon = startIcon;
        this.buttonLayout = buttonLayout;
        this.helperTextView = helperTextView;
        this.labelView = labelView;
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
    public static ViewButtonWithArrowAndIconBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The annotation asserts that the inflated view is non-null. The suppression silences the
        // nullness checker for this assignment only.
        @SuppressWarnings("ConstantConditions")
        @NonNull
        View rootView = inflater.inflate(R.layout.view_button_with_arrow_and_icon,
                root, false);
        // Attaching happens here rather than inside the inflater. With true, the inflater would
        // return the parent, and bind would then search the parent's children instead of this
        // layout.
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
    public static ViewButtonWithArrowAndIconBinding bind(@NonNull View root) {
        // Lookups run in field order and stop at the first missing id. Each cast assumes the
        // layout declares that id with the matching widget type; otherwise a ClassCastException is
        // thrown instead of a NullPointerException.
        View $arrowIcon = ViewBindings.findChildViewById(root, R.id.ivArrow);
        if ($arrowIcon == null) {
            String $classname = root.getResources().getResourceName(R.id.ivArrow);
            throw new NullPointerException("Missing required view with ID: " + $classname);
        }
        ImageView arrowIcon = (ImageView) $arrowIcon;
        View $labelIcon = ViewBindings.findChildViewById(root, R.id.ivLabel);
        if ($labelIcon == null) {
            String $classname = root.getResources().getResourceName(R.id.ivLabel);
            throw new NullPointerException("Missing required view with ID: " + $classname);
        }
        ImageView labelIcon = (ImageView) $labelIcon;
        View $startIcon = ViewBindings.findChildViewById(root, R.id.ivStartIcon);
        if ($startIcon == null) {
            String $classname = root.getResources().getResourceName(R.id.ivStartIcon);
            throw new NullPointerException("Missing required view with ID: " + $classname);
        }
        ImageView startIcon = (ImageView) $startIcon;
        View $buttonLayout = ViewBindings.findChildViewById(root, R.id.llButton);
        if ($buttonLayout == null) {
            String $classname = root.getResources().getResourceName(R.id.llButton);
            throw new NullPointerException("Missing required view with ID: " + $classname);
        }
        LinearLayout buttonLayout = (LinearLayout) $buttonLayout;
        View $helperTextView = ViewBindings.findChildViewById(root, R.id.tvHelperText);
        if ($helperTextView == null) {
            String $classname = root.getResources().getResourceName(R.id.tvHelperText);
            throw new NullPointerException("Missing required view with ID: " + $classname);
        }
        TextView helperTextView = (TextView) $helperTextView;
        View $labelView = ViewBindings.findChildViewById(root, R.id.tvLabel);
        if ($labelView == null) {
            String $classname = root.getResources().getResourceName(R.id.tvLabel);
            throw new NullPointerException("Missing required view with ID: " + $classname);
        }
        TextView labelView = (TextView) $labelView;
        // The root must be a ConstraintLayout, or this cast throws after every child has been
        // found.
        return new ViewButtonWithArrowAndIconBinding((ConstraintLayout) root,
                arrowIcon,
                labelIcon,
                startIcon,
                buttonLayout,
                helperTextView,
                labelView);
    }
}
