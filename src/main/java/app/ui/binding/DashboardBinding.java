/*
 * Gives typed access to the dashboard screen's views. inflate creates the layout without attaching
 * it, adds it to the parent only when asked, and hands the root to bind. bind resolves the bottom
 * controls, popup container, tab layout, title and view pager by ID, in that order, and throws a
 * NullPointerException naming the first ID it does not find. The root ConstraintLayout is exposed
 * twice: once as the private root returned by getRoot and once as the public contentLayout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class DashboardBinding {
    private final ConstraintLayout rootView;

    public final BottomControls bottomControls;

    public final FrameLayout popupContainer;

    public final ConstraintLayout contentLayout;

    public final TabLayout tabLayout;

    public final TextView titleView;

    public final ViewPager2 viewPager;

    private DashboardBinding(
            ConstraintLayout rootView,
            BottomControls bottomControls,
            FrameLayout popupContainer,
            ConstraintLayout contentLayout,
            TabLayout tabLayout,
            TextView titleView,
            ViewPager2 viewPager) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.popupContainer = popupContainer;
        this.contentLayout = contentLayout;
        this.tabLayout = tabLayout;
        this.titleView = titleView;
        this.viewPager = viewPager;
    }

    public static DashboardBinding bind(View view) {
        // Each step sets id before its lookup, so after a failed lookup id names the missing view.
        // Its resource name then becomes the text of the exception.
        int id = R.id.bottom_controls;

        BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
        if (bottomControls != null) {
            id = R.id.fl_for_popup;

            FrameLayout popupContainer = ViewBindings.findChildViewById(view, R.id.fl_for_popup);
            if (popupContainer != null) {
                // The root itself becomes contentLayout through a cast, with no ID lookup. A root
                // that is not a ConstraintLayout throws ClassCastException before the later
                // lookups run.
                ConstraintLayout contentLayout = (ConstraintLayout) view;

                id = R.id.tab_layout;

                TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tab_layout);
                if (tabLayout != null) {
                    id = R.id.tv_title;

                    TextView titleView = ViewBindings.findChildViewById(view, R.id.tv_title);
                    if (titleView != null) {
                        id = R.id.view_pager2;

                        ViewPager2 viewPager = ViewBindings.findChildViewById(view, R.id.view_pager2);
                        if (viewPager != null) {
                            // contentLayout is passed as both the root and the contentLayout
                            // argument, so getRoot() and the contentLayout field refer to the same
                            // view.
                            return new DashboardBinding(contentLayout, bottomControls, popupContainer, contentLayout, tabLayout, titleView, viewPager);
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DashboardBinding inflate(LayoutInflater inflater) {
        // A null parent with false means no parent supplies layout parameters and no parent is
        // touched.
        return inflate(inflater, null, false);
    }

    public static DashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets the parent supply layout parameters, and
        // it returns the inflated root rather than the parent. Attaching is then done by addView,
        // and only on request. That way bind always receives the layout's own root, whose children
        // it searches.
        View view = inflater.inflate(R.layout.activity_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
