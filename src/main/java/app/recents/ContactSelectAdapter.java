/*
 * Shows contacts for picking and marks each row as selected, already added or neither, then asks
 * an OnContactClickListener whether a tap may toggle the selection. The contacts list is shared
 * state: setData refills it, and selectContact, selectContactByUserId and deselectContact flip
 * isSelected flags on its items and notify the affected rows. The view holder reads those flags on
 * bind. A separate selectedUsers list, set from outside, decides which contacts count as already
 * added and which of a contact's server users are passed to the listener. The constructor keeps
 * the caller's list instance, so setData clears and refills that same list.
 */
package app.recents;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.ImageLoader;

public class ContactSelectAdapter extends RecyclerView.Adapter<ContactSelectAdapter.BaseViewHolder> {
    private final Context context;
    private boolean showHeader = false;
    private List<ContactModel> contacts;
    private OnContactClickListener clickListener;
    private List<UserModel> selectedUsers;
    private boolean showDescription = false;

    public ContactSelectAdapter(List<ContactModel> items, Context context) {
        this.contacts = items;
        this.context = context;
    }

    /**
     * Collects the contact's server users that appear in selectedUsers, using List.contains and
     * therefore UserModel.equals. It returns null rather than an empty list when either list is
     * missing. Example: contact users A, B and C with selectedUsers B and D gives [B].
     */
    private List<UserModel> getSelectedUsersOf(ContactModel contact) {
        if (selectedUsers == null) return null;
        if (contact.allUsersFromServer == null) return null;

        List<UserModel> users = new ArrayList<>();
        for (UserModel user : contact.allUsersFromServer) {
            if (selectedUsers.contains(user)) {
                users.add(user);
            }
        }
        return new ArrayList<>(users);
    }

    /**
     * A contact counts as added when any non-null selected user shares an _id with one of its
     * server users, or with userFromServer when it has no user list. This compares by _id, unlike
     * getSelectedUsersOf. With selectedUsers unset, no contact counts as added.
     */
    private boolean isAlreadyAdded(ContactModel contact) {
        if (selectedUsers != null) {
            for (UserModel addedUser : selectedUsers) {
                if (addedUser == null) continue;

                if (contact.allUsersFromServer == null) {
                    if (addedUser._id.equals(contact.userFromServer._id)) return true;
                } else {
                    for (UserModel user : contact.allUsersFromServer) {
                        if (addedUser._id.equals(user._id)) return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactSelectAdapter.BaseViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout and ContactViewHolder are used for every position, whatever viewType
        // is.
        int layoutId = R.layout.item_users_select;
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ContactViewHolder(itemView);
    }

    public void selectContact(ContactModel contact) {
        int idx = contacts.indexOf(contact);
        if (idx != -1) {
            contacts.get(idx).isSelected = true;
            notifyItemChanged(idx);
        }
    }

    /**
     * Matches by userFromServer._id rather than by equals and marks only the first match, so each
     * listed contact and the argument need a userFromServer.
     */
    public void selectContactByUserId(ContactModel contact) {
        int idx = -1;
        for (ContactModel c : contacts) {
            if (c.userFromServer._id.equals(contact.userFromServer._id)) {
                c.isSelected = true;
                idx = contacts.indexOf(c);
                break;
            }
        }
        if (idx != -1) {
            notifyItemChanged(idx);
        }
    }

    public void setSelectedUsers(List<UserModel> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.clickListener = listener;
    }

    public void setShowDescription(boolean showNumber) {
        this.showDescription = showNumber;
    }

    /**
     * With showHeader set, a null entry at index 0 stands for a header; showHeader starts false
     * and no shown code sets it.
     */
    public void setData(List<ContactModel> contacts) {
        if (this.contacts == null)
            this.contacts = new ArrayList<>();

        this.contacts.clear();
        if (showHeader) {
            this.contacts.add(null);
        }
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    /**
     * First tries a contact in the list that equals the argument. Otherwise it clears isSelected
     * on every server user whose _id matches the argument's userFromServer, in every contact
     * holding such a user. A contact is unselected only once none of its server users is still
     * selected. Example: with users A and B both selected, deselecting A leaves the contact
     * selected; deselecting B afterwards unselects it and redraws all rows.
     */
    public void deselectContact(ContactModel contact) {
        int idx = contacts.indexOf(contact);
        if (idx != -1) {
            contacts.get(idx).isSelected = false;
            notifyItemChanged(idx);
        } else if (contact.userFromServer != null) {
            UserModel user = contact.userFromServer;
            for (ContactModel c : contacts) {
                if (c.allUsersFromServer == null) continue;

                boolean containsUser = false;
                for (UserModel u : c.allUsersFromServer) {
                    if (u._id.equals(user._id)) {
                        u.isSelected = false;
                        containsUser = true;
                    }
                }
                if (!containsUser) continue;
                boolean allDeselected = true;
                for (UserModel u : c.allUsersFromServer) {
                    if (u.isSelected) {
                        allDeselected = false;
                        break;
                    }
                }
                if (allDeselected) {
                    c.isSelected = false;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Base holder whose bindItem does nothing, so that ContactViewHolder can be returned through
     * the base type; onBindViewHolder reaches the override.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bindItem(int position) {

        }
    }

    class ContactViewHolder extends ContactSelectAdapter.BaseViewHolder {
        TextView nameView, descView;
        ProgressBar progressBar;
        ImageView avatarView;
        RelativeLayout parentView;
        View selectedView;

        ContactViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.nameOfUser);
            this.descView = view.findViewById(R.id.descOfUser);
            this.progressBar = view.findViewById(R.id.avatarProgressBar);
            this.avatarView = view.findViewById(R.id.avatar);
            this.parentView = view.findViewById(R.id.parentView);
            this.selectedView = view.findViewById(R.id.view_selected);
        }

        public void bindItem(int position) {
            super.bindItem(position);
            final ContactModel contact = contacts.get(position);
            nameView.setText(contact.displayName);

            // Resets the progress bar, avatar and selection mark before loading, because holders
            // are reused across rows.
            progressBar.setVisibility(View.VISIBLE);
            avatarView.setImageDrawable(null);
            selectedView.setVisibility(View.INVISIBLE);

            if (contact.userFromServer != null) {
                ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserRecentAvatarUrl(contact.userFromServer), avatarView,
                        true, progressBar, null, 2131233024);
            } else {
                avatarView.setImageResource(2131233024);
            }
            selectedView.setVisibility(contact.isSelected ? View.VISIBLE : View.GONE);
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // A tap goes to the listener unless the contact is already added and has
                        // no server user list; contacts with a list stay tappable so that other
                        // users can still be picked. The selection mark toggles only when the
                        // listener returns true.
                        if (!isAlreadyAdded(contact) || (contact.allUsersFromServer != null)) {
                            if (clickListener.onContactClick(contact, avatarView, getSelectedUsersOf(contact))) {
                                contact.isSelected = !contact.isSelected;
                                selectedView.setVisibility(contact.isSelected ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                }
            });


            if (showDescription) {
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }

            // An already added contact shows the italic note and the selection mark even when
            // descriptions are hidden, overriding the visibility set just above. Otherwise the
            // description comes from userFromServer, which must then be set.
            if (isAlreadyAdded(contact)) {
                descView.setText(itemView.getResources().getString(R.string.already_added));
                descView.setTypeface(descView.getTypeface(), Typeface.ITALIC);
                descView.setVisibility(View.VISIBLE);
                selectedView.setVisibility(View.VISIBLE);
            } else {
                descView.setText(contact.userFromServer.description);
                descView.setTypeface(Typeface.create(descView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            }
        }
    }

    public interface OnContactClickListener {
        boolean onContactClick(ContactModel contact, ImageView sharedImage, List<UserModel> selectedUsers);
    }
}
