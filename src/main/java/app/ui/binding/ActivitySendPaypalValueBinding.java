package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.EditTextWithTitle;

/**
 * Binds the views of activity_send_paypal_value. Here contentLayout is the child ll_main, not the
 * root, so getRoot and contentLayout are different views.
 */
public final class ActivitySendPaypalValueBinding {
    /**
     * The root view of this layout file.
     */
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final BottomControls bottomControls;
    @NonNull
    public final TextView descView;
    @NonNull
    public final EditTextWithTitle paypalValueField;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleView;

    private ActivitySendPaypalValueBinding(@NonNull ConstraintLayout root,
            @NonNull BottomControls bottomControls,
            @NonNull TextView descView,
            @NonNull EditTextWithTitle paypalValueField,
            @NonNull LinearLayout contentLayout,
            @NonNull TextView titleView) {
        this.root = root;
        this.bottomControls = bottomControls;
        this.descView = descView;
        this.paypalValueField = paypalValueField;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root view.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflate and return a new layout binding instance.
     *
     * @param inflater The inflater for all views in the hierarchy of this binding.
     * @return The new instance of generated binding.
     */
    @NonNull
    public static ActivitySendPaypalValueBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching. The root's layout_* attributes then yield
        // no LayoutParams until some parent adds the view.
        return inflate(inflater, null, false);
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
    public static ActivitySendPaypalValueBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        @SuppressWarnings("ConstantConditions")
        @NonNull
        View rootView = inflater.inflate(R.layout.activity_send_paypal_value, root, false);
        // The view is added manually so that bind receives the inflated root instead of the
        // parent. With attachToRoot true, root must be non-null.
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
    public static ActivitySendPaypalValueBinding bind(@NonNull View root) {
        // Each id must exist below root and have the declared type. A missing id throws a
        // NullPointerException naming it; a wrong type throws ClassCastException.
        View $bottomControls = ViewBindings.findChildViewById(root, R.id.bottom_controls);
        if ($bottomControls == null) {
            String missingId = root.getResources().getResourceName(R.id.bottom_controls);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        BottomControls bottomControls = (BottomControls) $bottomControls;
        View $descView = ViewBindings.findChildViewById(root, R.id.desc_tv);
        if ($descView == null) {
            String missingId = root.getResources().getResourceName(R.id.desc_tv);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView descView = (TextView) $descView;
        View $paypalValueField = ViewBindings.findChildViewById(root, R.id.et_paypal_value);
        if ($paypalValueField == null) {
            String missingId = root.getResources().getResourceName(R.id.et_paypal_value);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        EditTextWithTitle paypalValueField = (EditTextWithTitle) $paypalValueField;
        // ll_main is looked up as a child. Its cast requires a LinearLayout, unlike the
        // ConstraintLayout root.
        View $contentLayout = ViewBindings.findChildViewById(root, R.id.ll_main);
        if ($contentLayout == null) {
            String missingId = root.getResources().getResourceName(R.id.ll_main);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout contentLayout = (LinearLayout) $contentLayout;
        View $titleView = ViewBindings.findChildViewById(root, R.id.title_tv);
        if ($titleView == null) {
            String missingId = root.getResources().getResourceName(R.id.title_tv);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView titleView = (TextView) $titleView;
        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        return new ActivitySendPaypalValueBinding((ConstraintLayout) root,
                bottomControls,
                descView,
                paypalValueField,
                contentLayout,
                titleView);
    }
}
