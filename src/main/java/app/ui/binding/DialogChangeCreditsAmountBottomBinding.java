/*
 * Binds the dialog layout for changing a credits amount. It holds bottom controls, two
 * ChangeCreditsAmountItemView instances (credits and sats), a RelativeLayout holder, a TabLayout
 * and a title TextView. inflate feeds bind, which checks six child IDs in order and throws, naming
 * the first one absent. The root ConstraintLayout is stored twice, as the private rootView and as
 * the public rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.dashboard.ChangeCreditsAmountItemView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import androidx.viewbinding.ViewBindings;

public final class DialogChangeCreditsAmountBottomBinding {
    private final ConstraintLayout rootView;

    public final BottomControls bottomControls;

    /**
     * Same view type as satsHolderView; the two are told apart only by their IDs,
     * credits_holder_view and sats_holder_view.
     */
    public final ChangeCreditsAmountItemView creditsHolderView;

    public final RelativeLayout holderView;

    /**
     * Not looked up by ID: it is the root view itself, so it is never null and always the same
     * object as rootView.
     */
    public final ConstraintLayout rootLayout;

    public final ChangeCreditsAmountItemView satsHolderView;

    public final TabLayout tabLayout;

    public final TextView titleLabel;

    private DialogChangeCreditsAmountBottomBinding(ConstraintLayout rootView,
            BottomControls bottomControls, ChangeCreditsAmountItemView creditsHolderView,
            RelativeLayout holderView, ConstraintLayout rootLayout, ChangeCreditsAmountItemView satsHolderView,
            TabLayout tabLayout, TextView titleLabel) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.creditsHolderView = creditsHolderView;
        this.holderView = holderView;
        this.rootLayout = rootLayout;
        this.satsHolderView = satsHolderView;
        this.tabLayout = tabLayout;
        this.titleLabel = titleLabel;
    }

    public static DialogChangeCreditsAmountBottomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogChangeCreditsAmountBottomBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so that parent can still supply layout params; a true
        // attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.dialog_change_credits_amount_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogChangeCreditsAmountBottomBinding bind(View rootView) {
        // Looks up every required child; the first missing one is reported by its resource name.
        int id;
        // The order of the lookups sets which ID gets reported. For example, if both holder_view
        // and tab_layout are missing, the exception names holder_view because it is checked first.
        missingId: {
            id = R.id.bottom_controls;
            BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (bottomControls == null) {
                break missingId;
            }

            id = R.id.credits_holder_view;
            ChangeCreditsAmountItemView creditsHolderView = ViewBindings.findChildViewById(rootView, id);
            if (creditsHolderView == null) {
                break missingId;
            }

            id = R.id.holder_view;
            RelativeLayout holderView = ViewBindings.findChildViewById(rootView, id);
            if (holderView == null) {
                break missingId;
            }

            // The cast runs after three lookups but before the other three, so a root of the wrong
            // type throws ClassCastException even if sats_holder_view, tab_layout or title_label
            // is also absent.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.sats_holder_view;
            ChangeCreditsAmountItemView satsHolderView = ViewBindings.findChildViewById(rootView, id);
            if (satsHolderView == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.title_label;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            // root is passed twice, filling both rootView and rootLayout with the one instance.
            return new DialogChangeCreditsAmountBottomBinding(root, bottomControls, creditsHolderView, holderView, root, satsHolderView, tabLayout, titleLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
