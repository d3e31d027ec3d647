/*
 * Groups an int ShowFlag with three lists: UserPackList of UserPackListBean, plus RecPackList and
 * CompleteOrders, which share the RecPackListBean element type.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭医生首页
 */
public class FamilyDocBean implements Serializable {
    private int ShowFlag;
    private List<UserPackListBean> UserPackList;
    private List<RecPackListBean> RecPackList;
    private List<RecPackListBean> CompleteOrders;

    public int getShowFlag() {
        return ShowFlag;
    }

    /**
     * The list getters return the stored references, which are null by Java default until
     * assigned.
     */
    public List<UserPackListBean> getUserPackList() {
        return UserPackList;
    }

    public List<RecPackListBean> getRecPackList() {
        return RecPackList;
    }

    public List<RecPackListBean> getCompleteOrders() {
        return CompleteOrders;
    }
}
