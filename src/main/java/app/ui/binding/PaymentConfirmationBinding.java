/*
 * Gathers the views of an inflated layout into one object of typed, final references, so callers
 * can reach each view without repeated lookups. bind does the real work. It searches beneath a
 * root for 59 child ids in a fixed order and stops at the first id that is absent, throwing a
 * NullPointerException that names it. If all are found, it casts the root to ConstraintLayout and
 * hands every view to the private constructor. inflate and inflateIntoGroup inflate
 * R.layout.bottom_sheet_payment_confirmation and then call bind, so every entry point ends in the
 * same checks. Instances share no state; each holds only the views it was built with.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

/**
 * Instances can only come from bind, because the constructor is private, and bind calls it only
 * after every lookup has returned a view. So in any instance every public field below is non-null
 * and has its declared type, and code using these fields needs no null checks of its own. The
 * fields are final, so an instance keeps pointing at the views of the tree it was bound to, even
 * if that tree is later detached or replaced. Binding a different tree needs a new instance.
 */
public final class PaymentConfirmationBinding {
    /**
     * Holds the same object that was passed to bind, cast to ConstraintLayout only after all
     * lookups succeed. Unlike the child views it is private and is read only through getRoot.
     */
    private final ConstraintLayout rootView;

    /**
     * Looked up first, under R.id.bless_emoji, and cast to SimpleDraweeView. It is the only view
     * whose absence is reported from the else branch inside bind rather than from the throw at the
     * end.
     */
    public final SimpleDraweeView blessEmoji;

    /**
     * Lookup 2 of 59, under R.id.bottomControls. If the layout lacks it, bind throws after only
     * the first lookup has succeeded, and the remaining 57 ids are never searched for.
     */
    public final BottomControls bottomControls;

    /**
     * Held as a plain View, so only View methods are available without a further cast. It is
     * lookup 3, under R.id.divider.
     */
    public final View divider;

    /**
     * Lookup 4, under R.id.divider2. Because the target type is View itself, a view of any class
     * under this id passes the cast.
     */
    public final View divider2;

    /**
     * Lookup 5, under R.id.divider3. As with divider2, any View subclass under this id is
     * accepted.
     */
    public final View divider3;

    /**
     * Lookup 6, under R.id.dividerSats, and the last of the four fields held as plain View.
     */
    public final View dividerSats;

    /**
     * Lookup 7, under R.id.ivCarrier. The found view is cast to ImageView at its assignment in
     * bind. A view of another class under this id therefore throws ClassCastException there, not
     * the NullPointerException used for a missing id.
     */
    public final ImageView ivCarrier;

    /**
     * Lookup 8, under R.id.ivCredits, cast to ImageView like the other iv fields.
     */
    public final ImageView ivCredits;

    /**
     * Lookup 9, under R.id.ivPaymentMethod. If this is the first absent id, the message names it
     * and the eight views before it have already been found and are discarded.
     */
    public final ImageView ivPaymentMethod;

    /**
     * Lookup 10, under R.id.ivSeeMoreDetails, and the last of the four ImageView fields.
     */
    public final ImageView ivSeeMoreDetails;

    /**
     * Lookup 11, under R.id.llAmount. It is the first of 23 LinearLayout fields, which bind looks
     * up one after another as numbers 11 to 33.
     */
    public final LinearLayout llAmount;

    /**
     * Lookup 12, under R.id.llBlessPacket, cast to LinearLayout.
     */
    public final LinearLayout llBlessPacket;

    /**
     * Lookup 13, under R.id.llCreditPackage. A view under this id whose class is not LinearLayout
     * fails the cast in bind.
     */
    public final LinearLayout llCreditPackage;

    /**
     * Lookup 14, under R.id.llDataOption.
     */
    public final LinearLayout llDataOption;

    /**
     * Lookup 15, under R.id.llDiscount. It is a separate id from tvDiscount and tvDiscountTitle,
     * and each of the three must be present on its own.
     */
    public final LinearLayout llDiscount;

    /**
     * Lookup 16, under R.id.llInfo.
     */
    public final LinearLayout llInfo;

    /**
     * Lookup 17, under R.id.llMoreDetails. It is distinct from llSeeMoreDetails, which bind looks
     * up ten steps later.
     */
    public final LinearLayout llMoreDetails;

    /**
     * Lookup 18, under R.id.llNetworkOperator.
     */
    public final LinearLayout llNetworkOperator;

    /**
     * Lookup 19, under R.id.llPaymentMethod. It is looked up well after ivPaymentMethod, so of the
     * two, ivPaymentMethod is reported first if both are missing.
     */
    public final LinearLayout llPaymentMethod;

    /**
     * Lookup 20, under R.id.llProcessingFee.
     */
    public final LinearLayout llProcessingFee;

    /**
     * Lookup 21, under R.id.llProductList. It and llProducts below are two different ids, and both
     * are required.
     */
    public final LinearLayout llProductList;

    /**
     * Lookup 22, under R.id.llProducts.
     */
    public final LinearLayout llProducts;

    /**
     * Lookup 23, under R.id.llProgressBar. The field type is LinearLayout, so the cast in bind
     * requires that class under this id.
     */
    public final LinearLayout llProgressBar;

    /**
     * Lookup 24, under R.id.llPromoText.
     */
    public final LinearLayout llPromoText;

    /**
     * Lookup 25, under R.id.llSatAmount.
     */
    public final LinearLayout llSatAmount;

    /**
     * Lookup 26, under R.id.llSatConversion.
     */
    public final LinearLayout llSatConversion;

    /**
     * Lookup 27, under R.id.llSeeMoreDetails.
     */
    public final LinearLayout llSeeMoreDetails;

    /**
     * Lookup 28, under R.id.llShipping.
     */
    public final LinearLayout llShipping;

    /**
     * Lookup 29, under R.id.llTax. If this id is the first one absent, the message names it and
     * the 30 lookups after it never run.
     */
    public final LinearLayout llTax;

    /**
     * Lookup 30, under R.id.llTaxAndDiscount. It is independent of llTax and llDiscount, so a
     * layout with those two but not this id still fails.
     */
    public final LinearLayout llTaxAndDiscount;

    /**
     * Lookup 31, under R.id.llTotalAmount.
     */
    public final LinearLayout llTotalAmount;

    /**
     * Lookup 32, under R.id.ll_total_in_sats. That spelling differs from the field name, so
     * renaming the id in the layout means changing the lookup in bind, not this field.
     */
    public final LinearLayout llTotalInSats;

    /**
     * Lookup 33, under R.id.llTotalNoTax, and the last of the LinearLayout fields.
     */
    public final LinearLayout llTotalNoTax;

    /**
     * Lookup 34, under R.id.scroll_view. Like llTotalInSats, its field name and id spelling
     * differ.
     */
    public final ScrollView scrollView;

    /**
     * Lookup 35, under R.id.stTitle, cast to SectionTitle. Only a view of that class, or a
     * subclass of it, under this id passes.
     */
    public final SectionTitle stTitle;

    /**
     * Lookup 36, under R.id.tvAmount. It is the first of 24 TextView fields, looked up as numbers
     * 36 to 59.
     */
    public final TextView tvAmount;

    /**
     * Lookup 37, under R.id.tvBlessName.
     */
    public final TextView tvBlessName;

    /**
     * Lookup 38, under R.id.tvBottomInfo.
     */
    public final TextView tvBottomInfo;

    /**
     * Lookup 39, under R.id.tvCarrierTitle.
     */
    public final TextView tvCarrierTitle;

    /**
     * Lookup 40, under R.id.tvCreditAmount.
     */
    public final TextView tvCreditAmount;

    /**
     * Lookup 41, under R.id.tvCredits. It is a separate id from ivCredits, which bind checks 33
     * lookups earlier.
     */
    public final TextView tvCredits;

    /**
     * Lookup 42, under R.id.tvDataOption.
     */
    public final TextView tvDataOption;

    /**
     * Lookup 43, under R.id.tvDataTitle.
     */
    public final TextView tvDataTitle;

    /**
     * Lookup 44, under R.id.tvDigits.
     */
    public final TextView tvDigits;

    /**
     * Lookup 45, under R.id.tvDiscount.
     */
    public final TextView tvDiscount;

    /**
     * Lookup 46, under R.id.tvDiscountTitle.
     */
    public final TextView tvDiscountTitle;

    /**
     * Lookup 47, under R.id.tvFee.
     */
    public final TextView tvFee;

    /**
     * Lookup 48, under R.id.tvPromo.
     */
    public final TextView tvPromo;

    /**
     * Lookup 49, under R.id.tvSatAmount.
     */
    public final TextView tvSatAmount;

    /**
     * Lookup 50, under R.id.tvSatAmountLabel.
     */
    public final TextView tvSatAmountLabel;

    /**
     * Lookup 51, under R.id.tvSatConversion.
     */
    public final TextView tvSatConversion;

    /**
     * Lookup 52, under R.id.tvSeeMoreDetails.
     */
    public final TextView tvSeeMoreDetails;

    /**
     * Lookup 53, under R.id.tvShipping.
     */
    public final TextView tvShipping;

    /**
     * Lookup 54, under R.id.tvTax.
     */
    public final TextView tvTax;

    /**
     * Lookup 55, under R.id.tvTotal.
     */
    public final TextView tvTotal;

    /**
     * Lookup 56, under R.id.tv_total_in_sats. Its id spelling differs from the field name, so a
     * failure message shows tv_total_in_sats.
     */
    public final TextView tvTotalInSats;

    /**
     * Lookup 57, under R.id.tv_total_in_sats_label.
     */
    public final TextView tvTotalInSatsLabel;

    /**
     * Lookup 58, under R.id.tvTotalNoTax.
     */
    public final TextView tvTotalNoTax;

    /**
     * Lookup 59, the last one, under R.id.tvTotalTitle. Only when this view is found does bind
     * build an instance.
     */
    public final TextView tvTotalTitle;

    private PaymentConfirmationBinding(@NonNull ConstraintLayout rootView,
                            @NonNull SimpleDraweeView blessEmoji, @NonNull BottomControls bottomControls,
                            @NonNull View divider, @NonNull View divider2, @NonNull View divider3,
                            @NonNull View dividerSats, @NonNull ImageView ivCarrier, @NonNull ImageView ivCredits,
                            @NonNull ImageView ivPaymentMethod, @NonNull ImageView ivSeeMoreDetails,
                            @NonNull LinearLayout llAmount, @NonNull LinearLayout llBlessPacket,
                            @NonNull LinearLayout llCreditPackage, @NonNull LinearLayout llDataOption,
                            @NonNull LinearLayout llDiscount, @NonNull LinearLayout llInfo,
                            @NonNull LinearLayout llMoreDetails, @NonNull LinearLayout llNetworkOperator,
                            @NonNull LinearLayout llPaymentMethod, @NonNull LinearLayout llProcessingFee,
                            @NonNull LinearLayout llProductList, @NonNull LinearLayout llProducts,
                            @NonNull LinearLayout llProgressBar, @NonNull LinearLayout llPromoText,
                            @NonNull LinearLayout llSatAmount, @NonNull LinearLayout llSatConversion,
                            @NonNull LinearLayout llSeeMoreDetails, @NonNull LinearLayout llShipping,
                            @NonNull LinearLayout llTax, @NonNull LinearLayout llTaxAndDiscount,
                            @NonNull LinearLayout llTotalAmount, @NonNull LinearLayout llTotalInSats,
                            @NonNull LinearLayout llTotalNoTax,
                            @NonNull ScrollView scrollView, @NonNull SectionTitle stTitle,
                            @NonNull TextView tvAmount, @NonNull TextView tvBlessName,
                            @NonNull TextView tvBottomInfo, @NonNull TextView tvCarrierTitle,
                            @NonNull TextView tvCreditAmount, @NonNull TextView tvCredits,
                            @NonNull TextView tvDataOption, @NonNull TextView tvDataTitle,
                            @NonNull TextView tvDigits, @NonNull TextView tvDiscount,
                            @NonNull TextView tvDiscountTitle, @NonNull TextView tvFee,
                            @NonNull TextView tvPromo, @NonNull TextView tvSatAmount,
                            @NonNull TextView tvSatAmountLabel, @NonNull TextView tvSatConversion,
                            @NonNull TextView tvSeeMoreDetails, @NonNull TextView tvShipping,
                            @NonNull TextView tvTax, @NonNull TextView tvTotal,
                            @NonNull TextView tvTotalInSats, @NonNull TextView tvTotalInSatsLabel,
                            @NonNull TextView tvTotalNoTax, @NonNull TextView tvTotalTitle) {
        // Each assignment copies one reference and none depends on another, so their order does
        // not matter.
        this.rootView = rootView;
        this.blessEmoji = blessEmoji;
        this.bottomControls = bottomControls;
        this.divider = divider;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.dividerSats = dividerSats;
        this.ivCarrier = ivCarrier;
        this.ivCredits = ivCredits;
        this.ivPaymentMethod = ivPaymentMethod;
        this.ivSeeMoreDetails = ivSeeMoreDetails;
        this.llAmount = llAmount;
        this.llBlessPacket = llBlessPacket;
        this.llCreditPackage = llCreditPackage;
        this.llDataOption = llDataOption;
        this.llDiscount = llDiscount;
        this.llInfo = llInfo;
        this.llMoreDetails = llMoreDetails;
        this.llNetworkOperator = llNetworkOperator;
        this.llPaymentMethod = llPaymentMethod;
        this.llProcessingFee = llProcessingFee;
        this.llProductList = llProductList;
        this.llProducts = llProducts;
        this.llProgressBar = llProgressBar;
        this.llPromoText = llPromoText;
        this.llSatAmount = llSatAmount;
        this.llSatConversion = llSatConversion;
        this.llSeeMoreDetails = llSeeMoreDetails;
        this.llShipping = llShipping;
        this.llTax = llTax;
        this.llTaxAndDiscount = llTaxAndDiscount;
        this.llTotalAmount = llTotalAmount;
        this.llTotalInSats = llTotalInSats;
        this.llTotalNoTax = llTotalNoTax;
        this.scrollView = scrollView;
        this.stTitle = stTitle;
        this.tvAmount = tvAmount;
        this.tvBlessName = tvBlessName;
        this.tvBottomInfo = tvBottomInfo;
        this.tvCarrierTitle = tvCarrierTitle;
        this.tvCreditAmount = tvCreditAmount;
        this.tvCredits = tvCredits;
        this.tvDataOption = tvDataOption;
        this.tvDataTitle = tvDataTitle;
        this.tvDigits = tvDigits;
        this.tvDiscount = tvDiscount;
        this.tvDiscountTitle = tvDiscountTitle;
        this.tvFee = tvFee;
        this.tvPromo = tvPromo;
        this.tvSatAmount = tvSatAmount;
        this.tvSatAmountLabel = tvSatAmountLabel;
        this.tvSatConversion = tvSatConversion;
        this.tvSeeMoreDetails = tvSeeMoreDetails;
        this.tvShipping = tvShipping;
        this.tvTax = tvTax;
        this.tvTotal = tvTotal;
        this.tvTotalInSats = tvTotalInSats;
        this.tvTotalInSatsLabel = tvTotalInSatsLabel;
        this.tvTotalNoTax = tvTotalNoTax;
        this.tvTotalTitle = tvTotalTitle;
    }

    /**
     * Builds a binding from a tree that is already inflated. Each lookup is nested inside the
     * success of the one before, so the first absent id ends the search and later ids are never
     * tried. On success the root itself is cast to ConstraintLayout, which throws
     * ClassCastException if it is another class. That cast runs only after all 59 lookups pass, so
     * a tree that also lacks some id reports the missing view instead. Every call returns a new
     * object; nothing is cached.
     */
    @NonNull
    public static PaymentConfirmationBinding bind(@NonNull View rootView) {
        // id is set to the next view's id before every lookup. That is how both throw sites can
        // name the view that was missing. A new lookup added without its own assignment to id would
        // report the wrong id when it fails.
        int id = R.id.bless_emoji;
        // findChildViewById returns null when the id is not found rather than throwing, and every
        // check below relies on that. Its generic result is cast to the local's declared type at
        // this assignment.
        SimpleDraweeView blessEmoji = ViewBindings.findChildViewById(rootView, id);
        // Declared once but assigned only on the two failure paths, just before each throw.
        String missingId;
        if (blessEmoji != null) {
            id = R.id.bottomControls;
            BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (bottomControls != null) {
                id = R.id.divider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    id = R.id.divider2;
                    View divider2 = ViewBindings.findChildViewById(rootView, id);
                    if (divider2 != null) {
                        id = R.id.divider3;
                        View divider3 = ViewBindings.findChildViewById(rootView, id);
                        if (divider3 != null) {
                            id = R.id.dividerSats;
                            View dividerSats = ViewBindings.findChildViewById(rootView, id);
                            if (dividerSats != null) {
                                id = R.id.ivCarrier;
                                ImageView ivCarrier = ViewBindings.findChildViewById(rootView, id);
                                if (ivCarrier != null) {
                                    id = R.id.ivCredits;
                                    ImageView ivCredits = ViewBindings.findChildViewById(rootView, id);
                                    if (ivCredits != null) {
                                        id = R.id.ivPaymentMethod;
                                        ImageView ivPaymentMethod = ViewBindings.findChildViewById(rootView, id);
                                        if (ivPaymentMethod != null) {
                                            id = R.id.ivSeeMoreDetails;
                                            ImageView ivSeeMoreDetails = ViewBindings.findChildViewById(rootView, id);
                                            if (ivSeeMoreDetails != null) {
                                                id = R.id.llAmount;
                                                LinearLayout llAmount = ViewBindings.findChildViewById(rootView, id);
                                                if (llAmount != null) {
                                                    id = R.id.llBlessPacket;
                                                    LinearLayout llBlessPacket = ViewBindings.findChildViewById(rootView, id);
                                                    if (llBlessPacket != null) {
                                                        id = R.id.llCreditPackage;
                                                        LinearLayout llCreditPackage = ViewBindings.findChildViewById(rootView, id);
                                                        if (llCreditPackage != null) {
                                                            id = R.id.llDataOption;
                                                            LinearLayout llDataOption = ViewBindings.findChildViewById(rootView, id);
                                                            if (llDataOption != null) {
                                                                id = R.id.llDiscount;
                                                                LinearLayout llDiscount = ViewBindings.findChildViewById(rootView, id);
                                                                if (llDiscount != null) {
                                                                    id = R.id.llInfo;
                                                                    LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
                                                                    if (llInfo != null) {
                                                                        id = R.id.llMoreDetails;
                                                                        LinearLayout llMoreDetails = ViewBindings.findChildViewById(rootView, id);
                                                                        if (llMoreDetails != null) {
                                                                            id = R.id.llNetworkOperator;
                                                                            LinearLayout llNetworkOperator = ViewBindings.findChildViewById(rootView, id);
                                                                            if (llNetworkOperator != null) {
                                                                                id = R.id.llPaymentMethod;
                                                                                LinearLayout llPaymentMethod = ViewBindings.findChildViewById(rootView, id);
                                                                                if (llPaymentMethod != null) {
                                                                                    id = R.id.llProcessingFee;
                                                                                    LinearLayout llProcessingFee = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (llProcessingFee != null) {
                                                                                        id = R.id.llProductList;
                                                                                        LinearLayout llProductList = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (llProductList != null) {
                                                                                            id = R.id.llProducts;
                                                                                            LinearLayout llProducts = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (llProducts != null) {
                                                                                                id = R.id.llProgressBar;
                                                                                                LinearLayout llProgressBar = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (llProgressBar != null) {
                                                                                                    id = R.id.llPromoText;
                                                                                                    LinearLayout llPromoText = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (llPromoText != null) {
                                                                                                        id = R.id.llSatAmount;
                                                                                                        LinearLayout llSatAmount = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (llSatAmount != null) {
                                                                                                            id = R.id.llSatConversion;
                                                                                                            LinearLayout llSatConversion = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (llSatConversion != null) {
                                                                                                                id = R.id.llSeeMoreDetails;
                                                                                                                LinearLayout llSeeMoreDetails = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (llSeeMoreDetails != null) {
                                                                                                                    id = R.id.llShipping;
                                                                                                                    LinearLayout llShipping = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (llShipping != null) {
                                                                                                                        id = R.id.llTax;
                                                                                                                        LinearLayout llTax = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (llTax != null) {
                                                                                                                            id = R.id.llTaxAndDiscount;
                                                                                                                            LinearLayout llTaxAndDiscount = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (llTaxAndDiscount != null) {
                                                                                                                                id = R.id.llTotalAmount;
                                                                                                                                LinearLayout llTotalAmount = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (llTotalAmount != null) {
                                                                                                                                    // The id spelling here differs from the local's
                                                                                                                                    // name. A failure at this step produces a message
                                                                                                                                    // ending in id/ll_total_in_sats, not llTotalInSats.
                                                                                                                                    id = R.id.ll_total_in_sats;
                                                                                                                                    LinearLayout llTotalInSats = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (llTotalInSats != null) {
                                                                                                                                        id = R.id.llTotalNoTax;
                                                                                                                                        LinearLayout llTotalNoTax = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (llTotalNoTax != null) {
                                                                                                                                            // Same naming gap as above: the id is scroll_view
                                                                                                                                            // while the field is scrollView, and the failure
                                                                                                                                            // message uses the id form.
                                                                                                                                            id = R.id.scroll_view;
                                                                                                                                            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (scrollView != null) {
                                                                                                                                                id = R.id.stTitle;
                                                                                                                                                SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (stTitle != null) {
                                                                                                                                                    id = R.id.tvAmount;
                                                                                                                                                    TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (tvAmount != null) {
                                                                                                                                                        id = R.id.tvBlessName;
                                                                                                                                                        TextView tvBlessName = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (tvBlessName != null) {
                                                                                                                                                            id = R.id.tvBottomInfo;
                                                                                                                                                            TextView tvBottomInfo = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (tvBottomInfo != null) {
                                                                                                                                                                id = R.id.tvCarrierTitle;
                                                                                                                                                                TextView tvCarrierTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (tvCarrierTitle != null) {
                                                                                                                                                                    id = R.id.tvCreditAmount;
                                                                                                                                                                    TextView tvCreditAmount = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (tvCreditAmount != null) {
                                                                                                                                                                        id = R.id.tvCredits;
                                                                                                                                                                        TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (tvCredits != null) {
                                                                                                                                                                            id = R.id.tvDataOption;
                                                                                                                                                                            TextView tvDataOption = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (tvDataOption != null) {
                                                                                                                                                                                id = R.id.tvDataTitle;
                                                                                                                                                                                TextView tvDataTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (tvDataTitle != null) {
                                                                                                                                                                                    id = R.id.tvDigits;
                                                                                                                                                                                    TextView tvDigits = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (tvDigits != null) {
                                                                                                                                                                                        id = R.id.tvDiscount;
                                                                                                                                                                                        TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (tvDiscount != null) {
                                                                                                                                                                                            id = R.id.tvDiscountTitle;
                                                                                                                                                                                            TextView tvDiscountTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (tvDiscountTitle != null) {
                                                                                                                                                                                                id = R.id.tvFee;
                                                                                                                                                                                                TextView tvFee = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (tvFee != null) {
                                                                                                                                                                                                    id = R.id.tvPromo;
                                                                                                                                                                                                    TextView tvPromo = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (tvPromo != null) {
                                                                                                                                                                                                        id = R.id.tvSatAmount;
                                                                                                                                                                                                        TextView tvSatAmount = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (tvSatAmount != null) {
                                                                                                                                                                                                            id = R.id.tvSatAmountLabel;
                                                                                                                                                                                                            TextView tvSatAmountLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (tvSatAmountLabel != null) {
                                                                                                                                                                                                                id = R.id.tvSatConversion;
                                                                                                                                                                                                                TextView tvSatConversion = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (tvSatConversion != null) {
                                                                                                                                                                                                                    id = R.id.tvSeeMoreDetails;
                                                                                                                                                                                                                    TextView tvSeeMoreDetails = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    if (tvSeeMoreDetails != null) {
                                                                                                                                                                                                                        id = R.id.tvShipping;
                                                                                                                                                                                                                        TextView tvShipping = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                        if (tvShipping != null) {
                                                                                                                                                                                                                            id = R.id.tvTax;
                                                                                                                                                                                                                            TextView tvTax = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                            if (tvTax != null) {
                                                                                                                                                                                                                                id = R.id.tvTotal;
                                                                                                                                                                                                                                TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                if (tvTotal != null) {
                                                                                                                                                                                                                                    // The id tv_total_in_sats maps to the field
                                                                                                                                                                                                                                    // tvTotalInSats. The failure message shows the id
                                                                                                                                                                                                                                    // spelling.
                                                                                                                                                                                                                                    id = R.id.tv_total_in_sats;
                                                                                                                                                                                                                                    TextView tvTotalInSats = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                    if (tvTotalInSats != null) {
                                                                                                                                                                                                                                        // The id tv_total_in_sats_label maps to the field
                                                                                                                                                                                                                                        // tvTotalInSatsLabel.
                                                                                                                                                                                                                                        id = R.id.tv_total_in_sats_label;
                                                                                                                                                                                                                                        TextView tvTotalInSatsLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                        if (tvTotalInSatsLabel != null) {
                                                                                                                                                                                                                                            id = R.id.tvTotalNoTax;
                                                                                                                                                                                                                                            TextView tvTotalNoTax = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                            if (tvTotalNoTax != null) {
                                                                                                                                                                                                                                                // This is the final lookup. Once it passes, all 59
                                                                                                                                                                                                                                                // references are non-null and the constructor call
                                                                                                                                                                                                                                                // below runs.
                                                                                                                                                                                                                                                id = R.id.tvTotalTitle;
                                                                                                                                                                                                                                                TextView tvTotalTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                if (tvTotalTitle != null) {
                                                                                                                                                                                                                                                    // The arguments must match the constructor's
                                                                                                                                                                                                                                                    // parameter order exactly. Many of them share a
                                                                                                                                                                                                                                                    // type, such as the 24 TextViews, so two swapped
                                                                                                                                                                                                                                                    // arguments would still compile and leave fields
                                                                                                                                                                                                                                                    // pointing at each other's views. The root cast
                                                                                                                                                                                                                                                    // happens here, after every view has been found.
                                                                                                                                                                                                                                                    return new PaymentConfirmationBinding((ConstraintLayout)rootView, blessEmoji, bottomControls, divider, divider2, divider3, dividerSats, ivCarrier, ivCredits, ivPaymentMethod, ivSeeMoreDetails, llAmount, llBlessPacket, llCreditPackage, llDataOption, llDiscount, llInfo, llMoreDetails, llNetworkOperator, llPaymentMethod, llProcessingFee, llProductList, llProducts, llProgressBar, llPromoText, llSatAmount, llSatConversion, llSeeMoreDetails, llShipping, llTax, llTaxAndDiscount, llTotalAmount, llTotalInSats, llTotalNoTax, scrollView, stTitle, tvAmount, tvBlessName, tvBottomInfo, tvCarrierTitle, tvCreditAmount, tvCredits, tvDataOption, tvDataTitle, tvDigits, tvDiscount, tvDiscountTitle, tvFee, tvPromo, tvSatAmount, tvSatAmountLabel, tvSatConversion, tvSeeMoreDetails, tvShipping, tvTax, tvTotal, tvTotalInSats, tvTotalInSatsLabel, tvTotalNoTax, tvTotalTitle);
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // This else pairs only with the first lookup, bless_emoji. Every later failure skips
            // it and reaches the throw after the if/else. Both paths build the same message from
            // id, so it does not matter which one runs.
            missingId = rootView.getResources().getResourceName(id);
            // getResourceName turns the int id into a name of the form package:type/entry. A
            // missing bless_emoji therefore yields a message ending in id/bless_emoji rather than
            // a bare number.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Every lookup after the first that returns null falls out of its nested block to this
        // point. At that moment id still holds the id of the lookup that just failed, so the
        // message names that view. For example, if the layout has no llTax, id equals R.id.llTax
        // here, and nothing after it in the chain is looked up.
        missingId = rootView.getResources().getResourceName(id);
        // bind throws instead of returning null or a partial object. A caller that must survive a
        // layout lacking one of these ids has to catch NullPointerException around bind or the
        // inflate methods.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent and without attaching, then binds. With a null parent,
     * LayoutInflater has nothing to build layout params from, so the layout_ attributes on the
     * layout's root are dropped. If the view is later added with addView and no params, the
     * container supplies default ones.
     */
    @NonNull
    public static PaymentConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflateIntoGroup with into null and attachToInto false, so addView is never
        // called.
        return inflateIntoGroup(inflater, null, false);
    }

    /**
     * Inflates, optionally attaches to into, then binds. into may be null only when attachToInto
     * is false, since the attach step calls addView on it. Passing a non-null into with
     * attachToInto false still lets the inflater build layout params of into's type from the
     * root's layout_ attributes, without adding the view.
     */
    @NonNull
    public static PaymentConfirmationBinding inflateIntoGroup(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup into,  boolean attachToInto) {
        // The third argument is false even when the caller asks to attach. With false, inflate
        // returns the inflated root itself, which is what bind needs; with true it would return
        // into, and the lookups and root cast would run against the parent.
        View root = inflater.inflate(R.layout.bottom_sheet_payment_confirmation, into, false);
        // Attaching happens before bind, so if bind then throws, the inflated view stays added to
        // into.
        if (attachToInto) {
            // addView with no params argument reuses the params already set on root during
            // inflation against into, so the root's layout_ attributes take effect in the
            // container.
            into.addView(root);
        }
        // Views from both inflate methods pass through the same lookups. A layout missing an id
        // therefore fails here, at inflation time, rather than when a field is first used.
        return bind(root);
    }

    /**
     * Returns the ConstraintLayout that was given to bind. When inflateIntoGroup attached the
     * view, this is the child just added, not into itself.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the stored reference, so repeated calls give the same object for as long as this
        // binding exists.
        return rootView;
    }
}
