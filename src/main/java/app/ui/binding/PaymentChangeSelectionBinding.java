/*
 * Gives typed access to the bottom sheet for changing a payment selection: a RadioGroup, a
 * NestedScrollView and a section title under a ConstraintLayout root. inflate creates the layout
 * unattached, adds it to the parent when asked, and hands the root to bind. bind resolves the
 * three IDs in order and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class PaymentChangeSelectionBinding {
    private final ConstraintLayout rootView;

    public final RadioGroup radioGroup;

    public final NestedScrollView scrollView;

    public final SectionTitle sectionTitle;

    private PaymentChangeSelectionBinding(
            ConstraintLayout rootView,
            RadioGroup radioGroup,
            NestedScrollView scrollView,
            SectionTitle sectionTitle) {
        this.rootView = rootView;
        this.radioGroup = radioGroup;
        this.scrollView = scrollView;
        this.sectionTitle = sectionTitle;
    }

    public static PaymentChangeSelectionBinding bind(View view) {
        // id is reassigned before every lookup, so it names the view whose lookup failed. For
        // example, if radioGroup resolves but scroll_view does not, the message names scroll_view
        // and sectionTitle is never searched.
        int id = R.id.radioGroup;

        RadioGroup radioGroup = ViewBindings.findChildViewById(view, R.id.radioGroup);
        if (radioGroup != null) {
            id = R.id.scroll_view;

            NestedScrollView scrollView = ViewBindings.findChildViewById(view, R.id.scroll_view);
            if (scrollView != null) {
                id = R.id.sectionTitle;

                SectionTitle sectionTitle = ViewBindings.findChildViewById(view, R.id.sectionTitle);
                if (sectionTitle != null) {
                    // The root is obtained by a cast, so a root that is not a ConstraintLayout
                    // throws ClassCastException once all three children are found.
                    return new PaymentChangeSelectionBinding((ConstraintLayout) view, radioGroup, scrollView, sectionTitle);
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PaymentChangeSelectionBinding inflate(LayoutInflater inflater) {
        // A null parent with false means no parent layout parameters are used and addView is never
        // reached.
        return inflate(inflater, null, false);
    }

    public static PaymentChangeSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root itself, which is the tree bind
        // searches. Attaching is done separately through addView.
        View view = inflater.inflate(R.layout.bottom_sheet_payment_change_selection, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
