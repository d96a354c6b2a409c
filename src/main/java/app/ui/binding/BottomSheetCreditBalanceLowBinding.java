/*
 * Binds the low-balance bottom sheet layout: a ConstraintLayout root with bottom controls and two
 * TextViews for the credit amount and a message. inflate creates the view tree and hands it to
 * bind. bind finds the children in the order bottom_controls, tv_credit_amount, tv_message, and
 * returns an immutable holder whose public fields give direct access to them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import androidx.viewbinding.ViewBindings;

public final class BottomSheetCreditBalanceLowBinding {
    private final ConstraintLayout rootView;

    public final BottomControls bottomControls;

    /**
     * Found under the ID tv_credit_amount; the field name drops the tv prefix.
     */
    public final TextView creditAmount;

    public final TextView message;

    private BottomSheetCreditBalanceLowBinding(ConstraintLayout rootView,
            BottomControls bottomControls, TextView creditAmount, TextView message) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.creditAmount = creditAmount;
        this.message = message;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static BottomSheetCreditBalanceLowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BottomSheetCreditBalanceLowBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only; attaching happens separately, and with
        // attachToParent true a null parent makes addView throw.
        View root = inflater.inflate(R.layout.bottom_sheet_credit_balance_low, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BottomSheetCreditBalanceLowBinding bind(View rootView) {
        // Looks up every required child; the first missing one is reported by its resource name.
        int id;
        // id is reassigned before each lookup, so after a break it identifies exactly the child
        // that was null. Lookups stop at the first miss, so later children are not checked.
        missingId: {
            id = R.id.bottom_controls;
            BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (bottomControls == null) {
                break missingId;
            }

            id = R.id.tv_credit_amount;
            TextView creditAmount = ViewBindings.findChildViewById(rootView, id);
            if (creditAmount == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // The root cast is the last step; a root that is not a ConstraintLayout fails here
            // with ClassCastException even though every child was found.
            return new BottomSheetCreditBalanceLowBinding((ConstraintLayout) rootView, bottomControls, creditAmount, message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
