// Stand-in for the app's backend server, for runs and tests: the Me tab's messages and
// favourites. A message is a comment by someone else that replies to one of the user's comments
// (activities, articles, programs) or answers (questions), or an answer to one of the user's
// questions; the six unread counts (redHint, and getUserInfo's data) count the messages and system
// notices the user has not cleared yet. System notices are seeded from seed.json
// ("systemMessages"), some replies too ("messageComments"). Favourites are kept in
// Data.User.collects.
package com.soltevan.backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageApi {

    static final int ACTIVITY = 1;
    static final int ARTICLE = 2;
    static final int PROGRAM = 3;
    static final int QUESTION = 5;
    // answer_type of the question kind: answers to the user's questions, replies to the user's answers
    static final int ON_QUESTIONS = 2;
    static final int ON_ANSWERS = 1;

    static class SystemMsg {
        String id;
        // null: sent to every user
        String user_id;
        String content;
        long create_time;
    }

    /** What one user has read and deleted. */
    static class Box {
        Set<String> read = new HashSet<>();
        Set<String> deleted = new HashSet<>();
    }

    final BackendServer s;
    final List<SystemMsg> notices = new ArrayList<>();
    final Map<String, Box> boxes = new HashMap<>();

    MessageApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        MessageApi a = new MessageApi(s);
        s.areas.put(MessageApi.class, a);
        a.load();
        s.api.put("redHint", a::redHint);
        s.api.put("activityMessage", r -> a.messages(r, ACTIVITY, 0));
        s.api.put("articleMessage", r -> a.messages(r, ARTICLE, 0));
        s.api.put("programMessage", r -> a.messages(r, PROGRAM, 0));
        s.api.put("questionMessage", r -> a.messages(r, QUESTION, ON_QUESTIONS));
        s.api.put("answerMessage", r -> a.messages(r, QUESTION, ON_ANSWERS));
        s.api.put("cleanUnread", a::cleanUnread);
        s.api.put("systemMsgList", a::systemMsgList);
        s.api.put("systemMsgDelete", a::systemMsgDelete);
        s.api.put("cleanUnreadSystemMsg", a::cleanUnreadSystemMsg);
        s.api.put("myCollect", a::myCollect);
        s.api.put("collectProgram", r -> a.collectProgram(r, true));
        s.api.put("cancelCollect", r -> a.collectProgram(r, false));
    }

    void load() {
        List<SystemMsg> list = s.gson.fromJson(s.seed.get("systemMessages"), new TypeToken<List<SystemMsg>>() { }.getType());
        notices.addAll(list);
        List<Data.Comment> replies = s.gson.fromJson(s.seed.get("messageComments"), new TypeToken<List<Data.Comment>>() { }.getType());
        s.comments.addAll(replies);
        for (Data.Comment c : replies) s.nextId = Math.max(s.nextId, Integer.parseInt(c.id) + 1);
    }

    // ---- test hooks ----

    /** Favours an item ("KIND/ID") for the token's user, as the item's favourite button would. */
    public void collect(String token, String key) {
        synchronized (s) {
            s.userByToken(token).collects.add(key);
        }
    }

    /** The ids of the system notices the token's user still has. */
    public List<String> systemMessages(String token) {
        synchronized (s) {
            List<String> ids = new ArrayList<>();
            for (SystemMsg m : notices(s.userByToken(token))) ids.add(m.id);
            return ids;
        }
    }

    // ---- calls ----

    Map<String, Object> redHint(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Map<String, Object> m = BackendServer.result(1, "");
        m.putAll(hints(u));
        return m;
    }

    /** The unread counts by the names getUserInfo and redHint carry them under. */
    Map<String, Object> hints(Data.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("active_c_status", unread(u, messagesOf(u, ACTIVITY, 0)));
        m.put("article_c_status", unread(u, messagesOf(u, ARTICLE, 0)));
        m.put("program_c_status", unread(u, messagesOf(u, PROGRAM, 0)));
        int feeds = 0;
        for (SystemMsg each : notices(u)) {
            if (!box(u).read.contains("sys/" + each.id)) feeds++;
        }
        m.put("feed_status", feeds);
        m.put("answer_rp_status", unread(u, messagesOf(u, QUESTION, ON_QUESTIONS)));
        m.put("answer_tp_status", unread(u, messagesOf(u, QUESTION, ON_ANSWERS)));
        return m;
    }

    /** The messages of this kind (see messagesOf), newest first, paged. */
    Map<String, Object> messages(BackendServer.Req r, int type, int answerType) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.Comment c : BackendServer.page(messagesOf(u, type, answerType), r)) items.add(messageItem(c));
        return BackendServer.ok(items);
    }

    /** Marks every message of the kind (type; answer_type for questions) read. */
    Map<String, Object> cleanUnread(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        int type = r.getInt("type", 0);
        int answerType = type == QUESTION ? r.getInt("answer_type", 0) : 0;
        if (type != ACTIVITY && type != ARTICLE && type != PROGRAM
                && !(type == QUESTION && (answerType == ON_QUESTIONS || answerType == ON_ANSWERS))) {
            return BackendServer.result(0, "消息类型错误");
        }
        for (Data.Comment c : messagesOf(u, type, answerType)) box(u).read.add(c.id);
        return BackendServer.result(1, "");
    }

    Map<String, Object> systemMsgList(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        List<Map<String, Object>> items = new ArrayList<>();
        for (SystemMsg each : BackendServer.page(notices(u), r)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", each.id);
            item.put("content", each.content);
            item.put("create_time", each.create_time);
            items.add(item);
        }
        return BackendServer.ok(items);
    }

    /** system_ids: a JSON array of the notices to delete, all of them the user's. */
    Map<String, Object> systemMsgDelete(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        List<String> ids = r.get("system_ids") == null ? null
                : s.gson.<List<String>>fromJson(r.get("system_ids"), new TypeToken<List<String>>() { }.getType());
        if (ids == null || ids.isEmpty()) return BackendServer.result(0, "请选择要删除的消息");
        Set<String> mine = new HashSet<>();
        for (SystemMsg each : notices(u)) mine.add(each.id);
        if (!mine.containsAll(ids)) return BackendServer.result(0, "消息不存在");
        box(u).deleted.addAll(ids);
        return BackendServer.result(1, "删除成功");
    }

    Map<String, Object> cleanUnreadSystemMsg(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        for (SystemMsg each : notices(u)) box(u).read.add("sys/" + each.id);
        return BackendServer.result(1, "");
    }

    /** type: 2 articles, 3 programs, 5 questions; latest favoured first, paged. */
    Map<String, Object> myCollect(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        int type = r.getInt("type", 0);
        String kind = type == ARTICLE ? "article/" : type == PROGRAM ? "program/" : type == QUESTION ? "question/" : null;
        if (kind == null) return BackendServer.result(0, "收藏类型错误");
        List<String> ids = new ArrayList<>();
        for (String each : u.collects) {
            if (each.startsWith(kind)) ids.add(each.substring(kind.length()));
        }
        Collections.reverse(ids);
        ids = BackendServer.page(ids, r);
        if (type == ARTICLE) {
            ArticleApi articles = s.area(ArticleApi.class);
            List<ArticleApi.Article> list = new ArrayList<>();
            for (String id : ids) {
                if (articles.articles.containsKey(id)) list.add(articles.articles.get(id));
            }
            return articles.listAnswer(list, null);
        }
        QuestionApi questions = s.area(QuestionApi.class);
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : ids) {
            if (type == PROGRAM && s.programs.containsKey(id)) items.add(s.audioItem(s.programs.get(id)));
            if (type == QUESTION && questions.questions.containsKey(id)) items.add(questions.questionItem(questions.questions.get(id)));
        }
        return BackendServer.ok(items);
    }

    Map<String, Object> collectProgram(BackendServer.Req r, boolean add) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Data.Program p = s.programs.get(r.get("program_id"));
        if (p == null) return BackendServer.result(0, BackendServer.MSG_NO_PROGRAM);
        String key = "program/" + p.id;
        if (add) {
            if (u.collects.contains(key)) return BackendServer.result(0, "已经收藏过了");
            u.collects.add(key);
            return BackendServer.result(1, "收藏成功");
        }
        if (!u.collects.remove(key)) return BackendServer.result(0, "尚未收藏");
        return BackendServer.result(1, "已取消收藏");
    }

    // ---- helpers ----

    Box box(Data.User u) {
        Box b = boxes.get(u.id);
        if (b == null) {
            b = new Box();
            boxes.put(u.id, b);
        }
        return b;
    }

    /** The user's notices not deleted, newest first. */
    List<SystemMsg> notices(Data.User u) {
        List<SystemMsg> list = new ArrayList<>();
        if (u == null) return list;
        for (SystemMsg each : notices) {
            if ((each.user_id == null || each.user_id.equals(u.id)) && !box(u).deleted.contains(each.id)) list.add(each);
        }
        list.sort((a, b) -> Long.compare(b.create_time, a.create_time));
        return list;
    }

    /**
     * Comments of this kind by others that answer one of the user's comments (for questions with
     * answerType ON_ANSWERS: replies to the user's answers), or with ON_QUESTIONS the answers to
     * the user's questions; newest first.
     */
    List<Data.Comment> messagesOf(Data.User u, int type, int answerType) {
        CommentApi core = s.area(CommentApi.class);
        QuestionApi questions = s.area(QuestionApi.class);
        List<Data.Comment> list = new ArrayList<>();
        for (Data.Comment c : s.comments) {
            if (c.type != type || u.id.equals(c.user_id)) continue;
            Data.Comment parent = core.byId(c.parent_id);
            if (answerType == ON_QUESTIONS) {
                QuestionApi.Question q = questions.questions.get(c.multi_id);
                if (parent == null && q != null && u.id.equals(q.user_id)) list.add(c);
            } else if (parent != null && u.id.equals(parent.user_id)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.create_time, a.create_time));
        return list;
    }

    int unread(Data.User u, List<Data.Comment> messages) {
        int n = 0;
        for (Data.Comment c : messages) {
            if (!box(u).read.contains(c.id)) n++;
        }
        return n;
    }

    /** A reply as the app's MessageItem: its author, the item it is on (info), the comment it answers (father). */
    Map<String, Object> messageItem(Data.Comment c) {
        Data.User author = s.users.get(c.user_id);
        Data.Comment parent = s.area(CommentApi.class).byId(c.parent_id);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", c.id);
        item.put("user_id", c.user_id);
        if (author != null) {
            item.put("nickname", author.nickname);
            item.put("avatar", author.avatar);
            item.put("user_type", author.user_type);
        }
        item.put("content", c.content);
        item.put("rootid", parent == null ? "0" : parent.id);
        item.put("type", c.type);
        item.put("create_time", c.create_time);
        Map<String, Object> info = new LinkedHashMap<>();
        if (c.type == PROGRAM) {
            Data.Program p = s.programs.get(c.multi_id);
            if (p != null) info.putAll(s.audioItem(p));
        } else if (c.type == QUESTION) {
            QuestionApi.Question q = s.area(QuestionApi.class).questions.get(c.multi_id);
            info.put("interlocut_id", c.multi_id);
            if (q != null) info.put("title", q.title);
        } else {
            ArticleApi articles = s.area(ArticleApi.class);
            ArticleApi.Article a = articles.articles.get(c.multi_id);
            info.put("id", c.multi_id);
            if (a != null) {
                info.put("title", a.title);
                info.put("pic", articles.url(a.pic));
            }
        }
        item.put("info", info);
        if (parent != null) {
            Map<String, Object> father = new LinkedHashMap<>();
            father.put("id", parent.id);
            father.put("content", parent.content);
            item.put("father", father);
        }
        return item;
    }
}
