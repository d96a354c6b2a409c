/*
 * Collects the views of a dashboard user list row into final typed fields. The only entry points
 * are inflate, which requires a parent, and bind, which takes an existing root. bind needs ten
 * children to be present and throws as soon as one lookup fails. getRoot returns the row's
 * ConstraintLayout for the caller to display.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class DashboardUserItemBinding {
    /**
     * This is the view passed to bind, cast to ConstraintLayout; callers reach it only through
     * getRoot.
     */
    private final ConstraintLayout rootView;

    public final ImageView arrowRight;
    public final ImageView avatar;
    public final ImageView creditIcon;
    /**
     * This is a SimpleDraweeView rather than a plain ImageView, so the layout must declare that
     * exact type under the emoji id or the assignment in bind fails.
     */
    public final SimpleDraweeView emoji;
    /**
     * This is filled from the image_cv_parent id, so the field name and the layout id differ.
     */
    public final CardView imageCard;
    public final LinearLayout subtitleLayout;
    public final TextView rightLabel;
    public final TextView subtitleAfterCredits;
    public final TextView subtitleItem;
    public final TextView titleItem;

    private DashboardUserItemBinding(ConstraintLayout rootView, ImageView arrowRight,
                                     ImageView avatar, ImageView creditIcon, SimpleDraweeView emoji,
                                     CardView imageCard, LinearLayout subtitleLayout,
                                     TextView rightLabel, TextView subtitleAfterCredits,
                                     TextView subtitleItem, TextView titleItem) {
        this.rootView = rootView;
        this.arrowRight = arrowRight;
        this.avatar = avatar;
        this.creditIcon = creditIcon;
        this.emoji = emoji;
        this.imageCard = imageCard;
        this.subtitleLayout = subtitleLayout;
        this.rightLabel = rightLabel;
        this.subtitleAfterCredits = subtitleAfterCredits;
        this.subtitleItem = subtitleItem;
        this.titleItem = titleItem;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The ten checks nest ten deep, and only the innermost branch constructs the binding. A single
     * missing id therefore ends in the exception, and no partly filled instance is ever returned.
     */
    public static DashboardUserItemBinding bind(View view) {
        int id;
        missingId:
        {
            // id is set before each lookup, so a fall-through reports the first id whose lookup
            // returned null. For example, when arrow_right and avatar_iv exist but credit_icon
            // does not, the message names credit_icon, and emoji and later ids are never searched.
            id = R.id.arrow_right;
            ImageView arrowRight = ViewBindings.findChildViewById(view, R.id.arrow_right);
            if (arrowRight != null) {
                id = R.id.avatar_iv;
                ImageView avatarIv = ViewBindings.findChildViewById(view, R.id.avatar_iv);
                if (avatarIv != null) {
                    id = R.id.credit_icon;
                    ImageView creditIcon = ViewBindings.findChildViewById(view, R.id.credit_icon);
                    if (creditIcon != null) {
                        id = R.id.emoji;
                        SimpleDraweeView emoji = ViewBindings.findChildViewById(view, R.id.emoji);
                        if (emoji != null) {
                            id = R.id.image_cv_parent;
                            CardView imageCvParent = ViewBindings.findChildViewById(view, R.id.image_cv_parent);
                            if (imageCvParent != null) {
                                id = R.id.ll_subtitle;
                                LinearLayout llSubtitle = ViewBindings.findChildViewById(view, R.id.ll_subtitle);
                                if (llSubtitle != null) {
                                    id = R.id.right_label;
                                    TextView rightLabel = ViewBindings.findChildViewById(view, R.id.right_label);
                                    if (rightLabel != null) {
                                        // The lookup uses this id exactly as spelled, so the
                                        // layout's id must match it character for character.
                                        id = R.id.subtitle_after_credtis;
                                        TextView subtitleAfterCredtis = ViewBindings.findChildViewById(view, R.id.subtitle_after_credtis);
                                        if (subtitleAfterCredtis != null) {
                                            id = R.id.subtitle_item_tv;
                                            TextView subtitleItemTv = ViewBindings.findChildViewById(view, R.id.subtitle_item_tv);
                                            if (subtitleItemTv != null) {
                                                id = R.id.title_item_tv;
                                                TextView titleItemTv = ViewBindings.findChildViewById(view, R.id.title_item_tv);
                                                if (titleItemTv != null) {
                                                    // Arguments follow lookup order, and several local
                                                    // names map onto differently named fields: avatarIv
                                                    // becomes avatar, imageCvParent becomes imageCard,
                                                    // llSubtitle becomes subtitleLayout, and
                                                    // subtitleItemTv becomes subtitleItem. The cast here
                                                    // throws ClassCastException if the root is not a
                                                    // ConstraintLayout.
                                                    return new DashboardUserItemBinding((ConstraintLayout) view, arrowRight, avatarIv, creditIcon, emoji, imageCvParent, llSubtitle, rightLabel, subtitleAfterCredtis, subtitleItemTv, titleItemTv);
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
        // This is reached only after a null lookup, so id here is always the id of the missing
        // child.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Only the form with a parent exists here. With attachToParent false, the caller must add the
     * returned root itself.
     */
    public static DashboardUserItemBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate's return value equal to the new root, which bind needs;
        // parent is used only for layout params.
        View rootView = layoutInflater.inflate(R.layout.item_dashboard_user, parent, false);
        if (attachToParent) {
            // The view is added before bind validates it, so a failed bind can leave an incomplete
            // row inside parent.
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
