/*
 * Gives typed access to the screen for editing membership plan benefits, which holds bottom
 * controls and a LinearLayout of benefits. inflate creates the layout unattached, adds it to a
 * parent only when asked, and passes the root to bind. bind requires both child IDs and throws a
 * NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class EditMembershipPlanBenefitsBinding {
    private final ConstraintLayout rootView;

    public final BottomControls bottomControls;

    public final LinearLayout benefitsLayout;

    private EditMembershipPlanBenefitsBinding(
            ConstraintLayout rootView,
            BottomControls bottomControls,
            LinearLayout benefitsLayout) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.benefitsLayout = benefitsLayout;
    }

    public static EditMembershipPlanBenefitsBinding bind(View view) {
        // id holds the ID currently searched for. If bottom_controls is found but
        // ll_membership_plan_benefits is not, id ends as the latter and its resource name fills
        // the exception message.
        int id = R.id.bottom_controls;

        BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
        if (bottomControls != null) {
            id = R.id.ll_membership_plan_benefits;

            LinearLayout benefitsLayout = ViewBindings.findChildViewById(view, R.id.ll_membership_plan_benefits);
            if (benefitsLayout != null) {
                // The root is cast, not looked up, so a root that is not a ConstraintLayout throws
                // ClassCastException here.
                return new EditMembershipPlanBenefitsBinding((ConstraintLayout) view, bottomControls, benefitsLayout);
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static EditMembershipPlanBenefitsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditMembershipPlanBenefitsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so it returns the layout root that bind
        // searches. Any attaching goes through addView.
        View view = inflater.inflate(R.layout.fragment_edit_membership_plan_benefits, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
