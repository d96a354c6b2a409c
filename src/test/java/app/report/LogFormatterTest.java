/*
 * Checks the layout of a report log. It opens with a Device line. The header map's entries come
 * after the Time line as key: value lines. The given lines follow them in order, each ending with
 * a newline.
 */
package app.report;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogFormatterTest {

    @Test
    public void logCarriesDeviceHeaderParamsAndLinesInOrder() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("userId", "42");
        String log = LogFormatter.formatLog(new ArrayList<>(Arrays.asList("first", "second")), headers);

        assertTrue(log.startsWith("Device: "));
        int param = log.indexOf("userId: 42\n");
        int first = log.indexOf("first\n");
        assertTrue(param > log.indexOf("Time: "));
        assertTrue(first > param);
        assertTrue(log.endsWith("first\nsecond\n"));
    }
}
