package com.daltedex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server, on 127.0.0.1. It answers from JSON data given at its start: an
 * object whose keys are request paths as the server receives them (for example
 * "/a/yellowpage_v3/matrix_general/crazy_vegas/coupon") and whose values are the JSON answer, or an
 * array of answers given in turn (the last one repeats); an answer "@file:PATH" serves that file's
 * bytes (a game's APK, say). A path not in the data gets HTTP 404.
 * Every request is logged and kept as "METHOD path?query body".
 *
 * Run: java ... com.daltedex.stubserver.GameServer DATA.json [PORT]
 */
public class GameServer {
    private final JsonObject data;
    private final Map<String, Integer> served = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public GameServer(String json) {
        data = JsonParser.parseString(json).getAsJsonObject();
    }

    /** Starts on the given port (0: any free one) and returns the base URL, ending with "/". */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized JsonElement answer(String path) {
        JsonElement answer = data.get(path);
        if (answer == null || !answer.isJsonArray()) return answer;
        JsonArray answers = answer.getAsJsonArray();
        int index = served.merge(path, 1, Integer::sum) - 1;
        return answers.get(Math.min(index, answers.size() - 1));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body;
        requests.add(line);
        System.out.println("GameServer: " + line);
        JsonElement answer = answer(path);
        boolean file = answer != null && answer.isJsonPrimitive() && answer.getAsString().startsWith("@file:");
        byte[] bytes = file ? Files.readAllBytes(Paths.get(answer.getAsString().substring("@file:".length())))
                : (answer == null ? "{\"result_code\":4004,\"err_msg\":\"no such endpoint\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        System.out.println("GameServer at " + server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }
}
