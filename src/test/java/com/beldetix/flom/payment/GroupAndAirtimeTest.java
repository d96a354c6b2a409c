/*
 * Covers top-ups paid through PaymentActivity: a Nigerian payer's bank debit that ends in a USSD
 * dial and a pending history row, rates for a group member whose country must be looked up, a paid
 * group top-up that reaches each member, a group top-up for a payer whose country code the picker
 * lacks, and the carrier warning on a group request. groupTopUp builds a room and opens the top-up
 * screen with the extras a group chat passes. saveCard stores a card for whoever is signed in.
 * tearDown resets the paid flag and signs out.
 */
package com.beldetix.flom.payment;

import static com.beldetix.flom.payment.PaymentTestSupport.click;
import static com.beldetix.flom.payment.PaymentTestSupport.dialogWith;
import static com.beldetix.flom.payment.PaymentTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Carrier;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.SavePaymentMethodPostModel;
import com.beldetix.flom.profile.history.HistoryTransactionsV3Activity;
import app.payment.CarrierSelection;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Nigerian payer tops up B's airtime from its bank account, authorised by USSD; A pays a top-up to the members of a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupAndAirtimeTest {

    @After
    public void tearDown() throws Exception {
        server.PaymentBilling.setPaid(false);
        PaymentTestSupport.signOut();
    }

    private void saveCard() throws Exception {
        // The card is saved under the signed-in user's headers, so this must follow signIn. The
        // response is executed but not checked.
        RetrofitServices.getRetrofitV2Service().savePaymentMethod(new SavePaymentMethodPostModel("5500000000000004",
                "11/39", "321", "Ada", "Payer", "1 Main St", "100001"),
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute();
    }

    /** The top-up screen (type 1) for a group room of these members, opened as a group chat opens it. */
    private static Activity groupTopUp(int direction, UserModel... members) {
        RoomModel room = new RoomModel();
        // System.nanoTime gives each call its own room id.
        room._id = "room" + System.nanoTime();
        // The room's member list is taken exactly as passed, and the tests include the payer A in
        // it.
        room.userModels = new ArrayList<>(Arrays.asList(members));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        // The cast selects the Parcelable overload of putExtra for the room.
        intent.putExtra("ROOM", (Parcelable) room);
        intent.putExtra("TRANSFER_TYPE", 1);
        // Callers pass 1 for the paying top-ups and 2 for the group request test.
        intent.putExtra("TRANSFER_DIRECTION", direction);
        intent.putExtra("SKIP_USER_SELECT", true);
        return PaymentTestSupport.open(PaymentActivity.class, intent);
    }

    @Test
    public void aNigerianPayersBankDebitLeftUnpaidIsAuthorisedByDialingItsBanksUssdCode() throws Exception {
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "airtime" + System.nanoTime());
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "banked" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber);
        // PaymentTestSupport.earnMoney is given "NG" and "Access" here, and the send below debits
        // the bank account it sets up.
        PaymentTestSupport.earnMoney("NG", "Access", null);
        // Android requires CALL_PHONE to start an ACTION_CALL intent, so the permission is granted
        // before the screen tries to dial.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity activity = PaymentTestSupport.payTo(b, 1);
        idleUntil(() -> activity.findViewById(R.id.btnSend) != null && activity.findViewById(R.id.btnSend).isEnabled());
        click(activity.findViewById(R.id.btnSend));
        // the account is the payer's only method: the sheet takes it, and the fee's confirm sheet opens
        click(dialogWith(R.id.llProcessingFee).findViewById(R.id.btn_primary));
        // The dial intent is started after the fee is confirmed, so the test waits until one is
        // recorded. getNextStartedActivity then takes it off the queue.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The URI must be tel: followed by *044*, six digits, and %23, the encoded '#'. The actual
        // URI is the failure message.
        assertTrue(dial.getData().toString(), dial.getData().toString().matches("tel:\\*044\\*\\d{6}%23"));

        Activity history = PaymentTestSupport.open(HistoryTransactionsV3Activity.class, null);
        RecyclerView rows = history.findViewById(R.id.rvTransactionHistory);
        idleUntil(() -> rows.getChildCount() > 0);
        // A debit still awaiting the USSD step shows as "Pending" in the newest history row.
        assertEquals("Pending", ((TextView) rows.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void groupRatesCoverAMemberWhoseCountryIsLookedUpFirst() throws Exception {
        PaymentTestSupport.account(PaymentTestSupport.newPhone(), "rates" + System.nanoTime());
        UserModel member = new UserModel();
        member.phoneNumber = PaymentTestSupport.newPhone();
        // The view model is built directly on the Application, outside any activity, so only its
        // own calls run.
        PaymentViewModel model = new PaymentViewModel(RuntimeEnvironment.getApplication());
        // The member carries only a phone number and no country or carrier, so the NG destination
        // can only come from a lookup by that number.
        model.getSelections().add(new CarrierSelection(member, null));
        // Rates are converted from "US", and the result arrives asynchronously, hence the wait on
        // the LiveData value.
        model.convertCurrencies("US");
        idleUntil(() -> model.getConvertedCurrenciesData().getValue() != null);
        assertEquals("NG", model.getConvertedCurrenciesData().getValue().get(0).getCountryCodeTo());
    }

    @Test
    public void paidGroupTopUpReachesEveryMember() throws Exception {
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "member" + System.nanoTime());
        UserModel c = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "member" + System.nanoTime());
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "host" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber, c.phoneNumber);
        // The card is saved and billing set to paid before the screen opens, so the fee
        // confirmation charges successfully.
        saveCard();
        server.PaymentBilling.setPaid(true);
        Activity activity = groupTopUp(1, a, b, c);
        idleUntil(() -> activity.findViewById(R.id.etCustomAmount) != null && activity.findViewById(R.id.etCustomAmount).isShown());
        // both members stand side by side in the screen's list of people
        RecyclerView people = activity.findViewById(R.id.rv_users);
        // A, B and C are all in the room, yet the list must hold two rows, the members other than
        // the payer.
        idleUntil(() -> people.getChildCount() == 2);
        ((EditText) activity.findViewById(R.id.etCustomAmount)).setText("");
        ((EditText) activity.findViewById(R.id.etCustomAmount)).setText("3");
        // Next stays disabled until the amount is accepted, so the test waits for it before
        // tapping.
        idleUntil(() -> activity.findViewById(R.id.btn_next).isEnabled());
        click(activity.findViewById(R.id.btn_next));
        click(dialogWith(R.id.llProcessingFee).findViewById(R.id.btn_primary));
        // Waiting for the tvSent sheet makes sure the transfer finished before the history is
        // read.
        dialogWith(R.id.tvSent);
        Activity sent = PaymentTestSupport.open(HistoryTransactionsV3Activity.class, null);
        RecyclerView rows = sent.findViewById(R.id.rvTransactionHistory);
        idleUntil(() -> rows.getChildCount() > 0);
        // The sender's history row names its recipients by count rather than by name.
        assertEquals("2 people", ((TextView) rows.getChildAt(0).findViewById(R.id.tvReceiverSender)).getText().toString());

        PaymentTestSupport.signIn(c);
        Activity history = PaymentTestSupport.open(HistoryTransactionsV3Activity.class, null);
        RecyclerView list = history.findViewById(R.id.rvTransactionHistory);
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals("Received", ((TextView) list.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
        // C receives 4,500.00 NGN, which is 1,500 NGN per unit of the 3 entered. Each member gets
        // the whole amount rather than half of it.
        assertEquals("4,500.00 NGN", ((TextView) list.getChildAt(0).findViewById(R.id.tvAmount)).getText().toString());
    }

    @Test
    public void aGroupTopUpOpensForAPayerFromACountryThatThePickerDoesNotList() throws Exception {
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "member" + System.nanoTime());
        // a Kosovan number: the server's startup data names its country XK, which the country picker has no entry for
        UserModel a = PaymentTestSupport.account(String.format("+38344%06d", System.nanoTime() % 1000000), "kosovo" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber);
        // The startup data selected XK for this payer before the screen opens.
        assertEquals("XK", app.session.StartupRepository.INSTANCE.getSelectedCountry().getCountryCode());
        Activity activity = groupTopUp(1, a, b);
        // The screen gets as far as listing its one other member, B, despite the payer's unlisted
        // country.
        idleUntil(() -> activity.findViewById(R.id.rv_users) != null && ((RecyclerView) activity.findViewById(R.id.rv_users)).getChildCount() == 1);
    }

    @Test
    public void aGroupRequestWarnsThatItsCarrierIsUnavailableOnlyWhileACarrierWithoutPacketsIsPicked() throws Exception {
        UserModel b = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "asked" + System.nanoTime());
        UserModel a = PaymentTestSupport.account(PaymentTestSupport.newPhone(), "asker" + System.nanoTime());
        PaymentTestSupport.signIn(a, b.phoneNumber);
        Activity activity = groupTopUp(2, a, b);
        // The change-carrier button appears only once the screen has loaded, and its helper text
        // is the warning under test.
        idleUntil(() -> activity.findViewById(R.id.btn_change_carrier) != null && activity.findViewById(R.id.btn_change_carrier).isShown());
        View carrier = activity.findViewById(R.id.btn_change_carrier);
        TextView warning = carrier.findViewById(R.id.tvHelperText);
        // the payer's carriers as listed, and one more that sells no top-up packets
        PaymentViewModel model = new ViewModelProvider((ViewModelStoreOwner) activity).get(PaymentViewModel.class);
        idleUntil(() -> model.getCarriers() != null && !model.getCarriers().isEmpty());
        // The first listed carrier is kept to compare with the selection after switching back.
        Carrier listed = model.getCarriers().get(0);
        Carrier empty = new Carrier();
        empty.logoLink = "";
        empty.name = "Packetless Mobile";
        empty.topUpPackets = new ArrayList<>();
        empty.dataPackets = new ArrayList<>();
        // The carrier with no packets is appended, so it becomes the last radio button in the
        // picker opened below.
        model.getCarriers().add(empty);

        click(carrier.findViewById(R.id.llButton));
        // size() - 1 is the index of the appended carrier without packets.
        click(((ViewGroup) dialogWith(R.id.radioGroup).findViewById(R.id.radioGroup)).getChildAt(model.getCarriers().size() - 1));
        // Picking it disables Next, and the warning shows the transfer_unavailable_for_carrier
        // text.
        idleUntil(() -> !activity.findViewById(R.id.btn_next).isEnabled());
        assertTrue(warning.isShown());
        assertEquals(activity.getString(R.string.transfer_unavailable_for_carrier), warning.getText().toString());

        click(carrier.findViewById(R.id.llButton));
        // Index 0 picks back the first listed carrier, which has packets.
        click(((ViewGroup) dialogWith(R.id.radioGroup).findViewById(R.id.radioGroup)).getChildAt(0));
        idleUntil(() -> activity.findViewById(R.id.btn_next).isEnabled());
        assertFalse(warning.isShown());
        // Next is enabled again and the warning hidden, and the selected carrier is the one kept
        // earlier.
        assertEquals(listed, model.getSelectedCarrier().getValue());
    }
}
