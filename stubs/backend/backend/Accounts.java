/*
 * Registers the routes for sign-up and login, file uploads, the main screen's config calls,
 * profile and interests on a BackendServer; all of them read and write its shared Store. Every
 * login path ends in login(), which refuses a banned user and issues a token. Password-reset codes
 * are kept under a "reset:" key, apart from register and login codes. Chunked uploads are keyed by
 * whole-file MD5 and store each chunk by its start offset. The chunks are joined from offset 0
 * while they stay contiguous. Once the joined length reaches FullLenght, the file is stored and
 * the record keeps only its URL.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Part;
import com.google.gson.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

import static backend.BackendServer.err;
import static backend.Store.*;

/** Backend stand-in: accounts (TokenAuth, profile), file uploads and the main screen's calls. */
final class Accounts {
    static final String AUTH = "/api/TokenAuth/", APP = "/api/services/app/";

    static void register(BackendServer s) {
        Store db = s.db;
        // ---- accounts ----
        s.on("POST", AUTH + "SendSmsCode", q -> { db.newSmsCode(phone(q)); return true; });
        s.on("POST", AUTH + "SendPasswordResetCode", q -> {
            String p = phone(q);
            if (db.userByPhone(p) == null) throw err("该手机号未注册");
            db.newSmsCode("reset:" + p);
            return true;
        });
        s.on("POST", AUTH + "Register", q -> {
            String p = phone(q), pw = q.need("password", "请输入密码"), invite = q.s("inviteCode");
            if (db.userByPhone(p) != null) throw err("该手机号已注册");
            JsonObject inviter = invite.isEmpty() ? null : db.where("users", u -> s(u, "inviteCode").equalsIgnoreCase(invite)).stream().findFirst()
                    .orElseThrow(() -> err("邀请码无效"));
            if (!db.useSmsCode(p, q.s("smsCode"))) throw err("验证码错误或已过期");
            JsonObject u = db.newUser(p, pw, "用户" + p.substring(p.length() - 4));
            if (inviter != null) u.addProperty("invitedBy", l(inviter, "id"));
            return true;
        });
        s.on("POST", AUTH + "Authenticate", q -> {
            String p = q.s("userNameOrEmailAddress"), pw = q.s("password");
            JsonObject u = db.userByPhone(p);
            if (!pw.isEmpty()) {
                if (u == null || !pw.equals(s(u, "password"))) throw new ApiError(400, "登录失败!", "用户名或密码错误");
            } else {
                if (!db.useSmsCode(p, q.s("smsCode"))) throw new ApiError(400, "登录失败!", "验证码错误或已过期");
                if (u == null) u = db.newUser(p, "", "用户" + p.substring(Math.max(0, p.length() - 4)));
            }
            return login(db, u);
        });
        s.on("POST", AUTH + "ExternalAuthenticate", q -> {
            String provider = q.need("authProvider", "缺少登录方式"), key = q.s("providerKey");
            if (!provider.equals("QQ") && !provider.equals("WeChat")) throw err("不支持的登录方式: " + provider);
            if (key.isEmpty()) key = q.need("providerAccessCode", "授权信息无效");
            String login = provider + ":" + key;
            for (JsonObject u : db.where("users", u -> arr(u, "logins").contains(new JsonPrimitive(login)))) return login(db, u);
            String rid = hex(8);
            db.insert("pendingBinds", o("registeId", rid, "login", login));
            return o("shouldBind", true, "registeId", rid, "userId", 0, "accessToken", null);
        });
        s.on("POST", AUTH + "Bind", q -> {
            String p = phone(q), rid = q.s("registeId");
            JsonObject pend = db.t("pendingBinds").stream().filter(b -> s(b, "registeId").equals(rid)).findFirst().orElseThrow(() -> err("绑定信息已失效，请重新授权登录"));
            if (!db.useSmsCode(p, q.s("smsCode"))) throw err("验证码错误或已过期");
            JsonObject u = db.userByPhone(p);
            if (u == null) u = db.newUser(p, "", "用户" + p.substring(p.length() - 4));
            JsonArray logins = arr(u, "logins");
            logins.add(s(pend, "login"));
            u.add("logins", logins);
            db.t("pendingBinds").remove(pend);
            return login(db, u);
        });
        s.on("POST", AUTH + "ResetPassword", q -> {
            String p = phone(q), pw = q.need("password", "请输入新密码");
            JsonObject u = db.userByPhone(p);
            if (u == null) throw err("该手机号未注册");
            if (!db.useSmsCode("reset:" + p, q.s("code"))) throw err("验证码错误或已过期");
            u.addProperty("password", pw);
            return true;
        });
        s.on("POST", AUTH + "Destroy", q -> {
            long me = q.meId();
            q.me().addProperty("deleted", true);
            db.tokens.values().removeIf(id -> id == me);
            return "账号已注销";
        });

        // ---- files ----
        s.on("POST", "/api/File/UploadImage", q -> {
            q.me();
            Part f = file(q);
            return s.store(q.base, f.filename(), f.type(), f.data());
        });
        s.on("POST", "/api/File/UploadRange", q -> {
            long me = q.meId();
            Part f = file(q);
            String md5 = text(q, "FullMd5");
            long total = Long.parseLong(text(q, "FullLenght"));
            String[] range = text(q, "Range").split("-");
            long start = Long.parseLong(range[0]), end = Long.parseLong(range[1]);
            if (md5.isEmpty() || start < 0 || end <= start || end > total) throw err("分片参数错误");
            byte[] data = f.data().length > end - start ? Arrays.copyOf(f.data(), (int) (end - start)) : f.data();
            JsonObject up = upload(db, md5, me);
            up.getAsJsonObject("chunks").addProperty(String.valueOf(start), Base64.getEncoder().encodeToString(data));
            up.getAsJsonObject("names").addProperty(String.valueOf(start), text(q, "Name"));
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (long at = 0; ; ) {
                JsonElement c = up.getAsJsonObject("chunks").get(String.valueOf(at));
                if (c == null) break;
                byte[] b = Base64.getDecoder().decode(c.getAsString());
                all.write(b);
                at += b.length;
            }
            if (all.size() < total) return "";
            String url = s.store(q.base, f.filename() != null ? f.filename() : "video.mp4", "video/mp4", Arrays.copyOf(all.toByteArray(), (int) total));
            up.addProperty("url", url);
            up.remove("chunks");
            return url;
        });
        s.on("POST", "/api/File/UploadExistFullMd5", q -> {
            q.me();
            String md5 = q.s("FullMd5");
            return db.t("uploads").stream().filter(u -> s(u, "md5").equals(md5) && u.has("url")).map(u -> s(u, "url")).findFirst().orElse("");
        });
        s.on("POST", "/api/File/UploadRangeMd5", q -> {
            JsonObject up = upload(db, q.s("FullMd5"), q.meId());
            JsonArray names = new JsonArray();
            if (!up.has("chunks")) return names;
            for (long at = 0; ; ) {
                JsonElement c = up.getAsJsonObject("chunks").get(String.valueOf(at));
                if (c == null) break;
                names.add(up.getAsJsonObject("names").get(String.valueOf(at)));
                at += Base64.getDecoder().decode(c.getAsString()).length;
            }
            return names;
        });

        // ---- main screen ----
        s.on("GET", APP + "Advert/GetAdvert", q -> o("startPage", activeAd(db, "startPage"), "indexPopup", activeAd(db, "indexPopup")));
        s.on("GET", APP + "ClientConfig/GetConfig", q -> {
            String today = new SimpleDateFormat("MM-dd").format(new Date());
            return o("backgroundGray", config(db, "grayDays").getAsJsonArray().contains(new JsonPrimitive(today)));
        });
        s.on("GET", APP + "AppVersion/GetLastest", q -> {
            int platform = q.i("platform", 2);
            return db.t("appVersions").stream().filter(v -> i(v, "platform") == platform).max(Comparator.comparingLong(v -> l(v, "version")))
                    .map(v -> o("version", i(v, "version"), "notice", i(v, "notice"), "isForce", b(v, "isForce"), "remark", s(v, "remark"),
                            "appStoreUrl", s(v, "appStoreUrl"))).orElse(null);
        });
        s.on("POST", APP + "IntegralH5/LoginTriggeri", q -> { db.award(q.meId(), "login"); return true; });
        s.on("POST", APP + "IntegralH5/ShareTriggeri", q -> { db.award(q.meId(), "share"); return true; });

        // ---- profile ----
        s.on("GET", APP + "Profile/GetCurrentUserProfileForEdit", q -> {
            JsonObject u = q.me();
            return o("id", l(u, "id"), "name", s(u, "name"), "headimgurl", s(u, "headimgurl"), "phoneNumber", s(u, "phoneNumber"),
                    "birthday", l(u, "birthday"), "gender", i(u, "gender"), "province", s(u, "province"), "provinceCode", i(u, "provinceCode"),
                    "city", s(u, "city"), "cityCode", i(u, "cityCode"), "userIdentity", i(u, "userIdentity"));
        });
        s.on("PUT", APP + "Profile/UpdateCurrentUserProfile", q -> {
            JsonObject u = q.me();
            String name = q.s("name");
            if (q.has("name") && name.isEmpty()) throw err("昵称不能为空");
            int id = i(u, "userIdentity");
            if (!name.isEmpty() && !name.equals(s(u, "name")) && id >= 2 && id <= 5) throw err("认证用户不能修改昵称");
            for (String k : new String[]{"name", "headimgurl", "birthday", "gender", "province", "provinceCode", "city", "cityCode"})
                if (q.has(k)) u.add(k, q.v(k));
            return true;
        });

        // ---- interests, invitation, regions ----
        s.on("POST", APP + "Interest/GainInterestList", q -> interests(db, q.uid()));
        s.on("POST", APP + "Interest/GainMyInterest", q -> interests(db, q.meId()));
        s.on("POST", APP + "Interest/AddInterest", q -> {
            long me = q.meId();
            Set<Long> known = new HashSet<>();
            for (JsonObject g : db.t("interests")) for (JsonElement e : arr(g, "subs")) known.add(l(e.getAsJsonObject(), "id"));
            JsonArray ids = new JsonArray();
            for (JsonElement e : q.arr()) { if (!known.contains(e.getAsLong())) throw err("兴趣不存在: " + e); ids.add(e.getAsLong()); }
            db.t("userInterests").removeIf(x -> l(x, "userId") == me);
            db.insert("userInterests", o("userId", me, "ids", ids));
            return true;
        });
        s.on("GET", APP + "Invitation/GetInvitationUrl", q -> invite(db, q, config(db, "invitation").getAsJsonObject()));
        s.on("POST", APP + "InviteEvents/GainInvitation", q -> {
            JsonObject ev = config(db, "inviteEvent").getAsJsonObject();
            long now = System.currentTimeMillis() / 1000;
            return now >= l(ev, "beginTime") && (l(ev, "endTime") == 0 || now <= l(ev, "endTime")) ? invite(db, q, ev) : null;
        });
        s.on("GET", APP + "Region/GetProvinces", q -> o("items", db.t("provinces")));
    }

    static String phone(BackendServer.Req q) {
        String p = q.s("phoneNumber");
        if (!p.matches("1\\d{10}")) throw err("请输入正确的手机号");
        return p;
    }

    /** LoginInfo: a new access token for the user. */
    static JsonObject login(Store db, JsonObject u) {
        if (b(u, "banned")) throw new ApiError(400, "登录失败!", "账号已被禁用");
        long id = l(u, "id");
        return o("accessToken", db.issueToken(id), "expireInSeconds", 86400 * 30, "userId", id, "shouldBind", false, "registeId", null);
    }

    static Part file(BackendServer.Req q) {
        Part f = q.parts.get("file");
        if (f == null) f = q.parts.values().stream().filter(p -> p.filename() != null).findFirst().orElse(null);
        if (f == null || f.data().length == 0) throw err("请选择要上传的文件");
        return f;
    }

    static String text(BackendServer.Req q, String name) {
        Part p = q.parts.get(name);
        if (p == null) throw err("缺少参数: " + name);
        return new String(p.data(), StandardCharsets.UTF_8).trim();
    }

    /** The chunked upload of one file (by its whole-file MD5): chunks by start offset, then the URL. */
    static JsonObject upload(Store db, String md5, long user) {
        if (md5.isEmpty()) throw err("缺少FullMd5");
        for (JsonObject u : db.t("uploads")) if (s(u, "md5").equals(md5) && (u.has("url") || l(u, "userId") == user)) return u;
        return db.insert("uploads", o("md5", md5, "userId", user, "chunks", new JsonObject(), "names", new JsonObject()));
    }

    static JsonElement config(Store db, String key) {
        JsonElement e = db.config.get(key);
        if (e == null) throw new ApiError(500, "seed.json 缺少 " + key, null);
        return e;
    }

    /** The newest advert of the kind whose time window (epoch seconds) holds now. */
    static JsonObject activeAd(Store db, String kind) {
        long now = System.currentTimeMillis() / 1000;
        return db.where("adverts", a -> s(a, "kind").equals(kind) && l(a, "beginTime") <= now && (l(a, "endTime") == 0 || now <= l(a, "endTime")))
                .stream().max(Comparator.comparingLong(a -> l(a, "id"))).map(a -> ad(a)).orElse(null);
    }

    static JsonObject ad(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.remove("kind");
        v.addProperty("name", s(a, "title"));
        return v;
    }

    static JsonObject interests(Store db, long me) {
        Set<Long> mine = new HashSet<>();
        for (JsonObject x : db.t("userInterests")) if (l(x, "userId") == me) arr(x, "ids").forEach(e -> mine.add(e.getAsLong()));
        JsonArray groups = new JsonArray();
        for (JsonObject g : db.t("interests")) {
            JsonArray subs = new JsonArray();
            for (JsonElement e : arr(g, "subs")) {
                JsonObject sub = e.getAsJsonObject();
                subs.add(o("id", l(sub, "id"), "lableName", s(sub, "lableName"), "isSelect", mine.contains(l(sub, "id"))));
            }
            groups.add(o("key", s(g, "key"), "interestSubs", subs));
        }
        return o("isEnable", b(config(db, "interest").getAsJsonObject(), "isEnable"), "title", s(config(db, "interest").getAsJsonObject(), "title"),
                "interestExtApp", groups);
    }

    /** Share card inviting friends: the link carries the user's invite code. */
    static JsonObject invite(Store db, BackendServer.Req q, JsonObject c) {
        JsonObject u = q.me();
        return o("title", s(c, "title"), "desc", s(c, "desc").replace("{name}", s(u, "name")), "imgUrl", s(c, "imgUrl"),
                "link", q.base + "/share/invite?code=" + s(u, "inviteCode"), "pageUrl", q.base + "/share/invite?code=" + s(u, "inviteCode"));
    }
}
