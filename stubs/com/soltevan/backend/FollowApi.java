// Stand-in for the app's backend server, for runs and tests: following a master (focusMaster,
// cancelFocusMaster), kept in each user's Data.User.follows, which other areas read; the masters a
// user follows (focusMasterList) and a master's fans (fansList).
package com.soltevan.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FollowApi {

    final BackendServer server;

    FollowApi(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer s) {
        FollowApi a = new FollowApi(s);
        s.areas.put(FollowApi.class, a);
        s.api.put("focusMaster", a::focusMaster);
        s.api.put("cancelFocusMaster", a::cancelFocusMaster);
        s.api.put("focusMasterList", a::focusMasterList);
        s.api.put("fansList", a::fansList);
    }

    // ---- test hooks ----

    /** Ids of the masters this user follows, in order of following. */
    public List<String> follows(String userId) {
        synchronized (server) {
            Data.User u = server.users.get(userId);
            return u == null ? new ArrayList<String>() : new ArrayList<>(u.follows);
        }
    }

    /** The token's user follows this master, as focusMaster would do. */
    public void follow(String token, String masterId) {
        synchronized (server) {
            Data.User u = server.userByToken(token);
            if (!u.follows.contains(masterId)) u.follows.add(masterId);
        }
    }

    // ---- calls ----

    Map<String, Object> focusMaster(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Data.User master = server.users.get(r.get("user_id"));
        if (master == null || master.user_type != 2) return BackendServer.result(0, "达人不存在");
        if (master.id.equals(u.id)) return BackendServer.result(0, "不能关注自己");
        if (u.follows.contains(master.id)) return BackendServer.result(0, "已经关注过了");
        u.follows.add(master.id);
        return BackendServer.result(1, "关注成功");
    }

    Map<String, Object> cancelFocusMaster(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        if (!u.follows.remove(r.get("user_id"))) return BackendServer.result(0, "尚未关注该达人");
        return BackendServer.result(1, "已取消关注");
    }

    /** The masters the user follows, latest followed first, paged. */
    Map<String, Object> focusMasterList(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        List<String> ids = new ArrayList<>(u.follows);
        Collections.reverse(ids);
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : BackendServer.page(ids, r)) {
            if (server.users.containsKey(id)) items.add(userSimple(server.users.get(id), u));
        }
        return BackendServer.ok(items);
    }

    /** The users who follow the logged-in user, latest registered first, paged. */
    Map<String, Object> fansList(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        List<Data.User> fans = new ArrayList<>();
        for (Data.User each : server.users.values()) {
            if (each.follows.contains(u.id)) fans.add(each);
        }
        Collections.reverse(fans);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.User each : BackendServer.page(fans, r)) items.add(userSimple(each, u));
        return BackendServer.ok(items);
    }

    /** How many users follow this one. */
    int fans(String userId) {
        int n = 0;
        for (Data.User each : server.users.values()) {
            if (each.follows.contains(userId)) n++;
        }
        return n;
    }

    /** A user as the app's UserSimple, with whether the viewer follows them. */
    Map<String, Object> userSimple(Data.User each, Data.User viewer) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("user_id", each.id);
        item.put("master_id", each.id);
        item.put("nickname", each.nickname);
        item.put("avatar", each.avatar);
        item.put("signature", each.signature);
        item.put("master_desc", each.master_desc);
        item.put("lv", each.lv);
        item.put("user_type", each.user_type);
        item.put("fans", String.valueOf(fans(each.id)));
        item.put("focus_status", viewer.follows.contains(each.id) ? 1 : 0);
        return item;
    }
}
