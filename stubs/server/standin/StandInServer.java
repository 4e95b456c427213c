package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
            }
        }
    }

    private void routes() {
        readerRoutes();
        mainScreenRoutes();
        searchRoutes();
        downloadRoutes();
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
        routes.put("GET /api/teldalio/user/getUserSignInfo", req -> lastSign(userId(req.user())));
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
                list.add(entry);
            }
            return list;
        });
        routes.put("POST /api/teldalio/message/getMessage", req -> {
            long userId = userId(req.user());
            List<Object> list = new ArrayList<>();
            synchronized (messages) {
                for (Map<String, Object> m : messages) {
                    if (((Number) m.get("userId")).longValue() == userId) list.add(m);
                }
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
        // Each "Y" counts as one download started today; past the limit the answer is "N".
        routes.put("POST /api/teldalio/user/allowDownBookLimit", req -> {
            String key = userId(req.user()) + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            return downloadsByUserDay.merge(key, 1, Integer::sum) <= dailyDownloadLimit ? "Y" : "N";
        });
    }

    // ---- main screen: shelf update info and the site list ----

    /** Sites the server offers for searching and reading (WebInfoDo rows); none are set up here. */
    final List<Map<String, Object>> webInfos = new ArrayList<>();

    private void mainScreenRoutes() {
        routes.put("POST /api/teldalio/books/updateBookInfoByUnShelfBooks", this::currentInfo);
        routes.put("POST /api/teldalio/books/updateInfoByShelfBooks", this::currentInfo);
        routes.put("GET /api/teldalio/books/initWebInfo", req -> webInfos);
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
        String[][] entries = {{"baseUrl", baseUrl}, {"chatgptUrl", baseUrl}, {"bookSearchUrl", baseUrl}, {"ttsUrl", baseUrl}};
        for (int i = 0; i < entries.length; i++) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", i + 1);
            info.put("name", entries[i][0]);
            info.put("value", entries[i][1]);
            info.put("webs", "本机");
            list.add(info);
        }
        return list;
    }

    /** The book-source, script and TTS-rule files it really has under its down/ folder, with their versions. */
    private Map<String, Object> originFileInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        String[][] kinds = {{"js", "js.zip"}, {"python", "spride.zip"}, {"tts", "tts.zip"}};
        for (String[] kind : kinds) {
            Path file = "js".equals(kind[0]) ? dataDir.resolve("site").resolve("booksource.json") : dataDir.resolve("down").resolve(kind[1]);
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
        update.put("aiMediaEnabled", Boolean.FALSE);
        update.put("inviteCodeEnabled", Boolean.TRUE);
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
        String text = new String(req.raw, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"");
        if (at < 0 || !text.startsWith("--")) throw new Refused("没有上传文件");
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
            long integral = ((Number) user.get("integral")).longValue() + 10;
            user.put("integral", integral);
            sign.put("integral", integral);
            sign.put("createDate", now());
            list.add(sign);
            return sign;
        }
    }

    private Object lastSign(long userId) {
        List<Map<String, Object>> list = signs.get(userId);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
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
        if (path.equals("/down/js.zip")) {
            String source = new String(Files.readAllBytes(dataDir.resolve("site").resolve("booksource.json")), StandardCharsets.UTF_8);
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
            List<Map<String, Object>> list = book == null ? null : chapters.get((Long) book.get("bookId"));
            if (book != null && m.group(2) == null) {
                html = siteBook(book, list);
            } else if (book != null && Integer.parseInt(m.group(2)) >= 1 && Integer.parseInt(m.group(2)) <= list.size()) {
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
            List<Map<String, Object>> list = chapters.get(id);
            int words = 0;
            for (Map<String, Object> chapter : list) words += ((String) chapter.get("content")).length();
            rows.append("<tr><td><a href=\"").append(siteBookUrl(id)).append("\">").append(esc(name)).append("</a></td><td><a href=\"")
                    .append(siteBookUrl(id)).append(list.size()).append(".html\">").append(esc((String) book.get("lastChapterTitle")))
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
        if (path.startsWith("/down/")) {
            Path file = dataDir.resolve("down").resolve(path.substring("/down/".length())).normalize();
            if (file.startsWith(dataDir.resolve("down")) && Files.isRegularFile(file)) {
                reply(ex, 200, Files.readAllBytes(file), "application/octet-stream");
            } else {
                reply(ex, 404, new byte[0], "text/plain");
            }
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
        if (auth != null) req.token = auth.replaceFirst("^(?i)bearer\\s+", "").trim();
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
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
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
