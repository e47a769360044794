// Stand-in for the app's backend server (the State_420_Driver endpoints) and for the Google
// Directions call that the app makes, for running and testing the app here. JDK only; all state is
// kept in memory and reseeded from seed.txt at every start. Run: java stubs/backend/BackendStandIn.java [port]
package com.norvino.standin;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

public class BackendStandIn {
  static final double NEARBY_RADIUS_KM = 50, SPEED_KMH = 40, EARTH_RADIUS_KM = 6371.0088;
  static final String OK = "Request Successfull", PENDING = "pending", ACCEPTED = "accepted", DELIVERED = "delivered";
  static final Charset ISO = StandardCharsets.ISO_8859_1, UTF8 = StandardCharsets.UTF_8;

  static class Coop { String id, name, city; }
  static class Patient { String id, name, email, mobile, dob, rating, meds, photo, proof1, proof2; double lat, lon; }
  static class Order { String id, patient, time, status = PENDING, driver, updatedMeds; }
  static class Driver {
    String id, name, email, password, mobile, authCode, dob, license, coop, city, address = "", image = "", gcm = "", token = "", verified = "0";
    double lat = Double.NaN, lon = Double.NaN;
    final Set<String> rejected = new HashSet<>();
  }
  static class Med { String id, driver, name, price, qty, cat, image = ""; }
  record Raw(String s) {}

  private final Map<String, Coop> coops = new LinkedHashMap<>();
  private final Map<String, String> cats = new LinkedHashMap<>();
  private final Map<String, Patient> patients = new LinkedHashMap<>();
  private final Map<String, Order> orders = new LinkedHashMap<>();
  private final Map<String, Driver> drivers = new LinkedHashMap<>();
  private final Map<String, Med> meds = new LinkedHashMap<>();
  private final Map<String, byte[]> images = new ConcurrentHashMap<>();
  private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
  private int driverSeq, medSeq, imageSeq;
  private final HttpServer server;
  private final ExecutorService pool;
  private final String imageBase;

  private BackendStandIn(int port) throws IOException {
    System.setProperty("java.awt.headless", "true");
    seed(Path.of(System.getProperty("standin.seed", "stubs/backend/seed.txt")));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    imageBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/";
    pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
    server.setExecutor(pool);
    server.createContext("/", this::serve);
  }

  public static BackendStandIn start(int port) throws IOException {
    BackendStandIn s = new BackendStandIn(port);
    s.server.start();
    return s;
  }

  public void stop() { server.stop(0); pool.shutdownNow(); }

  public List<Map<String, String>> calls(String endpoint) {
    synchronized (calls) { return List.copyOf(calls.getOrDefault(endpoint, List.of())); }
  }

  public static void main(String[] args) throws IOException {
    BackendStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8077);
    int port = s.server.getAddress().getPort();
    System.out.println("BackendStandIn listening on http://127.0.0.1:" + port + "/ (app base http://127.0.0.1:" + port + "/State_420_Driver/)");
  }

  // ---- seed: coop|id|name|city, category|id|name, image|file|RRGGBB,
  // patient|id|name|email|mobile|dob|rating|lat|lon|medicine_list|photo|proof1|proof2, order|id|patient_id|timestamp
  private void seed(Path file) throws IOException {
    int n = 0;
    for (String line : Files.readAllLines(file, UTF8)) {
      n++;
      line = line.strip();
      if (line.isEmpty() || line.startsWith("#")) continue;
      String[] c = line.split("\\|", -1);
      for (int i = 0; i < c.length; i++) c[i] = c[i].strip();
      int want = switch (c[0]) { case "coop", "order" -> 4; case "category", "image" -> 3; case "patient" -> 13; default -> -1; };
      if (c.length != want) throw new IOException(file + ":" + n + ": bad seed line: " + line);
      switch (c[0]) {
        case "coop" -> { Coop o = new Coop(); o.id = c[1]; o.name = c[2]; o.city = c[3]; coops.put(o.id, o); }
        case "category" -> cats.put(c[1], c[2]);
        case "image" -> images.put(c[1], png(Integer.parseInt(c[2], 16)));
        case "patient" -> {
          Patient p = new Patient();
          p.id = c[1]; p.name = c[2]; p.email = c[3]; p.mobile = c[4]; p.dob = c[5]; p.rating = c[6];
          p.lat = Double.parseDouble(c[7]); p.lon = Double.parseDouble(c[8]); p.meds = c[9];
          p.photo = c[10]; p.proof1 = c[11]; p.proof2 = c[12];
          patients.put(p.id, p);
        }
        default -> {
          if (!patients.containsKey(c[2])) throw new IOException(file + ":" + n + ": unknown patient " + c[2]);
          Order o = new Order(); o.id = c[1]; o.patient = c[2]; o.time = c[3]; orders.put(o.id, o);
        }
      }
    }
  }

  static byte[] png(int rgb) throws IOException {
    BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = img.createGraphics();
    g.setColor(new Color(rgb));
    g.fillRect(0, 0, 64, 64);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  // ---- HTTP
  private void serve(HttpExchange x) {
    try {
      URI u = x.getRequestURI();
      String path = u.getPath() == null ? "/" : u.getPath();
      if (path.startsWith("/images/")) {
        byte[] b = images.get(path.substring(8));
        if (b == null) send(x, 404, "application/json", msg("Image Not Found").getBytes(UTF8));
        else send(x, 200, mime(b), b);
        return;
      }
      String ep = path.substring(path.lastIndexOf('/') + 1);
      boolean dir = path.endsWith("/maps/api/directions/json");
      Map<String, String> p = new LinkedHashMap<>();
      Map<String, byte[]> files = new LinkedHashMap<>();
      if (dir) form(u.getRawQuery(), UTF8, p);
      else {
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = Objects.requireNonNullElse(x.getRequestHeaders().getFirst("Content-Type"), "");
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, ct, p, files);
        else { Charset cs = charset(ct, ISO); form(new String(body, cs), cs, p); }
      }
      synchronized (calls) { calls.computeIfAbsent(ep, k -> new ArrayList<>()).add(Collections.unmodifiableMap(new LinkedHashMap<>(p))); }
      String out;
      if (dir) out = directions(p);
      else synchronized (this) { out = endpoint(ep, p, files); }
      if (out == null) send(x, 404, "application/json", msg("Unknown Endpoint " + ep).getBytes(UTF8));
      else send(x, 200, "application/json; charset=utf-8", out.getBytes(UTF8));
    } catch (Exception e) {
      try { send(x, 400, "application/json", msg("Bad Request: " + e).getBytes(UTF8)); } catch (Exception ignored) { }
    } finally {
      x.close();
    }
  }

  static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
    if (b.length > 0) x.getResponseBody().write(b);
  }

  static Charset charset(String ct, Charset def) {
    Matcher m = Pattern.compile("(?i)charset=\"?([^\";\\s]+)").matcher(ct == null ? "" : ct);
    return m.find() ? Charset.forName(m.group(1)) : def;
  }

  static void form(String s, Charset cs, Map<String, String> p) {
    if (s == null) return;
    for (String kv : s.split("&")) {
      if (kv.isBlank()) continue;
      int e = kv.indexOf('=');
      p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), cs), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), cs));
    }
  }

  static String hdr(String h, String regex) {
    Matcher m = Pattern.compile(regex).matcher(h);
    return !m.find() ? null : m.group(1) != null || m.groupCount() < 2 ? m.group(1) : m.group(2);
  }

  // text parts become params, file parts (with a filename, or an image/octet-stream body) become files
  static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
    String b = hdr(ct, "(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
    if (b == null) throw new IllegalArgumentException("multipart without boundary");
    byte[] d = new byte[body.length + 2], delim = ("\r\n--" + b).getBytes(ISO), sep = "\r\n\r\n".getBytes(ISO);
    d[0] = '\r'; d[1] = '\n';
    System.arraycopy(body, 0, d, 2, body.length);
    for (int i = find(d, delim, 0); i >= 0; ) {
      int s = i + delim.length;
      if (s + 1 < d.length && d[s] == '-' && d[s + 1] == '-') break;
      int h = find(d, sep, s), e = h < 0 ? -1 : find(d, delim, h + 4);
      if (e < 0) throw new IllegalArgumentException("truncated multipart body");
      String head = new String(d, s, h - s, ISO);
      String name = hdr(head, "(?i)[;\\s]name=(?:\"([^\"]*)\"|([^;\\s]*))");
      String fn = hdr(head, "(?i)[;\\s]filename=(?:\"([^\"]*)\"|([^;\\s]*))");
      String type = Objects.requireNonNullElse(hdr(head, "(?im)^content-type:\\s*(.*?)\\s*$"), "").toLowerCase(Locale.ROOT);
      byte[] v = Arrays.copyOfRange(d, h + 4, e);
      if (name != null) {
        if (fn != null || type.startsWith("image/") || type.startsWith("application/octet-stream")) files.put(name, v);
        else p.put(name, new String(v, charset(type, UTF8)));
      }
      i = e;
    }
  }

  static int find(byte[] a, byte[] k, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= a.length - k.length; i++) {
      for (int j = 0; j < k.length; j++) if (a[i + j] != k[j]) continue outer;
      return i;
    }
    return -1;
  }

  static String mime(byte[] b) {
    if (b.length > 3 && (b[0] & 255) == 0x89 && b[1] == 'P' && b[2] == 'N') return "image/png";
    if (b.length > 2 && (b[0] & 255) == 0xFF && (b[1] & 255) == 0xD8) return "image/jpeg";
    if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
    return "application/octet-stream";
  }

  private String storeImage(String prefix, byte[] b) {
    String m = mime(b), n = prefix + "_" + (++imageSeq) + (m.endsWith("png") ? ".png" : m.endsWith("gif") ? ".gif" : ".jpg");
    images.put(n, b);
    return n;
  }

  private String url(String image) { return image == null || image.isEmpty() ? "" : imageBase + image; }

  // ---- JSON, ASCII only: non-ASCII characters go out escaped
  static String q(String s) {
    StringBuilder b = new StringBuilder("\"");
    for (char c : (s == null ? "" : s).toCharArray()) {
      if (c == '"' || c == '\\') b.append('\\').append(c);
      else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
      else b.append(c);
    }
    return b.append('"').toString();
  }

  static String obj(Object... kv) {
    StringBuilder b = new StringBuilder("{");
    for (int i = 0; i < kv.length; i += 2) {
      Object v = kv[i + 1];
      b.append(i > 0 ? "," : "").append(q(kv[i].toString())).append(':')
          .append(v instanceof Raw r ? r.s() : v instanceof Number ? v.toString() : q(String.valueOf(v)));
    }
    return b.append('}').toString();
  }

  static Raw arr(Collection<String> items) { return new Raw("[" + String.join(",", items) + "]"); }
  static String msg(String m) { return obj("message", m); }
  static String res(String m) { return obj("result", m); }
  static String g(Map<String, String> p, String k) { return p.getOrDefault(k, "").trim(); }

  static double num(String s) {
    try { double v = Double.parseDouble(s); return Double.isFinite(v) ? v : Double.NaN; } catch (RuntimeException e) { return Double.NaN; }
  }

  static boolean validLatLon(double lat, double lon) { return Math.abs(lat) <= 90 && Math.abs(lon) <= 180; }

  static double[] ll(String s) {
    String[] c = s.split(",");
    double lat = c.length == 2 ? num(c[0]) : Double.NaN, lon = c.length == 2 ? num(c[1]) : Double.NaN;
    return validLatLon(lat, lon) ? new double[] {lat, lon} : null;
  }

  static double km(double lat1, double lon1, double lat2, double lon2) {
    double dl = Math.toRadians(lat2 - lat1), dn = Math.toRadians(lon2 - lon1);
    double a = Math.pow(Math.sin(dl / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dn / 2), 2);
    return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
  }

  // ---- Google Directions: one route with one leg, from the great-circle distance at SPEED_KMH
  static String directions(Map<String, String> p) {
    // Unlike the Google Directions API, which also accepts addresses or place IDs and routes over
    // roads, this accepts only "lat,lon" pairs for origin and destination, and ignores every other
    // parameter, including the key. Anything else gives INVALID_REQUEST with no routes, and a
    // valid pair gets the straight great-circle distance.
    double[] a = ll(g(p, "origin")), b = ll(g(p, "destination"));
    if (a == null || b == null) return obj("status", "INVALID_REQUEST", "routes", arr(List.of()));
    long m = Math.round(km(a[0], a[1], b[0], b[1]) * 1000);
    // Duration assumes a steady 40 km/h, with a floor of 60 s and 1 min, rather than the road and
    // traffic times the real service gives. For example, 5000 m / (40 / 3.6 m/s) = 450 s, which
    // rounds to "8 mins".
    long sec = Math.max(60, Math.round(m / (SPEED_KMH / 3.6))), min = Math.max(1, Math.round(sec / 60.0));
    String dist = m < 1000 ? m + " m" : String.format(Locale.US, "%.1f km", m / 1000.0);
    String leg = obj("distance", new Raw(obj("text", dist, "value", m)), "duration", new Raw(obj("text", min + (min == 1 ? " min" : " mins"), "value", sec)));
    // The response holds only status and one route with one leg carrying distance and duration.
    // The real service also returns fields such as steps, polylines, addresses and geocoded
    // waypoints.
    return obj("status", "OK", "routes", arr(List.of(obj("legs", arr(List.of(leg))))));
  }

  // ---- backend endpoints (called under the instance lock); null means unknown endpoint
  private Driver byEmail(String email) {
    return drivers.values().stream().filter(d -> d.email.equalsIgnoreCase(email)).findFirst().orElse(null);
  }

  private String driverJson(Driver d) {
    return obj("email", d.email, "mobile_number", d.mobile, "name", d.name, "city", d.city, "driver_id", d.id, "dob", d.dob,
        "address", d.address, "is_driver_verified", d.verified, "image_url", url(d.image));
  }

  private String medJson(Med m) {
    return obj("med_name", m.name, "price", m.price, "quantity", m.qty, "category", m.cat, "med_image", url(m.image), "id", m.id);
  }

  private String patientList(List<Order> list) {
    List<String> out = new ArrayList<>();
    for (Order o : list) {
      Patient p = patients.get(o.patient);
      out.add(obj("timestamp", o.time, "patient_id", p.id, "name", p.name, "longitude", Double.toString(p.lon), "latitude", Double.toString(p.lat),
          "medicine_list", p.meds, "mobile_number", p.mobile, "rating", p.rating, "image_url", url(p.photo), "order_id", o.id, "status", o.status));
    }
    return obj("message", OK, "patient_list", arr(out));
  }

  private List<Order> open(Driver d) {
    return orders.values().stream().filter(o -> o.status.equals(PENDING) && !d.rejected.contains(o.id)).toList();
  }

  static byte[] pick(Map<String, byte[]> files) {
    return files.containsKey("image") ? files.get("image") : files.values().stream().findFirst().orElse(null);
  }

  private String endpoint(String ep, Map<String, String> p, Map<String, byte[]> files) {
    Driver d = drivers.get(g(p, "driver_id"));
    Order o = orders.get(g(p, "order_id"));
    String noDriver = msg("Invalid Driver");
    switch (ep) {
      case "login_driver": {
        Driver u = byEmail(g(p, "email"));
        if (u == null || !u.password.equals(g(p, "password"))) return msg("Incorrect Email Or Password");
        u.gcm = g(p, "gcm_id");
        u.token = UUID.randomUUID().toString().replace("-", "");
        return obj("message", OK, "driver_token", u.token, "driver_details", arr(List.of(driverJson(u))));
      }
      case "register_driver": {
        String email = g(p, "email");
        if (email.isEmpty() || g(p, "password").isEmpty()) return msg("Email And Password Are Required");
        if (byEmail(email) != null) return msg("Email Already Registered");
        Driver n = new Driver();
        n.id = String.valueOf(++driverSeq); n.email = email; n.password = g(p, "password"); n.name = g(p, "name");
        n.mobile = g(p, "mobile_number"); n.authCode = g(p, "auth_code"); n.dob = g(p, "dob"); n.license = g(p, "license_number");
        n.coop = g(p, "collective_coop"); n.lat = num(g(p, "lat")); n.lon = num(g(p, "lon"));
        n.city = coops.values().stream().filter(c -> c.name.equalsIgnoreCase(n.coop) || c.id.equals(n.coop)).map(c -> c.city).findFirst().orElse("");
        drivers.put(n.id, n);
        return obj("message", OK, "driver_id", n.id);
      }
      case "match_auth_code":
        if (d == null) return noDriver;
        if (!d.authCode.equals(g(p, "auth_code"))) return msg("Invalid Authorization Code");
        d.verified = "1";
        return msg(OK);
      case "get_city_collective_coop_info":
        return obj("message", OK, "collective_coop_list", arr(coops.values().stream().map(c -> obj("id", c.id, "collective_coop", c.name, "city", c.city)).toList()));
      case "fetch_category":
        return obj("message", OK, "data", arr(cats.entrySet().stream().map(e -> obj("id", e.getKey(), "category", e.getValue())).toList()));
      case "forgot_password":
        return msg(byEmail(g(p, "email")) == null ? "Email Not Registered" : OK);
      case "update_password":
        if (d == null) return noDriver;
        if (!d.password.equals(g(p, "old_password"))) return msg("Old Password Is Incorrect");
        if (g(p, "new_password").isEmpty()) return msg("New Password Is Required");
        d.password = g(p, "new_password");
        return msg(OK);
      case "update_profile_driver":
        if (d == null) return noDriver;
        if (p.containsKey("name")) d.name = g(p, "name");
        if (p.containsKey("mobile_number")) d.mobile = g(p, "mobile_number");
        if (p.containsKey("address")) d.address = g(p, "address");
        return obj("message", OK, "driver_details", arr(List.of(driverJson(d))));
      case "logout_driver":
        if (d == null) return noDriver;
        d.gcm = "";
        return msg(OK);
      case "update_location_driver": {
        if (d == null) return noDriver;
        double lat = num(g(p, "new_lat")), lon = num(g(p, "new_lon"));
        if (!validLatLon(lat, lon)) return msg("Invalid Location");
        d.lat = lat; d.lon = lon;
        return msg(OK);
      }
      case "upload_image_android": {
        if (d == null) return noDriver;
        byte[] img = pick(files);
        if (img == null || img.length == 0) return msg("Image Is Required");
        d.image = storeImage("driver" + d.id, img);
        return obj("message", OK, "image_url", url(d.image));
      }
      case "get_all_nearby_request": {
        if (d == null) return noDriver;
        double lat = num(g(p, "lat")), lon = num(g(p, "lon"));
        if (!validLatLon(lat, lon)) return msg("Invalid Location");
        Map<Order, Double> dist = new LinkedHashMap<>();
        for (Order r : open(d)) { Patient pt = patients.get(r.patient); dist.put(r, km(lat, lon, pt.lat, pt.lon)); }
        return patientList(dist.keySet().stream().filter(r -> dist.get(r) <= NEARBY_RADIUS_KM)
            .sorted(Comparator.comparingDouble(dist::get)).toList());
      }
      case "find_all_request":
        return d == null ? noDriver : patientList(open(d));
      case "accept_specific_request":
        if (d == null) return noDriver;
        if (o == null) return msg("Order Not Found");
        if (o.status.equals(ACCEPTED) && d.id.equals(o.driver)) return msg(OK);
        if (!o.status.equals(PENDING)) return msg("Request Already Accepted By Another Driver");
        o.status = ACCEPTED; o.driver = d.id; o.updatedMeds = g(p, "updated_med_list");
        return msg(OK);
      case "reject_request":
        if (d == null) return noDriver;
        if (o == null) return msg("Order Not Found");
        d.rejected.add(o.id);
        if (o.status.equals(ACCEPTED) && d.id.equals(o.driver)) { o.status = PENDING; o.driver = null; }
        return msg(OK);
      case "start_delivery":
        if (o == null) return msg("Order Not Found");
        if (d == null || !o.status.equals(ACCEPTED) || !d.id.equals(o.driver)) return msg("Request Not Accepted By This Driver");
        o.status = DELIVERED;
        return msg(OK);
      case "verification_image": {
        Patient pt = patients.get(g(p, "patient_id"));
        if (pt == null) return msg("Patient Not Found");
        return obj("message", OK, "image_url", arr(List.of(obj("name", pt.name, "email", pt.email, "mobile_number", pt.mobile,
            "d_o_b", pt.dob, "second_id_proof", url(pt.proof2), "image_verification_url", url(pt.proof1)))));
      }
      case "fetch_med_list":
        if (d == null) return noDriver;
        return obj("message", OK, "medicine_list", arr(meds.values().stream().filter(m -> m.driver.equals(d.id)).map(this::medJson).toList()));
      case "add_med_list_android": {
        if (d == null) return res("Invalid Driver");
        if (g(p, "med_name").isEmpty()) return res("Medicine Name Is Required");
        Med m = new Med();
        m.id = String.valueOf(++medSeq); m.driver = d.id; m.name = g(p, "med_name"); m.price = g(p, "price"); m.qty = g(p, "quantity"); m.cat = g(p, "category");
        byte[] img = pick(files);
        if (img != null && img.length > 0) m.image = storeImage("med" + m.id, img);
        meds.put(m.id, m);
        return res(OK);
      }
      case "edit_med_list_android": {
        Med m = meds.get(g(p, "med_id"));
        if (m == null) return res("Medicine Not Found");
        if (p.containsKey("med_name")) m.name = g(p, "med_name");
        if (p.containsKey("price")) m.price = g(p, "price");
        if (p.containsKey("quantity")) m.qty = g(p, "quantity");
        if (p.containsKey("category")) m.cat = g(p, "category");
        byte[] img = pick(files);
        if (img != null && img.length > 0) m.image = storeImage("med" + m.id, img);
        return res(OK);
      }
      case "delete_med_list":
        return res(meds.remove(g(p, "med_id")) == null ? "Medicine Not Found" : OK);
      default:
        return null;
    }
  }
}
