/*
 * Robolectric tests that drive tribes through the app against the server its Retrofit service
 * reaches. DiscoverTestSupport signs users in and out and supplies await, which polls a condition.
 * The createTribe helper creates a tribe through TribeViewModel as the signed-in user and returns
 * its id. The tests then check the result through TribeDetailsActivity, CreateTribeActivity or
 * direct service calls. The session is shared state: whoever signed in last acts, and signOut
 * after each test clears it for the next.
 */
package com.beldetix.flom.discover;

import static com.beldetix.flom.discover.DiscoverTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.swipe.TribeDetailsPagerAdapter;
import app.members.MemberListItem;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.TribeDetailsFull;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.models.SearchTribeUser;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.tribe.CreateTribeActivity;
import com.beldetix.flom.tribe.TribeDetailsActivity;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import tribe.TribeViewModel;

@RunWith(RobolectricTestRunner.class)
public class TribeJobTest {

    /**
     * Runs after every test, so each test's sign-ins start from no session.
     */
    @org.junit.After
    public void signOut() throws Exception {
        DiscoverTestSupport.signOut();
    }

    @Test
    public void tribeIsCreatedWithAnInvitedMemberWhoJoins() throws Exception {
        // The order matters: Ade signs in last, so Ade is the user who creates the tribe. The
        // returned strings are used as user ids, both for the invitee and in the final checks.
        String bisi = DiscoverTestSupport.signIn("Bisi Weaver");
        String ade = DiscoverTestSupport.signIn("Ade Loom");

        // Ade creates the tribe and invites Bisi, found by the tribe's user search (the create
        // screen's form, CreateTribeFragment, hands its fields to this view model)
        ArrayList<MemberListItem> members = new ArrayList<>();
        // Bisi enters as a search-result user with a null contact, which is the path a user found
        // by the tribe's user search takes.
        members.add(new MemberListItem(null, null, new SearchTribeUser(bisi, 0, "", "bisi_weaver", new com.beldetix.flom.networking.models.AvatarModel()), true, 1));
        String tribeId = createTribe(members, "Loom circle", "Weavers of Oyo");

        // Bisi opens the tribe, accepts the invitation and is a member
        DiscoverTestSupport.signInAs(bisi);
        // Ade's profile lists to Bisi the tribes that Ade owns
        assertEquals(tribeId, app.api.RetrofitServices.getRetrofitV1Service().getTribesList(null, ade, null, null, 1,
                app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().getData().getTribes().get(0).get_id());
        // The TRIBE_ID extra tells the details screen which tribe to load. The positive button's
        // label then shows Bisi's standing in the tribe.
        TribeDetailsActivity details = Robolectric.buildActivity(TribeDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TribeDetailsActivity.class).putExtra("TRIBE_ID", tribeId)).setup().get();
        Button positive = details.findViewById(R.id.btn_positive);
        // The details load asynchronously. Clicking before the label reads accept would act on a
        // screen that has not loaded yet.
        await(() -> positive.getText().toString().equals(details.getString(R.string.accept)));
        assertTrue(DiscoverTestSupport.shows(details.getWindow().getDecorView(), "Loom circle"));
        // Accepting turns the same button into leave once the server has taken the answer.
        positive.performClick();
        await(() -> positive.getText().toString().equals(details.getString(R.string.leave)));
        assertEquals(details.getString(R.string.leave), positive.getText().toString());
        // Reads the tribe back from the server, so the check covers the stored state and not only
        // the screen.
        com.beldetix.flom.networking.models.TribeDetailsFull tribe = app.api.RetrofitServices.getRetrofitV1Service()
                .getTribeDetails(tribeId, app.api.RequestHeaders.getHeaders(details)).execute().body().getData().getTribe();
        assertEquals(ade, tribe.getOwnerId());
        assertEquals(bisi, tribe.getMembers().getAccepted().get(0).get_id());
        // Two counts the owner Ade plus the accepted Bisi.
        assertEquals(2, tribe.getNumberOfMembers());
    }

    @Test
    public void aTribeContentTabMadeWithoutATypeShowsTheTribesExpos() throws Exception {
        DiscoverTestSupport.signIn("Cleo Potter");
        String tribeId = createTribe(new ArrayList<>(), "Clay circle", "Potters of Ife");
        TribeDetailsActivity details = Robolectric.buildActivity(TribeDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TribeDetailsActivity.class).putExtra("TRIBE_ID", tribeId)).setup().get();
        TribeDetailsFull tribe = app.api.RetrofitServices.getRetrofitV1Service()
                .getTribeDetails(tribeId, app.api.RequestHeaders.getHeaders(details)).execute().body().getData().getTribe();

        // the tribe's pager makes a content tab past its six with the factory's default type
        Fragment tab = new TribeDetailsPagerAdapter(details.getSupportFragmentManager(), details.getLifecycle(), tribe).createFragment(6);
        // commitNow attaches the fragment synchronously, so requireView on the next line has a
        // view. A plain commit would leave it unattached at that point.
        details.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView empty = tab.requireView().findViewById(R.id.list_empty);
        // A new tribe has no content, so the tab settles on its empty message once its load
        // finishes.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.no_video_stories_yet), empty.getText().toString());
    }

    @Test
    public void aPickedPhoneContactStaysInTheInviteListWhileTheUserSearches() throws Exception {
        // Dara's account is created on the server so the later name search has a user to find. Efe
        // then signs in and becomes the user filling the form.
        UserModel dara = TestAccounts.signUp("+12025550471", "dara_kiln");
        DiscoverTestSupport.signIn("Efe Glaze");
        CreateTribeActivity form = Robolectric.buildActivity(CreateTribeActivity.class).setup().get();
        // the user has picked Dara from the phone-book contacts of the members screen
        ContactModel contact = new ContactModel();
        contact.displayName = "Dara Kiln";
        contact.userFromServer = dara;
        // The pending member goes into the view model scoped to this activity, which is the same
        // instance the members screen reads when it opens.
        new ViewModelProvider(form).get(TribeViewModel.class).getPendingMembers().add(new MemberListItem(contact, null, null, true, 1));
        form.findViewById(R.id.btn_members).performClick();
        // Runs the main-thread work queued by the click that opens the members screen.
        ShadowLooper.idleMainLooper();
        RecyclerView selected = form.findViewById(R.id.selected_contacts);
        await(() -> selected.getAdapter().getItemCount() == 1);
        assertEquals(1, selected.getAdapter().getItemCount());
        // the phone book's contacts, which the screen loads on another thread as it opens, are listed before the user types
        Thread.sleep(300);
        // Runs the main-thread work that the background load posted during the sleep.
        ShadowLooper.idleMainLooper();

        // then types a name, whose search lists the server's users by it
        ((EditText) form.findViewById(R.id.search)).setText("dar");
        // Advances the main looper's clock by 400 ms, so tasks posted with a delay of up to that
        // long run now.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        RecyclerView found = form.findViewById(R.id.contacts);
        await(() -> DiscoverTestSupport.shows(found, "dara_kiln"));
        assertTrue(DiscoverTestSupport.shows(found, "dara_kiln"));
        // Typing a search must leave the picked contact in the selected list, still exactly one
        // row.
        assertEquals(1, selected.getAdapter().getItemCount());
        assertTrue(DiscoverTestSupport.shows(selected, "Dara Kiln"));
    }

    @Test
    public void aVideoSharedWithATribeIsListedOnTheTribesVideoTab() throws Exception {
        DiscoverTestSupport.signIn("Gil Weaver");
        String tribeId = createTribe(new ArrayList<>(), "Reel circle", "Weavers who film");
        // a video for the tribe's members, through the app's call
        java.io.File clip = new java.io.File("src/test/resources/actions/lamp-video.mp4");
        // Uploads the clip as a multipart part named "video" with an mp4 type. The "tribes"
        // audience and the tribe id aim it at this tribe. The response is not checked here; the
        // await on the title further down confirms the upload.
        app.api.RetrofitServices.getRetrofitV1Service().addVideo(okhttp3.MultipartBody.Part.createFormData("video", clip.getName(),
                        okhttp3.RequestBody.create(clip, okhttp3.MediaType.parse("video/mp4"))),
                "Loom at dawn", "A short clip", "1", 0, null, "tribes", tribeId, null, "#clip", "0", null, null, 1,
                app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute();

        TribeDetailsActivity details = Robolectric.buildActivity(TribeDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TribeDetailsActivity.class).putExtra("TRIBE_ID", tribeId)).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = details.findViewById(R.id.content_pager);
        await(() -> pager.getAdapter() != null);
        // Page 2 is the tab that should list the video. Passing false switches the page at once,
        // without a smooth scroll.
        pager.setCurrentItem(2, false);
        // The tab loads asynchronously, so the test waits for the upload's title to appear.
        await(() -> DiscoverTestSupport.shows(pager, "Loom at dawn"));
        assertTrue(DiscoverTestSupport.shows(pager, "Loom at dawn"));
    }

    /** The signed-in user creates a tribe with these pending members through the create screen's view model; returns its id. */
    private static String createTribe(ArrayList<MemberListItem> members, String name, String description) throws Exception {
        // The view model is built directly on the application, not through an activity's
        // ViewModelProvider.
        TribeViewModel create = new TribeViewModel(RuntimeEnvironment.getApplication());
        create.setPendingMembers(members);
        // A one-element array lets the lambda set the flag, since locals captured by a lambda must
        // be effectively final.
        boolean[] created = {false};
        create.createTribe(name, description, () -> {
            created[0] = true;
            // The callback is a Kotlin function type that returns Unit, so the Java lambda must
            // return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        }, null);
        await(() -> created[0]);
        // Fails if await gave up before the creation callback ran.
        assertTrue(created[0]);
        // Takes the first hit of a search by name, so every test gives its tribe its own name.
        return app.api.RetrofitServices.getRetrofitV1Service().getTribesList(name, null, null, null, 1,
                app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().getData().getTribes().get(0).get_id();
    }
}
