/*
 * Robolectric test of the permissions screen opened after sign-up, not from settings. It starts
 * from empty preferences, switches on the contacts row, and checks that exactly READ_CONTACTS is
 * requested. It then grants the permission and delivers the result by hand, checks that the row
 * stays on, and checks that Continue starts HomeActivity and records the IS_PERMISSIONS_DONE flag.
 */
package com.beldetix.flom.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.testing.TestAccounts;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** After sign-up the permissions screen asks for what a row is switched on for; allowed, the row stays on and Continue opens the home. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    @org.junit.After
    public void signOut() throws Exception {
        // Signing out after the test keeps its account from carrying over into other test classes.
        TestAccounts.signOut();
    }

    @Test
    public void aSwitchedRowAsksForItsPermissionAndContinueOpensHome() throws Exception {
        // Clearing preferences first means a flag left by an earlier run cannot make the final
        // assertion pass by itself.
        FlomApplication.getPreferences().clearAll();
        TestAccounts.signUp("+15550190040", "permissions_user");
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class,
                new Intent().putExtra("IS_FROM_SETTINGS", false)).setup().get();
        // Each row is tagged with its permission name, so the contacts switch is found through the
        // READ_CONTACTS tag inside the required list.
        CompoundButton contacts = screen.findViewById(R.id.llRequired)
                .findViewWithTag(Manifest.permission.READ_CONTACTS).findViewById(R.id.switchPermission);
        contacts.setChecked(true);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The request must name exactly one permission, the one for the switched row.
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(request.requestedPermissions));

        // The permission is granted on the shadow application before the result callback, so the
        // screen's own permission checks agree with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not answer permission requests itself, so the result is fed back with
        // the same request code and permissions that were requested.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(contacts.isChecked());

        screen.findViewById(R.id.btn_continue).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(FlomApplication.getPreferences().getBoolean("IS_PERMISSIONS_DONE"));
    }
}
