// Stand-in for the app's backend HTTP server, which can't be had. The tests and the start use it
// in its place: one JDK-only HTTP server that keeps its state in memory, starts with the seed rows
// below and computes every answer from that state and the request (the paths of shared/backend.md).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in backend. All state is in the public fields below; every row is a
 * {@code Map<String,String>} (numbers are kept as decimal strings). Tests may read and change the
 * fields directly, inside {@code synchronized (backend) { ... }} while the server is running,
 * because every request is handled while holding the lock of this instance.
 */
public class Backend {
    /** Latest app version as digits ("120" for 1.2.0). */
    public volatile String versi = "120";
    /** Promos: header_promo, body_promo, aktif ("1" shown, "0" not). */
    public final List<Map<String, String>> promos = new ArrayList<>();
    /** Users: id_user, nama, email, no_hp, password, gender, saldo (voucher balance, digits),
     *  id_voucher (own share code), count (shares so far). */
    public final List<Map<String, String>> users = new ArrayList<>();
    /** Inbox messages: no, id_user, header, body, keterangan, aktive ("0" unread, "1" read), url_gambar. */
    public final List<Map<String, String>> inbox = new ArrayList<>();
    /** Voucher codes: kode_promo, header_promo, body_promo, nominal (digits), url_gambar, url_link. */
    public final List<Map<String, String>> vouchers = new ArrayList<>();
    /** Vouchers listed for a user: id_user, kode_promo, aktive ("1" activated, "0" not yet). */
    public final List<Map<String, String>> userVouchers = new ArrayList<>();
    /** Highest voucher balance a user may reach by activating vouchers. */
    public volatile int saldoCeiling = 100000;
    /** Voucher every new user gets at registration (a code in {@link #vouchers}). */
    public volatile String welcomeVoucher = "WELCOME10";
    /** Share settings for select_view_bagikan: header, keterangan, url (link prefix; the user's
     *  code is appended), max_admin (most shares allowed). */
    public final Map<String, String> shareSettings = new LinkedHashMap<>();
    /** Fleet types: id_armada, nama_armada, alamat_image_armada, tarif, perkilometer. */
    public final List<Map<String, String>> fleets = new ArrayList<>();
    /** Drivers: id_owner_armada, nama_owner, plat_nomor, latitude, longitude, no_hp, rating, id_armada. */
    public final List<Map<String, String>> drivers = new ArrayList<>();
    /** select_near_2 radius in km (great-circle distance). */
    public volatile double nearRadiusKm = 5.0;
    /** Saved places: id_user, nama_lokasi, header_lokasi, latitude, longitude, favorit ("1"/"0"). */
    public final List<Map<String, String>> places = new ArrayList<>();
    /** Orders: id_order, id_user, id_owner_armada, alamat_jemput, alamat_tujuan, status
     *  ("find" or "handle" = open, "selesai" = finished, "batal" = cancelled). */
    public final List<Map<String, String>> orders = new ArrayList<>();
    /** Comments to the admin: komentar, id_user, email, nama, golongan. */
    public final List<Map<String, String>> comments = new ArrayList<>();
    /** Trip ratings: id_user, id_owner_armada, rating ("0".."5"; "0" = not rated), komentar. */
    public final List<Map<String, String>> ratings = new ArrayList<>();
    /** Every request as "METHOD path?query", oldest first. */
    public final List<String> requests = new ArrayList<>();
    /** SMS gateway stand-in: phone number -> last verification code sent to it. */
    public final Map<String, String> smsOutbox = new LinkedHashMap<>();

    private final Random random = new SecureRandom();
    private HttpServer server;

    /** Makes a backend holding the seed rows, not yet serving. */
    public Backend() {
        promos.add(row("header_promo", "Promo Akhir Tahun", "body_promo", "Diskon 20% untuk semua perjalanan Motor.", "aktif", "1"));
        promos.add(row("header_promo", "Promo Lama", "body_promo", "Sudah berakhir.", "aktif", "0"));

        users.add(row("id_user", "1", "nama", "Budi", "email", "budi@example.com", "no_hp", "081200000001",
                "password", "rahasia", "gender", "1", "saldo", "20000", "id_voucher", "BUDI01", "count", "2"));
        users.add(row("id_user", "2", "nama", "Sari", "email", "sari@example.com", "no_hp", "081200000002",
                "password", "sari123", "gender", "2", "saldo", "0", "id_voucher", "SARI02", "count", "6"));

        inbox.add(row("no", "1", "id_user", "1", "header", "Promo Akhir Tahun", "body", "Diskon 20% untuk Motor",
                "keterangan", "Berlaku sampai 31 Desember.", "aktive", "0", "url_gambar", ""));
        inbox.add(row("no", "2", "id_user", "1", "header", "Selamat Datang", "body", "Terima kasih telah mendaftar",
                "keterangan", "Nikmati perjalanan \"aman\" bersama kami.", "aktive", "1", "url_gambar", ""));
        inbox.add(row("no", "3", "id_user", "2", "header", "Info", "body", "Pesan untuk Sari",
                "keterangan", "-", "aktive", "0", "url_gambar", ""));

        vouchers.add(voucher("WELCOME10", "Voucher Selamat Datang", "Saldo 10.000 untuk pengguna baru", "10000"));
        vouchers.add(voucher("HEMAT10", "Hemat 10rb", "Potongan 10.000 perjalanan berikutnya", "10000"));
        vouchers.add(voucher("BESAR90", "Voucher Besar", "Saldo 90.000", "90000"));
        vouchers.add(voucher("KILAT5", "Voucher Kilat", "Saldo 5.000", "5000"));
        userVouchers.add(row("id_user", "1", "kode_promo", "HEMAT10", "aktive", "0"));
        userVouchers.add(row("id_user", "1", "kode_promo", "WELCOME10", "aktive", "1"));
        userVouchers.add(row("id_user", "1", "kode_promo", "BESAR90", "aktive", "0"));
        userVouchers.add(row("id_user", "2", "kode_promo", "HEMAT10", "aktive", "0"));

        shareSettings.put("header", "Bagikan Kode Anda");
        shareSettings.put("keterangan", "Daftar dengan kode undangan");
        shareSettings.put("url", "https://projek.example/daftar?ref=");
        shareSettings.put("max_admin", "5");

        String[][] fl = {{"1", "Motor", "5000", "2000"}, {"2", "Mobil", "10000", "3500"},
                {"3", "Taksi", "8000", "4000"}, {"4", "Luxury", "25000", "7000"}, {"5", "Derek", "150000", "10000"}};
        for (String[] f : fl) {
            fleets.add(row("id_armada", f[0], "nama_armada", f[1],
                    "alamat_image_armada", "images/armada/" + f[1].toLowerCase(Locale.ROOT) + ".png",
                    "tarif", f[2], "perkilometer", f[3]));
        }

        drivers.add(driver("11", "Asep", "F 1111 AA", "-6.5971", "106.8060", "081300000011", "1"));
        drivers.add(driver("12", "Dedi", "F 1212 AB", "-6.5960", "106.8170", "081300000012", "1"));
        drivers.add(driver("13", "Eko", "F 1313 AC", "-6.6000", "106.8000", "081300000013", "2"));
        drivers.add(driver("14", "Fajar", "F 1414 AD", "-6.5800", "106.8200", "081300000014", "3"));
        drivers.add(driver("15", "Gilang", "F 1515 AE", "-6.6100", "106.8300", "081300000015", "4"));
        drivers.add(driver("16", "Hadi", "B 1616 AF", "-6.2088", "106.8456", "081300000016", "1"));
        ratings.add(row("id_user", "2", "id_owner_armada", "11", "rating", "5", "komentar", "Mantap"));
        ratings.add(row("id_user", "1", "id_owner_armada", "11", "rating", "4", "komentar", "Oke"));
        ratings.add(row("id_user", "2", "id_owner_armada", "12", "rating", "4", "komentar", "-"));
        ratings.add(row("id_user", "2", "id_owner_armada", "13", "rating", "5", "komentar", "Ramah"));
        ratings.add(row("id_user", "2", "id_owner_armada", "14", "rating", "5", "komentar", "Cepat"));
        ratings.add(row("id_user", "2", "id_owner_armada", "15", "rating", "4", "komentar", "-"));
        ratings.add(row("id_user", "1", "id_owner_armada", "16", "rating", "3", "komentar", "Telat"));
        for (Map<String, String> d : drivers) recomputeRating(d.get("id_owner_armada"));

        places.add(place("1", "Jl. Pajajaran No. 1, Bogor", "Kampus IPB Baranangsiang", "-6.6000", "106.8060", "0"));
        places.add(place("1", "Jl. Ir. H. Juanda No. 13, Bogor", "Kebun Raya Bogor", "-6.5976", "106.7996", "1"));
        places.add(place("1", "Jl. Kapten Muslihat, Bogor", "Stasiun Bogor", "-6.5955", "106.7905", "0"));
        places.add(place("1", "Jl. Pandu Raya No. 7, Bogor", "Rumah", "-6.5700", "106.8100", "1"));
        places.add(place("2", "Jl. Sudirman, Bogor", "Kantor", "-6.5900", "106.7950", "1"));

        orders.add(row("id_order", "1", "id_user", "1", "id_owner_armada", "12",
                "alamat_jemput", "Stasiun Bogor", "alamat_tujuan", "Kebun Raya Bogor", "status", "find"));
        orders.add(row("id_order", "2", "id_user", "1", "id_owner_armada", "11",
                "alamat_jemput", "Rumah", "alamat_tujuan", "Kampus IPB Baranangsiang", "status", "selesai"));
        orders.add(row("id_order", "3", "id_user", "2", "id_owner_armada", "13",
                "alamat_jemput", "Kantor", "alamat_tujuan", "Botani Square", "status", "selesai"));
    }

    /** Makes a backend with the seed rows and serves it on 127.0.0.1:port (0 = any free port). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    /** Stops serving at once. */
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The port actually bound (useful after start(0)). */
    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        Backend b = start(port);
        System.out.println("Stand-in backend serving on " + b.baseUrl() + "/");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One answer: status, content type and body. */
    private static final class Answer {
        final int code; final String type; final byte[] body;
        Answer(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private void serve(HttpExchange ex) throws IOException {
        Answer a;
        try {
            String method = ex.getRequestMethod();
            synchronized (this) { requests.add(method + " " + ex.getRequestURI()); }
            if (!"GET".equals(method) && !"HEAD".equals(method) && !"POST".equals(method)) {
                a = text(405, "method not allowed");
            } else {
                // a POST's form body adds its fields to those of the query
                Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
                if ("POST".equals(method)) {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    parseQuery(body).forEach(q::putIfAbsent);
                }
                a = handle(ex.getRequestURI().getPath(), q);
            }
        } catch (IllegalArgumentException e) {
            a = text(400, "bad request");
        } catch (RuntimeException e) {
            a = text(500, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(a.code, head ? -1 : (a.body.length == 0 ? -1 : a.body.length));
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(a.body);
        }
    }

    /** Query parameters, URL-decoded as UTF-8 ('+' is a space). A repeated name keeps its first
     *  non-empty value. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            String old = q.get(k);
            if (old == null || old.isEmpty()) q.put(k, v);
        }
        return q;
    }

    private static final String API = "/projek_new_120/";
    private static final String PHOTO = "/projek_new/images/foto_owner_armada/";

    /** Routes one request; holds this instance's lock so tests and the server never race. */
    synchronized Answer handle(String path, Map<String, String> q) throws IOException {
        if (path.equals("/versi/select_versi.php")) return json("result", List.of(row("versi", versi)));
        if (path.equals("/damco/ds_new/login.php")) return login(q);
        if (path.startsWith(PHOTO) && path.endsWith(".jpg")) return photo(path.substring(PHOTO.length(), path.length() - 4));
        if (!path.startsWith(API)) return text(404, "not found");
        switch (path.substring(API.length())) {
            case "select_promo.php": return selectPromo();
            case "push_sms.php": return pushSms(q);
            case "insert_registrasi.php": return insertRegistrasi(q);
            case "update_password.php": return updatePassword(q);
            case "insert_komentar.php": return insertKomentar(q);
            case "select_inbox.php": return selectInbox(q);
            case "update_inbox_aktive.php": return updateInboxAktive(q);
            case "delete_inbox.php": return deleteInbox(q);
            case "select_view_bagikan.php": return selectViewBagikan(q);
            case "insert_banyak_vouher.php": return insertBanyakVoucher(q);
            case "select_saldo_diskon.php": return selectSaldoDiskon(q);
            case "select_voucher_log.php": return selectVoucherLog(q);
            case "insert_voucher_user.php": return insertVoucherUser(q);
            case "select_armada.php": return json("result", pickAll(fleets, "id_armada", "nama_armada", "alamat_image_armada", "tarif", "perkilometer"));
            case "select_near_2.php": return selectNear(q);
            case "update_batalkan_order.php": return batalkanOrder(q);
            case "insert_perjalanan_selesai.php": return perjalananSelesai(q);
            case "history_lokasi.php": return historyLokasi(q);
            case "location_favorite.php": return locationFavorite(q);
            case "select_order_user.php": return selectOrders(true);
            case "select_order_history.php": return selectOrders(false);
            default: return text(404, "not found");
        }
    }

    // ---------------------------------------------------------------- handlers

    private Answer login(Map<String, String> q) {
        String email = p(q, "username").trim();
        Map<String, String> u = null;
        for (Map<String, String> x : users) if (!email.isEmpty() && x.get("email").equalsIgnoreCase(email)) u = x;
        if (u == null) return text(200, "new");
        return text(200, u.get("password").equals(p(q, "password")) ? "sukses" : "Login Fail");
    }

    private Answer selectPromo() {
        List<Map<String, ?>> out = new ArrayList<>();
        for (Map<String, String> p : promos) if ("1".equals(p.get("aktif"))) out.add(pick(p, "header_promo", "body_promo"));
        return json("result", out);
    }

    private Answer pushSms(Map<String, String> q) {
        String hp = p(q, "no_hp").trim();
        if (hp.isEmpty()) return text(200, "gagal");
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        smsOutbox.put(hp, code);
        System.out.println("SMS to " + hp + ": " + code);
        return text(200, "berhasil");
    }

    private Answer insertRegistrasi(Map<String, String> q) {
        String hp = p(q, "no_hp").trim(), email = p(q, "email").trim(), nama = p(q, "nama").trim();
        String sent = smsOutbox.get(hp);
        if (hp.isEmpty() || sent == null || !sent.equals(p(q, "code").trim())) return text(200, "gagal");
        for (Map<String, String> u : users) {
            if (u.get("no_hp").equals(hp) || (!email.isEmpty() && u.get("email").equalsIgnoreCase(email))) return text(200, "gagal");
        }
        int max = 0;
        for (Map<String, String> u : users) max = Math.max(max, Integer.parseInt(u.get("id_user")));
        String id = String.valueOf(max + 1);
        Map<String, String> w = find(vouchers, "kode_promo", welcomeVoucher);
        long nominal = w == null ? 0 : Math.min(Long.parseLong(w.get("nominal")), saldoCeiling);
        users.add(row("id_user", id, "nama", nama, "email", email, "no_hp", hp, "password", sent,
                "gender", p(q, "gender"), "saldo", String.valueOf(nominal), "id_voucher", shareCode(nama, id), "count", "0",
                "kode_cabang", p(q, "kode_cabang"), "referral", p(q, "referral"), "gcm_id", p(q, "gcm_id")));
        if (w != null) userVouchers.add(row("id_user", id, "kode_promo", welcomeVoucher, "aktive", "1"));
        return text(200, "berhasil," + id + "," + (w == null ? "" : welcomeVoucher) + "," + nominal);
    }

    private Answer updatePassword(Map<String, String> q) {
        Map<String, String> u = user(q, "id_user");
        boolean ok = u != null && u.get("password").equals(p(q, "password_lama")) && !p(q, "password_baru").isEmpty();
        if (ok) u.put("password", p(q, "password_baru"));
        return json("isinya", List.of(row("isi", ok ? "yes" : "no")));
    }

    private Answer insertKomentar(Map<String, String> q) {
        if (p(q, "komentar").trim().isEmpty()) return text(200, "0");
        comments.add(row("komentar", p(q, "komentar"), "id_user", p(q, "id_user"), "email", p(q, "email"),
                "nama", p(q, "nama"), "golongan", p(q, "golongan")));
        return text(200, "SUCCESS");
    }

    private Answer selectInbox(Map<String, String> q) {
        List<Map<String, ?>> out = new ArrayList<>();
        for (Map<String, String> m : inbox) {
            if (m.get("id_user").equals(p(q, "id_user").trim())) out.add(pick(m, "body", "header", "keterangan", "no", "aktive", "url_gambar"));
        }
        return json("result", out);
    }

    private Answer updateInboxAktive(Map<String, String> q) {
        Map<String, String> m = find(inbox, "no", p(q, "no").trim());
        if (m != null) m.put("aktive", "1");
        return status(m != null);
    }

    private Answer deleteInbox(Map<String, String> q) {
        Map<String, String> m = find(inbox, "no", p(q, "no").trim());
        if (m != null) inbox.remove(m);
        return status(m != null);
    }

    private Answer selectViewBagikan(Map<String, String> q) {
        Map<String, String> u = user(q, "id_user");
        if (u == null) return json("result", List.of());
        return json("result", List.of(row("header", shareSettings.get("header"), "keterangan", shareSettings.get("keterangan"),
                "id_voucher", u.get("id_voucher"), "url", shareSettings.get("url") + u.get("id_voucher"),
                "count", u.get("count"), "max_admin", shareSettings.get("max_admin"))));
    }

    private Answer insertBanyakVoucher(Map<String, String> q) {
        Map<String, String> u = user(q, "id_user");
        if (u == null) return text(200, "gagal");
        u.put("count", String.valueOf(Integer.parseInt(u.get("count")) + 1));
        return text(200, "berhasil");
    }

    private Answer selectSaldoDiskon(Map<String, String> q) {
        Map<String, String> u = user(q, "id_user");
        if (u == null) return json("result", List.of());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("saldo", Long.parseLong(u.get("saldo")));
        return json("result", List.of(r));
    }

    private Answer selectVoucherLog(Map<String, String> q) {
        List<Map<String, ?>> out = new ArrayList<>();
        for (Map<String, String> uv : userVouchers) {
            Map<String, String> v = find(vouchers, "kode_promo", uv.get("kode_promo"));
            if (v == null || !uv.get("id_user").equals(p(q, "id_user").trim())) continue;
            Map<String, String> r = pick(v, "header_promo", "body_promo", "kode_promo");
            r.put("aktive", uv.get("aktive"));
            r.putAll(pick(v, "url_gambar", "url_link"));
            out.add(r);
        }
        return json("result", out);
    }

    private Answer insertVoucherUser(Map<String, String> q) {
        Map<String, String> u = user(q, "id_user");
        String kode = p(q, "kode_promo").trim();
        Map<String, String> v = find(vouchers, "kode_promo", kode);
        if (u == null || v == null) return voucherStatus("tidak_ada", 0);
        Map<String, String> uv = null;
        for (Map<String, String> x : userVouchers) {
            if (x.get("id_user").equals(u.get("id_user")) && x.get("kode_promo").equals(kode)) uv = x;
        }
        if (uv != null && "1".equals(uv.get("aktive"))) return voucherStatus("used", 0);
        long amount = Long.parseLong(v.get("nominal")), saldo = Long.parseLong(u.get("saldo"));
        if (saldo + amount > saldoCeiling) return voucherStatus("melebihi", saldoCeiling);
        if (uv == null) userVouchers.add(uv = row("id_user", u.get("id_user"), "kode_promo", kode, "aktive", "0"));
        uv.put("aktive", "1");
        u.put("saldo", String.valueOf(saldo + amount));
        return voucherStatus("use", amount);
    }

    private Answer voucherStatus(String s, long bertambah) {
        return json("result", List.of(row("status_kode", s, "bertambah", String.valueOf(bertambah))));
    }

    private Answer selectNear(Map<String, String> q) {
        double lat, lon;
        try {
            lat = Double.parseDouble(p(q, "latitude").trim());
            lon = Double.parseDouble(p(q, "longitude").trim());
        } catch (NumberFormatException e) {
            return json("result", List.of());
        }
        List<Map<String, String>> near = new ArrayList<>();
        Map<Map<String, String>, Double> dist = new IdentityHashMap<>();
        for (Map<String, String> d : drivers) {
            if (!d.get("id_armada").equals(p(q, "id_armada").trim())) continue;
            double km = haversineKm(lat, lon, Double.parseDouble(d.get("latitude")), Double.parseDouble(d.get("longitude")));
            if (km <= nearRadiusKm) { near.add(d); dist.put(d, km); }
        }
        near.sort((a, b) -> Double.compare(dist.get(a), dist.get(b)));
        return json("result", pickAll(near, "id_owner_armada", "nama_owner", "plat_nomor", "latitude", "longitude", "no_hp", "rating"));
    }

    /** Great-circle distance in km (haversine, mean Earth radius 6371.0088 km). */
    public static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private Answer batalkanOrder(Map<String, String> q) {
        Map<String, String> o = openOrder(p(q, "id_user").trim());
        if (o != null) o.put("status", "batal");
        return json("result", List.of(row("status", o != null ? "sukses" : "gagal")));
    }

    private Answer perjalananSelesai(Map<String, String> q) {
        Map<String, String> o = openOrder(p(q, "id_user").trim());
        int r;
        try {
            r = Integer.parseInt(p(q, "rating").trim());
        } catch (NumberFormatException e) {
            r = -1;
        }
        if (o == null || r < 0 || r > 5) return status(false);
        String driver = p(q, "id_owner_armada").trim();
        if (driver.isEmpty()) driver = o.get("id_owner_armada");
        o.put("status", "selesai");
        o.put("id_owner_armada", driver);
        ratings.add(row("id_user", o.get("id_user"), "id_owner_armada", driver, "rating", String.valueOf(r), "komentar", p(q, "komentar")));
        recomputeRating(driver);
        return status(true);
    }

    /** Sets the driver's rating to the mean of the ratings 1..5 recorded for it ("%.1f"); a driver
     *  with none keeps its rating. */
    private void recomputeRating(String driverId) {
        Map<String, String> d = find(drivers, "id_owner_armada", driverId);
        int n = 0, sum = 0;
        for (Map<String, String> r : ratings) {
            int v = Integer.parseInt(r.get("rating"));
            if (r.get("id_owner_armada").equals(driverId) && v > 0) { n++; sum += v; }
        }
        if (d != null && n > 0) d.put("rating", String.format(Locale.ROOT, "%.1f", (double) sum / n));
    }

    private Answer historyLokasi(Map<String, String> q) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> pl : places) if (pl.get("id_user").equals(p(q, "user_id").trim())) mine.add(pl);
        mine.sort((a, b) -> Boolean.compare(!"1".equals(a.get("favorit")), !"1".equals(b.get("favorit"))));
        return json("result", pickAll(mine, "nama_lokasi", "header_lokasi", "latitude", "longitude", "favorit"));
    }

    private Answer locationFavorite(Map<String, String> q) {
        String id = p(q, "id_user").trim(), like = p(q, "islike").trim();
        double lat, lon;
        try {
            lat = Double.parseDouble(p(q, "latitude").trim());
            lon = Double.parseDouble(p(q, "longitude").trim());
        } catch (NumberFormatException e) {
            return status(false);
        }
        if (id.isEmpty() || !(like.equals("0") || like.equals("1"))) return status(false);
        for (Map<String, String> pl : places) {
            if (pl.get("id_user").equals(id) && Math.abs(Double.parseDouble(pl.get("latitude")) - lat) < 1e-7
                    && Math.abs(Double.parseDouble(pl.get("longitude")) - lon) < 1e-7) {
                pl.put("favorit", like);
                return status(true);
            }
        }
        places.add(place(id, p(q, "isi"), p(q, "judul"), p(q, "latitude").trim(), p(q, "longitude").trim(), like));
        return status(true);
    }

    private Answer selectOrders(boolean open) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : orders) {
            if (open ? isOpen(o) : "selesai".equals(o.get("status"))) out.add(o);
        }
        return json("result", pickAll(out, "alamat_jemput", "alamat_tujuan"));
    }

    private Answer photo(String id) throws IOException {
        if (id.isEmpty() || find(drivers, "id_owner_armada", id) == null) return text(404, "not found");
        File f = new File("stubs/backend/driver.jpg");
        if (!f.isFile()) return text(500, "placeholder image missing: " + f.getAbsolutePath());
        return new Answer(200, "image/jpeg", Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, String> user(Map<String, String> q, String key) {
        return find(users, "id_user", p(q, key).trim());
    }

    private Map<String, String> openOrder(String idUser) {
        for (Map<String, String> o : orders) if (o.get("id_user").equals(idUser) && isOpen(o)) return o;
        return null;
    }

    private static boolean isOpen(Map<String, String> o) {
        return "find".equals(o.get("status")) || "handle".equals(o.get("status"));
    }

    private static String p(Map<String, String> q, String k) {
        return q.getOrDefault(k, "");
    }

    private static String shareCode(String nama, String id) {
        String letters = nama.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        return (letters.length() > 4 ? letters.substring(0, 4) : letters) + (id.length() < 2 ? "0" + id : id);
    }

    /** First row whose column equals value, or null. */
    public static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        for (Map<String, String> r : rows) if (value != null && value.equals(r.get(column))) return r;
        return null;
    }

    /** A mutable row from alternating keys and values. */
    public static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, String> voucher(String kode, String header, String body, String nominal) {
        return row("kode_promo", kode, "header_promo", header, "body_promo", body, "nominal", nominal,
                "url_gambar", "", "url_link", "https://projek.example/promo/" + kode.toLowerCase(Locale.ROOT));
    }

    private static Map<String, String> driver(String id, String nama, String plat, String lat, String lon, String hp, String armada) {
        return row("id_owner_armada", id, "nama_owner", nama, "plat_nomor", plat, "latitude", lat, "longitude", lon,
                "no_hp", hp, "rating", "0.0", "id_armada", armada);
    }

    private static Map<String, String> place(String user, String nama, String header, String lat, String lon, String fav) {
        return row("id_user", user, "nama_lokasi", nama, "header_lokasi", header, "latitude", lat, "longitude", lon, "favorit", fav);
    }

    private static Map<String, String> pick(Map<String, String> m, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, m.getOrDefault(k, ""));
        return r;
    }

    private static List<Map<String, ?>> pickAll(List<Map<String, String>> rows, String... keys) {
        List<Map<String, ?>> out = new ArrayList<>();
        for (Map<String, String> m : rows) out.add(pick(m, keys));
        return out;
    }

    private static Answer status(boolean ok) {
        return json("result", List.of(row("status", ok ? "sukses" : "gagal")));
    }

    private static Answer text(int code, String s) {
        return new Answer(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** {"key":[{...},...]}: Number values are written bare, everything else as a JSON string. */
    static Answer json(String key, List<? extends Map<String, ?>> rows) {
        StringBuilder sb = new StringBuilder("{").append(quote(key)).append(":[");
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append('{');
            int j = 0;
            for (Map.Entry<String, ?> e : rows.get(i).entrySet()) {
                if (j++ > 0) sb.append(',');
                Object v = e.getValue();
                sb.append(quote(e.getKey())).append(':').append(v instanceof Number ? v.toString() : quote(String.valueOf(v)));
            }
            sb.append('}');
        }
        sb.append("]}");
        return new Answer(200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON string literal with ", \ and control characters escaped. */
    public static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
