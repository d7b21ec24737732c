/*
 * Part of the backend stand-in (see BackendServer): one request as a handler sees it.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {

    public final BackendServer server;
    public final String method;
    /** The normalized path, without the query. */
    public final String path;
    /** Query fields, then form fields (a form field wins over a query field of the same name). */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final byte[] body;
    private final HttpExchange exchange;

    Call(BackendServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String target = exchange.getRequestURI().getRawSchemeSpecificPart();
        this.path = BackendServer.normalize(target.contains("?") ? target.substring(0, target.indexOf('?')) : target);
        this.body = readAll(exchange.getRequestBody());
        parseFields(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parseFields(new String(body, StandardCharsets.UTF_8));
        else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary="))
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The field's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    public int intParam(String name, int otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value.trim());
    }

    /** Like param, but a missing or empty field ends the call with errcode 10004. */
    public String required(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty())
            throw new ApiError(10004, "missing field " + name);
        return value;
    }

    /** The field access_token, or the token of an "Authorization: mCloud <token>" header. */
    public String token() {
        String token = params.get("access_token");
        String auth = header("Authorization");
        if ((token == null || token.isEmpty()) && auth != null && auth.startsWith("mCloud "))
            token = auth.substring(7).trim();
        return token;
    }

    /** The account row whose current token this call carries, or null. */
    public JsonObject user() {
        String token = token();
        return token == null || token.isEmpty() ? null : server.store().first("accounts", "access_token", token);
    }

    /**
     * The caller's account row. Without a valid token the call ends with 40002 when the token was
     * once valid but the account has logged in again since, and with 40001 otherwise.
     */
    public JsonObject requireUser() {
        JsonObject user = user();
        if (user != null)
            return user;
        String token = token();
        if (token != null && server.store().first("replaced_tokens", "access_token", token) != null)
            throw new ApiError(40002, "the account has logged in on another device");
        throw new ApiError(40001, "the access token has expired, please log in again");
    }

    private void parseFields(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty())
            return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the delimiter and CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart >= body.length)
                break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next)
                break;
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // the CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null)
                    files.put(name, data);
                else
                    params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0)
            marker = ";" + key + "=\"";
        at = headers.indexOf(marker);
        if (at < 0)
            return null;
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
