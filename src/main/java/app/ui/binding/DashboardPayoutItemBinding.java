/*
 * Gives typed access to one payout list item: two LinearLayout groups plus date, percent and value
 * text views under a ConstraintLayout root. Only the three-argument inflate exists, so every
 * caller passes a parent, which may be null, and an attach flag. bind resolves the five IDs in
 * order and throws a NullPointerException naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class DashboardPayoutItemBinding {
    private final ConstraintLayout rootView;

    public final LinearLayout leftLayout;

    public final TextView dateLabel;

    public final TextView percentView;

    public final TextView valueView;

    public final LinearLayout rightLayout;

    private DashboardPayoutItemBinding(
            ConstraintLayout rootView,
            LinearLayout leftLayout,
            TextView dateLabel,
            TextView percentView,
            TextView valueView,
            LinearLayout rightLayout) {
        this.rootView = rootView;
        this.leftLayout = leftLayout;
        this.dateLabel = dateLabel;
        this.percentView = percentView;
        this.valueView = valueView;
        this.rightLayout = rightLayout;
    }

    public static DashboardPayoutItemBinding bind(View view) {
        // id is updated before each lookup, so a failure reports the right view. For example, if
        // left_ll, the date label and the percent view resolve but payout_item_value does not, the
        // message names payout_item_value, and right_ll is never searched.
        int id = R.id.left_ll;

        LinearLayout leftLayout = ViewBindings.findChildViewById(view, R.id.left_ll);
        if (leftLayout != null) {
            id = R.id.payout_item_date_label;

            TextView dateLabel = ViewBindings.findChildViewById(view, R.id.payout_item_date_label);
            if (dateLabel != null) {
                id = R.id.payout_item_percent;

                TextView percentView = ViewBindings.findChildViewById(view, R.id.payout_item_percent);
                if (percentView != null) {
                    id = R.id.payout_item_value;

                    TextView valueView = ViewBindings.findChildViewById(view, R.id.payout_item_value);
                    if (valueView != null) {
                        id = R.id.right_ll;

                        LinearLayout rightLayout = ViewBindings.findChildViewById(view, R.id.right_ll);
                        if (rightLayout != null) {
                            // The root is cast to ConstraintLayout rather than found by ID. A root
                            // of any other type throws ClassCastException after all five lookups
                            // succeed.
                            return new DashboardPayoutItemBinding((ConstraintLayout) view, leftLayout, dateLabel, percentView, valueView, rightLayout);
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DashboardPayoutItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached, so the returned root is the item itself. When
        // attachToParent is true it is added with addView, which throws NullPointerException if
        // parent is null.
        View view = inflater.inflate(R.layout.item_dashboard_payout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
