/*
 * Binds the payout selection fragment layout to its bottom controls, its payouts RecyclerView and
 * its top section title. inflate builds the layout and hands the root to bind. bind checks the
 * three children in order, then wraps them with the root ConstraintLayout or throws naming the
 * first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

public final class SelectPayoutBinding {
    private final ConstraintLayout rootView;

    public final BottomControls controls;
    public final RecyclerView payoutList;
    public final SectionTitle sectionTitle;

    private SelectPayoutBinding(ConstraintLayout rootView, BottomControls controls,
                                RecyclerView payoutList, SectionTitle sectionTitle) {
        this.rootView = rootView;
        this.controls = controls;
        this.payoutList = payoutList;
        this.sectionTitle = sectionTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * If bottom_controls and rv_payouts exist but st_top does not, id ends as R.id.st_top and the
     * message names it.
     */
    public static SelectPayoutBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.bottom_controls;
            BottomControls controls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
            if (controls != null) {
                id = R.id.rv_payouts;
                RecyclerView payoutList = ViewBindings.findChildViewById(view, R.id.rv_payouts);
                if (payoutList != null) {
                    // This layout's title id is st_top, while the checkout error sheet looks up
                    // stTop; a layout using the other spelling fails this lookup.
                    id = R.id.st_top;
                    SectionTitle sectionTitle = ViewBindings.findChildViewById(view, R.id.st_top);
                    if (sectionTitle != null) {
                        // The locals are passed in lookup order. The cast throws
                        // ClassCastException if the root is not a ConstraintLayout.
                        return new SelectPayoutBinding((ConstraintLayout) view, controls, payoutList, sectionTitle);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SelectPayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static SelectPayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns this layout's root, which bind needs;
        // parent contributes only layout params.
        View rootView = layoutInflater.inflate(R.layout.fragment_support_select_payout, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
