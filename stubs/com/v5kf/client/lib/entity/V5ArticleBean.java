// Stand-in for the V5 customer chat SDK's com.v5kf.client.lib.entity.V5ArticleBean: one article card.
package com.v5kf.client.lib.entity;

public class V5ArticleBean {
    private String title;
    private String pic_url;
    private String url;
    private String description;

    public V5ArticleBean(String title, String pic_url, String url, String description) {
        this.title = title;
        this.pic_url = pic_url;
        this.url = url;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
