/*
 * Holds the on/off state of several red-dot hints as one response object, extending BasicResult
 * with six int status fields that each have a plain getter and setter and no other logic.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * 小红点状态
 */

public class RedHintBean extends BasicResult implements Serializable {

    /**
     * Each status is an int that stays 0 until a setter writes it. Nothing here limits the values,
     * so callers decide what a nonzero value means.
     */
    private int program_c_status;
    private int active_c_status;
    private int article_c_status;
    private int feed_status;
    private int answer_rp_status;
    private int answer_tp_status;

    public int getProgram_c_status() {
        return program_c_status;
    }

    public void setProgram_c_status(int program_c_status) {
        this.program_c_status = program_c_status;
    }

    public int getActive_c_status() {
        return active_c_status;
    }

    public void setActive_c_status(int active_c_status) {
        this.active_c_status = active_c_status;
    }

    public int getArticle_c_status() {
        return article_c_status;
    }

    public void setArticle_c_status(int article_c_status) {
        this.article_c_status = article_c_status;
    }

    public int getFeed_status() {
        return feed_status;
    }

    public void setFeed_status(int feed_status) {
        this.feed_status = feed_status;
    }

    public int getAnswer_rp_status() {
        return answer_rp_status;
    }

    public void setAnswer_rp_status(int answer_rp_status) {
        this.answer_rp_status = answer_rp_status;
    }

    public int getAnswer_tp_status() {
        return answer_tp_status;
    }

    public void setAnswer_tp_status(int answer_tp_status) {
        this.answer_tp_status = answer_tp_status;
    }
}
