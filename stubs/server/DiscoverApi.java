// Replaces the app's backend (it can't be had here): the discover feed, products and their files,
// categories, tags, search, likes, follows, views, recently viewed products, stories, reviews and the
// travel times to a product.
// Everything is kept in memory for the server's run; tribes are in TribeApi.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class DiscoverApi {

    static final int ACTIVE = 3;
    static final int DRAFT = 5;
    static final int MARKET = 5;
    private static final int PAGE_SIZE = 20;

    /** Products by _id in the JSON shape of the app's Product, in the order they were added. */
    static final Map<String, JsonObject> products = new LinkedHashMap<>();
    /** Reviews of each product (productId → reviews in the shape of the app's Review). */
    private static final Map<String, List<JsonObject>> reviews = new HashMap<>();
    /** Products each user has paid for (userId → productIds); set when an order's transfer completes (PaymentApi). */
    private static final Map<String, Set<String>> paid = new HashMap<>();
    /** Recently viewed products of each user, newest first. */
    private static final Map<String, List<String>> recent = new HashMap<>();
    /** Categories (in the shape of the app's Category) and the groups each top category serves. */
    private static final List<JsonObject> categories = new ArrayList<>();
    private static final Map<String, Set<Integer>> categoryGroups = new HashMap<>();

    private DiscoverApi() {
    }

    /**
     * directions/durations: the time from the start to the end point by car, bicycle and on foot. The
     * routing service behind the backend isn't rebuilt: the way is the great-circle distance, at 40,
     * 15 and 5 km/h.
     */
    static Object travelDurations(FlomServer.Req req) {
        double lat1 = Math.toRadians(Double.parseDouble(req.param("startLat", "0"))), lon1 = Math.toRadians(Double.parseDouble(req.param("startLon", "0")));
        double lat2 = Math.toRadians(Double.parseDouble(req.param("endLat", "0"))), lon2 = Math.toRadians(Double.parseDouble(req.param("endLon", "0")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
        double km = 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
        Map<String, String> durations = new LinkedHashMap<>();
        durations.put("driving", duration(km / 40));
        durations.put("bicycling", duration(km / 15));
        durations.put("walking", duration(km / 5));
        return FlomServer.ok(Map.of("durations", durations));
    }

    /** Hours as the app shows a duration: "25 min", "3 h 10 min". */
    private static String duration(double hours) {
        long minutes = Math.max(1, Math.round(hours * 60));
        return minutes < 60 ? minutes + " min" : minutes / 60 + " h " + minutes % 60 + " min";
    }

    static void register() {
        seedCategories();
        route("POST", "api/v2/category/list", DiscoverApi::categoryList);
        route("POST", "api/v2/product/add", DiscoverApi::addMarketProduct);
        route("POST", "api/v2/products", DiscoverApi::addContent);
        route("PATCH", "api/v2/products/{productId}", DiscoverApi::updateContent);
        route("POST", "api/v2/product/edit", DiscoverApi::editMarketProduct);
        route("POST", "api/v2/product/delete", DiscoverApi::deleteProduct);
        route("POST", "api/v2/product/file/add", DiscoverApi::addFile);
        route("POST", "api/v2/product/file/delete", DiscoverApi::deleteFile);
        route("GET", "api/v2/directions/durations", DiscoverApi::travelDurations);
        route("POST", "api/v2/product/getbyid", req -> {
            JsonObject p = visible(req, req.param("productId"));
            return p == null ? FlomServer.error(400160, null) : FlomServer.ok(out(p));
        });
        route("GET", "api/v2/products/expo/{productId}", DiscoverApi::expoInfo);
        route("GET", "api/v2/product/{productId}/numberOfViews", req -> {
            JsonObject p = products.get(req.param("productId"));
            if (p == null) return FlomServer.error(400160, null);
            p.addProperty("numberOfViews", p.get("numberOfViews").getAsLong() + 1);
            return FlomServer.ok(null);
        });
        route("GET", "api/v2/products", DiscoverApi::listProducts);
        route("GET", "api/v2/user/products", DiscoverApi::myProducts);
        route("POST", "api/v2/product/list", DiscoverApi::productList);
        route("GET", "api/v2/products-for-you", req -> productPage(feed(req, p -> matchesType(p, req.param("type"))), req.intParam("page", 1)));
        route("GET", "api/v2/products/popular", req -> productPage(sorted(feed(req, p -> true),
                p -> p.get("numberOfViews").getAsLong() + p.get("numberOfLikes").getAsLong()), 1));
        route("GET", "api/v2/products/editor-choice", req -> productPage(sorted(feed(req, p -> p.get("numberOfReviews").getAsInt() > 0),
                p -> p.get("rate").getAsDouble()), 1));
        route("GET", "api/v2/users/best-creators", DiscoverApi::bestCreators);
        route("GET", "api/v2/tags/popular", DiscoverApi::popularTags);
        route("GET", "api/v2/search/users-and-products", DiscoverApi::searchUsersAndProducts);
        route("GET", "api/v2/search/products-marketplace", req -> {
            String keyword = lower(req.param("keyword"));
            return productPage(feed(req, p -> type(p) == MARKET && lower(str(p, "name")).contains(keyword)), 1);
        });
        route("POST", "api/v2/products/next", DiscoverApi::nextProduct);
        route("POST", "api/v2/product/similar", req -> {
            JsonObject p = products.get(req.param("productId"));
            JsonObject data = new JsonObject();
            data.add("similarProducts", outAll(p == null ? List.of() : feed(req, o -> o != p && type(o) == type(p)
                    && categoryId(o).equals(categoryId(p)))));
            return FlomServer.ok(data);
        });
        route("POST", "api/v2/product/like/add", req -> like(req, true));
        route("POST", "api/v2/product/like/remove", req -> like(req, false));
        route("POST", "api/v2/user/follow/add", req -> follow(req, true));
        route("POST", "api/v2/user/follow/remove", req -> follow(req, false));
        route("GET", "api/v2/user/follow/followed", DiscoverApi::followed);
        route("GET", "api/v2/user/follow/my-followers", DiscoverApi::myFollowers);
        route("GET", "api/v2/user/products/recent", req -> {
            JsonObject me = Store.user(req);
            JsonObject data = new JsonObject();
            List<JsonObject> list = new ArrayList<>();
            if (me != null) for (String id : recent.getOrDefault(id(me), List.of())) if (visible(req, id) != null) list.add(products.get(id));
            data.add("products", outAll(list));
            return FlomServer.ok(data);
        });
        route("POST", "api/v2/user/products/recent", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return FlomServer.error(5000001, null);
            String productId = req.param("productId");
            if (!products.containsKey(productId)) return FlomServer.error(400160, null);
            List<String> list = recent.computeIfAbsent(id(me), k -> new ArrayList<>());
            list.remove(productId);
            list.add(0, productId);
            if (list.size() > PAGE_SIZE) list.remove(PAGE_SIZE);
            return FlomServer.ok(null);
        });
        route("POST", "api/v2/product/paid", req -> {
            JsonObject me = Store.user(req);
            Set<String> mine = me == null ? Set.of() : paid.getOrDefault(id(me), Set.of());
            return productPage(feed(req, p -> mine.contains(id(p))), req.intParam("page", 1));
        });
        route("GET", "api/v2/story", DiscoverApi::stories);
        route("POST", "api/v2/reviews", DiscoverApi::addReview);
        route("PATCH", "api/v2/reviews/{reviewId}", DiscoverApi::updateReview);
        route("POST", "api/v2/review/product", DiscoverApi::productReviews);
        route("POST", "api/v2/feedback/add", req -> {
            if (Store.user(req) == null) return FlomServer.error(5000001, null);
            JsonObject data = new JsonObject();
            data.addProperty("sentGift", 0);
            return FlomServer.ok(data);
        });
        TribeApi.register();
    }

    /** Every call of this area runs under one lock: the maps above are plain collections. */
    private static void route(String method, String pattern, FlomServer.Handler handler) {
        FlomServer.route(method, pattern, req -> {
            synchronized (DiscoverApi.class) {
                return handler.handle(req);
            }
        });
    }

    // ---- for other areas and tests ----

    /** Marks a product as paid by a user (a completed order): the user may then review it. */
    static synchronized void markPaid(String userId, String productId) {
        paid.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(productId);
    }

    /** The product of that id in the app's shape, or null. */
    public static synchronized JsonObject product(String productId) {
        JsonObject p = products.get(productId);
        return p == null ? null : out(p);
    }

    /** A user's products (drafts too), newest first, in the app's shape. */
    public static synchronized JsonArray productsOf(String userId) {
        List<JsonObject> list = products.values().stream().filter(p -> ownerId(p).equals(userId)).collect(Collectors.toList());
        Collections.reverse(list);
        return outAll(list);
    }

    /** How many published products a user owns. */
    public static synchronized int productsCount(String userId) {
        return (int) products.values().stream().filter(p -> ownerId(p).equals(userId) && status(p) == ACTIVE).count();
    }

    // ---- categories ----

    private static void seedCategories() {
        categories.clear();
        categoryGroups.clear();
        Object[][] table = {
                {"Electronics", new Integer[]{15}, new String[]{"Phones", "Computers", "Audio"}},
                {"Fashion", new Integer[]{15}, new String[]{"Clothes", "Shoes", "Jewellery"}},
                {"Home and garden", new Integer[]{15, 2, 3}, new String[]{"Furniture", "Tools", "Plants"}},
                {"Music", new Integer[]{11, 12, 13}, new String[]{"Songs", "Covers", "Interviews"}},
                {"Education", new Integer[]{11, 13, 14}, new String[]{"Lessons", "Science", "History"}},
                {"Stories", new Integer[]{14, 12}, new String[]{"Fiction", "Poetry", "Life"}},
                {"Entertainment", new Integer[]{11, 12, 13}, new String[]{"Comedy", "Sports", "Travel"}},
                {"Services", new Integer[]{2, 3, 15}, new String[]{"Repairs", "Beauty", "Food"}},
        };
        int n = 1;
        for (Object[] row : table) {
            JsonObject parent = category(String.format("c%023d", n++), (String) row[0], null);
            categories.add(parent);
            categoryGroups.put(id(parent), new LinkedHashSet<>(List.of((Integer[]) row[1])));
            for (String sub : (String[]) row[2]) categories.add(category(String.format("c%023d", n++), sub, id(parent)));
        }
    }

    private static JsonObject category(String id, String name, String parentId) {
        JsonObject c = new JsonObject();
        c.addProperty("_id", id);
        c.addProperty("name", name);
        c.addProperty("parentId", parentId);
        return c;
    }

    private static Object categoryList(FlomServer.Req req) {
        String parentId = req.param("parentId");
        Set<Integer> groups = new LinkedHashSet<>();
        JsonElement g = req.json().get("groups");
        if (g != null && g.isJsonArray()) for (JsonElement e : g.getAsJsonArray()) groups.add(e.getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject c : categories) {
            String parent = str(c, "parentId");
            if (parentId == null || parentId.isEmpty()) {
                if (parent == null && (groups.isEmpty() || !Collections.disjoint(groups, categoryGroups.get(id(c))))) list.add(c);
            } else if (parentId.equals(parent)) {
                list.add(c);
            }
        }
        return FlomServer.ok(list);
    }

    private static JsonObject findCategory(String id) {
        for (JsonObject c : categories) if (id(c).equals(id)) return c;
        return null;
    }

    /** Sets category and parentCategory from a category id (an unknown id gives 400129). */
    private static JsonObject setCategory(JsonObject p, String categoryId) {
        if (categoryId == null || categoryId.isEmpty()) return null;
        JsonObject c = findCategory(categoryId);
        if (c == null) return FlomServer.error(400129, null);
        p.add("category", c.deepCopy());
        String parentId = str(c, "parentId");
        p.add("parentCategory", parentId == null ? null : findCategory(parentId).deepCopy());
        return null;
    }

    // ---- creating and changing content ----

    /** product/add: a marketplace product (type 5) with its photos (file0, file1, ...). */
    private static Object addMarketProduct(FlomServer.Req req) throws Exception {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        boolean draft = "1".equals(req.param("isDraft"));
        String name = req.param("productName", "").trim();
        double price = num(req.param("priceValue"));
        double min = num(req.param("priceMinValue"));
        double max = num(req.param("priceMaxValue"));
        if (!draft) {
            if (name.isEmpty()) return FlomServer.error(4000120, null);
            if (price < 0 && min < 0) return FlomServer.error(400150, null);
            if (req.param("productDescription", "").trim().isEmpty()) return FlomServer.error(400140, null);
            if (req.param("productCategoryId", "").isEmpty()) return FlomServer.error(400125, null);
        }
        JsonObject p = newProduct(me, MARKET, name, req.param("productDescription"), draft);
        JsonObject refused = setCategory(p, req.param("productCategoryId"));
        if (refused != null) return refused;
        setMarketFields(p, req);
        p.add("originalPrice", price(req.param("priceCountryCode"), req.param("priceCurrency"), price, min, max));
        p.add("userPrice", p.get("originalPrice").deepCopy());
        for (FlomServer.Upload upload : req.files()) addFile(p, upload);
        products.put(id(p), p);
        return FlomServer.ok(out(p));
    }

    private static void setMarketFields(JsonObject p, FlomServer.Req req) {
        p.addProperty("isNegotiable", req.intParam("isNegotiable", 0) == 1);
        p.addProperty("itemCount", req.intParam("itemCount", 1));
        p.addProperty("condition", req.param("condition"));
        setAudience(p, req);
        String location = req.param("location");
        String[] lonLat = location == null ? new String[0] : location.split(",");
        if (lonLat.length == 2 && !Double.isNaN(num(lonLat[0])) && !Double.isNaN(num(lonLat[1]))) {
            JsonObject loc = new JsonObject();
            loc.addProperty("type", "Point");
            JsonArray coordinates = new JsonArray();
            coordinates.add(lonLat[0].trim());
            coordinates.add(lonLat[1].trim());
            loc.add("coordinates", coordinates);
            p.add("location", loc);
        } else if (!p.has("location") && Store.users.containsKey(ownerId(p)) && Store.users.get(ownerId(p)).has("location")) {
            // no place given: the owner's own
            p.add("location", Store.users.get(ownerId(p)).get("location").deepCopy());
        }
    }

    /** visibility, tribeIds, communityIds, tags and appropriateForKids, where the request has them. */
    private static void setAudience(JsonObject p, FlomServer.Req req) {
        if (req.param("visibility") != null) p.addProperty("visibility", req.param("visibility"));
        if (req.param("tribeIds") != null || req.param("visibility") != null) p.add("tribeIds", ids(req.param("tribeIds")));
        if (req.param("communityIds") != null || req.param("visibility") != null) p.add("communityIds", ids(req.param("communityIds")));
        if (req.param("tags") != null) p.addProperty("tags", req.param("tags").trim());
        if (req.param("appropriateForKids") != null) p.addProperty("appropriateForKids", req.intParam("appropriateForKids", 0) == 1);
        if (req.param("allowPublicComments") != null) p.addProperty("allowPublicComments", req.intParam("allowPublicComments", 1) == 1);
    }

    /** products (POST): a video (1), video story (2), podcast (3) or text story (4) with its files. */
    private static Object addContent(FlomServer.Req req) throws Exception {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        int type = req.intParam("type", 0);
        if (type < 1 || type > 4) return FlomServer.error(400121, null);
        boolean draft = "1".equals(req.param("isDraft"));
        String name = req.param("name", "").trim();
        if (!draft && name.isEmpty() && type != 2) return FlomServer.error(443224, null);
        JsonObject p = newProduct(me, type, name, req.param("description"), draft);
        JsonObject refused = setCategory(p, req.param("categoryId"));
        if (refused != null) return refused;
        setAudience(p, req);
        if (req.param("link") != null && !req.param("link").isEmpty()) p.addProperty("tiktokURL", req.param("link"));
        if (req.param("linkedProductId") != null && !req.param("linkedProductId").isEmpty()) p.addProperty("linkedProductId", req.param("linkedProductId"));
        // the main file (video, audio) first, then a picture (image, thumbnail, preview)
        List<FlomServer.Upload> uploads = new ArrayList<>(req.files());
        uploads.sort(Comparator.comparingInt(u -> fileType(u) == 0 ? 1 : 0));
        for (FlomServer.Upload upload : uploads) addFile(p, upload);
        products.put(id(p), p);
        return FlomServer.ok(out(p));
    }

    /** products/{id} (PATCH): new texts, audience and files of one's own content; publish "1" publishes a draft. */
    private static Object updateContent(FlomServer.Req req) throws Exception {
        JsonObject p = products.get(req.param("productId"));
        if (p == null) return FlomServer.error(400160, null);
        JsonObject refused = checkOwner(req, p);
        if (refused != null) return refused;
        if (req.param("name") != null) p.addProperty("name", req.param("name"));
        if (req.param("description") != null) p.addProperty("description", req.param("description"));
        refused = setCategory(p, req.param("categoryId"));
        if (refused != null) return refused;
        setAudience(p, req);
        if (req.param("linkedProductId") != null) p.addProperty("linkedProductId", req.param("linkedProductId"));
        for (FlomServer.Upload upload : req.files()) {
            // a new picture takes the place of the old one
            if (fileType(upload) == 0) removeFiles(p, f -> f.get("fileType").getAsInt() == 0);
            addFile(p, upload);
        }
        publish(p, req.param("publish"));
        return FlomServer.ok(null);
    }

    /** product/edit: the fields of one's own marketplace product and the order of its files. */
    private static Object editMarketProduct(FlomServer.Req req) {
        JsonObject p = products.get(req.param("productId"));
        if (p == null) return FlomServer.error(400160, null);
        JsonObject refused = checkOwner(req, p);
        if (refused != null) return refused;
        if (req.param("productName") != null) p.addProperty("name", req.param("productName"));
        if (req.param("productDescription") != null) p.addProperty("description", req.param("productDescription"));
        refused = setCategory(p, req.param("productCategoryId"));
        if (refused != null) return refused;
        setMarketFields(p, req);
        JsonObject old = p.getAsJsonObject("originalPrice");
        p.add("originalPrice", price(str(old, "countryCode"), str(old, "currency"),
                num(req.param("priceValue")), num(req.param("priceMinValue")), num(req.param("priceMaxValue"))));
        p.add("userPrice", p.get("originalPrice").deepCopy());
        String order = req.param("fileOrder");
        if (order != null && !order.isEmpty()) {
            List<String> ids = List.of(order.split("\\s*,\\s*"));
            List<JsonElement> files = new ArrayList<>();
            p.getAsJsonArray("file").forEach(files::add);
            files.sort(Comparator.comparingInt(f -> {
                int i = ids.indexOf(id(f.getAsJsonObject()));
                return i < 0 ? Integer.MAX_VALUE : i;
            }));
            JsonArray sorted = new JsonArray();
            for (int i = 0; i < files.size(); i++) {
                files.get(i).getAsJsonObject().addProperty("order", i);
                sorted.add(files.get(i));
            }
            p.add("file", sorted);
        }
        publish(p, req.param("publish"));
        return FlomServer.ok(out(p));
    }

    private static void publish(JsonObject p, String publish) {
        if (publish == null) return;
        p.getAsJsonObject("moderation").addProperty("status", "1".equals(publish) ? ACTIVE : DRAFT);
    }

    private static Object deleteProduct(FlomServer.Req req) {
        JsonObject p = products.get(req.param("productId"));
        if (p == null) return FlomServer.error(400160, null);
        JsonObject refused = checkOwner(req, p);
        if (refused != null) return refused;
        products.remove(id(p));
        reviews.remove(id(p));
        for (List<String> list : recent.values()) list.remove(id(p));
        return FlomServer.ok(null);
    }

    private static Object addFile(FlomServer.Req req) throws Exception {
        JsonObject p = products.get(req.param("productId"));
        if (p == null) return FlomServer.error(400510, null);
        JsonObject refused = checkOwner(req, p);
        if (refused != null) return refused;
        List<FlomServer.Upload> uploads = req.files();
        if (uploads.isEmpty()) return FlomServer.error(400123, null);
        for (FlomServer.Upload upload : uploads) addFile(p, upload);
        return FlomServer.ok(out(p));
    }

    private static Object deleteFile(FlomServer.Req req) {
        JsonObject p = products.get(req.param("productId"));
        if (p == null) return FlomServer.error(400510, null);
        JsonObject refused = checkOwner(req, p);
        if (refused != null) return refused;
        String fileId = req.param("productFileId");
        if (fileId == null) return FlomServer.error(400520, null);
        if (!removeFiles(p, f -> id(f).equals(fileId))) return FlomServer.error(443391, null);
        return FlomServer.ok(null);
    }

    private static JsonObject checkOwner(FlomServer.Req req, JsonObject p) {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        return ownerId(p).equals(id(me)) ? null : FlomServer.error(400500, null);
    }

    private static JsonObject newProduct(JsonObject owner, int type, String name, String description, boolean draft) {
        JsonObject p = new JsonObject();
        p.addProperty("_id", Store.newId());
        p.addProperty("type", type);
        p.addProperty("name", name);
        p.addProperty("description", description == null ? "" : description);
        p.addProperty("created", System.currentTimeMillis());
        p.add("owner", owner(id(owner)));
        p.add("file", new JsonArray());
        p.addProperty("visibility", "public");
        p.add("tribeIds", new JsonArray());
        p.add("communityIds", new JsonArray());
        p.addProperty("tags", "");
        JsonObject moderation = new JsonObject();
        // no moderators here: a published product is active at once
        moderation.addProperty("status", draft ? DRAFT : ACTIVE);
        moderation.add("comment", null);
        p.add("moderation", moderation);
        p.addProperty("numberOfViews", 0);
        p.addProperty("numberOfLikes", 0);
        p.addProperty("numberOfReviews", 0);
        p.addProperty("numberOfProductsSold", 0);
        p.addProperty("rate", 0);
        p.addProperty("allowPublicComments", true);
        p.addProperty("appropriateForKids", false);
        return p;
    }

    private static JsonObject price(String countryCode, String currency, double value, double min, double max) {
        JsonObject price = new JsonObject();
        price.addProperty("countryCode", countryCode);
        price.addProperty("currency", currency);
        price.addProperty("value", Math.max(value, 0));
        if (min > 0) {
            price.addProperty("minValue", min);
            price.addProperty("maxValue", Math.max(max, min));
        }
        return price;
    }

    private static int fileType(FlomServer.Upload upload) {
        String mime = upload.mimeType == null ? "" : upload.mimeType;
        String name = lower(upload.originalName);
        if (mime.startsWith("video/") || name.endsWith(".mp4")) return 1;
        if (mime.startsWith("audio/") || name.endsWith(".wav") || name.endsWith(".m4a") || name.endsWith(".mp3") || name.endsWith(".aac")) return 2;
        return 0;
    }

    /** Adds a kept upload to the product's files in the shape of the app's ProductFileModel. */
    static void addFile(JsonObject p, FlomServer.Upload upload) {
        int fileType = fileType(upload);
        JsonObject details = new JsonObject();
        details.addProperty("originalName", upload.originalName);
        details.addProperty("mimeType", upload.mimeType);
        details.addProperty("size", String.valueOf(upload.size));
        String nameOnServer = upload.nameOnServer;
        if (fileType == 1) {
            // videos are fetched at uploads/{nameOnServer}.mp4
            File kept = FlomServer.file(nameOnServer);
            String base = nameOnServer.contains(".") ? nameOnServer.substring(0, nameOnServer.lastIndexOf('.')) : nameOnServer;
            if (!nameOnServer.equals(base + ".mp4")) kept.renameTo(FlomServer.file(base + ".mp4"));
            nameOnServer = base;
        } else if (fileType == 0) {
            try {
                BufferedImage image = ImageIO.read(FlomServer.file(nameOnServer));
                if (image != null) {
                    details.addProperty("width", image.getWidth());
                    details.addProperty("height", image.getHeight());
                    details.addProperty("aspectRatio", (float) image.getWidth() / image.getHeight());
                }
            } catch (Exception ignored) {
                // not a picture that the JDK reads: no size given
            }
        }
        details.addProperty("nameOnServer", nameOnServer);
        details.addProperty("id", nameOnServer);
        JsonObject file = new JsonObject();
        file.addProperty("_id", Store.newId());
        file.addProperty("fileType", fileType);
        file.addProperty("order", p.getAsJsonArray("file").size());
        file.add("file", details);
        if (fileType == 0) file.add("thumb", details.deepCopy());
        p.getAsJsonArray("file").add(file);
    }

    private static boolean removeFiles(JsonObject p, Predicate<JsonObject> which) {
        JsonArray kept = new JsonArray();
        boolean removed = false;
        for (JsonElement f : p.getAsJsonArray("file")) {
            if (which.test(f.getAsJsonObject())) removed = true;
            else kept.add(f);
        }
        for (int i = 0; i < kept.size(); i++) kept.get(i).getAsJsonObject().addProperty("order", i);
        p.add("file", kept);
        return removed;
    }

    // ---- lists, search, tags ----

    /** Whether a viewer (null: a guest) may see a product: its owner always; others a published one for its audience. */
    static boolean canSee(JsonObject p, String viewerId) {
        if (viewerId != null && ownerId(p).equals(viewerId)) return true;
        if (status(p) != ACTIVE) return false;
        if (!"tribes".equals(str(p, "visibility"))) return true;
        for (JsonElement tribeId : p.getAsJsonArray("tribeIds")) if (TribeApi.isMember(tribeId.getAsString(), viewerId)) return true;
        return false;
    }

    private static JsonObject visible(FlomServer.Req req, String productId) {
        JsonObject p = productId == null ? null : products.get(productId);
        JsonObject me = Store.user(req);
        return p != null && canSee(p, me == null ? null : id(me)) ? p : null;
    }

    /** The published products that the caller may see and that match, newest first. */
    private static List<JsonObject> feed(FlomServer.Req req, Predicate<JsonObject> match) {
        JsonObject me = Store.user(req);
        String viewer = me == null ? null : id(me);
        List<JsonObject> list = products.values().stream()
                .filter(p -> status(p) == ACTIVE && canSee(p, viewer) && match.test(p)).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private static List<JsonObject> sorted(List<JsonObject> list, java.util.function.ToDoubleFunction<JsonObject> key) {
        List<JsonObject> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparingDouble(key).reversed());
        return copy.subList(0, Math.min(10, copy.size()));
    }

    /** products: the app's filters over what is stored, a page of them with the total. */
    private static Object listProducts(FlomServer.Req req) {
        JsonObject me = Store.user(req);
        String viewer = me == null ? null : id(me);
        String name = lower(req.param("productName"));
        String userId = req.param("userId");
        String username = req.param("username");
        String tribeId = req.param("tribeId");
        String tag = tag(req.param("tags"));
        String countryCode = req.param("countryCode");
        int status = req.intParam("moderationStatus", ACTIVE);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products.values()) {
            if (status(p) != status || !canSee(p, viewer)) continue;
            if (!matchesType(p, req.param("type"))) continue;
            if (!lower(str(p, "name")).contains(name)) continue;
            if (userId != null && !userId.isEmpty() && !ownerId(p).equals(userId)) continue;
            if ((userId == null || userId.isEmpty()) && username != null && !username.isEmpty()
                    && !username.equalsIgnoreCase(str(Store.users.getOrDefault(ownerId(p), new JsonObject()), "userName"))) continue;
            if (tribeId != null && !contains(p.getAsJsonArray("tribeIds"), tribeId)) continue;
            if (tag != null && !tags(p).contains(tag)) continue;
            if (countryCode != null && p.has("originalPrice") && !countryCode.equalsIgnoreCase(str(p.getAsJsonObject("originalPrice"), "countryCode"))) continue;
            list.add(p);
        }
        String sortBy = req.param("sortBy", "created");
        boolean ascending = "asc".equalsIgnoreCase(req.param("orderBy"));
        Comparator<JsonObject> order = Comparator.comparingDouble(p -> p.has(sortBy) && p.get(sortBy).isJsonPrimitive()
                && p.get(sortBy).getAsJsonPrimitive().isNumber() ? p.get(sortBy).getAsDouble() : 0);
        list.sort(ascending ? order : order.reversed());
        return contentPage(list, req.intParam("page", 1), req.intParam("itemsPerPage", PAGE_SIZE));
    }

    /** user/products: the caller's own content of a type, in a moderation state, searched by name. */
    private static Object myProducts(FlomServer.Req req) {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        String search = lower(req.param("search"));
        String status = req.param("moderationStatus");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products.values()) {
            if (!ownerId(p).equals(id(me)) || !matchesType(p, req.param("type"))) continue;
            if (status != null && !status.isEmpty() && status(p) != req.intParam("moderationStatus", ACTIVE)) continue;
            if (lower(str(p, "name")).contains(search)) list.add(p);
        }
        Collections.reverse(list);
        return contentPage(list, req.intParam("page", 1), PAGE_SIZE);
    }

    /** product/list (form): published products by name, owner and type. */
    private static Object productList(FlomServer.Req req) {
        String name = lower(req.param("productName"));
        String ownerId = req.param("ownerId");
        return productPage(feed(req, p -> matchesType(p, req.param("type")) && lower(str(p, "name")).contains(name)
                && (ownerId == null || ownerId.isEmpty() || ownerId(p).equals(ownerId))), req.intParam("page", 1));
    }

    private static Object searchUsersAndProducts(FlomServer.Req req) {
        String keyword = lower(req.param("keyword"));
        if (keyword.isEmpty()) return FlomServer.error(400265, null);
        String tagWord = tag(keyword);
        int productType = req.intParam("productType", 0);
        List<JsonObject> found = feed(req, p -> (productType == 0 || type(p) == productType)
                && (lower(str(p, "name")).contains(keyword) || lower(str(p, "description")).contains(keyword)
                || tags(p).stream().anyMatch(t -> t.contains(tagWord))));
        JsonArray users = new JsonArray();
        for (JsonObject u : Store.users.values()) {
            if (lower(str(u, "name")).contains(keyword) || lower(str(u, "userName")).contains(keyword)) users.add(owner(id(u)));
        }
        JsonObject data = new JsonObject();
        data.add("products", outAll(found.subList(0, Math.min(PAGE_SIZE, found.size()))));
        data.add("users", users);
        return FlomServer.ok(data);
    }

    private static Object popularTags(FlomServer.Req req) {
        String prefix = tag(req.param("name"));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject p : feed(req, p -> true)) for (String t : tags(p)) if (prefix == null || t.startsWith(prefix)) counts.merge(t, 1, Integer::sum);
        JsonArray tags = new JsonArray();
        counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(PAGE_SIZE).forEach(e -> {
            JsonObject t = new JsonObject();
            t.addProperty("name", e.getKey());
            t.addProperty("count", e.getValue());
            tags.add(t);
        });
        JsonObject data = new JsonObject();
        data.add("tags", tags);
        return FlomServer.ok(data);
    }

    private static Object bestCreators(FlomServer.Req req) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject p : feed(req, p -> true)) counts.merge(ownerId(p), 1, Integer::sum);
        List<String> ids = counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).filter(Store.users::containsKey).collect(Collectors.toList());
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray users = new JsonArray();
        for (String id : ids.subList(Math.min(ids.size(), (page - 1) * PAGE_SIZE), Math.min(ids.size(), page * PAGE_SIZE))) {
            JsonObject u = owner(id);
            u.addProperty("userName", str(Store.users.get(id), "userName"));
            u.addProperty("productsCount", counts.get(id));
            users.add(u);
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.addProperty("hasNext", page * PAGE_SIZE < ids.size());
        return FlomServer.ok(data);
    }

    /** products/next: the newest published product of the same kind that the player has not shown yet. */
    private static Object nextProduct(FlomServer.Req req) {
        List<String> seen = List.of(req.param("productIds", "").split("\\s*,\\s*"));
        JsonObject last = products.get(seen.get(seen.size() - 1));
        int kind = last == null ? 1 : type(last);
        List<JsonObject> next = feed(req, p -> type(p) == kind && !seen.contains(id(p)));
        JsonObject data = new JsonObject();
        data.add("product", next.isEmpty() ? null : out(next.get(0)));
        return FlomServer.ok(data);
    }

    private static Object expoInfo(FlomServer.Req req) {
        JsonObject p = visible(req, req.param("productId"));
        if (p == null) return FlomServer.error(400160, null);
        JsonObject data = new JsonObject();
        data.add("productInfo", out(p));
        JsonArray communities = new JsonArray();
        for (JsonElement planId : p.getAsJsonArray("communityIds")) {
            JsonObject plan = AccountMoney.plans.get(planId.getAsString());
            if (plan != null) communities.add(plan);
        }
        data.add("communities", communities);
        JsonObject me = Store.user(req);
        JsonArray tribes = new JsonArray();
        for (JsonElement tribeId : p.getAsJsonArray("tribeIds")) {
            JsonObject t = TribeApi.details(tribeId.getAsString(), me == null ? null : id(me));
            if (t != null) tribes.add(t);
        }
        data.add("tribes", tribes);
        return FlomServer.ok(data);
    }

    /** story: the marketplace products grouped by owner, the owner with the newest first. */
    private static Object stories(FlomServer.Req req) {
        Map<String, List<JsonObject>> byOwner = new LinkedHashMap<>();
        for (JsonObject p : feed(req, p -> type(p) == MARKET)) byOwner.computeIfAbsent(ownerId(p), k -> new ArrayList<>()).add(p);
        List<String> owners = new ArrayList<>(byOwner.keySet());
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray stories = new JsonArray();
        for (String owner : owners.subList(Math.min(owners.size(), (page - 1) * PAGE_SIZE), Math.min(owners.size(), page * PAGE_SIZE))) {
            JsonObject story = new JsonObject();
            story.add("owner", owner(owner));
            story.add("products", outAll(byOwner.get(owner)));
            stories.add(story);
        }
        JsonObject data = new JsonObject();
        data.add("story", stories);
        data.addProperty("hasNext", page * PAGE_SIZE < owners.size());
        data.addProperty("page", page);
        return FlomServer.ok(data);
    }

    // ---- likes and follows (kept in the user's likedProducts / followedBusinesses) ----

    private static Object like(FlomServer.Req req, boolean add) {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        JsonObject p = products.get(req.param("productId"));
        if (p == null) return FlomServer.error(400160, null);
        JsonArray liked = array(me, "likedProducts");
        boolean has = contains(liked, id(p));
        if (add == has) return FlomServer.error(add ? 4000780 : 400800, null);
        if (add) liked.add(id(p));
        else liked.remove(new com.google.gson.JsonPrimitive(id(p)));
        p.addProperty("numberOfLikes", p.get("numberOfLikes").getAsLong() + (add ? 1 : -1));
        return FlomServer.ok(null);
    }

    private static Object follow(FlomServer.Req req, boolean add) {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        String userId = req.param("userId");
        if (userId == null || !Store.users.containsKey(userId)) return FlomServer.error(4000760, null);
        JsonArray followed = array(me, "followedBusinesses");
        boolean has = contains(followed, userId);
        if (add && !has) followed.add(userId);
        if (!add && has) followed.remove(new com.google.gson.JsonPrimitive(userId));
        return FlomServer.ok(null);
    }

    private static Object followed(FlomServer.Req req) {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        JsonArray list = new JsonArray();
        for (JsonElement id : array(me, "followedBusinesses")) {
            JsonObject u = Store.users.get(id.getAsString());
            if (u == null) continue;
            JsonObject b = new JsonObject();
            for (String key : new String[]{"_id", "name", "phoneNumber", "avatar", "bankAccounts"}) if (u.has(key)) b.add(key, u.get(key));
            list.add(b);
        }
        JsonObject data = new JsonObject();
        data.add("followedBusinesses", list);
        return FlomServer.ok(data);
    }

    private static Object myFollowers(FlomServer.Req req) {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        String search = lower(req.param("search"));
        List<JsonObject> followers = new ArrayList<>();
        for (JsonObject u : Store.users.values()) {
            if (contains(array(u, "followedBusinesses"), id(me)) && lower(str(u, "name")).contains(search)) {
                JsonObject s = new JsonObject();
                for (String key : new String[]{"_id", "name", "phoneNumber", "avatar"}) if (u.has(key)) s.add(key, u.get(key));
                followers.add(s);
            }
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        followers.subList(Math.min(followers.size(), (page - 1) * PAGE_SIZE), Math.min(followers.size(), page * PAGE_SIZE)).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("followers", list);
        data.addProperty("total", followers.size());
        data.addProperty("hasNext", page * PAGE_SIZE < followers.size());
        return FlomServer.ok(data);
    }

    // ---- reviews ----

    private static Object addReview(FlomServer.Req req) throws Exception {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        String productId = req.param("productId");
        if (productId == null || productId.isEmpty()) return FlomServer.error(400310, null);
        JsonObject p = products.get(productId);
        if (p == null) return FlomServer.error(400160, null);
        if (ownerId(p).equals(id(me))) return FlomServer.error(400460, null);
        if (type(p) == MARKET && req.param("rate") == null) return FlomServer.error(400320, null);
        if (req.param("comment", "").trim().isEmpty()) return FlomServer.error(400330, null);
        List<JsonObject> list = reviews.computeIfAbsent(productId, k -> new ArrayList<>());
        for (JsonObject r : list) if (ownerId(r).equals(id(me))) return FlomServer.error(443390, null);
        JsonObject review = new JsonObject();
        review.addProperty("_id", Store.newId());
        review.addProperty("type", type(p));
        review.addProperty("created", System.currentTimeMillis());
        review.addProperty("rate", (float) Math.max(0, num(req.param("rate"))));
        review.addProperty("comment", req.param("comment").trim());
        review.add("owner", owner(id(me)));
        JsonObject holder = new JsonObject();
        holder.add("file", new JsonArray());
        for (FlomServer.Upload upload : req.files()) addFile(holder, upload);
        review.add("files", holder.get("file"));
        list.add(review);
        summarize(p);
        return FlomServer.ok(null);
    }

    /** reviews/{id} (PATCH): the writer changes the rate, comment and files of a review. */
    private static Object updateReview(FlomServer.Req req) throws Exception {
        JsonObject me = Store.user(req);
        if (me == null) return FlomServer.error(5000001, null);
        String reviewId = req.param("reviewId");
        for (Map.Entry<String, List<JsonObject>> e : reviews.entrySet()) {
            for (JsonObject review : e.getValue()) {
                if (!id(review).equals(reviewId)) continue;
                if (!ownerId(review).equals(id(me))) return FlomServer.error(443394, null);
                if (req.param("rate") != null) review.addProperty("rate", (float) Math.max(0, num(req.param("rate"))));
                if (req.param("comment") != null) review.addProperty("comment", req.param("comment").trim());
                JsonObject holder = new JsonObject();
                holder.add("file", review.getAsJsonArray("files"));
                Set<String> gone = new LinkedHashSet<>(List.of(req.param("filesToDelete", "").split("\\s*,\\s*")));
                removeFiles(holder, f -> gone.contains(id(f)));
                for (FlomServer.Upload upload : req.files()) addFile(holder, upload);
                review.add("files", holder.get("file"));
                summarize(products.get(e.getKey()));
                return FlomServer.ok(null);
            }
        }
        return FlomServer.error(443393, null);
    }

    /** review/product: a page of a product's reviews, newest first, with the caller's own review. */
    private static Object productReviews(FlomServer.Req req) {
        JsonObject p = visible(req, req.param("productId"));
        if (p == null) return FlomServer.error(400160, null);
        JsonObject me = Store.user(req);
        List<JsonObject> list = new ArrayList<>(reviews.getOrDefault(id(p), List.of()));
        Collections.reverse(list);
        JsonObject mine = null;
        for (JsonObject r : list) if (me != null && ownerId(r).equals(id(me))) mine = r;
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray pageList = new JsonArray();
        for (JsonObject r : list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE))) {
            JsonObject copy = r.deepCopy();
            copy.add("owner", owner(ownerId(r)));
            pageList.add(copy);
        }
        JsonObject data = new JsonObject();
        data.add("reviews", pageList);
        data.addProperty("hasNext", page * PAGE_SIZE < list.size());
        data.add("myReview", mine);
        // a buyer may write (or change) a review
        boolean bought = me != null && paid.getOrDefault(id(me), Set.of()).contains(id(p));
        data.addProperty("canWriteReview", bought || mine != null ? 1 : 0);
        data.addProperty("countResult", list.size());
        return FlomServer.ok(data);
    }

    /** The product's rate (mean), number of reviews and latest review, from its reviews. */
    private static void summarize(JsonObject p) {
        if (p == null) return;
        List<JsonObject> list = reviews.getOrDefault(id(p), List.of());
        double sum = 0;
        for (JsonObject r : list) sum += r.get("rate").getAsDouble();
        p.addProperty("numberOfReviews", list.size());
        p.addProperty("rate", list.isEmpty() ? 0 : sum / list.size());
        p.add("latestReview", list.isEmpty() ? null : list.get(list.size() - 1).deepCopy());
    }

    // ---- shapes and helpers ----

    /** The ProductOwner of a user: the fields of the user's record that the app reads there. */
    static JsonObject owner(String userId) {
        JsonObject u = Store.users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("_id", userId);
        if (u == null) return o;
        for (String key : new String[]{"name", "created", "avatar", "phoneNumber", "isAppUser", "isCreator", "isSeller",
                "bankAccounts", "location", "workingHours", "aboutBusiness", "categoryBusiness", "businessCategory"}) {
            if (u.has(key)) o.add(key, u.get(key));
        }
        if (str(o, "name") == null || str(o, "name").isEmpty()) o.addProperty("name", str(u, "userName"));
        return o;
    }

    /** A product as sent: its owner's details as they are now. */
    private static JsonObject out(JsonObject p) {
        JsonObject copy = p.deepCopy();
        copy.add("owner", owner(ownerId(p)));
        return copy;
    }

    private static JsonArray outAll(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject p : list) array.add(out(p));
        return array;
    }

    /** ProductListResponse data: one page of products and whether more follow. */
    private static JsonObject productPage(List<JsonObject> list, int page) {
        page = Math.max(1, page);
        JsonObject data = new JsonObject();
        data.add("products", outAll(list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE))));
        data.addProperty("hasNext", page * PAGE_SIZE < list.size());
        return FlomServer.ok(data);
    }

    /** GetUserContentResponse data: one page, the total and whether more follow. */
    private static JsonObject contentPage(List<JsonObject> list, int page, int perPage) {
        page = Math.max(1, page);
        perPage = Math.max(1, perPage);
        JsonObject data = new JsonObject();
        data.add("products", outAll(list.subList(Math.min(list.size(), (page - 1) * perPage), Math.min(list.size(), page * perPage))));
        data.addProperty("total", list.size());
        data.addProperty("countResult", list.size());
        data.addProperty("hasNext", page * perPage < list.size());
        return FlomServer.ok(data);
    }

    private static boolean matchesType(JsonObject p, String type) {
        return type == null || type.isEmpty() || type.equals("0") || String.valueOf(type(p)).equals(type);
    }

    /** A tag as compared: without its '#', in lower case (null for none). */
    private static String tag(String text) {
        if (text == null) return null;
        String t = text.trim().replaceFirst("^#+", "").toLowerCase(Locale.ROOT);
        return t.isEmpty() ? null : t;
    }

    private static List<String> tags(JsonObject p) {
        List<String> list = new ArrayList<>();
        for (String word : str(p, "tags") == null ? new String[0] : str(p, "tags").split("[\\s,]+")) {
            String t = tag(word);
            if (t != null && !list.contains(t)) list.add(t);
        }
        return list;
    }

    private static JsonArray ids(String joined) {
        JsonArray array = new JsonArray();
        if (joined != null) for (String id : joined.split("\\s*,\\s*")) if (!id.isEmpty()) array.add(id);
        return array;
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        return false;
    }

    static String id(JsonObject o) {
        return str(o, "_id");
    }

    private static String ownerId(JsonObject o) {
        return id(o.getAsJsonObject("owner"));
    }

    private static String categoryId(JsonObject p) {
        return p.has("category") && p.get("category").isJsonObject() ? id(p.getAsJsonObject("category")) : "";
    }

    private static int type(JsonObject p) {
        return p.get("type").getAsInt();
    }

    private static int status(JsonObject p) {
        return p.getAsJsonObject("moderation").get("status").getAsInt();
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static double num(String s) {
        try {
            return s == null ? -1 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
