/*
 * Gives typed access to the view for a selected person: a remove button, an avatar card with its
 * image, and a name text under a ConstraintLayout root. Only the three-argument inflate exists; it
 * inflates detached, adds the view to the parent when asked, and passes the root to bind. bind
 * resolves the four IDs in order and throws a NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class SelectedPersonBinding {
    private final ConstraintLayout rootView;

    public final ImageView removeButton;

    public final CardView avatarCard;

    public final ImageView avatarView;

    public final TextView nameView;

    private SelectedPersonBinding(
            ConstraintLayout rootView,
            ImageView removeButton,
            CardView avatarCard,
            ImageView avatarView,
            TextView nameView) {
        this.rootView = rootView;
        this.removeButton = removeButton;
        this.avatarCard = avatarCard;
        this.avatarView = avatarView;
        this.nameView = nameView;
    }

    public static SelectedPersonBinding bind(View view) {
        // id holds the ID being searched for. If btn_remove_person and cv_avatar are found but
        // iv_avatar is not, id ends as R.id.iv_avatar, and that resource name goes into the
        // exception.
        int id = R.id.btn_remove_person;

        ImageView removeButton = ViewBindings.findChildViewById(view, R.id.btn_remove_person);
        if (removeButton != null) {
            id = R.id.cv_avatar;

            CardView avatarCard = ViewBindings.findChildViewById(view, R.id.cv_avatar);
            if (avatarCard != null) {
                id = R.id.iv_avatar;

                ImageView avatarView = ViewBindings.findChildViewById(view, R.id.iv_avatar);
                if (avatarView != null) {
                    id = R.id.tv_name;

                    TextView nameView = ViewBindings.findChildViewById(view, R.id.tv_name);
                    if (nameView != null) {
                        // The root is cast here, so a root that is not a ConstraintLayout throws
                        // ClassCastException after all four children are found.
                        return new SelectedPersonBinding((ConstraintLayout) view, removeButton, avatarCard, avatarView, nameView);
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SelectedPersonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the person view itself for bind to search.
        // When attachToParent is true it is added with addView, which needs a non-null parent.
        View view = inflater.inflate(R.layout.view_selected_person, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
