package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

import static backend.BackendServer.err;
import static backend.Store.*;

/** Backend stand-in: the Mine tab (profile stats, timelines, fans, history, favourites, likes, comments, messages, points). */
final class Mine {
    static final String APP = "/api/services/app/";
    static final String[] CERT = {"未认证", "审核中", "已认证", "未通过"};

    static void register(BackendServer s) {
        Store db = s.db;
        s.on("GET", APP + "UserTrends/GetUserStaticstis", q -> {
            long me = q.uid(), id = q.l("UserId", me);
            JsonObject u = db.need("users", id, "用户");
            JsonArray areas = arr(u, "specialAreaIds");
            int cs = i(u, "certificateStatus");
            JsonObject dto = o("id", id, "nickName", s(u, "name"), "headimgurl", s(u, "headimgurl"), "titleName", s(u, "titleName"),
                    "company", s(u, "company"), "specialArea", db.categoryNames(areas), "userIdentity", i(u, "userIdentity"),
                    "userCertificationId", i(u, "userCertificationId"), "certificateStatus", cs,
                    "certificateStatusName", cs >= 0 && cs < CERT.length ? CERT[cs] : "", "certificationInfo", s(u, "certificationInfo"),
                    "replyCount", db.where("replies", r -> l(r, "userId") == id && i(r, "status") == 1).size());
            int likes = (int) db.t("likes").stream().filter(x -> Feed.owner(db, i(x, "type"), l(x, "commonId")) == id).count();
            JsonObject stats = o("trendsCount", trends(db, id, me, -1).size(), "fansCount", db.fans(id).size(), "likeCount", likes,
                    "attentionCount", db.following(id).size());
            return o("isBanned", db.t("chatBans").stream().anyMatch(b -> l(b, "userId") == id), "attented", db.follows(me, id),
                    "userDto", dto, "trendsStaticstics", stats);
        });
        s.on("GET", APP + "UserTrends/GetUserTrends", q -> {
            long me = q.uid(), id = q.l("UserId", me);
            List<JsonObject> list = trends(db, id, me, q.i("ItemType", -1));
            list.replaceAll(t -> trendView(db, t, me));
            return q.page(list);
        });
        s.on("POST", APP + "UserTrends/Delete", q -> {
            JsonObject t = myTrend(db, q);
            db.t("trends").remove(t);
            JsonObject item = item(db, t);
            if (item != null && owner(item) == q.meId()) item.addProperty("deleted", true);
            return true;
        });
        s.on("POST", APP + "UserTrends/UserTrendTop", q -> {
            JsonObject t = myTrend(db, q);
            t.addProperty("top", q.bool("isTop"));
            return true;
        });
        s.on("POST", APP + "UserAttention/MyOrHisAttentions", q -> people(db, q, true));
        s.on("POST", APP + "UserAttention/MyOrHisFans", q -> people(db, q, false));

        // ---- history, favourites, likes, my comments ----
        s.on("GET", APP + "History/GetHistoryList", q -> relList(db, q, "history"));
        s.on("GET", APP + "Favorite/GetFavoriteList", q -> relList(db, q, "favorites"));
        s.on("POST", APP + "Like/MyLike", q -> {
            long me = q.meId();
            List<JsonObject> list = newest(db.where("likes", r -> l(r, "userId") == me));
            list.replaceAll(r -> {
                JsonObject v = db.summary(i(r, "type"), l(r, "commonId"), me);
                v.addProperty("likeType", i(r, "type"));
                v.add("commonContent", v.get("commonName"));
                v.add("coverImgs", v.get("coverImages"));
                v.addProperty("isLikeNum", true);
                v.addProperty("edit", false);
                return v;
            });
            return q.page(list);
        });
        s.on("POST", APP + "Comment/MyComment", q -> {
            long me = q.meId();
            List<JsonObject> list = newest(db.where("comments", c -> l(c, "userId") == me));
            list.replaceAll(c -> {
                long id = l(c, "id");
                JsonObject v = db.summary(i(c, "commentType"), l(c, "commonId"), me);
                v.addProperty("id", id);
                v.addProperty("commentType", i(c, "commentType"));
                v.addProperty("content", s(c, "content"));
                v.add("commonContent", v.get("commonName"));
                v.add("coverImgs", v.get("coverImages"));
                v.addProperty("isLikeNum", db.has("likes", me, 3, id));
                v.addProperty("praiseCount", db.count("likes", 3, id));
                v.addProperty("commentCount", db.comments(3, id));
                v.addProperty("beforeTime", beforeTime(l(c, "time")));
                v.addProperty("edit", false);
                return v;
            });
            return q.page(list);
        });
        s.on("POST", APP + "History/BatchDeleteHistory", q -> batchDelete(db, q, "history", "historyType"));
        s.on("POST", APP + "Favorite/BatchDeleteFavorite", q -> batchDelete(db, q, "favorites", "favoriteType"));
        s.on("POST", APP + "Like/DeleteLike", q -> batchDelete(db, q, "likes", "likeType"));
        s.on("POST", APP + "Comment/DeleteComment", q -> {
            long me = q.meId();
            int n = 0;
            for (JsonElement e : q.a("id")) {
                JsonObject c = db.get("comments", e.getAsLong());
                if (c == null || l(c, "userId") != me) throw new ApiError(403, "只能删除自己的评论", null);
                c.addProperty("deleted", true);
                n++;
            }
            return n;
        });
        s.on("POST", APP + "History/ClearHistory", q -> clear(db, q, "history"));
        s.on("POST", APP + "Favorite/ClearFavorite", q -> clear(db, q, "favorites"));
        s.on("POST", APP + "Like/ClearLike", q -> clear(db, q, "likes"));
        s.on("POST", APP + "Comment/ClearComment", q -> {
            long me = q.meId();
            db.where("comments", c -> l(c, "userId") == me).forEach(c -> c.addProperty("deleted", true));
            return true;
        });

        // ---- messages ----
        s.on("GET", APP + "Notification/GetUserNotifications", q -> {
            long me = q.meId();
            List<JsonObject> list = newest(db.where("notifications", n -> l(n, "userId") == me));
            list.replaceAll(n -> o("id", s(n, "id"), "state", i(n, "state"), "entityId", l(n, "entityId"), "entityTypeName", s(n, "entityTypeName"),
                    "creationTime", l(n, "time") / 1000, "data", n.get("data")));
            return q.page(list);
        });
        s.on("GET", APP + "Notification/GetUserNotificationUnreadCount", q -> {
            long me = q.meId();
            return String.valueOf(db.where("notifications", n -> l(n, "userId") == me && i(n, "state") == 0).size());
        });
        s.on("DELETE", APP + "Notification/DeleteNotification", q -> {
            long me = q.meId();
            String id = q.s("Id");
            db.t("notifications").removeIf(n -> l(n, "userId") == me && (id.isEmpty() || id.equals("0") || s(n, "id").equals(id)));
            return true;
        });
        s.on("POST", APP + "Notification/SetAllNotificationsAsRead", q -> {
            long me = q.meId();
            db.where("notifications", n -> l(n, "userId") == me).forEach(n -> n.addProperty("state", 1));
            return true;
        });
        s.on("POST", APP + "Notification/SetNotificationAsRead", q -> {
            long me = q.meId();
            JsonArray ids = q.a("id");
            db.where("notifications", n -> l(n, "userId") == me && ids.contains(new JsonPrimitive(s(n, "id")))).forEach(n -> n.addProperty("state", 1));
            return true;
        });

        // ---- points ----
        s.on("POST", APP + "IntegralH5/SearchMyIntegralDtl", q -> {
            long me = q.meId();
            Map<String, JsonObject> months = new LinkedHashMap<>();
            SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM"), full = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (JsonObject r : newest(db.where("integral", r -> l(r, "userId") == me))) {
                Date d = new Date(l(r, "time"));
                String[] k = ym.format(d).split("-");
                JsonObject m = months.computeIfAbsent(k[0] + k[1], x -> o("year", k[0], "month", k[1], "integralDtls", new JsonArray()));
                int n = i(r, "quantity");
                m.getAsJsonArray("integralDtls").add(o("integralTitle", s(r, "title"), "operationDate", full.format(d), "quantity", (n > 0 ? "+" : "") + n));
            }
            return q.page(new ArrayList<>(months.values()));
        });
        s.on("POST", APP + "IntegralH5/SearchIntegralRules", q -> {
            StringBuilder h = new StringBuilder("<h3>积分规则</h3><ul>");
            for (JsonObject t : db.t("integralTasks"))
                h.append("<li>").append(Pages.esc(s(t, "type"))).append(b(t, "daily") ? "（每日）" : "（一次）").append("：+").append(i(t, "rewardIntegral")).append("</li>");
            return h.append("</ul>").toString();
        });
        s.on("POST", APP + "IntegralH5/SearchMyIntegralTask", q -> {
            long me = q.meId();
            JsonArray newbie = new JsonArray(), daily = new JsonArray();
            for (JsonObject t : db.t("integralTasks"))
                (b(t, "daily") ? daily : newbie).add(o("typeEnum", i(t, "typeEnum"), "type", s(t, "type"), "isCcomplete", db.taskDone(me, t),
                        "rewardIntegral", i(t, "rewardIntegral")));
            return o("laveQuantity", db.points(me), "newbieTasks", newbie, "dailyTasks", daily);
        });
    }

    /** The user's timeline rows (pinned first, newest next); others see only approved items. */
    static List<JsonObject> trends(Store db, long user, long me, int type) {
        List<JsonObject> list = newest(db.where("trends", t -> l(t, "userId") == user && (type < 0 || i(t, "itemType") == type)));
        list.removeIf(t -> { JsonObject it = item(db, t); return it == null || user != me && status(it) != 1; });
        list.sort((a, b) -> Boolean.compare(b(b, "top"), b(a, "top")));
        return list;
    }

    static JsonObject item(Store db, JsonObject t) { return db.get(i(t, "itemType") == 4 ? "issues" : "infos", l(t, "itemId")); }

    static int status(JsonObject it) { return it.has("auditStatus") ? i(it, "auditStatus") : i(it, "status"); }

    static long owner(JsonObject it) { return it.has("authorId") ? l(it, "authorId") : l(it, "userId"); }

    static JsonObject trendView(Store db, JsonObject t, long me) {
        long user = l(t, "userId");
        int type = i(t, "itemType");
        JsonObject it = item(db, t), v;
        if (type == 4) {
            JsonObject qv = db.question(it, me);
            JsonObject mine = db.where("replies", r -> l(r, "issueId") == l(it, "id") && l(r, "userId") == user && (i(r, "status") == 1 || user == me)).stream().findFirst().orElse(null);
            v = o("title", s(it, "content"), "content", s(it, "content"), "coverImages", arr(it, "issueImgs"), "videoPath", "",
                    "questioner", l(it, "userId") == user, "replyContent", mine == null || db.amountDue(mine, me) > 0 ? "" : s(mine, "replyContent"));
            for (String k : new String[]{"liked", "praiseCount", "commentCount", "expertReplyCount", "beforeTime", "nickName", "headimgurl", "authorInfo"}) v.add(k, qv.get(k));
            v.addProperty("pageViews", 0);
        } else {
            JsonObject n = db.news(it, me);
            v = o("title", s(it, "name"), "questioner", false, "replyContent", "", "expertReplyCount", 0,
                    "nickName", n.getAsJsonObject("authorInfo").get("name"), "headimgurl", n.getAsJsonObject("authorInfo").get("headimgurl"));
            for (String k : new String[]{"content", "coverImages", "videoPath", "liked", "praiseCount", "commentCount", "pageViews", "beforeTime", "authorInfo"}) v.add(k, n.get(k));
        }
        v.addProperty("id", l(t, "id"));
        v.addProperty("itemId", l(t, "itemId"));
        v.addProperty("itemType", type);
        v.addProperty("userId", user);
        v.addProperty("top", b(t, "top"));
        v.addProperty("auditStatus", status(it));
        v.addProperty("status", status(it));
        return v;
    }

    static JsonObject myTrend(Store db, Req q) {
        JsonObject t = db.need("trends", q.l("id", 0), "动态");
        if (l(t, "userId") != q.meId()) throw new ApiError(403, "只能操作自己的动态", null);
        return t;
    }

    static JsonObject people(Store db, Req q, boolean following) {
        long me = q.uid(), id = q.l("userId", me);
        if (id <= 0) q.me();
        db.need("users", id, "用户");
        List<JsonObject> list = new ArrayList<>();
        for (long u : following ? db.following(id) : db.fans(id)) { JsonObject x = db.user(u); if (x != null) list.add(db.userItem(x, me)); }
        Collections.reverse(list);
        return q.page(list);
    }

    static JsonObject relList(Store db, Req q, String table) {
        long me = q.meId();
        List<JsonObject> list = newest(db.where(table, r -> l(r, "userId") == me));
        list.replaceAll(r -> {
            JsonObject v = db.summary(i(r, "type"), l(r, "commonId"), me);
            v.addProperty("historyType", i(r, "type"));
            v.addProperty("favoriteType", i(r, "type"));
            v.addProperty("edit", false);
            return v;
        });
        return q.page(list);
    }

    /** Body: a JSON array of {commonId, <typeKey>}. */
    static Object batchDelete(Store db, Req q, String table, String typeKey) {
        long me = q.meId();
        int n = 0;
        for (JsonElement e : q.arr()) {
            JsonObject x = e.getAsJsonObject(), r = db.rel(table, me, i(x, typeKey), l(x, "commonId"));
            if (r != null) { db.t(table).remove(r); n++; }
        }
        if (q.arr().size() == 0) throw err("请选择要删除的内容");
        return n;
    }

    static Object clear(Store db, Req q, String table) {
        long me = q.meId();
        db.t(table).removeIf(r -> l(r, "userId") == me);
        return true;
    }
}
