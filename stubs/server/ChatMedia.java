// Replaces the app's backend (it can't be had here): chat files (file/upload, served back at
// api/v2/file/{id}, with a thumbnail for pictures), the sticker and emoji sets, flomoji search, the
// chat wallpapers, and a small stand-in for the GIF service (search and trending) that the app's
// getGiphyService() reaches through ServerConfig.GIPHY. The server holds its own drawn pictures.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;

final class ChatMedia {

    /** Emoji (sticker) sets in the shape of the app's StickerSetModel, items included. */
    static final List<JsonObject> emojiSets = new ArrayList<>();
    /** GIFs: id, title, kept file name, size; in trending order. */
    static final List<JsonObject> gifs = new ArrayList<>();
    /** Wallpaper file names by type ("dark", "light"). */
    static final List<String[]> wallpapers = new ArrayList<>();

    private static final String[][] SETS = {
            {"Faces", "smile", "wink", "laugh", "cry", "angry", "love"},
            {"Animals", "cat", "dog", "fox", "owl"}};
    private static final String[] GIFS = {"happy dance", "thank you", "good morning", "party time", "sad rain", "happy birthday", "cat wave", "thumbs up"};

    private ChatMedia() {
    }

    static void register() throws Exception {
        hold();
        FlomServer.route("POST", "api/v2/file/upload", req -> {
            if (Store.user(req) == null) return ChatApi.noUser();
            List<FlomServer.Upload> files = req.files();
            if (files.isEmpty()) return FlomServer.error(4000069, "no file");
            FlomServer.Upload upload = files.get(0);
            JsonObject data = new JsonObject();
            data.add("file", details(upload));
            FlomServer.Upload thumb = thumbnail(upload);
            if (thumb != null) data.add("thumb", details(thumb));
            return FlomServer.ok(data);
        });
        FlomServer.route("GET", "api/v2/stickers", req -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            emojiSets.forEach(list::add);
            data.add("stickers", list);
            return FlomServer.ok(data);
        });
        FlomServer.route("GET", "api/v2/emoji-set/default-sets", req -> {
            long since = Long.parseLong(req.param("timestamp", "0"));
            JsonArray list = new JsonArray();
            for (JsonObject set : emojiSets)
                if (set.get("isDefault").getAsBoolean() && set.get("modified").getAsLong() > since) list.add(set);
            return FlomServer.ok(ChatApi.wrap("listOfEmojiSets", list));
        });
        FlomServer.route("GET", "api/v2/emoji-set/all-sets", req -> {
            int count = req.intParam("numberOfItems", Integer.MAX_VALUE);
            JsonArray list = new JsonArray();
            for (JsonObject set : emojiSets) {
                JsonObject copy = set.deepCopy();
                JsonArray items = new JsonArray();
                for (int i = 0; i < Math.min(count, set.getAsJsonArray("items").size()); i++) items.add(set.getAsJsonArray("items").get(i));
                copy.add("items", items);
                list.add(copy);
            }
            return FlomServer.ok(ChatApi.wrap("listOfEmojiSets", list));
        });
        FlomServer.route("GET", "api/v2/emoji-set/emojis/{set_id}", req -> {
            JsonObject set = null;
            for (JsonObject each : emojiSets) if (each.get("_id").getAsString().equals(req.param("set_id"))) set = each;
            if (set == null) return FlomServer.error(4000068, "no set");
            long since = Long.parseLong(req.param("timestamp", "-1"));
            int perPage = req.intParam("itemsPerPage", Integer.MAX_VALUE);
            int from = since >= 0 ? 0 : (Math.max(1, req.intParam("page", 1)) - 1) * perPage;
            JsonArray list = new JsonArray();
            JsonArray items = set.getAsJsonArray("items");
            for (int i = from; i < items.size() && list.size() < perPage; i++)
                if (items.get(i).getAsJsonObject().get("modified").getAsLong() > since) list.add(items.get(i));
            return FlomServer.ok(ChatApi.wrap("listOfEmojis", list));
        });
        FlomServer.route("GET", "api/v2/flomoji/search", req -> {
            String query = req.param("searchParam", "").toLowerCase(Locale.ROOT).trim();
            JsonArray list = new JsonArray();
            for (JsonObject set : emojiSets)
                for (var e : set.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    if (!item.get("name").getAsString().contains(query)) continue;
                    JsonObject flomoji = new JsonObject();
                    flomoji.addProperty("_id", item.get("_id").getAsString());
                    flomoji.addProperty("title", item.get("name").getAsString());
                    flomoji.addProperty("emojiFileName", item.getAsJsonObject("bigImage").get("nameOnServer").getAsString());
                    flomoji.addProperty("smallEmojiFileName", item.getAsJsonObject("smallImage").get("nameOnServer").getAsString());
                    list.add(flomoji);
                }
            return FlomServer.ok(ChatApi.wrap("flomojis", list));
        });
        FlomServer.route("GET", "api/v2/wallpapers/list", req -> {
            String type = req.param("type", "light");
            String base = base(req) + "v1/uploads/";
            JsonArray list = new JsonArray();
            for (String[] wallpaper : wallpapers) if (wallpaper[0].equals(type)) list.add(base + wallpaper[1]);
            return FlomServer.ok(ChatApi.wrap("wallpapers", list));
        });
        // the default wallpapers that the app names (small_light01.jpg, small_dark01.jpg): the held ones of that type, in order
        FlomServer.route("GET", "api/v2/wallpapers/{name}", req -> {
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("small_(light|dark)(\\d+)\\.jpg").matcher(req.param("name"));
            List<String> held = new ArrayList<>();
            if (name.matches()) for (String[] wallpaper : wallpapers) if (wallpaper[0].equals(name.group(1))) held.add(wallpaper[1]);
            int n = name.matches() ? Integer.parseInt(name.group(2)) : 0;
            return FlomServer.file(n >= 1 && n <= held.size() ? held.get(n - 1) : "");
        });
        FlomServer.route("GET", "giphy/v1/gifs/trending", req -> giphy(req, null));
        // The search route ignores any api_key parameter and answers every request, whereas the
        // public Giphy API rejects calls that lack a valid key.
        FlomServer.route("GET", "giphy/v1/gifs/search", req -> giphy(req, req.param("q", "")));
    }

    /** A page (limit, offset) of the held GIFs, those whose title has every word of the query when one is given. */
    private static Object giphy(FlomServer.Req req, String query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject gif : gifs) {
            boolean all = true;
            if (query != null)
                for (String word : query.toLowerCase(Locale.ROOT).split("\\s+"))
                    all &= gif.get("title").getAsString().contains(word);
            if (all) found.add(gif);
        }
        int limit = req.intParam("limit", 25), offset = req.intParam("offset", 0);
        JsonArray data = new JsonArray();
        String base = base(req) + "v1/uploads/";
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            JsonObject gif = found.get(i);
            JsonObject image = new JsonObject();
            image.addProperty("url", base + gif.get("file").getAsString());
            image.addProperty("width", gif.get("width").getAsInt());
            image.addProperty("height", gif.get("height").getAsInt());
            JsonObject images = new JsonObject();
            // Every rendition name points to the same object, with the same URL and the held size.
            // In Giphy, each rendition is its own file scaled to its own dimensions, for example
            // fixed_height at 200 px tall and fixed_width at 200 px wide.
            for (String kind : new String[]{"original", "downsized", "fixed_height", "fixed_width", "fixed_height_small", "fixed_width_small"})
                images.add(kind, image);
            images.addProperty("title", gif.get("title").getAsString());
            JsonObject single = new JsonObject();
            single.addProperty("type", "gif");
            single.addProperty("id", gif.get("id").getAsString());
            single.addProperty("url", image.get("url").getAsString());
            single.add("images", images);
            data.add(single);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", found.size());
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        body.add("pagination", pagination);
        // The meta object here carries only status and msg, while Giphy's meta also includes a
        // response_id.
        JsonObject meta = new JsonObject();
        meta.addProperty("status", 200);
        meta.addProperty("msg", "OK");
        body.add("meta", meta);
        return body;
    }

    static String base(FlomServer.Req req) {
        return req.http.getScheme() + "://" + req.http.getServerName() + ":" + req.http.getServerPort() + "/";
    }

    private static JsonObject details(FlomServer.Upload upload) {
        JsonObject file = new JsonObject();
        file.addProperty("id", upload.nameOnServer);
        file.addProperty("name", upload.originalName);
        file.addProperty("size", String.valueOf(upload.size));
        file.addProperty("mimeType", upload.mimeType);
        return file;
    }

    /** A picture's thumbnail (at most 320 px a side, JPEG), kept beside it; null for other files. */
    private static FlomServer.Upload thumbnail(FlomServer.Upload upload) throws Exception {
        if (upload.mimeType == null || !upload.mimeType.startsWith("image/")) return null;
        BufferedImage image = ImageIO.read(FlomServer.file(upload.nameOnServer));
        if (image == null) return null;
        double scale = Math.min(1.0, 320.0 / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale)), h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return keep("thumb_" + upload.originalName.replaceAll("\\.[^.]*$", "") + ".jpg", "image/jpeg", thumb, "jpg");
    }

    // ---- what the server holds ----

    private static void hold() throws Exception {
        long now = System.currentTimeMillis();
        int n = 0;
        for (String[] set : SETS) {
            JsonObject model = new JsonObject();
            model.addProperty("_id", Store.newId());
            model.addProperty("name", set[0]);
            model.addProperty("created", now);
            model.addProperty("modified", now);
            model.addProperty("isDefault", true);
            model.addProperty("isDeprecated", false);
            JsonArray items = new JsonArray();
            for (int i = 1; i < set.length; i++) {
                Color color = Color.getHSBColor((n++ % 12) / 12f, 0.7f, 0.95f);
                JsonObject item = new JsonObject();
                item.addProperty("_id", Store.newId());
                item.addProperty("name", set[i]);
                item.addProperty("created", now);
                item.addProperty("modified", now);
                item.addProperty("animate", false);
                item.addProperty("isDeprecated", false);
                item.add("bigImage", fileDetails(keep(set[i] + ".png", "image/png", face(256, color), "png")));
                item.add("smallImage", fileDetails(keep(set[i] + "_small.png", "image/png", face(64, color), "png")));
                items.add(item);
            }
            model.add("image", items.get(0).getAsJsonObject().get("smallImage"));
            model.addProperty("itemsCount", items.size());
            model.add("items", items);
            emojiSets.add(model);
        }
        for (String title : GIFS) {
            JsonObject gif = new JsonObject();
            gif.addProperty("id", Store.newId());
            gif.addProperty("title", title);
            gif.addProperty("file", keep(title.replace(' ', '_') + ".gif", "image/gif",
                    face(200, Color.getHSBColor((n++ % 12) / 12f, 0.6f, 0.9f)), "gif").nameOnServer);
            gif.addProperty("width", 200);
            gif.addProperty("height", 200);
            gifs.add(gif);
        }
        for (String type : new String[]{"light", "dark"})
            for (int i = 0; i < 4; i++) {
                float light = type.equals("light") ? 0.92f : 0.22f;
                BufferedImage image = new BufferedImage(270, 480, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setPaint(new java.awt.GradientPaint(0, 0, Color.getHSBColor(i / 4f, 0.35f, light), 0, 480,
                        Color.getHSBColor(i / 4f + 0.1f, 0.5f, light * 0.8f)));
                g.fillRect(0, 0, 270, 480);
                g.dispose();
                wallpapers.add(new String[]{type, keep(type + "_" + i + ".jpg", "image/jpeg", image, "jpg").nameOnServer});
            }
    }

    /** A round face of that colour (the held sticker, emoji and GIF pictures). */
    private static BufferedImage face(int size, Color color) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillOval(size / 16, size / 16, size * 7 / 8, size * 7 / 8);
        g.setColor(Color.DARK_GRAY);
        g.fillOval(size * 5 / 16, size * 3 / 8, size / 8, size / 8);
        g.fillOval(size * 9 / 16, size * 3 / 8, size / 8, size / 8);
        g.fillArc(size * 5 / 16, size * 9 / 16, size * 3 / 8, size / 5, 180, 180);
        g.dispose();
        return image;
    }

    private static FlomServer.Upload keep(String name, String mimeType, BufferedImage image, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage written = image;
        if (!format.equals("png")) {
            written = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = written.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        ImageIO.write(written, format, out);
        return FlomServer.store("file", name, mimeType, new ByteArrayInputStream(out.toByteArray()));
    }

    private static JsonObject fileDetails(FlomServer.Upload upload) {
        JsonObject file = new JsonObject();
        file.addProperty("id", upload.nameOnServer);
        file.addProperty("originalName", upload.originalName);
        file.addProperty("nameOnServer", upload.nameOnServer);
        file.addProperty("size", String.valueOf(upload.size));
        file.addProperty("mimeType", upload.mimeType);
        file.addProperty("width", 256);
        file.addProperty("height", 256);
        return file;
    }
}
