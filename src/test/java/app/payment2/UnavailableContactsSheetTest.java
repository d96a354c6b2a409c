/*
 * Checks the sheet that tells the user some contacts can't receive a transfer. The int passed to
 * its constructor picks the wording: 2 for data, 1 for top up. The primary button hands the
 * listener the users as selected, and the back button reports a cancel. One listener records each
 * callback as a string, so the order of events across both sheets is checked together.
 */
package app.payment2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnavailableContactsSheetTest {

    @Test
    public void namesTheTransferTypeAndReportsConfirmOrCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserModel user = new UserModel();
        user.name = "Ada";
        ArrayList<UserModel> users = new ArrayList<>();
        users.add(user);
        // Shared by both sheets, so the second sheet's check still expects the first sheet's event
        // at the head of the list.
        List<String> events = new ArrayList<>();
        UnavailableContactsSheet.SheetListener listener = new UnavailableContactsSheet.SheetListener() {
            @Override
            public void onUsersSelected(ArrayList<UserModel> selected) {
                events.add("selected " + selected.size());
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };

        // Type 2 gives the data wording; the same users list and listener are reused for the
        // top-up sheet below.
        UnavailableContactsSheet dataSheet = new UnavailableContactsSheet(activity, 2, users, listener);
        dataSheet.show();
        assertEquals("Data to these contacts is not available",
                ((TextView) dataSheet.findViewById(R.id.tv_info)).getText().toString());
        dataSheet.findViewById(R.id.btn_primary).performClick();
        // Idling the main looper lets any callback the click posts run before the events are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("selected 1"), events);

        UnavailableContactsSheet topUpSheet = new UnavailableContactsSheet(activity, 1, users, listener);
        topUpSheet.show();
        assertEquals("Top up to these contacts is not available",
                ((TextView) topUpSheet.findViewById(R.id.tv_info)).getText().toString());
        topUpSheet.findViewById(R.id.btn_back).performClick();
        ShadowLooper.idleMainLooper();
        // Back on the second sheet adds only cancel, with no second selection.
        assertEquals(List.of("selected 1", "cancel"), events);
    }
}
