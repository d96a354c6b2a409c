/*
 * Robolectric test that seeds the session with one stored membership plan of order 2, then opens
 * the plan editor and reads its view model's plans. The list must hold three slots, with the
 * stored plan at index 1 and the other two slots blank except for their orders.
 */
package com.beldetix.flom.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.session.UserSession;
import com.beldetix.flom.networking.models.UserMembershipPlan;
import com.beldetix.flom.networking.models.UserModel;

@RunWith(RobolectricTestRunner.class)
public class AddEditMembershipPlansActivityTest {

    @Test
    public void storedPlanTakesTheSlotOfItsOrderAndTheOthersStayEmpty() {
        UserModel me = new UserModel();
        me._id = "me";
        // The plan's order is 2, so it belongs in slot index 1.
        me.creatorMemberships = new ArrayList<>(Collections.singletonList(
                new UserMembershipPlan("p2", null, 0L, "Gold", 5.0, "More", 2, "me", null, null)));
        UserSession.getInstance().applyUserModel(me);

        AddEditMembershipPlansActivity activity =
                Robolectric.buildActivity(AddEditMembershipPlansActivity.class).setup().get();
        List<UserMembershipPlan> plans = activity.getViewModel().getPlans().getValue();

        assertEquals(3, plans.size());
        assertEquals("Gold", plans.get(1).name);
        assertEquals("p2", plans.get(1)._id);
        // Each empty slot is expected to carry order index plus one (1 and 3) with no id and no
        // name.
        for (int i : new int[] {0, 2}) {
            assertEquals(i + 1, plans.get(i).order);
            assertNull(plans.get(i)._id);
            assertNull(plans.get(i).name);
        }
    }
}
