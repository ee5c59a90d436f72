/*
 * Stand-in for the lottery draw-data server the app talks to: that server can't
 * be reached here. Serves the draws in stubs/drawdata/draws.json on 127.0.0.1.
 * JDK classes only, so it also runs alone: java stubs/drawdata/DrawDataServer.java [port]
 */
package drawdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DrawDataServer {
    public static final Path DATA_FILE = Path.of("stubs", "drawdata", "draws.json");

    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern DRAW_ID = Pattern.compile("\"drawID\"\\s*:\\s*(\\d+)");
    private static final Pattern JSON_VALUE =
            Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9][0-9.eE+-]*)");

    /** Each handled request as "path body", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final List<String> draws;

    private DrawDataServer(HttpServer server, List<String> draws) {
        this.server = server;
        this.draws = draws;
    }

    /** Starts on the given port (0 for any free one), reading the data file from the working directory. */
    public static DrawDataServer start(int port) throws IOException {
        List<String> draws = new ArrayList<>();
        Matcher m = OBJECT.matcher(Files.readString(DATA_FILE, StandardCharsets.UTF_8));
        while (m.find()) {
            draws.add(m.group());
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        DrawDataServer s = new DrawDataServer(http, draws);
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
        try {
            String path = exchange.getRequestURI().getPath();
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String line = path + " " + body;
            received.add(line);
            System.out.println(line);

            boolean known = path.equals("/draws") || path.equals("/feedback") || path.equals("/register");
            if (!known) {
                send(exchange, 404, "{\"error\":\"not found\"}");
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{\"error\":\"POST only\"}");
            } else if (path.equals("/draws")) {
                send(exchange, 200, drawsAfter(lastDrawId(body)));
            } else {
                send(exchange, 200, "{\"ok\":true}");
            }
        } finally {
            exchange.close();
        }
    }

    private String drawsAfter(long lastDrawId) {
        StringBuilder sb = new StringBuilder("{\"JsonRespDrawData\":[");
        boolean first = true;
        for (String draw : draws) {
            Matcher m = DRAW_ID.matcher(draw);
            if (m.find() && Long.parseLong(m.group(1)) > lastDrawId) {
                sb.append(first ? "" : ",").append(draw);
                first = false;
            }
        }
        return sb.append("]}").toString();
    }

    /** The value given for column "lastDrawID", or Long.MIN_VALUE when there is none. */
    static long lastDrawId(String body) {
        List<String> columns = array(body, "columns");
        List<String> values = array(body, "values");
        int i = columns.indexOf("lastDrawID");
        if (i < 0 || i >= values.size()) {
            return Long.MIN_VALUE;
        }
        try {
            return Long.parseLong(values.get(i).trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    /** The strings or numbers of the flat JSON array under the given key, as strings. */
    private static List<String> array(String json, String key) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (m.find()) {
            Matcher v = JSON_VALUE.matcher(m.group(1));
            while (v.find()) {
                out.add(v.group(1) != null ? v.group(1).replace("\\\"", "\"") : v.group(2));
            }
        }
        return out;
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
        DrawDataServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getUrl());
    }
}
