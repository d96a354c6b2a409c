/*
 * Builds a bottom-sheet menu of actions for a long-pressed chat entry or contact, and passes each
 * tap to a ContactActionListener. The private constructor stores the recent entry, contact, block
 * and mute flags and sheet type, then calls show(), which runs onCreate. onCreate groups the rows
 * into four overlapping view lists and shows only the lists for the sheet type. It also switches
 * labels to unblock, unmute or unpin when the state calls for it, fills in a name and wires every
 * row. Every listener call is skipped when the listener is null.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ChatGptUserStore;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

import java.util.Arrays;
import java.util.List;

public class ContactActionSheet extends BottomSheetDialog {

    /**
     * Chooses which view list onCreate makes visible. When it is null, no branch runs and every
     * row keeps the visibility the layout gives it.
     */
    private final ContactSheetType sheetType;
    /**
     * May be null, for example on contact sheets. Its user, room and pinned fields drive the name
     * and the pin label, and it is passed back unchanged in onPin, onMultiSelect and onDelete.
     */
    private final RecentModel recent;
    private final ContactModel contact;
    private final ContactActionListener listener;
    private final Context context;
    /**
     * Only changes the row label; the block and mute rows call the same listener method either
     * way.
     */
    private final boolean blocked;
    private final boolean muted;
    /**
     * The lists share views: llProfile is in all four and llShareContact in three. The final
     * visibility therefore depends on hiding lists before showing one.
     */
    private List<View> recentOnlyViews;
    private List<View> flomContactViews;
    private List<View> otherContactViews;
    private List<View> meViews;

    private ContactActionSheet(Context context, ContactActionListener listener, RecentModel recent,
                               ContactModel contact, boolean blocked, boolean muted,
                               ContactSheetType sheetType) {
        // The context must be an Activity, since it is cast to one for the owner activity; any
        // other Context throws ClassCastException.
        super(context, R.style.BottomSheetDialog);
        super.setOwnerActivity((Activity) context);
        super.setCancelable(true);
        super.setCanceledOnTouchOutside(true);
        super.setDismissWithAnimation(true);
        this.listener = listener;
        this.context = context;
        this.recent = recent;
        this.contact = contact;
        this.sheetType = sheetType;
        this.blocked = blocked;
        this.muted = muted;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Called last because show() runs onCreate, which reads every field set above.
        show();
    }

    private void hideAll(List<View> views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    private void showAll(List<View> views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only forwards to the private constructor, which takes the listener second rather than last.
     */
    public static ContactActionSheet create(Context context,
                                            RecentModel recent,
                                            ContactModel contact,
                                            boolean blocked,
                                            boolean muted,
                                            ContactSheetType sheetType,
                                            ContactActionListener listener) {
        return new ContactActionSheet(context, listener, recent, contact, blocked, muted, sheetType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_long_press);
        final TextView tvContactName = findViewById(R.id.tv_recent_name);
        final LinearLayout llVideoCall = findViewById(R.id.ll_video_call);
        final LinearLayout llMessage = findViewById(R.id.ll_message);
        final LinearLayout llGifts = findViewById(R.id.ll_gifts);
        final LinearLayout llPin = findViewById(R.id.ll_pin);
        final LinearLayout llMute = findViewById(R.id.ll_mute);
        final TextView tvMute = findViewById(R.id.tv_mute);
        final LinearLayout llBlock = findViewById(R.id.ll_block);
        final TextView tvBlock = findViewById(R.id.tv_block);
        final LinearLayout llSetAsRead = findViewById(R.id.ll_set_as_read);
        final LinearLayout llReportAbuse = findViewById(R.id.ll_report_abuse);
        final LinearLayout llProfile = findViewById(R.id.ll_profile);
        final LinearLayout llShareContact = findViewById(R.id.ll_share_contact);
        final LinearLayout llEdit = findViewById(R.id.ll_edit);
        final LinearLayout llMultiSelect = findViewById(R.id.ll_multi_select);
        final LinearLayout llDeleteContact = findViewById(R.id.ll_delete_contact);
        final BottomControls bottomControls = findViewById(R.id.bottom_controls);
        // The lists are built here and not in the constructor, because the rows exist only after
        // setContentView.
        recentOnlyViews = Arrays.asList(llMute, llMessage, llMultiSelect, llDeleteContact,
                llProfile, llPin, llSetAsRead);
        flomContactViews = Arrays.asList(llVideoCall, llProfile, llShareContact, llEdit, llBlock,
                llReportAbuse, llGifts);
        otherContactViews = Arrays.asList(llProfile, llShareContact, llEdit, llReportAbuse);
        meViews = Arrays.asList(llShareContact, llProfile, llGifts);
        if (blocked) {
            // Block and mute labels start as the layout's text and switch to their undo wording
            // only when the flag is true.
            tvBlock.setText(context.getResources().getText(R.string.unblock));
        }
        if (muted) {
            tvMute.setText(context.getResources().getString(R.string.unmute));
        }
        if (recent != null && recent.pinned) {
            TextView tvPin = findViewById(R.id.tv_pin);
            tvPin.setText(context.getResources().getString(R.string.unpin));
        }
        /*
         * Show only the actions that belong to the sheet type.
         * */
        if (sheetType == ContactSheetType.RECENT) {
            // Hiding comes first so that shared rows end up visible. For RECENT, hiding
            // otherContactViews hides llProfile, and showAll(recentOnlyViews) then shows it again.
            hideAll(flomContactViews);
            hideAll(otherContactViews);
            showAll(recentOnlyViews);
            TextView textView = findViewById(R.id.tv_delete_contact);
            // The delete row is shown and relabeled with the delete-chat string, so on this sheet
            // the same row and onDelete call remove a chat.
            llDeleteContact.setVisibility(View.VISIBLE);
            textView.setText(context.getResources().getString(R.string.delete_chat));
            // An entry with a room drops the profile row, overriding the showAll above.
            if (recent != null && recent.room != null) {
                llProfile.setVisibility(View.GONE);
            }
        } else if (sheetType == ContactSheetType.FLOM_CONTACT) {
            // For example, llMute and llPin are only in recentOnlyViews, so a FLOM_CONTACT sheet
            // hides them while keeping llProfile, which this list shows again.
            hideAll(recentOnlyViews);
            hideAll(otherContactViews);
            showAll(flomContactViews);
        } else if (sheetType == ContactSheetType.OTHER_CONTACT) {
            hideAll(flomContactViews);
            hideAll(recentOnlyViews);
            showAll(otherContactViews);
        } else if (sheetType == ContactSheetType.ME) {
            // All three other lists are hidden first, so rows such as block, edit and report stay
            // hidden, and only share, profile and gifts come back.
            hideAll(flomContactViews);
            hideAll(recentOnlyViews);
            hideAll(otherContactViews);
            showAll(meViews);
        }
        /*
         * Set name on each contact action sheet.
         * */
        if (recent != null && recent.user != null) {
            // For a user entry, the name saved in the device contacts for that user id wins over
            // the server user's name. Otherwise the room name is used, then the contact's name. If
            // every source is null, the layout's text stays.
            ContactModel contactByMobile = ContactsManager.getInstance().
                    getContactByUserId(recent.user._id);
            if (contactByMobile != null) {
                tvContactName.setText(contactByMobile.displayName);
            } else {
                tvContactName.setText(recent.user.name);
            }
        } else if (recent != null && recent.room != null) {
            tvContactName.setText(recent.room.name);
        } else if (contact != null) {
            tvContactName.setText(contact.displayName);
        }

        llVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onVideoCall();
                }
            }
        });

        llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onMessage();
                }
            }
        });

        llGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onGifts();
                }
            }
        });

        llPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    // Passes the stored entry, which is null when the sheet was opened without
                    // one.
                    listener.onPin(recent);
                }
            }
        });

        llMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onMute();
                }
            }
        });

        llBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onBlock();
                }
            }
        });

        llSetAsRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onSetAsRead();
                }
            }
        });

        llReportAbuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other rows, this one calls the listener without dismissing, so the
                // sheet stays on screen.
                if (listener != null) {
                    listener.onReport();
                }
            }
        });

        llProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onProfile();
                }
            }
        });

        llShareContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onShareContact();
                }
            }
        });

        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onEdit();
                }
            }
        });

        llMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onMultiSelect(recent);
                }
            }
        });

        llDeleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onDelete(recent);
                }
            }
        });

        // The back button in the bottom controls also dismisses the sheet before calling onBack.
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                super.onBackBottomButton();
                dismiss();
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        // Runs after the sheet-type visibility, so for users that ChatGptUserStore.isChatGptUser
        // accepts it hides these four rows even on a RECENT sheet, where showAll just made them
        // visible.
        if (recent != null && recent.user != null && ChatGptUserStore.isChatGptUser(recent.user)) {
            llProfile.setVisibility(View.GONE);
            llSetAsRead.setVisibility(View.GONE);
            llMultiSelect.setVisibility(View.GONE);
            llPin.setVisibility(View.GONE);

        }
    }

    /**
     * Each value selects one of the four view lists in onCreate.
     */
    public enum ContactSheetType {
        RECENT, FLOM_CONTACT, OTHER_CONTACT, ME
    }

    /**
     * Receives the tapped action. For every method except onReport, the sheet has already been
     * dismissed when it is called.
     */
    public interface ContactActionListener {

        void onBack();

        void onVideoCall();

        void onMessage();

        void onGifts();

        void onPin(RecentModel recent);

        void onMute();

        void onBlock();

        void onSetAsRead();

        void onReport();

        void onProfile();

        void onShareContact();

        void onEdit();

        void onMultiSelect(RecentModel recent);

        void onDelete(RecentModel recent);

    }

}
