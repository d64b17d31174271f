package backend;

import backend.BackendServer.ApiError;
import com.google.gson.*;

import java.util.*;

import static backend.BackendServer.err;
import static backend.Store.*;

/** Backend stand-in: courses, orders (unpaid until a payment notice; tests call BackendServer.payOrder) and live rooms. */
final class Courses {
    static final String APP = "/api/services/app/";

    static void register(BackendServer s) {
        Store db = s.db;
        s.on("GET", APP + "CourseCategory/GetCourseCategories", q -> o("items", db.t("courseCategories")));
        s.on("GET", APP + "Course/GetCourses", q -> {
            long cat = q.l("CategoryId", 0);
            List<JsonObject> list = db.where("courses", c -> cat == 0 || l(c, "categoryId") == cat);
            list.replaceAll(Courses::item);
            return q.page(list);
        });
        s.on("GET", APP + "Course/GetMyCourses", q -> {
            long me = q.meId();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : newest(db.where("orders", o -> l(o, "userId") == me && i(o, "type") == 1 && b(o, "paid")))) {
                JsonObject c = db.get("courses", l(o, "commonId"));
                if (c != null) list.add(item(c));
            }
            return q.page(list);
        });
        s.on("GET", APP + "Course/GetCourse", q -> {
            JsonObject c = db.need("courses", q.l("id", 0), "课程");
            c.addProperty("pageViews", l(c, "pageViews") + 1);
            boolean paid = db.paid(q.uid(), 1, l(c, "id"));
            JsonObject v = item(c);
            v.addProperty("desc", s(c, "desc"));
            v.addProperty("detail", s(c, "detail"));
            v.addProperty("paid", paid);
            JsonArray videos = new JsonArray();
            for (JsonElement e : arr(c, "videos")) {
                JsonObject x = e.getAsJsonObject();
                videos.add(o("id", l(x, "id"), "name", s(x, "name"), "previewSecond", i(x, "previewSecond"),
                        "url", paid || i(x, "previewSecond") > 0 ? s(x, "url") : ""));
            }
            v.add("videos", videos);
            return v;
        });
        s.on("POST", APP + "Course/CoursesHistroy", q -> {
            long me = q.meId(), vid = q.l("videoId", 0);
            JsonObject c = db.need("courses", q.l("coursesId", 0), "课程");
            boolean found = false;
            for (JsonElement v : arr(c, "videos")) found |= l(v.getAsJsonObject(), "id") == vid;
            if (!found && (vid != 0 || i(c, "type") == 2)) throw err("课程视频不存在");
            db.t("courseHistory").removeIf(h -> l(h, "userId") == me && l(h, "courseId") == l(c, "id"));
            db.insert("courseHistory", o("userId", me, "courseId", l(c, "id"), "videoId", vid));
            return true;
        });
        s.on("POST", APP + "Search/SearchCourses", q -> {
            String f = Feed.filter(db, q, "filter");
            List<JsonObject> list = db.where("courses", c -> (s(c, "name") + " " + s(c, "desc")).toLowerCase().contains(f));
            list.replaceAll(Courses::item);
            return q.page(list);
        });

        // ---- orders ----
        s.on("POST", APP + "OrderH5/CreateSubscribe", q -> {
            long me = q.meId(), id = q.l("id", 0);
            int type = q.i("type", 1);
            String pay = q.s("paymentId");
            JsonObject order = o("userId", me, "type", type, "commonId", id, "paymentId", pay, "paid", false);
            if (type == 1) {
                JsonObject c = db.need("courses", id, "课程");
                if (db.paid(me, 1, id)) throw err("您已购买该课程");
                double price = c.get("price").getAsDouble();
                order.addProperty("amount", price);
                switch (i(c, "payType")) {
                    case 1 -> cash(pay);
                    case 2 -> {
                        if (!pay.equals("199")) throw err("该课程需用积分兑换");
                        if (db.points(me) < price) throw err("积分不足");
                        db.insert("integral", o("userId", me, "title", "兑换课程：" + s(c, "name"), "quantity", -(int) Math.ceil(price)));
                        order.addProperty("paid", true);
                    }
                    default -> { order.addProperty("amount", 0); order.addProperty("paid", true); }
                }
            } else if (type == 2) {
                JsonObject r = db.need("replies", id, "回答");
                double due = db.amountDue(r, me);
                if (due <= 0) throw err("该回答无需支付");
                cash(pay);
                order.addProperty("amount", due);
            } else throw err("订单类型错误");
            db.insert("orders", order);
            JsonArray ids = new JsonArray();
            ids.add(String.valueOf(l(order, "id")));
            return ids;
        });
        s.on("POST", APP + "OrderH5/CreatePaymentOrder", q -> {
            long me = q.meId();
            String pay = q.s("paymentId");
            cash(pay);
            double sum = 0;
            List<String> ids = new ArrayList<>();
            for (JsonElement e : q.a("orderIds")) {
                JsonObject o = db.get("orders", e.getAsLong());
                if (o == null || l(o, "userId") != me) throw err("订单不存在: " + e.getAsString());
                if (b(o, "paid")) throw err("订单已支付");
                o.addProperty("paymentId", pay);
                sum += o.get("amount").getAsDouble();
                ids.add(e.getAsString());
            }
            if (ids.isEmpty()) throw err("缺少订单");
            // Neither payment string is signed: the WeChat Pay fields appid, partnerid and sign
            // are empty, and the Alipay string carries only the order number, amount and subject.
            // No real payment can start from them.
            String no = String.join(",", ids), amount = String.format("%.2f", sum), info = pay.equals("5")
                    ? "out_trade_no=" + no + "&total_amount=" + amount + "&subject=订单" + no
                    : o("appid", "", "partnerid", "", "prepayid", no, "noncestr", hex(8), "package", "Sign=WXPay",
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "").toString();
            // the app reads this with toString() of the parsed map and takes everything after "info=", so info goes last
            return o("result_code", "1000", "result_msg", "下单成功", "info", info);
        });

        // ---- live ----
        s.on("GET", APP + "LiveInfo/GetLiveList", q -> {
            String f = q.s("NameFilter").toLowerCase();
            List<JsonObject> list = db.where("lives", v -> i(v, "auditState") == 1 && s(v, "name").toLowerCase().contains(f));
            list.sort(Comparator.comparing((JsonObject v) -> i(v, "state") != 1).thenComparing(v -> -l(v, "id")));
            list.replaceAll(v -> o("id", l(v, "id"), "name", s(v, "name"), "coverImages", s(v, "coverImages"), "state", i(v, "state"),
                    "isPlayback", b(v, "isPlayback"), "onlineCount", s.chat.online(v), "authorInfo", db.author(l(v, "authorId"), q.uid())));
            return q.page(list);
        });
        s.on("GET", APP + "LiveInfo/GetNotificationList", q -> {
            long live = q.l("liveInfoId", 0);
            return q.page(newest(db.where("liveNotices", n -> l(n, "liveInfoId") == live)));
        });
        s.on("POST", APP + "LiveInfo/GainLivePull", q -> {
            JsonObject v = live(db, q.l("id", 0));
            JsonArray records = new JsonArray();
            int n = 0;
            for (JsonElement e : arr(v, "records")) records.add(o("id", ++n, "url", e.getAsString(), "select", false));
            return o("id", l(v, "id"), "name", s(v, "name"), "coverImages", s(v, "coverImages"), "pullUrl", stream(q, v), "state", i(v, "state"),
                    "playback", b(v, "isPlayback"), "liveRecordList", records, "onlineCount", s.chat.online(v), "authorId", l(v, "authorId"),
                    "authorInfo", db.author(l(v, "authorId"), q.uid()));
        });
        s.on("POST", APP + "LiveInfo/GainLivePush", q -> {
            long me = q.meId();
            return hosted(db, me)
                    .map(v -> o("id", l(v, "id"), "name", s(v, "name"), "coverImages", s(v, "coverImages"), "auditState", i(v, "auditState"),
                            "state", i(v, "state"), "startTime", l(v, "startTime"), "endTime", l(v, "endTime"), "pullUrl", stream(q, v),
                            "pushUrl", stream(q, v), "authorInfo", db.author(me, me))).orElse(null);
        });
        s.on("POST", APP + "LiveInfo/ApplyLive", q -> {
            long me = q.meId(), start = q.l("startTime", 0), end = q.l("endTime", 0);
            String name = q.need("name", "请输入直播标题");
            if (q.s("coverImages").isEmpty()) throw err("请上传直播封面");
            if (end <= start) throw err("结束时间需晚于开始时间");
            if (!db.where("lives", v -> l(v, "authorId") == me && i(v, "auditState") == 0).isEmpty()) throw err("已有直播申请在审核中");
            return l(db.insert("lives", o("name", name, "coverImages", q.s("coverImages"), "startTime", start, "endTime", end, "authorId", me,
                    "auditState", 0, "state", 0, "isPlayback", false, "onlineCount", 0, "records", new JsonArray())), "id");
        });
        // the host's live (the one GainLivePush gave): pushing has started (直播中), the host closed the room (已结束)
        s.on("POST", APP + "LiveInfo/LiveStart", q -> setState(db, q.meId(), 1));
        s.on("POST", APP + "LiveInfo/LiveEnd", q -> setState(db, q.meId(), 4));
    }

    static JsonObject item(JsonObject c) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "name", "cover", "price", "marketPrice", "payType", "baseLikeNums", "pageViews", "type"})
            v.add(k, c.has(k) ? c.get(k) : new JsonPrimitive(0));
        return v;
    }

    /** The room's stream address on this host (there is no stream server; the player and pusher are stand-ins). */
    static String stream(BackendServer.Req q, JsonObject live) { return q.base.replace("http://", "rtmp://") + "/live/" + l(live, "id"); }

    static void cash(String paymentId) { if (!paymentId.equals("5") && !paymentId.equals("10")) throw err("请选择支付方式"); }

    /** The host's latest live, which GainLivePush hands to the push screen. */
    static Optional<JsonObject> hosted(Store db, long me) {
        return db.where("lives", v -> l(v, "authorId") == me).stream().max(Comparator.comparingLong(v -> l(v, "id")));
    }

    static boolean setState(Store db, long me, int state) {
        JsonObject v = hosted(db, me).filter(x -> i(x, "auditState") == 1).orElseThrow(() -> err("没有可开播的直播"));
        v.addProperty("state", state);
        return true;
    }

    static JsonObject live(Store db, long id) {
        JsonObject v = db.need("lives", id, "直播");
        if (i(v, "auditState") != 1) throw new ApiError(404, "直播不存在或未通过审核", null);
        return v;
    }
}
