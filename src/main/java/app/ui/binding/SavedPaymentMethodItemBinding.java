/*
 * Holds the views of one saved payment method row: arrow, card logo, four-dots image, expiry text
 * and card number text. The only entry points are inflate, which requires a parent, and bind,
 * which looks up the five children in order. bind returns a binding around the root
 * ConstraintLayout or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class SavedPaymentMethodItemBinding {
    private final ConstraintLayout rootView;

    public final ImageView arrow;
    public final ImageView cardLogo;
    public final ImageView fourDots;
    /**
     * This is filled from the tvCardExpired id.
     */
    public final TextView expiredText;
    public final TextView numberText;

    /**
     * The parameter names follow the layout ids while the fields use shorter names. ivArrow goes
     * to arrow, ivCardLogo to cardLogo, ivFourDots to fourDots, tvExpired to expiredText and
     * tvCardNumber to numberText.
     */
    private SavedPaymentMethodItemBinding(ConstraintLayout rootView, ImageView ivArrow,
                                          ImageView ivCardLogo, ImageView ivFourDots,
                                          TextView tvExpired, TextView tvCardNumber) {
        this.rootView = rootView;
        this.arrow = ivArrow;
        this.cardLogo = ivCardLogo;
        this.fourDots = ivFourDots;
        this.expiredText = tvExpired;
        this.numberText = tvCardNumber;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The checks stop at the first null. For example, when only tvCardNumber is missing, the four
     * earlier lookups succeed and the message names tvCardNumber.
     */
    public static SavedPaymentMethodItemBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.ivArrow;
            ImageView ivArrow = ViewBindings.findChildViewById(view, R.id.ivArrow);
            if (ivArrow != null) {
                id = R.id.ivCardLogo;
                ImageView ivCardLogo = ViewBindings.findChildViewById(view, R.id.ivCardLogo);
                if (ivCardLogo != null) {
                    id = R.id.ivFourDots;
                    ImageView ivFourDots = ViewBindings.findChildViewById(view, R.id.ivFourDots);
                    if (ivFourDots != null) {
                        id = R.id.tvCardExpired;
                        TextView tvCardExpired = ViewBindings.findChildViewById(view, R.id.tvCardExpired);
                        if (tvCardExpired != null) {
                            id = R.id.tvCardNumber;
                            TextView tvCardNumber = ViewBindings.findChildViewById(view, R.id.tvCardNumber);
                            if (tvCardNumber != null) {
                                // Positional arguments must keep this order: the two TextViews are
                                // distinguished only by position, so swapping them would put the
                                // expiry in numberText.
                                return new SavedPaymentMethodItemBinding((ConstraintLayout) view, ivArrow, ivCardLogo, ivFourDots, tvCardExpired, tvCardNumber);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Only the form with a parent exists here. The layout is inflated with attachToRoot false, so
     * the return value is the row's own root.
     */
    public static SavedPaymentMethodItemBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View rootView = layoutInflater.inflate(R.layout.item_saved_payment_method, parent, false);
        // The root is attached before bind validates its children, so a failed bind can leave the
        // view inside parent.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
