/*
 * A BasicResult that carries one PlayAudioDetail, plus a playtype integer stored exactly as given.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * 描述:单条声音信息
 */

public class AudioDetail extends BasicResult<PlayAudioDetail> implements Serializable {
    private int playtype;

    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }
}
