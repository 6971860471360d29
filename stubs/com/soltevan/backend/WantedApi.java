// Stand-in for the app's backend server, for runs and tests: the wanted (paid) questions, their
// orders and payment, the masters' answers to them and the invitation of a master. An order stays
// unpaid until a test's own call marks it paid; nothing here pays it. A paid order leaves its payer
// a bill, and an accepted answer earns its master the question's price (both kept by MeApi).
package com.soltevan.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WantedApi {

    /** How long an unpaid order stays open, in seconds. */
    static final long PAY_TIME = 24 * 3600;

    static class Wanted {
        String id;
        String user_id;
        String title;
        String content;
        String price;
        int anonymous = 1;
        long create_time;
        int views;
        String master_id;
        String accepted_id;
        List<String> pic = new ArrayList<>();
    }

    static class Answer {
        String id;
        String wanted_id;
        String user_id;
        String content;
        long create_time;
        int likes;
    }

    static class Order {
        String out_trade_no;
        String wanted_id;
        String user_id;
        long create_time;
        long trade_time;
        // 1 unpaid, 2 paid (in progress), 4 closed; a paid order whose question accepted an answer is finished (3)
        int status = 1;
        String close_reason;
        boolean deleted;
        // 1 Alipay, 2 WeChat: the channel the cashier last asked pay info for
        int pay_type = 1;
    }

    static class Seed {
        List<Wanted> wanted = new ArrayList<>();
        List<Answer> wantedAnswers = new ArrayList<>();
    }

    final BackendServer s;
    final Map<String, Wanted> wanted = new LinkedHashMap<>();
    final Map<String, Answer> answers = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();

    WantedApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        WantedApi a = new WantedApi(s);
        s.areas.put(WantedApi.class, a);
        Seed seed = s.gson.fromJson(s.seed, Seed.class);
        for (Wanted w : seed.wanted) {
            a.wanted.put(w.id, w);
            Order o = a.newOrder(w);
            o.status = 2;
            o.trade_time = w.create_time;
        }
        for (Answer x : seed.wantedAnswers) a.answers.put(x.id, x);
        s.api.put("wantedQuestionList", a::wantedQuestionList);
        s.api.put("wantedQuestionDetail", a::wantedQuestionDetail);
        s.api.put("wantedAnswerList", a::wantedAnswerList);
        s.api.put("wantedAnswerSave", a::wantedAnswerSave);
        s.api.put("acceptReply", a::acceptReply);
        s.api.put("inviteMasterList", a::inviteMasterList);
        s.api.put("inviteMaster", a::inviteMaster);
        s.api.put("getPayInfo", a::getPayInfo);
        s.api.put("orderQuery", a::orderQuery);
        s.api.put("orderList", a::orderList);
        s.api.put("orderDetail", a::orderDetail);
        s.api.put("cancelOrder", r -> changeOrder(a, r, false));
        s.api.put("deleteOrder", r -> changeOrder(a, r, true));
        s.api.put("previewWanted", a::previewWanted);
        s.api.put("masterWantedAnswer", a::masterWantedAnswer);
    }

    // ---- test hooks ----

    /**
     * Publishes a wanted question for the token's user, as the app's publish call would, and
     * returns its order's out_trade_no; the order is unpaid.
     */
    public String publish(String token, String title, String content, String price) {
        synchronized (s) {
            Data.User u = s.userByToken(token);
            Wanted w = new Wanted();
            w.id = String.valueOf(s.nextId++);
            w.user_id = u.id;
            w.title = title;
            w.content = content;
            w.price = price;
            w.create_time = now();
            wanted.put(w.id, w);
            return newOrder(w).out_trade_no;
        }
    }

    /** Marks the order paid, as the payment channel's notice to the server would. */
    public void markPaid(String outTradeNo) {
        synchronized (s) {
            Order o = orders.get(outTradeNo);
            if (o.status == 1) {
                o.status = 2;
                o.trade_time = now();
                s.area(MeApi.class).addBill(o, wanted.get(o.wanted_id).price);
            }
        }
    }

    /** Saves a master's answer to a paid wanted question, as wantedAnswerSave would; returns its id. */
    public String answer(String masterToken, String wantedId, String content) {
        synchronized (s) {
            Answer x = new Answer();
            x.id = String.valueOf(s.nextId++);
            x.wanted_id = wantedId;
            x.user_id = s.userByToken(masterToken).id;
            x.content = content;
            x.create_time = now();
            answers.put(x.id, x);
            return x.id;
        }
    }

    /** The wanted question id of an order. */
    public String wantedId(String outTradeNo) {
        synchronized (s) {
            return orders.get(outTradeNo).wanted_id;
        }
    }

    /** The invited master's id of a wanted question, or null. */
    public String invitedMaster(String wantedId) {
        synchronized (s) {
            return wanted.get(wantedId).master_id;
        }
    }

    /** The order's list type: 1 unpaid, 2 in progress, 3 finished, 4 closed; 0 once deleted. */
    public int orderStatus(String outTradeNo) {
        synchronized (s) {
            Order o = orders.get(outTradeNo);
            return o.deleted ? 0 : status(o);
        }
    }

    // ---- wanted questions ----

    /** type 1 all, 2 waiting for an accepted answer, 3 accepted; paid questions only, newest first. */
    Map<String, Object> wantedQuestionList(BackendServer.Req r) {
        int type = r.getInt("type", 1);
        List<Wanted> list = new ArrayList<>();
        for (Wanted w : wanted.values()) {
            if (!paid(w)) continue;
            if (type == 2 && w.accepted_id != null) continue;
            if (type == 3 && w.accepted_id == null) continue;
            list.add(w);
        }
        list.sort(Comparator.comparingLong((Wanted w) -> w.create_time).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Wanted w : BackendServer.page(list, r)) {
            Map<String, Object> item = author(w);
            item.put("interlocut_id", w.id);
            item.put("title", w.title);
            item.put("content", w.content);
            item.put("price", w.price);
            item.put("views", String.valueOf(w.views));
            item.put("answer_nums", String.valueOf(answersOf(w).size()));
            item.put("accept_status", w.accepted_id == null ? 0 : 1);
            item.put("type", 6);
            items.add(item);
        }
        return BackendServer.ok(items);
    }

    Map<String, Object> wantedQuestionDetail(BackendServer.Req r) {
        Wanted w = wanted.get(r.get("interlocut_id"));
        if (w == null || !paid(w)) return BackendServer.result(0, "该问题不存在");
        w.views++;
        return BackendServer.ok(detail(w));
    }

    /** The asker's own question before it is paid. */
    Map<String, Object> previewWanted(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Wanted w = wanted.get(r.get("interlocution_bounty_id"));
        if (w == null || !w.user_id.equals(u.id)) return BackendServer.result(0, "该问题不存在");
        return BackendServer.ok(detail(w));
    }

    /** Accepted answer first, then oldest first. */
    Map<String, Object> wantedAnswerList(BackendServer.Req r) {
        Wanted w = wanted.get(r.get("interlocut_id"));
        if (w == null || !paid(w)) return BackendServer.result(0, "该问题不存在");
        List<Answer> list = answersOf(w);
        list.sort(Comparator.comparing((Answer x) -> !x.id.equals(w.accepted_id)).thenComparingLong(x -> x.create_time));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Answer x : BackendServer.page(list, r)) items.add(answerItem(x, w));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("answer_list", items);
        data.put("answer_nums", list.size());
        return BackendServer.ok(data);
    }

    Map<String, Object> wantedAnswerSave(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Wanted w = wanted.get(r.get("interlocut_id"));
        if (w == null || !paid(w)) return BackendServer.result(0, "该问题不存在");
        if (u.user_type != 2) return BackendServer.result(0, "只有大师才能回答悬赏问题");
        if (w.accepted_id != null) return BackendServer.result(0, "该问题已采纳答案");
        String content = r.get("content");
        if (content == null || content.trim().isEmpty()) return BackendServer.result(0, "回答内容不能为空");
        Answer x = new Answer();
        x.id = String.valueOf(s.nextId++);
        x.wanted_id = w.id;
        x.user_id = u.id;
        x.content = content.trim();
        x.create_time = now();
        answers.put(x.id, x);
        return BackendServer.result(1, "回答成功");
    }

    Map<String, Object> acceptReply(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Answer x = answers.get(r.get("comment_interlocution_bounty_id"));
        if (x == null) return BackendServer.result(0, "该回答不存在");
        Wanted w = wanted.get(x.wanted_id);
        if (!w.user_id.equals(u.id)) return BackendServer.result(0, "只有提问者才能采纳回答");
        if (w.accepted_id != null) return BackendServer.result(0, "该问题已采纳过回答");
        w.accepted_id = x.id;
        s.area(MeApi.class).addDeal(x.user_id, "悬赏问答收入：" + w.title, new BigDecimal(w.price));
        return BackendServer.result(1, "采纳成功");
    }

    /** type 1 every master, 2 the masters the user follows (Data.User.follows). */
    Map<String, Object> inviteMasterList(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        List<Data.User> list = new ArrayList<>();
        if (r.getInt("type", 1) == 2) {
            for (String id : u.follows) {
                Data.User master = s.users.get(id);
                if (master != null && master.user_type == 2) list.add(master);
            }
        } else {
            for (Data.User master : s.users.values()) {
                if (master.user_type == 2) list.add(master);
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.User master : BackendServer.page(list, r)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user_id", master.id);
            item.put("master_id", master.id);
            item.put("avatar", master.avatar);
            item.put("nickname", master.nickname);
            item.put("signature", master.signature);
            item.put("master_desc", master.master_desc);
            item.put("lv", master.lv);
            item.put("user_type", master.user_type);
            // the app uses focus_status as "picked" on this screen
            item.put("focus_status", 0);
            items.add(item);
        }
        return BackendServer.ok(items);
    }

    Map<String, Object> inviteMaster(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Wanted w = wanted.get(r.get("interlocboun_id"));
        if (w == null || !paid(w)) return BackendServer.result(0, "该问题不存在");
        if (!w.user_id.equals(u.id)) return BackendServer.result(0, "只有提问者才能邀请大师");
        Data.User master = s.users.get(r.get("master_id"));
        if (master == null || master.user_type != 2) return BackendServer.result(0, "该大师不存在");
        if (w.master_id != null) return BackendServer.result(0, "该问题已邀请过大师");
        if (w.accepted_id != null) return BackendServer.result(0, "该问题已采纳答案");
        w.master_id = master.id;
        return BackendServer.result(1, "邀请成功");
    }

    /** type 1 the master's answers not accepted, 2 the accepted ones; newest first. */
    Map<String, Object> masterWantedAnswer(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        boolean accepted = r.getInt("type", 1) == 2;
        List<Answer> list = new ArrayList<>();
        for (Answer x : answers.values()) {
            if (x.user_id.equals(u.id) && x.id.equals(wanted.get(x.wanted_id).accepted_id) == accepted) list.add(x);
        }
        list.sort(Comparator.comparingLong((Answer x) -> x.create_time).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Answer x : BackendServer.page(list, r)) {
            Wanted w = wanted.get(x.wanted_id);
            Map<String, Object> item = answerItem(x, w);
            item.put("title", w.title);
            item.put("price", w.price);
            item.put("interlocut_id", w.id);
            items.add(item);
        }
        return BackendServer.ok(items);
    }

    // ---- orders and payment ----

    /** pay_type 1 Alipay (an order string), 2 WeChat (the PayReq fields); nothing is signed. */
    Map<String, Object> getPayInfo(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Order o = ownOrder(u, r.get("out_trade_no"));
        if (o == null) return BackendServer.result(0, "订单不存在");
        if (status(o) != 1) return BackendServer.result(0, "该订单不能支付");
        Wanted w = wanted.get(o.wanted_id);
        Map<String, Object> info = new LinkedHashMap<>();
        o.pay_type = r.getInt("pay_type", 1);
        if (o.pay_type == 2) {
            info.put("appid", "wx_stand_in");
            info.put("partnerid", "stand_in");
            info.put("prepayid", "prepay_" + o.out_trade_no);
            info.put("noncestr", Long.toHexString(s.random.nextLong()));
            info.put("timestamp", String.valueOf(now()));
            info.put("packageX", "Sign=WXPay");
            info.put("sign", "unsigned");
        } else {
            info.put("orderString", "out_trade_no=" + o.out_trade_no + "&total_amount=" + w.price
                    + "&subject=" + w.title + "&sign=unsigned");
        }
        return BackendServer.ok(info);
    }

    /** What the server holds: order_status 1 once paid, else 0 with errormsg. */
    Map<String, Object> orderQuery(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Order o = ownOrder(u, r.get("out_trade_no"));
        if (o == null) return BackendServer.result(0, "订单不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        boolean paid = o.trade_time > 0;
        data.put("order_status", paid ? 1 : 0);
        data.put("errormsg", paid ? "" : "订单尚未支付");
        return BackendServer.ok(data);
    }

    /** type: 1 unpaid, 2 in progress, 3 finished, 4 closed; newest first. */
    Map<String, Object> orderList(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        int type = r.getInt("type", 1);
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user_id.equals(u.id) && !o.deleted && status(o) == type) list.add(o);
        }
        list.sort(Comparator.comparingLong((Order o) -> o.create_time).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Order o : BackendServer.page(list, r)) {
            Wanted w = wanted.get(o.wanted_id);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", w.title);
            item.put("out_trade_no", o.out_trade_no);
            item.put("price", w.price);
            item.put("order_desc", desc(o));
            item.put("order_status", status(o));
            item.put("trade_status", tradeType(o));
            item.put("alipay_status", 1);
            item.put("wxpay_status", 1);
            item.put("create_time", o.create_time);
            items.add(item);
        }
        return BackendServer.ok(items);
    }

    Map<String, Object> orderDetail(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Order o = ownOrder(u, r.get("out_trade_no"));
        if (o == null) return BackendServer.result(0, "订单不存在");
        Wanted w = wanted.get(o.wanted_id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("price", w.price);
        d.put("out_trade_no", o.out_trade_no);
        d.put("create_time", o.create_time);
        d.put("title", w.title);
        d.put("order_status", status(o));
        d.put("interlocution_bounty_id", w.id);
        d.put("trade_time", o.trade_time);
        d.put("surples_time", status(o) == 1 ? o.create_time + PAY_TIME - now() : 0);
        d.put("type", tradeType(o));
        d.put("alipay_status", 1);
        d.put("wxpay_status", 1);
        d.put("close_reason", o.close_reason);
        d.put("order_desc", desc(o));
        return BackendServer.ok(d);
    }

    /** cancelOrder: an unpaid order is closed; deleteOrder: a closed order is removed. */
    static Map<String, Object> changeOrder(WantedApi a, BackendServer.Req r, boolean delete) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Order o = a.ownOrder(u, r.get("out_trade_no"));
        if (o == null) return BackendServer.result(0, "订单不存在");
        if (delete) {
            if (a.status(o) != 4) return BackendServer.result(0, "只能删除已关闭的订单");
            o.deleted = true;
            return BackendServer.result(1, "订单已删除");
        }
        if (a.status(o) != 1) return BackendServer.result(0, "只能取消待支付的订单");
        o.status = 4;
        o.close_reason = "用户取消";
        return BackendServer.result(1, "订单已取消");
    }

    // ---- helpers ----

    Order newOrder(Wanted w) {
        Order o = new Order();
        o.out_trade_no = "WD" + w.id + String.format("%06d", s.random.nextInt(1000000));
        o.wanted_id = w.id;
        o.user_id = w.user_id;
        o.create_time = w.create_time;
        orders.put(o.out_trade_no, o);
        return o;
    }

    Order ownOrder(Data.User u, String outTradeNo) {
        Order o = outTradeNo == null ? null : orders.get(outTradeNo);
        return o == null || o.deleted || !o.user_id.equals(u.id) ? null : o;
    }

    /** The list type; an unpaid order past its pay time is closed. */
    int status(Order o) {
        if (o.status == 1 && now() >= o.create_time + PAY_TIME) {
            o.status = 4;
            o.close_reason = "超时未支付";
        }
        if (o.status == 2 && wanted.get(o.wanted_id).accepted_id != null) return 3;
        return o.status;
    }

    /** The detail's type: 1 unpaid, 2 in progress, 4 finished, 5 closed. */
    int tradeType(Order o) {
        int status = status(o);
        return status == 3 ? 4 : status == 4 ? 5 : status;
    }

    String desc(Order o) {
        switch (status(o)) {
            case 1: return "待支付";
            case 2: return "进行中";
            case 3: return "已完成";
            default: return "已关闭";
        }
    }

    boolean paid(Wanted w) {
        for (Order o : orders.values()) {
            if (o.wanted_id.equals(w.id) && o.trade_time > 0) return true;
        }
        return false;
    }

    List<Answer> answersOf(Wanted w) {
        List<Answer> list = new ArrayList<>();
        for (Answer x : answers.values()) {
            if (x.wanted_id.equals(w.id)) list.add(x);
        }
        return list;
    }

    Map<String, Object> author(Wanted w) {
        Data.User a = s.users.get(w.user_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", w.user_id);
        m.put("nickname", a.nickname);
        m.put("avatar", a.avatar);
        m.put("lv", a.lv);
        m.put("user_type", a.user_type);
        m.put("anonymous", w.anonymous);
        return m;
    }

    Map<String, Object> detail(Wanted w) {
        Map<String, Object> d = author(w);
        d.put("status", 1);
        d.put("canDel", 0);
        d.put("accept_status", w.accepted_id == null ? 0 : 1);
        d.put("collectStatus", 0);
        d.put("title", w.title);
        d.put("content", w.content);
        d.put("price", w.price);
        d.put("views", String.valueOf(w.views));
        d.put("create_time", w.create_time);
        d.put("pic", w.pic);
        Data.User master = w.master_id == null ? null : s.users.get(w.master_id);
        if (master != null) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("avatarX", master.avatar);
            info.put("nickname", master.nickname);
            info.put("master_id", master.id);
            d.put("master_info", info);
        }
        return d;
    }

    Map<String, Object> answerItem(Answer x, Wanted w) {
        Data.User a = s.users.get(x.user_id);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", x.id);
        item.put("comment_interlocution_bounty_id", x.id);
        item.put("user_id", x.user_id);
        item.put("nickname", a.nickname);
        item.put("avatar", a.avatar);
        item.put("lv", a.lv);
        item.put("user_type", a.user_type);
        item.put("content", x.content);
        item.put("likes", String.valueOf(x.likes));
        item.put("accept_status", x.id.equals(w.accepted_id) ? 1 : 0);
        item.put("canDel", 0);
        item.put("comments", 0);
        item.put("type", 6);
        item.put("create_time", x.create_time);
        return item;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
