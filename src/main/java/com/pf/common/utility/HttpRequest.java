/*
 * One HTTP request to the content server: an address, its parameters and any file parts. send
 * posts it (form-encoded, or multipart when it carries files) and returns the body text; an HTTP
 * status other than 2xx is an HttpStatusException with that code.
 */
package com.pf.common.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Parameters are kept in insertion order as text name/value pairs, so a name may appear more than
 * once; put feeds the same list as addParam. send calls post, which chooses form or multipart
 * encoding, builds the whole payload in memory, writes it with a fixed length and reads the body
 * as UTF-8. send then reports the URL, the start time and the status to NetTask. The status of the
 * latest answer is kept in responseCode, a field that every send of this object writes.
 */
public class HttpRequest implements RequestParams {
    public static final int TIMEOUT_MILLIS = 30_000;

    private final String url;
    private final List<Map.Entry<String, String>> params = new ArrayList<>();
    private final List<FilePart> fileParts = new ArrayList<>();
    private String contentType = "application/x-www-form-urlencoded";

    public HttpRequest(String url) {
        this.url = url;
    }

    public final void addParam(String name, Object value) {
        // Stored as text: the value 3 becomes "3" and null becomes "null".
        params.add(new java.util.AbstractMap.SimpleImmutableEntry<>(name, String.valueOf(value)));
    }

    @Override
    public final void put(String key, String value) {
        addParam(key, value);
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final void addFilePart(String name, byte[] data, String mimeType, String fileName) {
        fileParts.add(new FilePart(name, data, mimeType, fileName));
    }

    /**
     * Returns the live list, not a copy, so adding to it adds parameters.
     */
    public final List<Map.Entry<String, String>> getParams() {
        return params;
    }

    /** The address with the parameters as its query, as a GET would send it. */
    public final String getUrl() {
        String query = encodedParams();
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * Joins name=value pairs with '&', URL-encoding each side as UTF-8, so ("q", "a b") becomes
     * "q=a+b".
     */
    public final String encodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Posts the request and returns the response body. */
    public String send() throws IOException {
        // Taken before connecting, so the recorded time covers connecting, writing and reading.
        final long startTime = System.currentTimeMillis();
        try {
            final String body = post();
            if (com.pf.common.network.NetworkTaskManager.isPrintRequestEnabled()) {
                Log.debug("HttpRequest", url + " -> " + responseCode);
            }
            NetTask.record(url, startTime, responseCode, null);
            return body;
        } catch (HttpStatusException e) {
            NetTask.record(url, startTime, e.code, null);
            throw e;
        } catch (IOException | RuntimeException e) {
            // Any other failure, such as a timeout or an unknown host, is recorded with status -1
            // together with the exception.
            NetTask.record(url, startTime, -1, e);
            throw e;
        }
    }

    /** The HTTP status of the last answer this request got; -1 before one. */
    private int responseCode = -1;

    private String post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            byte[] payload;
            // Form encoding is used only when there are no files and the content type is not
            // multipart; setting a multipart content type forces multipart even without files.
            if (fileParts.isEmpty() && !contentType.startsWith("multipart/")) {
                payload = encodedParams().getBytes(StandardCharsets.UTF_8);
                connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            } else {
                // The boundary holds a random UUID, so it is unlikely to occur inside any part's
                // data.
                String boundary = "----" + UUID.randomUUID();
                payload = multipart(boundary);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            // The payload is complete before this call, so its exact length is known and the body
            // is sent without chunking.
            connection.setFixedLengthStreamingMode(payload.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload);
            }
            int code = connection.getResponseCode();
            responseCode = code;
            // The status is checked before the body is read, so a non-2xx body is never returned
            // to the caller.
            if (code < 200 || code >= 300) {
                throw new HttpStatusException(code, url);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            // Runs on success and on every failure, so each call releases its connection.
            connection.disconnect();
        }
    }

    private byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> p : params) {
            // In multipart, names and values are written as raw UTF-8 text, not URL-encoded; each
            // part ends with CRLF.
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n" + p.getValue() + "\r\n");
        }
        for (FilePart f : fileParts) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.name + "\"; filename=\"" + f.fileName
                    + "\"\r\nContent-Type: " + f.mimeType + "\r\n\r\n");
            out.write(f.data);
            write(out, "\r\n");
        }
        // The closing delimiter is the boundary followed by "--".
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in 8 KB chunks until end of stream, then decodes all the bytes at once, so a
        // multi-byte UTF-8 character split across two chunks stays whole.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static final class FilePart {
        final String name;
        final byte[] data;
        final String mimeType;
        final String fileName;

        FilePart(String name, byte[] data, String mimeType, String fileName) {
            this.name = name;
            this.data = data;
            this.mimeType = mimeType;
            this.fileName = fileName;
        }
    }

    /** The server answered with an HTTP status other than 2xx. */
    public static final class HttpStatusException extends IOException {
        public final int code;

        public HttpStatusException(int code, String url) {
            super("HTTP " + code + " from " + url);
            this.code = code;
        }
    }

    /**
     * post uses it for both the connect and the read timeout; the default is 30 seconds.
     */
    private int timeoutMillis = TIMEOUT_MILLIS;

    /** The connect and read timeout of this request. */
    public final void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
