/*
 * Robolectric tests for notifications, support, payouts and the community tab. Tests that use the
 * server start it before each test, and after each test the screens opened through
 * ProfileJobTest's helpers are closed. Those helpers sign users in, open screens and wait on the
 * looper, and the last signIn decides who is acting. Following is set up by editing the JSON
 * record that signIn returns, which these tests rely on reaching the server's data. The adapter
 * tests build their adapters directly and count the rows they report.
 */
package com.beldetix.flom.profile;

import static com.beldetix.flom.profile.ProfileJobTest.idleUntil;
import static com.beldetix.flom.profile.ProfileJobTest.open;
import static com.beldetix.flom.profile.ProfileJobTest.signIn;
import static com.beldetix.flom.profile.ProfileJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.adapters3.PayoutsAdapter;
import app.community.MembershipListFragment;
import app.marketing.notification.MarketingNotificationViewModel;
import app.recents.NotificationAdapter;
import com.beldetix.flom.dashboard.models.DashboardPayoutListResponse;
import com.beldetix.flom.dashboard.models.DashboardPrevPayoutResponse;
import com.beldetix.flom.home.NotificationsActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Notification;
import com.beldetix.flom.networking.models.SupportCategory;
import com.beldetix.flom.networking.post_models.AddMarketingNotificationPostModel;
import com.beldetix.flom.support.ContactSupportActivity;
import com.beldetix.flom.support.FAQActivity;
import com.beldetix.flom.testing.NotifiedCount;
import com.beldetix.flom.testing.TestServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import retrofit2.Response;
import support.SupportViewModel;

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @org.junit.After
    public void closeAll() {
        ProfileJobTest.closeScreens();
    }

    @Test
    public void aMarketingNotificationToAllSubscribersReachesAFollowersList() throws Exception {
        // Users are signed in in reverse, so A, the last one signed in, is the sender of the
        // notification.
        JsonObject c = signIn("+15550002405", "edpark");
        JsonObject b = signIn("+15550002404", "diolsen");
        JsonObject a = signIn("+15550002403", "cymarsh");
        b.add("followedBusinesses", new JsonArray());
        b.getAsJsonArray("followedBusinesses").add(a.get("_id"));

        AtomicInteger sent = new AtomicInteger();
        // The callbacks are Kotlin functions, so each returns kotlin.Unit; only the success
        // callback advances the counter that the test waits on.
        new MarketingNotificationViewModel().addNotification(
                new AddMarketingNotificationPostModel("Spring sale", "Half price this week", null, 1, 6, null),
                response -> { sent.incrementAndGet(); return kotlin.Unit.INSTANCE; },
                code -> kotlin.Unit.INSTANCE);
        idleUntil(() -> sent.get() == 1);

        // Signing in again as B makes the notifications screen load B's feed.
        signIn("+15550002404", "diolsen");
        NotificationsActivity follower = open(NotificationsActivity.class, null);
        idleUntil(() -> texts(follower).contains("Spring sale"));
        assertTrue(texts(follower).toString(), texts(follower).contains("Half price this week"));

        signIn("+15550002405", "edpark");
        NotificationsActivity stranger = open(NotificationsActivity.class, null);
        // The absence of the title cannot be waited for, so the test spends about one second in 50
        // ms sleeps with the looper idled, letting C's list load before the check.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idleUntil(() -> true);
        }
        assertTrue(!texts(stranger).contains("Spring sale"));
    }

    @Test
    public void aScrollWhileTheChainedSecondPageIsOnItsWayAsksForItOnce() throws Exception {
        JsonObject b = signIn("+15550002451", "hapike");
        JsonObject a = signIn("+15550002450", "gwshop");
        b.add("followedBusinesses", new JsonArray());
        b.getAsJsonArray("followedBusinesses").add(a.get("_id"));
        AtomicInteger sent = new AtomicInteger();
        // Twenty-one notifications fill one page of 20 and leave one for a second page.
        for (int i = 0; i < 21; i++)
            new MarketingNotificationViewModel().addNotification(
                    new AddMarketingNotificationPostModel("Sale " + i, "Half price", null, 1, 6, null),
                    response -> { sent.incrementAndGet(); return kotlin.Unit.INSTANCE; },
                    code -> kotlin.Unit.INSTANCE);
        idleUntil(() -> sent.get() == 21);

        signIn("+15550002451", "hapike");
        // Only create is called, without the layout of setup, so the list has no size yet. Running
        // one task at a time stops as soon as the first page arrives, before the chained second
        // page is answered; an idle looper sleeps 10 ms, for at most 1000 tries.
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class).create();
        RecyclerView list = screen.get().findViewById(R.id.rv_notifications);
        // one task at a time, up to the first page of 20: page 2 is asked for, its answer not yet in
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() == 0; i++) {
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
        }
        // laid out as a window would, the list is scrolled to its end
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        list.scrollBy(0, 10000);
        idleUntil(() -> list.getAdapter().getItemCount() >= 21);
        // The sleep and the idle give a duplicate page request time to answer. Destroying the
        // screen first freezes the count, so a second request for page 2 would show as 22 rows
        // instead of 21.
        Thread.sleep(500);
        idleUntil(() -> true);
        screen.destroy();
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void theFaqListsTheServersEntriesAndASupportRequestIsSent() throws Exception {
        signIn("+15550002406", "flogrant");
        FAQActivity faq = open(FAQActivity.class, null);
        idleUntil(() -> texts(faq).contains("How do I get paid?"));
        assertTrue(texts(faq).toString(), texts(faq).contains("How do I get paid?"));

        ContactSupportActivity support = open(ContactSupportActivity.class, null);
        // A category can be chosen only once the server's list has arrived; the loop selects the
        // one typed "other".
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
    public void aFirstAndANextPageOfNotificationsAreAllRowsOfTheList() {
        NotificationAdapter notifications = new NotificationAdapter(new NotificationAdapter.NotificationActionListener() {
            public void onNotificationClick(Notification notification) { }
            public void onNotificationAccept(Notification notification) { }
            public void onNotificationDismiss(Notification notification) { }
        });
        // setData with two items and addData with one must notify three rows in total.
        NotifiedCount rows = new NotifiedCount(notifications);
        notifications.setData(Arrays.asList(notification("n1"), notification("n2")));
        notifications.addData(Collections.singletonList(notification("n3")));
        assertEquals(3, rows.count);
    }

    @Test
    public void aNotificationTappedJustAsTheListGetsItsRowsAgainLeavesTheScreenOpen() throws Exception {
        JsonObject b = signIn("+15550002461", "irows");
        JsonObject a = signIn("+15550002460", "jnotes");
        b.add("followedBusinesses", new JsonArray());
        b.getAsJsonArray("followedBusinesses").add(a.get("_id"));
        NotificationsActivity screen = open(NotificationsActivity.class, null);
        idleUntil(() -> texts(screen).contains("irows follows you"));
        RecyclerView list = screen.findViewById(R.id.rv_notifications);
        // The row is taken before setData, so the click lands on a row laid out for the old data.
        View row = list.getChildAt(0);
        // the list is handed its rows again, and the finger lands before they are laid out anew
        ((NotificationAdapter) list.getAdapter()).setData(Collections.singletonList(notification("n1")));
        row.performClick();
        idleUntil(() -> true);
        // The screen must stay open after the click, and the new data's title "Sale" must be on
        // it.
        assertFalse(screen.isFinishing());
        assertTrue(texts(screen).toString(), texts(screen).contains("Sale"));
    }

    private static Notification notification(String id) {
        // Gson builds each test notification with a given id, type 11 and the title "Sale".
        return new Gson().fromJson("{\"_id\":\"" + id + "\",\"notificationType\":11,\"title\":\"Sale\"}", Notification.class);
    }

    @Test
    public void aRecycledPayoutRowShowsItsRadioCheckedOnlyForTheSelectedPayout() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The selected payout is also the first item, so binding position 0 must check the radio
        // button.
        DashboardPrevPayoutResponse selected = new DashboardPrevPayoutResponse("p1", "Flo", 10.0, 10.0, 0.0, 0L, 0, null);
        PayoutsAdapter payouts = new PayoutsAdapter(host, selected, payout -> { });
        payouts.setPayouts(new ArrayList<>(Arrays.asList(selected,
                new DashboardPrevPayoutResponse("p2", "Flo", 20.0, 20.0, 0.0, 0L, 0, null))));
        PayoutsAdapter.PayoutViewHolder row = payouts.onCreateViewHolder(new FrameLayout(host), 0);
        payouts.onBindViewHolder(row, 0);
        assertTrue(((RadioButton) row.itemView.findViewById(R.id.radio_button)).isChecked());
        // the same holder, recycled for the other payout
        payouts.onBindViewHolder(row, 1);
        assertFalse(((RadioButton) row.itemView.findViewById(R.id.radio_button)).isChecked());
    }

    @Test
    public void theSupportPayoutPickerInsertsTheNextPageAfterThePayoutsItShows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SupportViewModel model = new SupportViewModel(host.getApplication());
        model.getPreviousPayouts().setValue(new ArrayList<>(Arrays.asList(payout("p1"), payout("p2"))));
        PayoutsAdapter payouts = new PayoutsAdapter(host, null, payout -> { });
        // the picker shows the first page, then hands the list each next page brings to addData
        payouts.setPayouts(model.getPreviousPayouts().getValue());
        NotifiedCount rows = new NotifiedCount(payouts);
        // The callback is given a server answer whose next page holds p3 alone.
        new SupportViewModel.PayoutListCallback(host, model).onCustomSuccess(null, Response.success(new Gson().fromJson(
                "{\"code\":1,\"data\":{\"previousPayouts\":[{\"id\":\"p3\"}]}}", DashboardPayoutListResponse.class)));
        // The main looper is idled so that the model's value is updated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        payouts.addData(model.getPreviousPayouts().getValue());
        // The next page must add one row, leaving three items: p1, p2 and p3.
        assertEquals(3, rows.count);
        assertEquals(3, payouts.getItemCount());
    }

    @Test
    public void theCommunitiesTabComesBackAsTheCommunitiesTabWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment is built through its constructor argument and given a tag so it can be
        // found again after recreation.
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MembershipListFragment(1), "tab").commitNow();
        // a rotation: the system builds the fragment anew from its class and its saved arguments
        screen.recreate();
        // After recreate, idling the looper lets the rebuilt fragment create its view before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = screen.get().getSupportFragmentManager().findFragmentByTag("tab").requireView();
        // The empty text must be the communities wording, which shows that the rebuilt fragment is
        // still the communities tab.
        assertEquals(screen.get().getString(R.string.no_active_communities),
                ((TextView) tab.findViewById(R.id.tv_empty)).getText().toString());
        screen.destroy();
    }

    private static DashboardPrevPayoutResponse payout(String id) {
        return new DashboardPrevPayoutResponse(id, "Gi", 10.0, 10.0, 0.0, 0L, 0, null);
    }
}
