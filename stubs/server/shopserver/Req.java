/*
 * Replacement for the shop's servers, written for this project (not the real service).
 * Req: one request and its reply. Parameters come from the query string and from an
 * application/x-www-form-urlencoded body (UTF-8), as net/HttpHelper posts them; replies are
 * written with "charset=UTF-8", which EntityUtils.toString needs to read Chinese text.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** Nulls are left out, so no reply carries the text "null" (JsonUtils.requestString rewrites it). */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpExchange ex;
    final String path;
    final byte[] body;
    private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    private boolean replied;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        this.body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (body.length > 0 && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    // ---- parameters ----

    /** The parameter (its first value), or "" when it is missing or sent without a value. */
    String param(String name) {
        List<String> v = params.get(name);
        return v == null ? "" : v.get(0).trim();
    }

    /** Every value sent under the name (ShopHelper.getGoodsByCategory may send catNo twice). */
    List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    boolean has(String name) {
        return !param(name).isEmpty();
    }

    int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter parsed as JSON, or null when it is missing or not JSON. */
    JsonElement jsonParam(String name) {
        try {
            JsonElement e = JsonParser.parseString(param(name));
            return e.isJsonNull() ? null : e;
        } catch (RuntimeException e) {
            return null;
        }
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(k)) params.put(k, new ArrayList<String>());
            params.get(k).add(v);
        }
    }

    // ---- replies ----

    void json(Object value) throws IOException {
        send(200, "application/json;charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    void text(int status, String type, String text) throws IOException {
        send(status, type + ";charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends bytes; a "Range: bytes=N-" request (resumed download) gets the tail with 206. */
    void send(int status, String type, byte[] data) throws IOException {
        if (replied) return;
        replied = true;
        int from = 0;
        String range = header("Range");
        if (status == 200 && range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), data.length);
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        int len = data.length - from;
        ex.sendResponseHeaders(status, head ? -1 : (len == 0 ? -1 : len));
        if (!head && len > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data, from, len);
            out.close();
        }
        ex.close();
    }

    boolean replied() {
        return replied;
    }

    // ---- shared JSON and number helpers ----

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static double num(JsonObject o, String key, double def) {
        try {
            String s = str(o, key);
            return s.isEmpty() ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double round2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Money as the app's String price fields carry it: "49.90". */
    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
