/*
 * Has billing pay a bless from A to B through two v2 calls: a pretransfer whose reply gives the
 * transfer id, and an execute that uses it. A's chat with B is then expected to show one row whose
 * decrypted text names a .webp file. A click on that row's bubble shows the preview dialog with
 * the name "Heart", and a click on the preview's own parent view closes it. The teardown sets
 * billing back to unpaid.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.ExecuteTransferPostModel;
import com.beldetix.flom.networking.post_models.PretransferPostModel;
import com.beldetix.flom.testing.TestDatabase;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.socket.SocketService;

/**
 * A bless that billing pays (set paid by this test's own call; unpaid, no flomoji is ever sent)
 * reaches the chat as its flomoji; a tap on it opens its preview, and a tap on the preview closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlomojiPreviewTest {

    @After
    public void tearDown() throws Exception {
        server.PaymentBilling.setPaid(false);
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    @Test
    public void aPaidBlessShowsItsFlomojiWhosePreviewOpensAndClosesOnATap() throws Exception {
        UserModel b = ChatTest.twoUsers("+12025560981", "+12025560982", new String[1])[1];
        // These are A's headers, A being the account signed in after twoUsers, so A is the sender.
        Map<String, String> headers = RequestHeaders.getHeaders(RuntimeEnvironment.getApplication());
        server.PaymentBilling.setPaid(true);
        // The pretransfer names B by phone number and carries the text "for you" and the bless
        // "bless-heart"; only the transfer id from its reply is taken forward.
        String transferId = RetrofitServices.getRetrofitV2Service().getPretransferData(new PretransferPostModel(null, null,
                b.phoneNumber, null, 3, null, 1, null, "for you", "bless-heart", null, null, null, null, null, "flom_v1", null, null, null),
                headers).execute().body().getData().getTransferId();
        // The body of the execute reply is not read; its effect is checked only through the chat
        // below.
        RetrofitServices.getRetrofitV2Service().executeTransfer(new ExecuteTransferPostModel(transferId, null, null, "Ada", "Payer",
                "4111111111111111", "12/40", "123", "1 Main St", "100001", 0, null, null, null, null, null, null, 1, "flom_v1"),
                headers).execute();

        ChatActivity chat = ChatTest.openChat(b);
        RecyclerView rows = chat.findViewById(R.id.rvMain);
        // One child means the single flomoji row is laid out.
        ChatTest.await(() -> rows.getChildCount() == 1);
        assertTrue(chat.messageAdapter.getData().get(0).getDecryptedMessage().endsWith(".webp"));
        View bubble = rows.getChildAt(0).findViewById(R.id.parentView);
        // performClick works on a view of any size, so this size check is what shows the bubble
        // has an area a finger could tap.
        assertTrue("the flomoji shows in a bubble a finger can tap", bubble.getWidth() > 0 && bubble.getHeight() > 0);
        bubble.performClick();
        ShadowLooper.idleMainLooper();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The preview shows "Heart" as the name of the bless sent as "bless-heart".
        assertEquals("Heart", ((TextView) preview.findViewById(R.id.tv_super_bless_name)).getText().toString());
        preview.findViewById(R.id.parentView).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(preview.isShowing());
    }
}
