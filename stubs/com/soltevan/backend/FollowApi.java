// Stand-in for the app's backend server, for runs and tests: following a master (focusMaster,
// cancelFocusMaster), kept in each user's Data.User.follows, which other areas read.
package com.soltevan.backend;

import java.util.ArrayList;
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
    }

    // ---- test hooks ----

    /** Ids of the masters this user follows, in order of following. */
    public List<String> follows(String userId) {
        synchronized (server) {
            Data.User u = server.users.get(userId);
            return u == null ? new ArrayList<String>() : new ArrayList<>(u.follows);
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

    /** How many users follow this one. */
    int fans(String userId) {
        int n = 0;
        for (Data.User each : server.users.values()) {
            if (each.follows.contains(userId)) n++;
        }
        return n;
    }
}
