/*
 * Holds an invite ranking: rank_list with the ranked entries, and user_rank as a separate
 * InviteRankItem. user_rank is not looked up in or inserted into rank_list.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述:邀请排行榜
 */

public class InviteRankList implements Serializable{
    private InviteRankItem user_rank;
    private ArrayList<InviteRankItem> rank_list;

    public InviteRankItem getUser_rank() {
        return user_rank;
    }

    public void setUser_rank(InviteRankItem user_rank) {
        this.user_rank = user_rank;
    }

    public ArrayList<InviteRankItem> getRank_list() {
        return rank_list;
    }

    public void setRank_list(ArrayList<InviteRankItem> rank_list) {
        this.rank_list = rank_list;
    }
}
