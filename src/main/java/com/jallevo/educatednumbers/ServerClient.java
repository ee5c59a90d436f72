/*
 * JSON requests to the draw-data server. The preference "serverUrl", when set, replaces the
 * scheme and host of the built-in addresses.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerClient {

    /**
     * An empty or missing serverUrl returns url unchanged; otherwise only the raw path of url is
     * kept and put after serverUrl, so a query or fragment is dropped, and url text that
     * URI.create cannot parse throws IllegalArgumentException.
     */
    static String resolveUrl(Context ctx, String url) {
        String server = CommonUtils.getPreferences(ctx).getString("serverUrl", "");
        if (server.length() == 0)
            return url;
        String path = URI.create(url).getRawPath();
        return server + ((path == null) ? "" : path);
    }

    /**
     * Sends token, columns and values to the /draws path and blocks until the answer or a failure,
     * so it must run off the main thread; a null result means the request failed.
     */
    public static JSONObject fetchDraws(Context ctx, String url, String token, String[] columnNames,
            String deviceId, String[] columnValues, boolean logResponse) {
        Map<String, Object> request = new HashMap<>();
        request.put("token", token);
        request.put("columns", new JSONArray(Arrays.asList(columnNames)));
        request.put("values", new JSONArray(Arrays.asList(columnValues)));
        JSONObject answer = post(resolveUrl(ctx, url) + "/draws", new JSONObject(request));
        if (logResponse)
            CommonUtils.log("ServerClient", String.valueOf(answer));
        return answer;
    }

    /**
     * Returns before the request completes, and the answer is discarded.
     */
    public void sendFeedback(Context ctx, String url, String language, String token, String version) {
        Map<String, Object> request = new HashMap<>();
        request.put("language", language);
        request.put("token", token);
        request.put("version", version);
        postInBackground(resolveUrl(ctx, url) + "/feedback", new JSONObject(request));
    }

    /**
     * Starts a new thread for each call; post logs any failure, and the answer is dropped.
     */
    static void postInBackground(String address, JSONObject request) {
        new Thread(() -> post(address, request)).start();
    }

    /**
     * Returns null on any failure: no connection, a 10 second connect or read timeout, an error
     * status (getInputStream throws then) or a body that is not a JSON object; the exception is
     * logged with the address.
     */
    static JSONObject post(String address, JSONObject request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and its stream closed before the answer is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            CommonUtils.log("ServerClient " + address, e.toString());
            return null;
        } finally {
            // Disconnects on success and failure alike, so no connection is left open.
            if (connection != null)
                connection.disconnect();
        }
    }
}
