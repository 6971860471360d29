/*
 * Carries one message payload as seven Strings: title and content, plus multi_id, type,
 * programJson, action and answer_type. Nothing here interprets them; type and answer_type are text
 * rather than numbers, and no field has a default.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class GetuiBean implements Serializable {
    private String title;
    private String content;

    private String multi_id;
    private String type;
    /**
     * Kept as raw text; no accessor here parses it, so a reader must decode it before use.
     */
    private String programJson;
    private String action;
    private String answer_type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMulti_id() {
        return multi_id;
    }

    public void setMulti_id(String multi_id) {
        this.multi_id = multi_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getProgramJson() {
        return programJson;
    }

    public void setProgramJson(String programJson) {
        this.programJson = programJson;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(String answer_type) {
        this.answer_type = answer_type;
    }
}
