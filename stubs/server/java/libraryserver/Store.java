// Stand-in for the library's web service (state side): the in-memory library the server keeps -
// users and sessions, catalogue and copies, shelves, reservations, loans, news - loaded from
// seed.json, with the rules the calls change it by (licences, queues, shelf limit).
package libraryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Holds the server's in-memory state (users, session tokens, products with their copies, shelf
 * entries, reservations, loans, history, reviews, news and comments), filled once by load from a
 * seed JSON object, with seed day offsets counted from the day the store was created. Helpers
 * build the JSON replies and resolve the caller from its token, throwing Fail for refusals. Shelf,
 * reservation and loan helpers share these lists. An e-copy's free licences are its concurrence
 * minus unexpired shelf entries minus people ahead in its queue. addToShelf checks for duplicates,
 * the five-entry limit and free licences before adding an entry and a history row.
 */
abstract class Store {

    static final String ROOT = "http://127.0.0.1:" + LibraryServer.PORT + "/";

    static final String TIMEOUT = "Session time out : Do not find this token. Please try again later.";
    static final String NOT_FOUND = "Data not found.";
    static final String SHELF_FULL = "Your circulating book shelf is max.";
    static final int SHELF_MAX = 5;
    static final int SHELF_DAYS = 14;
    static final int RENEW_DAYS = 7;
    static final int LOAN_DAYS = 14;
    static final int RENEW_MAX = 2;

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US);

    final Random random = new Random();
    final LocalDate seedDay = LocalDate.now();

    final Map<String, String> config = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> resetCodes = new HashMap<>();
    final Map<String, String> socialTokens = new HashMap<>();
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    final Map<String, JsonObject> mains = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Copy> copies = new LinkedHashMap<>();
    final Map<String, String> newsCategories = new LinkedHashMap<>();
    final Map<String, News> news = new LinkedHashMap<>();
    final List<Shelf> shelf = new ArrayList<>();
    final List<Reservation> reservations = new ArrayList<>();
    final List<Loan> loans = new ArrayList<>();
    final List<Hist> history = new ArrayList<>();
    final List<Review> reviews = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Set<String> audioAids = new HashSet<>();
    JsonObject graphAccount, about, serviceRate, map, contact, ads;
    JsonArray banners;
    int nextId = 9000;

    // ---------------------------------------------------------------- model

    static final class User {
        String aid, username, email, password, firstName, lastName, firstTh, lastTh, department, section, role,
                gender, contact, address, cid;
        boolean active;
        byte[] avatar;
    }

    static final class Product {
        String aid, main, category, type, title, author, publisher, publishDate, isbn, callNumber, pages, tags,
                description, extSource, linkYoutube, url, daisyHtml, daisyAudio;
        final List<Copy> copies = new ArrayList<>();
        JsonArray playlist;
    }

    static final class Copy {
        String aid, barcode, location, fileType, fileName;
        boolean ebook;
        int concurrence, pages;
        Product product;
    }

    static final class Shelf {
        String user;
        Copy copy;
        Product video;
        LocalDateTime added;
    }

    static final class Reservation {
        String aid, user, code;
        Copy copy;
        LocalDate date;
    }

    static final class Loan {
        String aid, user;
        Copy copy;
        LocalDate borrowed, due, returned;
        int renewals;
    }

    static final class Hist {
        String aid, user;
        Copy copy;
        LocalDate borrowed, returned;
    }

    static final class Review {
        String aid, user, description;
        Product product;
        int point;
        LocalDateTime date;
    }

    static final class News {
        String aid, category, type, title, description, firstTh, lastTh;
        LocalDate publish, end;
        final Set<String> wow = new HashSet<>(), cheer = new HashSet<>(), thanks = new HashSet<>();
    }

    static final class Comment {
        String aid, user, text;
        News news;
        LocalDateTime date;
        final Set<String> wow = new HashSet<>();
    }

    /** A refusal the caller shows: answered as status "error" with this message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    void load(JsonObject seed) {
        config.put("WEBSERVICE_ROOT_PATH", ROOT);
        config.put("ROOT_URL", ROOT);
        config.put("ROOT_HTTP_URL_PATH", ROOT);
        config.put("FORGOT_PASSWORD_PATH", ROOT + "forgot");
        config.put("UPDATE_URL", ROOT + "update");
        config.put("SERVER_STATUS", "1");
        config.put("SERVER_MSG", "");
        config.put("VERSION_ANDROID", "1.0");
        config.put("API_KEY", "");
        config.put("SKYEPUB_LICEBSE_CODE", "");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
            config.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject j = e.getAsJsonObject();
            User u = new User();
            u.aid = s(j, "aid");
            u.username = s(j, "username");
            u.email = s(j, "email").toLowerCase(Locale.ROOT);
            u.password = s(j, "password");
            u.firstName = s(j, "first_name");
            u.lastName = s(j, "last_name");
            u.firstTh = s(j, "first_name_th");
            u.lastTh = s(j, "last_name_th");
            u.department = s(j, "department_name");
            u.section = s(j, "user_section_aid");
            u.role = s(j, "user_role_aid");
            u.gender = s(j, "gender");
            u.contact = "";
            u.address = "";
            u.cid = "";
            u.active = j.get("active").getAsBoolean();
            users.put(u.aid, u);
        }
        graphAccount = seed.getAsJsonObject("graph_account");
        for (JsonElement e : seed.getAsJsonArray("mains")) {
            mains.put(s(e.getAsJsonObject(), "aid"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.put(s(e.getAsJsonObject(), "aid"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject j = e.getAsJsonObject();
            Product p = new Product();
            p.aid = s(j, "aid");
            p.main = s(j, "main");
            p.category = s(j, "category");
            p.type = s(j, "type");
            p.title = s(j, "title");
            p.author = s(j, "author");
            p.publisher = s(j, "publisher");
            p.publishDate = s(j, "publish_date");
            p.isbn = s(j, "isbn");
            p.callNumber = s(j, "call_number");
            p.pages = s(j, "pages");
            p.tags = s(j, "tags");
            p.description = s(j, "description");
            p.extSource = s(j, "ext_source");
            p.linkYoutube = s(j, "link_youtube");
            p.url = s(j, "url");
            p.daisyHtml = j.has("daisy_html") ? s(j, "daisy_html") : null;
            p.daisyAudio = s(j, "daisy_audio");
            if (!p.daisyAudio.isEmpty()) {
                audioAids.add(p.daisyAudio);
            }
            if (j.has("copies")) {
                for (JsonElement ce : j.getAsJsonArray("copies")) {
                    JsonObject cj = ce.getAsJsonObject();
                    Copy c = new Copy();
                    c.aid = s(cj, "aid");
                    c.barcode = s(cj, "barcode");
                    c.location = s(cj, "location");
                    c.ebook = cj.has("ebook") && cj.get("ebook").getAsBoolean();
                    c.fileType = s(cj, "file_type");
                    c.fileName = s(cj, "file_name");
                    c.concurrence = cj.has("concurrence") ? cj.get("concurrence").getAsInt() : 0;
                    c.pages = cj.has("pages") ? cj.get("pages").getAsInt() : 0;
                    c.product = p;
                    p.copies.add(c);
                    copies.put(c.aid, c);
                }
            }
            p.playlist = j.has("playlist") ? j.getAsJsonArray("playlist") : new JsonArray();
            for (JsonElement pl : p.playlist) {
                for (JsonElement f : pl.getAsJsonObject().getAsJsonArray("files")) {
                    audioAids.add(s(f.getAsJsonObject(), "aid"));
                }
            }
            products.put(p.aid, p);
        }
        for (JsonElement e : seed.getAsJsonArray("loans")) {
            JsonObject j = e.getAsJsonObject();
            Loan l = addLoan(s(j, "user"), copies.get(s(j, "copy")), seedDay.plusDays(j.get("borrowed_days").getAsInt()),
                    seedDay.plusDays(j.get("due_in_days").getAsInt()));
            l.returned = j.has("returned_days") ? seedDay.plusDays(j.get("returned_days").getAsInt()) : null;
        }
        for (JsonElement e : seed.getAsJsonArray("shelf")) {
            JsonObject j = e.getAsJsonObject();
            Shelf sh = new Shelf();
            sh.user = s(j, "user");
            sh.added = seedDay.plusDays(j.get("added_days").getAsInt()).atTime(9, 0);
            if (j.has("video")) {
                sh.video = products.get(s(j, "video"));
            } else {
                sh.copy = copies.get(s(j, "copy"));
                addHist(sh.user, sh.copy, sh.added.toLocalDate(), null);
            }
            shelf.add(sh);
        }
        for (JsonElement e : seed.getAsJsonArray("history")) {
            JsonObject j = e.getAsJsonObject();
            addHist(s(j, "user"), copies.get(s(j, "copy")), seedDay.plusDays(j.get("borrowed_days").getAsInt()),
                    seedDay.plusDays(j.get("returned_days").getAsInt()));
        }
        for (JsonElement e : seed.getAsJsonArray("reviews")) {
            JsonObject j = e.getAsJsonObject();
            Review r = new Review();
            r.aid = id();
            r.user = s(j, "user");
            r.product = products.get(s(j, "product"));
            r.point = j.get("point").getAsInt();
            r.description = s(j, "description");
            r.date = seedDay.minusDays(reviews.size() + 1).atTime(10, 0);
            reviews.add(r);
        }
        banners = seed.getAsJsonArray("banners");
        for (JsonElement e : seed.getAsJsonArray("news_categories")) {
            newsCategories.put(s(e.getAsJsonObject(), "aid"), s(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject j = e.getAsJsonObject();
            News n = new News();
            n.aid = s(j, "aid");
            n.category = s(j, "category");
            n.type = s(j, "type");
            n.title = s(j, "title");
            n.description = s(j, "description");
            n.firstTh = s(j, "author_first_th");
            n.lastTh = s(j, "author_last_th");
            n.publish = seedDay.plusDays(j.get("publish_days").getAsInt());
            n.end = j.has("end_days") ? seedDay.plusDays(j.get("end_days").getAsInt()) : n.publish;
            addAll(n.wow, j.getAsJsonArray("wow"));
            addAll(n.cheer, j.getAsJsonArray("cheer"));
            addAll(n.thanks, j.getAsJsonArray("thanks"));
            news.put(n.aid, n);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject j = e.getAsJsonObject();
            Comment c = new Comment();
            c.aid = s(j, "aid");
            c.news = news.get(s(j, "news"));
            c.user = s(j, "user");
            c.text = s(j, "comment");
            c.date = c.news.publish.atTime(12, comments.size());
            addAll(c.wow, j.getAsJsonArray("wow"));
            comments.add(c);
        }
        ads = seed.getAsJsonObject("ads");
        about = seed.getAsJsonObject("about");
        serviceRate = seed.getAsJsonObject("service_rate");
        map = seed.getAsJsonObject("map");
        contact = seed.getAsJsonObject("contact");
    }

    static void addAll(Set<String> set, JsonArray array) {
        for (JsonElement e : array) {
            set.add(e.getAsString());
        }
    }

    static String s(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    String id() {
        return String.valueOf(++nextId);
    }

    Loan addLoan(String user, Copy copy, LocalDate borrowed, LocalDate due) {
        Loan l = new Loan();
        l.aid = id();
        l.user = user;
        l.copy = copy;
        l.borrowed = borrowed;
        l.due = due;
        loans.add(l);
        return l;
    }

    void addHist(String user, Copy copy, LocalDate borrowed, LocalDate returned) {
        Hist h = new Hist();
        h.aid = id();
        h.user = user;
        h.copy = copy;
        h.borrowed = borrowed;
        h.returned = returned;
        history.add(h);
    }

    // ---------------------------------------------------------------- requests

    static final class Req {
        final Map<String, String> q = new HashMap<>();
        byte[] upload;
        String auth;

        String s(String key) {
            String v = q.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int fallback) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String key = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) {
                j.add(key, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                j.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                j.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                j.addProperty(key, (Boolean) v);
            } else {
                j.addProperty(key, v.toString());
            }
        }
        return j;
    }

    static JsonObject ok(JsonElement result) {
        return o("status", "success", "msg", "", "result", result);
    }

    static JsonObject done(String msg) {
        return o("status", "success", "msg", msg);
    }

    static JsonObject fail(String msg) {
        return o("status", "error", "msg", msg);
    }

    /** A list answer; an empty list is the "not found" error the screens show (with an empty result). */
    static JsonObject list(JsonArray items) {
        return items.size() == 0 ? o("status", "error", "msg", NOT_FOUND, "result", new JsonArray()) : ok(items);
    }

    static JsonArray page(List<JsonObject> items, int offset, int limit) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, offset); i < items.size() && a.size() < limit; i++) {
            a.add(items.get(i));
        }
        return a;
    }

    static String day(LocalDate d) {
        return d == null ? "" : d.format(DAY);
    }

    static String time(LocalDateTime t) {
        return t == null ? "" : t.format(TIME);
    }

    static String text(LocalDate d) {
        return d.format(TEXT);
    }

    LocalDate today() {
        return LocalDate.now();
    }

    // ---------------------------------------------------------------- sessions

    User byToken(String token) {
        String aid = tokens.get(token);
        return aid == null ? null : users.get(aid);
    }

    /** The signed-in user; refuses when no token is sent or the token is unknown. */
    User user(Req r) {
        if (r.s("token").isEmpty()) {
            throw new Fail("Please log in first.");
        }
        return optionalUser(r);
    }

    /** The signed-in user or null when no token is sent; an unknown token is a session time-out. */
    User optionalUser(Req r) {
        String token = r.s("token");
        if (token.isEmpty()) {
            return null;
        }
        User u = byToken(token);
        if (u == null) {
            throw new Fail(TIMEOUT);
        }
        return u;
    }

    String newToken(User u) {
        String token;
        do {
            token = Media.hex("SHA-256", u.aid + ":" + System.nanoTime() + ":" + random.nextLong()).substring(0, 40);
        } while (tokens.containsKey(token));
        tokens.put(token, u.aid);
        return token;
    }

    User findUser(String name) {
        String n = name.trim().toLowerCase(Locale.ROOT);
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(n) || u.email.equals(n)) {
                return u;
            }
        }
        return null;
    }

    String avatar(User u) {
        return ROOT + "files/avatar/" + u.aid + ".png";
    }

    // ---------------------------------------------------------------- account

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    // ---------------------------------------------------------------- catalogue

    boolean isEbook(Product p) {
        JsonObject m = mains.get(p.main);
        return m != null && m.get("ebook").getAsBoolean();
    }

    String cover(Product p) {
        return ROOT + "files/cover/" + p.aid + ".png";
    }

    String reviewPoint(Product p) {
        int sum = 0, n = 0;
        for (Review rv : reviews) {
            if (rv.product == p) {
                sum += rv.point;
                n++;
            }
        }
        return n == 0 ? "0" : String.format(Locale.US, "%.1f", (double) sum / n);
    }

    String fileUpload(Copy c) {
        Product p = c.product;
        return c.fileName.isEmpty() ? "" : ROOT + "files/upload/product/" + p.main + "/" + p.aid + "/" + c.aid
                + "/original/" + c.fileName;
    }

    // ---------------------------------------------------------------- shelf, reservations, loans

    Copy ebookCopy(String aid) {
        Copy c = copies.get(aid);
        if (c == null || !c.ebook) throw new Fail(NOT_FOUND);
        return c;
    }

    /** An e-book shelf entry past its expiration date: off the lists, not downloadable, holding no licence. */
    boolean expired(Shelf sh) {
        return sh.copy != null && sh.added.toLocalDate().plusDays(SHELF_DAYS).isBefore(today());
    }

    Shelf shelfEntry(User u, Copy c) {
        for (Shelf sh : shelf) {
            if (sh.copy != null && sh.copy == c && sh.user.equals(u.aid) && !expired(sh)) return sh;
        }
        return null;
    }

    Shelf videoEntry(User u, Product p) {
        for (Shelf sh : shelf) {
            if (sh.video != null && sh.video == p && sh.user.equals(u.aid)) return sh;
        }
        return null;
    }

    int shelfCount(User u) {
        int n = 0;
        for (Shelf sh : shelf) {
            if (sh.copy != null && sh.user.equals(u.aid) && !expired(sh)) n++;
        }
        return n;
    }

    List<Reservation> queue(Copy c) {
        List<Reservation> q = new ArrayList<>();
        for (Reservation res : reservations) {
            if (res.copy == c) q.add(res);
        }
        return q;
    }

    int queuePos(Copy c, User u) {
        List<Reservation> q = queue(c);
        for (int i = 0; u != null && i < q.size(); i++) {
            if (q.get(i).user.equals(u.aid)) return i + 1;
        }
        return 0;
    }

    Reservation reservation(User u, Copy c) {
        for (Reservation res : reservations) {
            if (res.copy == c && res.user.equals(u.aid)) return res;
        }
        return null;
    }

    Reservation firstReservation(Copy c) {
        List<Reservation> q = queue(c);
        return q.isEmpty() ? null : q.get(0);
    }

    /** Licences of an e-copy this user could take now: free ones minus those held for people ahead in the queue. */
    int avail(Copy c, User u) {
        if (c.concurrence == 0) return Integer.MAX_VALUE / 2;
        int free = c.concurrence;
        for (Shelf sh : shelf) {
            if (sh.copy == c && !expired(sh)) free--;
        }
        int pos = queuePos(c, u);
        int ahead = pos > 0 ? pos - 1 : queue(c).size();
        return Math.max(0, free - ahead);
    }

    /** A reservation of the copy can be confirmed: a licence is free for the user, or the printed copy is not out on loan. */
    boolean ready(Copy c, User u) {
        return c.ebook ? avail(c, u) > 0 : currentLoan(c) == null;
    }

    void addToShelf(User u, Copy c) {
        if (shelfEntry(u, c) != null) throw new Fail("This item is already on your shelf.");
        if (shelfCount(u) >= SHELF_MAX) throw new Fail(SHELF_FULL);
        if (avail(c, u) <= 0) throw new Fail("No copy is free now. Please reserve it.");
        Shelf sh = new Shelf();
        sh.user = u.aid;
        sh.copy = c;
        sh.added = LocalDateTime.now();
        shelf.add(sh);
        Reservation res = reservation(u, c);
        if (res != null) reservations.remove(res);
        addHist(u.aid, c, today(), null);
    }

    Reservation newReservation(User u, Copy c) {
        Reservation res = new Reservation();
        res.aid = id();
        res.user = u.aid;
        res.copy = c;
        res.date = today();
        res.code = String.format("%06d", random.nextInt(1000000));
        reservations.add(res);
        return res;
    }

    Loan currentLoan(Copy c) {
        for (Loan l : loans) {
            if (l.copy == c && l.returned == null) return l;
        }
        return null;
    }

    // ---------------------------------------------------------------- news

    News newsItem(String aid) {
        News n = news.get(aid);
        if (n == null) throw new Fail(NOT_FOUND);
        return n;
    }

    int commentCount(News n) {
        int count = 0;
        for (Comment c : comments) {
            if (c.news == n) count++;
        }
        return count;
    }

    static boolean status(Req r) {
        String st = r.s("status");
        if (!st.equals("1") && !st.equals("0")) throw new Fail("Invalid status.");
        return st.equals("1");
    }
}
