/*
 * Runs a membership plan checkout end to end. The creator makes a plan through the v1 API, the
 * member saves a card and opens the checkout twice, first with billing unpaid and then paid.
 * Between the two, the member's stored JSON in server.Store shows whether a membership was
 * written. Finally the creator's community dashboard is checked for earnings and members. tearDown
 * resets the paid flag and signs out.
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
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import com.beldetix.flom.dashboard.DashboardCommunityDetailsActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserMembershipPlan;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.SavePaymentMethodPostModel;
import com.google.gson.JsonObject;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B joins A's plan through the community checkout: no fee is added, the plan's charge goes to billing, A's dashboard counts B. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCheckoutTest {

    @After
    public void tearDown() throws Exception {
        server.PaymentBilling.setPaid(false);
        PaymentTestSupport.signOut();
    }

    private static String usPhone() {
        // nanoTime / 1000 % 10000 yields four changing digits, padded by %04d after the fixed
        // +1202555 prefix.
        return String.format("+1202555%04d", (int) (System.nanoTime() / 1000 % 10000));
    }

    /** The community checkout of the plan, as the plan's Join opens it. */
    private static Activity openCheckout(UserMembershipPlan plan, UserModel creator) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        // Transfer type 5 with direction 1 is the plan's checkout. UPDATE_MEMBERSHIP_PLAN false
        // marks a new join, with the creator passed as the USER.
        intent.putExtra("TRANSFER_TYPE", 5);
        intent.putExtra("TRANSFER_DIRECTION", 1);
        intent.putExtra("MEMBERSHIP_PLAN", plan);
        intent.putExtra("UPDATE_MEMBERSHIP_PLAN", false);
        intent.putExtra("USER", (Parcelable) creator);
        Activity activity = PaymentTestSupport.open(PaymentActivity.class, intent);
        // The checkout is returned only once its Send button is shown, so callers can tap it at
        // once.
        idleUntil(() -> activity.findViewById(R.id.btnSend) != null && activity.findViewById(R.id.btnSend).isShown());
        return activity;
    }

    @Test
    public void aPlanJoinedThroughItsCheckoutIsChargedWithoutFeeOnceBillingPaysAndCountsOnTheCreatorsDashboard() throws Exception {
        UserModel creator = PaymentTestSupport.account(usPhone(), "creator" + System.nanoTime());
        Map<String, String> headers = RequestHeaders.getHeaders(RuntimeEnvironment.getApplication());
        // The plan is created under the headers of the account just made, with price "7.5", which
        // the dashboard later shows as 7.50 USD.
        RetrofitServices.getRetrofitV1Service().createUserMembershipPlan(null, "Inner circle", "Live calls", "7.5", "[]", 1, headers).execute();
        // The first membership returned is taken as the plan just created.
        UserMembershipPlan plan = RetrofitServices.getRetrofitV1Service().getUserMemberships(headers).execute().body().data.memberships.get(0);
        UserModel member = PaymentTestSupport.account(usPhone(), "member" + System.nanoTime());
        PaymentTestSupport.signIn(member, creator.phoneNumber);
        // The card is saved after the member signs in, so it becomes the member's payment method.
        RetrofitServices.getRetrofitV2Service().savePaymentMethod(new SavePaymentMethodPostModel("4111111111111111",
                "12/40", "123", "Bea", "Member", "1 Main St", "94105"), RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute();

        // Send asks a US payer for state and zip first; the saved card is B's only method, and the fee call adds nothing
        Activity first = openCheckout(plan, creator);
        click(first.findViewById(R.id.btnSend));
        // The state search text "Califor" and the zip 94105 answer the questions a US payer gets
        // before the fee sheet.
        PaymentTestSupport.stateAndZip("Califor", "94105");
        Dialog confirm = dialogWith(R.id.llProcessingFee);
        // A plan's charge carries no processing fee, so the fee line reads "0.00 USD".
        assertEquals("0.00 USD", ((TextView) confirm.findViewById(R.id.tvFee)).getText().toString());
        // billing answers unpaid: the retry sheet, and B is no member
        click(confirm.findViewById(R.id.btn_primary));
        PaymentTestSupport.dialogTexts(RuntimeEnvironment.getApplication().getString(R.string.try_again));
        // The member's stored record is fetched once here and checked again after the paid join.
        JsonObject stored = server.Store.users.get(member._id);
        // An unpaid charge leaves the record either with no memberships key or with an empty
        // array.
        assertTrue(!stored.has("memberships") || stored.getAsJsonArray("memberships").isEmpty());

        // paid, the checkout (state and zip kept) joins B to the plan
        server.PaymentBilling.setPaid(true);
        // The second checkout skips stateAndZip, so it relies on the state and zip given during
        // the first attempt.
        Activity paid = openCheckout(plan, creator);
        click(paid.findViewById(R.id.btnSend));
        click(dialogWith(R.id.llProcessingFee).findViewById(R.id.btn_primary));
        assertEquals(paid.getString(R.string.successfully_joined), ((TextView) dialogWith(R.id.tvSent).findViewById(R.id.tvSent)).getText().toString());
        // The first stored membership's id must be the plan's _id.
        assertEquals(plan._id, stored.getAsJsonArray("memberships").get(0).getAsJsonObject().get("id").getAsString());

        // A's community dashboard shows the plan's earnings and B among its members
        PaymentTestSupport.signIn(creator);
        Activity dashboard = PaymentTestSupport.open(DashboardCommunityDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardCommunityDetailsActivity.class).putExtra("total", 0.0));
        RecyclerView members = dashboard.findViewById(R.id.rv_community);
        // The members list loads asynchronously, and a single row is expected: the member who
        // joined.
        idleUntil(() -> members.getChildCount() == 1);
        assertEquals("7.50 USD", ((TextView) dashboard.findViewById(R.id.total_earned_value)).getText().toString());
        // With one member the label uses the singular form.
        assertEquals("1 member", ((TextView) dashboard.findViewById(R.id.members_label)).getText().toString());
        assertEquals(member.userName, ((TextView) members.getChildAt(0).findViewById(R.id.subtitle_item_tv)).getText().toString());
    }
}
