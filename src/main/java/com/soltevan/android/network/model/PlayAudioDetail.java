/*
 * Holds one audio's full details: id and names, picture and url, play count and state, two
 * introduction texts, linked goods, share data and a showViewAll flag. It can be filled field by
 * field or built from an AudioItem. The AudioItem constructor copies only seven basic fields, so
 * goods, share, introductions, play_nums, state and showViewAll stay null or 0. GoodsItem, nested
 * inside, describes one linked item.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述:单条声音信息
 */

public class PlayAudioDetail implements Serializable {
    private String id;
    private String name;
    private long showup_time;
    /**
     * play_nums and state are Strings, so the count and state are kept as text here.
     */
    private String play_nums;
    private String state;
    private String burning_time;//直播时间
    private String column_name;//广播专辑

    private String radio_pic;//广播图片
    private String radio_url;//广播链接

    private String audio_introduce;//详细介绍
    private String audio_s_introduce;//广播简介

    /**
     * Null after the AudioItem constructor or the empty constructor until setGoods runs, so check
     * for null before iterating.
     */
    private ArrayList<GoodsItem> goods;
    private ShareBean share;
    /**
     * Stored as an int and 0 until set; this class gives no meaning to any particular value.
     */
    private int showViewAll;//是否展示查看全部

    /**
     * No-argument constructor; all fields start null or 0 for later setter calls.
     */
    public PlayAudioDetail() {
    }

    /**
     * Copies id, name, showup time, burning time, column name, radio url and radio picture from
     * audio. audio must be non-null.
     */
    public PlayAudioDetail(AudioItem audio) {
        this.id = audio.getId();
        this.name = audio.getName();
        this.showup_time = audio.getShowup_time();
        this.burning_time = audio.getBurning_time();
        this.column_name = audio.getColumn_name();
        this.radio_url = audio.getRadio_url();
        this.radio_pic = audio.getRadio_pic();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRadio_pic() {
        return radio_pic;
    }

    public void setRadio_pic(String radio_pic) {
        this.radio_pic = radio_pic;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public void setRadio_url(String radio_url) {
        this.radio_url = radio_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getShowup_time() {
        return showup_time;
    }

    public void setShowup_time(long showup_time) {
        this.showup_time = showup_time;
    }

    public String getPlay_nums() {
        return play_nums;
    }

    public void setPlay_nums(String play_nums) {
        this.play_nums = play_nums;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<GoodsItem> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodsItem> goods) {
        this.goods = goods;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public String getBurning_time() {
        return burning_time;
    }

    public void setBurning_time(String burning_time) {
        this.burning_time = burning_time;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getAudio_introduce() {
        return audio_introduce;
    }

    public void setAudio_introduce(String audio_introduce) {
        this.audio_introduce = audio_introduce;
    }

    public String getAudio_s_introduce() {
        return audio_s_introduce;
    }

    public void setAudio_s_introduce(String audio_s_introduce) {
        this.audio_s_introduce = audio_s_introduce;
    }

    public int getShowViewAll() {
        return showViewAll;
    }

    public void setShowViewAll(int showViewAll) {
        this.showViewAll = showViewAll;
    }

    /**
     * 描述:声音里面关联的物品
     */

    public class GoodsItem implements Serializable {
        /**
         * GoodsItem is an inner, non-static class, so each instance needs an enclosing
         * PlayAudioDetail. It holds name, taobao_url, pic and id, all as Strings with plain
         * accessors and no defaults.
         */
        private String name;
        private String taobao_url;
        private String pic;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTaobao_url() {
            return taobao_url;
        }

        public void setTaobao_url(String taobao_url) {
            this.taobao_url = taobao_url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
