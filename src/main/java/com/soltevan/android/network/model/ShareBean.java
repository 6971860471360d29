/*
 * Share data for an item: id, name, url, summary, pic and radio_pic. name, url and summary have
 * setters, so code holding the bean can rewrite the shared text and link before use. id, pic and
 * radio_pic stay read-only.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class ShareBean implements Serializable {

    private String id;
    private String name;
    private String url;
    private String summary;
    private String pic;
    private String radio_pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPic() {
        return pic;
    }

    public String getRadio_pic() {
        return radio_pic;
    }
}
