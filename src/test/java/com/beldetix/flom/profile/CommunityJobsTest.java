package com.beldetix.flom.profile;

import static com.beldetix.flom.profile.ProfileJobTest.idleUntil;
import static com.beldetix.flom.profile.ProfileJobTest.open;
import static com.beldetix.flom.profile.ProfileJobTest.signIn;
import static com.beldetix.flom.profile.ProfileJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;

import app.api.RequestHeaders;
import app.marketing.notification.MarketingNotificationViewModel;
import com.beldetix.flom.dashboard.models.DashboardCommunityResponse;
import com.beldetix.flom.dashboard.models.DashboardCommunityUsersResponse;
import com.beldetix.flom.networking.models.InitateMembershipPaymentResponse;
import com.beldetix.flom.networking.post_models.InitiateMembershipPaymentPostModel;
import com.beldetix.flom.networking.post_models.JoinCancelMembershipPostModel;
import org.robolectric.RuntimeEnvironment;
import com.beldetix.flom.home.NotificationsActivity;
import com.beldetix.flom.networking.models.SupportCategory;
import com.beldetix.flom.networking.post_models.AddMarketingNotificationPostModel;
import com.beldetix.flom.support.ContactSupportActivity;
import com.beldetix.flom.support.FAQActivity;
import com.beldetix.flom.testing.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @org.junit.After
    public void closeAll() {
        server.PaymentBilling.setPaid(false);
        ProfileJobTest.closeScreens();
    }

    @Test
    public void aMarketingNotificationToAllSubscribersReachesAFollowersList() throws Exception {
        JsonObject c = signIn("+15550002405", "edpark");
        JsonObject b = signIn("+15550002404", "diolsen");
        JsonObject a = signIn("+15550002403", "cymarsh");
        b.add("followedBusinesses", new JsonArray());
        b.getAsJsonArray("followedBusinesses").add(a.get("_id"));

        AtomicInteger sent = new AtomicInteger();
        new MarketingNotificationViewModel().addNotification(
                new AddMarketingNotificationPostModel("Spring sale", "Half price this week", null, 1, 6, null),
                response -> { sent.incrementAndGet(); return kotlin.Unit.INSTANCE; },
                code -> kotlin.Unit.INSTANCE);
        idleUntil(() -> sent.get() == 1);

        signIn("+15550002404", "diolsen");
        NotificationsActivity follower = open(NotificationsActivity.class, null);
        idleUntil(() -> texts(follower).contains("Spring sale"));
        assertTrue(texts(follower).toString(), texts(follower).contains("Half price this week"));

        signIn("+15550002405", "edpark");
        NotificationsActivity stranger = open(NotificationsActivity.class, null);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idleUntil(() -> true);
        }
        assertTrue(!texts(stranger).contains("Spring sale"));
    }

    @Test
    public void theFaqListsTheServersEntriesAndASupportRequestIsSent() throws Exception {
        signIn("+15550002406", "flogrant");
        FAQActivity faq = open(FAQActivity.class, null);
        idleUntil(() -> texts(faq).contains("How do I get paid?"));
        assertTrue(texts(faq).toString(), texts(faq).contains("How do I get paid?"));

        ContactSupportActivity support = open(ContactSupportActivity.class, null);
        idleUntil(() -> support.getViewModel().getCategoryList().getValue() != null);
        for (SupportCategory category : support.getViewModel().getCategoryList().getValue())
            if (category.getType().equals("other")) support.getViewModel().selectCategory(category);
        support.getViewModel().setMessage("My payout did not arrive");
        support.getViewModel().setEmail("flo@example.org");
        support.getViewModel().submitTicket(support);
        idleUntil(() -> Boolean.TRUE.equals(support.getViewModel().getSubmitted().getValue()));
        assertEquals(Boolean.TRUE, support.getViewModel().getSubmitted().getValue());
    }

    @Test
    public void aPaidPlanIsJoinedOnlyOnceItsChargeIsPaidAndThenCountsOnTheCreatorsDashboard() throws Exception {
        JsonObject member = signIn("+15550002410", "jomember");
        signIn("+15550002411", "kaycreator");
        app.api.RetrofitServices.getRetrofitV1Service().createUserMembershipPlan(null, "Inner circle", "Live calls", "7.5", "[]", 1,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute();
        String planId = app.api.RetrofitServices.getRetrofitV1Service().getUserMemberships(RequestHeaders.getHeaders(RuntimeEnvironment.getApplication()))
                .execute().body().data.memberships.get(0)._id;

        signIn("+15550002410", "jomember");
        InitateMembershipPaymentResponse charge = app.api.RetrofitServices.getRetrofitV2Service().initiateMembershipPayment(
                new InitiateMembershipPaymentPostModel(planId, null, "4111111111111111", "12/30", "123", "1 Main St", "10001",
                        "Jo", "Member", null, "US", 1, "flom_v1"),
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        assertEquals(Boolean.FALSE, charge.data.getCompleted());
        JoinCancelMembershipPostModel unpaid = app.api.RetrofitServices.getRetrofitV1Service()
                .joinAMembershipPlan(planId, RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        assertFalse(unpaid.data.complete);
        assertTrue(!member.has("memberships") || member.getAsJsonArray("memberships").isEmpty());

        server.PaymentBilling.setPaid(true);
        assertEquals(Boolean.TRUE, app.api.RetrofitServices.getRetrofitV2Service().initiateMembershipPayment(
                new InitiateMembershipPaymentPostModel(planId, null, "4111111111111111", "12/30", "123", "1 Main St", "10001",
                        "Jo", "Member", null, "US", 1, "flom_v1"),
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().data.getCompleted());
        JoinCancelMembershipPostModel paid = app.api.RetrofitServices.getRetrofitV1Service()
                .joinAMembershipPlan(planId, RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        assertTrue(paid.data.complete);
        assertEquals(planId, member.getAsJsonArray("memberships").get(0).getAsJsonObject().get("id").getAsString());

        signIn("+15550002411", "kaycreator");
        DashboardCommunityResponse community = app.api.RetrofitServices.getDashboardV1Service()
                .getCommunityDetails(RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        assertEquals(7.5, community.getData().getTotal().get(0).getSumAmount(), 0.001);
        DashboardCommunityUsersResponse users = app.api.RetrofitServices.getDashboardV1Service()
                .getCommunityUsers(new java.util.ArrayList<>(java.util.List.of(planId)), 1, RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        assertEquals("jomember", users.getData().getUsersInMembership().get(0).userName);
    }
}
