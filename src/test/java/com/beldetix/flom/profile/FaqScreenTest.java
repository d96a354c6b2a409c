/*
 * Checks the vertical order of the FAQ screen. After signing in and waiting for the entries to
 * load, it finds three texts by exact match and compares their on-screen boxes. Each answer must
 * start at or below its question's bottom edge, and the next question at or below that answer's
 * bottom.
 */
package com.beldetix.flom.profile;

import static com.beldetix.flom.profile.ProfileJobTest.idleUntil;
import static com.beldetix.flom.profile.ProfileJobTest.open;
import static com.beldetix.flom.profile.ProfileJobTest.signIn;
import static com.beldetix.flom.profile.ProfileJobTest.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.beldetix.flom.support.FAQActivity;
import com.beldetix.flom.testing.TestServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqScreenTest {

    @After
    public void closeAll() {
        ProfileJobTest.closeScreens();
    }

    @Test
    public void eachQuestionStandsAboveItsAnswerAndTheNextEntryBelow() throws Exception {
        // This class has no @Before, so the test starts the server itself.
        TestServer.start();
        signIn("+15550002471", "faqreader");
        FAQActivity faq = open(FAQActivity.class, null);
        idleUntil(() -> texts(faq).contains("How do I get paid?"));
        // box returns left, top, right, bottom, so index 1 is the top and index 3 the bottom. For
        // example, a question at top 100 and 40 high ends at 140, so the answer's top must be at
        // least 140.
        int[] question = box(faq, "How do I get paid?");
        int[] answer = box(faq, "Apply under Earn money with your bank account; your merchant code is your payment address.");
        int[] next = box(faq, "Why was my support request closed?");
        assertTrue("answer below its question", answer[1] >= question[3]);
        assertTrue("next entry below the answer", next[1] >= answer[3]);
    }

    /** left, top, right, bottom on screen of the visible text view showing exactly that text. */
    private static int[] box(Activity activity, String text) {
        // find returns null when no view in the tree has the text, so the text has to be on screen
        // already. The wait above covers only the first question.
        TextView view = find(activity.getWindow().getDecorView(), text);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }

    /**
     * Depth-first search in child order that returns the first view whose full text equals the
     * given string. It does not check visibility.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
