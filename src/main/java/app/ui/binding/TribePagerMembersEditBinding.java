/*
 * Holds typed references to the two required children of the fragment_tribe_pager_members_edit
 * layout, a RecyclerView and a TextView, plus its ConstraintLayout root. inflate builds the layout
 * and hands the root to bind. bind finds both views by ID, members first, and throws a
 * NullPointerException naming whichever is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class TribePagerMembersEditBinding {
    private final ConstraintLayout root;

    /**
     * Found by ID members.
     */
    public final RecyclerView membersList;

    /**
     * Found by ID members_count.
     */
    public final TextView membersCountText;

    private TribePagerMembersEditBinding(ConstraintLayout root, RecyclerView membersList, TextView membersCountText) {
        this.root = root;
        this.membersList = membersList;
        this.membersCountText = membersCountText;
    }

    /**
     * view must be a ConstraintLayout root, as the success path casts it. If members is missing,
     * members_count is never searched.
     */
    public static TribePagerMembersEditBinding bind(View view) {
        int id;
        RecyclerView membersList = ViewBindings.findChildViewById(view, R.id.members);
        if (membersList != null) {
            TextView membersCountText = ViewBindings.findChildViewById(view, R.id.members_count);
            if (membersCountText != null) {
                return new TribePagerMembersEditBinding((ConstraintLayout) view, membersList, membersCountText);
            }
            // Reached when members was found but members_count was not.
            id = R.id.members_count;
        } else {
            id = R.id.members;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static TribePagerMembersEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null. The root joins parent before bind runs,
     * so it stays attached if bind throws.
     */
    public static TribePagerMembersEditBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_tribe_pager_members_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
