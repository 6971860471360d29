// Stand-in for the V5 customer chat SDK's com.v5kf.client.lib.entity.V5ArticlesMessage: a message of article cards.
package com.v5kf.client.lib.entity;

import java.util.ArrayList;

public class V5ArticlesMessage extends V5Message {
    private ArrayList<V5ArticleBean> articles = new ArrayList<>();

    public ArrayList<V5ArticleBean> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<V5ArticleBean> articles) {
        this.articles = articles;
    }

    @Override
    public String getDefaultContent() {
        StringBuilder sb = new StringBuilder();
        if (articles != null) {
            for (V5ArticleBean article : articles) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(article.getTitle());
            }
        }
        return sb.toString();
    }
}
