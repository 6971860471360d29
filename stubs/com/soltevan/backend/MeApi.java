// Stand-in for the app's backend server: the Me tab's calls (the unread counters getUserInfo adds,
// earnings and withdrawals, bills, the invite ranking) and the invite pages the app's web view
// loads (/invitePage and the card's /getInviteRegPage, where a friend registers).
package com.soltevan.backend;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeApi {

    static final BigDecimal MIN_WITHDRAW = new BigDecimal("0.1");

    /** A line of a user's earnings: an income (positive) or a withdrawal (negative). */
    static class Deal {
        String user_id;
        String bill_no;
        String bill_desc;
        BigDecimal amount;
        long create_time;
    }

    /** A payment the user made, with its order and pay type (1 Alipay, 2 WeChat). */
    static class Bill {
        String user_id;
        String bill_no;
        String bill_desc;
        String out_trade_no;
        String price;
        int pay_type;
        long create_time;
    }

    static class Withdrawal {
        String user_id;
        BigDecimal amount;
        String fail_reason;
        long create_time;
    }

    /** A friend who registered from the inviter's card. */
    static class Invite {
        String inviter;
        String invitee;
        long create_time;
    }

    final BackendServer server;
    final List<Deal> deals = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<Invite> invites = new ArrayList<>();

    MeApi(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer s) {
        MeApi me = new MeApi(s);
        s.areas.put(MeApi.class, me);
        me.deals.addAll(me.<Deal>seedList("meDeals", new TypeToken<List<Deal>>() {}));
        me.bills.addAll(me.<Bill>seedList("meBills", new TypeToken<List<Bill>>() {}));
        me.invites.addAll(me.<Invite>seedList("meInvites", new TypeToken<List<Invite>>() {}));
        BackendServer.Api userInfo = s.api.get("getUserInfo");
        s.api.put("getUserInfo", r -> me.withUnread(userInfo.handle(r), r.user()));
        s.api.put("incomeList", me::incomeList);
        s.api.put("withdrawSubmit", me::withdrawSubmit);
        s.api.put("withdrawList", me::withdrawList);
        s.api.put("billList", me::billList);
        s.api.put("inviteRankList", me::inviteRankList);
        s.pages.put("/invitePage", me::invitePage);
        s.pages.put("/getInviteRegPage", me::inviteRegPage);
    }

    <T> List<T> seedList(String key, TypeToken<List<T>> type) {
        if (server.seed == null || !server.seed.has(key)) return Collections.emptyList();
        return server.gson.fromJson(server.seed.get(key), type.getType());
    }

    // ---- test hooks ----

    /** A fresh token for a seeded (or any) user, as a login of that user would give. */
    public String tokenFor(String userId) {
        synchronized (server) {
            return server.newToken(server.users.get(userId));
        }
    }

    /** Credits the user with an income, as an accepted wanted answer does. */
    public void addIncome(String userId, String desc, String amount) {
        synchronized (server) {
            addDeal(userId, desc, new BigDecimal(amount));
        }
    }

    /** The user's balance as the server keeps it, "0.00" style. */
    public String balance(String userId) {
        synchronized (server) {
            return money(balanceOf(userId));
        }
    }

    /** Plays a friend registering with this phone from the inviter's card; returns the new user's id. */
    public String invite(String inviterId, String phone) {
        synchronized (server) {
            return register(inviterId, phone);
        }
    }

    // ---- user info ----

    /** Adds the unread counters of the Me tab's badge to a getUserInfo answer, as the messages' redHint counts them. */
    Map<String, Object> withUnread(Map<String, Object> answer, Data.User u) {
        Object data = answer.get("data");
        if (u == null || !(data instanceof Map)) return answer;
        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) data;
        info.putAll(server.area(MessageApi.class).hints(u));
        return answer;
    }

    // ---- earnings and withdrawals ----

    Map<String, Object> incomeList(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Deal d : BackendServer.page(newestFirst(deals, u.id, d -> d.user_id, d -> d.create_time), r)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("bill_no", d.bill_no);
            item.put("bill_desc", d.bill_desc);
            item.put("price", (d.amount.signum() > 0 ? "+" : "") + money(d.amount));
            item.put("create_time", d.create_time);
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", money(balanceOf(u.id)));
        data.put("deal_list", items);
        return BackendServer.ok(data);
    }

    Map<String, Object> withdrawSubmit(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("withdraw_money").trim());
        } catch (RuntimeException e) {
            return BackendServer.result(0, "请输入正确的提现金额");
        }
        if (amount.compareTo(MIN_WITHDRAW) < 0) return BackendServer.result(0, "提现金额不能低于0.1元");
        if (amount.compareTo(balanceOf(u.id)) > 0) return BackendServer.result(0, "提现金额不能超过余额");
        addDeal(u.id, "提现", amount.negate());
        Withdrawal w = new Withdrawal();
        w.user_id = u.id;
        w.amount = amount;
        w.create_time = now();
        withdrawals.add(w);
        Map<String, Object> m = BackendServer.result(1, "提现申请已提交");
        m.put("data", money(balanceOf(u.id)));
        return m;
    }

    Map<String, Object> withdrawList(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Withdrawal w : BackendServer.page(newestFirst(withdrawals, u.id, w -> w.user_id, w -> w.create_time), r)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("bill_desc", w.fail_reason == null ? "提现审核中" : "提现失败");
            item.put("fail_reason", w.fail_reason);
            item.put("price", money(w.amount));
            item.put("create_time", w.create_time);
            items.add(item);
        }
        return BackendServer.ok(items);
    }

    BigDecimal balanceOf(String userId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Deal d : deals) {
            if (d.user_id.equals(userId)) sum = sum.add(d.amount);
        }
        return sum;
    }

    void addDeal(String userId, String desc, BigDecimal amount) {
        Deal d = new Deal();
        d.user_id = userId;
        d.bill_no = "SZ" + server.nextId++;
        d.bill_desc = desc;
        d.amount = amount;
        d.create_time = now();
        deals.add(d);
    }

    // ---- bills ----

    /** The payer's bill for an order the payment channel has paid. */
    void addBill(WantedApi.Order o, String price) {
        Bill b = new Bill();
        b.user_id = o.user_id;
        b.bill_no = "ZD" + server.nextId++;
        b.bill_desc = "悬赏问答";
        b.out_trade_no = o.out_trade_no;
        b.price = "-" + money(new BigDecimal(price));
        b.pay_type = o.pay_type;
        b.create_time = now();
        bills.add(b);
    }

    Map<String, Object> billList(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        return BackendServer.ok(BackendServer.page(newestFirst(bills, u.id, b -> b.user_id, b -> b.create_time), r));
    }

    // ---- invites ----

    /** type 1: friends invited this Beijing month, 2: all; most invites first, then who invited first. */
    Map<String, Object> inviteRankList(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        int type = r.getInt("type", 0);
        if (type != 1 && type != 2) return BackendServer.result(0, "排行榜类型错误");
        YearMonth month = YearMonth.now(BackendServer.BEIJING);
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<Invite> sorted = new ArrayList<>(invites);
        sorted.sort(Comparator.comparingLong(i -> i.create_time));
        for (Invite i : sorted) {
            if (type == 1 && !YearMonth.from(Instant.ofEpochSecond(i.create_time).atZone(BackendServer.BEIJING)).equals(month)) continue;
            counts.merge(i.inviter, 1, Integer::sum);
        }
        List<String> ranked = new ArrayList<>(counts.keySet());
        // a stable sort keeps who invited first ahead among equal counts
        ranked.sort((a, b) -> counts.get(b) - counts.get(a));
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : BackendServer.page(ranked, r)) items.add(rankItem(id, ranked.indexOf(id) + 1, counts.get(id)));
        Map<String, Object> data = new LinkedHashMap<>();
        Integer mine = counts.get(u.id);
        data.put("user_rank", rankItem(u.id, mine == null ? 0 : ranked.indexOf(u.id) + 1, mine == null ? 0 : mine));
        data.put("rank_list", items);
        return BackendServer.ok(data);
    }

    Map<String, Object> rankItem(String userId, int rank, int count) {
        Data.User u = server.users.get(userId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("avatar", u == null ? null : u.avatar);
        item.put("nickname", u == null ? null : u.nickname);
        item.put("rank_no", rank);
        item.put("invite_num", String.valueOf(count));
        return item;
    }

    String register(String inviterId, String phone) {
        if (server.users.get(inviterId) == null) throw new IllegalArgumentException("邀请人不存在");
        if (phone == null || !phone.matches("1\\d{10}")) throw new IllegalArgumentException("请输入正确的手机号");
        if (server.userByPhone(phone) != null) throw new IllegalArgumentException("该手机号已注册");
        Data.User friend = server.addUser(phone, null, null, 1);
        Invite i = new Invite();
        i.inviter = inviterId;
        i.invitee = friend.id;
        i.create_time = now();
        invites.add(i);
        return friend.id;
    }

    /** GET /invitePage?user_id=ID: the user's invite page, with the app's links to share the card and to go back. */
    void invitePage(HttpExchange ex) throws IOException {
        String html;
        int code = 200;
        synchronized (server) {
            Data.User u = server.users.get(query(ex).get("user_id"));
            if (u == null) {
                code = 404;
                html = page("邀请好友", "<p>用户不存在</p>");
            } else {
                int total = 0;
                for (Invite i : invites) {
                    if (i.inviter.equals(u.id)) total++;
                }
                html = page("邀请好友", "<p>" + escape(u.nickname) + "，你已邀请 " + total + " 位好友</p>"
                        + "<a href=\"sfysapp://invitingFriends\">邀请好友</a> <a href=\"sfysapp://goBack\">返回</a>");
            }
        }
        send(ex, code, html);
    }

    /** The invite card's page: GET shows the form, POST (phone) registers the friend for user_id. */
    void inviteRegPage(HttpExchange ex) throws IOException {
        Map<String, String> form = query(ex);
        String html;
        int code = 200;
        synchronized (server) {
            Data.User inviter = server.users.get(form.get("user_id"));
            if (inviter == null) {
                code = 404;
                html = page("注册", "<p>邀请人不存在</p>");
            } else if ("POST".equals(ex.getRequestMethod())) {
                form.putAll(decode(new String(BackendServer.readBody(ex), StandardCharsets.UTF_8)));
                try {
                    register(inviter.id, form.get("phone"));
                    html = page("注册", "<p>注册成功</p>");
                } catch (IllegalArgumentException e) {
                    code = 400;
                    html = page("注册", "<p>" + e.getMessage() + "</p>");
                }
            } else {
                html = page("注册", "<p>" + escape(inviter.nickname) + " 邀请你加入</p><form method=\"post\">"
                        + "<input name=\"phone\" placeholder=\"手机号\"><button>注册</button></form>");
            }
        }
        send(ex, code, html);
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        return decode(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> decode(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return form;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void send(HttpExchange ex, int code, String html) throws IOException {
        try {
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    // ---- helpers ----

    static <T> List<T> newestFirst(List<T> all, String userId, java.util.function.Function<T, String> owner,
                                   java.util.function.ToLongFunction<T> time) {
        List<T> list = new ArrayList<>();
        for (T t : all) {
            if (userId.equals(owner.apply(t))) list.add(t);
        }
        // equal times keep the later-added first
        Collections.reverse(list);
        list.sort(Comparator.comparingLong(time).reversed());
        return list;
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
