/*
 * Holds typed references to the seven required child views of the fragment_notification_templates
 * layout and to its ConstraintLayout root. inflate builds the layout and hands the root to bind.
 * bind finds each child by ID in a fixed order and throws a NullPointerException naming the first
 * missing ID. When all are found, bind casts the root and stores each reference in a final field
 * for callers to read.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

import androidx.viewbinding.ViewBindings;

public final class NotificationTemplatesBinding {
    private final ConstraintLayout root;

    public final BottomControls bottomControls;

    /**
     * Found by ID no_templates; the field name adds a Text suffix the ID lacks.
     */
    public final TextView noTemplatesText;

    /**
     * Found by ID rv_templates.
     */
    public final RecyclerView templatesList;

    /**
     * Found by ID search and typed as EditText.
     */
    public final EditText searchInput;

    /**
     * Found by ID templates_empty_group. A ConstraintLayout Group applies its visibility to the
     * views it references rather than holding them as children.
     */
    public final Group templatesEmptyGroup;

    /**
     * Found by ID templates_present_group, a second Group separate from the empty-state one.
     */
    public final Group templatesPresentGroup;

    /**
     * Found by ID title.
     */
    public final TextView titleText;

    private NotificationTemplatesBinding(ConstraintLayout root, BottomControls bottomControls, TextView noTemplatesText,
            RecyclerView templatesList, EditText searchInput, Group templatesEmptyGroup, Group templatesPresentGroup,
            TextView titleText) {
        this.root = root;
        this.bottomControls = bottomControls;
        this.noTemplatesText = noTemplatesText;
        this.templatesList = templatesList;
        this.searchInput = searchInput;
        this.templatesEmptyGroup = templatesEmptyGroup;
        this.templatesPresentGroup = templatesPresentGroup;
        this.titleText = titleText;
    }

    /**
     * view must be a ConstraintLayout root, because the success path casts it. Lookups run
     * bottom_controls, no_templates, rv_templates, search, templates_empty_group,
     * templates_present_group, then title. The first null records its ID and skips every later
     * lookup.
     */
    public static NotificationTemplatesBinding bind(View view) {
        int id;
        BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
        if (bottomControls != null) {
            TextView noTemplatesText = ViewBindings.findChildViewById(view, R.id.no_templates);
            if (noTemplatesText != null) {
                RecyclerView templatesList = ViewBindings.findChildViewById(view, R.id.rv_templates);
                if (templatesList != null) {
                    EditText searchInput = ViewBindings.findChildViewById(view, R.id.search);
                    if (searchInput != null) {
                        Group templatesEmptyGroup = ViewBindings.findChildViewById(view, R.id.templates_empty_group);
                        if (templatesEmptyGroup != null) {
                            Group templatesPresentGroup = ViewBindings.findChildViewById(view, R.id.templates_present_group);
                            if (templatesPresentGroup != null) {
                                TextView titleText = ViewBindings.findChildViewById(view, R.id.title);
                                if (titleText != null) {
                                    // Argument order must match the constructor. The two Group
                                    // arguments share a type, so swapping them would compile yet
                                    // bind each field to the other view.
                                    return new NotificationTemplatesBinding((ConstraintLayout) view, bottomControls, noTemplatesText, templatesList, searchInput, templatesEmptyGroup, templatesPresentGroup, titleText);
                                }
                                // Reached when every earlier view was found but title was not.
                                id = R.id.title;
                            } else {
                                id = R.id.templates_present_group;
                            }
                        } else {
                            id = R.id.templates_empty_group;
                        }
                    } else {
                        id = R.id.search;
                    }
                } else {
                    id = R.id.rv_templates;
                }
            } else {
                id = R.id.no_templates;
            }
        } else {
            id = R.id.bottom_controls;
        }
        // Reports the first missing view by its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static NotificationTemplatesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null. The root is added to parent before bind
     * runs, so it remains attached if bind throws.
     */
    public static NotificationTemplatesBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_notification_templates, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
