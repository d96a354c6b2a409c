/*
 * Shows a list of chosen contacts, each row with a name, an avatar and, in editable mode, a delete
 * button. Rows bind by position against the items list. addItem, setData and removeItem change
 * that list and send the matching change notification. The delete button calls removeItem and then
 * the OnRemoveListener. The public selectedContact field blocks deletion of the row whose contact
 * equals it, and stable ids come from contactId, so contacts in the list need distinct contactIds.
 */
package app.recents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.ImageLoader;

public class AddedUserAdapter extends RecyclerView.Adapter<AddedUserAdapter.AddedUserViewHolder> {
    private final Context context;
    private final AddedUserAdapter.OnRemoveListener removeListener;
    private boolean editable = false;
    public ContactModel selectedContact = null;
    private List<ContactModel> items = new ArrayList<>();

    public AddedUserAdapter(Context context, OnRemoveListener removeListener) {
        this.context = context;
        this.removeListener = removeListener;
        // Stable ids let RecyclerView match rows across notifyDataSetChanged calls, and getItemId
        // supplies them from contactId.
        setHasStableIds(true);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        ContactModel contact = items.get(position);
        return contact.contactId;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout resource itself as the view type, so onCreateViewHolder can inflate
        // viewType directly; every row uses the same layout.
        return R.layout.item_added_user;
    }

    public void addItem(ContactModel contact) {
        if (items == null) items = new ArrayList<>();
        // Inserting at index 0 puts the most recently added contact at the top.
        items.add(0, contact);
        notifyDataSetChanged();
    }

    @Override
    public AddedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new AddedUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddedUserViewHolder holder, int position) {
        holder.bindItem(position);
    }

    public void removeItem(ContactModel item) {
        // The index is read before removal because notifyItemRemoved needs the position the item
        // had before it left the list.
        int idx = items.indexOf(item);
        items.remove(item);
        notifyItemRemoved(idx);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setData(List<ContactModel> contactModels) {
        if (items == null)
            items = new ArrayList<>();

        items.clear();
        items.addAll(contactModels);
        notifyDataSetChanged();
    }


    /**
     * An abstract class with an empty default, so callers override onRemove only as needed; it is
     * called after the row has already been removed from the list.
     */
    public static abstract class OnRemoveListener {
        public void onRemove(ContactModel model) {
        }
    }

    public class AddedUserViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout parentLayout;
        TextView nameView;
        ImageView avatarView;
        ImageView deleteButton;

        public AddedUserViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentView);
            nameView = itemView.findViewById(R.id.user_name);
            avatarView = itemView.findViewById(R.id.avatar_iv);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }

        public void bindItem(int position) {
            final ContactModel model = items.get(position);
            nameView.setText(model.displayName);

            if (model.userFromServer != null) {
                ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserRecentAvatarUrl(model.userFromServer), avatarView,
                        true, null, null, 2131233024);
            } else {
                avatarView.setImageResource(2131233024);
            }

            // The click listener is set again on each bind because holders are reused, and the
            // captured model must be the one for the current position.
            if (editable) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The contact held in selectedContact cannot be deleted; equals decides
                        // the match.
                        if (selectedContact != null && selectedContact.equals(model)) return;
                        removeItem(model);
                        if (removeListener != null) {
                            removeListener.onRemove(model);
                        }
                    }
                });
            } else {
                deleteButton.setVisibility(View.GONE);
            }

        }
    }
}
