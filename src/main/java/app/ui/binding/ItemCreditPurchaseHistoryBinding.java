/*
 * Binds one row of the credit purchase history list: a ConstraintLayout root with left and right
 * LinearLayouts and three TextViews for amount, credit value and date. The single inflate overload
 * requires an explicit parent and attach flag, then passes the result to bind. bind looks the five
 * children up in order and fails on the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class ItemCreditPurchaseHistoryBinding {
    private final ConstraintLayout rootView;

    /**
     * Resolved from left_ll; rightLayout likewise comes from right_ll.
     */
    public final LinearLayout leftLayout;

    public final LinearLayout rightLayout;

    public final TextView amount;

    public final TextView creditValue;

    public final TextView date;

    private ItemCreditPurchaseHistoryBinding(ConstraintLayout rootView, LinearLayout leftLayout,
            LinearLayout rightLayout, TextView amount, TextView creditValue, TextView date) {
        this.rootView = rootView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.amount = amount;
        this.creditValue = creditValue;
        this.date = date;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemCreditPurchaseHistoryBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates against parent for layout params without attaching; attachToParent true with a
        // null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.item_credit_purchase_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemCreditPurchaseHistoryBinding bind(View rootView) {
        // Looks up every required child; the first missing one is reported by its resource name.
        int id;
        // Lookups run left_ll, right_ll, tv_amount, tv_credit_value, tv_date. If tv_amount is the
        // first child not found, id is R.id.tv_amount when the break jumps out, and the message
        // names that resource.
        missingId: {
            id = R.id.left_ll;
            LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
            if (leftLayout == null) {
                break missingId;
            }

            id = R.id.right_ll;
            LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
            if (rightLayout == null) {
                break missingId;
            }

            id = R.id.tv_amount;
            TextView amount = ViewBindings.findChildViewById(rootView, id);
            if (amount == null) {
                break missingId;
            }

            id = R.id.tv_credit_value;
            TextView creditValue = ViewBindings.findChildViewById(rootView, id);
            if (creditValue == null) {
                break missingId;
            }

            id = R.id.tv_date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens only once every child is found and throws
            // ClassCastException for any other root type.
            return new ItemCreditPurchaseHistoryBinding((ConstraintLayout) rootView, leftLayout, rightLayout, amount, creditValue, date);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
