/*
 * Holds one rank entry: a numeric id, rank text, code and description, plus an optional icon given
 * either as an int or as a Drawable. Each of the three constructors sets the id and the three
 * strings and at most one of the two icon fields; the other stays 0 or null, so readers must check
 * which one was provided.
 */
package com.bratetix.udio.models;

import android.graphics.drawable.Drawable;

public class RankModel {
    private  int id;
    private String rank;
    private String rankCode;
    private String rankDescription;

    /**
     * Int form of the icon; 0 when the basic or Drawable constructor is used and setRankIcon is
     * never called.
     */
    private int rankIcon;
    /**
     * Object form of the icon; null unless the Drawable constructor or setRankImage supplied one.
     */
    private Drawable rankImage;

    public RankModel(int id,String rank, String rankCode, String rankDescription) {
        this.id = id;
        this.rank = rank;
        this.rankCode = rankCode;
        this.rankDescription = rankDescription;
    }

    public RankModel(int id,String rank, String rankCode, String rankDescription, int rankIcon) {
        this.id = id;
        this.rank = rank;
        this.rankCode = rankCode;
        this.rankDescription = rankDescription;
        this.rankIcon = rankIcon;
    }

    public RankModel(int id,String rank, String rankCode, String rankDescription, Drawable rankImage) {
        this.id = id;
        this.rank = rank;
        this.rankCode = rankCode;
        this.rankDescription = rankDescription;
        this.rankImage = rankImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRankCode() {
        return rankCode;
    }

    public void setRankCode(String rankCode) {
        this.rankCode = rankCode;
    }

    public String getRankDescription() {
        return rankDescription;
    }

    public void setRankDescription(String rankDescription) {
        this.rankDescription = rankDescription;
    }

    public int getRankIcon() {
        return rankIcon;
    }

    public void setRankIcon(int rankIcon) {
        this.rankIcon = rankIcon;
    }

    public Drawable getRankImage() {
        return rankImage;
    }

    public void setRankImage(Drawable rankImage) {
        this.rankImage = rankImage;
    }
}
