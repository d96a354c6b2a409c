/*
 * Holds typed references to the four required child views of the dialog_market_checkout_success
 * layout and to its ConstraintLayout root. inflate builds the layout and passes the root to bind,
 * which looks up each child by ID in order and throws a NullPointerException naming the first one
 * missing. On success, bind stores the references in final fields for callers to read.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

import androidx.viewbinding.ViewBindings;

public final class MarketCheckoutSuccessBinding {
    private final ConstraintLayout root;

    public final BottomControls bottomControls;

    /**
     * Found by ID iv_confetti.
     */
    public final ImageView confetti;

    /**
     * Found by ID tv_all_done.
     */
    public final TextView allDoneText;

    /**
     * Found by ID tv_purchase_complete.
     */
    public final TextView purchaseCompleteText;

    private MarketCheckoutSuccessBinding(ConstraintLayout root, BottomControls bottomControls, ImageView confetti,
            TextView allDoneText, TextView purchaseCompleteText) {
        this.root = root;
        this.bottomControls = bottomControls;
        this.confetti = confetti;
        this.allDoneText = allDoneText;
        this.purchaseCompleteText = purchaseCompleteText;
    }

    /**
     * view must be a ConstraintLayout root, since the success path casts it. Lookups run
     * bottom_controls, iv_confetti, tv_all_done, tv_purchase_complete, and the first null stops
     * the chain with its ID recorded.
     */
    public static MarketCheckoutSuccessBinding bind(View view) {
        int id;
        BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
        if (bottomControls != null) {
            ImageView confetti = ViewBindings.findChildViewById(view, R.id.iv_confetti);
            if (confetti != null) {
                TextView allDoneText = ViewBindings.findChildViewById(view, R.id.tv_all_done);
                if (allDoneText != null) {
                    TextView purchaseCompleteText = ViewBindings.findChildViewById(view, R.id.tv_purchase_complete);
                    if (purchaseCompleteText != null) {
                        return new MarketCheckoutSuccessBinding((ConstraintLayout) view, bottomControls, confetti, allDoneText, purchaseCompleteText);
                    }
                    // Reached only when the first three views were found but tv_purchase_complete
                    // was not.
                    id = R.id.tv_purchase_complete;
                } else {
                    id = R.id.tv_all_done;
                }
            } else {
                id = R.id.iv_confetti;
            }
        } else {
            id = R.id.bottom_controls;
        }
        // Names the missing view by its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MarketCheckoutSuccessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null. The root is added to parent before bind
     * runs, so it stays attached if bind throws.
     */
    public static MarketCheckoutSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_market_checkout_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
