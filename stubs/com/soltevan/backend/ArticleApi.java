// Stand-in for the app's backend server, for runs and tests: the Articles tab's calls (banners, the
// article list, hot articles, search, an article's or activity's detail, likes and favourites),
// on articles, activities, banners and comments seeded from seed.json ("articles", "banners",
// "articleComments"). Article pictures are served as small PNG files under /files/.
package com.soltevan.backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArticleApi {

    static final int ACTIVITY = 1;
    static final int ARTICLE = 2;
    static final String MSG_NO_ARTICLE = "文章不存在";
    static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAYAAAAECAIAAAAiZtkUAAAAEUlEQVR4nGM4c/cdGmIgVwgAN5M+KVf9fjgAAAAASUVORK5CYII=");

    static class Article {
        String id;
        // 2 = article, 1 = activity (the app's comment kinds for them too)
        int type = ARTICLE;
        String title;
        String author;
        // file keys under /files/
        String pic;
        int pic_style;
        String summary;
        // HTML; each picture stands in it as its ref
        String content;
        List<Img> imgs = new ArrayList<>();
        long update_time;
        int views;
        Set<String> likedBy = new HashSet<>();
    }

    static class Img {
        String src;
        String pixel;
        String ref;
    }

    static class Banner {
        String multi_id;
        int type;
        String banner_pic;
    }

    final BackendServer s;
    final Map<String, Article> articles = new LinkedHashMap<>();
    final List<Banner> banners = new ArrayList<>();

    ArticleApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        ArticleApi a = new ArticleApi(s);
        s.areas.put(ArticleApi.class, a);
        a.load();
        s.api.put("getBannerList", a::bannerList);
        s.api.put("getArticleList", a::articleList);
        s.api.put("hotArticle", a::hotArticle);
        s.api.put("searchArticle", a::searchArticle);
        s.api.put("articleDetail", a::articleDetail);
        s.api.put("articleLike", a::articleLike);
        s.api.put("articleCollect", r -> a.collect(r, true));
        s.api.put("articleCancelCollect", r -> a.collect(r, false));
        s.commentTargets.put(ARTICLE, id -> a.exists(id, ARTICLE));
        s.commentTargets.put(ACTIVITY, id -> a.exists(id, ACTIVITY));
    }

    void load() {
        List<Article> list = s.gson.fromJson(s.seed.get("articles"), new TypeToken<List<Article>>() { }.getType());
        for (Article each : list) {
            articles.put(each.id, each);
            for (String key : pictures(each)) s.files.put(key, PICTURE);
            for (String key : pictures(each)) s.fileTypes.put(key, "image/png");
        }
        List<Banner> bannerList = s.gson.fromJson(s.seed.get("banners"), new TypeToken<List<Banner>>() { }.getType());
        banners.addAll(bannerList);
        for (Banner b : banners) {
            s.files.put(b.banner_pic, PICTURE);
            s.fileTypes.put(b.banner_pic, "image/png");
        }
        List<Data.Comment> comments = s.gson.fromJson(s.seed.get("articleComments"), new TypeToken<List<Data.Comment>>() { }.getType());
        s.comments.addAll(comments);
        for (Data.Comment c : comments) s.nextId = Math.max(s.nextId, Integer.parseInt(c.id) + 1);
    }

    static List<String> pictures(Article a) {
        List<String> keys = new ArrayList<>();
        if (a.pic != null && !a.pic.isEmpty()) keys.add(a.pic);
        for (Img img : a.imgs) keys.add(img.src);
        return keys;
    }

    // ---- test hooks ----

    /** Adds this many plain articles, each newer than all before, and returns their ids. */
    public List<String> addArticles(int count) {
        synchronized (s) {
            List<String> ids = new ArrayList<>();
            long newest = 0;
            for (Article each : articles.values()) newest = Math.max(newest, each.update_time);
            for (int i = 1; i <= count; i++) {
                Article a = new Article();
                a.id = String.valueOf(s.nextId++);
                a.title = "新文章" + i;
                a.author = "编辑部";
                a.summary = "";
                a.content = "<p>新文章" + i + "</p>";
                a.update_time = newest + i;
                articles.put(a.id, a);
                ids.add(a.id);
            }
            return ids;
        }
    }

    /** Users (ids) and devices ("dev/ID") who liked the article. */
    public Set<String> likedBy(String articleId) {
        synchronized (s) {
            return new HashSet<>(articles.get(articleId).likedBy);
        }
    }

    /** The favourites ("KIND/ID") of the token's user. */
    public List<String> collects(String token) {
        synchronized (s) {
            return new ArrayList<>(s.userByToken(token).collects);
        }
    }

    // ---- calls ----

    Map<String, Object> bannerList(BackendServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Banner b : banners) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("multi_id", b.multi_id);
            item.put("type", b.type);
            item.put("banner_pic", url(b.banner_pic));
            list.add(item);
        }
        return BackendServer.ok(list);
    }

    /** Articles (not activities), newest first, paged. */
    Map<String, Object> articleList(BackendServer.Req r) {
        return listAnswer(newest(null), r);
    }

    /** The most read articles, ten at most. */
    Map<String, Object> hotArticle(BackendServer.Req r) {
        List<Article> list = newest(null);
        list.sort(Comparator.comparingInt((Article a) -> a.views).reversed());
        return listAnswer(list.subList(0, Math.min(10, list.size())), null);
    }

    /** Articles whose title or body holds every word of key_word, newest first, paged. */
    Map<String, Object> searchArticle(BackendServer.Req r) {
        String words = r.get("key_word") == null ? "" : r.get("key_word").trim();
        if (words.isEmpty()) return BackendServer.result(0, "请输入搜索关键词");
        return listAnswer(newest(words.split("\\s+")), r);
    }

    Map<String, Object> articleDetail(BackendServer.Req r) {
        Article a = articles.get(r.get("multi_id"));
        if (a == null || a.type != r.getInt("type", ARTICLE)) return BackendServer.result(0, MSG_NO_ARTICLE);
        a.views++;
        Data.User u = r.user();
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("status", 1);
        detail.put("collectStatus", u != null && u.collects.contains("article/" + a.id) ? 1 : 0);
        detail.put("title", a.title);
        detail.put("author", a.author);
        detail.put("content", a.content);
        detail.put("likes", String.valueOf(a.likedBy.size()));
        detail.put("views", String.valueOf(a.views));
        detail.put("update_time", a.update_time);
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Img img : a.imgs) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("src", url(img.src));
            item.put("pixel", img.pixel);
            item.put("ref", img.ref);
            imgs.add(item);
        }
        detail.put("imgsJson", imgs);
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("id", a.id);
        share.put("name", a.title);
        share.put("url", s.baseUrl + "share/article/" + a.id);
        share.put("summary", a.summary);
        share.put("pic", url(a.pic));
        detail.put("share", share);
        return BackendServer.ok(detail);
    }

    /** Counted once for each user, or for each device when no one is logged in. */
    Map<String, Object> articleLike(BackendServer.Req r) {
        Article a = articles.get(r.get("multi_id"));
        if (a == null || a.type != r.getInt("type", ARTICLE)) return BackendServer.result(0, MSG_NO_ARTICLE);
        Data.User u = r.user();
        String liker = u != null ? u.id : r.get("devid") != null ? "dev/" + r.get("devid") : null;
        if (liker == null) return BackendServer.result(0, "请先登录");
        if (!a.likedBy.add(liker)) return BackendServer.result(0, "您已经赞过了");
        Map<String, Object> m = BackendServer.result(1, "");
        m.put("nums", String.valueOf(a.likedBy.size()));
        return m;
    }

    Map<String, Object> collect(BackendServer.Req r, boolean add) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Article a = articles.get(r.get("multi_id"));
        if (a == null || a.type != ARTICLE) return BackendServer.result(0, MSG_NO_ARTICLE);
        String key = "article/" + a.id;
        if (add) {
            if (u.collects.contains(key)) return BackendServer.result(0, "已经收藏过了");
            u.collects.add(key);
            return BackendServer.result(1, "收藏成功");
        }
        if (!u.collects.remove(key)) return BackendServer.result(0, "尚未收藏");
        return BackendServer.result(1, "已取消收藏");
    }

    // ---- helpers ----

    boolean exists(String id, int type) {
        Article a = articles.get(id);
        return a != null && a.type == type;
    }

    /** Articles holding all the words (all articles when null), newest first. */
    List<Article> newest(String[] words) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles.values()) {
            if (a.type != ARTICLE) continue;
            boolean match = true;
            if (words != null) {
                for (String w : words) {
                    if (!a.title.contains(w) && !a.content.replaceAll("<[^>]*>", "").contains(w)) match = false;
                }
            }
            if (match) list.add(a);
        }
        list.sort(Comparator.comparingLong((Article a) -> a.update_time).reversed());
        return list;
    }

    Map<String, Object> listAnswer(List<Article> list, BackendServer.Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Article a : r == null ? list : BackendServer.page(list, r)) {
            int comments = 0;
            for (Data.Comment c : s.comments) {
                if (c.type == a.type && a.id.equals(c.multi_id) && c.parent_id == null) comments++;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", a.id);
            item.put("title", a.title);
            item.put("author", a.author);
            item.put("pic", url(a.pic));
            item.put("pic_style", a.pic_style);
            item.put("views", String.valueOf(a.views));
            item.put("comment_nums", String.valueOf(comments));
            items.add(item);
        }
        return BackendServer.ok(items);
    }

    String url(String key) {
        return key == null || key.isEmpty() ? "" : s.baseUrl + "files/" + key;
    }
}
