// STAND-IN SERVER. The app's real backend is not available here, so this small local replacement answers the
// app's calls instead: https://mobile.service.example/app/... and https://server.service.example/... on
// 127.0.0.1 (a hosts file and a trust store point the app's JVM at it). It was written from the app's own
// request/response classes. Voices and categories come from voices.json, limits and paywall fields from
// settings.json; accounts, sessions and results live in memory, files under the data dir. E-mail is the log:
// verification codes and reset notices are printed to stdout. The "voice model" is a plain stand-in: the
// uploaded WAV resampled by the pitch in semitones. Purchase validation is impossible here and always refused.
// Start: stubs/server/run.sh [port] [dataDir] [settings.json]   (JDK 17 + Gson, single-file source launch)
import com.google.gson.*;
import com.sun.net.httpserver.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * Every request enters at handle: GET or HEAD under /files/ is served straight from disk, and any
 * other path is mapped by endpoint to a call name and must be a POST, which then goes to route.
 * route is synchronized, so the handlers that read and change the static session, account and
 * result collections run one at a time, even though the HTTP executor is a thread pool. Apart from
 * login, lja/lgn, the validation calls, resend-verification and verify-email, each call needs the
 * token that login returned, passed in the field "to". Handlers answer with a Reply or throw a
 * Fail that carries one, and handle sends either one as JSON. Quota uses are kept on the session,
 * while results belong to the signed-in account if there is one and otherwise to the session.
 */
public class VoiceServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String MOBILE = "https://mobile.service.example", SERVER = "https://server.service.example";
    static final SecureRandom RND = new SecureRandom();
    static JsonObject settings, paywall;
    static final List<JsonObject> categories = new ArrayList<>(), voices = new ArrayList<>();
    static Path filesDir, uploadsDir;

    static class Account { String userName, email, password, code; boolean verified; int pro; final List<Result> results = new ArrayList<>(); }
    static class Session { String token, device; long expires; Account account; final List<Long> uses = new ArrayList<>(); final List<Result> results = new ArrayList<>(); }
    static class Result { long id, voiceId; String url, avatar; Path file, upload; }
    static final Map<String, Session> byToken = new HashMap<>(), byDevice = new HashMap<>();
    static final List<Account> accounts = new ArrayList<>();
    static long nextResultId = 1;

    /** An answer: HTTP status plus a JSON body. */
    record Reply(int status, Map<String, Object> body) {}
    static class Fail extends Exception { final Reply reply; Fail(Reply r) { super(String.valueOf(r.body.get("message"))); reply = r; } }

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 443;
        Path data = Paths.get(a.length > 1 ? a[1] : "target/server").toAbsolutePath();
        Path here = Paths.get(System.getProperty("stubs.dir", "stubs/server"));
        settings = readJson(a.length > 2 ? Paths.get(a[2]) : here.resolve("settings.json"));
        paywall = settings.getAsJsonObject("paywall");
        JsonObject vj = readJson(here.resolve("voices.json"));
        vj.getAsJsonArray("categories").forEach(e -> categories.add(e.getAsJsonObject()));
        vj.getAsJsonArray("voices").forEach(e -> voices.add(e.getAsJsonObject()));
        filesDir = data.resolve("files"); uploadsDir = data.resolve("uploads");
        for (String d : new String[]{"thumbs", "audio"}) cleanDir(filesDir.resolve(d));
        cleanDir(uploadsDir);
        for (JsonObject v : voices) if (!str(v, "thumbnail").isEmpty()) writePng(filesDir.resolve(str(v, "thumbnail")), str(v, "color"), v.get("id").getAsLong());
        writePng(filesDir.resolve("thumbs/paywall.png"), "#263238", 0);

        String ksPath = System.getProperty("keystore", "target/certs/server.p12");
        char[] pw = System.getProperty("keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(ksPath))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", VoiceServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("stand-in voice server on https://127.0.0.1:" + port + " (data " + data + ", " + voices.size() + " voices)");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static void handle(HttpExchange ex) {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        int status = 500;
        try {
            if (path.startsWith("/files/") && (method.equals("GET") || method.equals("HEAD"))) { status = serveFile(ex, path.substring(7)); return; }
            String name = endpoint(path);
            Reply r;
            if (name == null) r = new Reply(404, err(404, "Not found: " + path));
            else if (!method.equals("POST")) r = new Reply(405, err(405, "Use POST"));
            else {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
                try { r = route(name, body, type); } catch (Fail f) { r = f.reply; }
            }
            status = r.status;
            send(ex, r.status, "application/json; charset=utf-8", GSON.toJson(r.body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "application/json", GSON.toJson(err(500, "Server error: " + e)).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            log(method + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + status);
            ex.close();
        }
    }

    static final Set<String> MOBILE_NAMES = Set.of("login", "GetVoices", "FlagPersona", "GetResults", "DeleteResult", "GenerateVoice",
            "ValidateSubscription", "Authenticate", "Register", "VerifyEmail", "Logout", "mobile/resend-verification", "mobile/verify-email");
    static final Set<String> ACCOUNT_NAMES = Set.of("Authenticate", "Register", "VerifyEmail", "Logout", "mobile/resend-verification", "mobile/verify-email");

    /** Both host names are 127.0.0.1, so routing is by path: /app/<name> (mobile base), /lja/* (server base), and the
     *  account calls also at the root (the app's LoginRepo puts them on the site host without /app/). */
    static String endpoint(String path) {
        if (path.startsWith("/app/") && MOBILE_NAMES.contains(path.substring(5))) return path.substring(5);
        String p = path.substring(1);
        return p.equals("lja/lgn") || p.equals("lja/validate") || ACCOUNT_NAMES.contains(p) ? p : null;
    }

    static synchronized Reply route(String name, byte[] body, String type) throws Exception {
        if (name.equals("GenerateVoice")) return generateVoice(body, type);
        JsonObject q;
        try {
            JsonElement e = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new JsonParseException("not an object");
            q = e.getAsJsonObject();
        } catch (JsonParseException e) { return new Reply(400, err(400, "Body is not a JSON object")); }
        switch (name) {
            case "login": return login(q);
            case "lja/lgn": return paywallMeta(q);
            case "lja/validate": case "ValidateSubscription":
                log("[billing] " + name + " refused: purchase validation is not available on this stand-in server");
                return new Reply(403, err(403, "Purchase validation is not available"));
            case "mobile/resend-verification": return resend(q);
            case "mobile/verify-email": return forgotPassword(q);
        }
        Session s = session(str(q, "to"));
        switch (name) {
            case "Register": return register(s, q);
            case "VerifyEmail": return verifyEmail(s, q);
            case "Authenticate": return authenticate(s, q);
            case "Logout": { if (s.account != null) log("[auth] " + s.account.email + " signed out"); s.account = null; return ok(ok()); }
            case "GetVoices": return getVoices(q);
            case "FlagPersona": { JsonObject v = voice(lng(q, "id")); if (v == null) return ok(err(0, "Unknown voice"));
                log("[flag] voice " + lng(q, "id") + " (" + str(v, "name") + ") flagged by device " + s.device); return ok(ok()); }
            case "GetResults": { List<Map<String, Object>> l = new ArrayList<>();
                for (Result r : results(s)) l.add(map("id", r.id, "voiceId", r.voiceId, "url", r.url, "avatar", r.avatar));
                Map<String, Object> m = ok(); m.put("results", l); return ok(m); }
            case "DeleteResult": { long id = lng(q, "id");
                Result r = results(s).stream().filter(x -> x.id == id).findFirst().orElse(null);
                if (r == null) return ok(err(0, "No such result"));
                results(s).remove(r); Files.deleteIfExists(r.file); Files.deleteIfExists(r.upload); return ok(ok()); }
        }
        return new Reply(404, err(404, "Not found"));
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : b.length == 0 ? -1 : b.length);
        if (!head) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** GET /files/<rel> on either host; paywall.mp4 is the project's paywall asset (settings paywall.videoFile). Honours one Range. */
    static int serveFile(HttpExchange ex, String rel) throws IOException {
        Path f = rel.equals("paywall.mp4") ? Paths.get(str(paywall, "videoFile")) : filesDir.resolve(rel).normalize();
        if (!f.startsWith(filesDir) && !rel.equals("paywall.mp4") || !Files.isRegularFile(f)) {
            send(ex, 404, "application/json", GSON.toJson(err(404, "No such file")).getBytes(StandardCharsets.UTF_8)); return 404;
        }
        byte[] b = Files.readAllBytes(f);
        String type = rel.endsWith(".wav") ? "audio/wav" : rel.endsWith(".png") ? "image/png" : rel.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] p = range.substring(6).split("-", -1);
            long start, end;
            if (p[0].isEmpty()) { start = Math.max(0, b.length - Long.parseLong(p[1])); end = b.length - 1; }
            else { start = Long.parseLong(p[0]); end = p[1].isEmpty() ? b.length - 1 : Math.min(Long.parseLong(p[1]), b.length - 1); }
            if (start >= b.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length); send(ex, 416, type, new byte[0]); return 416;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + b.length);
            send(ex, 206, type, Arrays.copyOfRange(b, (int) start, (int) end + 1)); return 206;
        }
        send(ex, 200, type, b); return 200;
    }

    // ---------------------------------------------------------------- sessions and accounts

    static Reply login(JsonObject q) {
        String ui = str(q, "ui");
        long now = System.currentTimeMillis();
        Session s = ui.isEmpty() ? null : byDevice.get(ui);
        if (s == null) { s = new Session(); s.device = ui.isEmpty() ? "anon-" + newToken().substring(0, 8) : ui; if (!ui.isEmpty()) byDevice.put(ui, s); }
        if (s.token == null || s.expires < now) {          // a new token; the device keeps its sign-in, quota and results
            if (s.token != null) byToken.remove(s.token);
            s.token = newToken(); byToken.put(s.token, s);
            log("[session] device " + s.device + " (" + str(q, "dm") + ", " + str(q, "pg") + " " + str(q, "av") + ") -> token " + s.token);
        }
        s.expires = now + settings.get("tokenTtlMs").getAsLong();
        JsonObject quota = settings.getAsJsonObject("freeQuota");
        Map<String, Object> m = ok();
        m.put("to", s.token); m.put("categories", categories); m.put("pro", pro(s));
        m.put("loginRequired", 0); m.put("numReq", quota.get("count").getAsInt()); m.put("recordTime", 15);
        m.put("reset", quota.get("windowMs").getAsLong() / 1000); m.put("vua", 0);
        return ok(m);
    }

    /** The session of a token; an unknown or expired token answers code 200 so that the app logs in again. */
    static Session session(String token) throws Fail {
        Session s = byToken.get(token);
        if (s == null || s.expires < System.currentTimeMillis()) throw new Fail(ok(err(200, "Session expired, please log in again")));
        return s;
    }

    static int pro(Session s) { return s.account != null ? s.account.pro : 0; }
    static List<Result> results(Session s) { return s.account != null ? s.account.results : s.results; }

    static Account findAccount(String who) {
        for (Account a : accounts) if (a.email.equalsIgnoreCase(who)) return a;
        for (Account a : accounts) if (a.userName.equalsIgnoreCase(who)) return a;   // else by user name; user names need not be unique
        return null;
    }

    static void mailCode(Account a) {
        a.code = String.format("%04d", RND.nextInt(10000));
        log("[mail] To: " + a.email + "  Subject: Verify your e-mail  Body: your verification code is " + a.code);
    }

    static Reply register(Session s, JsonObject q) {
        String email = str(q, "email").trim(), pass = str(q, "password"), user = str(q, "userName").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ok(err(0, "Please enter a valid e-mail address"));
        if (pass.length() < 4) return ok(err(0, "The password must have at least 4 characters"));
        if (user.isEmpty()) user = email.substring(0, email.indexOf('@'));
        if (findAccount(email) != null) return ok(err(0, "An account with this e-mail already exists"));
        Account a = new Account();
        a.email = email; a.userName = user; a.password = pass;
        accounts.add(a);
        log("[auth] registered " + email + " (user name " + user + "), not verified");
        mailCode(a);
        Map<String, Object> m = ok(); m.put("verify", 1); return ok(m);
    }

    static Reply verifyEmail(Session s, JsonObject q) {
        Account a = findAccount(str(q, "email").trim());
        if (a == null) return ok(err(0, "No account with this e-mail"));
        if (!a.verified && (a.code == null || !a.code.equals(str(q, "code").trim()))) return ok(err(0, "Wrong verification code"));
        a.verified = true; a.code = null; s.account = a;
        log("[auth] " + a.email + " verified and signed in on device " + s.device);
        return ok(ok());
    }

    static Reply authenticate(Session s, JsonObject q) {
        Account a = findAccount(str(q, "email").trim());
        if (a == null || !a.password.equals(str(q, "password"))) return ok(err(0, "Wrong e-mail, user name or password"));
        Map<String, Object> m = ok();
        if (!a.verified) log("[mail] To: " + a.email + "  Subject: Verify your e-mail  Body: your verification code is " + a.code);
        else { s.account = a; log("[auth] " + a.email + " signed in on device " + s.device); }
        m.put("verify", a.verified ? 0 : 1); m.put("loginLink", ""); m.put("tokens", remaining(s));
        return ok(m);
    }

    static String who(JsonObject q) { return (str(q, "email").isEmpty() ? str(q, "username") : str(q, "email")).trim(); }

    static Reply resend(JsonObject q) {
        Account a = findAccount(who(q));
        if (a == null) return ok(err(0, "No account with this e-mail"));
        if (a.verified) return ok(err(0, "This e-mail is already verified"));
        mailCode(a); return ok(ok());
    }

    static Reply forgotPassword(JsonObject q) {
        if (who(q).isEmpty()) return ok(err(0, "Please enter your e-mail"));
        Account a = findAccount(who(q));
        if (a == null) return ok(err(0, "No account with this e-mail"));
        log("[mail] To: " + a.email + "  Subject: Reset your password  Body: open https://studio.example/forgot-password?reset=" + newToken().substring(0, 12) + " to choose a new password");
        return ok(ok());
    }

    // ---------------------------------------------------------------- voices, paywall, conversions

    static JsonObject voice(long id) {
        for (JsonObject v : voices) if (v.get("id").getAsLong() == id) return v;
        return null;
    }

    static String thumbUrl(JsonObject v) { return str(v, "thumbnail").isEmpty() ? "" : MOBILE + "/files/" + str(v, "thumbnail"); }

    static Reply getVoices(JsonObject q) {
        String term = str(q, "term").trim().toLowerCase(Locale.ROOT);
        long cat = lng(q, "categoryId");
        int page = (int) Math.max(0, lng(q, "page")), size = settings.get("pageSize").getAsInt();
        List<Map<String, Object>> hits = new ArrayList<>();
        for (JsonObject v : voices) {
            long vc = lng(v, "category");
            if (cat != 0 && vc != 0 && vc != cat) continue;           // category 0 (the user's own voice) is in every category
            if (!term.isEmpty() && !str(v, "name").toLowerCase(Locale.ROOT).contains(term)) continue;
            hits.add(map("id", v.get("id").getAsLong(), "name", str(v, "name"), "thumbnail", thumbUrl(v), "locked", (int) lng(v, "locked"),
                    "pitch", (int) lng(v, "pitch"), "cost", (int) lng(v, "cost"), "desktop", 0));
        }
        int from = Math.min(hits.size(), page * size), to = Math.min(hits.size(), from + size);
        Map<String, Object> m = ok();
        m.put("morePages", to < hits.size() ? 1 : 0); m.put("voices", hits.subList(from, to));
        return ok(m);
    }

    static Reply paywallMeta(JsonObject q) {
        Session s = byDevice.get(str(q, "ui"));
        Map<String, Object> meta = map("closeFadeS", paywall.get("closeFadeS").getAsInt(), "purchaseId", str(paywall, "purchaseId"),
                "purchaseInterval", str(paywall, "purchaseInterval"), "purchaseText", str(paywall, "purchaseText"),
                "showClose", paywall.get("showClose").getAsInt(), "backButtonBlocked", paywall.get("backButtonBlocked").getAsInt(),
                "showOnLaunch", paywall.get("showOnLaunch").getAsInt(), "videoThumbnail", SERVER + "/files/thumbs/paywall.png",
                "videoUrl", SERVER + "/files/paywall.mp4");
        return ok(map("id", str(paywall, "id"), "p", GSON.toJson(meta), "pro", s == null ? 0 : pro(s), "killpro", 0, "spwe", "", "spw", ""));
    }

    /** Uses of the free quota still left in the window (-1 = unlimited for a pro account). */
    static int remaining(Session s) {
        if (pro(s) == 1) return -1;
        JsonObject quota = settings.getAsJsonObject("freeQuota");
        long now = System.currentTimeMillis(), window = quota.get("windowMs").getAsLong();
        s.uses.removeIf(t -> t + window <= now);
        return Math.max(0, quota.get("count").getAsInt() - s.uses.size());
    }

    static long resetIn(Session s) {
        long window = settings.getAsJsonObject("freeQuota").get("windowMs").getAsLong();
        return s.uses.isEmpty() ? 0 : Math.max(1, s.uses.get(0) + window - System.currentTimeMillis());
    }

    /** POST /app/GenerateVoice: multipart parts to, id, format, pitch, audio (or the JSON variant with Base64 audio). */
    static Reply generateVoice(byte[] body, String type) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        if (type.startsWith("multipart/")) {
            String b = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            if (b.equals(type)) return new Reply(400, err(400, "Multipart body without boundary"));
            parts = multipart(body, b);
        } else {
            try {
                JsonObject q = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (String k : q.keySet()) parts.put(k, k.equals("audio") ? Base64.getMimeDecoder().decode(str(q, k)) : str(q, k).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) { return new Reply(400, err(400, "Expected a multipart or JSON body")); }
        }
        Session s = session(text(parts, "to"));
        long voiceId = parseLong(text(parts, "id"));
        int pitch = (int) Math.max(-12, Math.min(12, parseLong(text(parts, "pitch"))));
        if (remaining(s) == 0) {
            Map<String, Object> m = err(107, "Free limit reached"); m.put("resetIn", resetIn(s));
            log("[quota] device " + s.device + " is out of free conversions; resets in " + resetIn(s) + " ms");
            return ok(m);
        }
        JsonObject v = voiceId == 0 ? null : voice(voiceId);
        if (voiceId != 0 && v == null) return ok(err(0, "Unknown voice " + voiceId));
        if (v != null && lng(v, "locked") == 1 && pro(s) != 1 && settings.get("lockedNeedsPro").getAsBoolean()) return ok(err(0, "This voice needs PRO"));
        byte[] audio = parts.get("audio");
        if (audio == null) return ok(err(0, "No audio part"));
        if (audio.length > settings.get("maxUploadBytes").getAsLong()) return ok(err(0, "The recording is too large"));
        byte[] out;
        try { out = shiftPitch(audio, pitch); } catch (IllegalArgumentException e) { return ok(err(0, "Unsupported audio: " + e.getMessage())); }
        Result r = new Result();
        r.id = nextResultId++; r.voiceId = voiceId; r.avatar = v == null ? "" : thumbUrl(v);
        String name = r.id + "-" + newToken().substring(0, 10) + ".wav";
        r.upload = uploadsDir.resolve(name); r.file = filesDir.resolve("audio").resolve(name);
        Files.write(r.upload, audio); Files.write(r.file, out);
        r.url = MOBILE + "/files/audio/" + name;
        results(s).add(0, r);
        if (pro(s) != 1) s.uses.add(System.currentTimeMillis());
        log("[voice] conversion " + r.id + ": voice " + voiceId + ", pitch " + pitch + ", " + audio.length + " -> " + out.length + " bytes");
        Map<String, Object> m = ok();
        m.put("conversions", List.of(map("id", r.id, "url", r.url, "avatar", r.avatar)));
        m.put("resetIn", resetIn(s));
        return ok(m);
    }

    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?is).*content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\".*", "$1");
            if (!name.equals(head)) parts.put(name, Arrays.copyOfRange(body, headEnd + 4, next));
            pos = next + 2;
        }
        return parts;
    }

    static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A text part as text/plain or as a JSON string (Retrofit's Gson converter sends "\"abc\""). */
    static String text(Map<String, byte[]> parts, String k) {
        String t = parts.containsKey(k) ? new String(parts.get(k), StandardCharsets.UTF_8).trim() : "";
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            try { return JsonParser.parseString(t).getAsString(); } catch (RuntimeException e) { return t.substring(1, t.length() - 1); }
        }
        return t;
    }

    static long parseLong(String t) {
        try { return t.isEmpty() ? 0 : (long) Double.parseDouble(t); } catch (NumberFormatException e) { return 0; }
    }

    /** Stand-in voice model: a 16-bit PCM WAV resampled by 2^(pitch/12) with linear interpolation; the header's rate stays. */
    static byte[] shiftPitch(byte[] wav, int pitch) {
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || in.getInt(0) != 0x46464952 || in.getInt(8) != 0x45564157) throw new IllegalArgumentException("not a RIFF/WAVE file");
        int channels = 0, rate = 0, bits = 0, fmt = 0, dataOff = -1, dataLen = 0;
        for (int p = 12; p + 8 <= wav.length; ) {
            int id = in.getInt(p), len = in.getInt(p + 4), body = p + 8;
            if (id == 0x20746d66 && body + 16 <= wav.length) {             // "fmt "
                fmt = in.getShort(body) & 0xffff; channels = in.getShort(body + 2); rate = in.getInt(body + 4); bits = in.getShort(body + 14);
            } else if (id == 0x61746164) {                                 // "data": a size past the end (or 0 from a recorder that never fixed it) means "to the end"
                dataOff = body; dataLen = (len <= 0 || len > wav.length - body) ? wav.length - body : len;
                break;
            }
            if (len < 0 || body + (long) len > wav.length) break;
            p = body + len + (len & 1);
        }
        if (fmt != 1 || bits != 16 || channels < 1) throw new IllegalArgumentException("need 16-bit PCM (format " + fmt + ", " + bits + " bits)");
        if (dataOff < 0) throw new IllegalArgumentException("no data chunk");
        int frames = dataLen / (2 * channels);
        double f = Math.pow(2, pitch / 12.0);
        int outFrames = pitch == 0 ? frames : (int) Math.floor(frames / f);
        ByteBuffer out = ByteBuffer.allocate(44 + outFrames * 2 * channels).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(0x46464952).putInt(36 + outFrames * 2 * channels).putInt(0x45564157)
           .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
           .putInt(rate * 2 * channels).putShort((short) (2 * channels)).putShort((short) 16)
           .putInt(0x61746164).putInt(outFrames * 2 * channels);
        for (int i = 0; i < outFrames; i++) {
            double x = i * f;
            int i0 = Math.min((int) x, frames - 1), i1 = Math.min(i0 + 1, frames - 1);
            double t = x - i0;
            for (int c = 0; c < channels; c++) {
                short a = in.getShort(dataOff + (i0 * channels + c) * 2), b = in.getShort(dataOff + (i1 * channels + c) * 2);
                out.putShort((short) Math.round(a + (b - a) * t));
            }
        }
        return out.array();
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> ok() { return map("result", "success", "code", 0, "message", ""); }
    static Map<String, Object> err(int code, String message) { return map("result", "error", "code", code, "message", message); }
    static Reply ok(Map<String, Object> body) { return new Reply(200, body); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static long lng(JsonObject o, String k) { return parseLong(str(o, k)); }

    static String newToken() {
        byte[] b = new byte[16]; RND.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static JsonObject readJson(Path p) throws IOException { return JsonParser.parseString(Files.readString(p)).getAsJsonObject(); }

    static void cleanDir(Path d) throws IOException {
        Files.createDirectories(d);
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(d, "*.{wav,png}")) { for (Path p : ds) Files.delete(p); }
    }

    /** A plain solid-colour square with a lighter disc, standing in for artwork. */
    static void writePng(Path p, String hex, long seed) throws IOException {
        Color c = hex.isEmpty() ? Color.getHSBColor((seed * 0.137f) % 1f, 0.55f, 0.85f) : Color.decode(hex);
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c); g.fillRect(0, 0, 96, 96);
        g.setColor(c.brighter()); g.fillOval(24, 16, 48, 48); g.fillOval(12, 60, 72, 60);
        g.dispose();
        Files.createDirectories(p.getParent());
        ImageIO.write(img, "png", p.toFile());
    }

    static void log(String s) { System.out.println(LocalTime.now().withNano(0) + " " + s); System.out.flush(); }
}
