/*
 * Holds typed references to the views of the bottom_sheet_sats_internal_payment_confirmation
 * layout so callers can reach them without repeated ID lookups. Either inflate overload builds the
 * layout and hands its root to bind. bind finds each of 33 required child views by ID in a fixed
 * order and stops at the first one missing, throwing a NullPointerException that names that ID.
 * When every lookup succeeds, bind casts the root to ConstraintLayout and passes all references to
 * the private constructor, which stores each in a final field. Callers then read the public fields
 * directly and take the root from getRoot.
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

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

/**
 * Instances exist only through bind or inflate, because the constructor is private. Each instance
 * covers one inflated root and never looks views up again after construction.
 */
public final class BottomSheetSatsPaymentConfirmationBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout. It is kept private and exposed through
     * getRoot, while every other field is a child found beneath it.
     */
    private final ConstraintLayout root;

    /**
     * Found by ID bottomControls. It is the first lookup in bind, so a layout lacking it fails
     * before any other view is checked.
     */
    public final BottomControls bottomControls;

    /**
     * Found by ID divider and typed as plain View, so subtype-specific calls on it need a cast.
     */
    public final View divider;

    /**
     * Found by ID ivPaymentMethod; the field name differs from the ID, so search the layout by the
     * ID.
     */
    public final ImageView paymentMethodIcon;

    /**
     * Found by ID ivSeeMoreDetails.
     */
    public final ImageView seeMoreIcon;

    /**
     * Found by ID llAmount; this and the following LinearLayout fields map to IDs with an ll
     * prefix.
     */
    public final LinearLayout amountLayout;

    /**
     * Found by ID llAmountInSats.
     */
    public final LinearLayout amountInSatsLayout;

    /**
     * Found by ID llEstimatedTax.
     */
    public final LinearLayout estimatedTaxLayout;

    /**
     * Found by ID llFees.
     */
    public final LinearLayout feesLayout;

    /**
     * Found by ID llInfo.
     */
    public final LinearLayout infoLayout;

    /**
     * Found by ID llMoreDetails.
     */
    public final LinearLayout moreDetailsLayout;

    /**
     * Found by ID llPaymentMethod.
     */
    public final LinearLayout paymentMethodLayout;

    /**
     * Found by ID llProcessingFee.
     */
    public final LinearLayout processingFeeLayout;

    /**
     * Found by ID llRewardsDiscounts.
     */
    public final LinearLayout rewardsDiscountsLayout;

    /**
     * Found by ID llSeeMoreDetails.
     */
    public final LinearLayout seeMoreDetailsLayout;

    /**
     * Found by ID llTotalAmount.
     */
    public final LinearLayout totalAmountLayout;

    /**
     * Found by ID llTotalBeforeTax.
     */
    public final LinearLayout totalBeforeTaxLayout;

    /**
     * Found by ID llTotalInSats, the last LinearLayout checked in bind.
     */
    public final LinearLayout totalInSatsLayout;

    /**
     * Found by ID scroll_view, the only snake_case ID in this class. Any rename of that ID in the
     * layout must be matched in bind.
     */
    public final ScrollView scrollView;

    /**
     * Found by ID stTitle.
     */
    public final SectionTitle sectionTitle;

    /**
     * Found by ID tvAmount; this and the following TextView fields map to IDs with a tv prefix.
     */
    public final TextView amountText;

    /**
     * Found by ID tvAmountInSats.
     */
    public final TextView amountInSatsText;

    /**
     * Found by ID tvBottomInfo.
     */
    public final TextView bottomInfoText;

    /**
     * Found by ID tvDigits.
     */
    public final TextView digitsText;

    /**
     * Found by ID tvEstimatedTax.
     */
    public final TextView estimatedTaxText;

    /**
     * Found by ID tvFees.
     */
    public final TextView feesText;

    /**
     * Found by ID tvProcessingFee.
     */
    public final TextView processingFeeText;

    /**
     * Found by ID tvReceiverWillReceive.
     */
    public final TextView receiverWillReceiveText;

    /**
     * Found by ID tvRewardsDiscounts.
     */
    public final TextView rewardsDiscountsText;

    /**
     * Found by ID tvSeeMoreDetails.
     */
    public final TextView seeMoreDetailsText;

    /**
     * Found by ID tvTotal, which is distinct from tvTotalTitle held in totalTitleText.
     */
    public final TextView totalText;

    /**
     * Found by ID tvTotalBeforeTax.
     */
    public final TextView totalBeforeTaxText;

    /**
     * Found by ID tvTotalInSats.
     */
    public final TextView totalInSatsText;

    /**
     * Found by ID tvTotalTitle, the last lookup in bind.
     */
    public final TextView totalTitleText;

    /**
     * Only stores its arguments, in the same order as the fields. bind has already checked each
     * child reference for null, so every child field of a built instance is non-null.
     */
    private BottomSheetSatsPaymentConfirmationBinding(ConstraintLayout root, BottomControls bottomControls,
            View divider, ImageView paymentMethodIcon, ImageView seeMoreIcon, LinearLayout amountLayout,
            LinearLayout amountInSatsLayout, LinearLayout estimatedTaxLayout, LinearLayout feesLayout,
            LinearLayout infoLayout, LinearLayout moreDetailsLayout, LinearLayout paymentMethodLayout,
            LinearLayout processingFeeLayout, LinearLayout rewardsDiscountsLayout, LinearLayout seeMoreDetailsLayout,
            LinearLayout totalAmountLayout, LinearLayout totalBeforeTaxLayout, LinearLayout totalInSatsLayout,
            ScrollView scrollView, SectionTitle sectionTitle, TextView amountText, TextView amountInSatsText,
            TextView bottomInfoText, TextView digitsText, TextView estimatedTaxText, TextView feesText,
            TextView processingFeeText, TextView receiverWillReceiveText, TextView rewardsDiscountsText,
            TextView seeMoreDetailsText, TextView totalText, TextView totalBeforeTaxText, TextView totalInSatsText,
            TextView totalTitleText) {
        this.root = root;
        this.bottomControls = bottomControls;
        this.divider = divider;
        this.paymentMethodIcon = paymentMethodIcon;
        this.seeMoreIcon = seeMoreIcon;
        this.amountLayout = amountLayout;
        this.amountInSatsLayout = amountInSatsLayout;
        this.estimatedTaxLayout = estimatedTaxLayout;
        this.feesLayout = feesLayout;
        this.infoLayout = infoLayout;
        this.moreDetailsLayout = moreDetailsLayout;
        this.paymentMethodLayout = paymentMethodLayout;
        this.processingFeeLayout = processingFeeLayout;
        this.rewardsDiscountsLayout = rewardsDiscountsLayout;
        this.seeMoreDetailsLayout = seeMoreDetailsLayout;
        this.totalAmountLayout = totalAmountLayout;
        this.totalBeforeTaxLayout = totalBeforeTaxLayout;
        this.totalInSatsLayout = totalInSatsLayout;
        this.scrollView = scrollView;
        this.sectionTitle = sectionTitle;
        this.amountText = amountText;
        this.amountInSatsText = amountInSatsText;
        this.bottomInfoText = bottomInfoText;
        this.digitsText = digitsText;
        this.estimatedTaxText = estimatedTaxText;
        this.feesText = feesText;
        this.processingFeeText = processingFeeText;
        this.receiverWillReceiveText = receiverWillReceiveText;
        this.rewardsDiscountsText = rewardsDiscountsText;
        this.seeMoreDetailsText = seeMoreDetailsText;
        this.totalText = totalText;
        this.totalBeforeTaxText = totalBeforeTaxText;
        this.totalInSatsText = totalInSatsText;
        this.totalTitleText = totalTitleText;
    }

    /**
     * Expects view to be the root of this layout, since every lookup searches beneath it and the
     * success path casts it to ConstraintLayout. Any other root type throws ClassCastException
     * there. Each lookup is nested in the success branch of the one before it, and each else
     * branch records the ID that failed for the single throw at the end. For example, if
     * bottomControls and divider are found but ivPaymentMethod is not, the else branch for that
     * check sets id to ivPaymentMethod, and no later view is searched.
     */
    public static BottomSheetSatsPaymentConfirmationBinding bind(View view) {
        // Assigned only on a failure path, to the ID of the first missing view; the success path
        // returns before it would be read.
        int id;
        // ViewBindings.findChildViewById returns null when no view with the ID exists under view.
        // That null is the only failure this chain tests for.
        BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottomControls);
        if (bottomControls != null) {
            View divider = ViewBindings.findChildViewById(view, R.id.divider);
            if (divider != null) {
                ImageView paymentMethodIcon = ViewBindings.findChildViewById(view, R.id.ivPaymentMethod);
                if (paymentMethodIcon != null) {
                    ImageView seeMoreIcon = ViewBindings.findChildViewById(view, R.id.ivSeeMoreDetails);
                    if (seeMoreIcon != null) {
                        LinearLayout amountLayout = ViewBindings.findChildViewById(view, R.id.llAmount);
                        if (amountLayout != null) {
                            LinearLayout amountInSatsLayout = ViewBindings.findChildViewById(view, R.id.llAmountInSats);
                            if (amountInSatsLayout != null) {
                                LinearLayout estimatedTaxLayout = ViewBindings.findChildViewById(view, R.id.llEstimatedTax);
                                if (estimatedTaxLayout != null) {
                                    LinearLayout feesLayout = ViewBindings.findChildViewById(view, R.id.llFees);
                                    if (feesLayout != null) {
                                        LinearLayout infoLayout = ViewBindings.findChildViewById(view, R.id.llInfo);
                                        if (infoLayout != null) {
                                            LinearLayout moreDetailsLayout = ViewBindings.findChildViewById(view, R.id.llMoreDetails);
                                            if (moreDetailsLayout != null) {
                                                LinearLayout paymentMethodLayout = ViewBindings.findChildViewById(view, R.id.llPaymentMethod);
                                                if (paymentMethodLayout != null) {
                                                    LinearLayout processingFeeLayout = ViewBindings.findChildViewById(view, R.id.llProcessingFee);
                                                    if (processingFeeLayout != null) {
                                                        LinearLayout rewardsDiscountsLayout = ViewBindings.findChildViewById(view, R.id.llRewardsDiscounts);
                                                        if (rewardsDiscountsLayout != null) {
                                                            LinearLayout seeMoreDetailsLayout = ViewBindings.findChildViewById(view, R.id.llSeeMoreDetails);
                                                            if (seeMoreDetailsLayout != null) {
                                                                LinearLayout totalAmountLayout = ViewBindings.findChildViewById(view, R.id.llTotalAmount);
                                                                if (totalAmountLayout != null) {
                                                                    LinearLayout totalBeforeTaxLayout = ViewBindings.findChildViewById(view, R.id.llTotalBeforeTax);
                                                                    if (totalBeforeTaxLayout != null) {
                                                                        LinearLayout totalInSatsLayout = ViewBindings.findChildViewById(view, R.id.llTotalInSats);
                                                                        if (totalInSatsLayout != null) {
                                                                            // Checked after all LinearLayouts and before
                                                                            // stTitle. When several views are missing, the
                                                                            // message names whichever comes first in this order.
                                                                            ScrollView scrollView = ViewBindings.findChildViewById(view, R.id.scroll_view);
                                                                            if (scrollView != null) {
                                                                                SectionTitle sectionTitle = ViewBindings.findChildViewById(view, R.id.stTitle);
                                                                                if (sectionTitle != null) {
                                                                                    // The remaining 14 lookups are all TextViews, ending
                                                                                    // with tvTotalTitle.
                                                                                    TextView amountText = ViewBindings.findChildViewById(view, R.id.tvAmount);
                                                                                    if (amountText != null) {
                                                                                        TextView amountInSatsText = ViewBindings.findChildViewById(view, R.id.tvAmountInSats);
                                                                                        if (amountInSatsText != null) {
                                                                                            TextView bottomInfoText = ViewBindings.findChildViewById(view, R.id.tvBottomInfo);
                                                                                            if (bottomInfoText != null) {
                                                                                                TextView digitsText = ViewBindings.findChildViewById(view, R.id.tvDigits);
                                                                                                if (digitsText != null) {
                                                                                                    TextView estimatedTaxText = ViewBindings.findChildViewById(view, R.id.tvEstimatedTax);
                                                                                                    if (estimatedTaxText != null) {
                                                                                                        TextView feesText = ViewBindings.findChildViewById(view, R.id.tvFees);
                                                                                                        if (feesText != null) {
                                                                                                            TextView processingFeeText = ViewBindings.findChildViewById(view, R.id.tvProcessingFee);
                                                                                                            if (processingFeeText != null) {
                                                                                                                TextView receiverWillReceiveText = ViewBindings.findChildViewById(view, R.id.tvReceiverWillReceive);
                                                                                                                if (receiverWillReceiveText != null) {
                                                                                                                    TextView rewardsDiscountsText = ViewBindings.findChildViewById(view, R.id.tvRewardsDiscounts);
                                                                                                                    if (rewardsDiscountsText != null) {
                                                                                                                        TextView seeMoreDetailsText = ViewBindings.findChildViewById(view, R.id.tvSeeMoreDetails);
                                                                                                                        if (seeMoreDetailsText != null) {
                                                                                                                            TextView totalText = ViewBindings.findChildViewById(view, R.id.tvTotal);
                                                                                                                            if (totalText != null) {
                                                                                                                                TextView totalBeforeTaxText = ViewBindings.findChildViewById(view, R.id.tvTotalBeforeTax);
                                                                                                                                if (totalBeforeTaxText != null) {
                                                                                                                                    TextView totalInSatsText = ViewBindings.findChildViewById(view, R.id.tvTotalInSats);
                                                                                                                                    if (totalInSatsText != null) {
                                                                                                                                        TextView totalTitleText = ViewBindings.findChildViewById(view, R.id.tvTotalTitle);
                                                                                                                                        // Only when this last check passes does bind build
                                                                                                                                        // an instance.
                                                                                                                                        if (totalTitleText != null) {
                                                                                                                                            // Arguments must follow the constructor's parameter
                                                                                                                                            // order exactly. Many share a type, so swapping two
                                                                                                                                            // would still compile but store the wrong view in a
                                                                                                                                            // field.
                                                                                                                                            return new BottomSheetSatsPaymentConfirmationBinding((ConstraintLayout) view, bottomControls, divider, paymentMethodIcon, seeMoreIcon, amountLayout, amountInSatsLayout, estimatedTaxLayout, feesLayout, infoLayout, moreDetailsLayout, paymentMethodLayout, processingFeeLayout, rewardsDiscountsLayout, seeMoreDetailsLayout, totalAmountLayout, totalBeforeTaxLayout, totalInSatsLayout, scrollView, sectionTitle, amountText, amountInSatsText, bottomInfoText, digitsText, estimatedTaxText, feesText, processingFeeText, receiverWillReceiveText, rewardsDiscountsText, seeMoreDetailsText, totalText, totalBeforeTaxText, totalInSatsText, totalTitleText);
                                                                                                                                        }
                                                                                                                                        // Reached when every earlier lookup succeeded but
                                                                                                                                        // tvTotalTitle returned null. No else is needed
                                                                                                                                        // because the found case has already returned.
                                                                                                                                        id = R.id.tvTotalTitle;
                                                                                                                                    } else {
                                                                                                                                        // This branch and each else below name the view
                                                                                                                                        // whose own check failed, unwinding outward from the
                                                                                                                                        // deepest lookup to the first.
                                                                                                                                        id = R.id.tvTotalInSats;
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    id = R.id.tvTotalBeforeTax;
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                id = R.id.tvTotal;
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            id = R.id.tvSeeMoreDetails;
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        id = R.id.tvRewardsDiscounts;
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    id = R.id.tvReceiverWillReceive;
                                                                                                                }
                                                                                                            } else {
                                                                                                                id = R.id.tvProcessingFee;
                                                                                                            }
                                                                                                        } else {
                                                                                                            id = R.id.tvFees;
                                                                                                        }
                                                                                                    } else {
                                                                                                        id = R.id.tvEstimatedTax;
                                                                                                    }
                                                                                                } else {
                                                                                                    id = R.id.tvDigits;
                                                                                                }
                                                                                            } else {
                                                                                                id = R.id.tvBottomInfo;
                                                                                            }
                                                                                        } else {
                                                                                            id = R.id.tvAmountInSats;
                                                                                        }
                                                                                    } else {
                                                                                        id = R.id.tvAmount;
                                                                                    }
                                                                                } else {
                                                                                    id = R.id.stTitle;
                                                                                }
                                                                            } else {
                                                                                id = R.id.scroll_view;
                                                                            }
                                                                        } else {
                                                                            id = R.id.llTotalInSats;
                                                                        }
                                                                    } else {
                                                                        id = R.id.llTotalBeforeTax;
                                                                    }
                                                                } else {
                                                                    id = R.id.llTotalAmount;
                                                                }
                                                            } else {
                                                                id = R.id.llSeeMoreDetails;
                                                            }
                                                        } else {
                                                            id = R.id.llRewardsDiscounts;
                                                        }
                                                    } else {
                                                        id = R.id.llProcessingFee;
                                                    }
                                                } else {
                                                    id = R.id.llPaymentMethod;
                                                }
                                            } else {
                                                id = R.id.llMoreDetails;
                                            }
                                        } else {
                                            id = R.id.llInfo;
                                        }
                                    } else {
                                        id = R.id.llFees;
                                    }
                                } else {
                                    id = R.id.llEstimatedTax;
                                }
                            } else {
                                id = R.id.llAmountInSats;
                            }
                        } else {
                            id = R.id.llAmount;
                        }
                    } else {
                        id = R.id.ivSeeMoreDetails;
                    }
                } else {
                    id = R.id.ivPaymentMethod;
                }
            } else {
                id = R.id.divider;
            }
        } else {
            // The first lookup failed, so no other view was searched.
            id = R.id.bottomControls;
        }
        // getResourceName gives the full resource name for the ID, so the message points at the
        // exact view. Every missing view is reported with this same exception type.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent and no attachment. The root's layout parameters from XML therefore
     * are not resolved against any parent; bind then runs on the root.
     */
    public static BottomSheetSatsPaymentConfirmationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Gives parent to the inflater with attachToRoot false, so the root gets layout parameters
     * suited to parent but is not added to it. Adding happens here only when attachToParent is
     * true, and then parent must be non-null or addView throws NullPointerException.
     */
    public static BottomSheetSatsPaymentConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_sats_internal_payment_confirmation, parent, false);
        // The root joins parent before bind checks its children, so it is already attached
        // whenever bind throws for a missing view.
        if (attachToParent) {
            parent.addView(root);
        }
        // A missing required view surfaces from this call as the NullPointerException thrown by
        // bind.
        return bind(root);
    }

    /**
     * Returns the same ConstraintLayout that was passed to bind as the inflated root.
     */
    public ConstraintLayout getRoot() {
        return root;
    }
}
