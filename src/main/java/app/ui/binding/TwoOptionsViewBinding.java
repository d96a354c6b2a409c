/*
 * Binds a two-option toggle layout: a left and a right option text and a selected card, with the
 * root ConstraintLayout exposed as container. inflate builds the layout and calls bind. bind
 * checks the children in order and returns the binding, or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class TwoOptionsViewBinding {
    private final ConstraintLayout rootView;

    public final TextView leftOption;
    /**
     * This holds the same object as the private rootView, because bind casts the root once for
     * each.
     */
    public final ConstraintLayout container;
    public final TextView rightOption;
    public final CardView selectedView;

    private TwoOptionsViewBinding(ConstraintLayout rootView, TextView leftOption,
                                  ConstraintLayout container, TextView rightOption,
                                  CardView selectedView) {
        this.rootView = rootView;
        this.leftOption = leftOption;
        this.container = container;
        this.rightOption = rightOption;
        this.selectedView = selectedView;
    }

    /**
     * The lookup order is left_option, right_option, selectedView. For example, if only
     * selectedView is missing, the message names selectedView.
     */
    public static TwoOptionsViewBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.left_option;
            TextView leftOption = ViewBindings.findChildViewById(view, R.id.left_option);
            if (leftOption != null) {
                // The root layout doubles as the container
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                // The root was already cast above, so a non-ConstraintLayout root fails with
                // ClassCastException here, after left_option is found. A missing left_option still
                // produces the missing-view message first.
                id = R.id.right_option;
                TextView rightOption = ViewBindings.findChildViewById(view, R.id.right_option);
                if (rightOption != null) {
                    id = R.id.selectedView;
                    CardView selectedView = ViewBindings.findChildViewById(view, R.id.selectedView);
                    if (selectedView != null) {
                        // Arguments are positional. leftOption and rightOption share a type, so
                        // swapping them would still compile but invert the two options.
                        return new TwoOptionsViewBinding((ConstraintLayout) view, leftOption, constraintLayout, rightOption, selectedView);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static TwoOptionsViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns this layout's root; any attach is done by
        // addView below, before bind validates the children.
        View rootView = layoutInflater.inflate(R.layout.layout_two_options_new_view, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
