/*
 * Orders messages by ascending getMsgTime. Equal times compare as 0, so a stable sort such as
 * Collections.sort keeps tied messages in their given order.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.Comparator;

/**
 * 按消息时间从早到晚排序
 */
public class ComparatorECMessage implements Comparator<ECMessage> {

    @Override
    public int compare(ECMessage lhs, ECMessage rhs) {
        if (lhs.getMsgTime() < rhs.getMsgTime()) {
            return -1;
        }
        return lhs.getMsgTime() == rhs.getMsgTime() ? 0 : 1;
    }
}
