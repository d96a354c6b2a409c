/*
 * Shows a dialog for picking either one phone number of a device contact, or server users linked
 * to that contact. Which list appears depends on whether a user list was given. The five-argument
 * constructor leaves users null, so onCreate fills a PhoneNumberAdapter; the other constructor
 * copies the users, so onCreate fills a UserNumbersAdapter. The static factories set two static
 * flags before constructing, and onCreate passes them to the adapter. Choices reach the caller
 * through ContactSelectionListener.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recents.PhoneNumberAdapter;
import app.recents.UserNumbersAdapter;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

public class ContactNumberDialog extends Dialog {

    private final String title;
    private final Context context;
    private final ContactModel contact;
    private final Drawable avatarDrawable;
    private final ContactSelectionListener listener;
    private TextView nameText;
    private RecyclerView phoneList;
    private ImageView contactImage;
    private List<UserModel> users;
    /**
     * Static, so every dialog uses the value from the most recent factory call, including a dialog
     * built directly through a public constructor. It is read in onCreate, which runs inside the
     * constructor's show().
     */
    private static boolean allowMultiple;
    /**
     * When true, user taps and toggles leave the dialog open; of the factories, only
     * createWithSelection sets it.
     */
    private static boolean keepOpenOnSelect;
    /**
     * Null unless a non-null selection was passed. In that case it is a separate list, so later
     * changes to the caller's list do not reach the adapter.
     */
    private List<UserModel> selectedUsers;
    private ProgressBar progressBar;
    private TextView titleLabel;
    private ImageView closeImage;

    /*
     * Constructor
     * */
    public ContactNumberDialog(Context context,
                               String title,
                               ContactModel contact,
                               Drawable avatarDrawable,
                               ContactSelectionListener listener
    ) {
        super(context, R.style.Theme_Dialog_dim);
        // The context must be an Activity, because it is cast to one; any other Context throws
        // ClassCastException.
        super.setOwnerActivity((Activity) context);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        this.contact = contact;
        this.avatarDrawable = avatarDrawable;
        this.listener = listener;
        this.title = title;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // show() comes last because it runs onCreate, which reads the fields set above; users
        // stays null here, which selects phone mode.
        show();
    }

    /*
     * Constructor
     * */
    public ContactNumberDialog(Context context,
                               String title,
                               ContactModel contact,
                               Drawable avatarDrawable,
                               List<UserModel> users,
                               List<UserModel> selectedUsers,
                               ContactSelectionListener listener
    ) {
        super(context, R.style.Theme_Dialog_dim);
        super.setOwnerActivity((Activity) context);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        this.contact = contact;
        this.avatarDrawable = avatarDrawable;
        // The users argument must not be null, since addAll of null throws NullPointerException.
        // An empty list still selects user mode, with no rows.
        this.users = new ArrayList<>();
        this.users.addAll(users);
        this.title = title;
        if (selectedUsers != null) {
            this.selectedUsers = new ArrayList<>();
            this.selectedUsers.addAll(selectedUsers);
        }
        this.listener = listener;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        show();
    }

    public static ContactNumberDialog createWithUsers(Context context,
                                                      String title,
                                                      ContactModel contact,
                                                      Drawable avatarDrawable,
                                                      List<UserModel> users,
                                                      ContactSelectionListener listener
    ) {
        // The flags are set before construction because the constructor's show() runs onCreate,
        // which hands them to the adapter.
        allowMultiple = false;
        keepOpenOnSelect = false;
        return new ContactNumberDialog(context, title, contact, avatarDrawable, users, null, listener);
    }

    public static ContactNumberDialog create(Context context,
                                             String title,
                                             ContactModel contact,
                                             Drawable avatarDrawable,
                                             ContactSelectionListener listener) {
        allowMultiple = false;
        keepOpenOnSelect = false;
        return new ContactNumberDialog(context, title, contact, avatarDrawable, listener);
    }

    public static ContactNumberDialog createSingleSelect(Context context,
                                                         String title,
                                                         ContactModel contact,
                                                         Drawable avatarDrawable,
                                                         List<UserModel> users,
                                                         ContactSelectionListener listener) {
        // Differs from createWithUsers only in passing allowMultiple as true; the dialog still
        // closes after a tap or toggle.
        allowMultiple = true;
        keepOpenOnSelect = false;
        return new ContactNumberDialog(context, title, contact, avatarDrawable, users, null, listener);
    }

    public static ContactNumberDialog createWithSelection(Context context,
                                                          String title,
                                                          ContactModel contact,
                                                          Drawable avatarDrawable,
                                                          List<UserModel> allUsers,
                                                          List<UserModel> selectedUsers,
                                                          ContactSelectionListener listener) {
        allowMultiple = false;
        // The dialog stays open after each user tap or toggle, and the given selection is copied
        // and passed on to the adapter.
        keepOpenOnSelect = true;
        return new ContactNumberDialog(context, title, contact, avatarDrawable, allUsers,
                selectedUsers, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_contact_number);
        closeImage = findViewById(R.id.close_dialog_image);
        contactImage = findViewById(R.id.contact_image);
        nameText = findViewById(R.id.contact_name_tv);
        phoneList = findViewById(R.id.phone_numbers_rv);
        progressBar = findViewById(R.id.pb_loading);
        titleLabel = findViewById(R.id.choose_phone_label);
        /*
         * Server users without an avatar get the default image, everyone else the given drawable.
         * */
        if (contact != null && contact.userFromServer != null && contact.userFromServer.avatar == null) {
            contactImage.setImageResource(2131233024);
        } else {
            contactImage.setImageDrawable(avatarDrawable);
        }
        // The contact must be non-null here, because its name is read without a check.
        nameText.setText(contact.displayName);

        // A null title keeps the label text from the layout.
        if (title != null) {
            titleLabel.setText(title);
        }
        phoneList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false));
        List<PhoneModel> allPhones = new ArrayList<>();
        // A null users list means phone mode. The phone click handler calls the listener without a
        // null check, so this mode needs a listener.
        if (users == null) {
            PhoneNumberAdapter adapter = new PhoneNumberAdapter(new PhoneNumberAdapter.OnPhoneClickListener() {
                @Override
                public void onPhoneClick(PhoneModel phone) {
                    listener.onPhoneSelected(phone);
                    dismiss();
                }
            });
            for (PhoneModel phone : contact.numbers) {
                // Entries whose formatted text matches an email address pattern are skipped. A
                // contact with one number and one email address therefore shows a single row.
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(phone.formattedNumber).matches()) {
                    allPhones.add(phone);
                }
            }
            adapter.setData(allPhones);
            phoneList.setAdapter(adapter);
        } else {
            UserNumbersAdapter userNumbersAdapter = new UserNumbersAdapter(context, allowMultiple,
                    keepOpenOnSelect, selectedUsers, new UserNumbersAdapter.SelectionListener() {
                @Override
                public void onUserClicked(UserModel user) {
                    // In user mode the listener is optional, and each tap or toggle dismisses the
                    // dialog unless keepOpenOnSelect is true.
                    if (ContactNumberDialog.this.listener != null) {
                        ContactNumberDialog.this.listener.onUserSelected(user);
                    }
                    if (!keepOpenOnSelect) {
                        dismiss();
                    }
                }

                @Override
                public void onSelectionChanged(UserModel user, boolean selected, int position) {
                    if (ContactNumberDialog.this.listener != null) {
                        ContactNumberDialog.this.listener.onUserToggled(user, selected, position);
                    }
                    if (!keepOpenOnSelect) {
                        dismiss();
                    }
                }

                @Override
                public void onSelectionStarted() {
                    // The adapter drives the spinner: it appears when a selection starts and hides
                    // when the block state changes.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBlockStateChanged() {
                    progressBar.setVisibility(View.GONE);
                }
            });
            userNumbersAdapter.setData(users);
            phoneList.setAdapter(userNumbersAdapter);
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Every method has a default that delegates to an empty static method in
     * ContactSelectionCallbacks, so an implementer overrides only the callbacks its mode uses.
     */
    public interface ContactSelectionListener {
        default void onPhoneSelected(PhoneModel phone) {
            ContactSelectionCallbacks.onPhoneSelected(this, phone);
        }

        default void onUserSelected(UserModel user) {
            ContactSelectionCallbacks.onUserSelected(this, user);
        }

        default void onUserToggled(UserModel user, boolean selected, int position) {
            ContactSelectionCallbacks.onUserToggled(this, user, selected, position);
        }
    }

}
