/*
 * Gathers static helpers for contacts. Phone numbers are normalized with the country code from
 * preferences, and ContactModel entries are built for the support account and the current user.
 * Android intents are started for calling, editing, reporting abuse by email and forwarding a
 * contact's vCard as a chat message. sortContacts orders a list with favorites first; the methods
 * share no state beyond the preferences and UserSession they read.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.widget.Toast;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.call.UtilsCalls;
import com.beldetix.flom.chat.ForwardMessagesActivity;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.session.UserSession;

public class ContactUtils {
    /**
     * Rewrites a leading "00" to "+", and a single leading "0" to "+" plus the stored country
     * code. It then strips spaces and dashes and keeps the result only if it matches the platform
     * email or phone pattern. Example with country code "44": "0 123-456" becomes "+44 123-456",
     * then "+44123456", which matches the phone pattern and is returned. Null input gives an empty
     * string; input matching neither pattern gives null.
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }

        String selectCountryCode = FlomApplication.getPreferences().getString("USER_COUNTRY_CODE");

        if (phoneNumber.startsWith("00")) {
            phoneNumber = "+" + phoneNumber.substring(2);
        } else if (phoneNumber.startsWith("0")) {
            phoneNumber = "+" + selectCountryCode + phoneNumber.substring(1);
        }

        phoneNumber = phoneNumber.replaceAll(" ", "");
        phoneNumber = phoneNumber.replaceAll("-", "");
        String emailNumber = phoneNumber;

        if (Patterns.EMAIL_ADDRESS.matcher(emailNumber).matches()) {
            return emailNumber;
        }

        if (Patterns.PHONE.matcher(phoneNumber).matches()) {
            return phoneNumber;
        }

        return null;
    }

    /**
     * Builds an entry for the support account from the stored id and number, named by a string
     * resource and marked favorite; its only number is kept both raw and normalized.
     */
    public static ContactModel supportContact(final Context context) {
        final UserModel currentUser = new UserModel();
        currentUser._id = FlomApplication.getPreferences().getString("SUPPORT_USER_ID");
        currentUser.phoneNumber = FlomApplication.getPreferences().getString("SUPPORT_USER_NUMBER");
        currentUser.name = context.getResources().getString(R.string.flom_team);
        final ContactModel contactModel = new ContactModel();
        contactModel.userFromServer = currentUser;
        contactModel.displayName = context.getResources().getString(R.string.flom_team);
        contactModel.isFavorite = true;
        contactModel.numbers = new ArrayList<>();
        contactModel.numbers.add(new PhoneModel(currentUser.phoneNumber, normalizePhoneNumber(currentUser.phoneNumber), "1"));

        return contactModel;
    }

    /**
     * Same shape as supportContact but taken from UserSession's current user, with the display
     * name "Me"; a null current user throws NullPointerException on its phoneNumber.
     */
    public static ContactModel currentUserContact() {
        final UserModel currentUser = UserSession.getInstance().getCurrentUser();
        final ContactModel contactModel = new ContactModel();
        contactModel.userFromServer = currentUser;
        contactModel.displayName = "Me";
        contactModel.isFavorite = true;
        contactModel.numbers = new ArrayList<>();
        contactModel.numbers.add(new PhoneModel(currentUser.phoneNumber, normalizePhoneNumber(currentUser.phoneNumber), "1"));

        return contactModel;
    }

    /**
     * A null activity returns silently; a null user shows a toast instead of starting the call.
     */
    public static void callUser(final Activity activity, final UserModel user, final boolean video) {
        if (activity == null) {
            return;
        }

        if (user == null) {
            Toast.makeText(activity, "NO USER FOUND", Toast.LENGTH_LONG).show();
            return;
        }

        UtilsCalls.startCall(activity, user, video, false, false);
    }

    public static void editContact(Context context, final ContactModel contact) {
        Intent editIntent = new Intent(Intent.ACTION_EDIT);
        // The lookup URI carries both contactId and lookUpKey, so the contacts provider can still
        // resolve the contact if its row id has changed.
        Uri editUri = ContactsContract.Contacts.getLookupUri(contact.contactId, contact.lookUpKey);
        editIntent.setDataAndType(editUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        context.startActivity(editIntent);
    }

    /**
     * Opens an email chooser with a prefilled report naming the contact's server user name and id
     * and its phone number masked by AppUtils.maskMiddle; a contact without userFromServer throws
     * NullPointerException.
     */
    public static void reportAbuseContact(final Context context, final ContactModel contact) {
        Intent toEmail = new Intent(Intent.ACTION_SENDTO);
        toEmail.setData(Uri.parse("mailto:"));

        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"reportabuse@messenger.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Report Abuse");
        String message = "I would like to report a user with:\n"
                + "username: " + contact.userFromServer.userName + "\n"
                + "phone number: " + AppUtils.maskMiddle(contact.userFromServer.phoneNumber) + "\n"
                + "user id: " + contact.userFromServer._id;
        email.putExtra(Intent.EXTRA_TEXT, message);

        //need this to prompts email client only
        email.setSelector(toEmail);

        context.startActivity(Intent.createChooser(email, "Send email..."));
    }

    /**
     * Same report as reportAbuseContact, but built from a UserModel and using its name field
     * rather than a user name.
     */
    public static void reportAbuseUser(final Context context, final UserModel user) {
        Intent toEmail = new Intent(Intent.ACTION_SENDTO);
        toEmail.setData(Uri.parse("mailto:"));

        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"reportabuse@messenger.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Report Abuse");
        String message = "I would like to report a user with:\n"
                + "username: " + user.name + "\n"
                + "phone number: " + AppUtils.maskMiddle(user.phoneNumber) + "\n"
                + "user id: " + user._id;
        email.putExtra(Intent.EXTRA_TEXT, message);

        //need this to prompts email client only
        email.setSelector(toEmail);

        context.startActivity(Intent.createChooser(email, "Send email..."));
    }

    /**
     * Reads the contact's vCard through the contacts provider by lookup key and turns the bytes
     * into a string. It then opens ForwardMessagesActivity with a message built from that text.
     * Only IOException is caught and printed; a null activity returns with nothing done.
     */
    public static void forwardContactVcard(final Activity activity, final ContactModel contactModel) {
        if (activity == null) {
            return;
        }

        try {
            Uri vcardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, contactModel.lookUpKey);
            AssetFileDescriptor fd = activity.getContentResolver().openAssetFileDescriptor(vcardUri, "r");
            InputStream stream = fd.createInputStream();
            byte[] vcard = AppUtils.readAllBytes(stream);
            // new String uses the platform default charset, which is UTF-8 on Android.
            String vcardString = new String(vcard);
            final Message message = new Message();
            message.attributes = new Attributes();
            message.fillMessageForForward(vcardString, 4, null, null);
            ForwardMessagesActivity.startWithMessage(activity, message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts in place, with favorites before non-favorites and each group ordered by lower-cased
     * displayName. Example: favorite "bob" against non-favorite "Al" reaches
     * Boolean.compare(false, true), which is negative, so "bob" comes first. Two favorites "Bob"
     * and "al" compare as "bob" to "al", putting "al" first. A null displayName throws
     * NullPointerException.
     */
    public static void sortContacts(List<ContactModel> contacts) {
        Collections.sort(contacts, new Comparator<ContactModel>() {
            @Override
            public int compare(ContactModel c1, ContactModel c2) {
                if (c1.isFavorite && c2.isFavorite) {
                    return c1.displayName.toLowerCase().compareTo(c2.displayName.toLowerCase());
                } else if (!c1.isFavorite && !c2.isFavorite) {
                    return c1.displayName.toLowerCase().compareTo(c2.displayName.toLowerCase());
                } else {
                    return Boolean.compare(c2.isFavorite, c1.isFavorite);
                }
            }
        });
    }
}
