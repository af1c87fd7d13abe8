/*
 * Sends a JSON array as a POST body over HttpURLConnection, then reads the reply through
 * JParserAdv.read.
 */
package com.pelvanix.zimmedaarnagrik.network;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON array and returns the reply as text; "" when the request fails.
 */
public class StringURLConnection {

    public String makeHttpRequest(String url, JSONArray body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // The array's text is sent as UTF-8.
                out.write(body.toString().getBytes("UTF-8"));
            }
            // For a status of 400 or more, read returns the error body, so an HTTP error still
            // gives its text. Only an exception gives "".
            return JParserAdv.read(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
