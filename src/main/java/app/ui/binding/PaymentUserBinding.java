/*
 * Binds the payment user view group layout: inflate loads R.layout.view_group_payment_user and
 * passes its root to bind, which finds nine required children (two ConstraintLayouts, a
 * RoundImageView, three ImageViews and three TextViews) and stores them with the ConstraintLayout
 * root in public final fields. No single-argument inflate is offered, so callers always choose a
 * parent and whether to attach to it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;

public final class PaymentUserBinding {
    /**
     * Returned by getRoot; it is the whole view group, not one of the child fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout carrierLayout;

    @NonNull
    public final ConstraintLayout receiverGetsLayout;

    @NonNull
    public final RoundImageView profileImage;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final ImageView carrierImage;

    @NonNull
    public final ImageView countryFlagImage;

    @NonNull
    public final TextView phoneNumberText;

    @NonNull
    public final TextView receiverGetsText;

    @NonNull
    public final TextView userFullNameText;

    /**
     * Only bind calls this, and only after confirming that every argument is non-null.
     */
    private PaymentUserBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout carrierLayout, @NonNull ConstraintLayout receiverGetsLayout, @NonNull RoundImageView profileImage, @NonNull ImageView arrowImage, @NonNull ImageView carrierImage, @NonNull ImageView countryFlagImage, @NonNull TextView phoneNumberText, @NonNull TextView receiverGetsText, @NonNull TextView userFullNameText) {
        this.rootView = rootView;
        this.carrierLayout = carrierLayout;
        this.receiverGetsLayout = receiverGetsLayout;
        this.profileImage = profileImage;
        this.arrowImage = arrowImage;
        this.carrierImage = carrierImage;
        this.countryFlagImage = countryFlagImage;
        this.phoneNumberText = phoneNumberText;
        this.receiverGetsText = receiverGetsText;
        this.userFullNameText = userFullNameText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PaymentUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build matching layout params while attaching stays a
        // separate step below; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_group_payment_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child is reported only after the root may
        // already have been added to parent.
        return bind(root);
    }

    @NonNull
    public static PaymentUserBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup, so the exception below names the first child
        // found missing and later ids are never tried. Example: if iv_carrier is absent, the
        // lookups stop right after iv_arrow succeeds and the message carries the resource name of
        // iv_carrier.
        int id;
        id = R.id.cl_carrier;
        // Lookups run in a fixed order: the two layouts, the profile image, the three plain
        // images, then the three texts.
        ConstraintLayout carrierLayout = ViewBindings.findChildViewById(rootView, R.id.cl_carrier);
        if (carrierLayout != null) {
            id = R.id.cl_receiver_gets;
            ConstraintLayout receiverGetsLayout = ViewBindings.findChildViewById(rootView, R.id.cl_receiver_gets);
            if (receiverGetsLayout != null) {
                id = R.id.img_profile;
                RoundImageView profileImage = ViewBindings.findChildViewById(rootView, R.id.img_profile);
                if (profileImage != null) {
                    id = R.id.iv_arrow;
                    ImageView arrowImage = ViewBindings.findChildViewById(rootView, R.id.iv_arrow);
                    if (arrowImage != null) {
                        id = R.id.iv_carrier;
                        ImageView carrierImage = ViewBindings.findChildViewById(rootView, R.id.iv_carrier);
                        if (carrierImage != null) {
                            id = R.id.iv_country_flag;
                            ImageView countryFlagImage = ViewBindings.findChildViewById(rootView, R.id.iv_country_flag);
                            if (countryFlagImage != null) {
                                id = R.id.tv_phone_number;
                                TextView phoneNumberText = ViewBindings.findChildViewById(rootView, R.id.tv_phone_number);
                                if (phoneNumberText != null) {
                                    id = R.id.tv_receiver_gets;
                                    TextView receiverGetsText = ViewBindings.findChildViewById(rootView, R.id.tv_receiver_gets);
                                    if (receiverGetsText != null) {
                                        id = R.id.tv_user_full_name;
                                        TextView userFullNameText = ViewBindings.findChildViewById(rootView, R.id.tv_user_full_name);
                                        if (userFullNameText != null) {
                                            // Reached only when all nine lookups succeeded; the
                                            // root is cast to ConstraintLayout, so the layout's
                                            // root must be one.
                                            return new PaymentUserBinding((ConstraintLayout) rootView, carrierLayout, receiverGetsLayout, profileImage, arrowImage, carrierImage, countryFlagImage, phoneNumberText, receiverGetsText, userFullNameText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the numeric id into its full resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException here means the inflated layout lacks one of the required views.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
