/*
 * Holds helpers the other profile test classes import: sign-in, opening and closing screens,
 * waiting on the main looper, and reading visible texts. It also holds three end-to-end tests: a
 * profile edit seen and followed by another user, website-link validation and opening, and a
 * location sheet that survives its screen being recreated. The server starts before each test.
 * Screens opened through open are kept in one static list and destroyed after each test.
 */
package com.beldetix.flom.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import com.beldetix.flom.commons.WebViewActivity;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import app.membership.MembershipPlanViewModel;
import app.session.UserSession;
import com.beldetix.flom.networking.models.UserMembershipPlan;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.dashboard.DashboardDetailsActivity;
import com.beldetix.flom.home.NotificationsActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestServer;
import com.beldetix.flom.views.EditTextWithTitle;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /** Signs the user up (or in again) through the app's own calls; returns the server's copy of it. */
    static JsonObject signIn(String phone, String username) throws Exception {
        // The app's own sign-up calls run first. The user's id then looks up the server's record,
        // which tests read to see what the app stored.
        UserModel user = TestAccounts.signUp(phone, username);
        return server.Store.users.get(user._id);
    }

    /**
     * Static because the helpers are static and shared across test classes. closeScreens empties
     * it after each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the app starts it (created, started, resumed) and keeps it for closeAll. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so it is ready for clicks
        // when returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes the screens a test opened, so that none of them hears a later test's broadcasts. */
    static void closeScreens() {
        // Each controller goes through pause, stop and destroy in lifecycle order. The list is
        // cleared afterwards so a later closeScreens does not destroy the same screens twice.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    @After
    public void closeAll() {
        closeScreens();
    }

    /**
     * Polls for at most 10 seconds. Each round runs the tasks queued on the main looper, then
     * sleeps 20 ms so background work can post more, which allows about 500 rounds. On timeout it
     * returns quietly, so callers assert afterwards. The final idle runs anything posted just as
     * the condition became true.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Texts of visible TextViews in depth-first order, empty strings included.
     */
    static List<String> texts(Activity activity) {
        List<String> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        // Returning before the children means a hidden parent hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void anEditedProfileIsSeenAndFollowedByAnotherUser() throws Exception {
        // b is signed up first so it exists on the server. The later sign-in leaves a as the
        // current session.
        JsonObject b = signIn("+15550002402", "boreyes");
        JsonObject a = signIn("+15550002401", "adalane");
        // A bank account with a merchant code is written straight into a's server record before
        // the edit.
        JsonObject account = new JsonObject();
        account.addProperty("merchantCode", "240024");
        a.add("bankAccounts", new com.google.gson.JsonArray());
        a.getAsJsonArray("bankAccounts").add(account);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateEditUserProfileActivity.class)
                .putExtra("IS_UPDATING_PROFILE", true);
        // The IS_UPDATING_PROFILE extra opens the editor for an existing profile rather than a new
        // one.
        CreateEditUserProfileActivity editor = open(CreateEditUserProfileActivity.class, edit);
        ((EditTextWithTitle) editor.findViewById(R.id.et_username)).setText("ada.lane");
        editor.findViewById(R.id.btn_primary).performClick();
        // The editor finishes once its save call returns; only then is the server name checked.
        idleUntil(editor::isFinishing);
        assertEquals("ada.lane", a.get("name").getAsString());
        MembershipPlanViewModel plans = new MembershipPlanViewModel(RuntimeEnvironment.getApplication());
        plans.setSelectedPlan(new UserMembershipPlan(null, new ArrayList<>(), 0, "Fan club", 5.0, "Early videos", 0, null, null, null));
        plans.createPlan();
        // The selected plan is cleared once createPlan completes, which ends the wait.
        idleUntil(() -> plans.getSelectedPlan() == null);

        // The session switches to b, who views a's profile.
        signIn("+15550002402", "boreyes");
        Intent profile = UserProfileActivity.createIntent(RuntimeEnvironment.getApplication(), a.get("_id").getAsString(), 0, false, new ArrayList<>());
        UserProfileActivity other = open(UserProfileActivity.class, profile);
        // The subscribe label appears only after the profile has loaded, so the name check follows
        // it.
        idleUntil(() -> texts(other).contains(other.getString(R.string.subscribe)));
        assertTrue(texts(other).toString(), texts(other).contains("ada.lane"));
        other.findViewById(R.id.btn_subscribe).performClick();
        idleUntil(() -> texts(other).contains(other.getString(R.string.subscribed)));
        // Subscribing adds a's id as the first entry of b's followedBusinesses on the server.
        assertEquals(a.get("_id"), b.getAsJsonArray("followedBusinesses").get(0));

        // a signs in again under the new name to see b's subscription notification.
        signIn("+15550002401", "ada.lane");
        NotificationsActivity notifications = open(NotificationsActivity.class, null);
        idleUntil(() -> texts(notifications).stream().anyMatch(t -> t.startsWith("boreyes")));
        assertTrue(texts(notifications).toString(), texts(notifications).stream().anyMatch(t -> t.startsWith("boreyes")));

        Intent marketplace = new Intent(RuntimeEnvironment.getApplication(), DashboardDetailsActivity.class).putExtra("type", 1);
        DashboardDetailsActivity dashboard = open(DashboardDetailsActivity.class, marketplace);
        TextView subscribers = dashboard.findViewById(R.id.third_right_value);
        // After one subscription, this dashboard value is expected to read "1".
        idleUntil(() -> "1".contentEquals(subscribers.getText()));
        assertEquals("1", subscribers.getText().toString());
    }

    @Test
    public void anInvalidWebsiteLinkIsRefusedWithTheAppsMessageAndAValidOneIsKeptAndOpens() throws Exception {
        JsonObject a = signIn("+15550002407", "gilmoss");
        ManageWebsiteLinkActivity add = open(ManageWebsiteLinkActivity.class, null);
        ((EditText) add.findViewById(R.id.et_title)).setText("Shop");
        ((EditText) add.findViewById(R.id.et_link_url)).setText("shop at home");
        // "shop at home" is not a URL, so saving must show the app's wrong-URL message.
        add.findViewById(R.id.btn_primary).performClick();
        String message = add.getString(R.string.response_code_add_outgoing_hook_wrong_url);
        // getLatestDialog is null until a dialog has been shown, hence the null check before
        // reading it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog(), message));
        assertTrue(shows(ShadowDialog.getLatestDialog(), message));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) add.findViewById(R.id.et_link_url)).setText("https://shop.example.org");
        // With a valid URL the screen saves and finishes. The server then holds exactly that one
        // link.
        add.findViewById(R.id.btn_primary).performClick();
        idleUntil(add::isFinishing);
        assertEquals("https://shop.example.org", a.getAsJsonArray("socialMediaLinks").get(0).getAsJsonObject().get("url").getAsString());
        assertEquals(1, a.getAsJsonArray("socialMediaLinks").size());

        WebsiteLinksActivity links = open(WebsiteLinksActivity.class, null);
        ViewGroup rows = links.findViewById(R.id.ll_links);
        // The links screen fills its rows after loading, so the test waits for the single row.
        idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // getNextStartedActivity consumes the intent, and that intent is then used to open the web
        // screen.
        Intent opened = shadowOf(links).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        WebViewActivity web = open(WebViewActivity.class, opened);
        assertEquals("https://shop.example.org", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aProfilesLocationSheetComesBackWhenItsScreenIsRecreated() throws Exception {
        JsonObject a = signIn("+15550002409", "halrota");
        com.beldetix.flom.networking.models.LocationBusinessModel place = new com.beldetix.flom.networking.models.LocationBusinessModel();
        place.coordinates = new String[] {"-122.4193", "37.7793"};
        Intent intent = UserProfileActivity.createIntent(RuntimeEnvironment.getApplication(), a.get("_id").getAsString(), 0, false, new ArrayList<>());
        // Built directly instead of through open, so the controller is at hand for recreate. It is
        // still added to opened so closeScreens tears it down.
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        opened.add(controller);
        new app.chat.LocationMapFragment(place).show(controller.get().getSupportFragmentManager(), "location_dialog");
        // Idling commits the fragment transaction, so the sheet exists before the screen is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // a rotation: the system builds the sheet again from its saved state
        controller.recreate();
        // After recreate, controller.get() is the new activity. The sheet is looked up by tag in
        // its fragment manager and must carry the same coordinates.
        app.chat.LocationMapFragment sheet = (app.chat.LocationMapFragment) controller.get().getSupportFragmentManager().findFragmentByTag("location_dialog");
        assertEquals("37.7793", sheet.getLocation().coordinates[1]);
    }

    /**
     * True when any view in the dialog contains the text, compared without regard to case.
     */
    private static boolean shows(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
