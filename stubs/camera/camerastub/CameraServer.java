/*
 * Stand-in for the S12A Wi-Fi scooter camera (the device) used by the app's Robolectric tests.
 * It is NOT the real firmware: it only mimics the camera's CGI replies, SD card, file downloads,
 * firmware upload and the firmware-update status service, closely enough for the app to talk to it.
 *
 * How the app reaches it: the app always talks to 192.168.0.1. The test JVM runs with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=P -DsocksProxyHost=127.0.0.1 -DsocksProxyPort=Q, so
 *  - HTTP (OkHttp / HttpURLConnection) arrives here as proxy-form requests on 127.0.0.1:P;
 *  - new Socket("192.168.0.1", 58999) arrives as a SOCKS5 CONNECT on 127.0.0.1:Q, after which the
 *    stream is the status service ("getUpdateStatus" -> "updating"/"updateCompleted"/"noupdate").
 * Nothing ever connects out; both listeners bind to 127.0.0.1 only.
 *
 * What it keeps (all guarded by this object's lock): work mode and recording flag, SD status and
 * space, firmware version, clock, OSD/audio switches, Wi-Fi name/password, the photo and video
 * folders (name -> bytes), the pending/received firmware package, and a log of requests.
 */
package camerastub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;

/**
 * Two daemon accept loops on the loopback address hand each connection to its own daemon thread.
 * HTTP requests are parsed, percent-decoded and routed to the CGI, download or upload handlers,
 * which run under this object's lock and are logged only afterwards, so awaitRequest sees finished
 * changes. A SOCKS5 CONNECT to the status port turns the stream into update-status replies. The
 * single instance is created lazily by get or start.
 */
public final class CameraServer {
    public static final String MODEL = "S12A", PHOTO = "PHOTO", NORM_REC = "NORM_REC";
    public static final int STATUS_PORT = 58999;
    private static final String CGI = "/cgi-bin/hisnet/", SUCCESS = "Success\n", BUSY = "Error: -2222\n";
    private static final DateTimeFormatter SET_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter NAME_TIME = DateTimeFormatter.ofPattern("yyyy_MM_dd_HHmmss");
    private static final byte[] VIDEO_PLACEHOLDER = "not a real MP4: camera stand-in video".getBytes(StandardCharsets.US_ASCII);
    private static CameraServer instance;

    private final ServerSocket httpListener, socksListener;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, TreeMap<String, byte[]>> folders = new HashMap<>();
    private String workMode, version, time, timeFormat, wifiSsid, wifiPassword, forcedUpgradeReply, pendingVersion;
    private boolean recording, updateReady;
    private int sdStatus, sdFreeSpace, sdTotalSpace, osd, audio, counter;
    private long pendingPktLen, updateDelayMs;
    private byte[] lastUpload;

    private record Reply(int status, String type, byte[] body) {}
    private interface Handler { void serve(Socket s) throws IOException; }

    // ---- lifecycle ----

    /** The one camera of this JVM, listening on -Dhttp.proxyPort and -DsocksProxyPort. */
    public static synchronized CameraServer get() {
        Integer p = Integer.getInteger("http.proxyPort"), q = Integer.getInteger("socksProxyPort");
        if (instance == null && (p == null || q == null))
            throw new IllegalStateException("camera stand-in needs -Dhttp.proxyPort and -DsocksProxyPort");
        return instance != null ? instance : start(p, q);
    }

    private static synchronized CameraServer start(int httpPort, int socksPort) {
        if (instance == null) {
            try { instance = new CameraServer(httpPort, socksPort); }
            catch (IOException e) { throw new UncheckedIOException("cannot listen on 127.0.0.1:" + httpPort + "/" + socksPort, e); }
        }
        return instance;
    }

    public static void main(String[] a) throws InterruptedException {
        CameraServer c = a.length >= 2 ? start(Integer.parseInt(a[0]), Integer.parseInt(a[1])) : get();
        System.out.println("camera stand-in on http proxy " + c.httpPort() + ", socks " + c.socksPort());
        while (true) Thread.sleep(Long.MAX_VALUE);
    }

    private CameraServer(int httpPort, int socksPort) throws IOException {
        reset();
        httpListener = listen(httpPort);
        socksListener = listen(socksPort);
        daemon("camera-http", () -> acceptLoop(httpListener, this::serveHttp));
        daemon("camera-socks", () -> acceptLoop(socksListener, this::serveSocks));
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port));
        return s;
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop(ServerSocket listener, Handler handler) {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                daemon("camera-conn", () -> {
                    try (s) { handler.serve(s); } catch (IOException | RuntimeException e) { /* client went away */ }
                });
            } catch (IOException e) { /* accept failed; keep listening unless closed */ }
        }
    }

    /** Back to a fresh camera: default settings, empty card folders, nothing uploaded, empty log. */
    public synchronized void reset() {
        workMode = PHOTO; recording = false;
        sdStatus = 1; sdFreeSpace = 3500; sdTotalSpace = 8000;
        version = "0.2.8.0.20230101"; time = null; timeFormat = null;
        osd = 1; audio = 1; wifiSsid = "S12A_CAM"; wifiPassword = "12345678";
        folders.clear(); folders.put("photo", new TreeMap<>()); folders.put("video", new TreeMap<>());
        counter = 0; lastUpload = null;
        pendingPktLen = -1; pendingVersion = null; updateReady = false; forcedUpgradeReply = null;
        updateDelayMs = 1500;
        requests.clear();
        notifyAll();
    }

    // ---- state access for tests ----

    public int httpPort() { return httpListener.getLocalPort(); }
    public int socksPort() { return socksListener.getLocalPort(); }
    public synchronized String getWorkMode() { return workMode; }
    public synchronized void setWorkMode(String m) { workMode = m; }
    public synchronized boolean isRecording() { return recording; }
    public synchronized void setRecording(boolean r) { recording = r; }
    public synchronized int getSdStatus() { return sdStatus; }
    public synchronized void setSdStatus(int s) { sdStatus = s; }
    public synchronized void setSdFreeSpace(int mb) { sdFreeSpace = mb; }
    public synchronized String getVersion() { return version; }
    public synchronized void setVersion(String v) { version = v; }
    /** Last time set by setsystime (yyyyMMddHHmmss), or null. */
    public synchronized String getTime() { return time; }
    public synchronized void setTime(String yyyyMMddHHmmss) { time = yyyyMMddHHmmss; }
    public synchronized int getOsd() { return osd; }
    public synchronized int getAudio() { return audio; }
    public synchronized String getWifiPassword() { return wifiPassword; }
    /** When non-null, checkupgradepktinfo.cgi answers exactly this text. */
    public synchronized void setForcedUpgradeReply(String r) { forcedUpgradeReply = r; }
    /** Last firmware package accepted by POST /sd, or null. */
    public synchronized byte[] lastUpload() { return lastUpload == null ? null : lastUpload.clone(); }
    /** How long "updating" lasts before "updateCompleted" (default 1500 ms). */
    public synchronized void setUpdateDelayMs(long ms) { updateDelayMs = ms; }

    public synchronized void addFile(String dir, String name, byte[] data) { folder(dir).put(name, data.clone()); }
    /** Names in a folder ("photo" or "video"), newest first (descending by name). */
    public synchronized List<String> files(String dir) { return new ArrayList<>(folder(dir).descendingKeySet()); }

    /** Decoded "METHOD path?query" of every HTTP request (and "TCP <command>" of status commands). */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** Waits until some logged request contains the text; false on timeout (or interrupt). */
    public synchronized boolean awaitRequest(String contains, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (String r : requests) if (r.contains(contains)) return true;
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            try { wait(left); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return false; }
        }
    }

    private synchronized void log(String entry) { requests.add(entry); notifyAll(); }

    private TreeMap<String, byte[]> folder(String dir) {
        TreeMap<String, byte[]> f = folders.get(dir);
        if (f == null) throw new IllegalArgumentException("no such folder: " + dir);
        return f;
    }

    // ---- HTTP proxy side ----

    private void serveHttp(Socket s) throws IOException {
        s.setSoTimeout(30_000);
        InputStream in = new BufferedInputStream(s.getInputStream()); // the only reader of this socket
        OutputStream out = s.getOutputStream();
        String line = readLine(in);
        if (line == null || line.isBlank()) return;
        int sp = line.indexOf(' ');
        String method = (sp < 0 ? line : line.substring(0, sp)).toUpperCase(Locale.ROOT);
        String target = sp < 0 ? "" : line.substring(sp + 1);
        int v = target.lastIndexOf(" HTTP/");
        if (v >= 0) target = target.substring(0, v);
        Map<String, String> headers = new HashMap<>();
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int c = h.indexOf(':');
            if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        byte[] body = readBody(in, headers);
        String request = normalize(decode(originForm(target.trim())));
        Reply r;
        try { r = route(method, request, headers.get("content-type"), body); }
        catch (RuntimeException e) { r = text(400, "bad request: " + e.getMessage() + "\n"); }
        log(method + " " + request); // logged after the state change, so awaitRequest implies it happened
        String reason = r.status == 200 ? "OK" : r.status == 400 ? "Bad Request" : "Not Found";
        out.write(("HTTP/1.1 " + r.status + " " + reason + "\r\nContent-Type: " + r.type + "\r\nContent-Length: "
                + r.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        String s = b.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (headers.getOrDefault("transfer-encoding", "").toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(readExactly(in, n));
            for (String trailer = readLine(in); trailer != null && !trailer.isEmpty(); trailer = readLine(in)) { }
            return b.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : readExactly(in, Integer.parseInt(length.trim()));
    }

    private static byte[] readExactly(InputStream in, int n) throws IOException {
        byte[] b = in.readNBytes(n);
        if (b.length < n) throw new EOFException("body ended after " + b.length + " of " + n + " bytes");
        return b;
    }

    /** "http://192.168.0.1/x?y" -> "/x?y"; origin-form targets are kept as they are. */
    private static String originForm(String target) {
        int scheme = target.indexOf("://");
        if (scheme < 0 || target.startsWith("/")) return target;
        int slash = target.indexOf('/', scheme + 3);
        return slash < 0 ? "/" : target.substring(slash);
    }

    /** Percent-decodes (UTF-8); '+' stays '+'. Malformed escapes are kept literally. */
    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = hi >= 0 ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && lo >= 0) { b.write(hi * 16 + lo); i += 2; }
            else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /** Collapses doubled slashes in the path (not in the query). */
    private static String normalize(String target) {
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).trim().replaceAll("/{2,}", "/");
        return q < 0 ? path : path + target.substring(q);
    }

    private Reply route(String method, String request, String contentType, byte[] body) {
        int q = request.indexOf('?');
        String path = q < 0 ? request : request.substring(0, q);
        if (path.startsWith(CGI)) {
            return cgi(path.substring(CGI.length()).trim(), params(request));
        }
        if (method.equals("POST") && (path.equals("/sd") || path.equals("/sd/"))) return upload(firstPart(contentType, body));
        if (method.equals("GET") && path.startsWith("/sd/")) return download(path.substring(4));
        return text(404, "not found\n");
    }

    /** Finds "-key=value" (or "/key=value", or a bare "-flag") pieces, split on '&', '[', ']' and '?'. */
    static Map<String, String> params(String request) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String piece : request.split("[&\\[\\]?]")) {
            String s = piece.trim();
            if (!s.startsWith("-") && !s.startsWith("/")) continue;
            int eq = s.indexOf('=');
            String key = (eq < 0 ? s : s.substring(0, eq)).substring(1);
            if (key.matches("\\w+")) m.put(key.toLowerCase(Locale.ROOT), eq < 0 ? "" : s.substring(eq + 1));
        }
        return m;
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(String body) { return text(200, body); }

    private static String var(String name, Object value) { return "var " + name + "=\"" + value + "\";\n"; }

    // ---- the camera ----

    private synchronized Reply cgi(String name, Map<String, String> p) {
        switch (name) {
            case "getworkmode.cgi": return ok(var("workmode", workMode));
            case "getworkstate.cgi": return ok(var("workmode", workMode) + var("running", recording && NORM_REC.equals(workMode)));
            case "setworkmode.cgi": {
                String mode = p.get("workmode");
                if (!PHOTO.equals(mode) && !NORM_REC.equals(mode)) return text(400, "unknown workmode\n");
                if (recording) return ok(BUSY);
                workMode = mode;
                return ok(SUCCESS);
            }
            case "workmodecmd.cgi": return workModeCommand(p.getOrDefault("cmd", ""));
            case "setsystime.cgi": {
                String t = p.get("time");
                LocalDateTime.parse(t, SET_TIME); // rejects a malformed time (-> 400)
                time = t;
                if (p.containsKey("timeformat")) timeFormat = p.get("timeformat");
                return ok(SUCCESS);
            }
            case "getsdstatus.cgi":
                return ok(var("sdstatus", sdStatus) + var("sdfreespace", sdFreeSpace) + var("sdtotalspace", sdTotalSpace));
            case "sdcommand.cgi": {
                if (!p.containsKey("format")) return text(400, "unknown sd command\n");
                folders.values().forEach(Map::clear);
                sdStatus = 1;
                sdFreeSpace = sdTotalSpace;
                return ok(SUCCESS);
            }
            case "getdeviceattr.cgi": return ok(var("model", MODEL) + var("softversion", version));
            case "getcommparam.cgi": {
                String type = p.getOrDefault("type", "");
                if (type.equals("OSD")) return ok(var("value", osd));
                if (type.equals("AUDIO")) return ok(var("value", audio));
                return text(400, "unknown type\n");
            }
            case "setcommparam.cgi": {
                String type = p.getOrDefault("type", ""), value = p.getOrDefault("value", "");
                if (!value.equals("0") && !value.equals("1")) return text(400, "bad value\n");
                if (type.equals("OSD")) osd = Integer.parseInt(value);
                else if (type.equals("AUDIO")) audio = Integer.parseInt(value);
                else return text(400, "unknown type\n");
                return ok(SUCCESS);
            }
            case "getwifi.cgi": return ok(var("wifissid", wifiSsid) + var("wifipassword", wifiPassword));
            case "setwifi.cgi": {
                String key = p.get("wifikey");
                if (key == null || key.length() != 8) return ok("Error: -1\n");
                wifiPassword = key;
                return ok(SUCCESS);
            }
            case "checkupgradepktinfo.cgi": {
                if (forcedUpgradeReply != null) return ok(forcedUpgradeReply);
                String v = p.get("softversion");
                if (v == null || v.isEmpty()) return text(400, "missing softversion\n");
                if (v.equals(version)) return ok(BUSY);
                if (sdStatus != 1) return ok("Error: not enough mem\n");
                long len = Long.parseLong(p.getOrDefault("pktlen", ""));
                if (len < 0) return text(400, "bad pktlen\n");
                pendingPktLen = len;
                pendingVersion = v;
                updateReady = false;
                return ok(var("offset", 0));
            }
            case "getdirfilecount.cgi":
                if (sdStatus != 1) return ok("sd is not ready\n");
                return ok(var("count", folder(p.get("dir")).size()));
            case "getdirfilelist.cgi": {
                String dir = p.get("dir");
                List<String> names = files(dir);
                int from = Math.max(0, Integer.parseInt(p.getOrDefault("start", "0")));
                int to = Math.min(names.size() - 1, Integer.parseInt(p.getOrDefault("end", String.valueOf(names.size() - 1))));
                StringBuilder b = new StringBuilder();
                for (int i = from; i <= to; i++) b.append("sd/").append(dir).append('/').append(names.get(i)).append(';');
                return ok(b.append('\n').toString());
            }
            case "deletefile.cgi": {
                String[] parts = p.getOrDefault("name", "").replaceAll("^/+", "").split("/", 3); // sd / dir / name
                TreeMap<String, byte[]> f = parts.length == 3 && parts[0].equals("sd") ? folders.get(parts[1]) : null;
                if (f == null || f.remove(parts[2]) == null) return ok("Error: -1\n");
                sdFreeSpace = Math.min(sdTotalSpace, sdFreeSpace + 1);
                return ok(SUCCESS);
            }
            default: return text(404, "no such cgi\n");
        }
    }

    private Reply workModeCommand(String cmd) {
        if (!List.of("trigger", "start", "stop").contains(cmd)) return text(400, "unknown cmd\n");
        if (sdStatus != 1) return ok("sd is not ready\n");
        switch (cmd) {
            case "trigger":
                if (!PHOTO.equals(workMode)) return ok(BUSY);
                store("photo", "JPG", jpeg());
                return ok(SUCCESS);
            case "start":
                if (!NORM_REC.equals(workMode) || recording) return ok(BUSY);
                recording = true;
                return ok(SUCCESS);
            default: // stop
                if (!recording) return ok(BUSY);
                recording = false;
                store("video", "MP4", VIDEO_PLACEHOLDER.clone());
                return ok(SUCCESS);
        }
    }

    /** Adds a file named by the camera's clock plus a counter, e.g. 2026_12_17_101500_0001.JPG. */
    private void store(String dir, String ext, byte[] data) {
        LocalDateTime now = time != null ? LocalDateTime.parse(time, SET_TIME) : LocalDateTime.now();
        folder(dir).put(String.format("%s_%04d.%s", now.format(NAME_TIME), ++counter, ext), data);
        sdFreeSpace = Math.max(0, sdFreeSpace - 1);
    }

    /** A real 64x48 single-colour JPEG (no AWT display needed: pixels are filled directly). */
    private byte[] jpeg() {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(),
                Color.HSBtoRGB((counter * 0.17f) % 1f, 0.6f, 0.9f));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try { ImageIO.write(img, "jpg", b); } catch (IOException e) { throw new UncheckedIOException(e); }
        return b.toByteArray();
    }

    private synchronized Reply download(String dirAndName) {
        int slash = dirAndName.indexOf('/');
        TreeMap<String, byte[]> f = slash < 0 ? null : folders.get(dirAndName.substring(0, slash));
        byte[] data = f == null ? null : f.get(dirAndName.substring(slash + 1));
        if (data == null) return text(404, "no such file\n");
        String lower = dirAndName.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Reply(200, type, data.clone());
    }

    private synchronized Reply upload(byte[] pkg) {
        if (pendingVersion == null || pkg.length != pendingPktLen)
            return text(400, "Error: package does not match checkupgradepktinfo\n");
        lastUpload = pkg;
        updateReady = true;
        return ok(SUCCESS);
    }

    /** For multipart/form-data bodies, the bytes of the first part; other bodies are returned as they are. */
    private static byte[] firstPart(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) return body;
        int at = contentType.indexOf("boundary=");
        if (at < 0) return body;
        String boundary = "--" + contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        String raw = new String(body, StandardCharsets.ISO_8859_1); // 1 char per byte, so indexes match
        int start = raw.indexOf("\r\n\r\n", raw.indexOf(boundary));
        int end = raw.indexOf("\r\n" + boundary, start + 4);
        if (start < 0 || end < 0) throw new IllegalArgumentException("malformed multipart body");
        return Arrays.copyOfRange(body, start + 4, end);
    }

    // ---- SOCKS5 side: only CONNECT to port 58999, which leads to the status service ----

    private void serveSocks(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        if (in.readUnsignedByte() != 5) return;
        byte[] methods = new byte[in.readUnsignedByte()];
        in.readFully(methods);
        boolean noAuth = false;
        for (byte m : methods) noAuth |= m == 0;
        out.write(new byte[] {5, (byte) (noAuth ? 0 : 0xFF)});
        out.flush();
        if (!noAuth) return;
        int version = in.readUnsignedByte(), command = in.readUnsignedByte();
        in.readUnsignedByte(); // reserved
        int addressType = in.readUnsignedByte();
        int addressLength = addressType == 1 ? 4 : addressType == 4 ? 16 : addressType == 3 ? in.readUnsignedByte() : -1;
        int reply = addressLength < 0 ? 8 : 0;
        if (addressLength >= 0) {
            in.readFully(new byte[addressLength]);
            int port = in.readUnsignedShort();
            reply = version != 5 ? 1 : command != 1 ? 7 : port != STATUS_PORT ? 5 : 0;
        }
        out.write(new byte[] {5, (byte) reply, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
        if (reply == 0) serveStatus(in, out);
    }

    /** The firmware-update status service: commands arrive without separators, possibly glued together. */
    private void serveStatus(InputStream in, OutputStream out) throws IOException {
        StringBuilder received = new StringBuilder();
        byte[] buf = new byte[512];
        for (int n; (n = in.read(buf)) > 0; ) {
            received.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
            while (true) {
                int status = received.indexOf("getUpdateStatus"), stop = received.indexOf("stopsendMSG");
                if (stop >= 0 && (status < 0 || stop < status)) { log("TCP stopsendMSG"); return; }
                if (status < 0) break;
                received.delete(0, status + "getUpdateStatus".length());
                log("TCP getUpdateStatus");
                reportUpdate(out);
            }
            if (received.length() > 64) received.delete(0, received.length() - 16); // keep a possible partial command
        }
    }

    private void reportUpdate(OutputStream out) throws IOException {
        String newVersion;
        long delay;
        synchronized (this) { newVersion = updateReady ? pendingVersion : null; delay = updateDelayMs; }
        if (newVersion == null) { send(out, "noupdate"); return; }
        send(out, "updating");
        try { Thread.sleep(delay); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        synchronized (this) { version = newVersion; updateReady = false; }
        send(out, "updateCompleted");
    }

    private static void send(OutputStream out, String message) throws IOException {
        out.write(message.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
