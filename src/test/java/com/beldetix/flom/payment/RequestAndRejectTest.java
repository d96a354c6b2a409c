/*
 * End-to-end test, against the test server, of a cash request and its rejection. A requests 12
 * through PaymentActivity with TRANSFER_TYPE 6 and TRANSFER_DIRECTION 2, confirms through the
 * processing-fee dialog and sees the "cash requested" text. Then, signed in as B, the test reads
 * the newest message of the direct chat to get the transfer id. It rejects the request through the
 * history screen, checks the server's answer for that id, and reopens the request. The reopened
 * screen must show the already-done dialog and finish. Each step runs as whichever user the
 * previous signIn left in the session.
 */
package com.beldetix.flom.payment;

import static com.beldetix.flom.payment.PaymentTestSupport.click;
import static com.beldetix.flom.payment.PaymentTestSupport.dialogTexts;
import static com.beldetix.flom.payment.PaymentTestSupport.dialogWith;
import static com.beldetix.flom.payment.PaymentTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetRequestResponse;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.profile.history.HistoryTransactionsV3Activity;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A asks B for cash; the request reaches B in their chat; B turns it down, and can then neither pay nor reject it again. */
@RunWith(RobolectricTestRunner.class)
public class RequestAndRejectTest {

    @org.junit.After
    public void tearDown() throws Exception {
        // Closes every screen opened through PaymentTestSupport.open, including the reopened
        // request screen, and clears the session.
        PaymentTestSupport.signOut();
    }

    @Test
    public void requestIsSentThenRejectedByThePayer() throws Exception {
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "owes" + System.nanoTime());
        // account leaves the last user it created signed in, so A is created second. The signIn
        // that follows loads startup data that covers B's number as well as A's own.
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "asks" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("USER", (Parcelable) b);
        intent.putExtra("TRANSFER_TYPE", 6);
        intent.putExtra("TRANSFER_DIRECTION", 2);
        Activity activity = PaymentTestSupport.open(PaymentActivity.class, intent);
        // The amount is typed only once the send button exists and the scroll view is shown, so
        // the text lands in the loaded form.
        idleUntil(() -> activity.findViewById(R.id.btnSend) != null && activity.findViewById(R.id.scrollView).isShown());
        ((EditText) activity.findViewById(R.id.etCustomAmount)).setText("12");
        // The send button enables only after the amount has been taken in, so clicking earlier
        // would do nothing.
        idleUntil(() -> activity.findViewById(R.id.btnSend).isEnabled());
        click(activity.findViewById(R.id.btnSend));
        // Confirms on the dialog that holds the processing-fee row; the request is sent only after
        // this second click.
        click(dialogWith(R.id.llProcessingFee).findViewById(R.id.btn_primary));
        Dialog result = dialogWith(R.id.tvSent);
        assertEquals(activity.getString(R.string.cash_requested), ((TextView) result.findViewById(R.id.tvSent)).getText().toString());

        // B learns of the request from a transfer message in their chat
        PaymentTestSupport.signIn(b);
        // The chat id comes from A plus B's created time and id, and element 0 of the first
        // returned page is taken as the request's message.
        com.beldetix.flom.chat.models.Message message = RetrofitServices.getRetrofitV2Service().getMessages(
                app.util.AppUtils.getDirectChatId(a, b.created, b._id), "0", "old", RequestHeaders.getHeaders(activity))
                .execute().body().data.messages.get(0);
        assertEquals(15, message.type);
        assertTrue(message.attributes.transferInfo.isRequest());
        assertEquals(a._id, message.attributes.transferInfo.getSender().get_id());
        // This id is used both to reject the request and to reopen it below.
        String id = message.attributes.transferInfo.getTransferId();

        Activity history = PaymentTestSupport.open(HistoryTransactionsV3Activity.class, null);
        ((HistoryTransactionsV3Activity) history).onRejectRequest(id);
        // The condition is already true, so this idles the main looper exactly once, running what
        // the rejection posted before the server is queried.
        idleUntil(() -> true);
        GetRequestResponse seen = RetrofitServices.getRetrofitV2Service().getRequestTransfer(id, RequestHeaders.getHeaders(history)).execute().body();
        // Expects code 400395 from the server for this transfer once it has been rejected.
        assertEquals(400395, seen.code);

        PaymentActivity.startTransferRequest(history, id, null, a, null);
        // startTransferRequest only starts an activity from history. The intent is taken from
        // history's shadow and opened through open, so signOut destroys it.
        Intent open = org.robolectric.Shadows.shadowOf(history).getNextStartedActivity();
        Activity payRequest = PaymentTestSupport.open(PaymentActivity.class, open);
        // Waits until the latest dialog shows the already-done text, so the assertion holds once
        // the wait returns.
        assertTrue(dialogTexts(activity.getString(R.string.transaction_already_done)).size() > 0);
        // After the dialog is shown, the screen must also finish by itself, so the request can be
        // neither paid nor rejected again.
        idleUntil(payRequest::isFinishing);
    }
}
