/*
 * Builds and sends one HTTPS request and keeps the response body for later reading. Parameters
 * added with addParam are URL-encoded into a query string; execute appends that string to the URL
 * for GET, or writes it as the request body for POST. doRequest opens the connection and applies
 * any stored headers, and readStream collects the body text into the response field, which
 * getResponse returns. Call execute before getResponse, which stays null until the first request
 * succeeds.
 */
package com.valrozo.farmacias.utils;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class RestClient {
    /**
     * Stays null until a request finishes; a failed request leaves the earlier value in place.
     */
    private String response;
    private ArrayList<Pair<String, String>> params;
    private ArrayList<Pair<String, String>> headers;
    private String url;

    public enum RequestMethod {
        GET,
        POST
    }

    public RestClient(String url) {
        this.url = url;
        this.params = new ArrayList<>();
        this.headers = new ArrayList<>();
    }

    /**
     * Each name and value is UTF-8 URL-encoded and the pairs are joined by "&"; (q,"a b"),(n,"1")
     * gives "q=a+b&n=1", and with no params it gives "".
     */
    private String buildQuery() throws UnsupportedEncodingException {
        String urlParams = "";
        boolean first = true;
        for (Pair<String, String> p : this.params) {
            String paramString = String.format("%s=%s", URLEncoder.encode(p.first, "UTF-8"), URLEncoder.encode(p.second, "UTF-8"));
            if (first) {
                first = false;
            } else {
                urlParams = urlParams + "&";
            }
            urlParams = urlParams + paramString;
        }
        return urlParams;
    }

    public String getResponse() {
        return this.response;
    }

    public void addParam(String name, String value) {
        this.params.add(new Pair(name, value));
    }

    public void execute(RequestMethod method) throws IOException {
        String url = this.url;
        // A GET with no params uses the URL unchanged, with no trailing "?".
        if (method == RequestMethod.GET && !this.params.isEmpty()) {
            url = url + "?" + buildQuery();
        }
        doRequest(method, url);
    }

    private void doRequest(RequestMethod method, String url) throws IOException {
        URL urlObj = new URL(url);
        // The cast lets only https URLs through; an http URL opens a plain HttpURLConnection, and
        // the cast throws ClassCastException.
        HttpsURLConnection urlConnection = (HttpsURLConnection) urlObj.openConnection();
        urlConnection.setRequestMethod(method == RequestMethod.GET ? "GET" : "POST");
        urlConnection.setDoInput(true);
        for (Pair<String, String> p : this.headers) {
            urlConnection.setRequestProperty(p.first, p.second);
        }
        // POST sends the encoded params as the body, so output must be enabled and written before
        // the response is read.
        if (method == RequestMethod.POST) {
            urlConnection.setDoOutput(true);
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(buildQuery());
            writer.flush();
            writer.close();
            os.close();
        }
        urlConnection.connect();
        urlConnection.getResponseCode();
        InputStream in = null;
        try {
            in = urlConnection.getInputStream();
            this.response = readStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private static String readStream(InputStream in) {
        // The reader uses the platform default charset, not a fixed one.
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        StringBuilder total = new StringBuilder();
        try {
            String line = r.readLine();
            while (line != null) {
                // Every line, the last included, gets a "\n", so a non-empty body always ends with
                // a newline.
                total.append(line + "\n");
                line = r.readLine();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e2) {
            // A read error is only printed, and the text read so far is returned.
            e2.printStackTrace();
            try {
                in.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                in.close();
            } catch (IOException e32) {
                e32.printStackTrace();
            }
            throw th;
        }
        return total.toString();
    }
}
