package com.valnetix.guotaiyayi.ronglianyun.bean;

/**
 * 聊天行类型，序号即列表的视图类型
 */
public enum ChattingRowType {
    /**
     * 收到的文字消息
     */
    DESCRIPTION_ROW_RECEIVED,
    /**
     * 发出的文字消息
     */
    DESCRIPTION_ROW_TRANSMIT,
    /**
     * 收到的图片消息
     */
    IMAGE_ROW_RECEIVED,
    /**
     * 发出的图片消息
     */
    IMAGE_ROW_TRANSMIT
}
