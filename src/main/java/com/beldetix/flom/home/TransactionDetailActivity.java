/*
 * Shows one transaction from the intent as plain text lines in a vertical layout built in code.
 * The direction flag decides whether the sender or the receiver is shown as the other party.
 */
package com.beldetix.flom.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Transaction;
import com.beldetix.flom.networking.models.TransactionUser;

import app.util.AppUtils;

/**
 * Shows a transaction tapped in a chat: its number, the other party, the amount (with a minus
 * sign when outgoing), its date and its status.
 */
public class TransactionDetailActivity extends BaseActivity {

    /**
     * The cast selects the Parcelable putExtra overload, which getParcelableExtra in onCreate
     * reads back.
     */
    public static void start(Activity activity, Transaction transaction, boolean isIncoming) {
        Intent intent = new Intent(activity, TransactionDetailActivity.class);
        intent.putExtra("TRANSACTION", (Parcelable) transaction);
        intent.putExtra("IS_INCOMING", isIncoming);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Transaction transaction = getIntent().getParcelableExtra("TRANSACTION");
        boolean isIncoming = getIntent().getBooleanExtra("IS_INCOMING", false);
        // Incoming money comes from the sender and outgoing money goes to the receiver. A missing
        // party shows as unknown.
        TransactionUser other = isIncoming ? transaction.sender : transaction.receiver;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addLine(layout, getString(R.string.transactionid, transaction.operationId));
        addLine(layout, other != null ? other.name : getString(R.string.unknown));
        // Outgoing amounts get a leading minus, so 250 becomes "-250" before the N string formats
        // it.
        addLine(layout, getString(R.string.N, (isIncoming ? "" : "-") + transaction.amount));
        // Uses a 12-hour clock with an AM/PM marker.
        addLine(layout, AppUtils.formatDate("d MMMM yyyy hh:mm:ss a", transaction.created));
        // The completed flag picks which of the two status strings is shown.
        addLine(layout, getString(transaction.completed ? R.string.status_completed : R.string.not_completed_pending));
        setContentView(layout);
    }

    private void addLine(LinearLayout layout, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        layout.addView(view);
    }
}
