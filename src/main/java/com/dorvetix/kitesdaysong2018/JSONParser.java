/*
 * Sends form-encoded parameters to a URL with HttpURLConnection and parses the whole reply as one
 * JSON object. With "POST" the parameters go in the request body, and with any other method string
 * they go in a GET query. Any failure along the way, whether network, HTTP status or JSON, is
 * logged and turned into null, so callers must check for null.
 */
package com.dorvetix.kitesdaysong2018;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            // Each name and value is URL-encoded as UTF-8, and the pairs are joined with "&". For
            // example, id=9 and q="a b" give "id=9&q=a+b", and an empty list gives "".
            for (NameValuePair param : params) {
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn;
            // The comparison is case-sensitive, so "post" takes the GET branch.
            if (method.equals("POST")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            } else {
                // With no parameters the URL still ends in a bare "?".
                conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            }
            // Reading the input stream sends the request and throws for error statuses such as
            // 500, which ends up in the catch below.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each one is put back as "\n"; JSON ignores this
                // whitespace.
                sb.append(line).append("\n");
            }
            reader.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e("JSON Parser", "Error " + e.toString());
            return null;
        }
    }
}
