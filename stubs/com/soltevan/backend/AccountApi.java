// Stand-in for the app's backend server, account calls: forgotten password, social sign-in
// (QQ = 2, WeChat = 1) and its binding to a phone, the bindings of a logged-in user (phone, WeChat,
// QQ) and the change of phone. A code from getCaptcha is good once, for the phone it was sent to;
// checkPhoneState uses it up and lets one bindPhone for that phone follow.
package com.soltevan.backend;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AccountApi {

    /** A social account as ShareSDK reports it; userId is the account it logs into, once bound. */
    static class Sns {
        String id;
        int from;
        String openid;
        String unionid;
        String username;
        String img_url;
        String userId;
    }

    final BackendServer s;
    // social accounts by "from/openid"
    final Map<String, Sns> sns = new LinkedHashMap<>();
    // phones whose code checkPhoneState accepted and that bindPhone has not used yet
    final Set<String> checkedPhones = new HashSet<>();

    AccountApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        AccountApi a = new AccountApi(s);
        s.areas.put(AccountApi.class, a);
        s.api.put("forgetPassword", a::forgetPassword);
        s.api.put("snsLogin", a::snsLogin);
        s.api.put("checkPhoneState", a::checkPhoneState);
        s.api.put("checkOldPhone", a::checkOldPhone);
        s.api.put("bindPhone", a::bindPhone);
        s.api.put("bindInfo", a::bindInfo);
        s.api.put("checkSnsState", a::checkSnsState);
        s.api.put("bindSns", a::bindSns);
        s.api.put("unbindSns", a::unbindSns);
        if (s.seed.has("snsAccounts")) {
            for (JsonElement e : s.seed.getAsJsonArray("snsAccounts")) {
                Sns account = s.gson.fromJson(e, Sns.class);
                if (account.id == null) account.id = String.valueOf(s.nextId++);
                a.sns.put(account.from + "/" + account.openid, account);
            }
        }
    }

    // ---- test hooks ----

    /** A fresh token for the account with this phone (as a login would give), or null. */
    public String tokenOf(String phone) {
        synchronized (s) {
            Data.User u = s.userByPhone(phone);
            return u == null ? null : s.newToken(u);
        }
    }

    /** The phone of the account that the social account (1 WeChat, 2 QQ) logs into, or null. */
    public String phoneOfSns(int from, String openid) {
        synchronized (s) {
            Sns account = sns.get(from + "/" + openid);
            Data.User u = account == null || account.userId == null ? null : s.users.get(account.userId);
            return u == null ? null : u.phone;
        }
    }

    // ---- calls ----

    Map<String, Object> forgetPassword(BackendServer.Req r) {
        String phone = r.get("phone");
        String password = r.get("password");
        Data.User u = s.userByPhone(phone);
        if (u == null) return BackendServer.result(0, "该手机号未注册");
        if (password == null || password.isEmpty()) return BackendServer.result(0, "请填写新密码");
        if (!s.useCaptcha(phone, r.get("msg_code"))) return BackendServer.result(0, "验证码错误");
        u.password = password;
        return s.loginAnswer(u, "密码已重置");
    }

    /** A known social account logs in; an unknown one answers its id, with no token, to bind a phone. */
    Map<String, Object> snsLogin(BackendServer.Req r) {
        int from = r.getInt("sns_from", 0);
        String openid = r.get("openid");
        if ((from != 1 && from != 2) || openid == null || openid.isEmpty()) return BackendServer.result(0, "授权信息有误");
        Sns account = sns.get(from + "/" + openid);
        if (account != null && account.userId != null && s.users.containsKey(account.userId)) {
            return s.loginAnswer(s.users.get(account.userId), "登录成功");
        }
        if (account == null) {
            account = new Sns();
            account.id = String.valueOf(s.nextId++);
            account.from = from;
            account.openid = openid;
            sns.put(from + "/" + openid, account);
        }
        account.unionid = r.get("unionid");
        account.username = r.get("username");
        account.img_url = r.get("img_url");
        Map<String, Object> m = BackendServer.result(1, "请绑定手机号");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", account.id);
        data.put("nickname", account.username);
        m.put("data", data);
        return m;
    }

    /**
     * Checks the code for a phone to bind: type 1 when the phone is free; for a social account
     * (no login) a registered phone answers type 2 and its owner, whom the binding then joins.
     */
    Map<String, Object> checkPhoneState(BackendServer.Req r) {
        String phone = r.get("phone");
        Data.User me = r.user();
        if (r.get("access_token") != null && me == null) return BackendServer.expired();
        Data.User owner = s.userByPhone(phone);
        if (me != null && owner != null) {
            return BackendServer.result(0, owner == me ? "新手机号与当前手机号相同" : "该手机号已被其他账号绑定");
        }
        if (!s.useCaptcha(phone, r.get("msg_code"))) return BackendServer.result(0, "验证码错误");
        checkedPhones.add(phone);
        Map<String, Object> info = new LinkedHashMap<>();
        if (owner == null) {
            info.put("type", 1);
        } else {
            info.put("type", 2);
            info.put("user_id", owner.id);
            info.put("nickname", owner.nickname);
            info.put("alert_msg", "该手机号已注册");
            info.put("msg", "该手机号已注册账号" + owner.nickname + "，绑定后将使用该账号登录");
        }
        return BackendServer.ok(info);
    }

    Map<String, Object> checkOldPhone(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        String phone = r.get("phone");
        if (phone == null || !phone.equals(u.phone)) return BackendServer.result(0, "与当前绑定的手机号不一致");
        if (!s.useCaptcha(phone, r.get("msg_code"))) return BackendServer.result(0, "验证码错误");
        return BackendServer.result(1, "验证成功");
    }

    /**
     * Binds a phone checked by checkPhoneState: with user_id, to that social account (a new account
     * for a free phone, else the phone's owner); without, as the new phone of the logged-in user.
     */
    Map<String, Object> bindPhone(BackendServer.Req r) {
        String phone = r.get("phone");
        String snsId = r.get("user_id");
        if (!checkedPhones.contains(phone)) return BackendServer.result(0, "请先验证手机号");
        Data.User owner = s.userByPhone(phone);
        if (snsId != null) {
            Sns account = null;
            for (Sns each : sns.values()) {
                if (each.id.equals(snsId)) account = each;
            }
            if (account == null) return BackendServer.result(0, "第三方账号不存在");
            if (owner == null) {
                String password = r.get("password");
                owner = s.addUser(phone, password == null || password.isEmpty() ? null : password, account.username, 1);
            } else if (r.getInt("type", 1) == 1) {
                return BackendServer.result(0, "该手机号已注册");
            }
            unbind(owner, account.from);
            account.userId = owner.id;
            checkedPhones.remove(phone);
            return s.loginAnswer(owner, "绑定成功");
        }
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        if (owner != null) return BackendServer.result(0, "该手机号已被其他账号绑定");
        u.phone = phone;
        checkedPhones.remove(phone);
        return s.loginAnswer(u, "手机号已更换");
    }

    Map<String, Object> bindInfo(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("phone", u.phone);
        Sns wx = bound(u, 1);
        Sns qq = bound(u, 2);
        info.put("wx", wx == null ? "" : wx.username);
        info.put("qq", qq == null ? "" : qq.username);
        return BackendServer.ok(info);
    }

    /** Type 1 when the social account is bound to nobody; type 2 and its owner when to someone else. */
    Map<String, Object> checkSnsState(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        int from = r.getInt("from_sns", 0);
        Sns account = sns.get(from + "/" + r.get("openid"));
        Data.User owner = account == null || account.userId == null ? null : s.users.get(account.userId);
        if (owner == u) return BackendServer.result(0, "该账号已绑定");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", u.id);
        if (owner == null) {
            info.put("type", 1);
        } else {
            String kind = from == 1 ? "微信" : "QQ";
            info.put("type", 2);
            info.put("nickname", owner.nickname);
            info.put("alert_msg", "该" + kind + "已绑定其他账号");
            info.put("msg", "该" + kind + "已绑定账号" + owner.nickname + "，继续绑定将解除原绑定");
        }
        return BackendServer.ok(info);
    }

    Map<String, Object> bindSns(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        int from = r.getInt("from_sns", 0);
        String openid = r.get("openid");
        if ((from != 1 && from != 2) || openid == null || openid.isEmpty()) return BackendServer.result(0, "授权信息有误");
        Sns account = sns.get(from + "/" + openid);
        if (account != null && account.userId != null && !account.userId.equals(u.id)
                && s.users.containsKey(account.userId) && r.getInt("type", 1) == 1) {
            return BackendServer.result(0, "该账号已绑定其他账号");
        }
        if (account == null) {
            account = new Sns();
            account.id = String.valueOf(s.nextId++);
            account.from = from;
            account.openid = openid;
            sns.put(from + "/" + openid, account);
        }
        account.unionid = r.get("unionid");
        account.username = r.get("username");
        unbind(u, from);
        account.userId = u.id;
        return BackendServer.result(1, "绑定成功");
    }

    Map<String, Object> unbindSns(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        if (!unbind(u, r.getInt("from_sns", 0))) return BackendServer.result(0, "未绑定该账号");
        return BackendServer.result(1, "");
    }

    Sns bound(Data.User u, int from) {
        for (Sns each : sns.values()) {
            if (each.from == from && u.id.equals(each.userId)) return each;
        }
        return null;
    }

    boolean unbind(Data.User u, int from) {
        Sns account = bound(u, from);
        if (account == null) return false;
        account.userId = null;
        return true;
    }
}
