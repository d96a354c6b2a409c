/*
 * Signs in "me" through UserSession with one blocked id and one followed id. Each test builds a
 * ProfileMenuAdapter for a given profile, binds every row into its own holder and compares the row
 * titles with string resources. On the user's own profile, community plans appear only for
 * creators. Another profile gets block or unblock according to the blocked list, plus an
 * unsubscribe row when followed, and clicking that row calls the listener.
 */
package app.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import app.chat.SearchSheet;
import app.session.UserSession;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;

@RunWith(RobolectricTestRunner.class)
public class ProfileMenuAdapterTest {

    private Context context;
    /**
     * This flag is set only by the listener's onUnsubscribe, so it shows whether a row click
     * reached the listener.
     */
    private boolean unsubscribed;

    private final ProfileMenuAdapter.ProfileMenuListener listener = new ProfileMenuAdapter.ProfileMenuListener() {
        @Override
        public void onUnsubscribe() {
            unsubscribed = true;
        }
    };

    @Before
    public void signIn() {
        // The context is a fully set-up activity, and the rows are inflated with it.
        context = Robolectric.buildActivity(Activity.class).setup().get();
        UserModel me = user("me", false);
        me.blocked = new ArrayList<>(Collections.singletonList("blocked"));
        me.followedBusinesses = new ArrayList<>(Collections.singletonList("followed"));
        UserSession.getInstance().applyUserModel(me);
    }

    private static UserModel user(String id, boolean creator) {
        UserModel user = new UserModel();
        user._id = id;
        user.isCreator = creator;
        return user;
    }

    private List<SearchSheet.SearchAdapter.SearchViewHolder> rows(ProfileMenuAdapter adapter) {
        List<SearchSheet.SearchAdapter.SearchViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every row is created with view type 0 and a new FrameLayout parent. Binding position
            // i is what gives the row its content.
            SearchSheet.SearchAdapter.SearchViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    private List<String> titles(UserModel profile) {
        List<String> titles = new ArrayList<>();
        for (SearchSheet.SearchAdapter.SearchViewHolder row : rows(new ProfileMenuAdapter(profile, listener))) {
            titles.add(((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private List<String> strings(int... ids) {
        List<String> list = new ArrayList<>();
        for (int id : ids) list.add(context.getString(id));
        return list;
    }

    @Test
    public void ownProfileShowsAccountEntriesAndPlansOnlyForCreators() {
        // The creator's list has community_plans third, and the non-creator's list is the same
        // with only that entry removed.
        assertEquals(strings(R.string.communities, R.string.subscriptions, R.string.community_plans,
                R.string.engage, R.string.dashboard, R.string.payment_methods, R.string.history,
                R.string.share_profile), titles(user("me", true)));
        assertEquals(strings(R.string.communities, R.string.subscriptions,
                R.string.engage, R.string.dashboard, R.string.payment_methods, R.string.history,
                R.string.share_profile), titles(user("me", false)));
    }

    @Test
    public void otherProfileOffersBlockOrUnblockAndUnsubscribeWhenFollowed() {
        // "stranger" is not in the blocked list, so the row is block. Being a creator adds nothing
        // to another user's menu, which ends with history.
        assertEquals(strings(R.string.block, R.string.report_abuse, R.string.share_profile, R.string.history),
                titles(user("stranger", true)));
        // "blocked" appears in the signed-in user's blocked list, so the first row becomes
        // unblock.
        assertEquals(strings(R.string.unblock, R.string.report_abuse, R.string.share_profile, R.string.history),
                titles(user("blocked", false)));

        ProfileMenuAdapter followed = new ProfileMenuAdapter(user("followed", false), listener);
        List<SearchSheet.SearchAdapter.SearchViewHolder> rows = rows(followed);
        // For the followed profile the fifth row is unsubscribe.
        assertEquals(context.getString(R.string.unsubscribe),
                ((TextView) rows.get(4).itemView.findViewById(R.id.tv_title)).getText().toString());
        // Clicking the row's view is enough to reach onUnsubscribe on the listener given to the
        // adapter.
        rows.get(4).itemView.performClick();
        assertTrue(unsubscribed);
    }
}
