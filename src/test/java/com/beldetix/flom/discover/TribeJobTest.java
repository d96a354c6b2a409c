package com.beldetix.flom.discover;

import static com.beldetix.flom.discover.DiscoverTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import app.members.MemberListItem;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.SearchTribeUser;
import com.beldetix.flom.tribe.TribeDetailsActivity;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tribe.TribeViewModel;

@RunWith(RobolectricTestRunner.class)
public class TribeJobTest {

    @org.junit.After
    public void signOut() throws Exception {
        DiscoverTestSupport.signOut();
    }

    @Test
    public void tribeIsCreatedWithAnInvitedMemberWhoJoins() throws Exception {
        String bisi = DiscoverTestSupport.signIn("Bisi Weaver");
        String ade = DiscoverTestSupport.signIn("Ade Loom");

        // Ade creates the tribe and invites Bisi, found by the tribe's user search (the create
        // screen's form, CreateTribeFragment, hands its fields to this view model)
        TribeViewModel create = new TribeViewModel(RuntimeEnvironment.getApplication());
        ArrayList<MemberListItem> members = new ArrayList<>();
        members.add(new MemberListItem(null, null, new SearchTribeUser(bisi, 0, "", "bisi_weaver", new com.beldetix.flom.networking.models.AvatarModel()), true, 1));
        create.setPendingMembers(members);
        boolean[] created = {false};
        create.createTribe("Loom circle", "Weavers of Oyo", () -> {
            created[0] = true;
            return kotlin.Unit.INSTANCE;
        }, null);
        await(() -> created[0]);
        assertTrue(created[0]);
        String tribeId = app.api.RetrofitServices.getRetrofitV1Service().getTribesList("Loom circle", null, null, null, 1,
                app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().getData().getTribes().get(0).get_id();

        // Bisi opens the tribe, accepts the invitation and is a member
        DiscoverTestSupport.signInAs(bisi);
        // Ade's profile lists to Bisi the tribes that Ade owns
        assertEquals(tribeId, app.api.RetrofitServices.getRetrofitV1Service().getTribesList(null, ade, null, null, 1,
                app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().getData().getTribes().get(0).get_id());
        TribeDetailsActivity details = Robolectric.buildActivity(TribeDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TribeDetailsActivity.class).putExtra("TRIBE_ID", tribeId)).setup().get();
        Button positive = details.findViewById(R.id.btn_positive);
        await(() -> positive.getText().toString().equals(details.getString(R.string.accept)));
        assertTrue(DiscoverTestSupport.shows(details.getWindow().getDecorView(), "Loom circle"));
        positive.performClick();
        await(() -> positive.getText().toString().equals(details.getString(R.string.leave)));
        assertEquals(details.getString(R.string.leave), positive.getText().toString());
        com.beldetix.flom.networking.models.TribeDetailsFull tribe = app.api.RetrofitServices.getRetrofitV1Service()
                .getTribeDetails(tribeId, app.api.RequestHeaders.getHeaders(details)).execute().body().getData().getTribe();
        assertEquals(ade, tribe.getOwnerId());
        assertEquals(bisi, tribe.getMembers().getAccepted().get(0).get_id());
        assertEquals(2, tribe.getNumberOfMembers());
    }
}
