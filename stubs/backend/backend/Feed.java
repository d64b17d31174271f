package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import com.google.gson.*;

import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.err;
import static backend.Store.*;

/** Backend stand-in: home feed, detail pages, comments, likes, favourites, follows, reports, sharing, search, publishing. */
final class Feed {
    static final String APP = "/api/services/app/";
    static final Map<Integer, String> ENTITY = Map.of(1, "article", 2, "video", 3, "comment", 4, "issue", 5, "reply", 6, "moment", 8, "miniVideo");

    static void register(BackendServer s) {
        Store db = s.db;
        // ---- channels and feeds ----
        s.on("GET", APP + "UserChannel/GetUserChannel", q -> {
            List<Long> mine = channels(db, q.uid());
            JsonArray sel = new JsonArray(), rest = new JsonArray();
            for (long id : mine) { JsonObject c = channel(db, id); if (c != null) sel.add(c); }
            for (JsonObject c : db.t("channels")) if (!mine.contains(l(c, "id"))) rest.add(channel(db, l(c, "id")));
            return o("userChannelList", sel, "allChannelList", rest);
        });
        s.on("PUT", APP + "UserChannel/UpdateUserChannel", q -> {
            long me = q.meId();
            JsonArray ids = new JsonArray();
            for (JsonElement e : q.a("channels")) { if (channel(db, e.getAsLong()) == null) throw err("频道不存在: " + e); ids.add(e.getAsLong()); }
            if (ids.size() < 2) throw err("至少保留两个频道");
            db.t("userChannels").removeIf(c -> l(c, "userId") == me);
            db.insert("userChannels", o("userId", me, "channels", ids));
            return true;
        });
        s.on("GET", APP + "Info/GetAllInfos", q -> {
            long me = q.uid(), minTime = q.l("MinTime", 0);
            Predicate<JsonObject> p;
            if (q.has("ThemeId")) { long t = q.l("ThemeId", 0); p = i -> l(i, "themeId") == t; }
            else if (q.has("TopicId")) { long t = q.l("TopicId", 0); p = i -> l(i, "topicId") == t; }
            else if (q.has("ChannelId")) {
                long ch = q.l("ChannelId", 0), region = q.l("RegionCode", 0);
                p = i -> (ch == 0 ? !b(i, "top") : ch == 99 ? l(i, "regionCode") == region : arr(i, "channelIds").contains(new JsonPrimitive(ch))) && (l(i, "regionCode") == 0 || l(i, "regionCode") == region);
            } else if (q.has("type")) { int t = q.i("type", 0); p = i -> i(i, "type") == t; }
            else p = i -> true;
            return news(db, q, visible(db, me, i -> p.test(i) && (minTime <= 0 || l(i, "time") <= minTime)), 0, true);
        });
        s.on("GET", APP + "Info/GetTops", q -> news(db, q, visible(db, q.uid(), i -> b(i, "top")), 0, false));
        s.on("GET", APP + "Info/GetRecommendUserInfos", q -> {
            long me = q.uid();
            return news(db, q, visible(db, me, i -> l(i, "authorId") != me && !db.follows(me, l(i, "authorId"))), 0, true);
        });
        s.on("GET", APP + "Info/GetFollowingUserInfos", q -> {
            long me = q.meId(), minTime = q.l("MinTime", 0);
            List<JsonObject> list = visible(db, me, i -> db.follows(me, l(i, "authorId")));
            int fresh = (int) list.stream().filter(i -> l(i, "time") > minTime).count();
            return news(db, q, list.subList(0, Math.min(50, list.size())), fresh, false);
        });
        s.on("POST", APP + "Info/MorLikeThis", q -> {
            JsonObject it = db.need("infos", q.l("id", 0), "内容");
            JsonArray chs = arr(it, "channelIds");
            List<JsonObject> list = visible(db, q.uid(), i -> i(i, "type") == q.i("type", i(it, "type")) && l(i, "id") != l(it, "id")
                    && (l(i, "authorId") == l(it, "authorId") || shares(arr(i, "channelIds"), chs)));
            return news(db, q, list.subList(0, Math.min(6, list.size())), 0, false);
        });
        s.on("GET", APP + "Banner/GetBanners", q -> banners(db, q, "banner"));
        s.on("GET", APP + "Nav/GetNavs", q -> banners(db, q, "nav"));
        s.on("GET", APP + "Advert/GetAdvertList", q -> {
            long now = System.currentTimeMillis() / 1000, ch = q.l("ChannelId", 0);
            List<JsonObject> ads = db.where("adverts", a -> s(a, "kind").equals("feed") && (l(a, "channelId") == ch || l(a, "channelId") == 0)
                    && l(a, "beginTime") <= now && (l(a, "endTime") == 0 || now <= l(a, "endTime")));
            ads.replaceAll(Accounts::ad);
            return q.page(ads);
        });

        // ---- details ----
        s.on("GET", APP + "Article/GetArticle", q -> detail(db, q, 1, true));
        s.on("GET", APP + "Video/GetVideo", q -> detail(db, q, 2, false));
        s.on("GET", APP + "MiniVideo/GetMiniVideo", q -> detail(db, q, 8, false));
        s.on("GET", APP + "Moment/GetMoment", q -> {
            JsonObject n = detail(db, q, 6, true);
            n.add("state", n.get("auditStatus"));
            return n;
        });
        s.on("POST", APP + "Video/AddVideoCount", q -> view(db, q, 2));
        s.on("POST", APP + "MiniVideo/AddMiniVideoCount", q -> view(db, q, 8));

        // ---- comments, likes, favourites, follows ----
        s.on("POST", APP + "Comment/CommentList", q -> {
            int type = q.i("commentType", 0);
            long id = q.l("commonId", 0), me = q.uid();
            List<JsonObject> list = newest(db.where("comments", c -> i(c, "commentType") == type && l(c, "commonId") == id));
            list.sort((a, b) -> Boolean.compare(b(b, "top"), b(a, "top")));
            list.replaceAll(c -> db.comment(c, me));
            return q.page(list);
        });
        s.on("POST", APP + "Comment/CreateComment", q -> {
            long me = q.meId(), id = q.l("commonId", 0), to = q.l("replyToCommentId", 0);
            int type = q.i("commentType", 0);
            String content = q.s("content");
            JsonArray imgs = q.a("commentImages");
            if (content.isEmpty() && imgs.size() == 0) throw err("评论内容不能为空");
            JsonObject target = target(db, type, id, me);
            if (to > 0) db.need("comments", to, "回复的评论");
            JsonObject c = db.insert("comments", o("commentType", type, "commonId", id, "userId", me, "content", content,
                    "commentImages", imgs, "replyToCommentId", to, "top", false));
            long owner = to > 0 ? l(db.get("comments", to), "userId") : owner(db, type, id);
            JsonObject root = type == 3 ? db.summary(i(target, "referType"), l(target, "referId"), me) : target;
            db.notify(owner, me, ENTITY.getOrDefault(i(root, "referType"), "info"), l(root, "referId"), o("title", "评论了你", "content", content,
                    "info", o("id", l(root, "referId"), "type", i(root, "referType"), "content", plain(s(root, "commonName")), "coverImage", first(root))));
            return db.comment(c, me);
        });
        s.on("POST", APP + "Like/CommentLike", q -> {
            int type = q.i("likeType", 0);
            long id = q.l("commonId", 0), me = q.meId();
            target(db, type, id, me);
            return db.toggle("likes", me, type, id);
        });
        s.on("PUT", APP + "Favorite/UpdateFavorite", q -> {
            int type = q.i("favoriteType", 0);
            long id = q.l("commonId", 0), me = q.meId();
            target(db, type, id, me);
            return db.toggle("favorites", me, type, id);
        });
        s.on("POST", APP + "UserAttention/AttendOrCancel", q -> {
            long me = q.meId(), id = q.l("id", 0);
            db.need("users", id, "用户");
            if (id == me) throw err("不能关注自己");
            if (db.follows(me, id)) { db.t("follows").removeIf(f -> l(f, "userId") == me && l(f, "targetId") == id); return false; }
            db.insert("follows", o("userId", me, "targetId", id));
            return true;
        });

        // ---- reports, dislikes, sharing ----
        s.on("POST", APP + "Feedback/CreateFeedback", q -> {
            int type = q.i("reportType", 0);
            if (q.s("content").isEmpty()) throw err("请填写内容");
            JsonObject f = db.insert("feedbacks", o("userId", q.uid(), "reportType", type, "content", q.s("content"), "contactInfo", q.s("contactInfo"),
                    "resourceId", q.l("resourceId", 0), "resourceType", q.i("resourceType", 0)));
            if (type == 1 && q.uid() > 0) db.insert("dislikes", o("userId", q.uid(), "type", q.i("resourceType", 0), "commonId", q.l("resourceId", 0)));
            return l(f, "id");
        });
        s.on("POST", APP + "Feedback/DisLikeInfo", q -> {
            if (q.uid() > 0) db.insert("dislikes", o("userId", q.uid(), "type", q.i("resourceType", 0), "commonId", q.l("resourceId", 0)));
            return true;
        });
        s.on("POST", APP + "Feedback/DisLikeUser", q -> {
            if (q.uid() > 0) db.insert("dislikes", o("userId", q.uid(), "type", 0, "commonId", q.l("userId", 0)));
            return true;
        });
        s.on("POST", APP + "Share/GainShareInfo", q -> {
            int type = q.i("infoType", 0);
            long id = q.l("infoId", 0);
            JsonObject t = target(db, type, id, q.uid());
            String title = plain(s(t, "commonName")), desc = plain(s(t, "describe"));
            String link = q.base + "/share/" + type + "/" + id;
            return o("title", title.length() > 40 ? title.substring(0, 40) : title,
                    "desc", desc.isEmpty() ? "来自" + s(t.getAsJsonObject("authorInfo"), "name") + "的分享" : desc,
                    "link", link, "pageUrl", link, "imgUrl", first(t));
        });

        // ---- topics (themes) ----
        s.on("GET", APP + "ThemeH5/Detail", q -> {
            JsonObject t = db.need("themes", q.l("ThemeId", 0), "话题");
            t.addProperty("readCount", l(t, "readCount") + 1);
            long id = l(t, "id");
            return o("themeId", id, "title", s(t, "title"), "subTitle", s(t, "subTitle"), "converUrl", s(t, "converUrl"),
                    "backgroundUrl", s(t, "backgroundUrl"), "readCount", l(t, "readCount"),
                    "discussCount", db.where("infos", i -> l(i, "themeId") == id).size(), "favorited", db.has("favorites", q.uid(), 7, id));
        });
        s.on("GET", APP + "ThemeH5/ThemeMatchList", q -> {
            String f = filter(db, q, "KeyWord");
            List<JsonObject> list = db.where("themes", t -> s(t, "title").toLowerCase().contains(f));
            list.replaceAll(t -> o("id", l(t, "id"), "title", s(t, "title"), "converUrl", s(t, "converUrl"), "pageViews", l(t, "readCount"),
                    "commentCount", db.where("infos", i -> l(i, "themeId") == l(t, "id")).size()));
            return q.page(list);
        });

        // ---- users ----
        s.on("GET", APP + "UserRelation/GetIdentityTypes", q -> o("items", db.t("identityTypes")));
        s.on("GET", APP + "UserRelation/GetRecommendUsers", q -> {
            long me = q.uid();
            int ident = q.i("UserIdentity", -1);
            List<JsonObject> list = db.where("users", u -> l(u, "id") != me && (ident < 0 || i(u, "userIdentity") == ident));
            list.sort(Comparator.comparingInt((JsonObject u) -> -db.fans(l(u, "id")).size()).thenComparingLong(u -> l(u, "id")));
            list.replaceAll(u -> db.userItem(u, me));
            return q.page(list);
        });

        // ---- search ----
        s.on("GET", APP + "Search/GetHotwords", q -> {
            JsonArray words = new JsonArray();
            newestBy(db.t("hotwords"), "count").stream().limit(10).forEach(w -> words.add(s(w, "word")));
            return o("items", words);
        });
        s.on("POST", APP + "Search/SearchArticle", q -> searchInfos(db, q, 1));
        s.on("POST", APP + "Search/SearchVideo", q -> searchInfos(db, q, 2));
        s.on("POST", APP + "Search/SearchMiniVideo", q -> searchInfos(db, q, 8));
        s.on("POST", APP + "Search/SearchMoment", q -> searchInfos(db, q, 6));
        s.on("POST", APP + "Search/SearchUser", q -> {
            String f = filter(db, q, "filter");
            List<JsonObject> list = db.where("users", u -> s(u, "name").toLowerCase().contains(f));
            list.replaceAll(u -> db.userItem(u, q.uid()));
            return q.page(list);
        });
        s.on("POST", APP + "Search/SearchTopic", q -> {
            String f = filter(db, q, "filter");
            List<JsonObject> list = db.where("subjects", t -> s(t, "name").toLowerCase().contains(f));
            list.replaceAll(t -> o("id", l(t, "id"), "name", s(t, "name"), "infoCount", db.where("infos", i -> l(i, "topicId") == l(t, "id")).size()));
            return q.page(list);
        });

        // ---- publishing (moderated: new items wait with auditStatus 0) ----
        s.on("POST", APP + "Moment/PublishMoments", q -> publish(db, q, 6));
        s.on("POST", APP + "Article/PublishArticles", q -> publish(db, q, 1));
        s.on("POST", APP + "Video/PublishVideo", q -> publish(db, q, 2));
        s.on("POST", APP + "MiniVideo/PublishMiniVideo", q -> publish(db, q, 8));
    }

    static JsonObject channel(Store db, long id) {
        for (JsonObject c : db.t("channels")) if (l(c, "id") == id) return o("id", id, "name", s(c, "name"), "sortType", i(c, "sortType"));
        return null;
    }

    static List<Long> channels(Store db, long me) {
        JsonArray ids = db.t("userChannels").stream().filter(c -> l(c, "userId") == me).findFirst().map(c -> arr(c, "channels"))
                .orElse(db.config.getAsJsonArray("defaultChannels"));
        List<Long> out = new ArrayList<>();
        ids.forEach(e -> out.add(e.getAsLong()));
        return out;
    }

    /** Approved items (newest first) the viewer has not hidden. */
    static List<JsonObject> visible(Store db, long me, Predicate<JsonObject> p) {
        return newest(db.where("infos", i -> i(i, "auditStatus") == 1 && p.test(i) && !db.disliked(me, i)));
    }

    /** NewsAllInfo: a page (or all, for calls that send no paging) of the items as NewsInfo. */
    static JsonObject news(Store db, Req q, List<JsonObject> list, int fresh, boolean paged) {
        long me = q.uid();
        JsonObject p = paged ? q.page(list) : page(list, 0, list.size());
        JsonArray items = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("items")) items.add(db.news(e.getAsJsonObject(), me));
        p.add("items", items);
        p.addProperty("newItemsCount", fresh);
        return p;
    }

    static JsonObject banners(Store db, Req q, String kind) {
        long ch = q.l("ChannelId", 0), region = q.l("RegionCode", 0);
        JsonArray ads = new JsonArray();
        for (JsonObject b : db.where("banners", b -> s(b, "kind").equals(kind) && l(b, "channelId") == ch && (l(b, "regionCode") == 0 || l(b, "regionCode") == region)))
            ads.add(o("id", l(b, "id"), "imageUrl", s(b, "imageUrl"), "title", s(b, "title"), "linkType", i(b, "linkType"),
                    "linkId", s(b, "linkId"), "linkUrl", s(b, "linkUrl"), "linkTitle", s(b, "linkTitle")));
        JsonArray items = new JsonArray();
        if (ads.size() > 0) items.add(o("channelId", ch, "imageAds", ads));
        return o("items", items);
    }

    static JsonObject info(Store db, Req q, int type) {
        JsonObject i = db.need("infos", q.l("Id", 0), "内容");
        if (i(i, "type") != type) throw new ApiError(404, "内容不存在或已删除", null);
        return i;
    }

    static JsonObject detail(Store db, Req q, int type, boolean count) {
        JsonObject i = info(db, q, type);
        if (count) i.addProperty("pageViews", l(i, "pageViews") + 1);
        db.visit(q.uid(), type, l(i, "id"));
        return db.news(i, q.uid());
    }

    static Object view(Store db, Req q, int type) {
        JsonObject i = db.need("infos", q.l("id", 0), "内容");
        if (i(i, "type") != type) throw new ApiError(404, "内容不存在或已删除", null);
        i.addProperty("pageViews", l(i, "pageViews") + 1);
        return l(i, "pageViews");
    }

    /** The summary of what a like, favourite, comment or share points at; 404 if it is gone. */
    static JsonObject target(Store db, int type, long id, long me) {
        JsonObject t = db.summary(type, id, me);
        if (b(t, "invalid")) throw new ApiError(404, "内容不存在或已删除", null);
        return t;
    }

    static long owner(Store db, int type, long id) {
        JsonObject r;
        return switch (type) {
            case 1, 2, 6, 8 -> (r = db.get("infos", id)) == null ? 0 : l(r, "authorId");
            case 3 -> (r = db.get("comments", id)) == null ? 0 : l(r, "userId");
            case 4 -> (r = db.get("issues", id)) == null ? 0 : l(r, "userId");
            case 5 -> (r = db.get("replies", id)) == null ? 0 : l(r, "userId");
            case 10 -> (r = db.get("lives", id)) == null ? 0 : l(r, "authorId");
            default -> 0;
        };
    }

    static boolean shares(JsonArray a, JsonArray b) { for (JsonElement e : a) if (b.contains(e)) return true; return false; }

    static String first(JsonObject summary) { JsonArray a = arr(summary, "coverImages"); return a.size() > 0 ? a.get(0).getAsString() : ""; }

    static String plain(String html) { return html.replaceAll("<[^>]+>", "").trim(); }

    static List<JsonObject> newestBy(List<JsonObject> rows, String key) {
        List<JsonObject> l = new ArrayList<>(rows);
        l.sort((a, b) -> Long.compare(l(b, key), l(a, key)));
        return l;
    }

    /** The search word (lower case); each search counts towards the hot words. */
    static String filter(Store db, Req q, String key) {
        String f = q.s(key).trim();
        if (!f.isEmpty() && q.skip() == 0) {
            JsonObject w = db.t("hotwords").stream().filter(x -> s(x, "word").equalsIgnoreCase(f)).findFirst().orElse(null);
            if (w == null) db.t("hotwords").add(o("word", f, "count", 1));
            else w.addProperty("count", l(w, "count") + 1);
        }
        return f.toLowerCase();
    }

    static JsonObject searchInfos(Store db, Req q, int type) {
        String f = filter(db, q, "filter");
        return news(db, q, visible(db, q.uid(), i -> i(i, "type") == type && (s(i, "name") + " " + plain(s(i, "content"))).toLowerCase().contains(f)), 0, true);
    }

    static final Pattern THEME = Pattern.compile("data=['\"]?(\\d+)");

    static Object publish(Store db, Req q, int type) {
        long me = q.meId(), id = q.l("id", 0);
        String name = q.s("name"), content = q.s("content");
        if (type == 6 && content.isEmpty()) throw err("请输入内容");
        if (type != 6 && name.isEmpty()) throw err("请输入标题");
        if ((type == 2 || type == 8) && q.s("videoPath").isEmpty()) throw err("请上传视频");
        JsonObject it;
        if (id > 0) {
            it = db.need("infos", id, "内容");
            if (l(it, "authorId") != me || i(it, "type") != type) throw new ApiError(403, "只能修改自己发布的内容", null);
        } else {
            it = db.insert("infos", o("type", type, "authorId", me, "channelIds", new JsonArray(), "regionCode", 0, "styleType", 0, "pageViews", 0, "sharesCount", 0));
            db.trend(me, type, l(it, "id"), l(it, "time"));
            db.award(me, "publish");
        }
        it.addProperty("name", name);
        it.addProperty("content", content);
        it.add("coverImages", q.a("coverImages"));
        it.addProperty("videoPath", q.s("videoPath"));
        it.addProperty("duration", q.l("duration", 0));
        it.addProperty("auditStatus", 0);
        Matcher m = THEME.matcher(content);
        if (type == 6 && m.find() && db.get("themes", Long.parseLong(m.group(1))) != null) it.addProperty("themeId", Long.parseLong(m.group(1)));
        return l(it, "id");
    }
}
