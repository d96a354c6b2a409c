/*
 * Exercises cash payments from A to B and the screens around them: an unpaid and a paid card
 * transfer, a bless packet page that outlives a rotation, a country refusal fed straight to
 * ExecuteTransferCallback, a transaction carried through an Intent parcel, a payer whose country
 * code the picker lacks, and the single-choice list on the support screen. setUp creates B then A,
 * signs A in with B's number and saves a card for A before each test. pay drives the amount form
 * through the fee confirmation. firstHistoryRow reads a field from the newest row of the signed-in
 * user's history.
 */
package com.beldetix.flom.payment;

import static com.beldetix.flom.payment.PaymentTestSupport.click;
import static com.beldetix.flom.payment.PaymentTestSupport.dialogWith;
import static com.beldetix.flom.payment.PaymentTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.beldetix.flom.home.TransactionDetailActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.ExecuteTransferResponse;
import com.beldetix.flom.networking.models.Transaction;
import com.beldetix.flom.networking.models.Transfer;
import com.beldetix.flom.networking.models.TransferDescription;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.ExecuteTransferPostModel;
import com.beldetix.flom.networking.post_models.SavePaymentMethodPostModel;
import com.beldetix.flom.profile.history.HistoryTransactionsV3Activity;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.history.TransferListAdapter;
import com.google.gson.Gson;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Response;

/** A pays B cash: amount, pretransfer, fee, transfer; the card charge answers unpaid unless set paid. */
@RunWith(RobolectricTestRunner.class)
public class PayContactTest {

    private UserModel a;
    private UserModel b;

    @Before
    public void setUp() throws Exception {
        // B is created before A so that A can be signed in with B's phone number and pay B.
        b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "payee" + System.nanoTime());
        a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "payer" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber);
        // Each test starts with this card saved for A, and the card charge is what the paid flag
        // decides.
        RetrofitServices.getRetrofitV2Service().savePaymentMethod(new SavePaymentMethodPostModel("4111111111111111",
                "12/40", "123", "Ada", "Payer", "1 Main St", "100001"),
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute();
    }

    @After
    public void tearDown() throws Exception {
        server.PaymentBilling.setPaid(false);
        PaymentTestSupport.signOut();
    }

    private Activity pay(String amount) {
        // payTo(b, 6) opens the cash payment screen for B.
        Activity activity = PaymentTestSupport.payTo(b, 6);
        idleUntil(() -> activity.findViewById(R.id.btnSend) != null && activity.findViewById(R.id.scrollView).isShown());
        EditText field = activity.findViewById(R.id.etCustomAmount);
        // An amount of "0" must leave Send disabled. The field is then emptied so the real amount
        // is entered into a blank field.
        field.setText("0");
        assertTrue(!activity.findViewById(R.id.btnSend).isEnabled());
        field.setText("");
        field.setText(amount);
        // Send turns enabled only after the amount is accepted, so the test waits before tapping
        // it.
        idleUntil(() -> activity.findViewById(R.id.btnSend).isEnabled());
        click(activity.findViewById(R.id.btnSend));
        Dialog confirm = dialogWith(R.id.llProcessingFee);
        // Tapping the primary button of the fee sheet submits the transfer. The outcome dialog is
        // left for the caller to inspect.
        click(confirm.findViewById(R.id.btn_primary));
        return activity;
    }

    @Test
    public void unpaidCardChargeEndsOnTheRetrySheet() {
        pay("25");
        // With the flag unpaid, the charge ends on the error sheet with the
        // sorry_something_went_wrong text.
        Dialog retry = dialogWith(R.id.tvErrorMessage);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sorry_something_went_wrong),
                ((TextView) retry.findViewById(R.id.tvErrorMessage)).getText().toString());
    }

    @Test
    public void paidTransferShowsInBothHistoriesAndItsReceipt() throws Exception {
        server.PaymentBilling.setPaid(true);
        Activity activity = pay("25");
        Dialog result = dialogWith(R.id.tvSent);
        assertEquals(activity.getString(R.string.cash_sent), ((TextView) result.findViewById(R.id.tvSent)).getText().toString());
        // The result sheet's primary button starts the receipt. Robolectric records the started
        // intent without launching it, so the test opens it by hand.
        click(result.findViewById(R.id.btn_primary));
        Intent receiptIntent = shadowOf(activity).getNextStartedActivity();
        Activity receipt = PaymentTestSupport.open(ReceiptActivity.class, receiptIntent);
        // The receipt's status loads asynchronously, hence the wait until it reads "Sent".
        idleUntil(() -> "Sent".contentEquals(((TextView) receipt.findViewById(R.id.tvTransferStatus)).getText()));
        assertEquals(activity.getString(R.string.to_), ((TextView) receipt.findViewById(R.id.tvToFrom)).getText().toString());

        assertEquals("Sent", firstHistoryRow(R.id.tvStatus));
        assertEquals("25.00 USD", firstHistoryRow(R.id.tvAmount));
        PaymentTestSupport.signIn(b);
        assertEquals("Received", firstHistoryRow(R.id.tvStatus));
        // B receives 37,500.00 NGN for the 25.00 USD sent, which is 1,500 NGN per USD.
        assertEquals("37,500.00 NGN", firstHistoryRow(R.id.tvAmount));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone, whose screen leaves the pager of packets room for its pages
    public void aBlessPageOutlivesARotationAndItsTilesStillPickAPacket() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("USER", (Parcelable) b);
        // Transfer type 3 opens the bless page with its grid of packet tiles.
        intent.putExtra("TRANSFER_TYPE", 3);
        intent.putExtra("TRANSFER_DIRECTION", 1);
        // A controller is kept rather than only the activity, so the same screen can be recreated
        // and then shut down.
        ActivityController<PaymentActivity> bless = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        idleUntil(() -> bless.get().findViewById(R.id.grid_layout) != null
                && ((ViewGroup) bless.get().findViewById(R.id.grid_layout)).getChildCount() > 0);
        // a rotation: the system builds the pager's pages again from their saved state
        bless.recreate();
        // After recreate, bless.get() returns the new activity instance, whose rebuilt grid needs
        // its own wait.
        idleUntil(() -> bless.get().findViewById(R.id.grid_layout) != null
                && ((ViewGroup) bless.get().findViewById(R.id.grid_layout)).getChildCount() > 0);
        click(((ViewGroup) bless.get().findViewById(R.id.grid_layout)).getChildAt(0));
        // The view model of the recreated activity must hold the packet picked from the rebuilt
        // tile.
        assertTrue(new ViewModelProvider(bless.get()).get(PaymentViewModel.class).getSuperBlessPacket() != null);
        // The activity built here is taken through pause, stop and destroy so that it ends with
        // the test.
        bless.pause().stop().destroy();
    }

    @Test
    public void aTransferRefusedForItsCountryShowsTheCountryNotSupportedSheet() {
        Activity screen = PaymentTestSupport.payTo(b, 6);
        PaymentViewModel model = new ViewModelProvider((ViewModelStoreOwner) screen).get(PaymentViewModel.class);
        // Only the id "t1" and the final "flom_v1" are set, and every other field is null.
        ExecuteTransferPostModel transfer = new ExecuteTransferPostModel("t1", null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, "flom_v1");
        // onResponse is called directly with a call that is never executed and a response with
        // code 443061. The callback has to turn that code into the sheet checked below.
        new ExecuteTransferCallback(screen, model, transfer).onResponse(RetrofitServices.getRetrofitV2Service().executeTransfer(transfer,
                RequestHeaders.getHeaders(screen)), Response.success(new Gson().fromJson("{\"code\":443061}", ExecuteTransferResponse.class)));
        assertEquals(screen.getString(R.string.sorry_country_not_supported),
                ((TextView) dialogWith(R.id.tvErrorMessage).findViewById(R.id.tvErrorMessage)).getText().toString());
    }

    @Test
    public void aTransactionOpenedFromTheChatKeepsItsAirtimeAndCallbackResponsesThroughAParcel() {
        Transaction sent = new Gson().fromJson("{\"amount\":\"5\",\"airtimeAPIResponse\":{\"statusCode\":200,\"body\":\"ok\"},"
                + "\"callbackResponse\":{\"body\":{\"result\":\"FAILED\",\"cause\":\"declined\"}}}", Transaction.class);
        Activity screen = PaymentTestSupport.payTo(b, 6);
        // TransactionDetailActivity.start records its intent on the shadow instead of opening the
        // screen, so the intent can be taken and written out.
        TransactionDetailActivity.start(screen, sent, false);
        Parcel parcel = Parcel.obtain();
        shadowOf(screen).getNextStartedActivity().writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the parcel, so rewinding to 0 is needed before
        // the intent can be read back.
        parcel.setDataPosition(0);
        // Reading through Intent.CREATOR rebuilds the intent from its bytes, as another process
        // would receive it. The transaction comes back from the TRANSACTION extra.
        Transaction read = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("TRANSACTION");
        assertEquals("ok", read.airtimeAPIResponse.body);
        assertEquals("declined", read.callbackResponse.body.cause);
        // The nested airtime and callback bodies and the amount all come back with the values the
        // JSON gave them.
        assertEquals("5", read.amount);
    }

    @Test
    public void aPaymentOpensForAPayerFromACountryThatThePickerDoesNotList() throws Exception {
        // a Kosovan number: the server's startup data names its country XK, which the country picker has no entry for
        UserModel kosovan = PaymentTestSupport.account(String.format("+38344%06d", System.nanoTime() % 1000000), "kosovo" + System.nanoTime());
        PaymentTestSupport.signIn(kosovan, b.phoneNumber);
        // The startup data picked XK for this payer before the payment screen opens.
        assertEquals("XK", app.session.StartupRepository.INSTANCE.getSelectedCountry().getCountryCode());
        Activity activity = PaymentTestSupport.payTo(b, 6);
        // The test passes once the form's scroll view is shown, meaning the screen opened despite
        // the unlisted country.
        idleUntil(() -> activity.findViewById(R.id.btnSend) != null && activity.findViewById(R.id.scrollView).isShown());
    }

    @Test
    public void aSecondTransferPickedForSupportLeavesOnlyItsRowChecked() {
        // A bare AppCompatActivity hosts the list, so only TransferListAdapter is exercised,
        // without the support screen around it.
        Activity screen = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(screen));
        screen.setContentView(list);
        java.util.List<Transfer> transfers = java.util.Arrays.asList(
                new Transfer("t1", null, 0L, 4, new TransferDescription("Sent", "Top up"), null, b.phoneNumber, null, "25.00 USD", null, null),
                new Transfer("t2", null, 0L, 4, new TransferDescription("Sent", "Cash"), null, b.phoneNumber, null, "10.00 USD", null, null));
        java.util.List<Transfer> picked = new java.util.ArrayList<>();
        // the support screen's list, opened with the first transfer already picked
        list.setAdapter(new TransferListAdapter(transfers, picked::add, transfers.get(0), TransferListAdapter.TransactionListMode.CONTACT_SUPPORT));
        idleUntil(() -> list.getChildCount() == 2);
        click(list.getChildAt(1));
        // Picking rebinds the rows, so the test waits for the pending layout before reading the
        // radio buttons.
        idleUntil(() -> !list.isLayoutRequested());
        // Only the tapped second transfer is reported, and the preselected first one is not
        // reported again.
        assertEquals(java.util.Collections.singletonList(transfers.get(1)), picked);
        assertEquals(false, ((android.widget.CompoundButton) list.getChildAt(0).findViewById(R.id.radioButton)).isChecked());
        // After the tap only the second row's radio button is checked.
        assertEquals(true, ((android.widget.CompoundButton) list.getChildAt(1).findViewById(R.id.radioButton)).isChecked());
    }

    /**
     * A new history activity is opened on each call, so the row read belongs to whoever is signed
     * in at that moment.
     */
    private String firstHistoryRow(int id) {
        Activity history = PaymentTestSupport.open(HistoryTransactionsV3Activity.class, null);
        RecyclerView list = history.findViewById(R.id.rvTransactionHistory);
        idleUntil(() -> list.getChildCount() > 0);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
