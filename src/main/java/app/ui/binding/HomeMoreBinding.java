/*
 * Binds the "more" home fragment layout, whose only required child is the menu RecyclerView.
 * inflate creates the layout and calls bind, which either returns the binding around the root
 * ConstraintLayout or throws naming rv_more_menu.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class HomeMoreBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView menuList;

    private HomeMoreBinding(ConstraintLayout rootView, RecyclerView menuList) {
        this.rootView = rootView;
        this.menuList = menuList;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a single lookup, a failure always reports R.id.rv_more_menu.
     */
    public static HomeMoreBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.rv_more_menu;
            RecyclerView rvMenu = ViewBindings.findChildViewById(view, R.id.rv_more_menu);
            if (rvMenu != null) {
                // The root is cast only after the list is found, so a wrong root type surfaces as
                // ClassCastException.
                return new HomeMoreBinding((ConstraintLayout) view, rvMenu);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static HomeMoreBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static HomeMoreBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns this layout's root; attaching, when
        // requested, is done by addView below.
        View rootView = layoutInflater.inflate(R.layout.fragment_home_more, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
