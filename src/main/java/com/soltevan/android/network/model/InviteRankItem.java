/*
 * Read-only entry of an invite ranking: avatar, nickname, an int rank_no and invite_num held as a
 * String. The class exposes only getters and never assigns its fields.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class InviteRankItem implements Serializable {

    private String avatar;
    private String nickname;
    private int rank_no;
    private String invite_num;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRank_no() {
        return rank_no;
    }

    public String getInvite_num() {
        return invite_num;
    }
}
