/*
 * Binds a chat message carrying a payment transaction into a receipt card. The card shows the
 * sender and receiver names, the amount, a type icon and subtitle, a status, an operation id and
 * an optional description. A details panel opens and closes on tap, and its state is kept on the
 * message's isExpanded flag, so the panel comes back the same way when the row is bound again. The
 * action rows report taps to the adapter's transactionListener, which may be null and is checked
 * before each call. Names are resolved through UserSession for the current user and
 * ContactsManager for other people's phone numbers.
 */
package chat.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Transaction;

import app.chat.adapter.MessageAdapter;
import app.session.UserSession;
import app.util.AnimationUtils;

public class TransactionHolder extends MessageViewHolder {

    boolean isSelected;

    private final TextView leftNameText;
    private final TextView rightNameText;
    private final TextView amountText;
    private final TextView subtitleText;
    private final ImageView receiptStatusIcon;

    private final TextView descriptionText;
    private final TextView operationIdText;
    private final TextView statusText;

    private final ImageView resourceIcon;

    /**
     * This is the tap area that toggles detailsLayout, and tapToText shows whether the next tap
     * opens or closes it.
     */
    private final RelativeLayout tapLayout;
    private final LinearLayout detailsLayout;
    private final RelativeLayout backgroundLayout;
    private final TextView tapToText;

    private final RelativeLayout downloadLayout;
    private final RelativeLayout shareLayout;

    private final RelativeLayout payAgainLayout;
    private final RelativeLayout receiptLayout;

    private final ImageView downloadButton;
    private final ImageView shareButton;
    private final ImageView payAgainButton;
    private final ImageView receiptButton;

    public TransactionHolder(View itemView, MessageAdapter adapter) {
        super(itemView, adapter);
        isSelected = false;

        descriptionText = itemView.findViewById(R.id.tv_transaction_desc);

        leftNameText = itemView.findViewById(R.id.left_person_name);
        rightNameText = itemView.findViewById(R.id.right_person_name);

        amountText = itemView.findViewById(R.id.receipt_amount_tv);
        operationIdText = itemView.findViewById(R.id.tv_transaction_id);
        statusText = itemView.findViewById(R.id.tv_transaction_status);
        receiptStatusIcon = itemView.findViewById(R.id.img_receipt_status);

        tapLayout = itemView.findViewById(R.id.rl_tap);
        detailsLayout = itemView.findViewById(R.id.ll_payment_details);
        backgroundLayout = itemView.findViewById(R.id.rl_background);
        tapToText = itemView.findViewById(R.id.tv_tap_to);

        downloadLayout = itemView.findViewById(R.id.rl_download);
        shareLayout = itemView.findViewById(R.id.rl_share);
        payAgainLayout = itemView.findViewById(R.id.rl_pay_again);
        receiptLayout = itemView.findViewById(R.id.rl_receipt);

        downloadButton = itemView.findViewById(R.id.btn_download);
        shareButton = itemView.findViewById(R.id.btn_share);
        payAgainButton = itemView.findViewById(R.id.btn_pay_again);
        receiptButton = itemView.findViewById(R.id.btn_receipt);

        subtitleText = itemView.findViewById(R.id.tv_subtitle);
        resourceIcon = itemView.findViewById(R.id.img_resource);
    }

    @Override
    public void bindItem(int position) {
        super.bindItem(position);

        // Without a transaction the method returns before any text, icon or listener is set.
        if (message.attributes == null || message.attributes.transaction == null) return;

        // At bind time the panel is shown or hidden at once without animation. Only the tap
        // handler below animates it.
        if (message.isExpanded) {
            detailsLayout.setVisibility(View.VISIBLE);
            tapToText.setText(itemView.getContext().getString(R.string.tap_to_close));
        } else {
            detailsLayout.setVisibility(View.GONE);
            tapToText.setText(itemView.getContext().getString(R.string.tap_for_details));
        }

        Message currentMessage = message;
        Transaction transaction = currentMessage.attributes.transaction;

        // The boolean result is not used here.
        isMessageFromUser(currentMessage, adapter.currentUser);

        // The completed flag alone chooses the status icon, subtitle and status text below.
        if (transaction.completed) {
            receiptStatusIcon.setImageResource(R.drawable.stroke_check_icon);
        } else {
            receiptStatusIcon.setImageResource(R.drawable.failed_icon);

        }

        // Names are resolved in this order: the current user's own name when the ids match, then
        // the saved contact's displayName found by phone number, then the name sent with the
        // transaction. A null party shows the unknown string.
        if (transaction.sender != null) {
            if (transaction.sender._id.equals(UserSession.getInstance().getCurrentUser()._id)) {
                leftNameText.setText(UserSession.getInstance().getCurrentUser().name);
            } else {
                ContactModel user = ContactsManager.getInstance().getContactByNumber(transaction.sender.phoneNumber);
                if (user != null) {
                    leftNameText.setText(user.displayName);
                } else {
                    leftNameText.setText(transaction.sender.name);
                }
            }
        } else {
            leftNameText.setText(itemView.getContext().getString(R.string.unknown));
        }

        if (transaction.receiver != null) {
            if (transaction.receiver._id.equals(UserSession.getInstance().getCurrentUser()._id)) {
                rightNameText.setText(UserSession.getInstance().getCurrentUser().name);
            } else {
                ContactModel user = ContactsManager.getInstance().getContactByNumber(transaction.receiver.phoneNumber);
                if (user != null) {
                    rightNameText.setText(user.displayName);
                } else {
                    rightNameText.setText(transaction.receiver.name);
                }
            }
        } else {
            rightNameText.setText(itemView.getContext().getString(R.string.unknown));
        }

        // The amount is prefixed with the N string. For example, an amount of 500 shows that
        // string followed directly by 500.
        amountText.setText(String.format("%s%s", itemView.getContext().getString(R.string.N), transaction.amount));

        String resourceName;

        // Payment type 4 replaces the amount text with dataProductName when there is one, or with
        // the data name followed by the prefixed amount in brackets. Type 1 counts as top-up, and
        // every other type, including 5, is treated as cash.
        if (transaction.paymentType == 4) {
            resourceName = itemView.getContext().getResources().getString(R.string.data);
            if (transaction.dataProductName != null) {
                amountText.setText(transaction.dataProductName);
            } else {
                amountText.setText(String.format("%s (%s%s)", resourceName, itemView.getContext().getString(R.string.N), transaction.amount));
            }
            resourceIcon.setImageResource(R.drawable.stroke_world_icon);
        } else if (transaction.paymentType == 1) {
            resourceName = itemView.getContext().getResources().getString(R.string.top_up);
            resourceIcon.setImageResource(R.drawable.stroke_wallet_icon);
        } else {
            resourceName = itemView.getContext().getResources().getString(R.string.cash);
            resourceIcon.setImageResource(R.drawable.tag_stroke_icon);

        }

        // The subtitle joins the resource name with the sent or failed string and an exclamation
        // mark. For type 5 it is overwritten just below.
        if (transaction.completed) {
            subtitleText.setText(String.format("%s %s!", resourceName, itemView.getContext().getResources().getString(R.string.sent)));
        } else {
            subtitleText.setText(String.format("%s %s!", resourceName, itemView.getContext().getResources().getString(R.string.failed)));
        }

        // Payment type 5 is a blessing
        if (transaction.paymentType == 5) {
            if (transaction.completed) {
                subtitleText.setText(R.string.thanks_for_blessing_);
            } else {
                subtitleText.setText(R.string.bless_failed);
            }
        }

        operationIdText.setText(transaction.operationId);

        String description = "";
        // A blank or null description hides the field and clears its text, so a reused row drops
        // the previous description.
        if (message.attributes.transaction.description != null && !TextUtils.isEmpty(message.attributes.transaction.description)) {
            descriptionText.setText(message.attributes.transaction.description);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setText(description);
            descriptionText.setVisibility(View.GONE);
        }

        // This runs after operationId is set, so a non-empty airtimeOperationId takes its place in
        // the same field.
        if (!TextUtils.isEmpty(transaction.airtimeOperationId)) {
            operationIdText.setText(transaction.airtimeOperationId);
        }

        // statusString starts empty, so the completed flag always decides between successful and
        // failed.
        String statusString = "";
        if (TextUtils.isEmpty(statusString)) {
            if (transaction.completed) {
                statusString = itemView.getContext().getString(R.string.successful);
            } else {
                statusString = itemView.getContext().getString(R.string.failed);
            }
        }

        statusText.setText(statusString);

        // Each tap flips message.isExpanded and animates the panel to match, so the stored state
        // and the panel stay in step for later binds.
        tapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (message.isExpanded) {
                    AnimationUtils.slideUp(detailsLayout);
                    message.isExpanded = false;
                    tapToText.setText(itemView.getContext().getString(R.string.tap_for_details));

                } else {
                    AnimationUtils.slideDown(detailsLayout);
                    message.isExpanded = true;
                    tapToText.setText(itemView.getContext().getString(R.string.tap_to_close));
                }
            }
        });

        // Download and share report separate unavailable callbacks, onUnavailableActionClicked and
        // onUnavailableOptionClicked respectively.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.transactionListener != null) {
                    adapter.transactionListener.onUnavailableActionClicked();
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.transactionListener != null) {
                    adapter.transactionListener.onUnavailableOptionClicked();
                }
            }
        });

        payAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.transactionListener != null) {
                    adapter.transactionListener.onPayClicked();
                }
            }
        });

        receiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.transactionListener != null) {
                    // isUserReceiver is false when there is no receiver. Otherwise it compares the
                    // receiver id with UserSession.getUserId(), not with the adapter's
                    // currentUser.
                    boolean isUserReceiver = transaction.receiver != null
                            && transaction.receiver._id.equals(UserSession.getUserId());
                    adapter.transactionListener.onTransactionClicked(transaction, isUserReceiver);
                }
            }
        });
    }
}
