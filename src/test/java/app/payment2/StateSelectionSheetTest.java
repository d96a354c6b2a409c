/*
 * Checks that the state selection sheet shows the saved state's name on its button, and that its
 * zip field accepts digits and a dash up to ten characters, as in a ZIP+4 code, while refusing
 * other input.
 */
package app.payment2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.payment.components.ButtonWithArrowAndIcon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateSelectionSheetTest {

    @Test
    public void showsTheSavedStateAndKeepsTheZipToZipPlusFour() {
        // The state code is saved before the sheet is built, so the button can show the saved
        // state; the code ON is expected to read as Ontario.
        FlomApplication.getPreferences().setString("STATE_CODE", "ON");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateSelectionSheet sheet = new StateSelectionSheet(activity, null);
        sheet.show();

        ButtonWithArrowAndIcon state = sheet.findViewById(R.id.btn_select_state);
        assertEquals("Ontario", state.getLabelText().toString());

        EditText zip = sheet.findViewById(R.id.et_zip_code);
        // Typed one character at a time, the eleventh character, the final 0, is dropped, leaving
        // 12345-6789.
        for (char c : "12345-67890".toCharArray()) {
            zip.append(String.valueOf(c));
        }
        assertEquals("12345-6789", zip.getText().toString());
        zip.setText("");
        // A single append of six digits with no dash is refused whole, so the field stays empty.
        zip.append("123456");
        assertEquals("", zip.getText().toString());
        // The letter is dropped, and the dash is still taken after only two digits, giving 90-2.
        for (char c : "9a0-2".toCharArray()) {
            zip.append(String.valueOf(c));
        }
        assertEquals("90-2", zip.getText().toString());
    }
}
