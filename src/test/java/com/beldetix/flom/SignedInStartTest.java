package com.beldetix.flom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.socket.SocketService;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.TestAccounts;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A signed-up user's start: the splash opens the home, and the socket logs in to the server (the user shows online). */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {

    @Test
    public void theSplashOpensHomeAndTheSocketLogsIn() throws Exception {
        FlomApplication.getPreferences().clearAll();
        UserModel me = TestAccounts.signUp("+15550190050", "start_user");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, next).setup();
        // on a device the process lifecycle's start (FlomApplication.onAppStarted) connects the socket;
        // this host starts no process lifecycle
        SocketService.getInstance().connectEnterpriseSocket();

        int online = 0;
        for (int i = 0; i < 100 && online != 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            online = RetrofitServices.getRetrofitV1Service().getUserDetail(me._id, RequestHeaders.getHeaders(RuntimeEnvironment.getApplication()))
                    .execute().body().data.user.onlineStatus;
        }
        assertEquals(1, online);
    }
}
