/*
 * Binds a section title layout consisting of a ConstraintLayout root and one TextView, found by
 * the ID tv_section_title. inflate builds the view tree and passes it to bind, which throws a
 * NullPointerException naming that ID if the TextView is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class ViewSectionTitleBinding {
    private final ConstraintLayout rootView;

    public final TextView sectionTitle;

    private ViewSectionTitleBinding(ConstraintLayout rootView, TextView sectionTitle) {
        this.rootView = rootView;
        this.sectionTitle = sectionTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ViewSectionTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only shapes layout params; attachToParent true requires a non-null parent,
        // because addView is called on it.
        View root = inflater.inflate(R.layout.view_section_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewSectionTitleBinding bind(View rootView) {
        // Looks up the required child; if missing, it is reported by its resource name.
        int id;
        missingId: {
            id = R.id.tv_section_title;
            // The explicit cast adds nothing to the generic lookup: a found view that is not a
            // TextView still fails with ClassCastException.
            TextView sectionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            // Built only when the title is found; a root that is not a ConstraintLayout makes the
            // cast throw ClassCastException.
            return new ViewSectionTitleBinding((ConstraintLayout) rootView, sectionTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
