/*
 * Inflates the select-chat-and-contact layout and holds typed references to its root and seven
 * child views. Both inflate overloads end in bind, which looks up each required child by id in a
 * fixed order. The binding is built only when every child is found; otherwise bind throws, naming
 * the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class SelectChatContactBinding {
    /**
     * Private, so callers reach the root only through getRoot; it is typed as ConstraintLayout
     * because bind casts the root to that type.
     */
    private final ConstraintLayout rootView;
    
    public final BottomControls bottomControls;
    
    public final TextView btnShowMore;
    
    public final RecyclerView chats;
    
    public final RecyclerView contacts;
    
    public final TextView labelChats;
    
    public final TextView labelContacts;
    
    public final EditText search;

    private SelectChatContactBinding(ConstraintLayout rootView, BottomControls bottomControls,
            TextView btnShowMore, RecyclerView chats, RecyclerView contacts, TextView labelChats,
            TextView labelContacts, EditText search) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.btnShowMore = btnShowMore;
        this.chats = chats;
        this.contacts = contacts;
        this.labelChats = labelChats;
        this.labelContacts = labelContacts;
        this.search = search;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static SelectChatContactBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is attached nowhere.
        return inflate(inflater, null, false);
    }

    public static SelectChatContactBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so its layout params apply to the root, but attach is always false.
        // Attaching is done explicitly below so that bind receives the inflated root, not the
        // parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.activity_select_chat_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose subtree contains the required ids, whether freshly inflated or not.
     */
    public static SelectChatContactBinding bind(View rootView) {
        int id;
        // Leaving this block means the child view with the current id is absent.
        missingId: {
            id = R.id.bottom_controls;
            BottomControls _bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (_bottomControls == null) {
                break missingId;
            }
            id = R.id.btn_show_more;
            TextView _btnShowMore = ViewBindings.findChildViewById(rootView, id);
            if (_btnShowMore == null) {
                break missingId;
            }
            id = R.id.chats;
            RecyclerView _chats = ViewBindings.findChildViewById(rootView, id);
            if (_chats == null) {
                break missingId;
            }
            id = R.id.contacts;
            RecyclerView _contacts = ViewBindings.findChildViewById(rootView, id);
            if (_contacts == null) {
                break missingId;
            }
            id = R.id.label_chats;
            TextView _labelChats = ViewBindings.findChildViewById(rootView, id);
            if (_labelChats == null) {
                break missingId;
            }
            id = R.id.label_contacts;
            TextView _labelContacts = ViewBindings.findChildViewById(rootView, id);
            if (_labelContacts == null) {
                break missingId;
            }
            id = R.id.search;
            EditText _search = ViewBindings.findChildViewById(rootView, id);
            if (_search == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed; the cast fails with ClassCastException
            // if rootView is not a ConstraintLayout.
            return new SelectChatContactBinding((ConstraintLayout) rootView, _bottomControls, _btnShowMore, _chats, _contacts, _labelChats, _labelContacts, _search);
        }
        // id still holds the value assigned just before the break. For example, if chats is
        // absent, the message names chats, and contacts and the later ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
