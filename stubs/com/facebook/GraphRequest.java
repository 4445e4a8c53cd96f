/*
 * Stand-in for the Facebook SDK's GraphRequest, which can't be had here: the SDK is a sign-in
 * service and its Graph server is out of reach. It sends the request's path and parameters as an
 * HTTP GET to the Graph address that the system property "facebook.graph.url" gives (Facebook's
 * when unset) and calls back on the main thread with the GraphResponse.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String url;
    private Bundle parameters = new Bundle();
    private Callback callback;

    GraphRequest(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * The token is ignored: there is no sign-in here, so it is always null.
     */
    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        String base = System.getProperty("facebook.graph.url", "https://graph.facebook.com");
        return new GraphRequest(base + "/" + graphPath.replaceFirst("^/", ""), callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        StringBuilder address = new StringBuilder(url);
        for (String key : parameters.keySet()) {
            address.append(address.indexOf("?") < 0 ? '?' : '&').append(key).append('=')
                    .append(URLEncoder.encode(String.valueOf(parameters.get(key)), StandardCharsets.UTF_8));
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GraphResponse response = new GraphResponse(fetch(address.toString()));
            main.post(() -> callback.onCompleted(response));
        }).start();
    }

    /**
     * The parsed body of a 2xx answer; null when the call failed in any way.
     */
    private static JSONObject fetch(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return new JSONObject(body.toString(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return null;
        }
    }
}
