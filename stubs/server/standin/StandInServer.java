/*
 * Answers each request from this one object's fields, which the constructor fills from books.json
 * and points.json; everything else it learns (accounts, tokens, shelves, uploads) lives only in
 * memory and is gone when the process ends. serve() picks a handler by path in a fixed order: the
 * book site and js.zip, then speech and the listening files, then files under down/, two static
 * images, bytes kept in stored, the AI paths, and last the routes table keyed by "METHOD path".
 * Only the routes table answers in the code/msg/data envelope; the other handlers write their own
 * bodies and statuses. baseUrl, which many answers embed, is set by start.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on this machine that
 * answers the app's Retrofit and OkHttp calls from its own state (users, tokens, codes, shelves,
 * messages, sign-ins) and from the books in books.json. Answers use the app's envelope
 * {"code":0,"msg":...,"data":...}; a failed request has a non-zero code and the reason in msg.
 * Codes it issues are printed on its console: no mail or SMS gateway is rebuilt.
 * Run: see README ("Start"); tests start it in-process with {@link #start(int)} on a free port.
 */
public class StandInServer {

    /** A request that the server refuses, answered with code 1 and the message. */
    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    interface Handler {
        Object handle(Request req);
    }

    /** One request: query and form fields, the JSON body, and the user its token names. */
    class Request {
        final Map<String, String> params = new HashMap<>();
        String body = "";
        byte[] raw = new byte[0];
        String token;

        String param(String name) {
            return params.get(name);
        }

        String required(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) throw new Refused(name + " 不能为空");
            return value.trim();
        }

        JsonObject json() {
            JsonObject o = gson.fromJson(body.isEmpty() ? "{}" : body, JsonObject.class);
            return o == null ? new JsonObject() : o;
        }

        Map<String, Object> user() {
            Map<String, Object> user = token == null ? null : usersByToken.get(token);
            if (user == null) throw new Refused("登录已过期，请重新登录");
            return user;
        }
    }

    /**
     * LONG_OR_DOUBLE makes whole JSON numbers read into Object fields come back as Long; Gson's
     * default makes every such number a Double. The (Long) casts on bookId, userId and similar
     * values elsewhere here depend on this.
     */
    final Gson gson = new GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    final Map<String, Handler> routes = new HashMap<>();
    public final Map<String, Map<String, Object>> usersByName = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> usersByToken = new ConcurrentHashMap<>();
    /** Issued codes by user name (phone or e-mail). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Shelf book ids by user id, in the order they were added. */
    final Map<Long, List<Long>> shelves = new ConcurrentHashMap<>();
    final Map<Long, List<Map<String, Object>>> signs = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<String> errorReports = new ArrayList<>();
    final List<Map<String, Object>> messages = new ArrayList<>();
    final Map<Long, Map<String, Object>> books = new LinkedHashMap<>();
    final Map<Long, List<Map<String, Object>>> chapters = new HashMap<>();
    /** The novel site's catalog by book id (title and text of each chapter), apart from the server's. */
    final Map<Long, List<Map<String, Object>>> siteCatalog = new HashMap<>();
    final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private long nextUserId = 1;
    private String baseUrl;

    public StandInServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        loadBooks();
        routes();
    }

    private void loadBooks() throws IOException {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(dataDir.resolve("books.json")), StandardCharsets.UTF_8)) {
            List<Map<String, Object>> list = gson.fromJson(in, new TypeToken<List<Map<String, Object>>>() { }.getType());
            for (Map<String, Object> book : list) {
                long id = ((Number) book.get("bookId")).longValue();
                book.put("bookId", id);
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> chapterList = (List<Map<String, Object>>) book.remove("chapters");
                long order = 1;
                for (Map<String, Object> chapter : chapterList) {
                    chapter.put("bookId", id);
                    chapter.put("chapterOrder", order);
                    chapter.put("chapterId", id * 10000 + order);
                    chapter.put("serverChapterId", id * 10000 + order);
                    order++;
                }
                book.put("lastChapterTitle", chapterList.get(chapterList.size() - 1).get("chapterTitle"));
                book.put("contentNumb", (long) chapterList.size());
                books.put(id, book);
                chapters.put(id, chapterList);
                // the novel site's own catalog: the server's chapters, then any the site is ahead with
                List<Map<String, Object>> siteList = new ArrayList<>();
                for (Map<String, Object> chapter : chapterList) siteList.add(new LinkedHashMap<>(chapter));
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> ahead = (List<Map<String, Object>>) book.remove("siteChapters");
                if (ahead != null) siteList.addAll(ahead);
                siteCatalog.put(id, siteList);
            }
        }
    }

    private void routes() {
        readerRoutes();
        mainScreenRoutes();
        storeRoutes();
        detailRoutes();
        pointsRoutes();
        searchRoutes();
        downloadRoutes();
        listeningRoutes();
        billRoutes();
        sourceRoutes();
        chapterUploadRoutes();
        // start
        routes.put("GET /api/teldalio/books/initUrl", req -> appInfo());
        routes.put("GET /api/teldalio/books/getOriginFileInfo", req -> originFileInfo());
        routes.put("POST /api/teldalio/message/sendErrorMessageToService", req -> {
            errorReports.add(req.json().toString());
            return "上传成功";
        });
        routes.put("GET /api/teldalio/books/appupdate", req -> offeredUpdate(appUpdate()));
        // account
        routes.put("POST /api/oauth/login", this::login);
        routes.put("GET /api/teldalio/user/userinfo", req -> publicUser(req.user()));
        routes.put("PUT /api/teldalio/user/userinfo", req -> {
            Map<String, Object> user = req.user();
            if (req.param("nickName") != null) user.put("nickName", req.param("nickName"));
            if (req.param("brief") != null) user.put("brief", req.param("brief"));
            return "修改成功";
        });
        routes.put("POST /api/teldalio/user/getSMSAuthCode", req -> issueCode(req.required("userName"), "短信"));
        routes.put("POST /api/teldalio/user/getEmailAuthCode", req -> issueCode(req.required("userName"), "邮件"));
        routes.put("POST /api/teldalio/user/register", this::register);
        routes.put("PUT /api/teldalio/user/password", req -> {
            req.user().put("password", req.required("password"));
            return "修改成功";
        });
        routes.put("POST /api/teldalio/user/validateAuthCode", req -> {
            checkCode(req.required("userName"), req.required("authCode"), false);
            return "验证成功";
        });
        routes.put("POST /api/teldalio/user/updatePWDByAuth", this::resetPassword);
        routes.put("POST /api/teldalio/user/addEmail", this::addEmail);
        routes.put("POST /api/teldalio/feedback/submitNewProblem", req -> {
            JsonObject item = req.json();
            if (!item.has("problemDesc") || item.get("problemDesc").getAsString().trim().isEmpty()) {
                throw new Refused("问题描述不能为空");
            }
            Map<String, Object> saved = gson.fromJson(item, new TypeToken<Map<String, Object>>() { }.getType());
            synchronized (feedback) {
                saved.put("problemId", feedback.size() + 1);
                saved.put("processStatus", 0);
                saved.put("createDate", now());
                feedback.add(saved);
            }
            return saved;
        });
        routes.put("GET /api/teldalio/user/sign", this::sign);
        routes.put("GET /api/teldalio/user/getUserSignInfo", req -> lastSign(req.user()));
        // shelf
        routes.put("GET /api/teldalio/books/bookshelf", req -> {
            List<Object> list = new ArrayList<>();
            for (Long id : shelf(req)) list.add(books.get(id));
            return list;
        });
        routes.put("POST /api/teldalio/books/addbookshelf", req -> {
            Long id = book(req.required("bookId"));
            List<Long> shelf = shelf(req);
            synchronized (shelf) {
                if (!shelf.contains(id)) shelf.add(id);
            }
            return "加入书架成功";
        });
        routes.put("GET /api/teldalio/books/deletebookshelf", req -> {
            List<Long> shelf = shelf(req);
            synchronized (shelf) {
                if (!shelf.remove(book(req.required("bookId")))) throw new Refused("书架中没有这本书");
            }
            return "删除成功";
        });
        routes.put("GET /api/teldalio/book/getAllChapterByBookId", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> chapter : chapters.get(book(req.required("bookId")))) {
                Map<String, Object> entry = new LinkedHashMap<>(chapter);
                entry.remove("content");
                // marked with the source asked for (else -1, the server's own), under which the app keeps the list
                entry.put("web", req.param("web") == null ? -1L : Long.valueOf(req.param("web")));
                list.add(entry);
            }
            return list;
        });
        profileRoutes();
    }

    // ---- reader: chapter lists and chapter texts from books.json ----

    private void readerRoutes() {
        routes.put("GET /api/luobo/book/getChapter2", req -> chapterContent(req.required("bookId"), req.required("chapterId")));
        routes.put("GET /api/teldalio/webs/getWebChaptersByWeb", req -> {
            // This server knows no other site: the catalog it has, marked with the site asked for.
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> chapter : chapters.get(book(req.required("bookId")))) {
                Map<String, Object> entry = new LinkedHashMap<>(chapter);
                entry.remove("content");
                entry.put("web", Long.valueOf(req.required("web")));
                list.add(entry);
            }
            return list;
        });
        routes.put("POST /api/teldalio/books/getAllNeedUpdateChapterNew", req -> {
            Long bookId = book(req.required("bookId"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> chapter : chapters.get(bookId)) {
                Map<String, Object> entry = new LinkedHashMap<>(chapter);
                entry.remove("content");
                list.add(entry);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("bookId", bookId);
            out.put("chapterCount", list.size());
            out.put("chapterVoList", list);
            out.put("lastTenChapterList", list.subList(Math.max(0, list.size() - 10), list.size()));
            out.put("lastChapterTitle", books.get(bookId).get("lastChapterTitle"));
            return out;
        });
        // the readers' clicks, counted by the app and sent in batches: each adds to its book's click count
        routes.put("POST /api/teldalio/book/reportClick", req -> {
            for (JsonElement report : gson.fromJson(req.body.isEmpty() ? "[]" : req.body, JsonArray.class)) {
                Map<String, Object> book = books.get(report.getAsJsonObject().get("bookId").getAsLong());
                if (book == null) continue;
                synchronized (book) {
                    book.put("clickNumb", ((Number) book.get("clickNumb")).longValue() + report.getAsJsonObject().get("count").getAsLong());
                }
            }
            return "ok";
        });
    }

    /** One chapter with its text, in the shape of the app's Chapter. */
    private Map<String, Object> chapterContent(String bookIdText, String chapterIdText) {
        Long bookId = book(bookIdText);
        for (Map<String, Object> chapter : chapters.get(bookId)) {
            if (String.valueOf(chapter.get("chapterId")).equals(chapterIdText)) {
                String content = (String) chapter.get("content");
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("chapterId", chapter.get("chapterId"));
                out.put("serverChapterOrder", chapter.get("chapterOrder"));
                out.put("bookId", bookId);
                out.put("bookName", books.get(bookId).get("bookName"));
                out.put("chapterTitle", chapter.get("chapterTitle"));
                out.put("chapterContent", content);
                out.put("contentNumb", content.length());
                return out;
            }
        }
        throw new Refused("章节不存在");
    }

    // ---- chapter upload: catalogs and chapter texts the app read off another site (task.ChapterUploadTask) ----

    /** Catalog versions by book id: 1 at the first sync, one more each time a sync adds chapters. */
    final Map<Long, Long> catalogVersions = new ConcurrentHashMap<>();

    private void chapterUploadRoutes() {
        // The source's catalog aligned with this server's by title; chapters the source has past the
        // server's last one are added here without text, for the app to upload as it reads them.
        routes.put("POST /api/luobo/book/v2/syncCatalog", req -> {
            req.user();
            JsonObject body = req.json();
            Long bookId = book(text(body, "bookId"));
            JsonArray sent = body.has("chapters") && body.get("chapters").isJsonArray() ? body.getAsJsonArray("chapters") : new JsonArray();
            List<Map<String, Object>> list = chapters.get(bookId);
            List<Object> mapping = new ArrayList<>();
            List<Object> appended = new ArrayList<>();
            // a catalog without chapters has its end before the source's first one
            boolean tailFound = list.isEmpty();
            synchronized (list) {
                Map<String, Object> last = list.isEmpty() ? null : list.get(list.size() - 1);
                for (JsonElement element : sent) {
                    JsonObject item = element.getAsJsonObject();
                    String title = text(item, "title");
                    Map<String, Object> match = null;
                    for (Map<String, Object> chapter : list) {
                        if (!title.isEmpty() && sameTitle(title, (String) chapter.get("chapterTitle"))) {
                            match = chapter;
                            break;
                        }
                    }
                    if (match == null && tailFound && !title.isEmpty()) {
                        match = appendChapter(bookId, title);
                        appended.add(mappingItem(text(item, "sourceChapterKey"), match, "appended"));
                    } else if (match != null) {
                        mapping.add(mappingItem(text(item, "sourceChapterKey"), match, title.equals(match.get("chapterTitle")) ? "exact" : "normalized"));
                        tailFound |= match == last;
                    }
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("catalogVersion", catalogVersions.compute(bookId, (k, v) -> (v == null ? 1L : v) + (appended.isEmpty() ? 0 : 1)));
            out.put("mapping", mapping);
            out.put("appended", appended);
            List<Object> without = chaptersWithoutText(bookId);
            out.put("chapterVoList", without);
            List<Object> ids = new ArrayList<>();
            for (Object chapter : without) ids.add(((Map<?, ?>) chapter).get("chapterId"));
            out.put("needContentChapterIds", ids);
            out.put("lastTenChapterList", lastTen(bookId));
            out.put("alignResult", mapping.isEmpty() && appended.isEmpty() ? "fail" : tailFound ? "ok" : "partial");
            return out;
        });
        // The titles that follow the app's last known chapters, added unless the catalog has them.
        routes.put("POST /api/teldalio/book/saveChpaterListBatch", req -> {
            req.user();
            JsonObject body = req.json();
            Long bookId = book(text(body, "bookId"));
            List<Map<String, Object>> list = chapters.get(bookId);
            synchronized (list) {
                for (JsonElement title : body.has("chapterList") && body.get("chapterList").isJsonArray() ? body.getAsJsonArray("chapterList") : new JsonArray()) {
                    String name = title.isJsonNull() ? "" : title.getAsString().trim();
                    if (name.isEmpty() || list.stream().anyMatch(c -> sameTitle(name, (String) c.get("chapterTitle")))) continue;
                    appendChapter(bookId, name);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("bookId", bookId);
            out.put("chapterCount", list.size());
            out.put("chapterVoList", chaptersWithoutText(bookId));
            out.put("lastTenChapterList", lastTen(bookId));
            out.put("lastChapterTitle", books.get(bookId).get("lastChapterTitle"));
            return out;
        });
        // A chapter's text, taken only when its length and SHA-256 (hex of UTF-8) are those of the text sent.
        routes.put("POST /api/luobo/books/v2/chapterContent", req -> {
            req.user();
            JsonObject body = req.json();
            String content = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "";
            if (!body.has("contentLength") || body.get("contentLength").isJsonNull() || body.get("contentLength").getAsLong() != content.length()) {
                throw new Refused("正文长度不符");
            }
            if (!sha256Hex(content).equals(text(body, "contentSha256"))) throw new Refused("正文校验不符");
            return storeText(text(body, "bookId"), text(body, "serverChapterId"), content);
        });
        routes.put("POST /api/teldalio/books/updateChapterContent", req -> {
            req.user();
            JsonObject body = req.json();
            String content = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "";
            return storeText(text(body, "bookId"), text(body, "chapterId"), content);
        });
    }

    /** Titles compared without spaces and punctuation. */
    private static boolean sameTitle(String a, String b) {
        return a != null && b != null && a.replaceAll("[\\s\\p{P}]", "").equalsIgnoreCase(b.replaceAll("[\\s\\p{P}]", ""));
    }

    /** A new last chapter without text, numbered as loadBooks numbers them; the book's last title and count follow. */
    private Map<String, Object> appendChapter(Long bookId, String title) {
        List<Map<String, Object>> list = chapters.get(bookId);
        Map<String, Object> chapter = new LinkedHashMap<>();
        long order = list.size() + 1L;
        chapter.put("chapterTitle", title);
        chapter.put("content", "");
        chapter.put("bookId", bookId);
        chapter.put("chapterOrder", order);
        chapter.put("chapterId", bookId * 10000 + order);
        chapter.put("serverChapterId", bookId * 10000 + order);
        list.add(chapter);
        books.get(bookId).put("lastChapterTitle", title);
        books.get(bookId).put("contentNumb", (long) list.size());
        return chapter;
    }

    private static Map<String, Object> mappingItem(String sourceChapterKey, Map<String, Object> chapter, String matchLevel) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("sourceChapterKey", sourceChapterKey);
        item.put("serverChapterId", chapter.get("chapterId"));
        item.put("chapterOrder", chapter.get("chapterOrder"));
        item.put("serverTitle", chapter.get("chapterTitle"));
        item.put("matchLevel", matchLevel);
        return item;
    }

    /** The book's chapters that have no text yet, listed without their text. */
    private List<Object> chaptersWithoutText(Long bookId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> chapter : chapters.get(bookId)) {
            if (!String.valueOf(chapter.getOrDefault("content", "")).isEmpty()) continue;
            Map<String, Object> entry = new LinkedHashMap<>(chapter);
            entry.remove("content");
            out.add(entry);
        }
        return out;
    }

    private List<Object> lastTen(Long bookId) {
        List<Map<String, Object>> list = chapters.get(bookId);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> chapter : list.subList(Math.max(0, list.size() - 10), list.size())) {
            Map<String, Object> entry = new LinkedHashMap<>(chapter);
            entry.remove("content");
            out.add(entry);
        }
        return out;
    }

    /** Stores the text on the book's chapter of that id if the chapter has none yet. */
    private String storeText(String bookIdText, String chapterIdText, String content) {
        Long bookId = book(bookIdText);
        if (content.trim().isEmpty()) throw new Refused("正文不能为空");
        for (Map<String, Object> chapter : chapters.get(bookId)) {
            if (String.valueOf(chapter.get("chapterId")).equals(chapterIdText)) {
                if (!String.valueOf(chapter.getOrDefault("content", "")).isEmpty()) return "已有正文";
                chapter.put("content", content);
                return "上传成功";
            }
        }
        throw new Refused("章节不存在");
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- downloads: the chapter GET of the download task and the daily download limit ----

    /** Downloads each user may start a day; -Dstandin.dailyDownloadLimit=N changes it. */
    int dailyDownloadLimit = Integer.getInteger("standin.dailyDownloadLimit", 10);
    /** Downloads started, by "userId day". */
    final Map<String, Integer> downloadsByUserDay = new ConcurrentHashMap<>();

    private void downloadRoutes() {
        routes.put("GET /api/teldalio/book/getChapter2", req -> {
            req.user();
            return chapterContent(req.required("bookId"), req.required("chapterId"));
        });
        // The sources of a book (FromWebDo rows): this server's own copy only, web -1.
        routes.put("GET /api/teldalio/books/getFromWebByBookId", req -> {
            Long bookId = book(req.required("bookId"));
            List<Map<String, Object>> list = chapters.get(bookId);
            Map<String, Object> own = new LinkedHashMap<>();
            own.put("web", -1L);
            own.put("bookId", bookId);
            own.put("bookName", books.get(bookId).get("bookName"));
            own.put("fromName", "闲趣");
            own.put("chapterId", list.get(list.size() - 1).get("chapterId"));
            own.put("chapterTitle", list.get(list.size() - 1).get("chapterTitle"));
            own.put("status", 1L);
            return Collections.singletonList(own);
        });
        // The change-source dialog (also in its download mode) syncs the user's favourite sites first.
        routes.put("GET /api/teldalio/webs/listWebFavorite", req -> webFavorites(req));
        routes.put("POST /api/teldalio/webs/addWebFavorite", req -> {
            List<Map<String, Object>> list = webFavorites(req);
            String webCode = req.required("webCode");
            synchronized (list) {
                list.removeIf(f -> webCode.equals(f.get("webCode")));
                Map<String, Object> favorite = new LinkedHashMap<>();
                favorite.put("userId", userId(req.user()));
                favorite.put("webCode", webCode);
                favorite.put("webName", req.param("webName"));
                favorite.put("offline", false);
                favorite.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                list.add(favorite);
            }
            return "收藏成功";
        });
        routes.put("POST /api/teldalio/webs/removeWebFavorite", req -> {
            String webCode = req.required("webCode");
            List<Map<String, Object>> list = webFavorites(req);
            synchronized (list) {
                list.removeIf(f -> webCode.equals(f.get("webCode")));
            }
            return "取消收藏成功";
        });
        // Each "Y" counts as one download started today; past the limit the answer is "N".
        routes.put("POST /api/teldalio/user/allowDownBookLimit", req -> {
            String key = userId(req.user()) + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            return downloadsByUserDay.merge(key, 1, Integer::sum) <= dailyDownloadLimit ? "Y" : "N";
        });
    }

    /** Favourite sites (WebFavoriteDo rows) by user id. */
    final Map<Long, List<Map<String, Object>>> webFavoritesByUser = new ConcurrentHashMap<>();

    private List<Map<String, Object>> webFavorites(Request req) {
        return webFavoritesByUser.computeIfAbsent(userId(req.user()), k -> new ArrayList<>());
    }

    // ---- main screen: shelf update info and the site list ----

    private void mainScreenRoutes() {
        routes.put("POST /api/teldalio/books/updateBookInfoByUnShelfBooks", this::currentInfo);
        routes.put("POST /api/teldalio/books/updateInfoByShelfBooks", this::currentInfo);
        // the sites offered for searching and reading (WebInfoDo rows): its own book site, coded as js.zip's source names it
        routes.put("GET /api/teldalio/books/initWebInfo", req -> List.of(Map.of("webId", 7, "webCode", baseUrl + "/site/",
                "webName", "本机书站", "sprideType", "JS", "newStatus", 1)));
    }

    /** For tests: an account made without a code and logged in; the login answer, with access_token. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> loggedInUser(String name, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        synchronized (usersByName) {
            user.put("userId", nextUserId++);
        }
        user.put("name", name);
        user.put("userName", name);
        user.put("password", password);
        user.put("nickName", name);
        user.put("role", 1L);
        user.put("integral", 0L);
        usersByName.put(name, user);
        Request req = new Request();
        req.params.put("username", name);
        req.params.put("password", password);
        return (Map<String, Object>) login(req);
    }

    /** The current info of each asked-for book (a JSON list of {bookId}) that the server has. */
    private List<Object> currentInfo(Request req) {
        req.user();
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> askedList = gson.fromJson(req.body.isEmpty() ? "[]" : req.body, new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Map<String, Object> asked : askedList) {
            Object id = asked.get("bookId");
            Map<String, Object> book = id instanceof Number ? books.get(((Number) id).longValue()) : null;
            if (book != null) list.add(book);
        }
        return list;
    }

    // ---- search ----

    /** Whole-web search records by searched name, as getSearchInfoBySearchNames answers them. */
    final Map<String, Map<String, Object>> searchRecords = new ConcurrentHashMap<>();
    /** Search results of the app's multi-site search that it reports (failed or not). */
    public final List<Map<String, Object>> searchFailRecords = new ArrayList<>();
    /** Ids of books that book sites have but the server has not collected yet: its own search skips them. */
    public final java.util.Set<Long> notCollected = ConcurrentHashMap.newKeySet();

    private void searchRoutes() {
        routes.put("POST /api/teldalio/book/searchName", req -> {
            List<String> names = new ArrayList<>();
            for (Map<String, Object> book : matching(req.param("searchName"))) names.add((String) book.get("bookName"));
            return names;
        });
        routes.put("GET /api/teldalio/book/searchBook", req -> {
            List<Map<String, Object>> list = matching(req.param("searchName"));
            list.removeIf(book -> notCollected.contains((Long) book.get("bookId")));
            return list;
        });
        routes.put("GET /api/teldalio/book/searchBooksFromAllWeb", req -> {
            String name = req.required("searchName");
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Map<String, Object> book : matching(name)) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("id", book.get("bookId"));
                info.put("bookName", book.get("bookName"));
                info.put("penName", book.get("penName"));
                info.put("searchName", name);
                info.put("status", 2L);
                infos.add(info);
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("searchName", name);
            record.put("status", infos.isEmpty() ? 3L : 2L);
            record.put("searchInfoList", infos.isEmpty() ? null : infos);
            searchRecords.put(name, record);
            return gson.toJson(record);
        });
        routes.put("POST /api/teldalio/book/getSearchInfoBySearchNames", req -> {
            List<String> names = gson.fromJson(req.body.isEmpty() ? "[]" : req.body, new TypeToken<List<String>>() { }.getType());
            List<Object> list = new ArrayList<>();
            for (String name : names) {
                if (searchRecords.containsKey(name)) list.add(searchRecords.get(name));
            }
            return list;
        });
        routes.put("POST /api/teldalio/webs/uploadSearchFailRecords", req -> {
            List<Map<String, Object>> records = gson.fromJson(req.body.isEmpty() ? "[]" : req.body, new TypeToken<List<Map<String, Object>>>() { }.getType());
            synchronized (searchFailRecords) {
                searchFailRecords.addAll(records);
            }
            return null;
        });
    }

    /** Catalogue books whose title or author holds the keyword (case ignored); none for a blank one. */
    private List<Map<String, Object>> matching(String keyword) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return list;
        String key = keyword.trim().toLowerCase();
        for (Map<String, Object> book : books.values()) {
            if (String.valueOf(book.get("bookName")).toLowerCase().contains(key)
                    || String.valueOf(book.get("penName")).toLowerCase().contains(key)) list.add(book);
        }
        return list;
    }

    // ---- start ----

    private List<Object> appInfo() {
        List<Object> list = new ArrayList<>();
        String[][] entries = {{"baseUrl", baseUrl}, {"chatgptUrl", baseUrl}, {"bookSearchUrl", baseUrl}, {"ttsUrl", baseUrl}, {"signKey", signKey}};
        for (int i = 0; i < entries.length; i++) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", i + 1);
            info.put("name", entries[i][0]);
            info.put("value", entries[i][1]);
            info.put("webs", "本机");
            // the admin's edits (updateAppInfo) over the defaults
            info.putAll(appInfoEdits.getOrDefault((long) (i + 1), Collections.emptyMap()));
            list.add(info);
        }
        return list;
    }

    /** The book-source, script and TTS-rule files it really has under its down/ folder, with their versions. */
    private Map<String, Object> originFileInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        String[][] kinds = {{"js", "js.zip"}, {"python", "spride.zip"}, {"tts", "tts.zip"}};
        for (String[] kind : kinds) {
            Path file = "js".equals(kind[0]) ? dataDir.resolve("site").resolve("booksource.json")
                    : "tts".equals(kind[0]) ? dataDir.resolve("tts.json") : dataDir.resolve("down").resolve(kind[1]);
            boolean present = Files.isRegularFile(file);
            info.put(kind[0] + "FileName", present ? kind[1] : null);
            try {
                info.put(kind[0] + "FileVersion", present ? String.valueOf(Files.getLastModifiedTime(file).toMillis()) : null);
            } catch (IOException e) {
                throw new Refused(e.getMessage());
            }
        }
        return info;
    }

    /** Nothing newer than the installed build is published here. */
    private Map<String, Object> appUpdate() {
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("versioncode", 1);
        update.put("needForce", "N");
        update.put("content", "");
        update.put("downloadurl", baseUrl + "/down/app.apk");
        update.put("bookShelfLimit", 200);
        // its AI block runs picture and video tasks, so the assistant's attach and video modes are on
        update.put("aiMediaEnabled", Boolean.TRUE);
        update.put("inviteCodeEnabled", Boolean.TRUE);
        // reading time is exchanged for at most this many points at a time; the Me tab lists 阅读历史
        update.put("integralLimit", 100);
        update.put("showReadRecordFlag", "Y");
        return update;
    }

    // ---- profile: avatar upload, favourite books, app update offer ----

    /** The update on offer: a version above the installed one makes the app download file. Tests set these. */
    public volatile int offeredVersion = 1;
    public volatile boolean offeredForce;
    public volatile String offeredContent = "";
    public volatile byte[] offeredFile;
    /** Uploaded avatars and the offered update file, by the path they are served under. */
    final Map<String, byte[]> stored = new ConcurrentHashMap<>();

    private void profileRoutes() {
        routes.put("POST /api/teldalio/user/uploadavatar", req -> {
            Map<String, Object> user = req.user();
            byte[] image = multipartFile(req, "avatar");
            String path = "/files/avatar-" + userId(user) + "-" + System.currentTimeMillis() + ".jpg";
            stored.put(path, image);
            user.put("icon", path);
            return path;
        });
        routes.put("GET /api/teldalio/user/userinfo", req -> {
            Map<String, Object> answer = publicUser(req.user());
            List<Object> likebooks = new ArrayList<>();
            for (Long id : shelf(req)) {
                Map<String, Object> book = books.get(id);
                Map<String, Object> like = new LinkedHashMap<>();
                like.put("title", book.get("bookName"));
                like.put("cover", book.get("bookHeaderUrl"));
                like.put("longIntro", book.get("bookIntrodu"));
                like.put("tags", List.of(book.get("bookTypeName")));
                likebooks.add(like);
            }
            answer.put("likebooks", likebooks);
            return answer;
        });
    }

    /** appUpdate's answer with the version on offer; a file on offer is served under the relative downloadurl (ApkUpdateManager adds the server root). */
    private Map<String, Object> offeredUpdate(Map<String, Object> update) {
        String fileName = "weyue-" + offeredVersion + ".apk";
        update.put("versioncode", offeredVersion);
        update.put("needForce", offeredForce ? "Y" : "N");
        update.put("content", offeredContent);
        if (offeredFile == null) return update;
        update.put("fileName", fileName);
        update.put("downloadurl", "/files/" + fileName);
        stored.put("/files/" + fileName, offeredFile);
        return update;
    }

    /** The named file part of a multipart/form-data body. */
    private static byte[] multipartFile(Request req, String name) {
        // ISO-8859-1 maps each byte to exactly one char, so the indices found in this string are
        // also byte offsets into req.raw, which lets copyOfRange cut out the file's bytes
        // unchanged.
        String text = new String(req.raw, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"");
        if (at < 0 || !text.startsWith("--")) throw new Refused("没有上传文件");
        // The boundary is taken from the body's first line rather than from the boundary parameter
        // of the Content-Type header, where multipart/form-data defines it. The part's own
        // headers, such as its Content-Type, are not read, and only the first part whose headers
        // name the field is used.
        String boundary = "\r\n" + text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n", at) + 4;
        int end = text.indexOf(boundary, start);
        if (start < 4 || end < 0 || end == start) throw new Refused("没有上传文件");
        return java.util.Arrays.copyOfRange(req.raw, start, end);
    }

    private boolean serveStored(HttpExchange ex, String path) throws IOException {
        byte[] bytes = stored.get(path);
        if (bytes == null) return false;
        reply(ex, 200, bytes, "application/octet-stream");
        return true;
    }

    // ---- account ----

    private Object login(Request req) {
        String name = req.required("username");
        String secret = req.required("password");
        Map<String, Object> user = usersByName.get(name);
        if ("sms".equals(req.param("auth_type"))) {
            checkCode(name, secret, true);
            if (user == null) throw new Refused("该账号未注册");
        } else if (user == null || !secret.equals(user.get("password"))) {
            throw new Refused("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("access_token", token);
        usersByToken.put(token, user);
        Map<String, Object> answer = publicUser(user);
        answer.put("access_token", token);
        // Tokens never lapse here. expires_in announces a week, in OAuth's unit of seconds (7 × 24
        // × 3600 = 604800), but usersByToken keeps every token until the process ends, and a new
        // login adds a token without removing the user's earlier ones.
        answer.put("expires_in", 7L * 24 * 3600);
        return answer;
    }

    private Object register(Request req) {
        JsonObject body = req.json();
        String name = text(body, "userName");
        String password = text(body, "password");
        if (name.isEmpty() || password.isEmpty()) throw new Refused("用户名和密码不能为空");
        checkCode(name, text(body, "authCode"), true);
        synchronized (usersByName) {
            if (usersByName.containsKey(name)) throw new Refused("该账号已注册");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", nextUserId++);
            user.put("name", name);
            user.put("userName", name);
            user.put("password", password);
            user.put("nickName", text(body, "nickName").isEmpty() ? name : text(body, "nickName"));
            user.put("brief", "");
            user.put("role", 1L);
            user.put("integral", 0L);
            user.put("createDate", now());
            user.put("invitationCode", text(body, "invitationCode"));
            usersByName.put(name, user);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("userId", user.get("userId"));
            answer.put("userName", name);
            answer.put("nickName", user.get("nickName"));
            answer.put("createDate", user.get("createDate"));
            return answer;
        }
    }

    private Object resetPassword(Request req) {
        JsonObject body = req.json();
        String name = text(body, "userName");
        String password = text(body, "password");
        if (password.isEmpty()) throw new Refused("新密码不能为空");
        Map<String, Object> user = usersByName.get(name);
        if (user == null) throw new Refused("该账号未注册");
        checkCode(name, text(body, "authCode"), true);
        user.put("password", password);
        return "修改成功";
    }

    private Object addEmail(Request req) {
        JsonObject body = req.json();
        String email = text(body, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refused("邮箱格式不正确");
        checkCode(email, text(body, "authCode"), true);
        req.user().put("email", email);
        return "绑定成功";
    }

    private String issueCode(String name, String channel) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(name, code);
        System.out.println("[stand-in server] " + channel + "验证码 " + name + ": " + code);
        return "发送成功";
    }

    private void checkCode(String name, String code, boolean consume) {
        String issued = codes.get(name);
        if (issued == null || !issued.equals(code)) throw new Refused("验证码错误");
        if (consume) codes.remove(name);
    }

    private Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> answer = new LinkedHashMap<>(user);
        answer.remove("password");
        answer.remove("access_token");
        return answer;
    }

    private Object sign(Request req) {
        long userId = userId(req.user());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> list = signs.computeIfAbsent(userId, k -> new ArrayList<>());
        synchronized (list) {
            Map<String, Object> last = list.isEmpty() ? null : list.get(list.size() - 1);
            if (last != null && today.equals(last.get("signDate"))) throw new Refused("今天已经签到过了");
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("signId", (long) list.size() + 1);
            sign.put("userId", userId);
            sign.put("deviceId", req.param("deviceId"));
            sign.put("signDate", today);
            sign.put("signDay", list.size() + 1);
            Map<String, Object> user = req.user();
            long integral = ((Number) user.get("integral")).longValue() + Math.min(list.size() + 1, 7);
            user.put("integral", integral);
            sign.put("integral", integral);
            sign.put("createDate", now());
            list.add(sign);
            return sign;
        }
    }

    /** The last sign-in with the points the user has now; before any, no signDate (the app reads that as "not signed yet"). */
    private Object lastSign(Map<String, Object> user) {
        List<Map<String, Object>> list = signs.get(userId(user));
        Map<String, Object> info = new LinkedHashMap<>();
        if (list != null && !list.isEmpty()) info.putAll(list.get(list.size() - 1));
        else info.put("signDay", 0);
        info.put("userId", userId(user));
        info.put("integral", user.get("integral"));
        return info;
    }

    // ---- points: sign-in points, reading time exchanged for points, the points shop, exchange
    // records, invitation codes and records, notices, messages with read state ----

    /** The key signed requests are checked with, handed out to the app as "signKey" with the app info. */
    final String signKey = System.getProperty("weyue.sign_key", UUID.randomUUID().toString().replace("-", ""));
    /** Shop items, notices and the invitation activity from points.json. */
    Map<String, Object> pointsConfig;
    final List<Map<String, Object>> exchangeRecords = new ArrayList<>();
    final Map<Long, Map<String, Object>> invitations = new ConcurrentHashMap<>();
    private static final int PAGE_SIZE = 10;

    @SuppressWarnings("unchecked")
    private void pointsRoutes() {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(dataDir.resolve("points.json")), StandardCharsets.UTF_8)) {
            pointsConfig = gson.fromJson(in, new TypeToken<Map<String, Object>>() { }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<Map<String, Object>> shops = (List<Map<String, Object>>) pointsConfig.get("shops");
        List<Map<String, Object>> notices = (List<Map<String, Object>>) pointsConfig.get("notices");
        routes.put("POST /api/teldalio/user/exchangeIntegral", this::exchangeIntegral);
        routes.put("POST /api/teldalio/shop/getIntegralShops", req -> page(shops, req));
        routes.put("POST /api/teldalio/shop/exchangeShop", this::exchangeShop);
        routes.put("POST /api/teldalio/shop/getExchangeRecord", req -> page(owned(exchangeRecords, userId(req.user())), req));
        routes.put("POST /api/teldalio/message/getMessage", req -> page(owned(messages, userId(req.user())), req));
        routes.put("POST /api/teldalio/message/getMessageById", req -> {
            long userId = userId(req.user());
            for (Map<String, Object> m : owned(messages, userId)) {
                if (String.valueOf(m.get("msgId")).equals(req.required("msgId"))) {
                    m.put("readStatus", 1L);
                    return m;
                }
            }
            return null;
        });
        routes.put("POST /api/teldalio/notice/getNoticeByType", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> n : notices) {
                if (String.valueOf(((Number) n.get("type")).longValue()).equals(req.required("type"))) list.add(n);
            }
            return list;
        });
        routes.put("POST /api/teldalio/notice/getNoticeById", req -> {
            for (Map<String, Object> n : notices) {
                if (String.valueOf(((Number) n.get("noticeId")).longValue()).equals(req.required("noticeId"))) return n;
            }
            throw new Refused("公告不存在");
        });
        routes.put("POST /api/teldalio/invitation/getInvitationCode", req -> invitation(req.user()));
        routes.put("GET /api/teldalio/invitation/getInvitationRecord", req -> {
            // the user's own code and the codes redeemed in the shop, each with who registered with it
            Map<String, String> owned = new LinkedHashMap<>();
            owned.put((String) invitation(req.user()).get("invitationCode"), null);
            for (Map<String, Object> r : owned(exchangeRecords, userId(req.user()))) {
                if (r.get("invitationCode") != null) owned.put((String) r.get("invitationCode"), (String) r.get("createDate"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> code : owned.entrySet()) {
                boolean used = false;
                for (Map<String, Object> user : usersByName.values()) {
                    if (code.getKey().equals(user.get("invitationCode"))) {
                        String name = (String) user.get("userName");
                        list.add(invitationRecord(code.getKey(), 1L, name.length() > 4 ? name.substring(0, 3) + "****" + name.substring(name.length() - 2) : name.charAt(0) + "***", (String) user.get("createDate")));
                        used = true;
                    }
                }
                if (!used && code.getValue() != null) list.add(invitationRecord(code.getKey(), 0L, null, code.getValue()));
            }
            return page(list, req);
        });
        routes.put("POST /api/teldalio/invitation/getActivityInfo", req -> {
            Map<String, Object> activity = new LinkedHashMap<>((Map<String, Object>) pointsConfig.get("activity"));
            activity.put("downUrl", baseUrl + activity.get("downUrl"));
            return activity;
        });
    }

    /** Reading time to points: the request must carry the HMAC of its sorted fields under the shared key. */
    private Object exchangeIntegral(Request req) {
        Map<String, Object> user = req.user();
        JsonObject body = req.json();
        java.util.TreeMap<String, String> fields = new java.util.TreeMap<>();
        for (String key : body.keySet()) {
            if (!key.equals("sign")) fields.put(key, text(body, key));
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!hmac(query.toString()).equals(text(body, "sign"))) throw new Refused("签名错误");
        if (!String.valueOf(userId(user)).equals(fields.get("userId"))) throw new Refused("用户不匹配");
        long integral;
        try {
            integral = Long.parseLong(fields.get("integral"));
        } catch (NumberFormatException e) {
            throw new Refused("积分数不正确");
        }
        if (integral <= 0) throw new Refused("积分数不正确");
        synchronized (user) {
            user.put("integral", ((Number) user.get("integral")).longValue() + integral);
        }
        addMessage(userId(user), "积分", "阅读时长兑换积分", "阅读时长兑换了 " + integral + " 积分。");
        return "兑换完成";
    }

    /** Redeems a shop item: phone and SMS code unless the item is an invitation code (type 5); refused when points are short. */
    @SuppressWarnings("unchecked")
    private Object exchangeShop(Request req) {
        Map<String, Object> user = req.user();
        JsonObject body = req.json();
        Map<String, Object> shop = null;
        for (Map<String, Object> s : (List<Map<String, Object>>) pointsConfig.get("shops")) {
            if (String.valueOf(((Number) s.get("shopId")).longValue()).equals(text(body, "shopId"))) shop = s;
        }
        if (shop == null) throw new Refused("商品不存在");
        boolean codeGoods = ((Number) shop.get("type")).longValue() == 5;
        String phone = text(body, "phone");
        if (!codeGoods) {
            if (phone.isEmpty()) throw new Refused("手机号不能为空");
            checkCode(phone, text(body, "authCode"), false);
        }
        long price = ((Number) shop.get("price")).longValue();
        synchronized (user) {
            long integral = ((Number) user.get("integral")).longValue();
            if (integral < price) throw new Refused("积分不足，无法兑换此商品");
            if (!codeGoods) codes.remove(phone);
            user.put("integral", integral - price);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("shopId", String.valueOf(shop.get("shopId")));
        record.put("userId", userId(user));
        record.put("price", String.valueOf(price));
        record.put("createDate", now());
        record.put("phone", phone);
        record.put("status", 0L);
        record.put("title", shop.get("title"));
        record.put("imgCover", shop.get("imgCover"));
        record.put("invitationCode", codeGoods ? UUID.randomUUID().toString().substring(0, 6).toUpperCase() : null);
        synchronized (exchangeRecords) {
            exchangeRecords.add(0, record);
        }
        addMessage(userId(user), "兑换", "兑换成功", "您已使用 " + price + " 积分兑换「" + shop.get("title") + "」。");
        return codeGoods ? "邀请码：" + record.get("invitationCode") : "兑换成功，将在三个工作日内充值到 " + phone;
    }

    private Map<String, Object> invitation(Map<String, Object> user) {
        long userId = userId(user);
        Map<String, Object> invitation = invitations.computeIfAbsent(userId, k -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", userId);
            m.put("userId", userId);
            m.put("invitationCode", String.format("WY%04d", userId));
            m.put("createDate", iso(now()));
            return m;
        });
        long count = 0;
        for (Map<String, Object> u : usersByName.values()) {
            if (invitation.get("invitationCode").equals(u.get("invitationCode"))) count++;
        }
        invitation.put("useCount", count);
        invitation.put("currentRoundCount", count);
        return invitation;
    }

    /** The code last issued to a phone or e-mail, as the console shows it. */
    public String issuedCode(String name) {
        return codes.get(name);
    }

    private static Map<String, Object> invitationRecord(String code, long status, String maskedAccount, String date) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("invitationCode", code);
        record.put("maskedAccount", maskedAccount);
        record.put("status", status);
        record.put("createDate", iso(date));
        return record;
    }

    void addMessage(long userId, String type, String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (messages) {
            m.put("msgId", (long) messages.size() + 1);
            m.put("userId", userId);
            m.put("msgType", type);
            m.put("msgTitle", title);
            m.put("msgContent", content);
            m.put("status", 0L);
            m.put("scene", 0L);
            m.put("readStatus", 0L);
            m.put("createDate", now());
            messages.add(0, m);
        }
    }

    private List<Map<String, Object>> owned(List<Map<String, Object>> all, long userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (all) {
            for (Map<String, Object> m : all) {
                if (((Number) m.get("userId")).longValue() == userId) list.add(m);
            }
        }
        return list;
    }

    /** Page "page" (from 1) of PAGE_SIZE entries; an empty list past the end. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Request req) {
        int page = req.param("page") == null ? 1 : Math.max(1, Integer.parseInt(req.param("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private String hmac(String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" as ISO 8601, which the app's Gson reads into a Date. */
    private static String iso(String date) {
        return (date == null ? now() : date).replace(' ', 'T') + "Z";
    }

    // ---- helpers ----

    private List<Long> shelf(Request req) {
        return shelves.computeIfAbsent(userId(req.user()), k -> new ArrayList<>());
    }

    private Long book(String id) {
        Long bookId;
        try {
            bookId = Long.valueOf(id);
        } catch (NumberFormatException e) {
            throw new Refused("书籍不存在");
        }
        if (!books.containsKey(bookId)) throw new Refused("书籍不存在");
        return bookId;
    }

    private static long userId(Map<String, Object> user) {
        return ((Number) user.get("userId")).longValue();
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- store: catalogue, book detail, comments, marks, book circle ----

    /** Books per page of every paged list here (small, so a handful of books still has a second page). */
    static final int STORE_PAGE_SIZE = 2;
    /** Categories by reader group as the categories screen shows them; a category may hold no book yet. */
    static final String[][] CATEGORY_GROUPS = {{"male", "科幻", "都市", "武侠"}, {"female", "散文", "言情"}, {"press", "文学"}};
    /** Billboards: tag, title and the book field they rank by. */
    static final String[][] BILLBOARDS = {{"1", "点击榜", "clickNumb"}, {"2", "收藏榜", "collectionNumb"}, {"3", "评分榜", "mark"}};
    final List<Map<String, Object>> notices = new ArrayList<>();
    final List<Map<String, Object>> comments = new ArrayList<>();
    /** Marks by book id, then by user id. */
    final Map<Long, Map<Long, Double>> marks = new ConcurrentHashMap<>();
    final List<Map<String, Object>> circles = new ArrayList<>();
    private long nextStoreId = 1;

    private void storeRoutes() {
        notices.add(notice(5, "新书上架：星海旅人", 2L));
        notices.add(notice(6, "本周编辑推荐：山居笔记", 1L));
        notices.add(notice(1, "积分规则", null));
        routes.put("GET /api/teldalio/books/getAdvices", req -> {
            List<Object> channels = new ArrayList<>();
            channels.add(channel(0, "编辑推荐", ranked("mark"), Integer.MAX_VALUE));
            channels.add(channel(0, "最近更新", ranked("updateDate"), Integer.MAX_VALUE));
            return channels;
        });
        routes.put("POST /api/teldalio/notice/getNoticeByTypes", req -> {
            List<String> types = Arrays.asList(req.required("types").split(","));
            List<Object> list = new ArrayList<>();
            synchronized (notices) {
                for (Map<String, Object> n : notices) if (types.contains(String.valueOf(n.get("type")))) list.add(n);
            }
            return list;
        });
        routes.put("GET /api/teldalio/books/classify", req -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String[] group : CATEGORY_GROUPS) {
                List<Object> list = new ArrayList<>();
                for (int i = 1; i < group.length; i++) {
                    String name = group[i];
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("name", name);
                    c.put("bookCount", select(b -> name.equals(b.get("bookTypeName"))).size());
                    c.put("icon", "");
                    list.add(c);
                }
                out.put(group[0], list);
            }
            return out;
        });
        routes.put("GET /api/teldalio/books/getBillBoardBooks", req -> {
            int tag = req.param("bookTag") == null ? 0 : Integer.parseInt(req.param("bookTag"));
            int page = page(req, "page");
            List<Object> boards = new ArrayList<>();
            for (String[] board : BILLBOARDS) {
                int boardTag = Integer.parseInt(board[0]);
                // tag 0 asks for every board with its first books; a board's tag for one page of it
                if (tag <= 0) boards.add(channel(boardTag, board[1], ranked(board[2]), 9));
                else if (tag == boardTag) boards.add(channel(boardTag, board[1], page(ranked(board[2]), page), STORE_PAGE_SIZE));
            }
            if (tag > 0 && boards.isEmpty()) throw new Refused("榜单不存在");
            return boards;
        });
        routes.put("GET /api/teldalio/books/getBookByTypeName", req -> {
            String typeName = req.required("typeName");
            String order = req.param("type") == null ? "hot" : req.param("type");
            List<Map<String, Object>> list = select(b -> typeName.equals(b.get("bookTypeName"))
                    && (!"over".equals(order) || ((Number) b.get("bookStatus")).intValue() == 1));
            String field = "new".equals(order) ? "updateDate" : "reputation".equals(order) ? "collectionNumb" : "clickNumb";
            list.sort(byField(field));
            return page(list, page(req, "page"));
        });
        routes.put("GET /api/teldalio/books/tag", req -> {
            String tag = req.required("bookTag");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> b : page(select(b -> ((List<?>) b.get("tags")).contains(tag)), page(req, "page"))) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("cover", b.get("bookHeaderUrl"));
                bean.put("title", b.get("bookName"));
                bean.put("longIntro", b.get("bookIntrodu"));
                bean.put("tags", b.get("tags"));
                list.add(bean);
            }
            return list;
        });
        routes.put("GET /api/teldalio/books/getBookInfosByPenName", req -> {
            String penName = req.required("penName");
            return page(select(b -> penName.equals(b.get("penName"))), page(req, "loadPage"));
        });
        routes.put("GET /api/teldalio/book/getBookInfoById", req -> {
            Long bookId = book(req.required("bookId"));
            Map<String, Object> info = new LinkedHashMap<>(books.get(bookId));
            info.put("chapterTitle", info.get("lastChapterTitle"));
            Map<Long, Double> bookMarks = marks.getOrDefault(bookId, Collections.emptyMap());
            if (!bookMarks.isEmpty()) {
                double sum = 0;
                for (double m : bookMarks.values()) sum += m;
                info.put("mark", Math.round(sum / bookMarks.size() * 10) / 10.0);
            }
            info.put("markNumb", bookMarks.size());
            Map<String, Object> user = req.token == null ? null : usersByToken.get(req.token);
            info.put("isMark", user != null && bookMarks.containsKey(userId(user)) ? "Y" : "N");
            return info;
        });
        routes.put("POST /api/teldalio/comment/createBookComment", req -> {
            Map<String, Object> user = req.user();
            JsonObject body = req.json();
            String content = text(body, "commentContent");
            if (content.isEmpty()) throw new Refused("评论内容不能为空");
            Long bookId = book(text(body, "bookId"));
            Map<String, Object> c = new LinkedHashMap<>();
            synchronized (comments) {
                c.put("commentId", nextStoreId++);
                c.put("bookId", bookId);
                c.put("userId", userId(user));
                c.put("nickname", user.get("nickName"));
                c.put("headerurl", "");
                c.put("mark", marks.getOrDefault(bookId, Collections.emptyMap()).get(userId(user)));
                c.put("commentContent", content);
                c.put("replyNumb", 0);
                c.put("createDate", now());
                comments.add(c);
            }
            return c;
        });
        routes.put("POST /api/teldalio/comment/web/queryCommentByBookId", req ->
                page(commentsOf(book(req.required("bookId"))), page(req, "page")));
        routes.put("POST /api/teldalio/comment/queryCommentForMainShow", req -> {
            List<Map<String, Object>> list = commentsOf(book(req.required("bookId")));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("bookCommentDos", list.subList(0, Math.min(3, list.size())));
            out.put("count", list.size());
            return out;
        });
        routes.put("POST /api/teldalio/comment/createBookMark", req -> {
            long userId = userId(req.user());
            JsonObject body = req.json();
            Long bookId = book(text(body, "bookId"));
            double mark = body.has("mark") && !body.get("mark").isJsonNull() ? body.get("mark").getAsDouble() : 0;
            if (mark <= 0 || mark > 10) throw new Refused("评分须在 0 到 10 分之间");
            Map<Long, Double> bookMarks = marks.computeIfAbsent(bookId, k -> new ConcurrentHashMap<>());
            if (bookMarks.putIfAbsent(userId, mark) != null) throw new Refused("您已经评过分了");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("bookId", bookId);
            out.put("userId", userId);
            out.put("mark", mark);
            out.put("createDate", now());
            return out;
        });
        routes.put("POST /api/teldalio/bookCircle/saveBookCircle", req -> {
            Map<String, Object> user = req.user();
            JsonObject body = req.json();
            String content = text(body, "content");
            if (content.isEmpty()) throw new Refused("推荐理由不能为空");
            Long bookId = book(text(body, "bookId"));
            Map<String, Object> post = new LinkedHashMap<>();
            synchronized (circles) {
                post.put("id", nextStoreId++);
                post.put("userId", userId(user));
                post.put("bookId", bookId);
                post.put("content", content);
                post.put("type", text(body, "type").isEmpty() ? 1L : Long.parseLong(text(body, "type")));
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                post.put("createDate", iso.format(new Date()));
                circles.add(post);
            }
            return "推荐成功";
        });
        routes.put("POST /api/teldalio/bookCircle/getBookCircle", req -> {
            JsonObject body = req.json();
            long type = text(body, "type").isEmpty() ? 1 : Long.parseLong(text(body, "type"));
            int page = text(body, "page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(text(body, "page")));
            int size = text(body, "size").isEmpty() ? STORE_PAGE_SIZE : Math.max(1, Integer.parseInt(text(body, "size")));
            List<Map<String, Object>> of = new ArrayList<>();
            synchronized (circles) {
                for (Map<String, Object> post : circles) if (((Number) post.get("type")).longValue() == type) of.add(0, post);
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> post : of.subList(Math.min((page - 1) * size, of.size()), Math.min(page * size, of.size()))) {
                Map<String, Object> b = books.get((Long) post.get("bookId"));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("userId", post.get("userId"));
                out.put("bookId", post.get("bookId"));
                out.put("content", post.get("content"));
                out.put("createDate", post.get("createDate"));
                out.put("nickName", nickNameOf((Long) post.get("userId")));
                out.put("penName", b.get("penName"));
                out.put("imgHref", b.get("bookHeaderUrl"));
                out.put("contentNumb", String.valueOf(b.get("contentNumb")));
                out.put("bookName", b.get("bookName"));
                out.put("collectNumb", String.valueOf(b.get("collectionNumb")));
                out.put("typeName", b.get("bookTypeName"));
                list.add(out);
            }
            return list;
        });
    }

    // ---- book detail: a book the app read off another site, created here (or matched by name and author) ----

    private void detailRoutes() {
        routes.put("POST /api/teldalio/book/createBookFromCli", req -> {
            JsonObject body = req.json();
            String name = text(body, "bookName"), penName = text(body, "penName");
            if (name.isEmpty()) throw new Refused("书名不能为空");
            Long bookId = null;
            synchronized (books) {
                for (Map<String, Object> b : books.values()) if (name.equals(b.get("bookName")) && penName.equals(b.get("penName"))) bookId = (Long) b.get("bookId");
                if (bookId == null) {
                    bookId = Collections.max(books.keySet()) + 1;
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (JsonElement title : body.has("chapterList") && body.get("chapterList").isJsonArray() ? body.getAsJsonArray("chapterList") : new JsonArray()) {
                        Map<String, Object> chapter = new LinkedHashMap<>();
                        chapter.put("chapterTitle", title.getAsString());
                        chapter.put("content", "");
                        chapter.put("bookId", bookId);
                        chapter.put("chapterOrder", list.size() + 1L);
                        chapter.put("chapterId", bookId * 10000 + list.size() + 1);
                        chapter.put("serverChapterId", bookId * 10000 + list.size() + 1);
                        list.add(chapter);
                    }
                    Map<String, Object> book = new LinkedHashMap<>();
                    book.put("bookId", bookId);
                    book.put("bookName", name);
                    book.put("penName", penName);
                    book.put("bookTypeId", body.has("bookTypeId") && !body.get("bookTypeId").isJsonNull() ? body.get("bookTypeId").getAsLong() : 0L);
                    book.put("bookTypeName", "");
                    book.put("bookStatus", 0L);
                    book.put("bookStatusName", "连载");
                    book.put("bookIntrodu", text(body, "bookIntrodu"));
                    book.put("bookHeaderUrl", text(body, "bookHeaderUrl"));
                    book.put("clickNumb", 0L);
                    book.put("collectionNumb", 0L);
                    book.put("mark", 0.0);
                    book.put("fromType", "1");
                    book.put("tags", new ArrayList<>());
                    book.put("updateDate", now());
                    book.put("lastChapterTitle", list.isEmpty() ? "" : list.get(list.size() - 1).get("chapterTitle"));
                    book.put("contentNumb", (long) list.size());
                    chapters.put(bookId, list);
                    books.put(bookId, book);
                }
            }
            req.params.put("bookId", String.valueOf(bookId));
            return routes.get("POST /api/teldalio/books/getAllNeedUpdateChapterNew").handle(req);
        });
    }

    private Map<String, Object> notice(int type, String title, Long bookId) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("noticeId", (long) notices.size() + 1);
        n.put("type", type);
        n.put("noticeTitle", title);
        n.put("noticeContent", title);
        n.put("bookId", bookId);
        n.put("imgUrl", "");
        n.put("createDate", now());
        return n;
    }

    private Map<String, Object> channel(int tag, String title, List<Map<String, Object>> list, int max) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("adviceTitle", title);
        c.put("bookTag", tag);
        c.put("adviceNumber", list.size());
        c.put("adviceBooks", list.subList(0, Math.min(max, list.size())));
        return c;
    }

    private List<Map<String, Object>> select(java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : books.values()) if (which.test(b)) list.add(b);
        return list;
    }

    private List<Map<String, Object>> ranked(String field) {
        List<Map<String, Object>> list = select(b -> true);
        list.sort(byField(field));
        return list;
    }

    /** Highest first; dates (text) newest first. */
    @SuppressWarnings("unchecked")
    private static Comparator<Map<String, Object>> byField(String field) {
        return (a, b) -> ((Comparable<Object>) b.get(field)).compareTo(a.get(field));
    }

    private static int page(Request req, String name) {
        try {
            return Math.max(1, Integer.parseInt(req.param(name)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> page(List<T> list, int page) {
        return new ArrayList<>(list.subList(Math.min((page - 1) * STORE_PAGE_SIZE, list.size()), Math.min(page * STORE_PAGE_SIZE, list.size())));
    }

    /** The book's comments, newest first. */
    private List<Map<String, Object>> commentsOf(Long bookId) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (comments) {
            for (Map<String, Object> c : comments) if (bookId.equals(c.get("bookId"))) list.add(0, c);
        }
        return list;
    }

    private String nickNameOf(Long userId) {
        for (Map<String, Object> u : usersByName.values()) if (userId.equals(u.get("userId"))) return (String) u.get("nickName");
        return "";
    }

    // ---- listening: reading fonts, the online TTS rules and their speech, the AI voice, the offline engine's files ----

    /** The Debian folder whose fonts (package fonts-dejavu-core) this server offers for download. */
    public static final Path FONT_DIR = Paths.get("/usr/share/fonts/truetype/dejavu");
    static final String[][] FONTS = {{"DejaVuSerif.ttf", "衬线体"}, {"DejaVuSans.ttf", "无衬线体"}, {"DejaVuSansMono.ttf", "等宽体"}};
    /** Requests for speech, by the text asked for (both the rule TTS and /synthesize), in order. */
    public final List<String> spoken = Collections.synchronizedList(new ArrayList<>());

    private void listeningRoutes() {
        // the default font (no file) and each font file this machine has
        routes.put("GET /api/teldalio/font/list", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(font(1, "DEFULT", "默认字体", ""));
            for (String[] f : FONTS) {
                if (Files.isRegularFile(FONT_DIR.resolve(f[0]))) list.add(font(list.size() + 1, f[0], f[1], "/tts/fonts/" + f[0]));
            }
            return list;
        });
    }

    private static Map<String, Object> font(long id, String type, String name, String url) {
        Map<String, Object> font = new LinkedHashMap<>();
        font.put("id", id);
        font.put("fontType", type);
        font.put("fontName", name);
        font.put("fontUrl", url);
        font.put("status", 1);
        return font;
    }

    /**
     * /down/tts.zip: the online TTS rules (tts.json with this server's address); /tts/speak?text=&speed=:
     * a rule's speech as WAV; /tts/fonts/{file}: a font file; POST /synthesize {text, userKey}: the AI
     * voice's speech as 24 kHz PCM, X-API-Code 00000, or an error code with {code, msg}; /down2/: the
     * offline engine's files (sherpa-libs-{abi}.zip, sherpa-vits-melo-zh-en.zip), made for the stand-in
     * engine (no native code, no real model).
     */
    private void serveListening(HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        if (path.equals("/down/tts.zip")) {
            String rules = new String(Files.readAllBytes(dataDir.resolve("tts.json")), StandardCharsets.UTF_8);
            reply(ex, 200, zip(new String[][]{{"tts.json", rules.replace("@BASE@", baseUrl)}}), "application/zip");
        } else if (path.equals("/tts/speak")) {
            String text = params.getOrDefault("text", "");
            int speed = Math.max(1, Math.min(30, Integer.parseInt(params.getOrDefault("speed", "10"))));
            short[] pcm = speech(text, 16000, 10.0 / speed);
            if (pcm.length == 0) {
                reply(ex, 400, "没有可朗读的文字".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
                return;
            }
            spoken.add(text);
            reply(ex, 200, wav(pcm, 16000), "audio/wav");
        } else if (path.startsWith("/tts/fonts/") && Arrays.stream(FONTS).anyMatch(f -> path.equals("/tts/fonts/" + f[0]))
                && Files.isRegularFile(FONT_DIR.resolve(path.substring("/tts/fonts/".length())))) {
            reply(ex, 200, Files.readAllBytes(FONT_DIR.resolve(path.substring("/tts/fonts/".length()))), "font/ttf");
        } else if (path.equals("/synthesize") && ex.getRequestMethod().equals("POST")) {
            JsonObject body = gson.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
            String text = body == null ? "" : text(body, "text");
            short[] pcm = speech(text, 24000, 1.0);
            if (pcm.length == 0) {
                ex.getResponseHeaders().set("X-API-Code", "A0400");
                reply(ex, 200, "{\"code\":\"A0400\",\"msg\":\"没有可朗读的文字\"}".getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                return;
            }
            spoken.add(text);
            ex.getResponseHeaders().set("X-API-Code", "00000");
            reply(ex, 200, littleEndian(pcm), "application/octet-stream");
        } else if (path.matches("/down2/sherpa-libs-[\\w-]+\\.zip")) {
            String note = "stand-in: no native code";
            reply(ex, 200, zip(new String[][]{{"jni/libonnxruntime.so", note}, {"jni/libsherpa-onnx-c-api.so", note},
                    {"jni/libsherpa-onnx-cxx-api.so", note}, {"jni/libsherpa-onnx-jni.so", note}}), "application/zip");
        } else if (path.equals("/down2/sherpa-vits-melo-zh-en.zip")) {
            reply(ex, 200, zip(new String[][]{{"vits-melo-tts-zh_en/model.onnx", "stand-in model: no weights"},
                    {"vits-melo-tts-zh_en/tokens.txt", "_ 0\na 1\n"}, {"vits-melo-tts-zh_en/lexicon.txt", "a a\n"}}), "application/zip");
        } else {
            reply(ex, 404, new byte[0], "text/plain");
        }
    }

    /** A tone for each letter or digit and a pause for anything else, secondsScale times as long. */
    static short[] speech(String text, int rate, double secondsScale) {
        int perChar = (int) (rate * 0.12 * secondsScale);
        int pause = perChar / 3;
        int[] chars = text.codePoints().toArray();
        if (Arrays.stream(chars).noneMatch(Character::isLetterOrDigit)) return new short[0];
        int length = 0;
        for (int c : chars) length += Character.isLetterOrDigit(c) ? perChar : pause;
        short[] pcm = new short[length];
        int at = 0;
        for (int c : chars) {
            if (!Character.isLetterOrDigit(c)) {
                at += pause;
                continue;
            }
            double hz = 180 + (c % 16) * 15;
            for (int i = 0; i < perChar; i++) pcm[at + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / rate));
            at += perChar;
        }
        return pcm;
    }

    static byte[] littleEndian(short[] pcm) {
        byte[] out = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            out[2 * i] = (byte) pcm[i];
            out[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        return out;
    }

    /** 16-bit mono PCM in a RIFF/WAVE file. */
    static byte[] wav(short[] pcm, int rate) {
        byte[] data = littleEndian(pcm);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data.length).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data.length).put(data);
        return b.array();
    }

    private static byte[] zip(String[][] entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String[] entry : entries) {
                out.putNextEntry(new ZipEntry(entry[0]));
                out.write(entry[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    // ---- book bills: lists of books that users make, and the bills each user collects ----

    /** Bills in the order they were made: billId, billName, billDes, billIcon, billType (1 male, 2 female), bookIds, userId, colletNumber, createDate. */
    final List<Map<String, Object>> bills = new ArrayList<>();
    /** Collected bill ids by user id, in the order they were collected. */
    final Map<Long, List<Long>> collectedBills = new ConcurrentHashMap<>();
    private long nextBillId = 1;

    private void billRoutes() {
        routes.put("POST /api/teldalio/billBoard/createBill", req -> {
            long userId = userId(req.user());
            JsonObject body = req.json();
            String name = text(body, "billName");
            if (name.isEmpty()) throw new Refused("书单名不能为空");
            List<String> ids = new ArrayList<>();
            for (String id : text(body, "bookIds").split(",")) if (!id.trim().isEmpty()) ids.add(String.valueOf(book(id.trim())));
            if (ids.isEmpty()) throw new Refused("请至少推荐一本书！");
            String type = text(body, "billType");
            if (!type.equals("1") && !type.equals("2")) throw new Refused("类型不能为空！");
            Map<String, Object> bill = new LinkedHashMap<>();
            synchronized (bills) {
                bill.put("billId", nextBillId++);
                bill.put("billName", name);
                bill.put("billDes", text(body, "billDes"));
                bill.put("billIcon", text(body, "billIcon"));
                bill.put("billType", Long.valueOf(type));
                bill.put("bookIds", String.join(",", ids));
                bill.put("userId", userId);
                bill.put("colletNumber", 0L);
                bill.put("createDate", now());
                bills.add(bill);
            }
            return "创建成功";
        });
        // one page of the bills of a type (every type without sexType); orderByType 1 ranks by collections, else newest first
        routes.put("POST /api/teldalio/billBoard/getBookBill", req -> {
            String sexType = req.param("sexType");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (bills) {
                for (Map<String, Object> b : bills) if (sexType == null || sexType.equals(String.valueOf(b.get("billType")))) list.add(0, shownBill(b));
            }
            if ("1".equals(req.param("orderByType"))) list.sort(byField("colletNumber"));
            return page(list, page(req, "loadPage"));
        });
        // the user's own bills (type 1) or the bills the user collected (type 2), latest first
        routes.put("POST /api/teldalio/billBoard/getBillByUserId", req -> {
            long userId = userId(req.user());
            String type = req.required("type");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (bills) {
                if (type.equals("1")) {
                    for (Map<String, Object> b : bills) if (userId == (Long) b.get("userId")) list.add(0, shownBill(b));
                } else if (type.equals("2")) {
                    for (Long id : collectedBills.getOrDefault(userId, Collections.emptyList())) list.add(0, shownBill(bill(String.valueOf(id))));
                } else {
                    throw new Refused("书单类型不存在");
                }
            }
            return list;
        });
        routes.put("POST /api/teldalio/billBoard/getBookInfosByBillId", req -> {
            List<Object> list = new ArrayList<>();
            synchronized (bills) {
                for (String id : ((String) bill(req.required("billId")).get("bookIds")).split(",")) list.add(books.get(Long.valueOf(id)));
            }
            return list;
        });
        routes.put("POST /api/teldalio/billBoard/colletBill", req -> {
            List<Long> mine = collectedBills.computeIfAbsent(userId(req.user()), k -> new ArrayList<>());
            synchronized (bills) {
                Map<String, Object> bill = bill(req.required("billId"));
                if (mine.contains(bill.get("billId"))) throw new Refused("您已经收藏过这个书单了");
                mine.add((Long) bill.get("billId"));
                bill.put("colletNumber", (Long) bill.get("colletNumber") + 1);
            }
            return "收藏成功";
        });
        routes.put("POST /api/teldalio/billBoard/removeColletBill", req -> {
            List<Long> mine = collectedBills.computeIfAbsent(userId(req.user()), k -> new ArrayList<>());
            synchronized (bills) {
                Map<String, Object> bill = bill(req.required("billId"));
                if (!mine.remove(bill.get("billId"))) throw new Refused("您没有收藏这个书单");
                bill.put("colletNumber", (Long) bill.get("colletNumber") - 1);
            }
            return "取消收藏成功";
        });
    }

    /** The stored bill with this id; callers hold the bills lock. */
    private Map<String, Object> bill(String id) {
        for (Map<String, Object> b : bills) if (String.valueOf(b.get("billId")).equals(id)) return b;
        throw new Refused("书单不存在");
    }

    /** A copy of a bill as the app reads it, with its maker's current nick name. */
    private Map<String, Object> shownBill(Map<String, Object> bill) {
        Map<String, Object> out = new LinkedHashMap<>(bill);
        out.put("nickName", nickNameOf((Long) bill.get("userId")));
        return out;
    }

    // ---- book site: a small novel website of its own under /site/ for the book-source engine and the site handlers ----

    /**
     * /site/modules/article/search.php?searchkey= (hits by name or author), /site/book/{id}/ (meta
     * tags, info, chapter list: latest chapters, then all), /site/book/{id}/{n}.html (a chapter),
     * and /down/js.zip: the book source of this site (site/booksource.json with its address).
     */
    private void serveSite(HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String html = null;
        String source = new String(Files.readAllBytes(dataDir.resolve("site").resolve("booksource.json")), StandardCharsets.UTF_8);
        if (path.equals("/site/booksource.json")) {
            // the site's book source as a plain JSON file, for an import by address
            reply(ex, 200, source.replace("@BASE@", baseUrl).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            return;
        } else if (path.equals("/down/js.zip")) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("booksource_all.json"));
                out.write(source.replace("@BASE@", baseUrl).getBytes(StandardCharsets.UTF_8));
            }
            reply(ex, 200, zip.toByteArray(), "application/zip");
            return;
        } else if (path.equals("/site/modules/article/search.php")) {
            html = siteSearch(params.getOrDefault("searchkey", "").trim());
        } else {
            Matcher m = Pattern.compile("/site/book/(\\d+)/(?:(\\d+)\\.html)?").matcher(path);
            Map<String, Object> book = m.matches() ? books.get(Long.parseLong(m.group(1))) : null;
            List<Map<String, Object>> list = book == null ? null : siteCatalog.get((Long) book.get("bookId"));
            if (list != null && m.group(2) == null) {
                html = siteBook(book, list);
            } else if (list != null && Integer.parseInt(m.group(2)) >= 1 && Integer.parseInt(m.group(2)) <= list.size()) {
                html = siteChapter(book, list.get(Integer.parseInt(m.group(2)) - 1));
            }
        }
        if (html == null) {
            reply(ex, 404, "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        } else {
            reply(ex, 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    private String siteSearch(String key) {
        StringBuilder rows = new StringBuilder("<tr><th>书名</th><th>最新章节</th><th>作者</th><th>字数</th><th>更新</th><th>状态</th></tr>");
        for (Map<String, Object> book : books.values()) {
            String name = (String) book.get("bookName");
            String author = (String) book.get("penName");
            if (key.isEmpty() || !(name.contains(key) || author.contains(key))) continue;
            long id = (Long) book.get("bookId");
            List<Map<String, Object>> list = siteCatalog.get(id);
            if (list == null) continue;
            int words = 0;
            for (Map<String, Object> chapter : list) words += ((String) chapter.get("content")).length();
            rows.append("<tr><td><a href=\"").append(siteBookUrl(id)).append("\">").append(esc(name)).append("</a></td><td><a href=\"")
                    .append(siteBookUrl(id)).append(list.size()).append(".html\">").append(esc((String) list.get(list.size() - 1).get("chapterTitle")))
                    .append("</a></td><td>").append(esc(author)).append("</td><td>").append(words).append("</td><td>")
                    .append(now().substring(0, 10)).append("</td><td>").append(esc((String) book.get("bookStatusName"))).append("</td></tr>");
        }
        return "<html><head><meta charset=\"utf-8\"><title>搜索 " + esc(key) + "</title></head><body><div id=\"hotcontent\"><table>"
                + rows + "</table></div></body></html>";
    }

    private String siteBook(Map<String, Object> book, List<Map<String, Object>> list) {
        long id = (Long) book.get("bookId");
        String name = esc((String) book.get("bookName"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(name).append("</title>");
        String[][] meta = {{"og:image", "bookHeaderUrl"}, {"og:novel:book_name", "bookName"}, {"og:novel:category", "bookTypeName"},
                {"og:description", "bookIntrodu"}, {"og:novel:status", "bookStatusName"}, {"og:novel:author", "penName"}};
        for (String[] tag : meta) {
            html.append("<meta property=\"").append(tag[0]).append("\" content=\"").append(esc(String.valueOf(book.get(tag[1])))).append("\">");
        }
        html.append("</head><body><div id=\"info\"><h1>").append(name).append("</h1><p>作者：").append(esc((String) book.get("penName")))
                .append("</p></div><div id=\"intro\">").append(esc((String) book.get("bookIntrodu"))).append("</div><div id=\"list\"><dl><dt>《")
                .append(name).append("》最新章节</dt>");
        for (int n = list.size(); n >= Math.max(1, list.size() - 2); n--) html.append(siteChapterLink(id, n, list));
        html.append("<dt>《").append(name).append("》正文</dt>");
        for (int n = 1; n <= list.size(); n++) html.append(siteChapterLink(id, n, list));
        return html.append("</dl></div></body></html>").toString();
    }

    private String siteChapterLink(long id, int n, List<Map<String, Object>> list) {
        return "<dd><a href=\"" + siteBookUrl(id) + n + ".html\">" + esc((String) list.get(n - 1).get("chapterTitle")) + "</a></dd>";
    }

    private String siteChapter(Map<String, Object> book, Map<String, Object> chapter) {
        StringBuilder content = new StringBuilder();
        for (String line : ((String) chapter.get("content")).split("\n")) {
            content.append("&nbsp;&nbsp;&nbsp;&nbsp;").append(esc(line)).append("<br /><br />");
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + esc((String) chapter.get("chapterTitle")) + "</title></head><body>"
                + "<div class=\"bookname\"><h1>" + esc((String) chapter.get("chapterTitle")) + "</h1></div><div id=\"content\">" + content
                + "（本章由本机书站提供）</div></body></html>";
    }

    private String siteBookUrl(long id) {
        return baseUrl + "/site/book/" + id + "/";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- AI assistant: chat, conversations, book search, picture and video tasks (ai.chat.AiChatFragment) ----
    // No assistant model can be had: a reply is made plainly from what was sent (the catalogue's
    // matching books, else the question repeated with its place in the conversation); pictures are
    // small PNGs drawn from the prompt (or the sent picture inverted); a video task finishes on its
    // second poll with a small .mp4 file (a container header and the prompt, no encoded frames).
    // These answers are the assistant's own JSON, not the envelope; a refusal is an HTTP error status.

    /** Conversations by user key, the last used last: id, title, updated_at and their messages (role, content, images, candidates). */
    final Map<String, List<Map<String, Object>>> aiConversations = new ConcurrentHashMap<>();
    /** Video tasks by id: id, status, progress, video_url, error. */
    final Map<String, Map<String, Object>> aiVideoTasks = new ConcurrentHashMap<>();
    private long nextAiId = 1;

    static class AiError extends RuntimeException {
        final int status;

        AiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private void serveAi(HttpExchange ex, String path, Request req) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = aiAnswer(ex.getRequestMethod(), path, req);
        } catch (AiError e) {
            status = e.status;
            answer = Collections.singletonMap("detail", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = Collections.singletonMap("detail", e.toString());
        }
        reply(ex, status, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    @SuppressWarnings("unchecked")
    private Object aiAnswer(String method, String path, Request req) {
        if (req.token != null && !req.token.isEmpty() && !usersByToken.containsKey(req.token)) throw new AiError(401, "登录已过期，请重新登录");
        String owner = req.param("user_key") == null || req.param("user_key").isEmpty() ? "guest" : req.param("user_key");
        Matcher m;
        if ("POST /api/agent/chat".equals(method + " " + path)) return aiChat(req.json());
        if ("POST /api/book-search".equals(method + " " + path)) {
            JsonObject body = req.json();
            java.util.Set<Long> exclude = new java.util.HashSet<>();
            if (body.has("exclude_book_ids")) body.getAsJsonArray("exclude_book_ids").forEach(id -> exclude.add(id.getAsLong()));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("candidates", aiBooks(text(body, "query"), body.has("limit") ? body.get("limit").getAsInt() : 10, exclude));
            answer.put("query_type", text(body, "query_type").isEmpty() ? "hybrid" : text(body, "query_type"));
            return answer;
        }
        if ("GET /api/agent/conversations".equals(method + " " + path)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : aiConversations.getOrDefault(owner, Collections.emptyList())) {
                Map<String, Object> item = new LinkedHashMap<>(c);
                item.remove("messages");
                list.add(0, item);
            }
            return list;
        }
        if ("GET".equals(method) && (m = Pattern.compile("/api/agent/conversations/([^/]+)/messages").matcher(path)).matches()) {
            Map<String, Object> c = aiConversation(owner, m.group(1));
            if (c == null) throw new AiError(404, "对话不存在");
            return c.get("messages");
        }
        if ("GET".equals(method) && (m = Pattern.compile("/api/agent/video-tasks/([^/]+)").matcher(path)).matches()) {
            Map<String, Object> task = aiVideoTasks.get(m.group(1));
            if (task == null) throw new AiError(404, "任务不存在");
            if (!"done".equals(task.get("status"))) {
                long progress = (Long) task.get("progress") + 50;
                task.put("progress", Math.min(progress, 100L));
                task.put("status", progress < 100 ? "running" : "done");
                if (progress >= 100) {
                    String url = aiStore(aiVideo((String) task.remove("prompt")), ".mp4");
                    task.put("video_url", url);
                    Map<String, Object> message = (Map<String, Object>) task.remove("message");
                    ((List<String>) message.get("images")).add(url);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>(task);
            answer.remove("message");
            answer.remove("prompt");
            return answer;
        }
        throw new AiError(404, "没有这个接口: " + path);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> aiChat(JsonObject body) {
        String query = text(body, "query");
        if (query.isEmpty()) throw new AiError(400, "query 不能为空");
        String owner = text(body, "user_key").isEmpty() ? "guest" : text(body, "user_key");
        String mode = text(body, "mode");
        String image = text(body, "image");
        List<Map<String, Object>> owned = aiConversations.computeIfAbsent(owner, k -> new ArrayList<>());
        Map<String, Object> conversation = aiConversation(owner, text(body, "conversation_id"));
        if (conversation == null) {
            conversation = new LinkedHashMap<>();
            conversation.put("id", "c" + nextAiId++);
            conversation.put("title", query.length() > 20 ? query.substring(0, 20) : query);
            conversation.put("messages", new ArrayList<Map<String, Object>>());
        }
        owned.remove(conversation);
        owned.add(conversation);
        conversation.put("updated_at", now());
        List<Map<String, Object>> messages = (List<Map<String, Object>>) conversation.get("messages");
        Map<String, Object> asked = aiMessage("user", query);
        // Everything after the first comma is decoded as Base64, as in a data: URL such as
        // "data:image/jpeg;base64,…". Unlike a data: URL, the media type is ignored and Base64 is
        // assumed even without ";base64". With no comma, indexOf gives -1 and the whole string is
        // decoded.
        byte[] sent = image.isEmpty() ? null : Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1));
        if (sent != null) ((List<String>) asked.get("images")).add(aiStore(sent, ".jpg"));
        messages.add(asked);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("conversation_id", conversation.get("id"));
        Map<String, Object> replied = aiMessage("assistant", null);
        if ("video".equals(mode)) {
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("id", "v" + nextAiId++);
            task.put("status", "pending");
            task.put("progress", 0L);
            task.put("prompt", query);
            task.put("message", replied);
            aiVideoTasks.put((String) task.get("id"), task);
            replied.put("content", "已提交视频生成任务：" + query);
            answer.put("video_task", Collections.singletonMap("id", task.get("id")));
        } else if ("image".equals(mode) || sent != null) {
            ((List<String>) replied.get("images")).add(aiStore(sent == null ? aiPicture(query) : aiInverted(sent), ".png"));
            replied.put("content", (sent == null ? "按你的描述画好了：" : "按你的要求改好了：") + query);
        } else {
            List<Map<String, Object>> found = aiBooks(query, 10, Collections.emptySet());
            ((List<Object>) replied.get("candidates")).addAll(found);
            long asks = messages.stream().filter(msg -> "user".equals(msg.get("role"))).count();
            replied.put("content", found.isEmpty()
                    ? "**你的问题**：" + query + "\n\n这是本次对话的第 " + asks + " 个问题，书库里没有与它相关的书。"
                    : "书库里有 " + found.size() + " 本与「" + query + "」相关的书：");
            answer.put("candidates", found);
            answer.put("query_type", "hybrid");
        }
        messages.add(replied);
        answer.put("reply", replied.get("content"));
        answer.put("images", replied.get("images"));
        return answer;
    }

    private Map<String, Object> aiConversation(String owner, String id) {
        for (Map<String, Object> c : aiConversations.getOrDefault(owner, Collections.emptyList())) {
            if (c.get("id").equals(id)) return c;
        }
        return null;
    }

    private static Map<String, Object> aiMessage(String role, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("role", role);
        message.put("content", content);
        message.put("images", new ArrayList<String>());
        message.put("candidates", new ArrayList<Object>());
        return message;
    }

    /** Catalogue books the query names (title, author, category or tag) or whose title or author holds it, most read first. */
    private List<Map<String, Object>> aiBooks(String query, int limit, java.util.Set<Long> exclude) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> book : books.values()) {
            List<Object> names = new ArrayList<>(Arrays.asList(book.get("bookName"), book.get("penName"), book.get("bookTypeName")));
            if (book.get("tags") instanceof List) names.addAll((List<?>) book.get("tags"));
            boolean named = names.stream().anyMatch(n -> n != null && !String.valueOf(n).isEmpty() && query.contains(String.valueOf(n)));
            boolean holds = !query.isEmpty() && (String.valueOf(book.get("bookName")).contains(query) || String.valueOf(book.get("penName")).contains(query));
            if ((named || holds) && !exclude.contains((Long) book.get("bookId"))) hits.add(book);
        }
        hits.sort(Comparator.comparing((Map<String, Object> b) -> ((Number) b.get("clickNumb")).longValue()).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> book : hits.subList(0, Math.min(Math.max(limit, 0), hits.size()))) {
            Map<String, Object> candidate = new LinkedHashMap<>();
            candidate.put("book_id", book.get("bookId"));
            candidate.put("title", book.get("bookName"));
            candidate.put("author", book.get("penName"));
            out.add(candidate);
        }
        return out;
    }

    /** Keeps the bytes under /ai/media/ and returns that path (the app resolves it against the service address). */
    private String aiStore(byte[] bytes, String ext) {
        String path = "/ai/media/" + (nextAiId++) + ext;
        stored.put(path, bytes);
        return path;
    }

    /** A 64x64 PNG: a background coloured by the prompt's hash, one stripe per character coloured by its code. */
    private static byte[] aiPicture(String prompt) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            int rgb = x / 4 < prompt.length() ? prompt.charAt(x / 4) * 0x9E3779 : prompt.hashCode();
            for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb & 0xffffff);
        }
        return aiPng(img);
    }

    /** The sent picture with its colours inverted, as PNG. */
    private static byte[] aiInverted(byte[] sent) {
        java.awt.image.BufferedImage img;
        try {
            img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(sent));
        } catch (IOException e) {
            img = null;
        }
        if (img == null) throw new AiError(400, "图片无法读取");
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, ~img.getRGB(x, y) & 0xffffff);
        }
        return aiPng(img);
    }

    private static byte[] aiPng(java.awt.image.BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new AiError(500, e.getMessage());
        }
        return out.toByteArray();
    }

    /** An MP4 "ftyp" box followed by a "free" box holding the prompt: a file players recognise as MP4, with no frames. */
    private static byte[] aiVideo(String prompt) {
        byte[] text = prompt.getBytes(StandardCharsets.UTF_8);
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocate(24 + 8 + text.length);
        // The ftyp box is 24 bytes: a 4-byte size, the 8 bytes "ftypisom" (type plus major brand),
        // a 4-byte minor version and the 8 bytes "isommp41" (two compatible brands). The free box
        // is 8 bytes plus the prompt. No moov box is written, so the file describes no track and a
        // player that identifies it as MP4 finds nothing to play.
        buf.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        buf.putInt(8 + text.length).put("free".getBytes(StandardCharsets.US_ASCII)).put(text);
        return buf.array();
    }

    // ---- book sources: favourite sites per user, the admin's config values, source tests and uploads ----

    /** Favourite source sites by user id (WebFavoriteDo rows: webCode, webName, createDate, offline), in the order added. */
    final Map<Long, List<Map<String, Object>>> webFavorites = new ConcurrentHashMap<>();
    /** Config values the admin changed (value, webs) by AppInfoDo id, laid over appInfo()'s defaults. */
    final Map<Long, Map<String, Object>> appInfoEdits = new ConcurrentHashMap<>();
    /** Restarts the admin asked for, by config name. */
    public final Map<String, Integer> restarts = new ConcurrentHashMap<>();
    /** Source test results the admin uploaded (BookSourceItem: sourceUrl, sourceName, status) by source address. */
    public final Map<String, Map<String, Object>> webTestResults = new ConcurrentHashMap<>();
    /** Sources the admin deleted as failed: favourites of them show as offline. */
    final java.util.Set<String> offlineSources = ConcurrentHashMap.newKeySet();
    /** Book sources (BookSourceBean) the admin uploaded, by bookSourceUrl. */
    public final Map<String, Map<String, Object>> uploadedSources = new ConcurrentHashMap<>();

    /** The user of the request when it has the admin role (9), as the app's admin screens require. */
    private Map<String, Object> admin(Request req) {
        Map<String, Object> user = req.user();
        if (!Long.valueOf(9L).equals(user.get("role"))) throw new Refused("没有权限");
        return user;
    }

    private List<Map<String, Object>> bodyList(Request req) {
        List<Map<String, Object>> list = gson.fromJson(req.body.isEmpty() ? "[]" : req.body, new TypeToken<List<Map<String, Object>>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private void sourceRoutes() {
        routes.put("GET /api/teldalio/webs/listWebFavorite", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> fav : webFavorites.getOrDefault(userId(req.user()), Collections.emptyList())) {
                Map<String, Object> row = new LinkedHashMap<>(fav);
                row.put("offline", offlineSources.contains(fav.get("webCode")));
                list.add(row);
            }
            return list;
        });
        routes.put("POST /api/teldalio/webs/addWebFavorite", req -> {
            long userId = userId(req.user());
            String code = req.required("webCode");
            List<Map<String, Object>> list = webFavorites.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
            if (list.stream().noneMatch(fav -> code.equals(fav.get("webCode")))) {
                Map<String, Object> fav = new LinkedHashMap<>();
                fav.put("id", (long) list.size() + 1);
                fav.put("userId", userId);
                fav.put("webCode", code);
                fav.put("webName", req.param("webName"));
                fav.put("createDate", now());
                list.add(fav);
            }
            return "收藏成功";
        });
        routes.put("POST /api/teldalio/webs/removeWebFavorite", req -> {
            String code = req.required("webCode");
            webFavorites.getOrDefault(userId(req.user()), new ArrayList<>()).removeIf(fav -> code.equals(fav.get("webCode")));
            return "取消收藏成功";
        });
        routes.put("POST /api/teldalio/books/updateAppInfo", req -> {
            admin(req);
            JsonObject info = req.json();
            if (!info.has("id") || info.get("id").isJsonNull()) throw new Refused("id 不能为空");
            Map<String, Object> edit = new LinkedHashMap<>();
            edit.put("value", info.has("value") && !info.get("value").isJsonNull() ? info.get("value").getAsString() : "");
            edit.put("webs", info.has("webs") && !info.get("webs").isJsonNull() ? info.get("webs").getAsString() : "");
            appInfoEdits.put(info.get("id").getAsLong(), edit);
            return "更新成功";
        });
        routes.put("POST /api/teldalio/books/restartWeb", req -> {
            admin(req);
            String name = req.json().has("name") ? req.json().get("name").getAsString() : "";
            return name + " 已重启（第" + restarts.merge(name, 1, Integer::sum) + "次）";
        });
        routes.put("POST /api/teldalio/webs/uploadWebTestResult", req -> {
            admin(req);
            for (Map<String, Object> item : bodyList(req)) webTestResults.put(String.valueOf(item.get("sourceUrl")), item);
            return null;
        });
        routes.put("POST /api/teldalio/webs/deleteBookSourceFailResult", req -> {
            admin(req);
            for (Map<String, Object> item : bodyList(req)) {
                String url = String.valueOf(item.get("sourceUrl"));
                webTestResults.remove(url);
                offlineSources.add(url);
            }
            return null;
        });
        routes.put("POST /api/teldalio/books/uploadBookSource", req -> {
            admin(req);
            for (Map<String, Object> source : bodyList(req)) uploadedSources.put(String.valueOf(source.get("bookSourceUrl")), source);
            return null;
        });
    }

    // ---- HTTP ----

    /** Starts on the port (0 for a free one) and returns the base URL the app is to use. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::serve);
        http.start();
        return baseUrl;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/site/") || path.equals("/down/js.zip")) {
            serveSite(ex, path);
            return;
        }
        if (path.equals("/down/tts.zip") || path.startsWith("/tts/") || path.equals("/synthesize") || path.startsWith("/down2/")) {
            serveListening(ex, path);
            return;
        }
        if (path.startsWith("/down/")) {
            Path file = dataDir.resolve("down").resolve(path.substring("/down/".length())).normalize();
            if (file.startsWith(dataDir.resolve("down")) && Files.isRegularFile(file)) {
                reply(ex, 200, Files.readAllBytes(file), "application/octet-stream");
            } else {
                reply(ex, 404, new byte[0], "text/plain");
            }
            return;
        }
        if (path.equals("/static/da.png") || path.equals("/static/bookcover.png")) {
            reply(ex, 200, Files.readAllBytes(dataDir.resolve(path.substring("/static/".length()))), "image/png");
            return;
        }
        if (serveStored(ex, path)) return;
        Request req = new Request();
        parse(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        req.raw = readAll(ex.getRequestBody());
        String body = new String(req.raw, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, req.params);
        } else {
            req.body = body;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // A leading "Bearer" scheme is removed, in any letter case, but a header holding a bare
        // token is accepted as well. RFC 6750 requires the Bearer scheme name in front of the
        // token.
        if (auth != null) req.token = auth.replaceFirst("^(?i)bearer\\s+", "").trim();
        if (path.startsWith("/api/agent/") || path.equals("/api/book-search")) {
            serveAi(ex, path, req);
            return;
        }
        Handler handler = routes.get(ex.getRequestMethod() + " " + path);
        Map<String, Object> envelope = new LinkedHashMap<>();
        if (handler == null) {
            envelope.put("code", 404);
            envelope.put("msg", "没有这个接口: " + path);
        } else {
            try {
                Object data = handler.handle(req);
                envelope.put("code", 0);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (Refused e) {
                envelope.put("code", 1);
                envelope.put("msg", e.getMessage());
            } catch (RuntimeException e) {
                envelope.put("code", 500);
                envelope.put("msg", "服务器错误: " + e);
            }
        }
        reply(ex, 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // a repeated key (a list such as types=5&types=6) keeps every value, comma-separated
            into.merge(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8), (a, b) -> a + "," + b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Folder of books.json and down/: the folder this source file sits in. */
    public static Path defaultDataDir() {
        return Paths.get("stubs", "server");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String url = new StandInServer(defaultDataDir()).start(port);
        System.out.println("[stand-in server] listening on " + url);
    }
}
