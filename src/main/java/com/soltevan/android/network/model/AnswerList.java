/*
 * Holds one answer-list response: two CommentItem lists, choice and normal, each with its own
 * count, plus a separate answer_list with answer_nums. The class has no logic and only provides
 * accessors.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述:答案列表
 */

public class AnswerList implements Serializable {
    private ArrayList<CommentItem> choice;
    private ArrayList<CommentItem> normal;
    /**
     * These counts are stored as given. Nothing derives them from the sizes of choice and normal
     * or checks them against those sizes, so a list may be null while its count is non-zero.
     */
    private int choice_count;
    private int normal_count;

    /**
     * This list is kept apart from choice and normal, and no method combines the three.
     */
    private ArrayList<CommentItem> answer_list;//回答列表
    private int answer_nums;

    public ArrayList<CommentItem> getChoice() {
        return choice;
    }

    public void setChoice(ArrayList<CommentItem> choice) {
        this.choice = choice;
    }

    public ArrayList<CommentItem> getNormal() {
        return normal;
    }

    public void setNormal(ArrayList<CommentItem> normal) {
        this.normal = normal;
    }

    public int getChoice_count() {
        return choice_count;
    }

    public void setChoice_count(int choice_count) {
        this.choice_count = choice_count;
    }

    public int getNormal_count() {
        return normal_count;
    }

    public void setNormal_count(int normal_count) {
        this.normal_count = normal_count;
    }

    public ArrayList<CommentItem> getAnswer_list() {
        return answer_list;
    }

    public void setAnswer_list(ArrayList<CommentItem> answer_list) {
        this.answer_list = answer_list;
    }

    public int getAnswer_nums() {
        return answer_nums;
    }

    public void setAnswer_nums(int answer_nums) {
        this.answer_nums = answer_nums;
    }
}
