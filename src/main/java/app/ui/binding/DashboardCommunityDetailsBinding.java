/*
 * Gives typed access to the community details screen: bottom controls, a dashboard tab view, a
 * members label, a community RecyclerView, and a total-earned label and value. inflate builds the
 * layout unattached, adds it to the parent when asked, and passes the root to bind. bind checks
 * six child IDs in a fixed order and stops at the first missing one by throwing a
 * NullPointerException that names it. The root is stored both as the private root returned by
 * getRoot and as the public contentLayout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.dashboard.DashboardTabView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class DashboardCommunityDetailsBinding {
    private final ConstraintLayout rootView;

    public final BottomControls bottomControls;

    public final DashboardTabView dashboardTab;

    public final TextView membersLabel;

    public final ConstraintLayout contentLayout;

    public final RecyclerView communityList;

    public final TextView totalEarnedLabel;

    public final TextView totalEarnedValue;

    private DashboardCommunityDetailsBinding(
            ConstraintLayout rootView,
            BottomControls bottomControls,
            DashboardTabView dashboardTab,
            TextView membersLabel,
            ConstraintLayout contentLayout,
            RecyclerView communityList,
            TextView totalEarnedLabel,
            TextView totalEarnedValue) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.dashboardTab = dashboardTab;
        this.membersLabel = membersLabel;
        this.contentLayout = contentLayout;
        this.communityList = communityList;
        this.totalEarnedLabel = totalEarnedLabel;
        this.totalEarnedValue = totalEarnedValue;
    }

    public static DashboardCommunityDetailsBinding bind(View view) {
        // id always holds the ID of the current lookup. For example, if bottom_controls,
        // dashboard_tab and members_label resolve but rv_community does not, control falls out of
        // the nested checks with id equal to R.id.rv_community, and that resource name goes into
        // the message.
        int id = R.id.bottom_controls;

        BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
        if (bottomControls != null) {
            id = R.id.dashboard_tab;

            DashboardTabView dashboardTab = ViewBindings.findChildViewById(view, R.id.dashboard_tab);
            if (dashboardTab != null) {
                id = R.id.members_label;

                TextView membersLabel = ViewBindings.findChildViewById(view, R.id.members_label);
                if (membersLabel != null) {
                    // contentLayout is the root cast to ConstraintLayout, not a looked-up child. A
                    // root of another type throws ClassCastException here, before the RecyclerView
                    // lookup.
                    ConstraintLayout contentLayout = (ConstraintLayout) view;

                    id = R.id.rv_community;

                    RecyclerView communityList = ViewBindings.findChildViewById(view, R.id.rv_community);
                    if (communityList != null) {
                        id = R.id.total_earned_label;

                        TextView totalEarnedLabel = ViewBindings.findChildViewById(view, R.id.total_earned_label);
                        if (totalEarnedLabel != null) {
                            id = R.id.total_earned_value;

                            TextView totalEarnedValue = ViewBindings.findChildViewById(view, R.id.total_earned_value);
                            if (totalEarnedValue != null) {
                                // The same ConstraintLayout fills both the root and the
                                // contentLayout parameters, so getRoot() and contentLayout are one
                                // view.
                                return new DashboardCommunityDetailsBinding(contentLayout, bottomControls, dashboardTab, membersLabel, contentLayout, communityList, totalEarnedLabel, totalEarnedValue);
                            }
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DashboardCommunityDetailsBinding inflate(LayoutInflater inflater) {
        // With a null parent and false, no layout parameters come from a parent and the attach
        // branch is skipped.
        return inflate(inflater, null, false);
    }

    public static DashboardCommunityDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the layout root that bind needs to
        // search. Attaching happens through addView only when attachToParent is true.
        View view = inflater.inflate(R.layout.activity_dashboard_community_details, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
