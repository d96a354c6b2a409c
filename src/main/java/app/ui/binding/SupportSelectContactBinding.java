/*
 * Gives typed access to the support screen for choosing a contact: a back button, a request-help
 * button, a bottom ConstraintLayout, a contacts RecyclerView and a section title. inflate creates
 * the layout unattached, adds it to the parent when asked, and hands the root to bind. bind
 * resolves the five IDs in a fixed order and throws a NullPointerException naming the first one
 * missing. The root is kept separately from bottomLayout, which is a looked-up child, not the
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class SupportSelectContactBinding {
    private final ConstraintLayout rootView;

    public final ImageButton backButton;

    public final Button requestHelpButton;

    public final ConstraintLayout bottomLayout;

    public final RecyclerView contactsList;

    public final SectionTitle sectionTitle;

    private SupportSelectContactBinding(
            ConstraintLayout rootView,
            ImageButton backButton,
            Button requestHelpButton,
            ConstraintLayout bottomLayout,
            RecyclerView contactsList,
            SectionTitle sectionTitle) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.requestHelpButton = requestHelpButton;
        this.bottomLayout = bottomLayout;
        this.contactsList = contactsList;
        this.sectionTitle = sectionTitle;
    }

    public static SupportSelectContactBinding bind(View view) {
        // id always holds the ID of the current lookup. For example, if btn_back, btn_request_help
        // and cl_bottom resolve but rv_contacts does not, control leaves the nested checks with id
        // equal to R.id.rv_contacts, and that name fills the message; st_title is never searched.
        int id = R.id.btn_back;

        ImageButton backButton = ViewBindings.findChildViewById(view, R.id.btn_back);
        if (backButton != null) {
            id = R.id.btn_request_help;

            Button requestHelpButton = ViewBindings.findChildViewById(view, R.id.btn_request_help);
            if (requestHelpButton != null) {
                id = R.id.cl_bottom;

                ConstraintLayout bottomLayout = ViewBindings.findChildViewById(view, R.id.cl_bottom);
                if (bottomLayout != null) {
                    id = R.id.rv_contacts;

                    RecyclerView contactsList = ViewBindings.findChildViewById(view, R.id.rv_contacts);
                    if (contactsList != null) {
                        id = R.id.st_title;

                        SectionTitle sectionTitle = ViewBindings.findChildViewById(view, R.id.st_title);
                        if (sectionTitle != null) {
                            // Only the root is cast to ConstraintLayout. bottomLayout was found by
                            // ID and is typed by the lookup, so a wrongly typed root throws
                            // ClassCastException here.
                            return new SupportSelectContactBinding((ConstraintLayout) view, backButton, requestHelpButton, bottomLayout, contactsList, sectionTitle);
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SupportSelectContactBinding inflate(LayoutInflater inflater) {
        // A null parent and false mean no parent supplies layout parameters and addView is never
        // called.
        return inflate(inflater, null, false);
    }

    public static SupportSelectContactBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach, so it returns the layout root that bind searches.
        // Attaching is done through addView only when attachToParent is true.
        View view = inflater.inflate(R.layout.fragment_support_select_contact, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
