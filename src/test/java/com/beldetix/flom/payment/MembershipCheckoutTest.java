package com.beldetix.flom.payment;

import static com.beldetix.flom.payment.PaymentTestSupport.click;
import static com.beldetix.flom.payment.PaymentTestSupport.dialogWith;
import static com.beldetix.flom.payment.PaymentTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;
import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserMembershipPlan;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.SavePaymentMethodPostModel;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B joins A's plan through the community checkout: no fee is added, and the plan's charge goes to billing. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCheckoutTest {

    @After
    public void tearDown() throws Exception {
        server.PaymentBilling.setPaid(false);
        PaymentTestSupport.signOut();
    }

    private static String usPhone() {
        return String.format("+1202555%04d", (int) (System.nanoTime() / 1000 % 10000));
    }

    /** The community checkout of the plan, confirmed. */
    private static Activity checkout(UserMembershipPlan plan, UserModel creator) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("TRANSFER_TYPE", 5);
        intent.putExtra("TRANSFER_DIRECTION", 1);
        intent.putExtra("MEMBERSHIP_PLAN", plan);
        intent.putExtra("UPDATE_MEMBERSHIP_PLAN", false);
        intent.putExtra("USER", (Parcelable) creator);
        Activity activity = PaymentTestSupport.open(PaymentActivity.class, intent);
        idleUntil(() -> activity.findViewById(R.id.btnSend) != null && activity.findViewById(R.id.btnSend).isShown());
        // B's state and zip, which the checkout asks a US payer for first
        UserModel payer = new ViewModelProvider((ComponentActivity) activity).get(PaymentViewModel.class).getCurrentUser();
        payer.stateCode = "CA";
        payer.zipCode = "94105";
        // the saved card is B's only method: the sheet takes it, and the fee call's answer opens the confirm sheet
        click(activity.findViewById(R.id.btnSend));
        click(dialogWith(R.id.llProcessingFee).findViewById(R.id.btn_primary));
        return activity;
    }

    @Test
    public void aPlansCheckoutAddsNoFeeAndItsChargeGoesToBilling() throws Exception {
        UserModel creator = PaymentTestSupport.account(usPhone(), "creator" + System.nanoTime());
        Map<String, String> headers = RequestHeaders.getHeaders(RuntimeEnvironment.getApplication());
        RetrofitServices.getRetrofitV1Service().createUserMembershipPlan(null, "Inner circle", "Live calls", "5", "[]", 1, headers).execute();
        UserMembershipPlan plan = RetrofitServices.getRetrofitV1Service().getUserMemberships(headers).execute().body().data.memberships.get(0);
        UserModel member = PaymentTestSupport.account(usPhone(), "member" + System.nanoTime());
        PaymentTestSupport.signIn(member, creator.phoneNumber);
        RetrofitServices.getRetrofitV2Service().savePaymentMethod(new SavePaymentMethodPostModel("4111111111111111",
                "12/40", "123", "Bea", "Member", "1 Main St", "94105"), RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute();

        // billing answers unpaid: the retry sheet
        checkout(plan, creator);
        PaymentTestSupport.dialogTexts(RuntimeEnvironment.getApplication().getString(R.string.try_again));

        server.PaymentBilling.setPaid(true);
        Activity paid = checkout(plan, creator);
        assertEquals(paid.getString(R.string.successfully_joined), ((TextView) dialogWith(R.id.tvSent).findViewById(R.id.tvSent)).getText().toString());
    }
}
