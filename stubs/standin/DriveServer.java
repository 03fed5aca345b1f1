// Stand-in for the Google Drive v3 server, which this machine can't reach: a JDK HttpServer on
// 127.0.0.1 that keeps files in memory and serves the calls DriveTasks makes (list, create, update
// with a resumable media upload, get with alt=media). Requests without Authorization are refused.
// The app reaches it through the DRIVE_ROOT_URL setting.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DriveServer {
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files/";

    private final HttpServer server;
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new LinkedHashMap<>();
    private int nextId = 1;

    private DriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static DriveServer start() throws IOException {
        DriveServer drive = new DriveServer();
        drive.server.start();
        return drive;
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            // Only checks that an Authorization header is present; its value is never validated,
            // unlike the real Drive service, which rejects an invalid token.
            if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                send(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            String method = override != null ? override : exchange.getRequestMethod();
            // Media downloads come under /download.
            String path = exchange.getRequestURI().getPath().replaceFirst("^/download/", "/");
            String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
            byte[] body = readBody(exchange);
            if (method.equals("GET") && path.equals(FILES)) {
                JsonArray list = new JsonArray();
                // Every stored file is returned whatever the query string asks for, while the real
                // files.list applies q, fields and page size and pages its result.
                files.values().forEach(list::add);
                JsonObject result = new JsonObject();
                result.add("files", list);
                sendJson(exchange, result);
            } else if (method.equals("POST") && path.equals(FILES)) {
                JsonObject file = metadata(body);
                String id = "file" + nextId++;
                file.addProperty("id", id);
                file.addProperty("createdTime", Instant.now().toString());
                file.addProperty("version", "1");
                file.addProperty("size", "0");
                files.put(id, file);
                contents.put(id, new byte[0]);
                sendJson(exchange, file);
            } else if (path.startsWith(UPLOAD) && files.containsKey(path.substring(UPLOAD.length()))) {
                String id = path.substring(UPLOAD.length());
                // Metadata merged in here leaves version unchanged, and only the content PUT
                // raises it, while the real Drive service bumps version on every change.
                if (method.equals("PATCH")) {
                    // Opens the resumable upload: the metadata now, the content at the location given back.
                    metadata(body).entrySet().forEach(e -> files.get(id).add(e.getKey(), e.getValue()));
                    exchange.getResponseHeaders().add("Location", getRootUrl() + path.substring(1) + "?uploadType=resumable&upload_id=" + id);
                    send(exchange, 200, new byte[0]);
                } else if (method.equals("PUT") && query.contains("upload_id=")) {
                    JsonObject file = files.get(id);
                    // The whole body of one PUT becomes the content; Content-Range chunks and the
                    // partial-upload reply of a real resumable upload are not handled.
                    contents.put(id, body);
                    file.addProperty("size", String.valueOf(body.length));
                    file.addProperty("modifiedTime", Instant.now().toString());
                    file.addProperty("version", String.valueOf(file.get("version").getAsLong() + 1));
                    sendJson(exchange, file);
                } else {
                    send(exchange, 400, new byte[0]);
                }
            } else if (method.equals("GET") && path.startsWith(FILES + "/") && query.contains("alt=media")
                    && contents.containsKey(path.substring(FILES.length() + 1))) {
                send(exchange, 200, contents.get(path.substring(FILES.length() + 1)));
            } else {
                send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static JsonObject metadata(byte[] body) {
        return body.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
