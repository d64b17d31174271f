/*
 * Registers the Q&A, expert and certification handlers, all reading and writing the shared Store.
 * Lists and search show only questions with status 1, and new questions and replies are stored
 * with status 0. Issue/Get still shows the viewer their own replies and offers showReply only to
 * an expert who is not the asker and has not answered an approved question. If the question names
 * experts, that expert must also be among them. GetReply refuses while amountDue is above zero.
 * certify deep-copies the request body into a certifications row. It drops the client's id and
 * sets the user's certificateStatus to 1, which blocks a second request.
 */
package backend;

import backend.BackendServer.ApiError;
import com.google.gson.*;

import java.util.*;

import static backend.BackendServer.err;
import static backend.Store.*;

/** Backend stand-in: questions and expert answers, experts, certification. */
final class Qa {
    static final String APP = "/api/services/app/";

    static void register(BackendServer s) {
        Store db = s.db;
        s.on("GET", APP + "Issue/GetHotQaCategories", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : db.where("qaCategories", c -> b(c, "hot"))) a.add(o("id", l(c, "id"), "categoryName", s(c, "categoryName"), "pictureUrl", s(c, "pictureUrl")));
            return a;
        });
        s.on("GET", APP + "Issue/GetNewRecentlyIssues", q -> {
            JsonArray a = new JsonArray();
            newest(db.where("issues", x -> i(x, "status") == 1)).stream().limit(20).forEach(x -> a.add(db.question(x, q.uid())));
            return a;
        });
        s.on("GET", APP + "Issue/GetIssuePage", q -> {
            long cat = q.l("qaCategoryId", 0);
            List<JsonObject> list = newest(db.where("issues", x -> i(x, "status") == 1 && (cat == 0 || l(x, "qaCategoryId") == cat)));
            list.replaceAll(x -> db.question(x, q.uid()));
            return q.page(list);
        });
        s.on("GET", APP + "QaCategory/GetCategoryList", q -> {
            Map<String, Map<String, JsonArray>> tree = new LinkedHashMap<>();
            for (JsonObject c : db.t("qaCategories")) tree.computeIfAbsent(s(c, "group"), k -> new LinkedHashMap<>()).computeIfAbsent(s(c, "subgroup"), k -> new JsonArray())
                    .add(o("id", l(c, "id"), "categoryName", s(c, "categoryName"), "pictureUrl", s(c, "pictureUrl"), "select", false));
            JsonArray a = new JsonArray();
            tree.forEach((g, subs) -> {
                JsonArray children = new JsonArray();
                subs.forEach((sub, leaves) -> children.add(o("categoryName", sub, "children", leaves)));
                a.add(o("categoryName", g, "children", children));
            });
            return a;
        });
        s.on("GET", APP + "Issue/Get", q -> {
            long me = q.uid();
            JsonObject x = db.need("issues", q.l("Id", 0), "问题"), u = db.user(me);
            long id = l(x, "id");
            JsonObject v = db.question(x, me);
            JsonArray replys = new JsonArray();
            boolean answered = false;
            for (JsonObject r : newest(db.where("replies", r -> l(r, "issueId") == id))) {
                if (l(r, "userId") == me) answered = true;
                if (i(r, "status") == 1 || l(r, "userId") == me) replys.add(db.reply(r, me));
            }
            JsonArray experts = arr(x, "expertIds");
            v.add("replys", replys);
            v.addProperty("showReply", db.isExpert(u) && me != l(x, "userId") && !answered && i(x, "status") == 1
                    && (experts.size() == 0 || experts.contains(new JsonPrimitive(me))));
            db.visit(me, 4, id);
            return v;
        });
        s.on("POST", APP + "Issue/Create", q -> {
            long me = q.meId();
            String content = q.need("content", "请输入问题内容");
            long cat = q.l("qaCategoryId", 0);
            if (db.category(cat) == null) throw err("请选择问题分类");
            JsonArray experts = q.a("userIds");
            if (q.l("userId", 0) > 0) experts.add(q.l("userId", 0));
            for (JsonElement e : experts) if (!db.isExpert(db.user(e.getAsLong()))) throw err("专家不存在: " + e);
            JsonObject x = db.insert("issues", o("userId", me, "content", content, "issueImgs", q.a("issueImgs"), "qaCategoryId", cat,
                    "issueType", q.i("issueType", experts.size() > 0 ? 2 : 1), "expertIds", experts, "status", 0));
            db.trend(me, 4, l(x, "id"), l(x, "time"));
            for (JsonElement e : experts) db.trend(e.getAsLong(), 4, l(x, "id"), l(x, "time"));
            return l(x, "id");
        });
        s.on("POST", APP + "IssueReply/Reply", q -> {
            JsonObject u = q.me();
            long me = l(u, "id");
            if (!db.isExpert(u)) throw new ApiError(403, "只有认证专家才能解答问题", null);
            JsonObject x = db.need("issues", q.l("issueId", 0), "问题");
            if (i(x, "status") != 1) throw err("该问题未通过审核");
            if (!db.where("replies", r -> l(r, "issueId") == l(x, "id") && l(r, "userId") == me).isEmpty()) throw err("您已解答过该问题");
            JsonObject r = db.insert("replies", o("issueId", l(x, "id"), "userId", me, "replyContent", q.need("replyContent", "请输入解答内容"),
                    "replyImgs", q.a("replyImgs"), "status", 0, "price", 0));
            db.trend(me, 4, l(x, "id"), l(r, "time"));
            return l(r, "id");
        });
        s.on("GET", APP + "IssueReply/GetReply", q -> {
            long me = q.uid();
            JsonObject r = db.need("replies", q.l("Id", 0), "回答");
            if (i(r, "status") != 1 && l(r, "userId") != me) throw new ApiError(404, "回答不存在或未通过审核", null);
            if (db.amountDue(r, me) > 0) throw new ApiError(403, "请先支付后查看专家回答", null);
            JsonObject x = db.get("issues", l(r, "issueId")), v = db.reply(r, me);
            v.addProperty("favorited", db.has("favorites", me, 5, l(r, "id")));
            v.addProperty("issueContent", x == null ? "" : s(x, "content"));
            v.add("issueImgs", x == null ? new JsonArray() : arr(x, "issueImgs"));
            v.addProperty("issueTime", x == null ? 0 : l(x, "time") / 1000);
            v.addProperty("issueBeforeTime", x == null ? "" : beforeTime(l(x, "time")));
            db.visit(me, 5, l(r, "id"));
            return v;
        });
        s.on("POST", APP + "Search/SearchIssue", q -> {
            String f = Feed.filter(db, q, "filter");
            List<JsonObject> list = newest(db.where("issues", x -> i(x, "status") == 1 && s(x, "content").toLowerCase().contains(f)));
            list.replaceAll(x -> db.question(x, q.uid()));
            return q.page(list);
        });

        // ---- experts ----
        s.on("GET", APP + "UserCertification/GetExpertSpecialArea", q -> {
            JsonObject u = db.need("users", q.l("UserId", 0), "专家");
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(u, "specialAreaIds")) {
                JsonObject c = db.category(e.getAsLong());
                if (c != null) a.add(o("id", l(c, "id"), "categoryName", s(c, "categoryName"), "pictureUrl", s(c, "pictureUrl"), "select", false));
            }
            return a;
        });
        s.on("GET", APP + "UserCertification/GetExpertJobs", q -> db.t("jobs"));
        s.on("POST", APP + "UserCertification/MyExperts", q -> {
            long me = q.meId();
            JsonArray a = new JsonArray();
            for (long id : db.following(me)) { JsonObject u = db.user(id); if (db.isExpert(u)) a.add(db.expert(u, me)); }
            return a;
        });
        s.on("POST", APP + "User/QueryExperts", q -> {
            long cat = q.l("qaCategoryId", 0);
            List<JsonObject> list = db.where("users", u -> db.isExpert(u) && (cat == 0 || arr(u, "specialAreaIds").contains(new JsonPrimitive(cat))));
            list.replaceAll(u -> db.expert(u, q.uid()));
            list.sort(Comparator.comparingInt((JsonObject e) -> -i(e, "replyCount")));
            return q.page(list);
        });
        s.on("POST", APP + "UserCertification/Certificate", q -> {
            if (db.t("jobs").stream().noneMatch(j -> s(j, "key").equals(q.s("title")))) throw err("请选择职称");
            JsonArray areas = q.a("specialAreaIds");
            if (areas.size() == 0) throw err("请选择擅长领域");
            for (JsonElement e : areas) if (db.category(e.getAsLong()) == null) throw err("领域不存在: " + e);
            return certify(db, q, "expert");
        });
        s.on("POST", APP + "UserCertification/CertificateFarmer", q -> certify(db, q, "farmer"));
        s.on("POST", APP + "UserCertification/CertificateTalent", q -> certify(db, q, "talent"));
    }

    /** Files a certification request; the user's status becomes 1 (under review). */
    static Object certify(Store db, BackendServer.Req q, String kind) {
        JsonObject u = q.me();
        if (i(u, "certificateStatus") == 1) throw err("认证资料审核中，请勿重复提交");
        q.need("realName", "请输入真实姓名");
        JsonObject c = q.obj().deepCopy();
        c.remove("id");
        c.addProperty("userId", l(u, "id"));
        c.addProperty("kind", kind);
        c.addProperty("status", 1);
        db.insert("certifications", c);
        u.addProperty("certificateStatus", 1);
        u.addProperty("userCertificationId", l(c, "id"));
        return l(c, "id");
    }
}
