/*
 * Binds the super bless emoji view to typed fields: a drawee image, two linear layouts and three
 * text views for the amount, the credit amount and the name. inflate creates the layout and passes
 * it to bind. bind requires all six children, returning a binding around the root ConstraintLayout
 * or throwing with the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class SuperBlessEmojiBinding {
    /**
     * This is set from the view passed to bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final SimpleDraweeView emojiView;
    /**
     * This is filled from the ll_credit_amount id.
     */
    public final LinearLayout amountLayout;
    /**
     * This is filled from the ll_img_and_name id.
     */
    public final LinearLayout nameLayout;
    public final TextView amountText;
    public final TextView creditAmountText;
    public final TextView superBlessNameText;

    private SuperBlessEmojiBinding(ConstraintLayout rootView, SimpleDraweeView emojiView,
                                   LinearLayout amountLayout, LinearLayout nameLayout,
                                   TextView amountText, TextView creditAmountText,
                                   TextView superBlessNameText) {
        this.rootView = rootView;
        this.emojiView = emojiView;
        this.amountLayout = amountLayout;
        this.nameLayout = nameLayout;
        this.amountText = amountText;
        this.creditAmountText = creditAmountText;
        this.superBlessNameText = superBlessNameText;
    }

    /**
     * There are six ordered lookups, starting with the image. For example, with iv_fresco_emoji
     * and ll_credit_amount present but ll_img_and_name absent, the message names ll_img_and_name
     * and the three text lookups never run.
     */
    public static SuperBlessEmojiBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.iv_fresco_emoji;
            SimpleDraweeView ivFrescoEmoji = ViewBindings.findChildViewById(view, R.id.iv_fresco_emoji);
            if (ivFrescoEmoji != null) {
                id = R.id.ll_credit_amount;
                LinearLayout llCreditAmount = ViewBindings.findChildViewById(view, R.id.ll_credit_amount);
                if (llCreditAmount != null) {
                    id = R.id.ll_img_and_name;
                    LinearLayout llImgAndName = ViewBindings.findChildViewById(view, R.id.ll_img_and_name);
                    if (llImgAndName != null) {
                        id = R.id.tv_amount;
                        TextView tvAmount = ViewBindings.findChildViewById(view, R.id.tv_amount);
                        if (tvAmount != null) {
                            id = R.id.tv_credit_amount;
                            TextView tvCreditAmount = ViewBindings.findChildViewById(view, R.id.tv_credit_amount);
                            if (tvCreditAmount != null) {
                                id = R.id.tv_super_bless_name;
                                TextView tvSuperBlessName = ViewBindings.findChildViewById(view, R.id.tv_super_bless_name);
                                if (tvSuperBlessName != null) {
                                    // The local names map to different field names: ivFrescoEmoji
                                    // to emojiView, llCreditAmount to amountLayout, llImgAndName
                                    // to nameLayout, tvCreditAmount to creditAmountText and
                                    // tvSuperBlessName to superBlessNameText.
                                    return new SuperBlessEmojiBinding((ConstraintLayout) view, ivFrescoEmoji, llCreditAmount, llImgAndName, tvAmount, tvCreditAmount, tvSuperBlessName);
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null; id holds that lookup's id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Only the form with a parent exists here. The root is added to parent before bind checks its
     * children.
     */
    public static SuperBlessEmojiBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns this layout's root rather than parent.
        View rootView = layoutInflater.inflate(R.layout.view_super_bless_emoji, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
