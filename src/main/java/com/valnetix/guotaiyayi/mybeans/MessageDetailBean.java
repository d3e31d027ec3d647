/*
 * Carries one order or system message: id, title, content, a creation time held as a long, type
 * and status codes, and a third-party id and a resource id. Every field is read-only except
 * ResourceId, which has a setter.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 订单/系统消息
 */
public class MessageDetailBean implements Serializable {
    private int Id;
    private String Title;
    private String Content;
    /**
     * A long holds large epoch values, such as millisecond timestamps, without int overflow.
     */
    private long CreateTime;
    private int MessageType;
    private int RefType;
    private int RefStatus;
    private int ThirdId;
    private int ResourceId;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public int getMessageType() {
        return MessageType;
    }

    public int getRefType() {
        return RefType;
    }

    public int getRefStatus() {
        return RefStatus;
    }

    public int getThirdId() {
        return ThirdId;
    }

    public int getResourceId() {
        return ResourceId;
    }

    public void setResourceId(int resourceId) {
        ResourceId = resourceId;
    }
}
