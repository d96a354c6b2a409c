package links;

import android.text.Html;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the links in pasted text. Each link is a map of start and end (offsets into the plain
 * text), text and, for an html anchor, url.
 */
public class LinkHelper {

    public static class LinkParser {

        private static final Pattern ANCHOR = Pattern.compile("<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

        /**
         * The web addresses written out in the text; they link to themselves.
         */
        public static List<HashMap<String, Object>> parseText(String text) {
            List<HashMap<String, Object>> links = new ArrayList<>();
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find())
                links.add(link(matcher.start(), matcher.end(), matcher.group(), null));
            return links;
        }

        /**
         * The anchors of the html, found in order in the plain text of the same clip; an anchor
         * whose text is not there is skipped.
         */
        public static List<HashMap<String, Object>> parseHtml(String html, String plainText) {
            List<HashMap<String, Object>> links = new ArrayList<>();
            Matcher matcher = ANCHOR.matcher(html);
            int from = 0;
            while (matcher.find()) {
                String text = Html.fromHtml(matcher.group(2)).toString();
                int start = text.isEmpty() ? -1 : plainText.indexOf(text, from);
                if (start < 0) continue;
                from = start + text.length();
                links.add(link(start, from, text, Html.fromHtml(matcher.group(1)).toString()));
            }
            return links;
        }

        private static HashMap<String, Object> link(int start, int end, String text, String url) {
            HashMap<String, Object> link = new HashMap<>();
            link.put("start", start);
            link.put("end", end);
            link.put("text", text);
            if (url != null) link.put("url", url);
            return link;
        }
    }
}
