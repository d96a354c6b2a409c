/*
 * Drives CallUtils.checkCallPermissions through a series of grant and deny states for voice and
 * video calls. Each step asserts which permissions it asks for, which icons it shows, when it
 * sends the user to settings instead, and that it returns null once nothing is missing. A stored
 * preference keyed by the microphone permission's name marks that permission as asked before.
 * While the permission is still denied, that preference switches the result to the settings path,
 * so teardown removes the key.
 */
package com.beldetix.flom.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CallUtilsTest {

    /**
     * Permission checks run against this activity, built fresh for each test instance; grants and
     * denials go through the shadow application below.
     */
    private final Activity act = Robolectric.buildActivity(BaseActivity.class).setup().get();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @After
    public void forgetAskedFlag() {
        // FlomApplication keeps its preferences object across Robolectric's per-test applications.
        FlomApplication.getPreferences().remove(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void voiceCallAsksPhoneStateThenSendsAPermanentlyDeniedMicrophoneToSettings() {
        CallUtils.CallPermissionInfo info = CallUtils.checkCallPermissions(false, act);
        // With nothing granted, a voice check asks for the microphone and phone state together,
        // with one icon per permission.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, info.permissionList);
        assertArrayEquals(new int[]{R.drawable.ic_call, R.drawable.ic_voice}, info.permissionDrawables);
        assertFalse(info.redirectToSettings);

        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        info = CallUtils.checkCallPermissions(false, act);
        // The icon list shrinks with what is missing: once phone state is granted, only ic_voice
        // remains.
        assertArrayEquals(new int[]{R.drawable.ic_voice}, info.permissionDrawables);
        assertFalse(info.redirectToSettings);
        assertNotNull(info.permissionList);

        // Marking RECORD_AUDIO as asked while it is still denied turns the result into the
        // settings path: no permission list, and a description ending in the microphone settings
        // text.
        FlomApplication.getPreferences().setAllTrue(new String[]{Manifest.permission.RECORD_AUDIO});
        info = CallUtils.checkCallPermissions(false, act);
        assertTrue(info.redirectToSettings);
        assertNull(info.permissionList);
        assertTrue(info.descriptionText.endsWith(act.getString(R.string.permission_microphone_settings)));

        app.grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Null is the all-clear result once every permission the check needs is granted.
        assertNull(CallUtils.checkCallPermissions(false, act));
    }

    @Test
    public void videoCallAsksTheFirstMissingGroupInOrder() {
        CallUtils.CallPermissionInfo info = CallUtils.checkCallPermissions(true, act);
        // For video, only the first missing group is asked for, in this order: microphone, camera
        // and phone state; then phone state; then Bluetooth connect.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, info.permissionList);

        app.grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        info = CallUtils.checkCallPermissions(true, act);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, info.permissionList);
        assertNull(info.descriptionText);

        app.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        info = CallUtils.checkCallPermissions(true, act);
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, info.permissionList);

        app.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Revoking only the camera after everything else is granted brings back a list that still
        // includes the already granted READ_PHONE_STATE, with only the video icon, so the list
        // follows the camera's group rather than just what is missing.
        app.denyPermissions(Manifest.permission.CAMERA);
        info = CallUtils.checkCallPermissions(true, act);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, info.permissionList);
        assertArrayEquals(new int[]{R.drawable.ic_video}, info.permissionDrawables);

        app.grantPermissions(Manifest.permission.CAMERA);
        assertNull(CallUtils.checkCallPermissions(true, act));
    }
}
