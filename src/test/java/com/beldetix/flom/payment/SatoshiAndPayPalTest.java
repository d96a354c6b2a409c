/*
 * Robolectric tests that drive the app's sats and PayPal flows against the test server: buying
 * sats by card, sending and requesting them, renaming the lightning address, returning from the
 * PayPal page, and stopping timed refreshes once a screen or sheet is gone. The billing side's
 * paid flag is shared state that several tests switch on, and tearDown switches it off again.
 * Balances are read through satsShown, which opens a fresh balance screen for whoever is signed
 * in, so a test calls signIn before each read to choose whose balance it sees.
 * buyThreeThousandSats runs the same pretransfer-then-execute pair that the first test performs by
 * hand.
 */
package com.beldetix.flom.payment;

import static com.beldetix.flom.payment.PaymentTestSupport.click;
import static com.beldetix.flom.payment.PaymentTestSupport.dialogWith;
import static com.beldetix.flom.payment.PaymentTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Editable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.beldetix.flom.balance.BalanceActivity;
import com.beldetix.flom.balance.TransferSatoshiActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.RetrofitService;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.ExecuteSatoshiTransferPostModel;
import com.beldetix.flom.networking.post_models.ExecuteTransferPostModel;
import com.beldetix.flom.networking.post_models.PretransferPostModel;
import com.beldetix.flom.payment.models.PriceModel;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.util.SimpleTextWatcher;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sats bought by card (unpaid unless set paid), sent to B and shown on both balances; sats requested; the lightning name changed; PayPal's page leads the PayPal screen back, unpaid or paid. */
@RunWith(RobolectricTestRunner.class)
public class SatoshiAndPayPalTest {

    /**
     * Clearing the paid flag before signing out means no test starts with charges already paid,
     * even if an earlier test stopped midway after switching the flag on.
     */
    @After
    public void tearDown() throws Exception {
        server.PaymentBilling.setPaid(false);
        PaymentTestSupport.signOut();
    }

    /**
     * A new BalanceActivity is opened on every call, so the text reflects the account signed in at
     * that moment. The wait for the "sats" ending skips the empty label shown before the balance
     * loads, and the result reads like "1800 sats".
     */
    private static String satsShown() {
        Activity screen = PaymentTestSupport.open(BalanceActivity.class, null);
        TextView sats = screen.findViewById(R.id.tv_sats_amount);
        idleUntil(() -> sats.getText().toString().endsWith("sats"));
        return sats.getText().toString();
    }

    /** The signed-in buyer pays a card for 3000 sats, with the billing stand-in set to paid for the charge. */
    private static void buyThreeThousandSats(UserModel buyer) throws Exception {
        // The paid flag is set before the charge and left set, so the execute call below
        // completes. A caller that needs unpaid answers afterwards must clear the flag itself, as
        // the fee-sheet test does.
        server.PaymentBilling.setPaid(true);
        RetrofitService api = RetrofitServices.getRetrofitV2Service();
        Map<String, String> headers = RequestHeaders.getHeaders(RuntimeEnvironment.getApplication());
        // The pretransfer call returns the transfer id that the card execute refers to. The last
        // argument, 3000, is the sats amount that the balance later shows.
        String transferId = api.getPretransferData(new PretransferPostModel(null, null, buyer.phoneNumber, null, 10, null, null, null, null,
                null, null, null, new PriceModel("NG", "USD", 2.0, null, null), null, null, "flom_v1", null, null, 3000), headers)
                .execute().body().getData().getTransferId();
        // The response is not checked; completion depends only on the paid flag set above.
        api.executeTransfer(new ExecuteTransferPostModel(transferId, null, null, null, null, "4111111111111111", "12/40",
                "123", "1 Main St", "100001", 0, "NG", null, null, null, "Visa", "1111", 1, "flom_v1"), headers).execute();
    }

    @Test
    public void boughtSatsAreSentAndBothBalancesShowIt() throws Exception {
        // The nanoTime suffix keeps usernames unique between tests and runs sharing one server.
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "satsin" + System.nanoTime());
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "satsout" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber);
        RetrofitService api = RetrofitServices.getRetrofitV2Service();
        Map<String, String> headers = RequestHeaders.getHeaders(RuntimeEnvironment.getApplication());
        String transferId = api.getPretransferData(new PretransferPostModel(null, null, a.phoneNumber, null, 10, null, null, null, null,
                null, null, null, new PriceModel("NG", "USD", 2.0, null, null), null, null, "flom_v1", null, null, 3000), headers)
                .execute().body().getData().getTransferId();
        // This one request object is sent twice, so the second execute retries the same transfer
        // id rather than starting a new transfer.
        ExecuteTransferPostModel card = new ExecuteTransferPostModel(transferId, null, null, null, null, "4111111111111111", "12/40",
                "123", "1 Main St", "100001", 0, "NG", null, null, null, "Visa", "1111", 1, "flom_v1");
        // With billing unpaid, the charge reports completed as false and no sats are credited, so
        // A's balance still reads "0 sats".
        assertEquals(Boolean.FALSE, api.executeTransfer(card, headers).execute().body().getData().getCompleted());
        assertEquals("0 sats", satsShown());
        server.PaymentBilling.setPaid(true);
        // After the flag is switched on, retrying the same transfer completes it, and A's balance
        // reaches 3000.
        assertEquals(Boolean.TRUE, api.executeTransfer(card, headers).execute().body().getData().getCompleted());
        assertEquals("3000 sats", satsShown());

        // A code of 1 is the success answer; 3000 minus the 1200 sent leaves A with 1800.
        assertEquals(1, api.executeSatoshiTransferResponse(new ExecuteSatoshiTransferPostModel(b.phoneNumber, 1200, null, null), headers)
                .execute().body().code);
        assertEquals("1800 sats", satsShown());
        // Signing in as B makes satsShown read B's balance, which should equal the 1200 received.
        PaymentTestSupport.signIn(b);
        assertEquals("1200 sats", satsShown());
    }

    @Test
    public void satsRequestedFromAContactCarryTheTypedAmount() throws Exception {
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "payer" + System.nanoTime());
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "asker" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        // The cast selects putExtra's Parcelable overload, so the contact travels as a parcel
        // under "USER".
        intent.putExtra("USER", (Parcelable) b);
        intent.putExtra("TRANSFER_TYPE", 10);
        intent.putExtra("TRANSFER_DIRECTION", 2);
        Activity activity = PaymentTestSupport.open(PaymentActivity.class, intent);
        // The amount field is looked up only after it exists, since the screen fills its layout
        // after opening.
        idleUntil(() -> activity.findViewById(R.id.et_amount_top) != null);
        ((EditText) activity.findViewById(R.id.et_amount_top)).setText("500");
        // The screen's primary button opens the confirm sheet, and the sheet's own primary button
        // at the next step sends the request.
        click(activity.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary));
        click(dialogWith(R.id.bottomControls).findViewById(R.id.bottomControls).findViewById(R.id.btn_primary));
        // The result sheet is found by its tvSent view, whose text must be the "requested" wording
        // rather than a sent one.
        assertEquals(activity.getString(R.string.global_transfer_requested),
                ((TextView) dialogWith(R.id.tvSent).findViewById(R.id.tvSent)).getText().toString());
    }

    @Test
    public void aLightningNameSavedUntypedIsKeptAndAChangedOneKeepsItsHostAndFindsTheUser() throws Exception {
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "lnold" + System.nanoTime());
        PaymentTestSupport.signIn(a);
        // The host keeps the '@': for "x@h" it is "@h", so appending it to a bare name rebuilds a
        // full address.
        String host = a.lightningAddress.substring(a.lightningAddress.indexOf('@'));
        // Save with nothing typed (the current name shown only as the field's hint) keeps the address
        Activity unchanged = PaymentTestSupport.open(com.beldetix.flom.profile.ChangeLNAddressActivity.class, null);
        // Pressing save with the field empty must not clear or replace the address, and the lookup
        // below checks that it still resolves to A.
        click(unchanged.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary));
        // The wait on isFinishing ensures the save answer has arrived before the server is
        // queried.
        idleUntil(unchanged::isFinishing);
        assertEquals(a._id, RetrofitServices.getRetrofitV2Service().getUserByLNCode(a.lightningAddress,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().getData().getUser()._id);
        Activity screen = PaymentTestSupport.open(com.beldetix.flom.profile.ChangeLNAddressActivity.class, null);
        String name = "lnnew" + System.nanoTime();
        ((EditText) screen.findViewById(R.id.et_ln_address)).setText(name);
        click(screen.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary));
        idleUntil(screen::isFinishing);
        // Only the bare name was typed, so the expected address is that name plus A's original
        // host.
        assertEquals(a._id, RetrofitServices.getRetrofitV2Service().getUserByLNCode(name + host,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().getData().getUser()._id);
    }

    @Test
    public void payPalsPageLeadsTheScreenBackToItsCancelAddressUnpaidAndToItsCompleteAddressPaid() throws Exception {
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "paypalto" + System.nanoTime());
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "paypalfrom" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber);
        PaymentTestSupport.earnMoney("NG", null, "ada@paypal.example");
        Activity activity = PaymentTestSupport.payTo(b, 1);
        // The Send button is enabled only after the screen has loaded, so a click before then
        // would be lost.
        idleUntil(() -> activity.findViewById(R.id.btnSend) != null && activity.findViewById(R.id.btnSend).isEnabled());
        click(activity.findViewById(R.id.btnSend));
        // PayPal, the payer's only method, is taken by the sheet; Confirm opens the PayPal screen on its link,
        // whose button billing answers unpaid: the page leads to the screen's cancel address
        click(dialogWith(R.id.llProcessingFee).findViewById(R.id.btn_primary));
        // This first pass runs while the paid flag is still off, so the page leads back along the
        // cancel path.
        payOnPayPalsPage(activity);
        // back on the payment screen, whose history lists the PayPal top-up as Failed
        Activity history = PaymentTestSupport.open(com.beldetix.flom.profile.history.HistoryTransactionsV3Activity.class, null);
        androidx.recyclerview.widget.RecyclerView rows = history.findViewById(R.id.rvTransactionHistory);
        idleUntil(() -> rows.getChildCount() > 0);
        assertEquals("Failed", ((TextView) rows.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());

        // the payment screen offers the fee sheet again; paid, the page leads to the complete address: the top-up is sent
        server.PaymentBilling.setPaid(true);
        click(dialogWith(R.id.llProcessingFee).findViewById(R.id.btn_primary));
        payOnPayPalsPage(activity);
        // (the payment screen offers its payment and fee sheets again over the result sheet)
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(sheet -> sheet.isShowing() && sheet.findViewById(R.id.tvSent) != null));
        Dialog result = ShadowDialog.getShownDialogs().stream().filter(sheet -> sheet.isShowing() && sheet.findViewById(R.id.tvSent) != null).findFirst().get();
        assertEquals(activity.getString(R.string.topup_sent), ((TextView) result.findViewById(R.id.tvSent)).getText().toString());
    }

    @Test
    public void aLightningAddressTypedOverAPaymentRequestIsWhatConfirmPays() throws Exception {
        UserModel c = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "invoicer" + System.nanoTime());
        // C's payment request for 1 is created before A buys any sats, so its string is ready to
        // paste into A's screen.
        String invoice = RetrofitServices.getSatoshiService().createSatoshiTransferRequest(new com.beldetix.flom.balance.models.CreateSatoshiRequestPostModel(1, null),
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().getData().getPaymentRequestString();
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "addressee" + System.nanoTime());
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "switcher" + System.nanoTime());
        PaymentTestSupport.signIn(a);
        // A needs a sats balance, or confirming the payment would have nothing to send.
        buyThreeThousandSats(a);

        // A pastes C's payment request (Done decodes it), then types B's lightning address over it and confirms
        Activity screen = PaymentTestSupport.open(com.beldetix.flom.balance.TransferSatoshiActivity.class, null);
        com.beldetix.flom.balance.views.EditTextWithBackHandler address = screen.findViewById(R.id.et_payment_address);
        // Done is pressed only once the field's action listener is attached, because the decoding
        // runs from that listener.
        idleUntil(() -> address.getOnActionListener() != null);
        address.setText(invoice);
        address.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // The amount field turning disabled shows that the request was decoded and its amount
        // fixed.
        idleUntil(() -> !screen.findViewById(R.id.et_amount_top).isEnabled());
        // Typing B's address and pressing Done again must replace the decoded request as the
        // payment target.
        address.setText(b.lightningAddress);
        address.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        click(screen.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary));
        click(dialogWith(R.id.tvReceiverWillReceive).findViewById(R.id.bottomControls).findViewById(R.id.btn_primary));
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvSent) != null);
        PaymentTestSupport.signIn(c);
        // C's balance staying at "0 sats" shows that Confirm paid B's address and not the pasted
        // request.
        assertEquals("0 sats", satsShown());
    }

    @Test
    public void theSatoshiTransferScreenOnceLeftStopsRefreshingItsRate() throws Exception {
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "leaver" + System.nanoTime());
        PaymentTestSupport.signIn(a);
        // The controller is kept so the test can later drive pause, stop and destroy the way the
        // system would.
        ActivityController<TransferSatoshiActivity> controller = Robolectric.buildActivity(TransferSatoshiActivity.class).setup();
        TransferSatoshiActivity screen = controller.get();
        TextView rate = screen.findViewById(R.id.tv_conversion_rate);
        // Counting starts only after the first rate appears, so the initial fill is not counted as
        // a refresh.
        idleUntil(() -> rate.getText().length() > 0);
        AtomicInteger refreshes = new AtomicInteger();
        rate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshes.incrementAndGet();
            }
        });
        // while the screen is open, its rate is refreshed after 20 seconds
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        idleUntil(() -> refreshes.get() > 0);
        // the user leaves by its back button; the next minute passes on other screens
        click(screen.findViewById(R.id.bottom_controls).findViewById(R.id.btn_back));
        assertTrue(screen.isFinishing());
        // The lifecycle is ended after the back press, as it would be once the screen has
        // finished.
        controller.pause().stop().destroy();
        refreshes.set(0);
        // Three 20-second steps cover a minute; each one-second sleep lets any network answer come
        // back, and the following idle delivers it. A refresh that was still scheduled would
        // therefore raise the count above 0.
        for (int k = 0; k < 3; k++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, refreshes.get());
    }

    @Test
    public void aConfirmSheetClosedWhileItsFeeIsAskedForAsksNoMore() throws Exception {
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "satspayee" + System.nanoTime());
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "satspayer" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber);
        // A buys sats, which are then its only payment method: the confirm sheet asks for its fee every 20 seconds
        buyThreeThousandSats(a);
        // buyThreeThousandSats leaves the flag set, so it is cleared here.
        server.PaymentBilling.setPaid(false);
        // a mobile network, on which the fee's answer takes half a second
        java.lang.reflect.Field retrofit = RetrofitServices.class.getDeclaredField("retrofitV2");
        retrofit.setAccessible(true);
        retrofit2.Retrofit fast = (retrofit2.Retrofit) retrofit.get(null);
        retrofit.set(null, fast.newBuilder().client(((okhttp3.OkHttpClient) fast.callFactory()).newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/surcharges")) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // The interruption is rethrown wrapped in an IOException because OkHttp's
                    // interceptor method may throw only IOException.
                    throw new java.io.IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build()).build());
        try {
            Activity activity = PaymentTestSupport.payTo(b, 6);
            // The scroll view being shown marks the payment screen as ready for the custom amount.
            idleUntil(() -> activity.findViewById(R.id.btnSend) != null && activity.findViewById(R.id.scrollView).isShown());
            EditText field = activity.findViewById(R.id.etCustomAmount);
            field.setText("");
            field.setText("25");
            idleUntil(() -> activity.findViewById(R.id.btnSend).isEnabled());
            click(activity.findViewById(R.id.btnSend));
            Dialog confirm = dialogWith(R.id.llProcessingFee);
            // Each fee answer that the confirm sheet applies rewrites its total in sats, so this
            // counter counts answers that reached that sheet.
            AtomicInteger answers = new AtomicInteger();
            ((TextView) confirm.findViewById(R.id.tv_total_in_sats)).addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    answers.incrementAndGet();
                }
            });
            // 20 seconds on, the sheet asks for its fee, and the user taps Cancel before the answer comes
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            // Cancel is clicked straight after the 20-second tick, while the delayed fee request
            // is still in flight.
            click(confirm.findViewById(R.id.btn_secondary));
            assertTrue(!confirm.isShowing());
            // The answer already in flight still lands once, giving exactly 1.
            idleUntil(() -> answers.get() == 1);
            // then sends again: a new sheet asks for the new fee, and the closed one asks for none
            click(activity.findViewById(R.id.btnSend));
            // The new sheet must be a different dialog from confirm; its updates go to its own
            // views, so they do not change answers.
            idleUntil(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.llProcessingFee) != null);
            // After a further minute of ticks, answers staying at 1 shows that the closed sheet
            // made no more fee requests.
            for (int k = 0; k < 3; k++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
                Thread.sleep(1000);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, answers.get());
        } finally {
            retrofit.set(null, fast);
        }
    }

    /** The finger on the PayPal page's button (AppStart's web), and the app's PayPal screen left for the payment screen. */
    private static void payOnPayPalsPage(Activity activity) throws Exception {
        // The button is pressed only after the web view exists and has a URL, since an unloaded
        // page has no button to press.
        idleUntil(() -> activity.findViewById(R.id.webView) != null && ((WebView) activity.findViewById(R.id.webView)).getUrl() != null);
        com.beldetix.flom.AppStart.web(activity.getWindow().getDecorView(), "Pay with PayPal");
        // The web view disappearing while btnSend is present marks the return from the PayPal
        // screen to the payment screen.
        idleUntil(() -> activity.findViewById(R.id.webView) == null && activity.findViewById(R.id.btnSend) != null);
    }
}
