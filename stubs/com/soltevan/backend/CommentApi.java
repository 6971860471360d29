// Stand-in for the app's backend server, for runs and tests: the comment calls shared by every
// comment kind registered in BackendServer.commentTargets (programs, articles, answers...):
// replies (a Data.Comment with parent_id set), deleting one's own comments, and a comment's detail
// with its replies. The comment list, post and like calls for every kind are BackendServer's.
package com.soltevan.backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommentApi {

    static final String MSG_NO_COMMENT = "评论不存在";

    final BackendServer s;

    CommentApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        CommentApi a = new CommentApi(s);
        s.areas.put(CommentApi.class, a);
        s.api.put("allReplyComment", a::replyComment);
        s.api.put("allCommentDelete", a::deleteComment);
        s.api.put("commentDetail", a::commentDetail);
    }

    // ---- test hooks ----

    /** Contents of every comment and reply of this kind on this item, oldest first. */
    public List<String> contents(int type, String multiId) {
        synchronized (s) {
            List<String> out = new ArrayList<>();
            for (Data.Comment c : s.comments) {
                if (c.type == type && multiId.equals(c.multi_id)) out.add(c.content);
            }
            return out;
        }
    }

    /** The id of the comment or reply of this kind with this content, or null. */
    public String idOf(int type, String content) {
        synchronized (s) {
            for (Data.Comment c : s.comments) {
                if (c.type == type && content.equals(c.content)) return c.id;
            }
            return null;
        }
    }

    // ---- calls ----

    /** pmulti_id: the comment answered (a comment or a reply); the reply joins that comment's item. */
    Map<String, Object> replyComment(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Data.Comment parent = find(r.get("pmulti_id"), r.getInt("type", 0));
        if (parent == null) return BackendServer.result(0, MSG_NO_COMMENT);
        String content = r.get("content") == null ? "" : r.get("content").trim();
        if (content.isEmpty()) return BackendServer.result(0, "回复内容不能为空");
        Data.Comment c = s.addComment(parent.type, parent.multi_id, parent.id, u, content);
        Map<String, Object> m = BackendServer.result(1, "回复成功");
        m.put("data", c.id);
        return m;
    }

    /** Deletes the user's own comment or reply with the replies under it. */
    Map<String, Object> deleteComment(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Data.Comment c = find(r.get("pmulti_id"), r.getInt("type", 0));
        if (c == null) return BackendServer.result(0, MSG_NO_COMMENT);
        if (!u.id.equals(c.user_id)) return BackendServer.result(0, "只能删除自己的评论");
        for (Iterator<Data.Comment> it = s.comments.iterator(); it.hasNext(); ) {
            Data.Comment each = it.next();
            if (each == c || isUnder(each, c)) it.remove();
        }
        return BackendServer.result(1, "删除成功");
    }

    /** data: {comment: the comment with its reply count, comment_children: its replies, oldest first, paged}. */
    Map<String, Object> commentDetail(BackendServer.Req r) {
        Data.Comment c = find(r.get("pmulti_id"), r.getInt("type", 0));
        if (c == null) return BackendServer.result(0, MSG_NO_COMMENT);
        Data.User viewer = r.user();
        List<Data.Comment> replies = new ArrayList<>();
        for (Data.Comment each : s.comments) {
            if (isUnder(each, c)) replies.add(each);
        }
        List<Map<String, Object>> children = new ArrayList<>();
        for (Data.Comment each : BackendServer.page(replies, r)) {
            Map<String, Object> item = s.commentItem(each, viewer);
            // a reply to a reply names whom it answers
            if (!c.id.equals(each.parent_id)) {
                Data.Comment answered = byId(each.parent_id);
                if (answered != null) item.put("pname", s.nickname(answered.user_id));
            }
            children.add(item);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("comment", s.commentItem(c, viewer));
        detail.put("comment_children", children);
        return BackendServer.ok(detail);
    }

    // ---- helpers ----

    Data.Comment find(String id, int type) {
        Data.Comment c = byId(id);
        return c != null && c.type == type ? c : null;
    }

    Data.Comment byId(String id) {
        if (id == null) return null;
        for (Data.Comment c : s.comments) {
            if (id.equals(c.id)) return c;
        }
        return null;
    }

    /** Whether c answers root, directly or through other replies. */
    boolean isUnder(Data.Comment c, Data.Comment root) {
        for (Data.Comment p = byId(c.parent_id); p != null; p = byId(p.parent_id)) {
            if (p == root) return true;
        }
        return false;
    }

    /** Replies under a comment, at any depth. */
    int replyCount(Data.Comment root) {
        int n = 0;
        for (Data.Comment c : s.comments) {
            if (isUnder(c, root)) n++;
        }
        return n;
    }
}
