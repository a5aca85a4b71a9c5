/*
 * Host side, not app code: the backend stand-in. Serves every /index.php/index/... path the app
 * calls (see Api) with real state over stubs/host/backend-data.json, plus placeholder images,
 * WAV audio and small HTML pages, on the loopback address, port 80 and, with TLS, port 443. The
 * hosts file (-Djdk.net.hosts.file=stubs/host/hosts) points every host the app names here; the
 * TLS key comes from the key store the JVM trusts (javax.net.ssl.trustStore, alias backend).
 *
 * A plain socket server rather than com.sun.net.httpserver: the app puts raw UTF-8 (search
 * words, 申请账号注销) and even spaces into its URLs, which HttpServer refuses with 400 before any
 * handler runs. One request per connection (Connection: close).
 *
 * For tests: start() (idempotent), stop(), reset(), markPaid(ordersn), isPaid(ordersn),
 * lastSmsCode(mobile), teacherOf(room), approveHandUp(uid), endMic(uid), removeAds(position), expire(ordersn), feedback(),
 * answers().
 */
package com.telvevo.wmt.host;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    private static Backend running;

    private final ServerSocket http;
    private final ServerSocket https;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private volatile Api api;

    private Backend() throws Exception {
        api = new Api(seed());
        // listens where the hosts setting points the app's hosts (127.0.0.1 in stubs/host/hosts)
        InetAddress loopback = InetAddress.getByName("api.course-app.example");
        http = new ServerSocket();
        http.setReuseAddress(true);
        http.bind(new InetSocketAddress(loopback, 80));
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = tls.getServerSocketFactory().createServerSocket();
        https.setReuseAddress(true);
        https.bind(new InetSocketAddress(loopback, 443));
        pool.execute(() -> accept(http));
        pool.execute(() -> accept(https));
    }

    /** Starts the stand-in once; later calls return the running one. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running == null) return;
        try {
            running.http.close();
            running.https.close();
        } catch (IOException ignored) {
        }
        running.pool.shutdownNow();
        running = null;
    }

    /** Back to the seed data: no sessions, SMS codes or orders beyond the seed. */
    public synchronized void reset() {
        api = new Api(seed());
    }

    /** The payment service's notification: the order is paid (a delay order extends its course). */
    public void markPaid(String ordersn) {
        api.markPaid(ordersn);
    }

    /** Time passing: the paid order's course ran out a day ago. */
    public void expire(String ordersn) {
        api.expire(ordersn);
    }

    public boolean isPaid(String ordersn) {
        return api.isPaid(ordersn);
    }

    /** The last SMS code issued for a phone number, or null. */
    public String lastSmsCode(String mobile) {
        return api.lastSmsCode(mobile);
    }

    /** The teacher's console: lets a student who raised a hand onto the mic (camera 1). */
    public void approveHandUp(int uid) {
        api.approveHandUp(uid);
    }

    /** The teacher's user id in a live room (the open class's teacher there), as the live data has it. */
    public String teacherOf(int room) {
        return api.teacherOf(room);
    }

    /** The teacher's console: takes a student off the mic (camera 0). */
    public void endMic(int uid) {
        api.endMic(uid);
    }

    /** The ad manager: takes down the ads of a position (ads/position/8, AdsList sign). */
    public void removeAds(String position) {
        api.removeAds(position);
    }

    /** Feedback entries received (user/feedback parameters: uid, content, type, contacts...). */
    public List<Map<String, String>> feedback() {
        return api.feedback();
    }

    /** Live-quiz answers received (Testpaper/markEachItem parameters plus right = "1"/"0"). */
    public List<Map<String, String>> answers() {
        return api.answers();
    }

    private static Path seed() {
        return Path.of("stubs/host/backend-data.json");
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String line = readLine(in);
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            if (a < 0 || b <= a) return;
            String target = utf8(line.substring(a + 1, b));
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            // Only Content-Length sizes the body. A body sent with chunked transfer encoding
            // therefore reads as empty here, while an HTTP/1.1 server has to accept chunked
            // requests.
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Api.Req req = new Api.Req();
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) form(target.substring(q + 1), req.p);
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), req.p);
            } else if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
            }
            Object[] r = respond(path, req);
            byte[] data = (byte[]) r[2];
            // Only 200 and 404 come out of respond, so every status that is not 200 gets the
            // reason phrase "Not Found".
            out.write(("HTTP/1.1 " + r[0] + (((int) r[0]) == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r[1]
                    + "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(data);
            out.flush();
        } catch (Exception ignored) {
            // a client that went away or did not finish its TLS handshake
        }
    }

    /** {status code, content type, body} for a path. */
    private Object[] respond(String path, Api.Req req) {
        String lower = path.toLowerCase(Locale.ROOT);
        String name = lower.substring(lower.lastIndexOf('/') + 1);
        if (lower.startsWith("/index.php/index/")) {
            Object out = api.call(lower.substring(17), req);
            if (out == null) return new Object[]{404, "text/html; charset=utf-8", Media.html("404", "<p>" + path + "</p>")};
            if (out instanceof byte[]) return new Object[]{200, "text/html; charset=utf-8", out};
            return new Object[]{200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8)};
        }
        if (lower.startsWith("/avatar/")) {
            byte[] upload = api.avatar(name);
            if (upload != null) return new Object[]{200, Media.imageType(upload), upload};
            return new Object[]{200, "image/png", Media.image(name, "png")};
        }
        if (name.endsWith(".gif")) return new Object[]{200, "image/gif", Media.image(name, "gif")};
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return new Object[]{200, "image/png", Media.image(name, "png")};
        }
        if (name.endsWith(".wav") || name.endsWith(".mp3")) return new Object[]{200, "audio/wav", Media.wav()};
        return new Object[]{200, "text/html; charset=utf-8", Media.html(title(lower), "<p>" + path + "</p>")};
    }

    private static String title(String path) {
        if (path.contains("xieyi")) return "用户协议";
        if (path.contains("wxapp_ys")) return "隐私政策";
        if (path.contains("/code/client/")) return "在线客服";
        if (path.contains("fenxiang")) return "好课学堂";
        return "页面";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) break;
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** The request line's bytes (read as Latin-1) taken as the UTF-8 the clients sent. */
    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** key=value&... into the map; a later key wins (XuanListFragment sends topid twice). */
    private static void form(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: text fields into the params, files (with a filename) into files. */
    private static void multipart(byte[] body, String boundary, Api.Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                req.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.p.put(name.group(1), utf8(content));
            }
        }
    }
}
