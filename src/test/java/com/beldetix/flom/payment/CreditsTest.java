/*
 * Drives the credit flows against the test server: buying a credit package and sending part of it
 * to another account, cashing earned credits out through a payout, picking a Canadian province
 * before the payout sheet, and formatting a local payout amount. Purchases and payouts depend on
 * the billing flag set through server.PaymentBilling.setPaid, which the tests switch mid-test.
 * tearDown puts that flag back to unpaid and signs out. Names and phone numbers take digits from
 * System.nanoTime, so each test makes new accounts.
 */
package com.beldetix.flom.payment;

import static com.beldetix.flom.payment.PaymentTestSupport.click;
import static com.beldetix.flom.payment.PaymentTestSupport.dialogTexts;
import static com.beldetix.flom.payment.PaymentTestSupport.dialogWith;
import static com.beldetix.flom.payment.PaymentTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.models.ValidateIAPPostModel;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import java.util.HashMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Credits bought through Play (the stand-in answers unpaid unless set paid) and sent to B. */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

    @After
    public void tearDown() throws Exception {
        // Several tests leave the flag set to paid, so resetting it keeps a paid state from
        // carrying into the next test.
        server.PaymentBilling.setPaid(false);
        PaymentTestSupport.signOut();
    }

    /**
     * Builds a receipt for the credits_100 product with the given token and posts it with type 2.
     * The call runs synchronously and returns the code from the response body. A non-success
     * response leaves body() null, and reading code then throws.
     */
    private static int validate(String token) throws Exception {
        HashMap<String, Object> receipt = new HashMap<>();
        receipt.put("productId", "credits_100");
        receipt.put("purchaseToken", token);
        return RetrofitServices.getRetrofitV2Service().validateInAppPurchase(new ValidateIAPPostModel(receipt, 2),
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().code;
    }

    /**
     * Opens a new CreditBalanceActivity on every call, so the text reflects whoever is signed in
     * at that moment. An empty text means the balance has not arrived yet, hence the wait.
     */
    private static String balanceShown() {
        Activity screen = PaymentTestSupport.open(CreditBalanceActivity.class, null);
        TextView balance = screen.findViewById(R.id.tv_credit_balance);
        idleUntil(() -> balance.getText().length() > 0);
        return balance.getText().toString();
    }

    @Test
    public void boughtCreditsAreSentAndBothBalancesShowIt() throws Exception {
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "gets" + System.nanoTime());
        // a number outside Nigeria buys through Play
        UserModel a = PaymentTestSupport.account(String.format("+1202556%04d", System.nanoTime() % 10000), "buys" + System.nanoTime());
        // A is signed in with B's phone number as the extra argument, and B is the account paid
        // later through payTo.
        PaymentTestSupport.signIn(a, b.phoneNumber);
        Activity credits = PaymentTestSupport.open(CreditBalanceActivity.class, null);
        android.view.ViewGroup packages = credits.findViewById(R.id.ll_purchase_options);
        // The options list is filled asynchronously, so the test waits until all three package
        // rows exist before tapping the first one's price button.
        idleUntil(() -> packages.getChildCount() == 3);
        click(packages.getChildAt(0).findViewById(R.id.btn_price));
        // With the flag unpaid, the first purchase must end on the transaction_failed dialog and
        // leave the balance at "0".
        dialogTexts(credits.getString(R.string.transaction_failed));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        assertEquals("0", ((TextView) credits.findViewById(R.id.tv_credit_balance)).getText().toString());
        server.PaymentBilling.setPaid(true);
        click(packages.getChildAt(0).findViewById(R.id.btn_price));
        // The same package bought again once billing pays raises the balance from 0 to 100.
        idleUntil(() -> "100".contentEquals(((TextView) credits.findViewById(R.id.tv_credit_balance)).getText()));

        // payTo(b, 8) opens the payment screen for B with transfer type 8. That screen carries the
        // credit amount field and shows the balance of 100 bought above.
        Activity activity = PaymentTestSupport.payTo(b, 8);
        idleUntil(() -> activity.findViewById(R.id.et_credit_amount) != null
                && "100".contentEquals(((TextView) activity.findViewById(R.id.tv_credit_balance)).getText()));
        ((EditText) activity.findViewById(R.id.et_credit_amount)).setText("0");
        click(activity.findViewById(R.id.btnSend));
        // An amount of 0 is refused with the amount_needs_to_be_higher_than_zero dialog. It is
        // dismissed so that the next Send opens a fresh dialog.
        dialogTexts(activity.getString(R.string.amount_needs_to_be_higher_than_zero));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.et_credit_amount)).setText("40");
        click(activity.findViewById(R.id.btnSend));
        assertEquals(activity.getString(R.string.credit_sent),
                ((TextView) dialogWith(R.id.tvSent).findViewById(R.id.tvSent)).getText().toString());
        // A bought 100 and sent 40, so A's balance shows 100 - 40 = 60.
        assertEquals("60", balanceShown());
        PaymentTestSupport.signIn(b);
        // Signing B in before reopening the balance screen shows B's side, where the whole 40 sent
        // has arrived.
        assertEquals("40", balanceShown());
    }

    @Test
    public void earnedCreditsArePaidOutOnlyWhenThePayoutGoesThrough() throws Exception {
        PaymentTestSupport.signIn(PaymentTestSupport.account(PaymentTestSupport.newPhone(), "earns" + System.nanoTime()));
        server.PaymentBilling.setPaid(true);
        // A code of 1 marks a validated purchase. The balance later reads "100", so the token
        // credited this account with 100 credits.
        assertEquals(1, validate("earned-token"));
        server.PaymentBilling.setPaid(false);
        com.beldetix.flom.networking.DashboardRetrofitService dashboard = RetrofitServices.getDashboardV2Service();
        java.util.Map<String, String> headers = RequestHeaders.getHeaders(RuntimeEnvironment.getApplication());
        // Starts a payout of 100 credits. The server prices them at 1.0 USD in total, compared
        // within 0.001 because the value is a double.
        assertEquals(1.0, dashboard.initiatePayout(new com.beldetix.flom.dashboard.models.DashboardPayoutPostModels(100, 0), headers)
                .execute().body().getData().getPayoutData().getCreditsAmountInUSD(), 0.001);
        com.beldetix.flom.dashboard.models.DashboardExecutePayoutPostModels bank = new com.beldetix.flom.dashboard.models.DashboardExecutePayoutPostModels(
                3, null, "0123456789", "058", new com.beldetix.flom.dashboard.models.DashboardExecutePayoutDataPostModels());
        // While billing is unpaid, executing the payout answers code 400670 and the balance stays
        // at 100 credits.
        assertEquals(400670, dashboard.executePayout(bank, headers).execute().body().code);
        assertEquals("100", balanceShown());
        server.PaymentBilling.setPaid(true);
        // The same bank request executed again once billing pays answers 1 and empties the balance
        // to "0".
        assertEquals(1, dashboard.executePayout(bank, headers).execute().body().code);
        assertEquals("0", balanceShown());
        // the payout screen lists the paid payout
        androidx.recyclerview.widget.RecyclerView paid = PaymentTestSupport.open(
                com.beldetix.flom.dashboard.DashboardPayoutActivity.class, null).findViewById(R.id.rv_payout);
        // Only one payout is listed, so the refused attempt does not show up next to the paid one.
        idleUntil(() -> paid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aCanadianPayoutAsksForTheProvinceFirstAndOpensOnePayoutSheetOnceItIsPicked() throws Exception {
        // The +1416 number is what makes this payer Canadian. Dividing nanoTime by 1000 before
        // taking it modulo 10000 gives four changing digits, which %04d pads.
        PaymentTestSupport.signIn(PaymentTestSupport.account(String.format("+1416555%04d", System.nanoTime() / 1000 % 10000), "province" + System.nanoTime()));
        Activity payouts = PaymentTestSupport.open(com.beldetix.flom.dashboard.DashboardPayoutActivity.class, null);
        // The primary button of the payout screen's bottom controls opens the province sheet
        // (rv_states) before any payout sheet.
        click(payouts.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary));
        android.app.Dialog states = dialogWith(R.id.rv_states);
        ((EditText) states.findViewById(R.id.et_search)).setText("Ontar");
        android.view.ViewGroup list = states.findViewById(R.id.rv_states);
        // Typing "Ontar" in the search field filters the province list down to a single row.
        idleUntil(() -> list.getChildCount() == 1);
        click(list.getChildAt(0));
        int payoutSheets = 0, stateSheets = 0;
        // ShadowDialog.getShownDialogs also returns dialogs that have since been closed, so each
        // count checks isShowing. The counts must come out as one payout sheet and no province
        // sheet still open.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.desc_payout_text_label) != null) payoutSheets++;
            if (dialog.isShowing() && dialog.findViewById(R.id.rv_states) != null) stateSheets++;
        }
        assertEquals(1, payoutSheets);
        assertEquals(0, stateSheets);
    }

    @Test
    public void thePayoutAmountShowsTheServersLocalValueWithItsCurrency() {
        // A bare Activity is enough as the context for building the item view on its own.
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.beldetix.flom.dashboard.ChangeCreditsAmountItemView credits = new com.beldetix.flom.dashboard.ChangeCreditsAmountItemView(activity, null);
        credits.bindValues(100, new com.beldetix.flom.dashboard.models.DashboardPayoutLocalAmountModel("NG", "NGN", 0, 1234.5, 0, 0, 0, 0));
        // The value 1234.5 is shown with a thousands separator and two decimals, followed by the
        // currency code: "1,234.50 NGN".
        assertEquals("1,234.50 NGN", credits.getBinding().localAmountValueLabel.getText().toString());
    }
}
