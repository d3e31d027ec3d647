/*
 * Holds a points summary on top of BaseBean: an int LeftVal, a link URL and a list of
 * ScoreDetailBean rows.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class IntegraldeialBean extends BaseBean implements Serializable {

    private int LeftVal;
    private String LinkUrl;

    /**
     * Starts as an empty ArrayList, so getScoreDetail on a new bean returns an empty list, not
     * null. Passing null to setScoreDetail replaces it with null.
     */
    private List<ScoreDetailBean> ScoreDetail = new ArrayList<ScoreDetailBean>();

    public int getLeftVal() {
        return LeftVal;
    }

    public void setLeftVal(int leftVal) {
        LeftVal = leftVal;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public List<ScoreDetailBean> getScoreDetail() {
        return ScoreDetail;
    }

    public void setScoreDetail(List<ScoreDetailBean> scoreDetail) {
        ScoreDetail = scoreDetail;
    }

}
