/*
 * Stand-in for the draw-data server the app talks to, which can't be reached here. It serves the
 * draws of stubs/drawdata/draws.json on 127.0.0.1, using JDK classes only, so it also runs alone:
 * java stubs/drawdata/DrawDataServer.java [port]
 */
package drawdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DrawDataServer {
    private static final Pattern DRAW = Pattern.compile("\\{[^{}]*\"drawID\"\\s*:\\s*(\\d+)[^{}]*\\}");

    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final String data;

    private DrawDataServer(HttpServer server, String data) {
        this.server = server;
        this.data = data;
    }

    public static DrawDataServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        DrawDataServer s = new DrawDataServer(http, Files.readString(Path.of("stubs", "drawdata", "draws.json")));
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(path + " " + body);
        System.out.println(path + " " + body);
        if (path.equals("/draws"))
            send(exchange, 200, drawsAfter(lastDrawId(body)));
        else if (path.equals("/feedback") || path.equals("/register"))
            send(exchange, 200, "{\"ok\":true}");
        else
            send(exchange, 404, "{\"error\":\"not found\"}");
    }

    private String drawsAfter(long lastDrawId) {
        List<String> newer = new ArrayList<>();
        Matcher m = DRAW.matcher(data);
        while (m.find())
            if (Long.parseLong(m.group(1)) > lastDrawId)
                newer.add(m.group());
        return "{\"JsonRespDrawData\":[" + String.join(",", newer) + "]}";
    }

    static long lastDrawId(String body) {
        List<String> columns = array(body, "columns");
        List<String> values = array(body, "values");
        int i = columns.indexOf("lastDrawID");
        return (i < 0 || i >= values.size() || !values.get(i).matches("-?\\d+")) ? Long.MIN_VALUE : Long.parseLong(values.get(i));
    }

    private static List<String> array(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        return m.find() ? Arrays.asList(m.group(1).replaceAll("[\"\\s]", "").split(",")) : List.of();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getUrl());
    }
}
