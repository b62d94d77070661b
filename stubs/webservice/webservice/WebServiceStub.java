// Stands in for the app's web service (core/Config.java: base URL + "v6/apps/more/" + endpoint, the
// news URL and the file URLs that the main data names), which cannot be had here. It answers from
// the data folder stubs/webservice-data (system property "medactamore.stubData" overrides it):
// main.json, news.json, users.json, reserved.json and files/. In files/, X is served as it is,
// X.zip is zipped from the folder X/, X.png is drawn from X.png.txt ("RRGGBB W H") and X.pdf is
// written from X.pdf.txt (one line of the page per line of text). "{base}" in the data becomes
// the server's own URL.
package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebServiceStub {

    private static final String API = "/v6/apps/more/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File dataDir = new File(System.getProperty("medactamore.stubData", "stubs/webservice-data"));
    private final Map<String, String> users = new ConcurrentHashMap<>(); // issued token -> username
    private final Map<String, String> deviceTokens = new LinkedHashMap<>(); // caller -> device token
    private final List<Map<String, String>> fileInfoRequests = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private WebServiceStub(int port) throws IOException {
        if (!dataDir.isDirectory()) throw new FileNotFoundException(dataDir.getAbsolutePath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the stand-in on the loopback address and a free port. */
    public static WebServiceStub start() throws IOException {
        return new WebServiceStub(0);
    }

    /** "http://127.0.0.1:PORT/": the value for the system property medactamore.baseUrl. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Device tokens sent to device_token, by caller (username, or "guest"). */
    public Map<String, String> deviceTokens() {
        synchronized (deviceTokens) {
            return new LinkedHashMap<>(deviceTokens);
        }
    }

    /** Each file_info_request: caller, itemId, title, fileName. */
    public List<Map<String, String>> fileInfoRequests() {
        return new ArrayList<>(fileInfoRequests);
    }

    /** Every request received, as "METHOD /path". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = new WebServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + path);
        try {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String token = ex.getRequestHeaders().getFirst("authToken");
            if (token == null) token = query.get("authToken");
            String caller = "guest".equals(token) ? "guest" : token == null ? null : users.get(token);
            if (caller == null) {
                send(ex, 401, error(401, "Invalid session"));
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                file(ex, path.substring("/files/".length()));
            } else if (!path.startsWith(API)) {
                send(ex, 404, error(404, "Not found"));
            } else {
                String endpoint = path.substring(API.length());
                boolean post = endpoint.equals("login") || endpoint.equals("device_token");
                if (!ex.getRequestMethod().equals(post ? "POST" : "GET")) {
                    send(ex, 405, error(405, "Method not allowed"));
                    return;
                }
                Map<String, String> body = post ? form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : query;
                switch (endpoint) {
                    case "login": login(ex, body); break;
                    case "main": send(ex, 200, envelope(load("main.json"))); break;
                    case "news": send(ex, 200, envelope(load("news.json"))); break;
                    case "device_token": deviceToken(ex, caller, body); break;
                    case "file_info_request": fileInfoRequest(ex, caller, query); break;
                    case "poi": case "participant": case "transfer": case "contact": reserved(ex, endpoint, query); break;
                    default: send(ex, 404, error(404, "Not found"));
                }
            }
        } catch (Exception e) {
            send(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex, Map<String, String> body) throws IOException {
        String username, password;
        try {
            JsonObject data = JsonParser.parseString(body.get("data")).getAsJsonObject();
            username = new String(Base64.getDecoder().decode(data.get("username").getAsString()), StandardCharsets.UTF_8);
            password = new String(Base64.getDecoder().decode(data.get("password").getAsString()), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            send(ex, 400, error(1, "Username and password are required"));
            return;
        }
        for (JsonElement element : load("users.json").getAsJsonArray()) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(username) && user.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                users.put(token, username);
                JsonObject answer = user.deepCopy();
                answer.remove("username");
                answer.remove("password");
                answer.addProperty("token", token);
                send(ex, 200, envelope(answer));
                return;
            }
        }
        send(ex, 403, error(1, "Wrong username or password"));
    }

    private void deviceToken(HttpExchange ex, String caller, Map<String, String> body) throws IOException {
        String deviceToken;
        try {
            deviceToken = JsonParser.parseString(body.get("data")).getAsJsonObject().get("deviceToken").getAsString();
        } catch (RuntimeException e) {
            send(ex, 400, error(1, "deviceToken is required"));
            return;
        }
        synchronized (deviceTokens) {
            deviceTokens.put(caller, deviceToken);
        }
        send(ex, 200, envelope(new JsonObject()));
    }

    private void fileInfoRequest(HttpExchange ex, String caller, Map<String, String> query) throws IOException {
        if (query.get("itemId") == null) {
            send(ex, 400, error(1, "itemId is required"));
            return;
        }
        Map<String, String> request = new LinkedHashMap<>();
        request.put("caller", caller);
        for (String key : new String[]{"itemId", "title", "fileName"}) request.put(key, query.get(key));
        fileInfoRequests.add(request);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("status", "OK");
        send(ex, 200, answer);
    }

    /** poi, participant, transfer, contact: the event's set, or none when the caller's hash is current. */
    private void reserved(HttpExchange ex, String endpoint, Map<String, String> query) throws Exception {
        String eventId = query.get("eventID");
        boolean known = false;
        for (JsonElement event : load("main.json").getAsJsonObject().getAsJsonArray("events")) {
            known |= event.getAsJsonObject().get("eventId").getAsString().equals(eventId);
        }
        if (!known) {
            send(ex, 404, error(1, "Unknown event"));
            return;
        }
        JsonObject sets = load("reserved.json").getAsJsonObject();
        JsonObject set = sets.has(eventId) ? sets.getAsJsonObject(eventId) : new JsonObject();
        JsonArray data = set.has(endpoint) ? set.getAsJsonArray(endpoint) : new JsonArray();
        JsonArray means = set.has("meansOfTransports") ? set.getAsJsonArray("meansOfTransports") : new JsonArray();
        String hash = sha1(data + (endpoint.equals("transfer") ? means.toString() : ""));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.addProperty("hash", hash);
        answer.add("data", hash.equalsIgnoreCase(query.get("hash")) ? JsonNull.INSTANCE : data);
        if (endpoint.equals("transfer")) answer.add("meansOfTransports", means);
        send(ex, 200, answer);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        File file = new File(dataDir, "files/" + name);
        File source = new File(file.getPath() + ".txt");
        byte[] bytes;
        if (file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        } else if (name.endsWith(".zip") && new File(file.getPath().replaceAll("\\.zip$", "")).isDirectory()) {
            bytes = zip(new File(file.getPath().replaceAll("\\.zip$", "")).toPath());
        } else if (name.endsWith(".png") && source.isFile()) {
            String[] spec = read(source).trim().split("\\s+");
            bytes = png(Integer.parseInt(spec[0], 16), Integer.parseInt(spec[1]), Integer.parseInt(spec[2]));
        } else if (name.endsWith(".pdf") && source.isFile()) {
            bytes = pdf(read(source).trim().split("\n"));
        } else {
            send(ex, 404, error(404, "Not found"));
            return;
        }
        String extension = name.substring(name.lastIndexOf('.') + 1);
        Map<String, String> types = Map.of("png", "image/png", "pdf", "application/pdf", "zip", "application/zip",
                "mp4", "video/mp4", "html", "text/html; charset=utf-8");
        send(ex, 200, types.getOrDefault(extension, "application/octet-stream"), bytes);
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> paths = Files.walk(folder)) {
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(folder.relativize(path).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(path));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int rgb, int width, int height) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF showing the lines in Helvetica. */
    private static byte[] pdf(String[] lines) {
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 24 TL 50 780 Td");
        for (String line : lines) text.append(" (").append(line.replaceAll("([\\\\()])", "\\\\$1")).append(") Tj T*");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private JsonElement load(String name) throws IOException {
        return JsonParser.parseString(read(new File(dataDir, name)).replace("{base}", baseUrl()));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", JsonNull.INSTANCE);
        return answer;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
