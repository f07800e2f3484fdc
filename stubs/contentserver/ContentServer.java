// Stand-in for the maker's content server, which can't be had: a small working replacement that
// answers the calls of the app's network code (<server>/service/V2/<call>, see YMKNetworkAPI) in
// the formats that the app's response classes read. Each answer is computed from the request's
// parameters (guids, types, categories, ids, country and language, paging) over the plain content
// data of its folder (stubs/contentserver/data: looks, SKUs, banners, settings, the consultation's
// brands, the community's posts, circle types and live shows, the skin-care brands and products, and under files/ the pictures, pages and downloads that they name, served as they are; a
// folder asked for as NAME.zip is sent zipped). Uploads are kept while it runs and served back.
// Calls that ask it to process a photo answer with the photo unchanged and no findings; the account
// calls answer as for a user who has paid nothing. ./start and the tests start it on 127.0.0.1 at a
// free port and point the app's SERVER_URL setting at it.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ContentServer {

    /** One call: its answer (a JSON object or a page) to the request. */
    private interface Call {
        Object answer(Request request) throws Exception;
    }

    /** A web page that a call answers with. */
    private static final class Page {
        final String html;

        Page(String title, List<String> lines) {
            StringBuilder body = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
            for (String line : lines) {
                body.append("<p>").append(escape(line)).append("</p>");
            }
            html = body.append("</body></html>").toString();
        }
    }

    /** An uploaded file. */
    private static final class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private final File files;
    private final String base;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject settings;
    private final JSONObject looks;
    private final JSONArray skus;
    private final JSONArray banners;
    private final JSONObject consultation;
    private final JSONObject live;
    private final JSONObject skinCare;
    private final Map<String, Call> calls = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<String, List<String>> carts = new ConcurrentHashMap<>();
    private final Set<String> receivedGifts = ConcurrentHashMap.newKeySet();
    /** How far this server's clock is ahead of this machine's: 0 until a test sets the time (setTime). */
    private volatile long clockOffset;

    private ContentServer(File data) throws IOException, JSONException {
        files = new File(data, "files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        settings = new JSONObject(read(new File(data, "settings.json")));
        looks = new JSONObject(read(new File(data, "looks.json")));
        skus = new JSONArray(read(new File(data, "skus.json")));
        banners = new JSONArray(read(new File(data, "banners.json")));
        consultation = new JSONObject(read(new File(data, "consultation.json")));
        live = new JSONObject(read(new File(data, "live.json")));
        skinCare = new JSONObject(read(new File(data, "skincare.json")));
        addContentCalls();
        addAccountCalls();
        addConsultationCalls();
        addLiveCalls();
        addSkinCareCalls();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server over the data folder on 127.0.0.1 at a free port. */
    public static ContentServer start(File data) throws IOException {
        try {
            ContentServer server = new ContentServer(data);
            server.server.start();
            return server;
        } catch (JSONException e) {
            throw new IOException("bad content data in " + data, e);
        }
    }

    /** The base address, as the SERVER_URL setting takes it. */
    public String getUrl() {
        return base;
    }

    /** Sets this server's clock to the time given, from which it runs on; a test sets the time it means so. */
    public void setTime(long millis) {
        clockOffset = millis - System.currentTimeMillis();
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The data's text, with its "${server}" addresses pointing at this server. */
    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${server}", base);
    }

    // --- the looks, SKUs, banners, settings and pages ---

    private void addContentCalls() throws JSONException {
        calls.put("init", r -> ok(offerUpgrade(new JSONObject().put("country", r.country()), r))
                .put("user", new JSONObject().put("deleteUser", base + "/pages/delete-account.html"))
                .put("event", new JSONObject().put("getHowToSetting", base + "/service/V2/getHowToSetting")));
        calls.put("getHowToSetting", r -> settings.getJSONObject("howTo"));
        calls.put("getCaseResult", r -> {
            // Each A/B case asked for that the data names, with the group of the request's country.
            JSONArray cases = new JSONArray();
            for (String name : r.list("caseNames")) {
                if (settings.getJSONObject("abTestCases").has(name)) {
                    cases.put(new JSONObject().put("caseName", name).put("group", byCountry(settings.getJSONObject("abTestCases").getJSONObject(name), r.country())));
                }
            }
            return new JSONObject().put("status", "OK").put("cases", cases);
        });
        calls.put("getProductInfo", r -> ok(settings.getJSONObject("productInfo")));
        calls.put("getRegion", r -> ok(new JSONObject().put("regionName", byCountry(settings.getJSONObject("regions"), r.country()))));
        calls.put("getPanelList", r -> ok(new JSONObject().put("panels", settings.getJSONArray("panels"))));
        calls.put("getItemList", r -> ok(new JSONObject().put("items", settings.getJSONArray("itemList"))));
        calls.put("getCloudSettings", r -> {
            JSONArray result = new JSONArray();
            for (JSONObject setting : objects(settings.getJSONArray("cloudSettings"))) {
                if (r.list("ids").contains(setting.getString("id"))) {
                    result.put(new JSONObject().put("id", setting.getString("id")).put("payload", setting.get("payload").toString()));
                }
            }
            return new JSONObject().put("status", "OK").put("result", result);
        });
        calls.put("getAds", r -> new JSONObject().put("ads", new JSONObject().put("result", settings.getJSONArray("ads"))));
        calls.put("getFeatureNotices", r -> ok(new JSONObject().put("notices", visible(settings.getJSONArray("featureNotices"), r))));
        calls.put("getNoticeList", r -> ok(new JSONObject().put("results", settings.getJSONArray("notices"))));
        calls.put("getSamplePhotos", r -> ok(new JSONObject().put("photos", settings.getJSONArray("samplePhotos"))));
        calls.put("getBackgroundList", r -> ok(new JSONObject().put("backgrounds", settings.getJSONArray("backgrounds"))));
        calls.put("getEffectPackOrder", r -> ok(new JSONObject().put("packs", settings.getJSONArray("effectPacks"))));
        calls.put("getAgingSetting", r -> ok(settings.getJSONObject("aging")));
        calls.put("getCameraBenchmark", r -> {
            JSONObject benchmark = settings.getJSONObject("cameraBenchmarks").optJSONObject(r.get("model"));
            return benchmark == null ? new JSONObject() : new JSONObject().put("benchmark", benchmark);
        });
        calls.put("getIbonSetting", r -> {
            JSONObject ibon = settings.getJSONObject("ibon");
            return ok(new JSONObject().put("enabled", strings(ibon.getJSONArray("countries")).contains(r.country()))
                    .put("pageUrl", ibon.getString("pageUrl")));
        });
        calls.put("getBipaPages", r -> {
            JSONObject bipa = settings.getJSONObject("bipa");
            boolean shown = bipa.getString("country").equals(r.get("country")) && strings(bipa.getJSONArray("states")).contains(r.get("state"));
            return ok(new JSONObject().put("webUrl", shown ? bipa.getString("webUrl") + "?state=" + r.get("state") : "")
                    .put("privacyPagePath", shown ? bipa.getString("privacyPagePath") : ""));
        });
        calls.put("sendBipaInfo", r -> ok(new JSONObject()));
        calls.put("getBanner", r -> {
            JSONArray units = new JSONArray();
            for (JSONObject unit : objects(banners)) {
                if (r.all("adUnitIDs").contains(unit.getString("adUnitId"))) {
                    units.put(new JSONObject(unit.toString()).put("banners", visible(unit.getJSONArray("banners"), r)));
                }
            }
            return new JSONObject().put("status", "OK").put("results", units);
        });
        calls.put("getPromotionPages", r -> {
            JSONArray pages = new JSONArray();
            for (String id : r.list("ids")) {
                if (new File(files, "pages/" + id + "/index.html").isFile()) {
                    pages.put(new JSONObject().put("id", id).put("url", base + "/pages/" + id + "/index.html")
                            .put("downloadUrl", "pages/" + id + ".zip"));
                }
            }
            return ok(new JSONObject().put("results", pages));
        });
        calls.put("webStore", r -> new Page("Premium", lines(settings.getJSONArray("webStore"), r)));
        calls.put("uploadFile", r -> ok(new JSONObject().put("url", keep(r.file("file")))));
        // The server's image processing: the photo comes back unchanged, with no findings.
        calls.put("aiAging", r -> ok(new JSONObject().put("resultUrl", keep(r.file("file")))));
        calls.put("getUploadInfo", r -> ok(new JSONObject().put("fileId", "upload-" + ids.incrementAndGet())));
        calls.put("uploadForAIBA", r -> {
            keep(r.get("fileId"), r.file("file"));
            // The advisor's picks for the face: the looks that the user's country sees and that the user may wear
            // (an NFT look only once owned; the account owns none).
            JSONArray picks = new JSONArray();
            for (JSONObject look : objects(visible(looks.getJSONArray("looks"), r))) {
                if (!look.optBoolean("nft")) {
                    picks.put(look.getString("guid"));
                }
            }
            return ok(new JSONObject().put("recommendedLooks", picks));
        });
        addLookCalls();
        addSkuCalls();
    }

    private void addLookCalls() throws JSONException {
        JSONArray all = looks.getJSONArray("looks");
        JSONArray categories = looks.getJSONArray("categories");
        calls.put("getMakeupItems", r -> {
            List<JSONObject> items = r.get("guids").isEmpty()
                    ? where(all, "categoryId", r.get("categoryId")) : byGuids(all, r.list("guids"));
            return ok(new JSONObject().put("itemList", new JSONArray(items)).put("totalCount", items.size()));
        });
        calls.put("getYmkList", r -> {
            List<JSONObject> items = objects(visible(all, r));
            return ok(new JSONObject().put("itemList", page(items, r.number("sindex", 0), r.number("count", items.size())))
                    .put("totalCount", items.size()));
        });
        calls.put("getYmkByGuids", r -> ok(new JSONObject().put("itemList", new JSONArray(byGuids(all, r.list("guids"))))));
        calls.put("getTemplates", r -> {
            List<JSONObject> templates = new ArrayList<>();
            for (JSONObject look : objects(all)) {
                if (r.list("mkIds").contains(String.valueOf(look.getLong("id")))) {
                    templates.add(look);
                }
            }
            return ok(new JSONObject().put("templates", new JSONArray(templates)));
        });
        calls.put("getCategory", r -> ok(new JSONObject().put("categories", page(objects(categories), r.number("sindex", 0), r.number("count", categories.length())))
                .put("totalCount", categories.length())));
        calls.put("getCategoryItems", r -> {
            List<JSONObject> items = where(all, "categoryId", r.get("categoryId"));
            return ok(new JSONObject().put("items", page(items, r.number("sindex", 0), r.number("count", items.size())))
                    .put("totalCount", items.size()));
        });
        calls.put("getMakeupTree", r -> ok(new JSONObject().put("categories", tree(categories, all))));
        calls.put("getMakeupCategory", r -> ok(new JSONObject().put("tree", new JSONObject().put("categories", tree(categories, all)))));
        calls.put("getLookTree", r -> {
            JSONArray children = new JSONArray();
            for (JSONObject look : objects(all)) {
                if (r.get("type").equals("all") || r.get("type").equals(look.getString("type"))) {
                    children.put(new JSONObject().put("guid", look.getString("guid")));
                }
            }
            return ok(new JSONObject().put("nodes", new JSONArray().put(new JSONObject().put("guid", r.get("type")).put("children", children))));
        });
        // The launcher looks of the asked key, as the launcher's look templates: "promotionLauncherLooks" names the looks marked "launcher".
        calls.put("getLauncherLooks", r -> {
            JSONArray templates = new JSONArray();
            for (JSONObject look : objects(all)) {
                if (r.get("key").equals("promotionLauncherLooks") && look.optBoolean("launcher")) {
                    templates.put(new JSONObject().put("lookType", "Look").put("lookGuid", look.getString("guid")));
                }
            }
            return ok(new JSONObject().put("content", new JSONObject().put("looks", templates)).put("guid", r.get("key") + "/" + r.get("version")));
        });
        // The NFT looks (those marked "nft"), none of them owned: the user has paid for nothing.
        calls.put("nft/getLooks", r -> {
            JSONArray nft = new JSONArray();
            for (JSONObject look : objects(all)) {
                if (look.optBoolean("nft")) {
                    nft.put(new JSONObject(look.toString()).put("owned", false));
                }
            }
            return ok(new JSONObject().put("looks", nft));
        });
        calls.put("getShopTheLook", r -> {
            JSONArray items = new JSONArray();
            boolean collections = r.get("type").equals("collection");
            for (JSONObject item : objects(looks.getJSONArray(collections ? "collections" : "looks"))) {
                boolean placed = collections ? !r.get("hot").equals("true") || item.optBoolean("hot") : item.optBoolean("inplace");
                if (placed && (!collections || r.get("key").equals(item.getString("key")))) {
                    items.put(new JSONObject().put("guid", item.getString("guid")).put("thumbnailURL", item.getString("thumbnail"))
                            .put("actionImageURL", item.getString("image")).put("actionLink", "ymk://action/trylooks?Guid=" + item.getString("guid"))
                            .put("inplace", r.get("inplace").equals("true")));
                }
            }
            return ok(new JSONObject().put("itemList", items));
        });
        calls.put("getItemsByGuids", r -> {
            JSONArray items = new JSONArray();
            List<JSONObject> known = objects(all);
            known.addAll(objects(looks.getJSONArray("collections")));
            for (JSONObject item : byGuids(new JSONArray(known), r.list("guids"))) {
                JSONArray subItems = new JSONArray();
                for (String guid : item.has("looks") ? strings(item.getJSONArray("looks")) : List.of(item.getString("guid"))) {
                    subItems.put(new JSONObject().put("guid", guid));
                }
                items.put(new JSONObject().put("guid", item.getString("guid")).put("type", item.has("looks") ? "collection" : r.get("type"))
                        .put("payload", new JSONObject().put("productId", "").put("subItems", subItems))
                        .put("expiredDate", "").put("lastModified", item.optLong("lastModified")));
            }
            return new JSONObject().put("status", "OK").put("result", items);
        });
        calls.put("getYmkVersion", r -> {
            JSONObject versions = settings.getJSONObject("versions");
            JSONArray categoryStatuses = new JSONArray();
            for (JSONObject category : objects(categories)) {
                categoryStatuses.put(new JSONObject().put("id", category.getLong("id")).put("version", category.getLong("version")));
            }
            JSONArray skuStatuses = new JSONArray();
            for (JSONObject sku : objects(skus)) {
                skuStatuses.put(new JSONObject().put("guid", sku.getString("guid")).put("status", sku.getLong("status")));
            }
            return ok(new JSONObject().put("versionInfo", new JSONObject().put("treeVersion", versions.getLong("tree")))
                    .put("categoryStatus", new JSONObject().put("version", versions.getLong("category")))
                    .put("noticeStatus", new JSONObject().put("version", versions.getLong("notice")))
                    .put("beautyCategoryVersion", versions.getLong("beautyCategory")).put("extraVersion", versions.getLong("extra"))
                    .put("categoryStatuses", categoryStatuses).put("skuStatuses", skuStatuses).put("timestamp", now()));
        });
    }

    private void addSkuCalls() {
        calls.put("skuSet/list", r -> {
            JSONArray answer = new JSONArray();
            for (JSONObject skuSet : objects(settings.getJSONArray("skuSets"))) {
                if ((r.get("type").isEmpty() || r.get("type").equals(skuSet.getString("type")))
                        && (r.get("guid").isEmpty() || r.get("guid").equals(skuSet.getJSONObject("skuSet").getString("guid")))) {
                    answer.put(skuSet);
                }
            }
            return new JSONObject().put("skuSets", answer);
        });
        calls.put("getSkuTree", r -> {
            JSONArray answer = new JSONArray();
            // a consultation asks for its brand's SKUs: those that the brand's settings list
            List<JSONObject> brand = where(consultation.getJSONArray("brands"), "brandId", r.get("brandId"));
            for (JSONObject sku : r.get("brandId").isEmpty() ? objects(skus)
                    : brand.isEmpty() ? List.<JSONObject>of() : byGuids(skus, strings(brand.get(0).getJSONObject("settings").getJSONArray("skuIds")))) {
                JSONArray items = new JSONArray();
                for (JSONObject item : objects(sku.getJSONArray("items"))) {
                    items.put(new JSONObject().put("guid", item.getString("guid")).put("name", item.getString("name")));
                }
                answer.put(new JSONObject().put("guid", sku.getString("guid")).put("name", localize(sku.get("name"), r.language()))
                        .put("featureType", sku.getString("type")).put("vendor", sku.optString("vendor")).put("version", sku.optLong("version", 1))
                        // where the SKU is used: "1" editing, "2" the live camera, "3" both (unless the data says otherwise)
                        .put("supportMode", sku.optString("supportMode", "3")).putOpt("subType", sku.opt("subType"))
                        .put("templateUrl", "sku/" + sku.getString("guid") + ".zip").put("items", items)
                        .putOpt("colorPickerInfo", sku.optJSONObject("colorPickerInfo")).putOpt("removed", sku.opt("removed")));
            }
            return ok(new JSONObject().put("skus", answer));
        });
        calls.put("getSkuSeriesLogos", r -> {
            Map<String, String> logos = new LinkedHashMap<>();
            for (JSONObject sku : objects(skus)) {
                if (r.list("seriesIds").contains(sku.getString("seriesId"))) {
                    logos.put(sku.getString("seriesId"), sku.getString("seriesLogo"));
                }
            }
            JSONArray answer = new JSONArray();
            for (Map.Entry<String, String> logo : logos.entrySet()) {
                answer.put(new JSONObject().put("id", logo.getKey()).put("url", logo.getValue()));
            }
            return new JSONObject().put("logos", answer);
        });
        calls.put("getShoppingLinks", r -> {
            JSONObject links = new JSONObject();
            for (JSONObject sku : objects(skus)) {
                links.put(sku.getString("productId"), sku.getString("shopUrl"));
            }
            return ok(new JSONObject().put("links", links));
        });
        calls.put("getProductsForPerfectColor", r -> {
            JSONArray products = new JSONArray();
            for (JSONObject sku : where(skus, "type", "skin_tone")) {
                products.put(sku.get("name"));
            }
            return ok(new JSONObject().put("products", products));
        });
        calls.put("getWinkyLuxInfo", r -> {
            JSONArray guids = new JSONArray();
            for (JSONObject sku : where(skus, "freeSample", "true")) {
                guids.put(sku.getString("guid"));
            }
            return ok(new JSONObject().put("enabled", guids.length() > 0).put("skuGuids", guids)
                    .put("instructionUrl", base + "/pages/free-sample.html"));
        });
        calls.put("getIdSystemData", r -> {
            JSONArray records = new JSONArray();
            for (JSONObject sku : byGuids(skus, r.list("skuIds"))) {
                records.put(new JSONObject().put("skuId", sku.getString("guid")).put("brandSkuId", sku.getString("productId")));
            }
            return ok(new JSONObject().put("records", records));
        });
        calls.put("queryProductBySku", r -> {
            JSONArray products = new JSONArray();
            JSONArray itemGuids = new JSONArray(r.get("skuGuids").isEmpty() ? "[]" : r.get("skuGuids"));
            for (String itemGuid : strings(itemGuids)) {
                JSONObject sku = skuOfItem(itemGuid);
                if (sku != null) {
                    products.put(new JSONObject().put("formattedSellingPrice", sku.getString("price"))
                            .put("formattedOriginalPrice", sku.getString("originalPrice")).put("skuGuid", sku.getString("guid"))
                            .put("skuItemGuid", itemGuid).put("skuName", localize(sku.get("name"), r.language())));
                }
            }
            return ok(new JSONObject().put("products", products));
        });
        calls.put("addProduct", r -> {
            String cartId = r.get("cartId").isEmpty() ? "cart-" + ids.incrementAndGet() : r.get("cartId");
            List<String> cart = carts.computeIfAbsent(cartId, id -> new ArrayList<>());
            synchronized (cart) {
                cart.add(r.get("productId"));
            }
            return ok(new JSONObject().put("cartId", cartId).put("totalQuantity", cart.size()));
        });
        // A cart's checkout: the page where the purchase goes on (the consultation's checkout page; nothing is charged).
        calls.put("checkout", r -> ok(new JSONObject().put("targetUrl", getUrl() + "/service/V2/consultation/checkout?items="
                + java.net.URLEncoder.encode(r.get("items"), StandardCharsets.UTF_8))));
        calls.put("queryShoppingCart", r -> {
            List<String> cart = carts.get(r.get("cartId"));
            return cart == null ? error() : ok(new JSONObject().put("cartId", r.get("cartId")).put("totalQuantity", cart.size()));
        });
    }

    // --- the account server: a user who has paid nothing ---

    private void addAccountCalls() {
        calls.put("getSubscriptionIdsByCountry", r -> new JSONObject().put("status", "OK").put("items", settings.getJSONArray("subscriptionIds")));
        calls.put("queryIap", r -> new JSONObject().put("results", new JSONArray()));
        calls.put("updateSubscribe", r -> ok(new JSONObject()));
        calls.put("user/info", r -> new JSONObject(settings.getJSONObject("account").toString()).put("id", r.number("userId", 0))
                .put("credit", new JSONObject().put("credit", "0").put("timeLimitCoin", String.valueOf(receivedCoins()))));
        // No call stores cloud-album files here, so an account's album is empty.
        calls.put("cloud/getConfig", r -> new JSONObject().put("used", 0).put("totalSize", settings.getLong("cloudStorageBytes")));
        calls.put("cloud/getFile", r -> new JSONObject());
        calls.put("cloud/deleteFile", r -> new JSONObject().put("status", "OK"));
    }

    // --- the community's posts and the live shows (a show's replay is a post) ---

    private void addLiveCalls() throws JSONException {
        calls.put("getPost", r -> {
            List<JSONObject> post = where(live.getJSONArray("posts"), "postId", r.get("postId"));
            return post.isEmpty() ? error() : new JSONObject().put("status", "OK")
                    .put("post", new JSONObject().put("mainPost", post.get(0)).put("subPosts", new JSONArray()));
        });
        calls.put("getLauncherCardOrder", r -> ok(new JSONObject().put("cards", settings.getJSONArray("launcherCardOrder"))));
        calls.put("listTrendingPost", r -> {
            List<JSONObject> posts = objects(live.getJSONArray("posts"));
            return new JSONObject().put("status", "OK").put("results", page(posts, r.number("offset", 0), r.number("limit", posts.size())));
        });
        // The editors' picks: the posts that the data's editorPicks names, in its order, that the asker's country sees.
        calls.put("listEditorPicks", r -> {
            JSONArray picks = new JSONArray();
            for (int i = 0; i < live.getJSONArray("editorPicks").length(); i++) {
                for (JSONObject post : where(visible(live.getJSONArray("posts"), r), "postId", live.getJSONArray("editorPicks").get(i).toString())) {
                    picks.put(post);
                }
            }
            return new JSONObject().put("status", "OK").put("results", picks);
        });
        // The day's horoscope: each sign's tag with its posts (the sign's postIds among the posts).
        calls.put("getDailyHoroscope", r -> {
            JSONArray signs = new JSONArray();
            for (JSONObject sign : objects(live.getJSONArray("horoscope"))) {
                JSONArray posts = new JSONArray();
                for (int i = 0; i < sign.getJSONArray("postIds").length(); i++) {
                    posts.put(where(live.getJSONArray("posts"), "postId", String.valueOf(sign.getJSONArray("postIds").getLong(i))).get(0));
                }
                signs.put(new JSONObject().put("tagName", sign.getString("tagName")).put("posts", posts));
            }
            return new JSONObject().put("status", "OK").put("horoscope", signs);
        });
        calls.put("listCircleTypes", r -> new JSONObject().put("status", "OK").put("results", live.getJSONArray("circleTypes")));
        calls.put("listLiveSchedule", r -> {
            JSONArray shows = new JSONArray();
            for (JSONObject show : objects(visible(live.getJSONArray("shows"), r))) {
                JSONObject info = new JSONObject(show.toString());
                info.remove("skuItems");
                shows.put(info);
            }
            return new JSONObject().put("status", "OK").put("results", shows);
        });
        calls.put("getStaticLiveInfo", r -> {
            List<JSONObject> show = where(live.getJSONArray("shows"), "liveId", r.get("liveId"));
            return show.isEmpty() ? error() : new JSONObject().put("status", "OK").put("skuItems", show.get(0).getJSONArray("skuItems"));
        });
    }

    // --- skin care: the brand center, the products for an acne check, the diary's records ---

    private void addSkinCareCalls() throws JSONException {
        calls.put("getSkinCareBrandCenter", r -> new JSONObject().put("status", "OK")
                .put("brands", visible(skinCare.getJSONArray("brands"), r)));
        // The products for an acne check's grade (the acne record's or the camera's scores).
        Call acneProducts = r -> {
            JSONArray products = new JSONArray();
            int grade = r.number("grade", 0);
            for (JSONObject product : objects(visible(skinCare.getJSONArray("acneProducts"), r))) {
                if (grade >= product.getInt("minGrade") && grade <= product.getInt("maxGrade")) {
                    products.put(product);
                }
            }
            return new JSONObject().put("status", "OK").put("products", products);
        };
        calls.put("getAcneProducts", acneProducts);
        calls.put("getSkinCareProducts", acneProducts);
        // The diary's records are kept on the device only (nothing syncs them here), so there is
        // none to delete.
        calls.put("user/deleteRecord", r -> new JSONObject().put("status", "OK"));
    }

    // --- the consultation server: brands, their advisors and the calls to them ---

    private void addConsultationCalls() throws JSONException {
        JSONArray brands = consultation.getJSONArray("brands");
        calls.put("consultation/getManager", r -> new JSONObject().put("response", consultation.getJSONObject("manager")));
        // The in-store settings' password: the one kept in the data ("storePassword") opens them.
        calls.put("consultation/checkPassword", r -> new JSONObject().put("status",
                r.get("password").equals(consultation.getString("storePassword")) ? "OK" : "fail"));
        calls.put("consultation/getServerTime", r -> new JSONObject().put("time", now()));
        calls.put("consultation/getServerTexts", r -> {
            JSONArray texts = new JSONArray();
            for (String key : r.list("keys")) {
                Object text = consultation.getJSONObject("texts").opt(key);
                if (text != null) {
                    texts.put(new JSONObject().put("key", key).put("text", text));
                }
            }
            return new JSONObject().put("texts", texts);
        });
        // The app's callers send the user's locale, region or account as "query" (not a brand's
        // name); the brands are the same for every user here, those that the country sees.
        calls.put("consultation/listBrands", r -> {
            List<JSONObject> found = new ArrayList<>();
            int online = 0;
            for (JSONObject brand : objects(visible(brands, r))) {
                found.add(brand);
                online += brand.getInt("onlineCount");
            }
            JSONObject result = new JSONObject().put("brands", page(found, r.number("offset", 0), r.number("limit", found.size())))
                    .put("onlineCount", online);
            return found.isEmpty() ? result : result.put("brand", found.get(0));
        });
        // A consultation's products: those that the meeting (by its id or its host's) lists, else its brand's.
        calls.put("consultation/getProducts", r -> {
            String key = r.get("meetingId").isEmpty() ? "hostId" : "meetingId";
            List<JSONObject> meeting = where(consultation.getJSONArray("meetings"), key, r.get(key));
            List<JSONObject> brand = meeting.isEmpty() ? List.of() : where(brands, "brandId", meeting.get(0).getString("brandId"));
            if (brand.isEmpty()) {
                return error();
            }
            JSONObject settings = brand.get(0).getJSONObject("settings");
            JSONArray products = new JSONArray();
            JSONArray skuIds = meeting.get(0).has("skuIds") ? meeting.get(0).getJSONArray("skuIds") : settings.getJSONArray("skuIds");
            for (JSONObject sku : byGuids(skus, strings(skuIds))) {
                for (JSONObject item : objects(sku.getJSONArray("items"))) {
                    products.put(new JSONObject().put("productId", sku.getString("productId")).put("skuGuid", sku.getString("guid"))
                            .put("skuItemGuid", item.getString("guid")).put("sellingPrice", sku.getString("price"))
                            .put("formattedSellingPrice", sku.getString("price")).put("originalPrice", sku.getString("originalPrice"))
                            .put("formattedOriginalPrice", sku.getString("originalPrice")).put("isAbleToAddToCart", true)
                            .put("purchaseUrl", sku.getString("shopUrl")));
                }
            }
            JSONArray looks = new JSONArray();
            for (String guid : strings(settings.getJSONArray("lookGuids"))) {
                looks.put(new JSONObject().put("guid", guid));
            }
            JSONArray types = new JSONArray();
            if (products.length() > 0) {
                types.put("MAKEUPS");
            }
            return new JSONObject().put("products", products).put("looks", looks).put("types", types);
        });
        calls.put("consultation/getBrandInfo", r -> {
            List<JSONObject> brand = where(brands, "brandId", r.get("brandId"));
            return brand.isEmpty() ? new JSONObject() : new JSONObject().put("result", brand.get(0));
        });
        calls.put("getBrandSettings", r -> {
            JSONArray results = new JSONArray();
            for (JSONObject brand : objects(brands)) {
                if (r.list("brandIds").contains(brand.getString("brandId"))) {
                    results.put(new JSONObject(brand.getJSONObject("settings").toString()).put("brandId", brand.getString("brandId")));
                }
            }
            return ok(new JSONObject().put("results", results));
        });
        // The local account is no beauty advisor, and nobody has called or rated anyone yet.
        calls.put("consultation/isBA", r -> new JSONObject().put("status", "OK"));
        calls.put("consultation/getUserStats", r -> new JSONObject().put("results", new JSONObject().put("ratingSum", 0).put("ratingCount", 0)));
        calls.put("consultation/listCalledBA", r -> new JSONObject().put("results", new JSONArray()));
        calls.put("consultation/requestCallId", r -> r.get("token").isEmpty() ? new JSONObject()
                : new JSONObject().put("callId", "call-" + ids.incrementAndGet()));
        calls.put("consultation/getCallId", r -> {
            JSONObject call = new JSONObject().put("callId", "call-" + ids.incrementAndGet());
            return r.get("token").isEmpty() ? call.put("guestId", ids.incrementAndGet()).put("guestToken", "guest-" + ids.incrementAndGet()) : call;
        });
        calls.put("consultation/registerReminder", r -> new JSONObject().put("status", r.get("brandId").isEmpty() ? "fail" : "ok"));
        calls.put("consultation/unregisterReminder", r -> new JSONObject().put("status", r.get("brandId").isEmpty() ? "fail" : "ok"));
        calls.put("consultation/listGiftGroup", r -> new JSONObject().put("results", consultation.getJSONArray("giftGroups")));
        calls.put("consultation/getGiftDetail", r -> {
            JSONArray gifts = new JSONArray();
            for (JSONObject gift : where(consultation.getJSONArray("gifts"), "groupId", r.get("groupId"))) {
                gifts.put(new JSONObject(gift.toString()).put("received", receivedGifts.contains(gift.get("giftId").toString())));
            }
            return new JSONObject().put("results", gifts);
        });
        // The gifts that the one local account received.
        calls.put("consultation/receiveGift", r -> {
            receivedGifts.add(r.get("giftId"));
            return new JSONObject().put("status", "OK");
        });
        calls.put("consultation/listCustomerReviews", r -> new JSONObject().put("reviews", consultation.getJSONArray("reviews")));
        calls.put("consultation/getCart", r -> new JSONObject().put("items", new JSONArray()));
        calls.put("consultation/checkout", r -> new Page("Checkout", List.of("Items: " + r.get("items"), "Nothing is charged here.")));
        calls.put("consultation/balance", r -> new Page("Balance", List.of("0 credits")));
        calls.put("consultation/product", r -> {
            JSONObject sku = skuOfItem(r.get("itemGuid"));
            return new Page(sku == null ? r.get("productId") : String.valueOf(localize(sku.get("name"), r.language())),
                    sku == null ? List.of() : List.of(sku.getString("price")));
        });
    }

    // --- answering ---

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            String path = exchange.getRequestURI().getPath();
            Call call = path.startsWith("/service/V2/") ? calls.get(path.substring("/service/V2/".length())) : null;
            if (call != null) {
                Object answer = call.answer(request);
                if (answer instanceof Page) {
                    send(exchange, 200, "text/html; charset=utf-8", ((Page) answer).html.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", localize(answer, request.language()).toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/virtual-try-on")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        new Page("Virtual try-on", lines(settings.getJSONArray("virtualTryOn"), request)).html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/") && uploads.containsKey(path.split("/")[2])) {
                send(exchange, 200, contentType(path), uploads.get(path.split("/")[2]).bytes);
            } else {
                sendFile(exchange, path);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(files, path).getCanonicalFile();
        File folder = new File(files, path.replaceAll("\\.zip$", "")).getCanonicalFile();
        if (!file.getPath().startsWith(files.getCanonicalPath())) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (file.isFile()) {
            send(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
        } else if (path.endsWith(".zip") && folder.isDirectory()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (File entry : folder.listFiles()) {
                    zip.putNextEntry(new ZipEntry(entry.getName()));
                    zip.write(Files.readAllBytes(entry.toPath()));
                    zip.closeEntry();
                }
            }
            send(exchange, 200, "application/zip", bytes.toByteArray());
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String name = path.toLowerCase(Locale.ROOT);
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".json") ? "application/json" : "application/octet-stream";
    }

    /**
     * The init answer offers the upgrade of settings' "appUpgrade" (when the data has one) to an
     * app older than its version; versions compare number by number, and no version is the oldest.
     */
    private JSONObject offerUpgrade(JSONObject init, Request r) throws JSONException {
        JSONObject upgrade = settings.optJSONObject("appUpgrade");
        if (upgrade == null) {
            return init;
        }
        String[] have = r.get("appversion").split("\\.");
        String[] offered = upgrade.getString("version").split("\\.");
        for (int i = 0; i < offered.length; i++) {
            int mine = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : -1;
            if (mine != Integer.parseInt(offered[i])) {
                return mine < Integer.parseInt(offered[i]) ? init.put("upgradeInfo", upgrade) : init;
            }
        }
        return init;
    }

    private static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("status", "OK").put("result", result);
    }

    private static JSONObject error() throws JSONException {
        return new JSONObject().put("status", "ERROR");
    }

    /** Keeps an upload under a new id; its address. */
    private String keep(Upload upload) {
        return keep("file-" + ids.incrementAndGet(), upload);
    }

    private String keep(String id, Upload upload) {
        if (upload == null) {
            throw new IllegalArgumentException("no file uploaded");
        }
        uploads.put(id, upload);
        return base + "/uploads/" + id + "/" + upload.name;
    }

    // --- selecting and shaping the data ---

    /** The value for the country in a map that also holds a "default". */
    private static String byCountry(JSONObject map, String country) throws JSONException {
        return map.optString(country, map.getString("default"));
    }

    /** The entries that the request's country sees: those without "countries", or that name it. */
    private static JSONArray visible(JSONArray entries, Request request) throws JSONException {
        JSONArray seen = new JSONArray();
        for (JSONObject entry : objects(entries)) {
            if (!entry.has("countries") || strings(entry.getJSONArray("countries")).contains(request.country())) {
                seen.put(entry);
            }
        }
        return seen;
    }

    /** The coins of the gifts that the account received (its time-limited credit). */
    private int receivedCoins() throws JSONException {
        int coins = 0;
        for (JSONObject gift : objects(consultation.getJSONArray("gifts"))) {
            coins += receivedGifts.contains(gift.get("giftId").toString()) ? gift.getInt("coin") : 0;
        }
        return coins;
    }

    private static List<JSONObject> where(JSONArray entries, String field, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : objects(entries)) {
            if (entry.has(field) && entry.get(field).toString().equals(value)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** The entries with the guids, in the order asked. */
    private static List<JSONObject> byGuids(JSONArray entries, List<String> guids) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String guid : guids) {
            found.addAll(where(entries, "guid", guid));
        }
        return found;
    }

    private JSONObject skuOfItem(String itemGuid) throws JSONException {
        for (JSONObject sku : objects(skus)) {
            if (!where(sku.getJSONArray("items"), "guid", itemGuid).isEmpty()) {
                return sku;
            }
        }
        return null;
    }

    /** The categories, each with its version and the guids of its looks. */
    private static JSONArray tree(JSONArray categories, JSONArray looks) throws JSONException {
        JSONArray tree = new JSONArray();
        for (JSONObject category : objects(categories)) {
            JSONArray items = new JSONArray();
            for (JSONObject look : where(looks, "categoryId", category.get("id").toString())) {
                items.put(look.getString("guid"));
            }
            tree.put(new JSONObject(category.toString()).put("items", items));
        }
        return tree;
    }

    private static JSONArray page(List<JSONObject> entries, int start, int count) {
        return new JSONArray(entries.subList(Math.min(start, entries.size()), Math.min(entries.size(), start + Math.max(0, count))));
    }

    /** The lines of a page, each "{name}" replaced by the request's parameter of that name. */
    private static List<String> lines(JSONArray lines, Request request) throws JSONException {
        List<String> out = new ArrayList<>();
        for (String line : strings(lines)) {
            for (Map.Entry<String, List<String>> param : request.params.entrySet()) {
                line = line.replace("{" + param.getKey() + "}", param.getValue().get(0));
            }
            out.add(line);
        }
        return out;
    }

    /**
     * The answer in the language asked for: a text given per language (an object whose keys are
     * language codes, "en" among them) becomes the text of the language, or of its language
     * without the country, or the English one.
     */
    private static Object localize(Object value, String language) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                array.put(localize(((JSONArray) value).get(i), language));
            }
            return array;
        }
        if (!(value instanceof JSONObject)) {
            return value;
        }
        JSONObject object = (JSONObject) value;
        boolean texts = object.has("en");
        for (Iterator<String> keys = object.keys(); keys.hasNext() && texts; ) {
            texts = keys.next().matches("[a-z]{2}(_[A-Z]{2})?");
        }
        if (texts) {
            return object.optString(language, object.optString(language.split("_")[0], object.getString("en")));
        }
        JSONObject copy = new JSONObject();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            copy.put(key, localize(object.get(key), language));
        }
        return copy;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A request's parameters (its query and its form or multipart body) and uploaded files. */
    private static final class Request {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            parse(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
            } else {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                add(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }

        /** The parts of a multipart body, read byte for byte (ISO-8859-1 keeps every byte). */
        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    files.put(name, new Upload(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
                } else if (name != null) {
                    add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String name) {
            int start = headers.indexOf(" " + name + "=\"");
            return start < 0 ? null : headers.substring(start + name.length() + 3, headers.indexOf('"', start + name.length() + 3));
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }

        /** The parameter's first value; "" when it has none. */
        String get(String name) {
            List<String> values = params.get(name);
            return values == null ? "" : values.get(0);
        }

        /** Every value of a parameter sent several times. */
        List<String> all(String name) {
            return params.getOrDefault(name, List.of());
        }

        /** The ids of a parameter that lists them joined by commas. */
        List<String> list(String name) {
            return get(name).isEmpty() ? List.of() : Arrays.asList(get(name).split(","));
        }

        int number(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        Upload file(String name) {
            return files.get(name);
        }

        /** The language code, as "lang" gives it ("fr_CA"); English when it gives none. */
        String language() {
            return get("lang").isEmpty() ? "en" : get("lang");
        }

        /** The country: "country", or the country of the language. */
        String country() {
            String[] language = language().split("_");
            return !get("country").isEmpty() ? get("country") : language.length > 1 ? language[1] : "";
        }
    }
}
