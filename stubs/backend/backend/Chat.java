package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import com.google.gson.*;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static backend.BackendServer.err;
import static backend.Store.*;

/**
 * Backend stand-in: the live-room chat. Chat/Connect gives a websocketId and the address of this WebSocket server
 * (ws://host:port/chat?websocketId=..&key=..); over HTTP the rooms subscribe that id to a channel (the live id),
 * post messages and mute users; every channel message goes out on the sockets of the channel's subscribers as
 * MessageInfo JSON {chatType:"chanMsg", channel, userId, nickName, contentType, content}. The client only sends the
 * heartbeat "p" on the socket. A signed-in user keeps one websocketId (the rooms reuse it after a reconnect).
 */
final class Chat extends WebSocketServer {
    static final String APP = "/api/services/app/";
    final BackendServer s;
    final Map<Long, Conn> conns = new HashMap<>();
    final CountDownLatch started = new CountDownLatch(1);
    Exception failure;
    long lastId;

    /** One websocketId: its user (0 = guest), the key its socket must show, its channels and open sockets. */
    static final class Conn {
        final long id, userId; final String key = hex(8);
        final Set<Long> channels = new HashSet<>(); final Set<WebSocket> sockets = new HashSet<>();
        Conn(long id, long userId) { this.id = id; this.userId = userId; }
    }

    Chat(BackendServer s) throws IOException {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.s = s;
        setReuseAddr(true);
        start();
        try { if (!started.await(10, TimeUnit.SECONDS)) throw new IOException("聊天服务启动超时"); }
        catch (InterruptedException e) { throw new IOException(e); }
        if (failure != null) throw new IOException("聊天服务启动失败", failure);
        register();
    }

    void register() {
        Store db = s.db;
        s.on("POST", APP + "Chat/Connect", q -> {
            long me = q.uid();
            Conn c = me > 0 ? conns.values().stream().filter(x -> x.userId == me).findFirst().orElse(null) : null;
            if (c == null) conns.put(++lastId, c = new Conn(lastId, me));
            return o("server", "ws://" + URI.create(q.base).getHost() + ":" + getPort() + "/chat?websocketId=" + c.id + "&key=" + c.key,
                    "websocketId", String.valueOf(c.id));
        });
        s.on("POST", APP + "Chat/SubscrChannel", q -> {
            Conn c = conn(q);
            c.channels.add(l(Courses.live(db, q.l("channel", 0)), "id"));
            return true;
        });
        s.on("POST", APP + "Chat/SendChannelMessage", q -> {
            JsonObject u = q.me(), live = Courses.live(db, q.l("channel", 0));
            long me = l(u, "id"), ch = l(live, "id");
            Conn c = conn(q);
            if (!c.channels.contains(ch)) throw err("未加入该直播间的聊天");
            if (banned(db, ch, me)) throw new ApiError(403, "您已被主播禁言", null);
            JsonElement m = q.v("message");
            JsonObject in = m != null && m.isJsonObject() ? m.getAsJsonObject() : new JsonObject();
            String content = s(in, "content").trim(), type = s(in, "contentType");
            if (content.isEmpty()) throw err("评论内容不能为空");
            JsonObject msg = o("chatType", "chanMsg", "channel", ch, "userId", me, "nickName", s(u, "name"),
                    "contentType", type.isEmpty() ? "text" : type, "content", content);
            String text = BackendServer.GSON.toJson(msg);
            for (Conn x : conns.values()) if (x.channels.contains(ch)) for (WebSocket w : x.sockets) if (w.isOpen()) w.send(text);
            return msg;
        });
        s.on("POST", APP + "Chat/AddBanned", q -> ban(db, q, true));
        s.on("POST", APP + "Chat/RemoveBanned", q -> ban(db, q, false));
        s.on("GET", APP + "Chat/GetBannedList", q -> {
            JsonObject live = hostOf(db, q);
            JsonArray items = new JsonArray();
            for (JsonObject b : db.where("liveBanned", b -> l(b, "liveId") == l(live, "id"))) {
                JsonObject u = db.user(l(b, "userId"));
                if (u != null) items.add(o("id", l(u, "id"), "nickName", s(u, "name"), "headimgurl", s(u, "headimgurl")));
            }
            return o("items", items);
        });
        s.on("POST", APP + "Chat/LeaveChannel", q -> {
            long me = q.uid(), ch = q.l("channel", 0);
            for (Conn c : conns.values()) if (me > 0 && c.userId == me) c.channels.remove(ch);
            return true;
        });
        s.on("GET", APP + "Chat/GetOnlineUserNum", q -> online(Courses.live(db, q.l("channel", 0))));
    }

    Conn conn(Req q) {
        Conn c = conns.get(q.l("websocketId", 0));
        if (c == null || c.userId != q.uid()) throw err("聊天连接无效，请重新进入直播间");
        return c;
    }

    static boolean banned(Store db, long live, long user) {
        return !db.where("liveBanned", b -> l(b, "liveId") == live && l(b, "userId") == user).isEmpty();
    }

    /** The live the channel names, if the caller is its host. */
    static JsonObject hostOf(Store db, Req q) {
        long me = q.meId();
        JsonObject live = Courses.live(db, q.l("channel", 0));
        if (l(live, "authorId") != me) throw new ApiError(403, "只有主播可以管理禁言", null);
        return live;
    }

    static Object ban(Store db, Req q, boolean on) {
        JsonObject live = hostOf(db, q);
        long ch = l(live, "id"), uid = l(db.need("users", q.l("userId", 0), "用户"), "id");
        if (uid == l(live, "authorId")) throw err("不能禁言自己");
        db.t("liveBanned").removeIf(b -> l(b, "liveId") == ch && l(b, "userId") == uid);
        if (on) db.insert("liveBanned", o("liveId", ch, "userId", uid));
        return true;
    }

    /** Viewers of the live: the seeded audience plus the websocketIds now subscribed to it, the host's not counted. */
    int online(JsonObject live) {
        long ch = l(live, "id");
        return i(live, "onlineCount") + (int) conns.values().stream().filter(c -> c.channels.contains(ch) && c.userId != l(live, "authorId")).count();
    }

    // ---- the socket ----

    @Override public void onStart() { started.countDown(); }

    @Override public void onOpen(WebSocket ws, ClientHandshake hs) {
        Map<String, String> p = new HashMap<>();
        String r = hs.getResourceDescriptor(), query = r.contains("?") ? r.substring(r.indexOf('?') + 1) : "";
        for (String kv : query.split("&")) if (kv.indexOf('=') > 0) p.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        synchronized (s) {
            Conn c = null;
            try { c = conns.get(Long.parseLong(p.getOrDefault("websocketId", ""))); } catch (NumberFormatException ignored) { }
            if (c == null || !c.key.equals(p.get("key"))) { ws.close(CloseFrame.POLICY_VALIDATION, "websocketId无效"); return; }
            ws.setAttachment(c);
            c.sockets.add(ws);
        }
        System.out.println("[backend] chat socket open: websocketId " + p.get("websocketId"));
    }

    /** The last socket of a websocketId closing ends its subscriptions; a guest's id ends with it. */
    @Override public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        synchronized (s) {
            Conn c = ws.getAttachment();
            if (c == null) return;
            c.sockets.remove(ws);
            if (!c.sockets.isEmpty()) return;
            c.channels.clear();
            if (c.userId == 0) conns.remove(c.id);
        }
    }

    /** The only frame the client sends is the heartbeat "p"; the connection-lost timer does the rest. */
    @Override public void onMessage(WebSocket ws, String message) { }

    @Override public void onError(WebSocket ws, Exception e) {
        if (ws == null) { failure = e; started.countDown(); }
        else System.out.println("[backend] chat socket error: " + e);
    }
}
