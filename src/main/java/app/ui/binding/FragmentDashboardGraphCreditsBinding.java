/*
 * Binds the credits dashboard graph fragment, whose root is a ScrollView rather than a
 * ConstraintLayout. bind resolves ten children: a chart, two DashboardItemView entries with their
 * LinearLayoutCompat wrappers, a popup FrameLayout, an icon, a text layout, a timeline view and a
 * total-earned TextView. It checks them in a fixed order and stops at the first one not found.
 * Several field names differ from their resource IDs, so searching the layout by field name will
 * not find them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.beldetix.flom.dashboard.DashboardItemView;
import com.beldetix.flom.dashboard.DashboardTimelineView;
import com.beldetix.flom.dashboard.charts.MainDashboardChart;
import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentDashboardGraphCreditsBinding {
    /**
     * Typed as ScrollView, so getRoot returns a ScrollView and bind requires the bound root to be
     * one.
     */
    private final ScrollView rootView;

    public final MainDashboardChart chartParent;

    /**
     * Resolved from the ID content_d_item; its wrapper contentItemLayout comes from
     * content_item_ll.
     */
    public final DashboardItemView contentDashboardItem;

    public final LinearLayoutCompat contentItemLayout;

    /**
     * Resolved from the ID fl_for_popup.
     */
    public final FrameLayout popupContainer;

    public final ImageView creditsIcon;

    public final LinearLayoutCompat textLayout;

    /**
     * Resolved from other_d_item, paired with otherItemLayout from other_item_ll, mirroring the
     * content pair.
     */
    public final DashboardItemView otherDashboardItem;

    public final LinearLayoutCompat otherItemLayout;

    /**
     * Resolved from the ID time_line_view, which is spelled differently from the field.
     */
    public final DashboardTimelineView timelineView;

    public final TextView totalEarnedValue;

    private FragmentDashboardGraphCreditsBinding(ScrollView rootView, MainDashboardChart chartParent,
            DashboardItemView contentDashboardItem, LinearLayoutCompat contentItemLayout,
            FrameLayout popupContainer, ImageView creditsIcon, LinearLayoutCompat textLayout,
            DashboardItemView otherDashboardItem, LinearLayoutCompat otherItemLayout,
            DashboardTimelineView timelineView, TextView totalEarnedValue) {
        this.rootView = rootView;
        this.chartParent = chartParent;
        this.contentDashboardItem = contentDashboardItem;
        this.contentItemLayout = contentItemLayout;
        this.popupContainer = popupContainer;
        this.creditsIcon = creditsIcon;
        this.textLayout = textLayout;
        this.otherDashboardItem = otherDashboardItem;
        this.otherItemLayout = otherItemLayout;
        this.timelineView = timelineView;
        this.totalEarnedValue = totalEarnedValue;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentDashboardGraphCreditsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentDashboardGraphCreditsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attaching is done by addView below, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_dashboard_graph_credits, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentDashboardGraphCreditsBinding bind(View rootView) {
        // Looks up every required child; the first missing one is reported by its resource name.
        int id;
        // Ten lookups run in the order chart_parent, content_d_item, content_item_ll,
        // fl_for_popup, iv_credits, ll_text, other_d_item, other_item_ll, time_line_view,
        // total_earned_value. For example, with iv_credits and time_line_view both absent, id is
        // R.id.iv_credits at the break and only that name is reported.
        missingId: {
            id = R.id.chart_parent;
            MainDashboardChart chartParent = ViewBindings.findChildViewById(rootView, id);
            if (chartParent == null) {
                break missingId;
            }

            id = R.id.content_d_item;
            DashboardItemView contentDashboardItem = ViewBindings.findChildViewById(rootView, id);
            if (contentDashboardItem == null) {
                break missingId;
            }

            id = R.id.content_item_ll;
            LinearLayoutCompat contentItemLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentItemLayout == null) {
                break missingId;
            }

            id = R.id.fl_for_popup;
            FrameLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
            if (popupContainer == null) {
                break missingId;
            }

            id = R.id.iv_credits;
            ImageView creditsIcon = ViewBindings.findChildViewById(rootView, id);
            if (creditsIcon == null) {
                break missingId;
            }

            id = R.id.ll_text;
            LinearLayoutCompat textLayout = ViewBindings.findChildViewById(rootView, id);
            if (textLayout == null) {
                break missingId;
            }

            id = R.id.other_d_item;
            DashboardItemView otherDashboardItem = ViewBindings.findChildViewById(rootView, id);
            if (otherDashboardItem == null) {
                break missingId;
            }

            id = R.id.other_item_ll;
            LinearLayoutCompat otherItemLayout = ViewBindings.findChildViewById(rootView, id);
            if (otherItemLayout == null) {
                break missingId;
            }

            id = R.id.time_line_view;
            DashboardTimelineView timelineView = ViewBindings.findChildViewById(rootView, id);
            if (timelineView == null) {
                break missingId;
            }

            id = R.id.total_earned_value;
            TextView totalEarnedValue = ViewBindings.findChildViewById(rootView, id);
            if (totalEarnedValue == null) {
                break missingId;
            }

            // The root is cast to ScrollView only after all ten children are found, so a wrong
            // root type shows up as ClassCastException instead of a missing-ID error.
            return new FragmentDashboardGraphCreditsBinding((ScrollView) rootView, chartParent, contentDashboardItem, contentItemLayout, popupContainer, creditsIcon, textLayout, otherDashboardItem, otherItemLayout, timelineView, totalEarnedValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
