/*
 * Offers two ways to send an invitation text: an SMS row that opens the default SMS app, and an
 * image button that opens the system share chooser. The constructor stores the context and the
 * optional contact, then calls show(), which runs onCreate to wire both buttons and the close
 * image. Both paths format the same string with the name stored under USER_NAME in the app
 * preferences, and both dismiss the dialog first.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.CustomTextView;

public class InviteDialog extends Dialog {

    private final Context context;
    private final ContactModel contact;

    /**
     * The context must be an Activity, because it is cast to one; the fields are set before show()
     * because onCreate reads them.
     */
    public InviteDialog(Context context, ContactModel contact) {
        super(context, R.style.Theme_Dialog_no_dim);
        super.setOwnerActivity((Activity) context);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        this.contact = contact;
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        show();
    }

    /**
     * Returns the package of the platform's default SMS app, or null when none is set. In that
     * case the SMS row only closes the dialog.
     */
    public static String getDefaultSmsPackage(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    public static InviteDialog create(Context context, ContactModel contact) {
        return new InviteDialog(context, contact);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite);
        ImageView imgClose = findViewById(R.id.img_close);
        CustomTextView smsTV = findViewById(R.id.sms_tv);
        ImageView imgInvite = findViewById(R.id.img_invite);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        smsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Any exception is caught and printed, such as a contact whose number list is
                // empty or no activity able to take the intent; the dialog is already closed.
                try {
                    if (getDefaultSmsPackage(context) != null) {
                        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sendIntent.setPackage(getDefaultSmsPackage(context));
                        sendIntent.setType("text/plain");
                        if (contact != null) {
                            // The first entry in the contact's number list becomes the address
                            // extra; without a contact, the SMS app opens with no recipient.
                            sendIntent.putExtra("address", contact.numbers.get(0).formattedNumber);
                        }
                        String name = FlomApplication.getPreferences().getString("USER_NAME");
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                String.format(context.getString(R.string.share_profile_string_s), name));
                        context.startActivity(sendIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        smsTV.setTextColor(context.getResources().getColor(R.color.white));
        imgInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // This intent is not tied to a package, so the chooser lists every app that
                // accepts plain text.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                String name = FlomApplication.getPreferences().getString("USER_NAME");
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        String.format(context.getString(R.string.share_profile_string_s), name));
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.setType("text/plain");
                context.startActivity(
                        Intent.createChooser(sharingIntent,
                                context.getResources().getText(R.string.send_to))
                );
            }
        });
    }

}
