/*
 * Stand-in for the app's own server, which cannot be had (see README.md). It serves the data of
 * stubs/server/data.json and the images of stubs/server/images, hands out identifiers, and keeps
 * each identifier's likes and ratings of lights, answering with counts computed from them.
 * Run: StubServer.start(port), or main with the port as its argument.
 */
package com.veltebex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Path HOME = Paths.get("stubs", "server");
    private static final Pattern BUSINESSES = Pattern.compile("/categories/(\\d+)/businesses");
    private static final Pattern LIGHT = Pattern.compile("/lights/(\\d+)/(like|rating)");

    private final HttpServer server;
    private final JsonObject data;
    private final Map<Integer, Set<String>> likes = new HashMap<>();
    private final Map<Integer, Map<String, Integer>> ratings = new HashMap<>();

    private StubServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(HOME.resolve("data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        for (JsonElement light : data.getAsJsonArray("lights")) {
            JsonObject l = light.getAsJsonObject();
            int id = l.get("id").getAsInt();
            likes.put(id, new LinkedHashSet<String>());
            ratings.put(id, new LinkedHashMap<String, Integer>());
            for (JsonElement who : l.getAsJsonArray("likedBy"))
                likes.get(id).add(who.getAsString());
            for (Map.Entry<String, JsonElement> rating : l.getAsJsonObject("ratedBy").entrySet())
                ratings.get(id).put(rating.getKey(), rating.getValue().getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Matcher businesses = BUSINESSES.matcher(path);
            Matcher light = LIGHT.matcher(path);
            if (path.startsWith("/images/")) {
                Path image = HOME.resolve("images").resolve(Paths.get(path).getFileName().toString());
                if (!Files.isRegularFile(image)) {
                    sendJson(exchange, 404, error("No such image"));
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, Files.readAllBytes(image));
            } else if (path.equals("/identifier") && exchange.getRequestMethod().equals("POST")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("identifier", UUID.randomUUID().toString());
                sendJson(exchange, 200, answer);
            } else if (path.matches("/(categories|events|hotels|areas|sponsors)")) {
                sendJson(exchange, 200, withImages(data.get(path.substring(1)), base));
            } else if (businesses.matches()) {
                answerBusinesses(exchange, Integer.parseInt(businesses.group(1)), base);
            } else if (path.equals("/lights")) {
                JsonArray answer = new JsonArray();
                for (JsonElement l : data.getAsJsonArray("lights"))
                    answer.add(light(l.getAsJsonObject(), query.get("identifier"), base));
                sendJson(exchange, 200, answer);
            } else if (light.matches() && exchange.getRequestMethod().equals("POST")) {
                answerLightChange(exchange, Integer.parseInt(light.group(1)), light.group(2), query, base);
            } else {
                sendJson(exchange, 404, error("Not found: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error("Bad request: " + e.getMessage()));
        }
    }

    private void answerBusinesses(HttpExchange exchange, int categoryId, String base) throws IOException {
        boolean known = false;
        for (JsonElement category : data.getAsJsonArray("categories"))
            known |= category.getAsJsonObject().get("id").getAsInt() == categoryId;
        if (!known) {
            sendJson(exchange, 404, error("No such category"));
            return;
        }
        JsonArray items = new JsonArray();
        for (JsonElement business : data.getAsJsonArray("businesses"))
            if (business.getAsJsonObject().get("categoryId").getAsInt() == categoryId)
                items.add(withImages(business, base));
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        sendJson(exchange, 200, answer);
    }

    private synchronized void answerLightChange(HttpExchange exchange, int id, String what,
            Map<String, String> query, String base) throws IOException {
        String identifier = query.get("identifier");
        if (!likes.containsKey(id) || identifier == null || identifier.isEmpty()) {
            sendJson(exchange, 404, error("No such light or identifier"));
            return;
        }
        if (what.equals("like")) {
            if (Boolean.parseBoolean(query.get("like")))
                likes.get(id).add(identifier);
            else
                likes.get(id).remove(identifier);
        } else {
            int rating = Integer.parseInt(query.get("rating"));
            if (rating < 0 || rating > 5) {
                sendJson(exchange, 400, error("A rating is 1 to 5 stars, or 0 to withdraw it"));
                return;
            }
            if (rating == 0)
                ratings.get(id).remove(identifier);
            else
                ratings.get(id).put(identifier, rating);
        }
        for (JsonElement l : data.getAsJsonArray("lights"))
            if (l.getAsJsonObject().get("id").getAsInt() == id)
                sendJson(exchange, 200, light(l.getAsJsonObject(), identifier, base));
    }

    /**
     * The light as identifier sees it; rating is the average in hundredths of a star.
     */
    private synchronized JsonObject light(JsonObject stored, String identifier, String base) {
        int id = stored.get("id").getAsInt();
        Map<String, Integer> rated = ratings.get(id);
        int sum = 0;
        for (int stars : rated.values())
            sum += stars;
        JsonObject light = new JsonObject();
        light.addProperty("id", id);
        light.add("image", withImages(stored.get("image"), base));
        light.addProperty("likes", likes.get(id).size());
        light.addProperty("userDidLike", likes.get(id).contains(identifier));
        light.addProperty("ratingCount", rated.size());
        light.addProperty("rating", rated.isEmpty() ? 0 : Math.round(sum * 100f / rated.size()));
        light.addProperty("userDidRate", rated.containsKey(identifier));
        light.addProperty("userRating", rated.containsKey(identifier) ? rated.get(identifier) : 0);
        return light;
    }

    /**
     * A copy of element whose relative "url" values point at this server.
     */
    private static JsonElement withImages(JsonElement element, String base) {
        JsonElement copy = element.deepCopy();
        rewriteUrls(copy, base);
        return copy;
    }

    private static void rewriteUrls(JsonElement element, String base) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray())
                rewriteUrls(child, base);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (entry.getKey().equals("url") && value.isJsonPrimitive() && !value.getAsString().startsWith("http"))
                    entry.setValue(new JsonPrimitive(base + value.getAsString()));
                else
                    rewriteUrls(value, base);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        return query;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
