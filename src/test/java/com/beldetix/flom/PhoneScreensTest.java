package com.beldetix.flom;

import static org.junit.Assert.assertEquals;

import app.socket.SocketService;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestServer;
import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

/**
 * A user's walk from the start on a phone of 360 by 740 dp, by touch (the start command with the
 * actions of phone-walk.txt): sign-up, the home's questions, its tabs, lists and dialogs. It fails on
 * a control of a screen in front that is 0 px, lies off the screen or that a finger on it doesn't
 * reach (AppStart's check); each screen's picture and its views' places are under target/phone-screens.
 */
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneScreensTest extends AppStart {

    static {
        // -Dflom.actions and -Dflom.screens walk other ways in
        if (System.getProperty("flom.actions") == null) System.setProperty("flom.actions", "src/test/resources/actions/phone-walk.txt");
        if (System.getProperty("flom.screens") == null) System.setProperty("flom.screens", "target/phone-screens");
    }

    /** Whether this test started the tests' server, in its own sandbox (AppStart's shadows and graphics give it one). */
    private boolean ownServer;

    @Before
    public void startServer() throws Exception {
        System.setProperty("flom.sms.code", "1234");
        ownServer = System.getProperty("flom.server.started") == null;
        TestServer.start();
    }

    @After
    public void everyControlIsUsable() throws Exception {
        System.clearProperty("flom.actions");
        System.clearProperty("flom.screens");
        System.clearProperty("flom.sms.code");
        SocketService.getInstance().closeEnterpriseSocket();
        TestAccounts.signOut();
        if (ownServer) {
            // the other tests read the server's store in their own sandbox: they start a server there
            server.FlomServer.stop();
            System.clearProperty("flom.server.started");
        }
        assertEquals("", String.join("\n", unusable));
    }
}
