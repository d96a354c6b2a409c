/*
 * Gives typed access to the satoshi request screen: bottom controls, a TabLayout and a ViewPager2
 * under a ConstraintLayout root. inflate creates the layout unattached, adds it to the parent when
 * asked, and passes the root to bind. bind resolves the three IDs in order and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class RequestSatoshiBinding {
    private final ConstraintLayout rootView;

    public final BottomControls bottomControls;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    private RequestSatoshiBinding(
            ConstraintLayout rootView,
            BottomControls bottomControls,
            TabLayout tabLayout,
            ViewPager2 viewPager) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public static RequestSatoshiBinding bind(View view) {
        // Each lookup first stores its ID in id, so a failure reports exactly that view. For
        // example, if bottom_controls and tab_layout resolve but view_pager does not, the message
        // names view_pager.
        int id = R.id.bottom_controls;

        BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
        if (bottomControls != null) {
            id = R.id.tab_layout;

            TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tab_layout);
            if (tabLayout != null) {
                id = R.id.view_pager;

                ViewPager2 viewPager = ViewBindings.findChildViewById(view, R.id.view_pager);
                if (viewPager != null) {
                    // The root is cast to ConstraintLayout, so a root of any other type throws
                    // ClassCastException after the three lookups.
                    return new RequestSatoshiBinding((ConstraintLayout) view, bottomControls, tabLayout, viewPager);
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RequestSatoshiBinding inflate(LayoutInflater inflater) {
        // With a null parent and false, no layout parameters come from a parent and the attach
        // branch is skipped.
        return inflate(inflater, null, false);
    }

    public static RequestSatoshiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false so the inflater returns the layout root that bind needs. Attaching, when
        // requested, is done through addView.
        View view = inflater.inflate(R.layout.activity_request_satoshi, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
