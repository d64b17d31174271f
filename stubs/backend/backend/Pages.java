/*
 * Maps GainChengXinUrl to a link under /pages/channel/, then serves that page: the webPages row is
 * deep-copied under the server lock and rendered as escaped HTML. A script hands a share card to
 * _dwebview when present. Unknown or non-numeric ids give 404.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static backend.Store.*;

/**
 * Backend stand-in: the web pages the app asks its server for (ChengXin/GainChengXinUrl {id}: the web channels 98,
 * 190, the shop tab 180, and the pages of ids 1 and 3), each a plain HTML page made from the seed's "webPages"
 * (title, desc, items) and served at /pages/channel/{id}. A page hands its share card to the app's JS bridge.
 */
final class Pages {
    static final String APP = "/api/services/app/", PATH = "/pages/channel/";

    static void register(BackendServer s) {
        Store db = s.db;
        s.on("POST", APP + "ChengXin/GainChengXinUrl", q -> q.base + PATH + l(db.need("webPages", q.l("id", 0), "页面"), "id"));
    }

    static void serve(BackendServer s, HttpExchange ex, String id) throws IOException {
        JsonObject p;
        synchronized (s) {
            try { p = s.db.get("webPages", Long.parseLong(id)); } catch (NumberFormatException e) { p = null; }
            if (p != null) p = p.deepCopy();
        }
        System.out.println("[backend] GET " + PATH + id + " -> " + (p == null ? 404 : 200));
        if (p == null) { BackendServer.send(ex, 404, "text/plain", "not found".getBytes()); return; }
        String host = ex.getRequestHeaders().getFirst("Host"), base = host != null ? "http://" + host : s.baseUrl();
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>")
                .append(esc(s(p, "title"))).append("</title></head><body><h1>").append(esc(s(p, "title"))).append("</h1><p>")
                .append(esc(s(p, "desc"))).append("</p><ul>");
        for (JsonElement e : arr(p, "items")) {
            JsonObject it = e.getAsJsonObject();
            h.append("<li>");
            if (!s(it, "image").isEmpty()) h.append("<img width='64' height='64' src='").append(esc(base + s(it, "image"))).append("'> ");
            h.append("<b>").append(esc(s(it, "name"))).append("</b> ").append(esc(s(it, "text"))).append("</li>");
        }
        JsonObject share = o("title", s(p, "title"), "desc", s(p, "desc"), "link", base + PATH + id, "imgUrl", s(p, "image").isEmpty() ? "" : base + s(p, "image"));
        // GSON escapes < > & ' in strings, so the card is safe inside the script
        h.append("</ul><script>if (window._dwebview) _dwebview.call('setShareInfo', JSON.stringify(")
                .append(BackendServer.GSON.toJson(share)).append("));</script></body></html>");
        BackendServer.send(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String t) { return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;"); }
}
