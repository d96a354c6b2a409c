/*
 * Binds the payment checkout error bottom sheet to typed fields for its back button, its view-bag
 * button, its product container and its top section title. inflate builds the layout and passes
 * the root to bind. bind checks the four children in order, then wraps them with the root
 * ConstraintLayout, or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

public final class PaymentCheckoutErrorSheetBinding {
    private final ConstraintLayout rootView;

    public final ImageButton btnBack;
    public final Button btnViewBag;
    /**
     * This is a LinearLayout rather than a list, so any product rows shown in it are added as
     * child views directly.
     */
    public final LinearLayout llProducts;
    /**
     * This is filled from the stTop id, so the field name differs from the layout id.
     */
    public final SectionTitle sectionTitle;

    private PaymentCheckoutErrorSheetBinding(ConstraintLayout rootView, ImageButton btnBack,
                                             Button btnViewBag, LinearLayout llProducts, SectionTitle sectionTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnViewBag = btnViewBag;
        this.llProducts = llProducts;
        this.sectionTitle = sectionTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The order is btnBack, btnViewBag, llProducts, stTop. For example, with the first two present
     * and llProducts absent, the message names llProducts and stTop is never looked up.
     */
    public static PaymentCheckoutErrorSheetBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(view, R.id.btnBack);
            if (btnBack != null) {
                id = R.id.btnViewBag;
                Button btnViewBag = ViewBindings.findChildViewById(view, R.id.btnViewBag);
                if (btnViewBag != null) {
                    id = R.id.llProducts;
                    LinearLayout llProducts = ViewBindings.findChildViewById(view, R.id.llProducts);
                    if (llProducts != null) {
                        id = R.id.stTop;
                        SectionTitle stTop = ViewBindings.findChildViewById(view, R.id.stTop);
                        if (stTop != null) {
                            // stTop is stored as sectionTitle. The cast here throws
                            // ClassCastException if the root is not a ConstraintLayout.
                            return new PaymentCheckoutErrorSheetBinding((ConstraintLayout) view, btnBack, btnViewBag, llProducts, stTop);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static PaymentCheckoutErrorSheetBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent, the sheet root is inflated without container layout params and left
        // unattached.
        return inflate(layoutInflater, null, false);
    }

    public static PaymentCheckoutErrorSheetBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns this layout's root instead of parent;
        // parent only supplies layout params.
        View rootView = layoutInflater.inflate(R.layout.bottom_sheet_payment_checkout_error, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
