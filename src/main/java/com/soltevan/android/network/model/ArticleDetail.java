/*
 * Holds one article as decoded into the data of BasicResult<ArticleDetail> from
 * articleDetailRequest, with its images in the nested ArticleImg list. Only collectStatus and
 * content, plus an image's id, download_path and is_gif, can change after decoding; every other
 * value is read through getters.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the default one, and
 * copies serialized before the change then fail to read. Serializing an instance whose share is
 * set also needs ShareBean to be Serializable.
 */
public class ArticleDetail implements Serializable {

    private int status;
    private int collectStatus;
    private String title;
    private String author;
    private String content;
    /**
     * likes and views are Strings, so the counts are kept as the server sent them and must be
     * parsed before any arithmetic.
     */
    private String likes;
    private String views;
    private long update_time;
    private ShareBean share;
    private ArrayList<ArticleImg> imgsJson;

    public int getStatus() {
        return status;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLikes() {
        return likes;
    }

    public String getViews() {
        return views;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public ShareBean getShare() {
        return share;
    }

    public ArrayList<ArticleImg> getImgsJson() {
        return imgsJson;
    }

    public static class ArticleImg implements Serializable {

        private String id;
        private String src;
        private String pixel;
        private String ref;
        private String download_path;
        private boolean is_gif;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSrc() {
            return src;
        }

        public String getPixel() {
            return pixel;
        }

        public String getRef() {
            return ref;
        }

        public String getDownload_path() {
            return download_path;
        }

        public void setDownload_path(String download_path) {
            this.download_path = download_path;
        }

        public boolean isIs_gif() {
            return is_gif;
        }

        public void setIs_gif(boolean is_gif) {
            this.is_gif = is_gif;
        }
    }
}
