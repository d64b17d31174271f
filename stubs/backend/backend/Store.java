/*
 * Holds every table as an in-memory list of JSON rows. Seed arrays of objects become tables,
 * turning "ago" minutes into a time, and other seed entries go to config. Trends are then built
 * for infos, issues and replies, and trend skips duplicates. get and where hide rows flagged
 * deleted, and insert assigns the cached largest numeric id plus one. Likes, favorites and history
 * match on userId, type and commonId, while follows match on userId and targetId. Views such as
 * news, summary, question, reply and expert assemble the objects the app reads, counting relation
 * rows and rendering times through beforeTime.
 */
package backend;

import com.google.gson.*;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Part of the backend stand-in: the in-memory state (tables of JSON rows seeded from seed.json), the
 * relations users make (likes, favourites, follows, history) and the views the app's beans read.
 */
public final class Store {
    static final SecureRandom RND = new SecureRandom();
    final JsonObject config;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, Long> ids = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();

    Store(JsonObject seed) {
        long now = now();
        JsonObject cfg = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonArray() || v.getAsJsonArray().size() > 0 && !v.getAsJsonArray().get(0).isJsonObject()) { cfg.add(e.getKey(), v); continue; }
            List<JsonObject> rows = t(e.getKey());
            for (JsonElement r : v.getAsJsonArray()) {
                JsonObject o = r.getAsJsonObject().deepCopy();
                // "ago" (minutes) keeps seed times fresh: the row gets the time now minus ago
                if (o.has("ago")) o.addProperty("time", now - (long) (o.remove("ago").getAsDouble() * 60000));
                rows.add(o);
            }
        }
        config = cfg;
        for (JsonObject i : t("infos")) if (l(i, "authorId") > 0) trend(l(i, "authorId"), i(i, "type"), l(i, "id"), l(i, "time"));
        for (JsonObject q : t("issues")) {
            trend(l(q, "userId"), 4, l(q, "id"), l(q, "time"));
            for (JsonElement e : arr(q, "expertIds")) trend(e.getAsLong(), 4, l(q, "id"), l(q, "time"));
        }
        for (JsonObject r : t("replies")) trend(l(r, "userId"), 4, l(r, "issueId"), l(r, "time"));
    }

    // ---- tables ----

    public List<JsonObject> t(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    JsonObject get(String table, long id) {
        for (JsonObject o : t(table)) if (o.has("id") && l(o, "id") == id && !b(o, "deleted")) return o;
        return null;
    }

    JsonObject need(String table, long id, String what) {
        JsonObject o = get(table, id);
        if (o == null) throw new BackendServer.ApiError(404, what + "不存在或已删除", null);
        return o;
    }

    long nextId(String table) {
        long n = ids.computeIfAbsent(table, k -> t(k).stream().filter(o -> o.has("id") && o.get("id").getAsJsonPrimitive().isNumber())
                .mapToLong(o -> l(o, "id")).max().orElse(0)) + 1;
        ids.put(table, n);
        return n;
    }

    /** Adds the row with a new id and the current time. */
    JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", nextId(table));
        if (!row.has("time")) row.addProperty("time", now());
        t(table).add(row);
        return row;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(o -> !b(o, "deleted")).filter(p).collect(Collectors.toList());
    }

    static List<JsonObject> newest(List<JsonObject> rows) { rows.sort((a, b) -> Long.compare(l(b, "time"), l(a, "time"))); return rows; }

    static JsonObject page(List<JsonObject> all, int skip, int max) {
        JsonArray items = new JsonArray();
        for (int i = skip; i < Math.min(all.size(), skip + max); i++) items.add(all.get(i));
        return o("totalCount", all.size(), "items", items);
    }

    // ---- users, tokens, SMS codes ----

    JsonObject user(long id) { return get("users", id); }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : t("users")) if (!b(u, "deleted") && s(u, "phoneNumber").equals(phone)) return u;
        return null;
    }

    JsonObject userByToken(String token) { Long id = tokens.get(token); return id == null ? null : user(id); }

    String issueToken(long userId) {
        String tk = hex(24);
        tokens.put(tk, userId);
        return tk;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Makes a 6-digit code for the key, writes it to the log (no SMS can be sent) and keeps it 10 minutes. */
    String newSmsCode(String key) {
        String code = String.format("%06d", RND.nextInt(1000000));
        sms.put(key, new String[]{code, String.valueOf(now())});
        System.out.println("[backend] SMS code for " + key + ": " + code);
        return code;
    }

    String smsCode(String key) { String[] c = sms.get(key); return c == null ? null : c[0]; }

    /** True once for the right, unexpired code; the code is then used up. */
    boolean useSmsCode(String key, String code) {
        String[] c = sms.get(key);
        if (c == null || code == null || !c[0].equals(code.trim()) || now() - Long.parseLong(c[1]) > 600_000) return false;
        sms.remove(key);
        return true;
    }

    JsonObject newUser(String phone, String password, String name) {
        JsonObject u = o("phoneNumber", phone, "password", password, "name", name, "headimgurl", "", "titleName", "", "company", "",
                "userIdentity", 0, "gender", 0, "certificateStatus", 0, "inviteCode", hex(3).toUpperCase());
        return insert("users", u);
    }

    // ---- relations: likes, favorites, history (userId, type, commonId), follows (userId, targetId) ----

    JsonObject rel(String table, long user, int type, long id) {
        for (JsonObject r : t(table)) if (l(r, "userId") == user && i(r, "type") == type && l(r, "commonId") == id) return r;
        return null;
    }

    boolean has(String table, long user, int type, long id) { return user > 0 && rel(table, user, type, id) != null; }

    /** Flips the relation and returns whether it now exists. */
    boolean toggle(String table, long user, int type, long id) {
        JsonObject r = rel(table, user, type, id);
        if (r != null) { t(table).remove(r); return false; }
        insert(table, o("userId", user, "type", type, "commonId", id));
        return true;
    }

    int count(String table, int type, long id) {
        int n = 0;
        for (JsonObject r : t(table)) if (i(r, "type") == type && l(r, "commonId") == id) n++;
        return n;
    }

    /** Records a visit in the user's history (latest first). */
    void visit(long user, int type, long id) {
        if (user <= 0) return;
        JsonObject r = rel("history", user, type, id);
        if (r != null) r.addProperty("time", now());
        else insert("history", o("userId", user, "type", type, "commonId", id));
    }

    boolean follows(long a, long b) {
        if (a <= 0) return false;
        for (JsonObject f : t("follows")) if (l(f, "userId") == a && l(f, "targetId") == b) return true;
        return false;
    }

    List<Long> following(long a) { return t("follows").stream().filter(f -> l(f, "userId") == a).map(f -> l(f, "targetId")).collect(Collectors.toList()); }
    List<Long> fans(long b) { return t("follows").stream().filter(f -> l(f, "targetId") == b).map(f -> l(f, "userId")).collect(Collectors.toList()); }

    boolean disliked(long me, JsonObject info) {
        if (me <= 0) return false;
        for (JsonObject d : t("dislikes"))
            if (l(d, "userId") == me && (i(d, "type") == 0 ? l(d, "commonId") == l(info, "authorId") : i(d, "type") == i(info, "type") && l(d, "commonId") == l(info, "id")))
                return true;
        return false;
    }

    /** Each published item is also an entry in its author's timeline (UserTrends); a question also in its experts'. */
    void trend(long user, int type, long itemId, long time) {
        for (JsonObject t : t("trends")) if (l(t, "userId") == user && i(t, "itemType") == type && l(t, "itemId") == itemId) return;
        insert("trends", o("userId", user, "itemType", type, "itemId", itemId, "top", false, "time", time));
    }

    /** Points: credits the task for the event once a day (daily tasks) or once ever (newbie tasks). */
    void award(long user, String event) {
        for (JsonObject task : t("integralTasks")) {
            if (!s(task, "event").equals(event) || taskDone(user, task)) continue;
            insert("integral", o("userId", user, "title", s(task, "type"), "quantity", i(task, "rewardIntegral"), "task", i(task, "typeEnum")));
        }
    }

    boolean taskDone(long user, JsonObject task) {
        String today = day(now());
        for (JsonObject r : t("integral"))
            if (l(r, "userId") == user && i(r, "task") == i(task, "typeEnum") && (!b(task, "daily") || day(l(r, "time")).equals(today))) return true;
        return false;
    }

    int points(long user) { return t("integral").stream().filter(r -> l(r, "userId") == user).mapToInt(r -> i(r, "quantity")).sum(); }

    void notify(long user, long from, String entityTypeName, long entityId, JsonObject data) {
        if (user <= 0 || user == from) return;
        t("notifications").add(o("id", UUID.randomUUID().toString(), "userId", user, "state", 0, "entityId", entityId,
                "entityTypeName", entityTypeName, "data", data, "time", now()));
    }

    // ---- views ----

    JsonObject author(long uid, long me) {
        JsonObject u = user(uid);
        return o("authorId", uid, "name", u == null ? "已注销用户" : s(u, "name"), "headimgurl", u == null ? "" : s(u, "headimgurl"),
                "titleName", u == null ? "" : s(u, "titleName"), "userIdentity", u == null ? 0 : i(u, "userIdentity"),
                "following", follows(me, uid), "followMe", follows(uid, me), "followCount", fans(uid).size(),
                "certificationName", u == null ? "" : s(u, "certificationInfo"));
    }

    /** RecommendUserInfo / MyOrHisAttentions item. */
    JsonObject userItem(JsonObject u, long me) {
        long id = l(u, "id");
        return o("userId", id, "nickName", s(u, "name"), "headimgurl", s(u, "headimgurl"), "titleName", s(u, "titleName"),
                "company", s(u, "company"), "fansCount", fans(id).size(), "following", follows(me, id), "followMe", follows(id, me),
                "userIdentity", i(u, "userIdentity"));
    }

    int praise(int type, long id, JsonObject row) { return i(row, "praiseBase") + count("likes", type, id); }

    int comments(int type, long id) { return (int) t("comments").stream().filter(c -> !b(c, "deleted") && i(c, "commentType") == type && l(c, "commonId") == id).count(); }

    /** NewsInfo: an article, video, moment or mini-video as the feeds and detail pages read it. */
    JsonObject news(JsonObject info, long me) {
        int type = i(info, "type");
        long id = l(info, "id");
        JsonObject n = o("id", id, "type", type, "aggsType", 0, "authorId", l(info, "authorId"), "authorInfo", author(l(info, "authorId"), me),
                "beforeTime", beforeTime(l(info, "time")), "praiseCount", praise(type, id, info), "commentCount", comments(type, id),
                "liked", has("likes", me, type, id), "favorited", has("favorites", me, type, id));
        for (String k : new String[]{"name", "content", "videoPath"}) n.addProperty(k, s(info, k));
        for (String k : new String[]{"duration", "mediaType", "styleType", "auditStatus", "pageViews", "sharesCount"}) n.addProperty(k, i(info, k));
        n.addProperty("top", b(info, "top"));
        n.add("coverImages", info.has("coverImages") ? info.get("coverImages").deepCopy() : new JsonArray());
        return n;
    }

    /** The short form of any item (history, favourites, likes, my comments, share pages). */
    JsonObject summary(int type, long id, long me) {
        JsonObject s = o("commonId", id, "commonName", "内容已删除", "describe", "", "coverImages", new JsonArray(), "mediaType", 0,
                "authorInfo", author(0, me), "pageViews", 0, "praiseCount", 0, "commentCount", 0, "expertReplyCount", 0,
                "liked", has("likes", me, type, id), "invalid", true, "referType", type, "referId", id, "beforeTime", "");
        JsonObject r;
        switch (type) {
            case 1, 2, 6, 8 -> {
                if ((r = get("infos", id)) == null || i(r, "type") != type) return s;
                JsonObject n = news(r, me);
                s.addProperty("commonName", type == 6 ? s(r, "content") : s(r, "name"));
                for (String k : new String[]{"coverImages", "mediaType", "authorInfo", "pageViews", "praiseCount", "commentCount", "beforeTime"}) s.add(k, n.get(k));
            }
            case 4 -> {
                if ((r = get("issues", id)) == null) return s;
                JsonObject q = question(r, me);
                s.addProperty("commonName", s(r, "content"));
                for (String[] k : new String[][]{{"coverImages", "issueImgs"}, {"authorInfo", "authorInfo"}, {"praiseCount", "praiseCount"},
                        {"commentCount", "commentCount"}, {"expertReplyCount", "expertReplyCount"}, {"beforeTime", "beforeTime"}}) s.add(k[0], q.get(k[1]));
            }
            case 5 -> {
                if ((r = get("replies", id)) == null) return s;
                s.addProperty("commonName", s(r, "replyContent"));
                s.add("coverImages", arr(r, "replyImgs"));
                s.add("authorInfo", author(l(r, "userId"), me));
                s.addProperty("praiseCount", praise(5, id, r));
                s.addProperty("commentCount", comments(5, id));
                s.addProperty("beforeTime", beforeTime(l(r, "time")));
                s.addProperty("referType", 4);
                s.addProperty("referId", l(r, "issueId"));
            }
            case 7 -> {
                if ((r = get("themes", id)) == null) return s;
                s.addProperty("commonName", s(r, "title"));
                s.addProperty("describe", s(r, "subTitle"));
                s.add("coverImages", arr(s(r, "converUrl")));
                s.addProperty("pageViews", i(r, "readCount"));
                s.addProperty("commentCount", where("infos", x -> l(x, "themeId") == id).size());
            }
            case 3 -> {
                if ((r = get("comments", id)) == null) return s;
                s.addProperty("commonName", s(r, "content"));
                s.add("authorInfo", author(l(r, "userId"), me));
                s.addProperty("praiseCount", count("likes", 3, id));
                s.addProperty("beforeTime", beforeTime(l(r, "time")));
                JsonObject root = i(r, "commentType") == 3 ? get("comments", l(r, "commonId")) : r;
                if (root != null) { s.addProperty("referType", i(root, "commentType")); s.addProperty("referId", l(root, "commonId")); }
            }
            case 9 -> {
                if ((r = get("subjects", id)) == null) return s;
                s.addProperty("commonName", s(r, "name"));
                s.add("coverImages", arr(s(r, "cover")));
            }
            case 10 -> {
                if ((r = get("lives", id)) == null) return s;
                s.addProperty("commonName", s(r, "name"));
                s.add("coverImages", arr(s(r, "coverImages")));
                s.add("authorInfo", author(l(r, "authorId"), me));
            }
            default -> { return s; }
        }
        s.addProperty("invalid", false);
        return s;
    }

    JsonObject comment(JsonObject c, long me) {
        long id = l(c, "id");
        JsonObject v = o("id", id, "commentType", i(c, "commentType"), "commonId", l(c, "commonId"), "userId", l(c, "userId"),
                "content", s(c, "content"), "commentImages", arr(c, "commentImages"), "top", b(c, "top"),
                "beforeTime", beforeTime(l(c, "time")), "praiseCount", count("likes", 3, id), "isLikeNum", has("likes", me, 3, id),
                "commentCount", comments(3, id), "authorInfo", author(l(c, "userId"), me));
        JsonObject to = l(c, "replyToCommentId") > 0 ? get("comments", l(c, "replyToCommentId")) : null;
        v.add("replyToComment", to == null ? JsonNull.INSTANCE : o("id", l(to, "id"), "content", s(to, "content"), "authorInfo", author(l(to, "userId"), me)));
        return v;
    }

    JsonObject category(long id) { return get("qaCategories", id); }

    String categoryNames(JsonArray ids) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : ids) { JsonObject c = category(e.getAsLong()); if (c != null) names.add(s(c, "categoryName")); }
        return String.join(",", names);
    }

    List<JsonObject> approvedReplies(long issueId) { return newest(where("replies", r -> l(r, "issueId") == issueId && i(r, "status") == 1)); }

    /** QuestionAnswerInfo: a question as the Q&A lists read it. */
    JsonObject question(JsonObject q, long me) {
        long id = l(q, "id"), uid = l(q, "userId");
        JsonObject u = user(uid), c = category(l(q, "qaCategoryId"));
        List<JsonObject> replies = approvedReplies(id);
        JsonObject first = replies.isEmpty() ? null : replies.get(replies.size() - 1);
        JsonObject expert = first == null ? null : user(l(first, "userId"));
        return o("id", id, "userId", uid, "content", s(q, "content"), "issueImgs", arr(q, "issueImgs"), "qaCategoryId", l(q, "qaCategoryId"),
                "qaCategoryName", c == null ? "" : s(c, "categoryName"), "nickName", u == null ? "已注销用户" : s(u, "name"),
                "headimgurl", u == null ? "" : s(u, "headimgurl"), "authorInfo", author(uid, me), "beforeTime", beforeTime(l(q, "time")),
                "creationTime", l(q, "time") / 1000, "liked", has("likes", me, 4, id), "favorited", has("favorites", me, 4, id),
                "praiseCount", praise(4, id, q), "commentCount", comments(4, id), "replyCount", replies.size(), "expertReplyCount", replies.size(),
                "replyExpert", expert == null ? "" : s(expert, "name"), "replyContent", first == null ? "" : s(first, "replyContent"),
                "status", i(q, "status"));
    }

    /** Price still to pay before the viewer may read the reply (0 = free or paid). */
    double amountDue(JsonObject r, long me) {
        double price = r.has("price") ? r.get("price").getAsDouble() : 0;
        if (price <= 0 || me == l(r, "userId")) return 0;
        JsonObject q = get("issues", l(r, "issueId"));
        if (q != null && l(q, "userId") == me && i(q, "issueType") == 2) return 0;
        return paid(me, 2, l(r, "id")) ? 0 : price;
    }

    boolean paid(long me, int type, long commonId) {
        for (JsonObject o : t("orders")) if (l(o, "userId") == me && i(o, "type") == type && l(o, "commonId") == commonId && b(o, "paid")) return true;
        return false;
    }

    /** An expert's answer (QuestionDetailInfo.ReplysBean / QuestionReplyDetailInfo). */
    JsonObject reply(JsonObject r, long me) {
        long id = l(r, "id"), uid = l(r, "userId");
        JsonObject u = user(uid);
        JsonArray areas = u == null ? new JsonArray() : arr(u, "specialAreaIds");
        boolean att = follows(me, uid);
        return o("id", id, "issueId", l(r, "issueId"), "userId", uid, "nickName", u == null ? "已注销用户" : s(u, "name"),
                "headimgurl", u == null ? "" : s(u, "headimgurl"), "title", u == null ? 0 : i(u, "title"), "titleName", u == null ? "" : s(u, "titleName"),
                "userIdentity", u == null ? 0 : i(u, "userIdentity"), "specialArea", join(areas), "specialAreaName", categoryNames(areas),
                "replyContent", s(r, "replyContent"), "replyImgs", arr(r, "replyImgs"), "replyTime", l(r, "time") / 1000,
                "praiseCount", praise(5, id, r), "liked", has("likes", me, 5, id), "commentCount", comments(5, id),
                "isAttentend", att, "attentend", att, "amountDue", amountDue(r, me), "status", i(r, "status"));
    }

    /** ExpertsInfo. */
    JsonObject expert(JsonObject u, long me) {
        long uid = l(u, "id");
        JsonArray areas = arr(u, "specialAreaIds");
        long asked = where("issues", q -> arr(q, "expertIds").contains(new JsonPrimitive(uid))).size();
        long answered = where("issues", q -> arr(q, "expertIds").contains(new JsonPrimitive(uid))
                && t("replies").stream().anyMatch(r -> l(r, "issueId") == l(q, "id") && l(r, "userId") == uid)).size();
        return o("id", i(u, "userCertificationId"), "userId", uid, "nickName", s(u, "name"), "headimgurl", s(u, "headimgurl"),
                "title", i(u, "title"), "titleName", s(u, "titleName"), "specialArea", join(areas), "specialAreaName", categoryNames(areas),
                "replyCount", where("replies", r -> l(r, "userId") == uid && i(r, "status") == 1).size(),
                "replyRate", asked == 0 ? 100f : (float) Math.round(100f * answered / asked), "authorInfo", author(uid, me));
    }

    boolean isExpert(JsonObject u) { return u != null && i(u, "userIdentity") == 2; }

    // ---- helpers ----

    static long now() { return System.currentTimeMillis(); }

    static String day(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }

    static String beforeTime(long ms) {
        long m = (now() - ms) / 60000;
        if (m < 1) return "刚刚";
        if (m < 60) return m + "分钟前";
        if (m < 1440) return m / 60 + "小时前";
        if (m < 43200) return m / 1440 + "天前";
        return day(ms);
    }

    static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
    static long l(JsonObject o, String k) { JsonElement e = o.get(k); try { return e == null || e.isJsonNull() ? 0 : (long) e.getAsDouble(); } catch (RuntimeException x) { return 0; } }
    static int i(JsonObject o, String k) { return (int) l(o, k); }
    static boolean b(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && e.isJsonPrimitive() && e.getAsBoolean(); }
    static JsonArray arr(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray(); }
    static JsonArray arr(String... urls) { JsonArray a = new JsonArray(); for (String u : urls) if (!u.isEmpty()) a.add(u); return a; }
    static String join(JsonArray a) { List<String> l = new ArrayList<>(); for (JsonElement e : a) l.add(e.getAsString()); return String.join(",", l); }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], BackendServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
