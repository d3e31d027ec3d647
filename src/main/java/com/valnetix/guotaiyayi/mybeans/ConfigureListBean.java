/*
 * Holds one grade configuration as read-only values: a name, a short name, a description and two
 * integer score values, exposed through getters only.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 会员等级配置
 */
public class ConfigureListBean implements Serializable {
    private String GradeName;
    private String GradeShortName;
    private String GradeDesc;
    /**
     * ScoreVal and MaxScoreVal are independent ints; this class does not relate or compare them.
     */
    private int ScoreVal;
    private int MaxScoreVal;

    public String getGradeName() {
        return GradeName;
    }

    public String getGradeShortName() {
        return GradeShortName;
    }

    public String getGradeDesc() {
        return GradeDesc;
    }

    public int getScoreVal() {
        return ScoreVal;
    }

    public int getMaxScoreVal() {
        return MaxScoreVal;
    }
}
