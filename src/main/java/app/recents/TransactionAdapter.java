/*
 * Lists payment transactions for the current user, showing the counterpart's name, a signed
 * amount, the date, the status and, for product purchases, a thumbnail and a confirm button.
 * Comparing receiverId with the session user's _id decides whether the payment was received or
 * sent. That choice picks the sender or the receiver as the name source and adds a minus sign to
 * outgoing amounts. Names prefer the local contact's display name, found by phone number through
 * ContactsManager. setData adds the given transactions after any already held, and a tap reports
 * the transaction at the bound position.
 */
package app.recents;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Transaction;

import java.util.ArrayList;
import java.util.List;

import app.session.UserSession;
import app.util.AppUtils;
import app.util.ImageLoader;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
    List<Transaction> transactions;
    Context context;
    private TransactionAdapter.OnTransactionClickListener clickListener;

    public TransactionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TransactionAdapter.TransactionViewHolder holder, final int position) {
        holder.bindItem(position);
        // The click listener captures the bind-time position and reads the list at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    Transaction transaction = transactions.get(position);
                    clickListener.onTransactionSelected(transaction);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (transactions != null) {
            return transactions.size();
        } else {
            return 0;
        }
    }

    @Override
    public TransactionAdapter.TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    public void setOnTransactionClickListener(TransactionAdapter.OnTransactionClickListener listener) {
        this.clickListener = listener;
    }

    public void setData(List<Transaction> transactions) {
        if (this.transactions == null)
            this.transactions = new ArrayList<>();

        // The list is not cleared, so each call appends: two calls with 20 items each give 40
        // rows.
        this.transactions.addAll(transactions);

        notifyDataSetChanged();
    }

    public interface OnTransactionClickListener {
        void onTransactionSelected(Transaction transaction);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        TextView statusView;
        TextView transactionNumberView;
        TextView typeView;
        TextView recipientView;
        TextView dateView;
        TextView amountView;
        ImageView productAvatarView;
        Button confirmButton;
        Button moreButton;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            transactionNumberView = itemView.findViewById(R.id.tv_transaction_number);
            typeView = itemView.findViewById(R.id.tv_transaction_type);
            recipientView = itemView.findViewById(R.id.tv_rec_name);
            dateView = itemView.findViewById(R.id.tv_date);
            amountView = itemView.findViewById(R.id.tv_amount);
            productAvatarView = itemView.findViewById(R.id.img_product_avatar);
            confirmButton = itemView.findViewById(R.id.btn_confirm_order);
            moreButton = itemView.findViewById(R.id.btn_more);
            statusView = itemView.findViewById(R.id.tv_status);
        }

        public void bindItem(final int position) {
            final Transaction transaction = transactions.get(position);

            transactionNumberView.setText(String.format("%s %s", context.getResources().getString(R.string.transactionid), transaction.operationId));

            // When the current user is the receiver, the sender is shown and the amount has no
            // sign; otherwise the receiver is shown and the amount gets a minus sign. This needs a
            // current user in UserSession and a non-null receiverId.
            if (transaction.receiverId.equals(UserSession.getInstance().getCurrentUser()._id)) {
                String name;
                if (transaction.sender != null) {
                    // Name order: the local contact's display name for the sender's phone number,
                    // then the sender's own name, then the unknown string when there is no sender.
                    if (!TextUtils.isEmpty(transaction.sender.phoneNumber)) {
                        ContactModel contact = ContactsManager.getInstance().getContactByNumber(transaction.sender.phoneNumber);
                        if (contact != null) {
                            name = contact.displayName;
                        } else {
                            name = transaction.sender.name;
                        }
                    } else {
                        name = transaction.sender.name;
                    }
                } else {
                    name = context.getResources().getString(R.string.unknown);
                }

                recipientView.setText(name);
                amountView.setText(itemView.getContext().getString(R.string.N) + transaction.amount);
            } else {
                String name;
                if (transaction.receiver != null) {
                    if (!TextUtils.isEmpty(transaction.receiver.phoneNumber)) {
                        ContactModel contact = ContactsManager.getInstance().getContactByNumber(transaction.receiver.phoneNumber);
                        if (contact != null) {
                            name = contact.displayName;
                        } else {
                            name = transaction.receiver.name;
                        }
                    } else {
                        name = transaction.receiver.name;
                    }
                } else {
                    name = context.getResources().getString(R.string.unknown);
                }
                recipientView.setText(name);
                amountView.setText(itemView.getContext().getString(R.string.N) + "-" + transaction.amount);
            }

            dateView.setText(AppUtils.formatDate("d MMMM yyyy hh:mm:ss a", transaction.created));


            // Completed wins. Otherwise the status shows the callback result with the cause in
            // parentheses when a callback body exists, and the pending text when it does not.
            if (transaction.completed) {
                statusView.setText(context.getResources().getString(R.string.status_completed));
            } else {
                if (transaction.callbackResponse != null && transaction.callbackResponse.body != null) {
                    statusView.setText(context.getResources().getString(R.string.status) + transaction.callbackResponse.body.result + "(" + transaction.callbackResponse.body.cause + ")");
                } else {
                    statusView.setText(context.getResources().getString(R.string.not_completed_pending));
                }
            }
            // Below Lollipop the more button gets an explicit border drawable matching the light
            // or dark theme; newer versions keep the layout's background.
            if (AppUtils.isSdkBelow(Build.VERSION_CODES.LOLLIPOP)) {
                if (AppUtils.isDarkTheme()) {
                    moreButton.setBackgroundResource(R.drawable.button_default_bg_just_border_dark);
                } else {
                    moreButton.setBackgroundResource(R.drawable.button_default_bg_just_border);
                }
            }
            // A product marks a purchase: the confirm button is shown and the first file's
            // thumbnail is loaded if there is one. Plain payments hide the button as INVISIBLE,
            // which keeps its space, and clear the image so a reused row shows none.
            if (transaction.product != null) {
                typeView.setText(context.getResources().getString(R.string.type_product_purchase));
                confirmButton.setVisibility(View.VISIBLE);
                List<ProductFileModel> fileList = transaction.product.file;
                if (fileList != null && fileList.size() > 0) {
                    ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(transaction.product.file.get(0)), productAvatarView, true,
                            null, null, 2131233932);
                } else {
                    productAvatarView.setImageDrawable(null);
                }
            } else {
                confirmButton.setVisibility(View.INVISIBLE);
                productAvatarView.setImageDrawable(null);
                typeView.setText(context.getResources().getString(R.string.type_user_payment));
            }
        }
    }
}
