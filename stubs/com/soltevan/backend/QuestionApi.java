// Stand-in for the app's backend server, for runs and tests: the questions area. Categories and
// questions are its own records (seed.json "questionCates", "questions"); answers are comments of
// kind 5 on a question (seed.json "questionAnswers"), and a reply to an answer is a comment of
// kind 5 whose parent_id is the answer, so the comment core serves replies and likes.
package com.soltevan.backend;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionApi {

    static final int ANSWER = 5;
    static final int ANONYMOUS = 2;

    static class Cate {
        int id;
        String name;
    }

    static class Question {
        String id;
        int group_id;
        String user_id;
        String title;
        String content;
        List<String> pic = new ArrayList<>();
        int anonymous = 1;
        long create_time;
        int views;
    }

    final BackendServer server;
    final List<Cate> cates = new ArrayList<>();
    final Map<String, Question> questions = new LinkedHashMap<>();

    QuestionApi(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer s) {
        QuestionApi a = new QuestionApi(s);
        s.areas.put(QuestionApi.class, a);
        a.load();
        s.api.put("questionCate", a::questionCate);
        s.api.put("questionList", a::questionList);
        s.api.put("questionPublish", a::questionPublish);
        s.api.put("questionDetail", a::questionDetail);
        s.api.put("questionDelete", a::questionDelete);
        s.api.put("questionCollect", a::questionCollect);
        s.api.put("questionCancelCollect", a::questionCancelCollect);
        s.api.put("answerList", a::answerList);
        s.api.put("answerSave", a::answerSave);
        s.api.put("answerDetail", a::answerDetail);
        s.api.put("userQuestion", a::userQuestion);
        s.api.put("userAnswer", a::userAnswer);
        s.commentTargets.put(ANSWER, a.questions::containsKey);
    }

    void load() {
        JsonElement c = server.seed.get("questionCates");
        if (c != null) cates.addAll(server.gson.fromJson(c, new TypeToken<List<Cate>>() {}.getType()));
        JsonElement q = server.seed.get("questions");
        if (q != null) {
            List<Question> list = server.gson.fromJson(q, new TypeToken<List<Question>>() {}.getType());
            for (Question each : list) {
                questions.put(each.id, each);
                server.nextId = Math.max(server.nextId, Integer.parseInt(each.id) + 1);
            }
        }
        JsonElement answers = server.seed.get("questionAnswers");
        if (answers != null) {
            List<Data.Comment> list = server.gson.fromJson(answers, new TypeToken<List<Data.Comment>>() {}.getType());
            for (Data.Comment each : list) {
                each.type = ANSWER;
                server.comments.add(each);
                server.nextId = Math.max(server.nextId, Integer.parseInt(each.id) + 1);
            }
        }
    }

    // ---- test hooks ----

    /** A fresh access token of a seeded user, as their login would give. */
    public String token(String userId) {
        synchronized (server) {
            return server.newToken(server.users.get(userId));
        }
    }

    /** Adds a question as questionPublish would and returns its id. */
    public String addQuestion(String userId, int groupId, String title, String content) {
        synchronized (server) {
            return add(userId, groupId, title, content, new ArrayList<String>(), 1).id;
        }
    }

    /** Ids of a category's questions, newest first. */
    public List<String> questionIds(int groupId) {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            for (Question q : inCate(groupId)) ids.add(q.id);
            return ids;
        }
    }

    /** The newest question of a category: title, content, anonymous and pictures, or null. */
    public Map<String, Object> newestQuestion(int groupId) {
        synchronized (server) {
            List<Question> list = inCate(groupId);
            if (list.isEmpty()) return null;
            Question q = list.get(0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", q.user_id);
            m.put("title", q.title);
            m.put("content", q.content);
            m.put("anonymous", q.anonymous);
            m.put("pic", new ArrayList<>(q.pic));
            return m;
        }
    }

    /** Contents of a question's answers (parent_id null), oldest first. */
    public List<String> answers(String questionId) {
        synchronized (server) {
            List<String> out = new ArrayList<>();
            for (Data.Comment c : answersOf(questionId)) out.add(c.content);
            return out;
        }
    }

    /** Contents of the replies to an answer, oldest first. */
    public List<String> replies(String answerId) {
        synchronized (server) {
            List<String> out = new ArrayList<>();
            for (Data.Comment c : repliesOf(answerId)) out.add(c.content);
            return out;
        }
    }

    public int answerLikes(String answerId) {
        synchronized (server) {
            Data.Comment c = comment(answerId);
            return c == null ? -1 : c.likes;
        }
    }

    /** The favourites of a user, as "KIND/ID". */
    public List<String> collects(String userId) {
        synchronized (server) {
            Data.User u = server.users.get(userId);
            return u == null ? new ArrayList<String>() : new ArrayList<>(u.collects);
        }
    }

    // ---- calls ----

    Map<String, Object> questionCate(BackendServer.Req r) {
        return BackendServer.ok(cates);
    }

    Map<String, Object> questionList(BackendServer.Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Question q : BackendServer.page(inCate(r.getInt("group_id", 0)), r)) items.add(questionItem(q));
        return BackendServer.ok(items);
    }

    Map<String, Object> questionPublish(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        int groupId = r.getInt("group_id", 0);
        if (cate(groupId) == null) return BackendServer.result(0, "分类不存在");
        String title = trim(r.get("title"));
        String content = trim(r.get("content"));
        if (title.isEmpty()) return BackendServer.result(0, "问题标题不能为空");
        if (content.isEmpty()) return BackendServer.result(0, "问题内容不能为空");
        List<String> pics = new ArrayList<>();
        if (r.get("pic") != null) pics = server.gson.fromJson(r.get("pic"), new TypeToken<List<String>>() {}.getType());
        Question q = add(u.id, groupId, title, content, pics, r.getInt("anonymous", 1) == ANONYMOUS ? ANONYMOUS : 1);
        Map<String, Object> m = BackendServer.result(1, "发布成功");
        m.put("data", q.id);
        return m;
    }

    /** A missing question answers status 1 with data.status 0, which the detail shows as its empty page. */
    Map<String, Object> questionDetail(BackendServer.Req r) {
        Question q = questions.get(r.get("interlocut_id"));
        Map<String, Object> detail = new LinkedHashMap<>();
        if (q == null) {
            detail.put("status", 0);
            Map<String, Object> m = BackendServer.result(1, "该问题已删除");
            m.put("data", detail);
            return m;
        }
        Data.User viewer = r.user();
        q.views++;
        detail.put("status", 1);
        detail.putAll(author(q));
        detail.put("title", q.title);
        detail.put("content", q.content);
        List<String> pics = new ArrayList<>();
        // seeded pictures are keys of the stand-in's files
        for (String pic : q.pic) pics.add(pic.startsWith("http") ? pic : server.baseUrl + "files/" + pic);
        detail.put("pic", pics);
        detail.put("create_time", q.create_time);
        detail.put("views", String.valueOf(q.views));
        detail.put("accept_status", 0);
        detail.put("canDel", viewer != null && viewer.id.equals(q.user_id) ? 1 : 0);
        detail.put("collectStatus", viewer != null && viewer.collects.contains("question/" + q.id) ? 1 : 0);
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("id", q.id);
        share.put("name", q.title);
        share.put("url", server.baseUrl + "question/" + q.id);
        share.put("summary", q.content);
        share.put("pic", pics.isEmpty() ? null : pics.get(0));
        detail.put("share", share);
        return BackendServer.ok(detail);
    }

    Map<String, Object> questionDelete(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Question q = questions.get(r.get("interlocut_id"));
        if (q == null) return BackendServer.result(0, "问题不存在");
        if (!q.user_id.equals(u.id)) return BackendServer.result(0, "只能删除自己的问题");
        questions.remove(q.id);
        server.comments.removeIf(c -> c.type == ANSWER && q.id.equals(c.multi_id));
        return BackendServer.result(1, "删除成功");
    }

    Map<String, Object> questionCollect(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Question q = questions.get(r.get("interlocut_id"));
        if (q == null) return BackendServer.result(0, "问题不存在");
        if (u.collects.contains("question/" + q.id)) return BackendServer.result(0, "已经收藏过了");
        u.collects.add("question/" + q.id);
        return BackendServer.result(1, "收藏成功");
    }

    Map<String, Object> questionCancelCollect(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        if (!u.collects.remove("question/" + r.get("interlocut_id"))) return BackendServer.result(0, "尚未收藏该问题");
        return BackendServer.result(1, "已取消收藏");
    }

    /** Masters' answers are the choice ones, all on page 1; the others are paged, newest first. */
    Map<String, Object> answerList(BackendServer.Req r) {
        Question q = questions.get(r.get("interlocut_id"));
        if (q == null) return BackendServer.result(0, "问题不存在");
        Data.User viewer = r.user();
        List<Data.Comment> choice = new ArrayList<>();
        List<Data.Comment> normal = new ArrayList<>();
        for (Data.Comment c : answersOf(q.id)) {
            Data.User author = server.users.get(c.user_id);
            (author != null && author.user_type == 2 ? choice : normal).add(0, c);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> choiceItems = new ArrayList<>();
        if (r.getInt("page", 1) <= 1) {
            for (Data.Comment c : choice) choiceItems.add(answerItem(c, viewer));
        }
        List<Map<String, Object>> normalItems = new ArrayList<>();
        for (Data.Comment c : BackendServer.page(normal, r)) normalItems.add(answerItem(c, viewer));
        data.put("choice", choiceItems);
        data.put("normal", normalItems);
        data.put("choice_count", choice.size());
        data.put("normal_count", normal.size());
        return BackendServer.ok(data);
    }

    Map<String, Object> answerSave(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Question q = questions.get(r.get("interlocut_id"));
        if (q == null) return BackendServer.result(0, "问题不存在");
        String content = trim(r.get("content"));
        if (content.isEmpty()) return BackendServer.result(0, "回答内容不能为空");
        Data.Comment c = server.addComment(ANSWER, q.id, null, u, content);
        Map<String, Object> m = BackendServer.result(1, "回答成功");
        m.put("data", c.id);
        return m;
    }

    /** An answer and a page of its replies, oldest first. */
    Map<String, Object> answerDetail(BackendServer.Req r) {
        Data.Comment answer = comment(r.get("answer_id"));
        if (answer == null || answer.parent_id != null) return BackendServer.result(0, "回答不存在");
        Data.User viewer = r.user();
        List<Map<String, Object>> children = new ArrayList<>();
        for (Data.Comment c : BackendServer.page(repliesOf(answer.id), r)) {
            Map<String, Object> item = server.commentItem(c, viewer);
            // a reply to a reply names whom it answers
            if (!answer.id.equals(c.parent_id)) item.put("pname", server.nickname(comment(c.parent_id).user_id));
            children.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("answer", answerItem(answer, viewer));
        data.put("answer_child", children);
        return BackendServer.ok(data);
    }

    /** A user's questions, newest first; anonymous ones only on their own page. */
    Map<String, Object> userQuestion(BackendServer.Req r) {
        Data.User u = server.users.get(r.get("user_id"));
        if (u == null) return BackendServer.result(0, "用户不存在");
        Data.User viewer = r.user();
        boolean own = viewer != null && viewer.id.equals(u.id);
        List<Question> list = new ArrayList<>();
        for (Question q : newestFirst(questions.values())) {
            if (q.user_id.equals(u.id) && (own || q.anonymous != ANONYMOUS)) list.add(q);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Question q : BackendServer.page(list, r)) items.add(questionItem(q));
        Map<String, Object> m = BackendServer.ok(items);
        m.put("user", userSimple(u, viewer));
        return m;
    }

    /** A user's answers, newest first, with the user and what sharing their page sends. */
    Map<String, Object> userAnswer(BackendServer.Req r) {
        Data.User u = server.users.get(r.get("user_id"));
        if (u == null) return BackendServer.result(0, "用户不存在");
        Data.User viewer = r.user();
        List<Data.Comment> list = new ArrayList<>();
        for (Data.Comment c : server.comments) {
            if (c.type == ANSWER && c.parent_id == null && u.id.equals(c.user_id) && questions.containsKey(c.multi_id)) list.add(0, c);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.Comment c : BackendServer.page(list, r)) items.add(answerItem(c, viewer));
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("id", u.id);
        share.put("name", u.nickname);
        share.put("url", server.baseUrl + "user/" + u.id);
        share.put("summary", u.master_desc != null ? u.master_desc : u.signature);
        share.put("pic", u.avatar);
        Map<String, Object> m = BackendServer.ok(items);
        m.put("user", userSimple(u, viewer));
        m.put("share", share);
        return m;
    }

    // ---- helpers ----

    Question add(String userId, int groupId, String title, String content, List<String> pics, int anonymous) {
        Question q = new Question();
        q.id = String.valueOf(server.nextId++);
        q.group_id = groupId;
        q.user_id = userId;
        q.title = title;
        q.content = content;
        q.pic = pics;
        q.anonymous = anonymous;
        q.create_time = System.currentTimeMillis() / 1000;
        questions.put(q.id, q);
        return q;
    }

    Cate cate(int id) {
        for (Cate c : cates) {
            if (c.id == id) return c;
        }
        return null;
    }

    List<Question> inCate(int groupId) {
        List<Question> list = new ArrayList<>();
        for (Question q : newestFirst(questions.values())) {
            if (q.group_id == groupId) list.add(q);
        }
        return list;
    }

    /** Newest first; of two asked in the same second, the later one (higher id) first. */
    static List<Question> newestFirst(java.util.Collection<Question> all) {
        List<Question> list = new ArrayList<>(all);
        list.sort(Comparator.comparingLong((Question q) -> q.create_time)
                .thenComparingInt(q -> Integer.parseInt(q.id)).reversed());
        return list;
    }

    List<Data.Comment> answersOf(String questionId) {
        List<Data.Comment> list = new ArrayList<>();
        for (Data.Comment c : server.comments) {
            if (c.type == ANSWER && c.parent_id == null && questionId.equals(c.multi_id)) list.add(c);
        }
        return list;
    }

    /** Replies under an answer at any depth, oldest first. */
    List<Data.Comment> repliesOf(String answerId) {
        List<Data.Comment> list = new ArrayList<>();
        Data.Comment answer = comment(answerId);
        if (answer == null) return list;
        for (Data.Comment c : server.comments) {
            if (server.area(CommentApi.class).isUnder(c, answer)) list.add(c);
        }
        return list;
    }

    Data.Comment comment(String id) {
        return server.area(CommentApi.class).find(id, ANSWER);
    }

    /** The asker as the app shows them; an anonymous question names nobody. */
    Map<String, Object> author(Question q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("anonymous", q.anonymous);
        if (q.anonymous == ANONYMOUS) return m;
        Data.User u = server.users.get(q.user_id);
        m.put("user_id", q.user_id);
        if (u != null) {
            m.put("nickname", u.nickname);
            m.put("avatar", u.avatar);
            m.put("lv", u.lv);
            m.put("user_type", u.user_type);
        }
        return m;
    }

    Map<String, Object> questionItem(Question q) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("interlocut_id", q.id);
        item.putAll(author(q));
        item.put("title", q.title);
        item.put("content", q.content);
        item.put("views", String.valueOf(q.views));
        item.put("answer_nums", String.valueOf(answersOf(q.id).size()));
        item.put("accept_status", 0);
        item.put("type", ANSWER);
        return item;
    }

    Map<String, Object> answerItem(Data.Comment c, Data.User viewer) {
        Map<String, Object> item = server.commentItem(c, viewer);
        Question q = questions.get(c.multi_id);
        item.put("interlocut_id", c.multi_id);
        if (q != null) {
            item.put("title", q.title);
            item.put("answer_nums", String.valueOf(answersOf(q.id).size()));
        }
        return item;
    }

    Map<String, Object> userSimple(Data.User u, Data.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        if (u.user_type == 2) m.put("master_id", u.id);
        m.put("avatar", u.avatar);
        m.put("nickname", u.nickname);
        m.put("signature", u.signature);
        m.put("master_desc", u.master_desc);
        m.put("lv", u.lv);
        m.put("fans", String.valueOf(server.area(FollowApi.class).fans(u.id)));
        m.put("user_type", u.user_type);
        m.put("focus_status", viewer != null && viewer.follows.contains(u.id) ? 1 : 0);
        return m;
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
