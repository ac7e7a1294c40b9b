// Stand-in for the library's web service: a small HTTP server (com.sun.net.httpserver + Gson) on
// 127.0.0.1:18080 that answers the calls of the app's rest/ApiInterface and the Microsoft Graph
// profile call, from seed data (seed.json) kept in memory and changed for real by the calls.
package libraryserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LibraryServer extends Store {

    public static final int PORT = 18080;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, byte[]> fileCache = new HashMap<>();
    private final List<String> requestUrls = new ArrayList<>();

    // ---------------------------------------------------------------- lifecycle and test hooks

    /** Starts a server with fresh state from the seed, bound to 127.0.0.1:{@link #PORT}. */
    public static LibraryServer start() {
        try {
            LibraryServer server = new LibraryServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the library server on port " + PORT, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Sets a value of the config that Benyalai.json serves (e.g. SERVER_STATUS, SERVER_MSG, VERSION_ANDROID). */
    public synchronized void config(String key, String value) {
        config.put(key, value);
    }

    /** The reset code last sent by "forgot" to this e-mail (the server has no mail to send it by), or null. */
    public synchronized String resetCode(String email) {
        return resetCodes.get(email == null ? "" : email.trim().toLowerCase(Locale.ROOT));
    }

    /** The push devices registered so far: platform, device_id, device_token. */
    public synchronized List<Map<String, String>> devices() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> d : devices.values()) {
            list.add(new LinkedHashMap<>(d));
        }
        return list;
    }

    /** Every request URL (path and query) received so far: what server and proxy logs would record. */
    public synchronized List<String> requestUrls() {
        return new ArrayList<>(requestUrls);
    }

    /**
     * Puts n more e-book copies of the product on the member's shelf, each added a minute before the
     * one before, so that a shelf runs past one page (the seed holds fewer e-books than a page).
     */
    public synchronized void shelve(String userAid, String productAid, int n) {
        Product p = products.get(productAid);
        Copy first = p.copies.get(0);
        for (int i = 1; i <= n; i++) {
            Copy c = new Copy();
            c.aid = id();
            c.barcode = first.barcode + "-" + i;
            c.location = "";
            c.ebook = true;
            c.fileType = first.fileType;
            c.fileName = "";
            c.pages = first.pages;
            c.product = p;
            p.copies.add(c);
            copies.put(c.aid, c);
            Shelf sh = new Shelf();
            sh.user = userAid;
            sh.copy = c;
            sh.added = LocalDateTime.now().minusMinutes(i);
            shelf.add(sh);
        }
    }

    /** Moves the member's shelf entry of the copy the given days into the past, its expiration with it. */
    public synchronized void backdate(String userAid, String copyAid, int days) {
        for (Shelf sh : shelf) {
            if (sh.copy != null && sh.copy.aid.equals(copyAid) && sh.user.equals(userAid)) sh.added = sh.added.minusDays(days);
        }
    }

    private LibraryServer() throws IOException {
        load(readSeed());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "library-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    private static JsonObject readSeed() throws IOException {
        InputStream in = LibraryServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/seed.json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                requestUrls.add(ex.getRequestURI().toString());
            }
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Req r = request(ex);
            if (path.startsWith("files/")) {
                byte[] file = file(path);
                if (file == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), file);
                }
                return;
            }
            if (path.equals("v1.0/me")) {
                // Any Authorization header of "Bearer " followed by at least one character gets a
                // 200 with the same graphAccount object, whatever the token is, and any query such
                // as $select is ignored. Microsoft Graph itself validates the access token and
                // answers 401 InvalidAuthenticationToken for one it rejects, such as an expired or
                // made-up token. It also returns the profile of the user the token was issued to,
                // trimmed to the fields a $select names. So a token that Graph would refuse still
                // succeeds here, and every token sees one and the same account.
                boolean bearer = r.auth != null && r.auth.startsWith("Bearer ") && r.auth.length() > 7;
                JsonObject body = bearer ? graphAccount : o("error", o("code", "InvalidAuthenticationToken",
                        "message", "Access token is empty."));
                send(ex, bearer ? 200 : 401, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.isEmpty() || path.equals("ask-librarian") || path.equals("update")) {
                String html = "<html><head><title>The Library</title></head><body><h1>The Library</h1><p>"
                        + (path.isEmpty() ? "Welcome to the library." : path.equals("update")
                        ? "The newest version of the app is " + config.get("VERSION_ANDROID") + "."
                        : "Ask a librarian: contact@library.test") + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement body;
            synchronized (this) {
                try {
                    body = api(path, r);
                } catch (Fail f) {
                    body = fail(f.getMessage());
                }
            }
            if (body == null) {
                send(ex, 404, "application/json; charset=utf-8", gson.toJson(fail("Unknown service: " + path)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".wav")) return "audio/wav";
        if (path.endsWith(".epub")) return "application/epub+zip";
        if (path.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    /** Query parameters, then a form or multipart body (fields into q, a file part into upload). */
    private static Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        parseForm(ex.getRequestURI().getRawQuery(), r.q);
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            return r;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        byte[] body = bytes.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim(), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.q);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = headerValue(headers, "name");
                if (headers.contains("filename=")) {
                    r.upload = content;
                } else if (name != null) {
                    r.q.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routing

    private JsonElement api(String path, Req r) throws IOException {
        switch (path) {
            case "Benyalai.json": {
                JsonObject j = new JsonObject();
                for (Map.Entry<String, String> e : config.entrySet()) {
                    j.addProperty(e.getKey(), e.getValue());
                }
                return j;
            }
            case "login_ad": return login(r);
            case "forgot": return forgot(r);
            case "change_password": return changePassword(r);
            case "request_login": {
                User u = findUser(r.s("username"));
                if (u == null) throw new Fail("User not found.");
                return ok(o("username", u.username, "email", u.email, "token", ""));
            }
            case "request_login_social": {
                String email = r.s("email").toLowerCase(Locale.ROOT);
                if (!validEmail(email)) throw new Fail("Please enter a valid email.");
                String token = Media.hex("MD5", email + random.nextLong());
                socialTokens.put(email, token);
                return ok(o("email", email, "token", token));
            }
            case "login_social": return loginSocial(r);
            case "create_user": return createUser(r);
            case "device/register_device": {
                String deviceId = r.s("device_id"), token = r.s("device_token");
                if (deviceId.isEmpty() || token.isEmpty()) throw new Fail("device_id and device_token are required.");
                Map<String, String> d = new LinkedHashMap<>();
                d.put("platform", r.s("device"));
                d.put("device_id", deviceId);
                d.put("device_token", token);
                devices.put(deviceId, d);
                return done("Device registered.");
            }
            case "get_banner": {
                optionalUser(r);
                JsonArray a = new JsonArray();
                for (JsonElement e : banners) {
                    JsonObject b = e.getAsJsonObject();
                    String img = ROOT + "files/cover/banner-" + s(b, "aid") + ".png";
                    a.add(o("aid", s(b, "aid"), "title", s(b, "title"), "cid", s(b, "cid"),
                            "cover_image_thumb", img, "cover_image_actual", img));
                }
                return list(a);
            }
            case "get_product_main_list": {
                optionalUser(r);
                JsonArray a = new JsonArray();
                for (JsonObject m : mains.values()) {
                    a.add(o("product_main_aid", s(m, "aid"), "product_main_name", s(m, "name"),
                            "product_main_image_3x", ROOT + "files/cover/main-" + s(m, "aid") + ".png",
                            "product_main_url", ROOT + "category/" + s(m, "aid"),
                            "product_category_aid", "", "product_category_name", ""));
                }
                return list(a);
            }
            case "get_product_category_list": {
                optionalUser(r);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject c : categories.values()) {
                    if (r.s("product_main_aid").isEmpty() || r.s("product_main_aid").equals(s(c, "main"))) {
                        JsonObject m = mains.get(s(c, "main"));
                        found.add(o("product_category_aid", s(c, "aid"), "product_category_name", s(c, "name"),
                                "product_main_aid", s(m, "aid"), "product_main_name", s(m, "name")));
                    }
                }
                if (r.s("order_by").startsWith("title")) {
                    found.sort(Comparator.comparing((JsonObject c) -> s(c, "product_category_name").toLowerCase(Locale.ROOT)));
                    if (r.s("order_by").endsWith("desc")) Collections.reverse(found);
                }
                return list(page(found, 0, Integer.MAX_VALUE));
            }
            case "get_product_list": return productList(r);
            case "search_isbn": return searchIsbn(r);
            case "get_product_detail": {
                User u = optionalUser(r);
                Product p = products.get(r.s("id"));
                if (p == null) throw new Fail(NOT_FOUND);
                if (p.daisyHtml != null) {
                    return ok(new com.google.gson.JsonPrimitive(p.daisyHtml + "<p><audio controls src=\"" + ROOT
                            + "files/audio/" + p.daisyAudio + ".wav\"></audio></p>"));
                }
                return ok(detail(p, u));
            }
            case "get_review_list": return reviewList(r);
            case "add_review": return addReview(r);
            case "get_mybookshelf": return shelfList(r, false);
            case "get_mybookshelf_vdo": return shelfList(r, true);
            case "add_book_to_mybookshelf": {
                User u = user(r);
                Copy c = ebookCopy(r.s("copy_id"));
                if (!c.fileType.equals("pdf") && !c.fileType.equals("epub")) throw new Fail("This item cannot be added to a shelf.");
                addToShelf(u, c);
                return done("The item was added to your shelf.");
            }
            case "remove_book_from_mybookshelf": {
                User u = user(r);
                Shelf sh = shelfEntry(u, copies.get(r.s("copy_id")));
                if (sh == null) throw new Fail("This item is not on your shelf.");
                shelf.remove(sh);
                for (Hist h : history) {
                    if (h.user.equals(u.aid) && h.copy == sh.copy && h.returned == null) h.returned = today();
                }
                return done("The item was removed from your shelf.");
            }
            case "add_vdo_to_mybookshelf": {
                User u = user(r);
                Product p = products.get(r.s("parent_aid"));
                if (p == null || !p.type.equals("vdo")) throw new Fail(NOT_FOUND);
                if (videoEntry(u, p) != null) throw new Fail("This video is already on your shelf.");
                Shelf sh = new Shelf();
                sh.user = u.aid;
                sh.video = p;
                sh.added = LocalDateTime.now();
                shelf.add(sh);
                return done("The video was added to your shelf.");
            }
            case "remove_vdo_from_mybookshelf": {
                User u = user(r);
                Shelf sh = videoEntry(u, products.get(r.s("parent_aid")));
                if (sh == null) throw new Fail("This video is not on your shelf.");
                shelf.remove(sh);
                return done("The video was removed from your shelf.");
            }
            case "request_download": return requestDownload(r);
            case "request_files_for_preview": return requestPreview(r);
            case "get_my_reserve_list": return reserveList(r);
            case "reserve_product": return reserveEbook(r);
            case "cancel_my_reserve":
            case "product/cancel_my_reserve": {
                User u = user(r);
                Copy c = copies.get(r.s("copy_aid"));
                Reservation res = reservation(u, c);
                if (res == null) throw new Fail("Reservation not found.");
                reservations.remove(res);
                return done("Your reservation was cancelled.");
            }
            case "confirm_my_reserve": {
                User u = user(r);
                Copy c = copies.get(r.s("copy_aid"));
                Reservation res = c == null ? null : reservation(u, c);
                if (res == null) throw new Fail("Reservation not found.");
                if (!res.code.equals(r.s("confirm_code"))) throw new Fail("Invalid confirm code.");
                if (!ready(c, u)) throw new Fail("Your reservation is not ready yet.");
                if (c.ebook) {
                    addToShelf(u, c);
                    return done("The item was added to your shelf.");
                }
                // A ready printed copy is lent to the member.
                addLoan(u.aid, c, today(), today().plusDays(LOAN_DAYS));
                reservations.remove(res);
                return done("The item was lent to you.");
            }
            case "product/get_my_reserve_list": return printedReserveList(r);
            case "product/reserve_product": return reservePrinted(r);
            case "product/renew_transaction": return renew(r);
            case "transaction/get_my_transaction_list": return transactions(r);
            case "get_history": return historyList(r);
            case "news/get_news": return newsList(r, "news");
            case "news/get_news_events": return newsList(r, "event");
            case "news/get_list_popular": return popular(r);
            case "news/get_all_categories": {
                optionalUser(r);
                JsonArray a = new JsonArray();
                for (Map.Entry<String, String> e : newsCategories.entrySet()) {
                    a.add(o("aid", e.getKey(), "name", e.getValue()));
                }
                return list(a);
            }
            case "news/get_comments": return commentList(r);
            case "news/add_comment": {
                User u = user(r);
                News n = newsItem(r.s("news_aid"));
                String text = r.s("comment");
                if (text.isEmpty()) throw new Fail("Please enter a comment.");
                Comment c = new Comment();
                c.aid = id();
                c.user = u.aid;
                c.news = n;
                c.text = text;
                c.date = LocalDateTime.now();
                comments.add(c);
                return ok(commentJson(c, u.aid));
            }
            case "news/wow_news": return react(r, "wow");
            case "news/cheer_news": return react(r, "cheer");
            case "news/thanks_news": return react(r, "thanks");
            case "news/wow_comment": {
                User u = user(r);
                Comment c = null;
                for (Comment x : comments) {
                    if (x.aid.equals(r.s("comment_aid"))) c = x;
                }
                if (c == null) throw new Fail(NOT_FOUND);
                if (status(r)) c.wow.add(u.aid);
                else c.wow.remove(u.aid);
                return ok(commentJson(c, u.aid));
            }
            case "contact/get_contact_info": {
                JsonObject c = contact.deepCopy();
                c.addProperty("image_prefix", ROOT + "files/cover/");
                return ok(c);
            }
            case "contact/get_contact_email": {
                JsonArray a = new JsonArray();
                a.add(o("contact_aid", "1", "contact_name", s(contact, "social_facebook"), "contact_email", s(contact, "email")));
                return ok(a);
            }
            case "about-us/th/about": {
                JsonObject a = about.deepCopy();
                a.addProperty("image_prefix", ROOT + "files/cover/");
                return ok(a);
            }
            case "about-us/th/service-rate": {
                JsonObject a = serviceRate.deepCopy();
                a.addProperty("image_prefix", ROOT + "files/cover/");
                return ok(a);
            }
            case "about-us/th/map": return ok(map.deepCopy());
            case "ads/get_ads_by_category_cid": {
                String cid = r.s("category_cid");
                JsonArray a = new JsonArray();
                if (ads.has(cid)) {
                    for (JsonElement e : ads.getAsJsonArray(cid)) {
                        JsonObject j = e.getAsJsonObject();
                        String img = ROOT + "files/cover/" + s(j, "image");
                        a.add(o("aid", s(j, "aid"), "title", s(j, "title"), "category_cid", cid,
                                "cover_image", img, "cover_image_thumb", img));
                    }
                }
                return list(a);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- account

    private JsonObject loginResult(User u) {
        String avatar = avatar(u);
        return ok(o("aid", u.aid, "username", u.username, "email", u.email, "first_name", u.firstName,
                "last_name", u.lastName, "first_name_th", u.firstTh, "last_name_th", u.lastTh, "gender", u.gender,
                "department_name", u.department, "user_section_aid", u.section, "user_role_aid", u.role,
                "token", newToken(u), "avatar", avatar, "avatar_thumb", avatar));
    }

    private JsonObject login(Req r) {
        String name = r.s("username"), password = r.q.get("password") == null ? "" : r.q.get("password");
        if (name.isEmpty() || password.isEmpty()) throw new Fail("Please enter your username and password.");
        User u = findUser(name);
        if (u == null) throw new Fail("User not found.");
        if (!u.active) throw new Fail("This user need to activate.");
        if (u.password == null || !u.password.equals(password)) throw new Fail("Incorrect password. Please try again.");
        return loginResult(u);
    }

    private JsonObject forgot(Req r) {
        String email = r.s("email").toLowerCase(Locale.ROOT);
        if (email.isEmpty()) throw new Fail("Please enter your email.");
        User u = null;
        for (User x : users.values()) {
            if (x.email.equals(email)) u = x;
        }
        if (u == null) throw new Fail("Email not found.");
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(email, code);
        return done("A reset code was sent to " + email + ".");
    }

    private JsonObject changePassword(Req r) {
        String email = r.s("email").toLowerCase(Locale.ROOT), password = r.s("password");
        User u = null;
        for (User x : users.values()) {
            if (x.email.equals(email)) u = x;
        }
        if (u == null) throw new Fail("Email not found.");
        String code = resetCodes.get(email);
        if (code == null || !code.equals(r.s("code"))) throw new Fail("The code is not correct.");
        if (password.length() < 5) throw new Fail("The password must have at least 5 characters.");
        u.password = password;
        resetCodes.remove(email);
        return done("Your password was changed.");
    }

    private JsonObject loginSocial(Req r) {
        String email = r.s("email").toLowerCase(Locale.ROOT);
        String issued = socialTokens.get(email);
        if (issued == null || !issued.equals(r.s("token"))) throw new Fail("Invalid social login token.");
        socialTokens.remove(email);
        User u = findUser(email);
        if (u == null) {
            u = new User();
            u.aid = id();
            u.username = email;
            u.email = email;
            u.firstName = r.s("first_name");
            u.lastName = r.s("last_name");
            u.firstTh = u.firstName;
            u.lastTh = u.lastName;
            u.gender = r.s("gender");
            u.department = "";
            u.section = "1";
            u.role = "3";
            u.contact = "";
            u.address = "";
            u.cid = "";
            u.active = true;
            users.put(u.aid, u);
        }
        if (!u.active) throw new Fail("This user need to activate.");
        return loginResult(u);
    }

    private JsonObject createUser(Req r) {
        String email = r.s("email").toLowerCase(Locale.ROOT), password = r.s("password");
        if (!validEmail(email)) throw new Fail("Please enter a valid email.");
        if (password.length() < 5) throw new Fail("The password must have at least 5 characters.");
        if (r.s("first_name").isEmpty() || r.s("last_name").isEmpty()) throw new Fail("Please enter your first and last name.");
        if (findUser(email) != null) throw new Fail("This email is already registered.");
        User u = new User();
        u.aid = id();
        u.username = email;
        u.email = email;
        u.password = password;
        u.firstName = r.s("first_name");
        u.lastName = r.s("last_name");
        u.firstTh = u.firstName;
        u.lastTh = u.lastName;
        u.gender = r.s("gender");
        u.contact = r.s("contact_number");
        u.cid = r.s("cid");
        u.address = r.s("address");
        u.department = "";
        u.section = "1";
        u.role = "3";
        u.active = true;
        u.avatar = r.upload != null && r.upload.length > 0 ? r.upload : null;
        users.put(u.aid, u);
        return o("status", "success", "msg", "Registration completed. You can now log in.",
                "result", o("aid", u.aid, "username", u.username, "email", u.email));
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject item(Product p) {
        return o("aid", p.aid, "parent_aid", p.aid, "title", p.title, "author", p.author, "publisher_name", p.publisher,
                "cover_image", cover(p), "type", p.type, "product_main_aid", p.main, "product_type_aid", p.main,
                "product_category_aid", p.category, "publish_date", p.publishDate, "isbn", p.isbn,
                "copy_aid", p.copies.isEmpty() ? "" : p.copies.get(0).aid,
                "link_youtube", p.linkYoutube, "url", p.url);
    }

    private JsonObject productList(Req r) {
        User u = optionalUser(r);
        if (r.q.containsKey("keyword") && r.s("keyword").replace(",", "").trim().isEmpty()) {
            throw new Fail("Please enter a keyword to search.");
        }
        List<String> words = new ArrayList<>();
        for (String w : r.s("keyword").toLowerCase(Locale.ROOT).split("[,\\s]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        String main = r.s("product_main_aid"), cat = r.s("category"), type = r.s("type"), show = r.s("show_option");
        String in = r.s("search_in").isEmpty() ? "all" : r.s("search_in");
        final Map<Product, Integer> scores = new HashMap<>();
        List<Product> found = new ArrayList<>();
        for (Product p : products.values()) {
            if (!main.isEmpty() && !main.equals(p.main)) continue;
            if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(p.category)) continue;
            if (!type.isEmpty() && !type.equals(p.type)) continue;
            if (show.equals("ebook") && !isEbook(p)) continue;
            if (show.equals("none_ebook") && isEbook(p)) continue;
            int score = score(p, words, in);
            if (score < 0) continue;
            scores.put(p, score);
            found.add(p);
        }
        sort(found, r.s("order_by"), scores);
        List<JsonObject> items = new ArrayList<>();
        for (Product p : found) {
            items.add(item(p));
        }
        return list(page(items, r.i("limit_start", 0), r.i("no_record", 20)));
    }

    /** Hits of all words in the fields searched; -1 when some word is found nowhere. */
    private static int score(Product p, List<String> words, String searchIn) {
        Set<String> fields = new HashSet<>(Arrays.asList(searchIn.split(",")));
        boolean all = fields.contains("all");
        int total = 0;
        for (String w : words) {
            int hits = 0;
            if (all || fields.contains("title")) hits += has(p.title, w);
            if (all || fields.contains("author")) hits += has(p.author, w);
            if (all || fields.contains("publisher")) hits += has(p.publisher, w);
            if (all || fields.contains("keyword") || fields.contains("tag")) hits += has(p.tags, w);
            if (all || fields.contains("content")) hits += has(p.description, w);
            if (all || fields.contains("call_number")) hits += has(p.callNumber, w);
            if ((all || fields.contains("isbn")) && !digits(w).isEmpty() && digits(p.isbn).contains(digits(w))) hits++;
            if (hits == 0) return -1;
            total += hits;
        }
        return total;
    }

    private static int has(String field, String word) {
        return field.toLowerCase(Locale.ROOT).contains(word) ? 1 : 0;
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9Xx]", "");
    }

    private static void sort(List<Product> found, String order, final Map<Product, Integer> scores) {
        Comparator<Product> byDate = Comparator.comparing((Product p) -> p.publishDate);
        Comparator<Product> byTitle = Comparator.comparing((Product p) -> p.title.toLowerCase(Locale.ROOT));
        Comparator<Product> byAuthor = Comparator.comparing((Product p) -> p.author.toLowerCase(Locale.ROOT));
        switch (order) {
            case "publish_date_asc": found.sort(byDate.thenComparing(byTitle)); break;
            case "title_asc": found.sort(byTitle); break;
            case "title_desc": found.sort(byTitle.reversed()); break;
            case "author_asc": found.sort(byAuthor.thenComparing(byTitle)); break;
            case "author_desc": found.sort(byAuthor.reversed().thenComparing(byTitle)); break;
            case "match":
                found.sort(Comparator.comparing((Product p) -> -scores.get(p)).thenComparing(byDate.reversed()));
                break;
            default: found.sort(byDate.reversed().thenComparing(byTitle)); break;
        }
    }

    private JsonObject searchIsbn(Req r) {
        optionalUser(r);
        String isbn = digits(r.s("keyword"));
        if (isbn.isEmpty()) throw new Fail("Please enter an ISBN.");
        List<JsonObject> items = new ArrayList<>();
        for (Product p : products.values()) {
            if (!p.isbn.isEmpty() && digits(p.isbn).contains(isbn)) items.add(item(p));
        }
        return list(page(items, r.i("limit_start", 0), r.i("no_record", 20)));
    }

    private JsonObject detail(Product p, User u) {
        JsonObject d = item(p);
        d.addProperty("description", p.description);
        d.addProperty("review_point", reviewPoint(p));
        d.addProperty("is_on_myshelf", u != null && videoEntry(u, p) != null ? 1 : 0);
        JsonArray cats = new JsonArray();
        cats.add(s(mains.get(p.main), "name"));
        if (categories.containsKey(p.category)) cats.add(s(categories.get(p.category), "name"));
        d.add("category_list", cats);
        JsonArray biblio = new JsonArray();
        biblio.add(field("020", "isbn", "ISBN", p.isbn));
        biblio.add(field("100", "author", "Author", p.author));
        biblio.add(field("245", "title", "Title", p.title));
        biblio.add(field("260", "publisher", "Publisher", p.publisher));
        biblio.add(field("300", "total_page", "Pages", p.pages));
        biblio.add(field("090", "call_number", "Call number", p.callNumber));
        if (!p.extSource.isEmpty()) biblio.add(field("856", "ext-source", "Online access", p.extSource));
        d.add("biblio_field_result", biblio);
        JsonArray copyList = new JsonArray();
        for (int i = 0; i < p.copies.size(); i++) {
            copyList.add(copyJson(p.copies.get(i), i + 1, u));
        }
        d.add("copy_list", copyList);
        return d;
    }

    private static JsonObject field(String tag, String cid, String name, String data) {
        return o("tag", tag, "product_main_field_cid", cid, "field_name", name, "field_data", data);
    }

    private JsonObject copyJson(Copy c, int number, User u) {
        JsonObject j = o("copy_aid", c.aid, "copy_cid", c.aid, "copy_barcode", c.barcode,
                "copy_title", " (copy " + number + ")", "copy_is_ebook", c.ebook ? "1" : "0",
                "copy_digital_file_type", c.fileType, "copy_ebook_concurrence", c.ebook ? String.valueOf(c.concurrence) : "",
                "copy_file_upload", fileUpload(c), "copy_upload_path", c.ebook ? "files/book/" + c.aid + "/" : "",
                "copy_shelf_location_name", c.location);
        JsonObject available;
        if (c.ebook) {
            boolean mine = u != null && shelfEntry(u, c) != null;
            int queue = queuePos(c, u), avail = avail(c, u);
            String description = mine ? "On your shelf" : u != null && shelfCount(u) >= SHELF_MAX ? SHELF_FULL
                    : avail > 0 ? "Available" : "Not available";
            available = o("is_on_myshelf", mine ? 1 : 0, "is_available", avail > 0 ? 1 : 0,
                    "remain", c.concurrence == 0 ? "" : avail + ".0", "my_queue", queue, "description", description);
            j.addProperty("copy_status", mine ? "on my shelf" : avail > 0 ? "available" : "not available");
            j.addProperty("my_queue", queue);
        } else {
            Loan loan = currentLoan(c);
            Reservation res = firstReservation(c);
            String status = loan != null ? "borrowed" : res != null ? "reserved" : "on shelf";
            boolean borrowedByMe = loan != null && u != null && loan.user.equals(u.aid);
            boolean reservedByMe = res != null && u != null && res.user.equals(u.aid);
            // A copy the user is borrowing counts as on the user's shelf (the detail offers renew).
            available = o("is_on_myshelf", borrowedByMe ? 1 : 0, "is_available", status.equals("on shelf") ? 1 : 0,
                    "remain", status.equals("on shelf") ? "1.0" : "0.0", "my_queue", reservedByMe ? 1 : 0,
                    "description", status);
            j.addProperty("copy_status", status);
            j.addProperty("copy_due_date", loan == null ? "" : day(loan.due));
            j.addProperty("is_borrowed_by_me", borrowedByMe ? 1 : 0);
            j.addProperty("is_reserved_by_me", reservedByMe ? 1 : 0);
            j.addProperty("my_queue", reservedByMe ? 1 : 0);
        }
        j.add("shelf_available", available);
        j.add("playlist", c == c.product.copies.get(0) ? playlist(c.product) : new JsonArray());
        return j;
    }

    private JsonArray playlist(Product p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : p.playlist) {
            JsonObject pl = e.getAsJsonObject();
            String aid = s(pl, "aid"), fileAid = aid + "0";
            JsonArray audio = new JsonArray();
            for (JsonElement f : pl.getAsJsonArray("files")) {
                JsonObject fj = f.getAsJsonObject();
                audio.add(o("aid", s(fj, "aid"), "name", s(fj, "name"), "time", s(fj, "time"), "type", s(fj, "voice"),
                        "file_type", "wav", "upload_path", "files/audio/", "book_file_aid", fileAid, "playlist_aid", aid));
            }
            JsonArray bookFiles = new JsonArray();
            bookFiles.add(o("aid", fileAid, "name", s(pl, "name"), "book_file_audio", audio));
            list.add(o("aid", aid, "name", s(pl, "name"), "book_file", bookFiles));
        }
        return list;
    }

    private JsonObject reviewList(Req r) {
        optionalUser(r);
        Product p = products.get(r.s("id"));
        if (p == null) throw new Fail(NOT_FOUND);
        List<JsonObject> items = new ArrayList<>();
        List<Review> found = new ArrayList<>();
        for (Review rv : reviews) {
            if (rv.product == p) found.add(rv);
        }
        found.sort(Comparator.comparing((Review rv) -> rv.date).reversed());
        for (Review rv : found) {
            User w = users.get(rv.user);
            items.add(o("aid", rv.aid, "user_aid", rv.user, "first_name", w.firstName, "last_name", w.lastName,
                    "full_name", w.firstName + " " + w.lastName, "point", String.valueOf(rv.point),
                    "description", rv.description, "created_date", time(rv.date)));
        }
        return list(page(items, 0, r.i("no_record", 20)));
    }

    private JsonObject addReview(Req r) {
        User u = user(r);
        Product p = products.get(r.s("id"));
        if (p == null) throw new Fail(NOT_FOUND);
        int point = r.i("point", 0);
        if (point < 1 || point > 5) throw new Fail("Please give a rating from 1 to 5.");
        if (r.s("description").isEmpty()) throw new Fail("Please write your review.");
        Review rv = null;
        for (Review x : reviews) {
            if (x.product == p && x.user.equals(u.aid)) rv = x;
        }
        if (rv == null) {
            rv = new Review();
            rv.aid = id();
            rv.user = u.aid;
            rv.product = p;
            reviews.add(rv);
        }
        rv.point = point;
        rv.description = r.s("description");
        rv.date = LocalDateTime.now();
        return o("status", "success", "msg", "Thank you for your review.", "result", o("review_point", reviewPoint(p)));
    }

    // ---------------------------------------------------------------- shelf, reservations, loans

    private JsonObject shelfList(Req r, boolean videos) {
        User u = user(r);
        List<Shelf> mine = new ArrayList<>();
        for (Shelf sh : shelf) {
            if (sh.user.equals(u.aid) && (sh.video != null) == videos && !expired(sh)) mine.add(sh);
        }
        mine.sort(Comparator.comparing((Shelf sh) -> sh.added).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Shelf sh : mine) {
            Product p = videos ? sh.video : sh.copy.product;
            JsonObject j = o("type", p.type, "title", p.title, "author", p.author, "description", p.description,
                    "cover_image", cover(p), "user_aid", u.aid, "shelf_created_date", time(sh.added),
                    "shelf_updated_date", time(sh.added), "shelf_expiration_date", day(sh.added.toLocalDate().plusDays(SHELF_DAYS)),
                    "parent_aid", p.aid, "product_type_aid", p.main, "product_main_aid", p.main);
            dates(j, "parent_publish", p.publishDate);
            dates(j, "parent_updated", p.publishDate);
            if (videos) {
                j.addProperty("url", p.url);
                j.addProperty("link_youtube", p.linkYoutube);
            } else {
                Copy c = sh.copy;
                j.addProperty("is_license", c.concurrence > 0 ? "1" : "0");
                j.addProperty("welcome_msg", "Welcome to " + p.title);
                j.addProperty("copy_aid", c.aid);
                j.addProperty("copy_cid", c.aid);
                j.addProperty("copy_barcode", c.barcode);
                j.addProperty("copy_upload_path", "files/book/" + c.aid + "/");
                j.addProperty("copy_file_upload", fileUpload(c));
                j.addProperty("copy_digital_file_type", c.fileType);
                dates(j, "copy_publish", p.publishDate);
                dates(j, "copy_updated", p.publishDate);
            }
            items.add(j);
        }
        return list(page(items, r.i("limit_start", 0), r.i("no_record", 20)));
    }

    private static void dates(JsonObject j, String prefix, String date) {
        String[] ymd = (date + "--").split("-");
        j.addProperty(prefix + "_date", date);
        j.addProperty(prefix + "_day", ymd.length > 2 ? ymd[2] : "");
        j.addProperty(prefix + "_month", ymd.length > 1 ? ymd[1] : "");
        j.addProperty(prefix + "_year", ymd[0]);
    }

    private JsonObject requestDownload(Req r) throws IOException {
        User u = user(r);
        Copy c = ebookCopy(r.s("copy_id"));
        if (shelfEntry(u, c) == null) throw new Fail("This item is not on your shelf, or its loan has expired.");
        if (c.fileType.equals("epub")) {
            String link = ROOT + "files/book/" + c.aid + "/book.epub";
            JsonArray pages = new JsonArray();
            pages.add(o("page", "epub", "link", link, "size", file("files/book/" + c.aid + "/book.epub").length));
            return ok(o("detail", o("copy_aid", c.aid, "content_type", "EPUB", "file_type", "epub"), "pages", pages));
        }
        if (!c.fileType.equals("pdf") || c.pages == 0) throw new Fail("no files");
        JsonArray pages = new JsonArray();
        for (int i = 1; i <= c.pages; i++) {
            String path = "files/book/" + c.aid + "/page-" + i + ".pdf";
            pages.add(o("page", "page-" + i, "link", ROOT + path, "size", file(path).length));
        }
        String full = "files/book/" + c.aid + "/full.pdf";
        return ok(o("detail", o("copy_aid", c.aid, "content_type", "PDF", "file_type", "pdf", "total_page", c.pages),
                "pages", pages, "full_pdf", o("link", ROOT + full, "size", file(full).length)));
    }

    private JsonObject requestPreview(Req r) throws IOException {
        optionalUser(r);
        Copy c = copies.get(r.s("copy_id"));
        if (c == null || !c.ebook || !c.fileType.equals("pdf") || c.pages == 0) throw new Fail("no files");
        JsonArray pages = new JsonArray();
        for (int i = 1; i <= Math.min(c.pages, 10); i++) {
            String path = "files/preview/" + c.aid + "/page-" + i + ".pdf";
            pages.add(o("page", "page-" + i, "link", ROOT + path, "size", file(path).length));
        }
        return ok(o("detail", o("copy_aid", c.aid, "content_type", "PDF", "file_type", "pdf", "total_page", c.pages),
                "pages", pages));
    }

    private JsonObject reserveJson(Reservation res, User u) {
        Product p = res.copy.product;
        boolean printed = !res.copy.ebook;
        int pos = printed ? 1 : queuePos(res.copy, u);
        return o("aid", res.aid, "title", p.title, "author", p.author, "type", p.type, "parent_aid", p.aid,
                "copy_aid", res.copy.aid, "copy_barcode", res.copy.barcode, "confirm_code", res.code,
                "product_type_aid", p.main, "product_main_aid", p.main, "cover_image", cover(p),
                "reserve_date", day(res.date), "my_queue", pos,
                "status", ready(res.copy, u) ? 1 : 0);
    }

    private JsonObject reserveList(Req r) {
        User u = user(r);
        String type = r.s("type");
        if (type.equals("3")) type = "book";
        if (type.equals("4")) type = "magazine";
        List<JsonObject> items = new ArrayList<>();
        for (Reservation res : reservations) {
            if (res.user.equals(u.aid) && res.copy.ebook && (type.isEmpty() || type.equals(res.copy.product.type))) {
                items.add(reserveJson(res, u));
            }
        }
        return list(page(items, 0, Integer.MAX_VALUE));
    }

    private JsonObject printedReserveList(Req r) {
        User u = user(r);
        String main = r.s("product_main_aid");
        List<JsonObject> items = new ArrayList<>();
        for (Reservation res : reservations) {
            if (res.user.equals(u.aid) && !res.copy.ebook && (main.isEmpty() || main.equals(res.copy.product.main))) {
                items.add(reserveJson(res, u));
            }
        }
        return list(page(items, 0, Integer.MAX_VALUE));
    }

    private JsonObject reserveEbook(Req r) {
        User u = user(r);
        Copy c = ebookCopy(r.s("copy_aid"));
        if (shelfEntry(u, c) != null) throw new Fail("This item is already on your shelf.");
        if (reservation(u, c) != null) throw new Fail("You have already reserved this item.");
        if (avail(c, u) > 0) throw new Fail("This item is free now. Please add it to your shelf.");
        Reservation res = newReservation(u, c);
        return o("status", "success", "msg", "Your reservation was saved.", "result", reserveJson(res, u));
    }

    private JsonObject reservePrinted(Req r) {
        User u = user(r);
        Copy c = copies.get(r.s("copy_aid"));
        if (c == null || c.ebook) throw new Fail(NOT_FOUND);
        Loan loan = currentLoan(c);
        if (loan != null && loan.user.equals(u.aid)) throw new Fail("You are borrowing this item.");
        Reservation first = firstReservation(c);
        if (first != null) {
            throw new Fail(first.user.equals(u.aid) ? "You have already reserved this item."
                    : "This item is already reserved by another member.");
        }
        Reservation res = newReservation(u, c);
        return o("status", "success", "msg", "Your reservation was saved. Please wait for the librarian to confirm it.",
                "result", reserveJson(res, u));
    }

    private JsonObject renew(Req r) {
        User u = user(r);
        Copy c = copies.get(r.s("copy_aid"));
        Loan loan = c == null ? null : currentLoan(c);
        if (loan == null || !loan.user.equals(u.aid)) throw new Fail("You are not borrowing this item.");
        Reservation first = firstReservation(c);
        if (first != null && !first.user.equals(u.aid)) throw new Fail("This item is reserved by another member and cannot be renewed.");
        if (loan.renewals >= RENEW_MAX) throw new Fail("This item was already renewed " + RENEW_MAX + " times.");
        LocalDate from = loan.due.isBefore(today()) ? today() : loan.due;
        loan.due = from.plusDays(RENEW_DAYS);
        loan.renewals++;
        JsonArray result = new JsonArray();
        result.add(o("copy_aid", c.aid, "due_date", day(loan.due), "renew_count", loan.renewals));
        return o("status", "success", "msg", "The loan was renewed.", "result", result);
    }

    private JsonObject transactions(Req r) {
        User u = user(r);
        List<Loan> mine = new ArrayList<>();
        for (Loan l : loans) {
            if (l.user.equals(u.aid)) mine.add(l);
        }
        mine.sort(Comparator.comparing((Loan l) -> l.borrowed).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Loan l : mine) {
            Product p = l.copy.product;
            items.add(o("aid", l.aid, "type", p.type, "parent_aid", p.aid, "copy_aid", l.copy.aid,
                    "copy_barcode", l.copy.barcode, "title", p.title, "author", p.author, "cover_image", cover(p),
                    "cover_image_cover", cover(p), "product_main_aid", p.main, "product_type_aid", p.main,
                    "borrowing_date", day(l.borrowed), "due_date", day(l.due), "returning_date", day(l.returned),
                    "renew_count", l.renewals));
        }
        return list(page(items, 0, Integer.MAX_VALUE));
    }

    private JsonObject historyList(Req r) {
        User u = user(r);
        List<Hist> mine = new ArrayList<>();
        for (Hist h : history) {
            if (h.user.equals(u.aid)) mine.add(h);
        }
        mine.sort(Comparator.comparing((Hist h) -> h.borrowed).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Hist h : mine) {
            Product p = h.copy.product;
            int times = 0;
            for (Hist x : mine) {
                if (x.copy.product == p) times++;
            }
            items.add(o("aid", h.aid, "type", p.type, "status", h.returned == null ? "on shelf" : "return",
                    "parent_aid", p.aid, "copy_aid", h.copy.aid, "title", p.title, "author", p.author,
                    "cover_image", cover(p), "cover_image_cover", cover(p), "product_main_aid", p.main,
                    "product_type_aid", p.main, "total_borrow", String.valueOf(times), "borrow", day(h.borrowed),
                    "return", day(h.returned)));
        }
        return list(page(items, 0, Integer.MAX_VALUE));
    }

    // ---------------------------------------------------------------- news

    /** The reader whose reactions are marked: the token's user, else the uid the screen sends. */
    private String reader(Req r) {
        User u = optionalUser(r);
        return u != null ? u.aid : r.s("uid");
    }

    private JsonObject newsJson(News n, String uid) {
        String img = "files/cover/news-" + n.aid + ".png";
        return o("aid", n.aid, "title", n.title, "description", n.description, "type", n.type,
                "category_aid", n.category, "category_name", newsCategories.get(n.category),
                "cover_image_thumb", img, "cover_image_actual", img, "publish_date", day(n.publish),
                "publish_date_txt", text(n.publish), "end_date", day(n.end), "end_date_txt", text(n.end),
                "first_name_th", n.firstTh, "last_name_th", n.lastTh, "full_name_th", n.firstTh + " " + n.lastTh,
                "avatar_mini_path", ROOT + "files/cover/staff.png",
                "total_wow", String.valueOf(n.wow.size()), "total_cheer", String.valueOf(n.cheer.size()),
                "total_thanks", String.valueOf(n.thanks.size()), "total_comment", String.valueOf(commentCount(n)),
                "has_wowed", String.valueOf(n.wow.contains(uid)), "has_cheered", String.valueOf(n.cheer.contains(uid)),
                "has_thanked", String.valueOf(n.thanks.contains(uid)));
    }

    private JsonObject newsList(Req r, String type) {
        String uid = reader(r);
        String cat = r.s("category_aid"), keyword = r.s("keyword").toLowerCase(Locale.ROOT);
        List<News> found = new ArrayList<>();
        for (News n : news.values()) {
            if (!n.type.equals(type) && keyword.isEmpty()) continue;
            if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(n.category)) continue;
            if (!keyword.isEmpty() && !n.title.toLowerCase(Locale.ROOT).contains(keyword)
                    && !n.description.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            found.add(n);
        }
        if (type.equals("event")) found.sort(Comparator.comparing((News n) -> n.publish));
        else found.sort(Comparator.comparing((News n) -> n.publish).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (News n : found) {
            items.add(newsJson(n, uid));
        }
        int limit = r.i("total_load", 0) > 0 ? r.i("total_load", 0) : Integer.MAX_VALUE;
        int pageNo = Math.max(1, r.i("page", 1));
        return list(page(items, limit == Integer.MAX_VALUE ? 0 : (pageNo - 1) * limit, limit));
    }

    private JsonObject popular(Req r) {
        String uid = reader(r);
        List<News> found = new ArrayList<>(news.values());
        final Map<News, Integer> score = new HashMap<>();
        for (News n : found) {
            score.put(n, n.wow.size() + n.cheer.size() + n.thanks.size() + commentCount(n));
        }
        found.sort(Comparator.comparing((News n) -> -score.get(n)).thenComparing((News n) -> n.publish, Comparator.reverseOrder()));
        List<JsonObject> items = new ArrayList<>();
        for (News n : found) {
            items.add(newsJson(n, uid));
        }
        return list(page(items, 0, r.i("total_load", 10) > 0 ? r.i("total_load", 10) : 10));
    }

    private JsonObject commentJson(Comment c, String uid) {
        User w = users.get(c.user);
        return o("aid", c.aid, "parent_comment_aid", c.aid, "news_aid", c.news.aid, "comment", c.text,
                "user_aid", c.user, "first_name_th", w.firstTh, "last_name_th", w.lastTh,
                "full_name_th", w.firstTh + " " + w.lastTh, "avatar_mini_path", avatar(w),
                "total_wow", String.valueOf(c.wow.size()), "is_wowed_by_me", String.valueOf(c.wow.contains(uid)),
                "created_date", time(c.date));
    }

    private JsonObject commentList(Req r) {
        String uid = reader(r);
        News n = newsItem(r.s("news_aid"));
        List<JsonObject> items = new ArrayList<>();
        for (Comment c : comments) {
            if (c.news == n) items.add(commentJson(c, uid));
        }
        return list(page(items, 0, Integer.MAX_VALUE));
    }

    /** status 1 sets the reaction (one per reader: the other two are cleared), 0 takes it back. */
    private JsonObject react(Req r, String kind) {
        User u = user(r);
        News n = newsItem(r.s("news_aid"));
        Set<String> target = kind.equals("wow") ? n.wow : kind.equals("cheer") ? n.cheer : n.thanks;
        if (status(r)) {
            n.wow.remove(u.aid);
            n.cheer.remove(u.aid);
            n.thanks.remove(u.aid);
            target.add(u.aid);
        } else {
            target.remove(u.aid);
        }
        return ok(newsJson(n, u.aid));
    }

    // ---------------------------------------------------------------- files

    private synchronized byte[] file(String path) throws IOException {
        byte[] cached = fileCache.get(path);
        if (cached == null) {
            cached = makeFile(path);
            if (cached != null) fileCache.put(path, cached);
        }
        return cached;
    }

    private byte[] makeFile(String path) throws IOException {
        String[] part = path.split("/");
        if (path.startsWith("files/cover/") && path.endsWith(".png")) {
            return Media.png();
        }
        if (path.startsWith("files/avatar/") && part.length == 3) {
            User u = users.get(part[2].replace(".png", ""));
            return u == null ? null : u.avatar != null ? u.avatar : Media.png();
        }
        if (path.startsWith("files/audio/") && part.length == 3 && part[2].endsWith(".wav")) {
            String aid = part[2].substring(0, part[2].length() - 4);
            return audioAids.contains(aid) ? Media.wav(330 + 55 * (aid.hashCode() & 7)) : null;
        }
        if (path.startsWith("files/upload/product/") && part.length == 8) {
            Copy c = copies.get(part[5]);
            if (c == null || !fileUpload(c).equals(ROOT + path)) return null;
            return c.fileName.endsWith(".zip")
                    ? Media.zip("README.txt", c.product.title + "\n\n" + c.product.description + "\n")
                    : Media.pdf(pageTexts(c.product, 1));
        }
        if ((path.startsWith("files/preview/") || path.startsWith("files/book/")) && part.length == 4) {
            Copy c = copies.get(part[2]);
            if (c == null || !c.ebook) return null;
            Product p = c.product;
            if (path.startsWith("files/book/") && part[3].equals("book.epub") && c.fileType.equals("epub")) {
                return Media.epub(c.aid, p.title, p.author, p.description);
            }
            if (!c.fileType.equals("pdf")) return null;
            boolean preview = path.startsWith("files/preview/");
            String key = Media.key(p.aid, p.main, p.type);
            String iv = preview ? Media.previewIv(c.barcode) : Media.shelfIv(c.barcode);
            List<String> texts = pageTexts(p, c.pages);
            if (!preview && part[3].equals("full.pdf")) {
                return Media.encrypt(Media.pdf(texts), key, iv);
            }
            if (part[3].startsWith("page-") && part[3].endsWith(".pdf")) {
                int n;
                try {
                    n = Integer.parseInt(part[3].substring(5, part[3].length() - 4));
                } catch (NumberFormatException e) {
                    return null;
                }
                if (n < 1 || n > (preview ? Math.min(c.pages, 10) : c.pages)) return null;
                return Media.encrypt(Media.pdf(Collections.singletonList(texts.get(n - 1))), key, iv);
            }
        }
        return null;
    }

    private static List<String> pageTexts(Product p, int pages) {
        List<String> texts = new ArrayList<>();
        for (int i = 1; i <= pages; i++) {
            texts.add(p.title.replaceAll("[^\\x20-\\x7E]", "?") + " - page " + i + " of " + pages);
        }
        return texts;
    }
}
