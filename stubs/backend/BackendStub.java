// Stand-in for the app's server, which can't be had here. Written from the app's callers
// (the requests they send and the answers they read), on the JDK's HTTP server
// (com.sun.net.httpserver), listening on localhost only. Data: stubs/backend/data.json.
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import org.json.*;

public final class BackendStub {
    /** The loaded data file; tests may change it to set up cases. */
    public static JSONObject data;

    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy-HH:mm:ss");
    private static final SecureRandom RND = new SecureRandom();
    private static final HexFormat HEX = HexFormat.of();
    /** The protocol's extra-points baseline kept in referalVar1. */
    private static final int BASE_POINTS = 55;
    private static final String INVALID_JSON = "{\"Err\":\"Invalid payload\"}";
    private static final String INVALID_TEXT = "Err: Invalid payload";
    private static final String[] USER_KEYS = {"code", "userId", "email", "withdrawalEmail", "language",
        "country", "allPoints", "userStateId", "allGivePoints", "referalVar1", "referalVar2", "wait"};

    private static final Set<String> issued = new HashSet<>();
    /** "userId|WalletId" -> {code, newEmail, millis when sent}. */
    private static final Map<String, String[]> codes = new HashMap<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static int port;

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stand-in on http://localhost:" + port + "/");
    }

    public static synchronized void start(int port) {
        reset();
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", BackendStub::handle);
        server.start();
        BackendStub.port = server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public static synchronized void reset() {
        try {
            Path p = Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
            JSONObject d = new JSONObject(Files.readString(p, UTF_8));
            JSONArray users = d.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u.has("lastClaimHoursAgo")) {
                    long secs = (long) (u.getDouble("lastClaimHoursAgo") * 3600);
                    u.put("lastClaim", LocalDateTime.now().minusSeconds(secs).format(FMT));
                    u.remove("lastClaimHoursAgo");
                }
            }
            data = d;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the backend data file", e);
        }
        issued.clear();
        codes.clear();
    }

    // ---- crypto shared with the app: AES/CBC/NoPadding, space padded, hex(IV) + hex(ciphertext)
    public static String encrypt(String text) throws Exception {
        byte[] b = text.getBytes(UTF_8);
        byte[] padded = Arrays.copyOf(b, (b.length + 15) / 16 * 16);
        Arrays.fill(padded, b.length, padded.length, (byte) ' ');
        byte[] iv = new byte[16];
        RND.nextBytes(iv);
        return HEX.formatHex(iv) + HEX.formatHex(cipher(Cipher.ENCRYPT_MODE, iv).doFinal(padded));
    }

    public static String decrypt(String wire) throws Exception {
        byte[] all = HEX.parseHex(wire.trim());
        byte[] iv = Arrays.copyOf(all, 16);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, iv).doFinal(Arrays.copyOfRange(all, 16, all.length));
        return new String(plain, UTF_8).trim();
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(mode, new SecretKeySpec(data.getString("key").getBytes(), "AES"), new IvParameterSpec(iv));
        return c;
    }

    private static boolean validPayload(String p) {
        try { return issued.contains(decrypt(p)); } catch (Exception e) { return false; }
    }

    // ---- HTTP
    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) { image(ex, path.substring(5)); return; }
            Map<String, String> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), f);
            form(new String(ex.getRequestBody().readAllBytes(), UTF_8), f);
            String body;
            synchronized (BackendStub.class) { body = route(path, f); }
            if (body == null) ex.sendResponseHeaders(404, -1);
            else send(ex, (body.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8",
                    body.getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (IOException alreadySent) { /* nothing to add */ }
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            f.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body); // the stream closes with the exchange
    }

    private static void image(HttpExchange ex, String name) throws IOException {
        Path p = Paths.get(System.getProperty("backend.img", "stubs/backend/img")).resolve(name);
        boolean ok = name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") && Files.isRegularFile(p);
        if (ok) send(ex, "image/png", Files.readAllBytes(p));
        else ex.sendResponseHeaders(404, -1);
    }

    private static String route(String path, Map<String, String> f) throws Exception {
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        switch (path) {
            case "/handshake": {
                JSONArray h = data.getJSONArray("handshake");
                return encrypt(randomHex(4) + "-" + h.getString(0) + "-" + h.getString(1));
            }
            case "/payload": {
                String p = randomHex(16);
                issued.add(p);
                return p;
            }
            case "/user": return user(arg(f, "email"));
            default: break;
        }
        boolean ok = validPayload(arg(f, "payload"));
        switch (path) {
            case "/config": case "/config2": return ok ? config() : INVALID_JSON;
            case "/wallets": return ok ? wallets(arg(f, "userId")) : INVALID_JSON;
            case "/coins": return ok ? coins() : INVALID_JSON;
            case "/claimtime": return ok ? claimTime(arg(f, "email")) : INVALID_JSON;
            case "/claim": return ok ? claim(f) : INVALID_TEXT;
            case "/requestcode": return ok ? requestCode(f) : INVALID_TEXT;
            case "/verifycode": return ok ? verifyCode(f) : INVALID_TEXT;
            default: return null;
        }
    }

    // ---- endpoints
    private static String user(String email) throws Exception {
        JSONObject u = userByEmail(email), o = new JSONObject();
        if (u == null) return "";
        for (String k : USER_KEYS) o.put(k, u.optString(k));
        return o.toString();
    }

    private static String config() throws Exception {
        if (data.has("configErr")) return new JSONObject().put("Err", data.getString("configErr")).toString();
        JSONArray cfg = data.getJSONArray("config");
        JSONArray out = new JSONArray();
        for (int i = 0; i < cfg.length(); i++) out.put(new JSONObject().put("value", cfg.getString(i)));
        return new JSONObject().put("array", out).toString();
    }

    private static String wallets(String userId) throws Exception {
        JSONObject u = userById(userId);
        JSONArray ws = data.getJSONArray("wallets");
        JSONArray out = new JSONArray();
        for (int i = 0; i < ws.length(); i++) {
            JSONObject w = ws.getJSONObject(i);
            String id = w.optString("WalletId");
            out.put(new JSONObject().put("Name", w.optString("Name")).put("WalletId", id)
                    .put("Fee", w.optString("Fee")).put("NeedEmail", w.optInt("NeedEmail"))
                    .put("NeedAddress", w.optInt("NeedAddress")).put("ImageUrl", imageUrl(w))
                    .put("DescToShowHtml", w.optString("DescToShowHtml")).put("MinRet", w.optString("MinRet"))
                    .put("WalletEmail", u == null ? "" : walletOf(u, id)));
        }
        return new JSONObject().put("array", out).toString();
    }

    private static String coins() throws Exception {
        JSONArray cs = data.getJSONArray("coins");
        JSONArray out = new JSONArray();
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            JSONObject o = new JSONObject().put("ImageUrl", imageUrl(c)).put("CryptoName", c.optString("CryptoName"))
                    .put("CryptoShort", c.optString("CryptoShort")).put("Network", c.optString("Network"))
                    .put("PriceUSD", c.optString("PriceUSD"));
            for (int n = 1; n <= 10; n++) o.put("Wallet" + n, c.optInt("Wallet" + n));
            out.put(o);
        }
        return new JSONObject().put("array", out).toString();
    }

    private static String claimTime(String email) throws Exception {
        JSONObject u = userByEmail(email);
        if (u == null || u.optString("lastClaim").isEmpty()) return "";
        return new JSONObject().put("fecha", u.getString("lastClaim"))
                .put("fechaActual", LocalDateTime.now().format(FMT)).toString();
    }

    private static String claim(Map<String, String> f) throws Exception {
        JSONObject u = userById(arg(f, "userId"));
        if (u == null) u = userByEmail(arg(f, "email"));
        if (u == null) return "MSJ User not found";
        if (num(u, "userStateId") != 1) return "MSJ Your account is not active";
        JSONObject w = first("wallets", o -> o.optString("Name").equals(arg(f, "walletName")));
        if (w == null) return "MSJ Unknown wallet";
        String name = w.optString("Name");
        double points = num(u, "allPoints") + num(u, "referalVar1") - BASE_POINTS;
        if (points <= 0) return "MSJ You have no points to claim";
        if (points < num(w, "MinRet")) return "MSJ You need at least " + w.optString("MinRet") + " points for " + name;
        String walletId = w.optString("WalletId");
        String to = walletOf(u, walletId);
        if (to.isEmpty()) return "MSJ Add your email or address for " + name + " first";
        JSONObject c = first("coins", o -> o.optString("CryptoShort").equals(arg(f, "coinShort")));
        if (c == null || c.optInt(walletId) != 1) return "MSJ This coin can't be claimed with " + name;
        String last = u.optString("lastClaim");
        if (!last.isEmpty()) {
            double wait = Double.parseDouble(data.getJSONArray("config").optString(18, "0"));
            double hours = Duration.between(LocalDateTime.parse(last, FMT), LocalDateTime.now()).getSeconds() / 3600.0;
            if (hours < wait) return "MSJ You can claim again in " + (long) Math.ceil(wait - hours) + " hours";
        }
        String now = LocalDateTime.now().format(FMT);
        u.put("lastClaim", now);
        JSONArray claims = u.optJSONArray("claims");
        if (claims == null) u.put("claims", claims = new JSONArray());
        claims.put(new JSONObject().put("wallet", name).put("coin", c.optString("CryptoShort"))
                .put("points", (long) points).put("to", to).put("date", now));
        u.put("allPoints", 0);
        u.put("referalVar1", BASE_POINTS);
        return "OK";
    }

    private static String requestCode(Map<String, String> f) throws Exception {
        String userId = arg(f, "userId"), walletId = arg(f, "walletName"), newEmail = arg(f, "newEmail");
        if (!newEmail.isEmpty() && first("users", o -> !sameId(o.opt("userId"), userId)
                && newEmail.equalsIgnoreCase(walletOf(o, walletId))) != null) return "ALREADY";
        String key = userId + "|" + walletId;
        String[] prev = codes.get(key);
        long now = System.currentTimeMillis();
        if (prev != null && now - Long.parseLong(prev[2]) < 60_000) {
            return "TIME-Please wait a minute before asking for a new code";
        }
        String code = String.format("%06d", RND.nextInt(1_000_000));
        codes.put(key, new String[] {code, newEmail, Long.toString(now)});
        mail(arg(f, "email"), "Your verification code", "Your verification code is " + code, now);
        return "OK";
    }

    private static String verifyCode(Map<String, String> f) throws Exception {
        String userId = arg(f, "userId"), walletId = arg(f, "walletName"), newEmail = arg(f, "newEmail");
        String key = userId + "|" + walletId;
        String[] sent = codes.get(key);
        JSONObject u = userById(userId);
        if (sent == null || u == null || !sent[0].equals(arg(f, "code"))) return "DIFF";
        if (!sent[1].equalsIgnoreCase(newEmail)) return "DIFF";
        if (u.optJSONObject("wallets") == null) u.put("wallets", new JSONObject());
        u.getJSONObject("wallets").put(walletId, newEmail);
        codes.remove(key);
        return "OK";
    }

    /** No mail server here: the mail goes to a file in the outbox folder and to stdout. */
    private static void mail(String to, String subject, String text, long millis) throws IOException {
        String mail = "To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n";
        Path dir = Paths.get(System.getProperty("backend.outbox", "target/outbox"));
        Files.createDirectories(dir);
        String file = millis + "-" + to.replaceAll("[^A-Za-z0-9@._-]", "_") + ".txt";
        Files.writeString(dir.resolve(file), mail, UTF_8);
        System.out.println("---- mail (" + dir.resolve(file) + ")\n" + mail + "----");
    }

    // ---- helpers
    private static String arg(Map<String, String> f, String k) {
        return f.getOrDefault(k, "").trim();
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return HEX.formatHex(b);
    }

    private static String imageUrl(JSONObject o) {
        return "http://localhost:" + port + "/img/" + o.optString("Image");
    }

    private static double num(JSONObject o, String k) {
        try { return Double.parseDouble(o.optString(k, "0").trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static boolean sameId(Object a, String b) {
        String s = String.valueOf(a).trim();
        if (s.equals(b)) return true;
        try { return Double.parseDouble(s) == Double.parseDouble(b); } catch (NumberFormatException e) { return false; }
    }

    private static JSONObject first(String array, Predicate<JSONObject> test) throws Exception {
        JSONArray a = data.getJSONArray(array);
        for (int i = 0; i < a.length(); i++) {
            if (test.test(a.getJSONObject(i))) return a.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject userById(String id) throws Exception {
        return first("users", u -> sameId(u.opt("userId"), id));
    }

    private static JSONObject userByEmail(String email) throws Exception {
        return first("users", u -> !email.isEmpty() && u.optString("email").equalsIgnoreCase(email));
    }

    /** The user's email or address for a WalletId, "" when none. */
    private static String walletOf(JSONObject u, String walletId) {
        JSONObject w = u.optJSONObject("wallets");
        return w == null ? "" : w.optString(walletId);
    }
}
