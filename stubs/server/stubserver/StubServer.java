/*
 * STAND-IN for the app's web API (the app's Api.BaseUrl, https://service.example/api/),
 * which cannot be reached from this machine. This is a small local replacement for tests and
 * manual runs, not the real service: it listens on 127.0.0.1 only, keeps all state in memory,
 * computes every answer from what callers sent it, and every link it hands out (icons, redirect,
 * partner and registration pages) points back at itself. Orders are seeded from
 * stubs/server/orders.json.
 *
 * JSON API: POST <base>user/{signup,auth,recover,balance,webmoney,mobile,withdrawal,referral,
 * complaint} and <base>order/{list,get,event,my,completed}, with base = http://127.0.0.1:PORT/api/.
 * Pages: GET <base>icons/*.png (placeholder image), <base>go/*, <base>partner/*,
 * executor/register/mobile/* (with or without the api/ prefix).
 *
 * Tests may move its clock with shiftClock(seconds).
 *
 * Run: java -cp <classes>:gson-2.8.5.jar stubserver.StubServer [port] [ordersFile]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String DEFAULT_ORDERS_FILE = "stubs/server/orders.json";
    /** Same path prefix as the app's Api.BaseUrl ("https://service.example/api/"). */
    public static final String API_PREFIX = "api/";

    // Texts exactly as the app's Api.Message spells them.
    static final String TOKEN_INVALID = "Token is invalid", TOKEN_EXPIRED = "Token has expired",
            DEVICE_EXISTS = "DeviceID is already exist", WRONG_DEVICE = "DeviceIDs are different!",
            NO_FEEDBACK = "No feedback.", ORDER_LIMITED = "Order limited.",
            EMAIL_NOT_EXISTS = "Email is not exists", EMAIL_EXISTS = "Email already exists",
            AUTH_FAILED = "Authentication failed";
    // Texts of this stand-in's own (the app shows them generically).
    static final String ORDER_NOT_FOUND = "Order not found", NOT_ENOUGH = "Not enough money",
            BAD_AMOUNT = "Amount must be positive", NO_TARGET = "Wallet or phone is empty",
            EMPTY_MESSAGE = "Message is empty", NOT_TAKEN = "Order is not taken by this user", UNKNOWN_EVENT = "Unknown event type",
            ORDER_DONE = "Order is completed", MISSING_FIELDS = "Email, password and deviceId are required";

    static final Set<String> CLIENT_EVENTS = Set.of("reserved", "install", "run", "hold", "sent", "cancel");
    static final BigDecimal REFERRAL_SHARE = new BigDecimal("0.10");

    record Order(long id, String title, String description, String googleID, String orderType,
                 String feedbackType, String feedbackText, String rate, boolean runCheck, boolean threeDay,
                 int afterDays, BigDecimal price, int executors, String icon, String searchWord, String redirect) {
        boolean feedback() { return "feedback".equals(orderType); }
    }

    static final class Work {                        // one user's progress on one order
        final Map<String, Long> events = new LinkedHashMap<>();
        long completedAt;                            // 0 while not completed; completed = paid
        String gid = "", displayName = "";
    }

    record Withdrawal(long timestamp, BigDecimal amount, String paymentSystem, String target) {}
    record Complaint(long orderID, String message, long timestamp) {}

    static final class User {
        final String email, password, deviceId, refCode, referrer;
        final Map<Long, Work> work = new LinkedHashMap<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final List<Complaint> complaints = new ArrayList<>();
        int recoveries;
        User(String email, String password, String deviceId, String refCode, String referrer) {
            this.email = email; this.password = password; this.deviceId = deviceId;
            this.refCode = refCode; this.referrer = referrer;
        }
    }

    private final int requestedPort;
    private final Path ordersFile;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final List<Order> orders = new ArrayList<>();
    private final Map<Long, Order> ordersById = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Set<String> expiredTokens = new HashSet<>();
    private HttpServer http;
    private ExecutorService pool;
    private String root;                            // http://127.0.0.1:PORT/
    private byte[] icon;
    private boolean log;
    private volatile long clockShift;

    /** Port 0 picks a free port. Orders are read from stubs/server/orders.json (relative to the working directory). */
    public StubServer(int port) { this(port, Path.of(DEFAULT_ORDERS_FILE)); }

    public StubServer(int port, Path ordersFile) { this.requestedPort = port; this.ordersFile = ordersFile; }

    /** Loads the orders, binds 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:8080/api/". */
    public synchronized String start() throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        loadOrders();
        icon = placeholderPng();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return baseUrl();
    }

    public synchronized void stop() {
        if (http != null) { http.stop(0); pool.shutdownNow(); http = null; }
    }

    /** The Retrofit base URL of this server: "http://127.0.0.1:PORT/api/". */
    public String baseUrl() { return root + API_PREFIX; }

    /** Moves this server's clock (and the timestamps it gives events and answers) by the given seconds. */
    public void shiftClock(long seconds) { clockShift += seconds; }

    /** Expires every token issued so far to the user with this email. */
    public void expireTokensOf(String email) {
        synchronized (lock) { tokens.forEach((t, u) -> { if (u.email.equalsIgnoreCase(email.trim())) expiredTokens.add(t); }); }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of(args.length > 1 ? args[1] : DEFAULT_ORDERS_FILE));
        server.log = true;
        System.out.println("Stand-in web API at " + server.start());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            boolean isApi = path.startsWith(API_PREFIX);
            String rel = isApi ? path.substring(API_PREFIX.length()) : path;
            if (log) System.err.println(ex.getRequestMethod() + " /" + path);
            if ("GET".equals(ex.getRequestMethod())) { page(ex, rel); return; }
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", bytes("POST only")); return; }
            if (!isApi) { sendJson(ex, 404, fail(now(), "Unknown path /" + path)); return; }
            JsonObject body;
            try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement e = new JsonParser().parse(r);
                if (!e.isJsonObject()) throw new IllegalArgumentException("not an object");
                body = e.getAsJsonObject();
            } catch (RuntimeException e) {
                sendJson(ex, 400, fail(now(), "Request body must be a JSON object"));
                return;
            }
            Map<String, Object> answer;
            synchronized (lock) { answer = api(rel, body); }
            if (answer == null) sendJson(ex, 404, fail(now(), "Unknown path /" + path));
            else sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, fail(now(), "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void page(HttpExchange ex, String rel) throws IOException {
        if (orders.stream().anyMatch(o -> o.icon.equals(rel))) { send(ex, 200, "image/png", icon); return; }
        String text = null;
        if (!rel.isEmpty() && orders.stream().anyMatch(o -> o.redirect.equals(rel)))
            text = "Stand-in redirect page " + rel + " (the real service would redirect here).";
        else if (rel.startsWith("partner/") && knownRefCode(rel.substring(8)))
            text = "Stand-in partner page for code " + rel.substring(8) + ".";
        else if (rel.startsWith("executor/register/mobile/"))
            text = "Stand-in registration page for device " + rel.substring(25) + ".";
        if (text == null) { send(ex, 404, "text/plain", bytes("Not found")); return; }
        send(ex, 200, "text/html; charset=utf-8",
                bytes("<!doctype html><title>Stand-in</title><p>" + text.replace("<", "&lt;") + "</p>"));
    }

    private void sendJson(HttpExchange ex, int code, Object answer) throws IOException {
        send(ex, code, "application/json; charset=utf-8", bytes(gson.toJson(answer)));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    // ---------------------------------------------------------------- API

    private Map<String, Object> api(String path, JsonObject b) {
        long now = now();
        switch (path) {
            case "user/signup": return signup(b, now);
            case "user/auth": return auth(b, now);
            case "user/recover": return recover(b, now);
            case "user/balance": case "user/webmoney": case "user/mobile": case "user/withdrawal":
            case "user/referral": case "user/complaint": case "order/list": case "order/get":
            case "order/event": case "order/my": case "order/completed": break;
            default: return null;
        }
        String token = str(b, "userToken");
        if (expiredTokens.contains(token)) return fail(now, TOKEN_EXPIRED);
        User u = tokens.get(token);
        if (u == null) return fail(now, TOKEN_INVALID);
        switch (path) {
            case "user/balance": return ok(now, Map.of("amount", balance(u).doubleValue()));
            case "user/webmoney": return withdraw(u, b, "WebMoney", str(b, "wmr"), now);
            case "user/mobile": return withdraw(u, b, "Mobile", str(b, "phone"), now);
            case "user/withdrawal": {
                List<Object> list = new ArrayList<>();
                for (int i = u.withdrawals.size() - 1; i >= 0; i--) {   // newest first
                    Withdrawal w = u.withdrawals.get(i);
                    list.add(map("timestamp", w.timestamp, "amount", w.amount.doubleValue(),
                            "paymentSystem", w.paymentSystem, "target", w.target));
                }
                return ok(now, list);
            }
            case "user/referral": {
                BigDecimal earned = BigDecimal.ZERO;
                for (User other : users) if (u.refCode.equals(other.referrer)) earned = earned.add(paid(other));
                return ok(now, map("url", root + API_PREFIX + "partner/" + u.refCode,
                        "refAmount", earned.multiply(REFERRAL_SHARE).setScale(2, RoundingMode.HALF_UP).doubleValue()));
            }
            case "user/complaint": {
                long id = lng(b, "orderID");
                if (!u.work.containsKey(id)) return fail(now, ordersById.containsKey(id) ? NOT_TAKEN : ORDER_NOT_FOUND);
                String message = str(b, "message").trim();
                if (message.isEmpty()) return fail(now, EMPTY_MESSAGE);
                u.complaints.add(new Complaint(id, message, now));
                return ok(now, null);
            }
            case "order/list": {
                List<Object> list = new ArrayList<>();
                for (Order o : orders) {
                    Work w = u.work.get(o.id);
                    if (w == null ? holders(o) < o.executors : w.completedAt == 0) list.add(orderItem(o, u));
                }
                return ok(now, list);
            }
            case "order/get": {
                Order o = ordersById.get(lng(b, "orderID"));
                if (o == null) return fail(now, ORDER_NOT_FOUND);
                Map<String, Object> item = orderItem(o, u);
                item.put("isRunCheck", o.runCheck ? 1 : 0);           // OrderInfoItem keeps these as Int
                item.put("isInstalled3Day", o.threeDay ? 1 : 0);
                return ok(now, item);
            }
            case "order/my": {
                List<Object> list = new ArrayList<>();
                for (Long id : u.work.keySet()) list.add(orderItem(ordersById.get(id), u));
                return ok(now, list);
            }
            case "order/completed": {
                List<Map.Entry<Long, Work>> done = new ArrayList<>();
                for (Map.Entry<Long, Work> e : u.work.entrySet()) if (e.getValue().completedAt > 0) done.add(e);
                done.sort((x, y) -> Long.compare(y.getValue().completedAt, x.getValue().completedAt));
                List<Object> list = new ArrayList<>();
                for (Map.Entry<Long, Work> e : done) {
                    Order o = ordersById.get(e.getKey());
                    list.add(map("orderID", o.id, "title", o.title, "price", o.price.doubleValue(),
                            "timestamp", e.getValue().completedAt));
                }
                return ok(now, list);
            }
            default: return event(u, b, now);
        }
    }

    private Map<String, Object> signup(JsonObject b, long now) {
        String email = str(b, "email").trim(), password = str(b, "password"), device = str(b, "deviceId").trim();
        if (email.isEmpty() || password.isEmpty() || device.isEmpty()) return fail(now, MISSING_FIELDS);
        List<String> refused = new ArrayList<>();
        if (userByEmail(email) != null) refused.add(EMAIL_EXISTS);
        if (users.stream().anyMatch(x -> x.deviceId.equals(device))) refused.add(DEVICE_EXISTS);
        if (!refused.isEmpty()) return fail(now, refused.toArray(new String[0]));
        // The app sends no referral code; "referrer" (a partner code) is an optional extra for other callers.
        String referrer = str(b, "referrer");
        User u = new User(email, password, device, randomHex(4), knownRefCode(referrer) ? referrer : "");
        users.add(u);
        Map<String, Object> answer = ok(now, null);
        answer.put("userToken", newToken(u));                        // RegistrationResult keeps it at top level
        return answer;
    }

    private Map<String, Object> auth(JsonObject b, long now) {
        User u = userByEmail(str(b, "email").trim());
        if (u == null || !u.password.equals(str(b, "password"))) return fail(now, AUTH_FAILED);
        if (!u.deviceId.equals(str(b, "deviceId").trim())) return fail(now, WRONG_DEVICE);
        return ok(now, Map.of("userToken", newToken(u)));
    }

    private Map<String, Object> recover(JsonObject b, long now) {
        User u = userByEmail(str(b, "email").trim());
        if (u == null) return fail(now, EMAIL_NOT_EXISTS);
        u.recoveries++;                                             // the real service would send a mail
        return ok(now, null);
    }

    private Map<String, Object> withdraw(User u, JsonObject b, String system, String target, long now) {
        double amount = dbl(b, "amount");
        if (!(amount > 0) || Double.isInfinite(amount)) return fail(now, BAD_AMOUNT);
        if (target.trim().isEmpty()) return fail(now, NO_TARGET);
        BigDecimal value = BigDecimal.valueOf(amount);
        if (value.compareTo(balance(u)) > 0) return fail(now, NOT_ENOUGH);
        u.withdrawals.add(new Withdrawal(now, value, system, target.trim()));
        return ok(now, null);
    }

    private Map<String, Object> event(User u, JsonObject b, long now) {
        Order o = ordersById.get(lng(b, "orderID"));
        if (o == null) return fail(now, ORDER_NOT_FOUND);
        String event = str(b, "eventType");
        if (!CLIENT_EVENTS.contains(event)) return fail(now, UNKNOWN_EVENT);
        Work w = u.work.get(o.id);
        if (event.equals("cancel")) {                                // gives the order's place back
            if (w == null) return fail(now, NOT_TAKEN);
            if (w.completedAt > 0) return fail(now, ORDER_DONE);
            u.work.remove(o.id);
            return ok(now, Map.of("isCompleted", false));
        }
        if (event.equals("sent") && str(b, "gid").trim().isEmpty()) return fail(now, NO_FEEDBACK);
        if (w == null) {                                             // the first event takes a place
            if (holders(o) >= o.executors) return fail(now, ORDER_LIMITED);
            w = new Work();
            u.work.put(o.id, w);
        }
        w.events.putIfAbsent(event, now);
        if (event.equals("sent")) { w.gid = str(b, "gid"); w.displayName = str(b, "displayName"); }
        if (w.completedAt == 0 && stepsDone(o, w)) {
            w.completedAt = now;
            if (o.feedback()) w.events.putIfAbsent("validated", now);
        }
        return ok(now, Map.of("isCompleted", w.completedAt > 0));
    }

    // ---------------------------------------------------------------- state helpers

    private static boolean stepsDone(Order o, Work w) {
        Set<String> e = w.events.keySet();
        return e.contains("install") && (!o.runCheck || e.contains("run"))
                && (!o.threeDay || e.contains("hold")) && (!o.feedback() || e.contains("sent"));
    }

    private long holders(Order o) { return users.stream().filter(x -> x.work.containsKey(o.id)).count(); }

    private BigDecimal paid(User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map.Entry<Long, Work> e : u.work.entrySet())
            if (e.getValue().completedAt > 0) sum = sum.add(ordersById.get(e.getKey()).price);
        return sum;
    }

    private BigDecimal balance(User u) {
        BigDecimal sum = paid(u);
        for (Withdrawal w : u.withdrawals) sum = sum.subtract(w.amount);
        return sum;
    }

    private Map<String, Object> orderItem(Order o, User u) {
        Work w = u.work.get(o.id);
        List<Object> events = new ArrayList<>();
        long last = 0;
        if (w != null) for (Map.Entry<String, Long> e : w.events.entrySet()) {
            events.add(map("event", e.getKey(), "timestamp", e.getValue()));
            last = Math.max(last, e.getValue());
        }
        boolean done = w != null && w.completedAt > 0;
        return map("orderID", o.id, "title", o.title, "icon", root + API_PREFIX + o.icon,
                "price", o.price.stripTrailingZeros().toPlainString(), "description", o.description,
                "googleID", o.googleID, "orderType", o.orderType, "rate", o.rate,
                "feedbackType", o.feedbackType, "feedbackText", o.feedbackText,
                "isRunCheck", o.runCheck, "isInstalled3Day", o.threeDay, "afterDays", o.afterDays,
                "isCompleted", done, "isPaid", done, "events", events, "lastEventTime", last,
                "searchWord", o.searchWord, "redirectLink", o.redirect.isEmpty() ? "" : root + API_PREFIX + o.redirect);
    }

    private boolean knownRefCode(String code) {
        synchronized (lock) { return users.stream().anyMatch(x -> x.refCode.equals(code)); }
    }

    private User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private String newToken(User u) {
        String token = randomHex(16);
        tokens.put(token, u);
        return token;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private void loadOrders() throws IOException {
        JsonObject file;
        try (Reader r = Files.newBufferedReader(ordersFile, StandardCharsets.UTF_8)) {
            file = new JsonParser().parse(r).getAsJsonObject();
        }
        orders.clear();
        ordersById.clear();
        for (JsonElement e : file.getAsJsonArray("orders")) {
            JsonObject j = e.getAsJsonObject();
            Order o = new Order(lng(j, "orderID"), str(j, "title"), str(j, "description"), str(j, "googleID"),
                    str(j, "orderType"), str(j, "feedbackType"), str(j, "feedbackText"), str(j, "rate"),
                    j.has("isRunCheck") && j.get("isRunCheck").getAsBoolean(),
                    j.has("isInstalled3Day") && j.get("isInstalled3Day").getAsBoolean(),
                    (int) lng(j, "afterDays"), new BigDecimal(str(j, "price")), (int) lng(j, "executors"),
                    localPath(str(j, "icon")), str(j, "searchWord"), localPath(str(j, "redirectLink")));
            if (o.icon.isEmpty() || ordersById.put(o.id, o) != null)
                throw new IOException(ordersFile + ": order " + o.id + " has no icon or a duplicate orderID");
            orders.add(o);
        }
    }

    /** Links in the data file are paths on this server, never URLs of another host. */
    private String localPath(String path) throws IOException {
        if (path.contains(":") || path.startsWith("/") || path.contains("..") || path.contains("\\"))
            throw new IOException(ordersFile + ": '" + path + "' must be a relative path on the stand-in server");
        return path;
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, 0x9E9E9E);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON helpers

    private long now() { return System.currentTimeMillis() / 1000L + clockShift; }   // seconds, as the app expects

    private static Map<String, Object> ok(long now, Object data) {
        Map<String, Object> m = map("isSuccess", true, "timestamp", now, "messages", List.of());
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(long now, String... messages) {
        return map("isSuccess", false, "timestamp", now, "messages", List.of(messages));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static JsonElement field(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = field(o, name);
        return e == null ? "" : e.getAsString();
    }

    private static long lng(JsonObject o, String name) {
        try { JsonElement e = field(o, name); return e == null ? -1 : e.getAsLong(); }
        catch (NumberFormatException x) { return -1; }
    }

    private static double dbl(JsonObject o, String name) {
        try { JsonElement e = field(o, name); return e == null ? Double.NaN : e.getAsDouble(); }
        catch (NumberFormatException x) { return Double.NaN; }
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
