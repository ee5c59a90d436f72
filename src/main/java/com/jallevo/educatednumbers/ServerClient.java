/*
 * JSON requests to the draw-data server. The preference "serverUrl", when set, replaces the
 * scheme and host of the built-in addresses.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerClient {

    static String resolveUrl(Context ctx, String url) {
        String server = CommonUtils.getPreferences(ctx).getString("serverUrl", "");
        if (server.length() == 0)
            return url;
        String path = URI.create(url).getRawPath();
        return server + ((path == null) ? "" : path);
    }

    public static JSONObject fetchDraws(Context ctx, String url, String token, String[] columnNames,
                                        String deviceId, String[] columnValues, boolean logResponse) {
        JSONObject response = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("token", token);
            request.put("columns", new JSONArray(Arrays.asList(columnNames)));
            request.put("values", new JSONArray(Arrays.asList(columnValues)));
            if (deviceId != null)
                request.put("deviceId", deviceId);
            JSONObject answer = post(resolveUrl(ctx, url) + "/draws", request);
            response = (answer == null) ? response.put("error", "no answer") : answer;
        } catch (JSONException e) {
            CommonUtils.log("ServerClient", e.toString());
        }
        if (logResponse)
            CommonUtils.log("ServerClient", response.toString());
        return response;
    }

    public void sendFeedback(Context ctx, String url, String language, String token, String version) {
        final String address = resolveUrl(ctx, url) + "/feedback";
        final JSONObject request = new JSONObject();
        try {
            request.put("language", language);
            request.put("token", token);
            request.put("version", version);
        } catch (JSONException e) {
            CommonUtils.log("ServerClient", e.toString());
            return;
        }
        new Thread(() -> post(address, request)).start();
    }

    static JSONObject post(String address, JSONObject request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            CommonUtils.log("ServerClient " + address, e.toString());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
