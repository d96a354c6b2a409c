/*
 * Checks the order of the website-link form's save checks, with no server. When only the URL is
 * filled, saving asks for a title. When only the title is filled, it asks for a URL.
 */
package com.beldetix.flom.profile;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.beldetix.flom.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class ManageWebsiteLinkActivityTest {

    /**
     * Clicks save and looks in the newest dialog for a view whose text contains the message
     * string. findViewsWithText matches case-insensitively on containment. The dialog is dismissed
     * so the next call's newest dialog is the one that call causes.
     */
    private static void assertSaveShows(ManageWebsiteLinkActivity activity, int message) {
        activity.findViewById(R.id.btn_primary).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, activity.getString(message), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        dialog.dismiss();
    }

    @Test
    public void saveAsksForTheTitleFirstThenTheUrl() {
        ManageWebsiteLinkActivity activity =
                Robolectric.buildActivity(ManageWebsiteLinkActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.et_link_url)).setText("https://example.org");
        // The URL is filled and the title left empty, so the title message must come first.
        assertSaveShows(activity, R.string.error_no_writing_title);

        ((EditText) activity.findViewById(R.id.et_link_url)).setText("");
        ((EditText) activity.findViewById(R.id.et_title)).setText("Blog");
        // With the URL cleared and only the title set, the URL message is expected.
        assertSaveShows(activity, R.string.error_no_link_url);
    }
}
