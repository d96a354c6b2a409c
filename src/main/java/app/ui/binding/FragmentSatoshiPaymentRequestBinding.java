/*
 * Binds the payment request fragment layout: a ConstraintLayout root containing an amount-entry
 * view, a QR code ImageView, a top LinearLayout, an inner ScrollView and a conversion-rate
 * TextView. inflate builds the tree and delegates to bind, which resolves the five children in
 * order. If any is absent, bind throws a NullPointerException naming it. The resulting holder is
 * immutable and exposes the children as public final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.balance.views.SatoshiEnterAmountView;
import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentSatoshiPaymentRequestBinding {
    private final ConstraintLayout rootView;

    public final SatoshiEnterAmountView enterSatoshiView;

    /**
     * Resolved from the ID iv_qr_code.
     */
    public final ImageView qrCodeImage;

    public final LinearLayout topLayout;

    /**
     * A child ScrollView found by the ID scrollView; it is not the root, which is the
     * ConstraintLayout held in rootView.
     */
    public final ScrollView scrollView;

    /**
     * Resolved from the ID tv_conversion_rate.
     */
    public final TextView conversionRateView;

    private FragmentSatoshiPaymentRequestBinding(ConstraintLayout rootView,
            SatoshiEnterAmountView enterSatoshiView, ImageView qrCodeImage, LinearLayout topLayout,
            ScrollView scrollView, TextView conversionRateView) {
        this.rootView = rootView;
        this.enterSatoshiView = enterSatoshiView;
        this.qrCodeImage = qrCodeImage;
        this.topLayout = topLayout;
        this.scrollView = scrollView;
        this.conversionRateView = conversionRateView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentSatoshiPaymentRequestBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentSatoshiPaymentRequestBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Supplies parent for layout params but never lets the inflater attach. Attachment happens
        // in the next step, and a null parent there throws.
        View root = inflater.inflate(R.layout.fragment_satoshi_payment_request, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSatoshiPaymentRequestBinding bind(View rootView) {
        // Looks up every required child; the first missing one is reported by its resource name.
        int id;
        // Each lookup overwrites id before searching, so the error path resolves the name of the
        // one child that came back null. A missing ll_top, for instance, reports ll_top, and
        // scrollView and tv_conversion_rate are never searched.
        missingId: {
            id = R.id.enter_satoshi_view;
            SatoshiEnterAmountView enterSatoshiView = ViewBindings.findChildViewById(rootView, id);
            if (enterSatoshiView == null) {
                break missingId;
            }

            id = R.id.iv_qr_code;
            ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeImage == null) {
                break missingId;
            }

            id = R.id.ll_top;
            LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tv_conversion_rate;
            TextView conversionRateView = ViewBindings.findChildViewById(rootView, id);
            if (conversionRateView == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed; the root must be a ConstraintLayout or
            // the cast throws ClassCastException.
            return new FragmentSatoshiPaymentRequestBinding((ConstraintLayout) rootView, enterSatoshiView, qrCodeImage, topLayout, scrollView, conversionRateView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
