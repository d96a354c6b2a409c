/*
 * Runs on AsyncTask. doInBackground fetches the page with HttpURLConnection and reads roughly
 * MAX_CHARS characters, then regular expressions pull meta tag values out of that text;
 * onPostExecute hands the result to the listener. url and host are set before any network work, so
 * they survive any failure.
 */
package app.chat.messaging;

import android.net.Uri;
import android.os.AsyncTask;

import com.beldetix.flom.chat.models.ParsedUrlData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the page behind a link and reads its preview (Open Graph title, description, image and
 * site name, else the page title) off the main thread. The listener always gets a result on the
 * main thread; when the page cannot be read it holds only the url and host.
 */
public class LinkPreviewTask extends AsyncTask<Void, Void, ParsedUrlData> {

    public interface LinkPreviewListener {
        void onPreviewLoaded(ParsedUrlData data);
    }

    /**
     * Reading stops once the buffer holds this many characters, checked after each line is read.
     * The last appended line can push it past the limit: 199,990 characters plus a 50-character
     * line and its newline gives 200,041.
     */
    private static final int MAX_CHARS = 200_000;

    private final String url;
    private final LinkPreviewListener listener;

    public LinkPreviewTask(String url, LinkPreviewListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected ParsedUrlData doInBackground(Void... voids) {
        ParsedUrlData data = new ParsedUrlData();
        data.url = url;
        String address = url.startsWith("http") ? url : "http://" + url;
        data.host = Uri.parse(address).getHost();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            StringBuilder html = new StringBuilder();
            // The body is always decoded as UTF-8, whatever charset the page declares.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null && html.length() < MAX_CHARS) {
                    html.append(line).append('\n');
                }
            } finally {
                connection.disconnect();
            }
            String page = html.toString();
            data.title = meta(page, "og:title");
            // Falls back to the text of the page's title element when there is no og:title.
            if (data.title == null) data.title = find(page, "<title[^>]*>([^<]*)</title>");
            data.desc = meta(page, "og:description");
            if (data.desc == null) data.desc = meta(page, "description");
            data.imageUrl = meta(page, "og:image");
            data.siteName = meta(page, "og:site_name");
        } catch (Exception e) {
            // Any failure, including a connect or read timeout after 10 seconds, leaves later
            // fields null, and data is still returned.
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onPostExecute(ParsedUrlData data) {
        listener.onPreviewLoaded(data);
    }

    private static String meta(String page, String name) {
        // Matches a meta tag whose property or name attribute equals name and whose content
        // attribute comes after it. name is quoted so it matches literally.
        String value = find(page, "<meta[^>]+(?:property|name)=[\"']" + Pattern.quote(name) + "[\"'][^>]*content=[\"']([^\"']*)[\"']");
        if (value == null) {
            // A second pass catches tags that put content before property or name.
            value = find(page, "<meta[^>]+content=[\"']([^\"']*)[\"'][^>]*(?:property|name)=[\"']" + Pattern.quote(name) + "[\"']");
        }
        return value;
    }

    private static String find(String page, String regex) {
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(page);
        // Only the first match counts, trimmed; no match gives null.
        return matcher.find() ? matcher.group(1).trim() : null;
    }
}
