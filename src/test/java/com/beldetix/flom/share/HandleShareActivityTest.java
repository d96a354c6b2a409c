/*
 * Sends text shared under a given MIME type to the share screen. The test then reads which of six
 * buttons its sheet shows as a string of 0s and 1s, one per button. Text offers chat and writing,
 * images offer chat and merchandise, and video adds expo and video. An unsupported type makes the
 * screen finish.
 */
package com.beldetix.flom.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.beldetix.flom.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class HandleShareActivityTest {

    /**
     * The order here sets the position of each button in the string offered returns.
     */
    private static final int[] BUTTONS = {R.id.btn_chat, R.id.btn_expo, R.id.btn_video,
            R.id.btn_audio, R.id.btn_writing, R.id.btn_merchandise};

    private Activity share(String type) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type)
                .putExtra(Intent.EXTRA_TEXT, "hello there");
        Activity activity = Robolectric.buildActivity(HandleShareActivity.class, intent).setup().get();
        // The sheet is shown through the main looper, so idling makes it visible before the test
        // reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Which of chat, expo, video, audio, writing, merchandise the sheet offers, as "101010". */
    private String offered() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        StringBuilder shown = new StringBuilder();
        for (int id : BUTTONS) {
            // Only VISIBLE counts as '1'; INVISIBLE and GONE both give '0'.
            shown.append(sheet.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return shown.toString();
    }

    @Test
    public void textShareOffersChatAndWritingAndChatOpensThePicker() {
        // A charset parameter on the type still counts as text, giving "100010": chat and writing.
        Activity activity = share("text/plain; charset=UTF-8");
        assertEquals("100010", offered());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_chat).performClick();
        assertEquals(SelectChatContactActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mediaTypesPickTheirOptionsAndOtherTypesFinish() {
        share("image/jpeg");
        // Each share builds a new activity, and getLatestDialog reads that activity's sheet. Video
        // gives "111001": chat, expo, video and merchandise.
        assertEquals("100001", offered());
        share("video/mp4");
        assertEquals("111001", offered());

        // A PDF offers nothing, so the screen finishes instead of showing a sheet.
        assertTrue(share("application/pdf").isFinishing());
    }
}
