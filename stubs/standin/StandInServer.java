/*
 * Stand-in for the app's server (activation, cover search, lyrics search), which can't be had.
 * A small program on the JDK's own HTTP server, bound to 127.0.0.1, answering the app's requests
 * from a data folder:
 *
 *   <data>/covers/<title-singer>.png or .jpg   cover image for the cover search key
 *   <data>/lyrics/<singer-title>.lrc           lyrics (UTF-8 LRC text) for the lyrics search key
 *
 * Paths (all GET, JSON answers {"code":..,"message":..,"data":..}, code 0 = found):
 *   /activate?deviceId=&version=&type=          always refuses: data {"canSearchMusic":0}
 *   /cover/search?key=                          data {"url":"http://<host>/cover/file/<name>"},
 *                                               or code 1 "none"
 *   /cover/file/<name>                          the image bytes
 *   /lyrics/search?keyword=&duration=&hash=     data {"content":<Base64 of the file>,
 *                                               "charset":"UTF-8"}, or code 1 "none"
 *
 * Run: java standin.StandInServer <data folder> [port, default 8866]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    private static final String COVER_FILE_PATH = "/cover/file/";

    private final HttpServer server;
    private final File coversDir;
    private final File lyricsDir;
    private volatile Map<String, String> lastActivation;

    private StandInServer(HttpServer server, File dataDir) {
        this.server = server;
        this.coversDir = new File(dataDir, "covers");
        this.lyricsDir = new File(dataDir, "lyrics");
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("usage: java standin.StandInServer <data folder> [port, default 8866]");
            return;
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8866;
        StandInServer s = start(new File(args[0]), port);
        System.out.println("stand-in server: http://127.0.0.1:" + s.getPort() + "/ data " + args[0]);
    }

    /**
     * Starts serving dataDir on 127.0.0.1:port (0 = any free port).
     */
    public static StandInServer start(File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StandInServer s = new StandInServer(server, dataDir);
        server.createContext("/activate", s::activate);
        server.createContext("/cover/search", s::coverSearch);
        server.createContext(COVER_FILE_PATH, s::coverFile);
        server.createContext("/lyrics/search", s::lyricsSearch);
        server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Query parameters (deviceId, version, type) of the last activation request, or null before
     * the first.
     */
    public Map<String, String> getLastActivation() {
        return lastActivation;
    }

    private void activate(HttpExchange ex) throws IOException {
        lastActivation = query(ex);
        System.out.println("activate " + lastActivation + ": refused");
        sendJson(ex, "{\"code\":0,\"message\":\"not activated\",\"data\":{\"canSearchMusic\":0}}");
    }

    private void coverSearch(HttpExchange ex) throws IOException {
        String key = query(ex).get("key");
        File cover = null;
        for (String ext : new String[]{"png", "jpg"}) {
            File f = new File(coversDir, key + "." + ext);
            if (key != null && inDir(coversDir, f) && f.isFile()) {
                cover = f;
                break;
            }
        }
        System.out.println("cover search " + key + ": " + (cover == null ? "none" : cover.getName()));
        if (cover == null) {
            sendJson(ex, "{\"code\":1,\"message\":\"none\",\"data\":null}");
            return;
        }
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + COVER_FILE_PATH
                + URLEncoder.encode(cover.getName(), "UTF-8").replace("+", "%20");
        sendJson(ex, "{\"code\":0,\"message\":\"ok\",\"data\":{\"url\":" + quote(url) + "}}");
    }

    private void coverFile(HttpExchange ex) throws IOException {
        File f = new File(coversDir, ex.getRequestURI().getPath().substring(COVER_FILE_PATH.length()));
        if (!inDir(coversDir, f) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
    }

    private void lyricsSearch(HttpExchange ex) throws IOException {
        String keyword = query(ex).get("keyword");
        File f = new File(lyricsDir, keyword + ".lrc");
        boolean found = keyword != null && inDir(lyricsDir, f) && f.isFile();
        System.out.println("lyrics search " + keyword + ": " + (found ? f.getName() : "none"));
        if (!found) {
            sendJson(ex, "{\"code\":1,\"message\":\"none\",\"data\":null}");
            return;
        }
        String content = Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
        sendJson(ex, "{\"code\":0,\"message\":\"ok\",\"data\":{\"content\":" + quote(content)
                + ",\"charset\":\"UTF-8\"}}");
    }

    /**
     * Only files directly in dir are served, whatever the key holds.
     */
    private static boolean inDir(File dir, File f) {
        return dir.equals(f.getParentFile());
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return params;
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
