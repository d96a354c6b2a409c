/*
 * Holds typed references to the required views of the activity_tag_details layout: a
 * bottom_controls view, a ViewPager2, a TabLayout and a TextView, plus the ConstraintLayout root.
 * inflate builds the layout and hands the root to bind. bind looks up each child by ID in order
 * and throws a NullPointerException naming the first one missing; otherwise it stores the
 * references in final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

import androidx.viewbinding.ViewBindings;

public final class TagDetailsBinding {
    private final ConstraintLayout root;

    public final BottomControls bottomControls;

    /**
     * Found by ID pager.
     */
    public final ViewPager2 pager;

    /**
     * Found by ID sections and typed as TabLayout.
     */
    public final TabLayout sections;

    /**
     * Found by ID tag and typed as TextView.
     */
    public final TextView tag;

    private TagDetailsBinding(ConstraintLayout root, BottomControls bottomControls, ViewPager2 pager,
            TabLayout sections, TextView tag) {
        this.root = root;
        this.bottomControls = bottomControls;
        this.pager = pager;
        this.sections = sections;
        this.tag = tag;
    }

    /**
     * view must be a ConstraintLayout root, since the success path casts it. Lookups run
     * bottom_controls, pager, sections, then tag, and the first null ends the chain with that ID
     * recorded.
     */
    public static TagDetailsBinding bind(View view) {
        int id;
        BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
        if (bottomControls != null) {
            ViewPager2 pager = ViewBindings.findChildViewById(view, R.id.pager);
            if (pager != null) {
                TabLayout sections = ViewBindings.findChildViewById(view, R.id.sections);
                if (sections != null) {
                    TextView tag = ViewBindings.findChildViewById(view, R.id.tag);
                    if (tag != null) {
                        return new TagDetailsBinding((ConstraintLayout) view, bottomControls, pager, sections, tag);
                    }
                    id = R.id.tag;
                } else {
                    id = R.id.sections;
                }
            } else {
                id = R.id.pager;
            }
        } else {
            id = R.id.bottom_controls;
        }
        // Names the first missing view by its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static TagDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null parent. The root is added before bind checks
     * children, so it stays in parent if bind throws.
     */
    public static TagDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_tag_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
