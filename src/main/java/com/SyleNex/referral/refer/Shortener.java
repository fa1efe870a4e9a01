/*
 * Sends a long web link as a JSON POST to a URL-shortening endpoint and returns the short link
 * from the reply's "id" field. The one static method does the whole round trip synchronously on
 * the calling thread. Any network or parse failure is printed and yields an empty string instead
 * of an exception.
 */
package com.SyleNex.referral.refer;

import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shorten for getting short url of web link
 */

public class Shortener {

    public static String getShortenURL(String webUrl) {
        HttpURLConnection connection = null;
        String url = "";
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Setting a permitAll thread policy lets the blocking network calls below run on whatever
        // thread calls this without a StrictMode violation, and the policy stays set on that
        // thread after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String keyUrl = "https://www.googleapis.com/urlshortener/v1/url?key=YOUR_API_KEY";
        try {
            connection = (HttpURLConnection) new URL(keyUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type","application/json");

            // JSONObject.quote escapes quotes and backslashes in the link, so a link such as a"b
            // still produces a valid body of the form {"longUrl":"..."}.
            String jsonInputstring = "{ \"longUrl\":" + JSONObject.quote(webUrl) + "}";

            // Send the request
            OutputStream os = connection.getOutputStream();
            os.write(jsonInputstring.getBytes());
            os.flush();
            os.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            String result = "";
            // Lines are joined with no separator, which only drops whitespace between JSON tokens
            // and leaves the parse unchanged.
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
            try {
                JSONObject jsonObject=new JSONObject(result);
                // getString throws when "id" is absent, which leaves url empty, so the caller gets
                // "" for a bad reply and for a failed connection alike.
                url = jsonObject.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            connection.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return url;
    }
}
