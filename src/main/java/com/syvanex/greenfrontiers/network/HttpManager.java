package com.syvanex.greenfrontiers.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls to the web service; run them off the UI thread. Each returns the response
 * body exactly as sent, or null when the request fails or the status is not 2xx.
 */
public class HttpManager {

    public static String getData(String uri) {
        return request(uri, null, null);
    }

    public static String postData(String uri, String json) {
        return request(uri, json, null);
    }

    /**
     * Posts the JSON with the user's hashed password in the "password" header.
     */
    public static String postDataWithHeader(String uri, String json, String password) {
        return request(uri, json, password);
    }

    private static String request(String uri, String json, String password) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(uri).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            if (password != null) {
                con.setRequestProperty("password", password);
            }
            if (json != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = con.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            if (con.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
