/*
 * Local stand-in for the Facebook Graph API and the YouTube Data API search, which can't be
 * reached here. A small HTTP server on 127.0.0.1, on a port it picks, that computes its answers
 * from api-data.json beside it:
 *   /me/feed, /me/likes, /{id}/videos, /{id}/photos and /search?q=&type=page (pages whose name
 *   holds q) answer as Graph does: "data" cut to "limit" from the "after" offset, only the asked
 *   "fields" (and id), and a "paging" object whose "next" leads to the next slice, none on the last;
 *   /youtube/v3/search?q=&maxResults=&pageToken= answers the videos whose title holds q, with a
 *   nextPageToken that leads to the next slice, none on the last;
 *   /files/{name} serves the bytes that the data links to: a solid picture for .png and .jpg
 *   names, made-up video bytes for any other.
 * Links in the data start with /files/ and are answered as addresses on this server. No page holds
 * more than the maximum that start() is given, so that a few made-up items fill several pages.
 */
package localapi;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class LocalApiServer {
    private final HttpServer server;
    private final JsonObject data;
    private final int maxPage;

    private LocalApiServer(int maxPage) throws IOException {
        this.maxPage = maxPage;
        try (InputStreamReader in = new InputStreamReader(
                LocalApiServer.class.getResourceAsStream("api-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static LocalApiServer start(int maxPage) throws IOException {
        LocalApiServer api = new LocalApiServer(maxPage);
        api.server.start();
        return api;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String[] parts = path.substring(1).split("/");
        try {
            JsonObject answer;
            if (parts[0].equals("files") && parts.length == 2) {
                serveFile(exchange, parts[1]);
                return;
            } else if (path.equals("/youtube/v3/search")) {
                answer = youtube(query);
            } else if (path.equals("/me/feed")) {
                answer = graph(path, query, data.getAsJsonArray("feed"), item -> true);
            } else if (path.equals("/me/likes")) {
                answer = graph(path, query, data.getAsJsonArray("pages"), item -> true);
            } else if (path.equals("/search") && "page".equals(query.get("type"))) {
                answer = graph(path, query, data.getAsJsonArray("pages"), item -> holds(item, "name", query.get("q")));
            } else if (parts.length == 2 && data.has(parts[1]) && data.getAsJsonObject(parts[1]).has(parts[0])) {
                answer = graph(path, query, data.getAsJsonObject(parts[1]).getAsJsonArray(parts[0]), item -> true);
            } else {
                send(exchange, 404, "application/json", error("Unknown path " + path));
                return;
            }
            send(exchange, 200, "application/json", toBytes(answer));
        } catch (NumberFormatException e) {
            send(exchange, 400, "application/json", error("Bad number: " + e.getMessage()));
        }
    }

    private JsonObject graph(String path, Map<String, String> query, JsonArray all, Predicate<JsonObject> filter) {
        List<String> fields = query.containsKey("fields") ? Arrays.asList(query.get("fields").split(",")) : null;
        JsonArray matching = new JsonArray();
        for (JsonElement item : all) {
            if (filter.test(item.getAsJsonObject())) {
                JsonObject selected = new JsonObject();
                for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                    if (fields == null || fields.contains(field.getKey()) || field.getKey().equals("id")) {
                        selected.add(field.getKey(), local(field.getValue()));
                    }
                }
                matching.add(selected);
            }
        }
        // Graph's real "after" is an opaque cursor string, but here it is a decimal item offset; a
        // value that is not a number gets a 400 answer.
        int from = Integer.parseInt(query.getOrDefault("after", "0"));
        // The page size is the smaller of "limit" and the maxPage given to start(). For example,
        // with limit=25 and maxPage=2, each page holds 2 items.
        int to = Math.min(matching.size(), from + Math.min(maxPage, Integer.parseInt(query.getOrDefault("limit", "25"))));
        JsonObject answer = new JsonObject();
        answer.add("data", slice(matching, from, to));
        JsonObject paging = new JsonObject();
        if (to < matching.size()) {
            Map<String, String> next = new LinkedHashMap<>(query);
            next.put("after", String.valueOf(to));
            paging.addProperty("next", url() + path + "?" + encode(next));
        }
        answer.add("paging", paging);
        return answer;
    }

    private JsonObject youtube(Map<String, String> query) {
        JsonArray matching = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("youtube")) {
            if (holds(item.getAsJsonObject().getAsJsonObject("snippet"), "title", query.get("q"))) {
                matching.add(local(item));
            }
        }
        // YouTube's real pageToken is an opaque string, but here it is the decimal offset of the
        // first item; a token that is not a number gets a 400 answer.
        int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        int to = Math.min(matching.size(), from + Math.min(maxPage, Integer.parseInt(query.getOrDefault("maxResults", "5"))));
        JsonObject answer = new JsonObject();
        // Only kind, nextPageToken and items are sent back; the real answer's pageInfo and etag
        // are absent.
        answer.addProperty("kind", "youtube#searchListResponse");
        if (to < matching.size()) {
            answer.addProperty("nextPageToken", String.valueOf(to));
        }
        answer.add("items", slice(matching, from, to));
        return answer;
    }

    private static boolean holds(JsonObject item, String field, String text) {
        // Matching here is a case-insensitive substring test on one field, and a missing q matches
        // every item.
        return text == null || item.get(field).getAsString().toLowerCase().contains(text.toLowerCase());
    }

    private static JsonArray slice(JsonArray items, int from, int to) {
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /**
     * The element with each /files/ link turned into an address on this server.
     */
    private JsonElement local(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(url() + element.getAsString());
        } else if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                copy.add(member.getKey(), local(member.getValue()));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(local(item));
            }
            return copy;
        }
        return element;
    }

    /**
     * A picture of one colour, picked by the name, for .png and .jpg; else 40000 bytes of a video.
     */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String type = name.substring(name.lastIndexOf('.') + 1);
        if (type.equals("png") || type.equals("jpg")) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int colour = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, colour);
                }
            }
            ImageIO.write(image, type.equals("jpg") ? "jpeg" : "png", bytes);
            send(exchange, 200, "image/" + (type.equals("jpg") ? "jpeg" : "png"), bytes.toByteArray());
        } else {
            for (int i = 0; i < 40000; i++) {
                bytes.write((i * 31 + name.hashCode()) & 0xff);
            }
            send(exchange, 200, "video/mp4", bytes.toByteArray());
        }
    }

    private static byte[] error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return toBytes(answer);
    }

    private static byte[] toBytes(JsonObject answer) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String encode(Map<String, String> query) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> pair : query.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(pair.getValue(), StandardCharsets.UTF_8));
        }
        return text.toString();
    }
}
