package com.pelleto.projek.acc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a server address and reads its answer as JSON.
 */
public class JSONParser {

    // GETs the address; null when the request or the parse fails
    public JSONObject AmbilJson(String url) {
        return AmbilJson(url, null);
    }

    // POSTs the form (name=value pairs, already URL-encoded) as the body when it is given
    public JSONObject AmbilJson(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (form != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.getBytes("utf-8"));
                    out.close();
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                StringBuilder str = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    str.append(line).append("\n");
                }
                return new JSONObject(str.toString());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
