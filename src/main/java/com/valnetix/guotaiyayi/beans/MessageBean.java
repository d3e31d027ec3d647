/*
 * Holds one message: an int type and name, description and content, creation and visit times, a
 * link, a count, a resource id, a string Mtype, and ReceiveType, ReceiveId, RefId and TechId.
 * Type, Name, Count and ResourceId have setters; the other fields are read-only here.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageBean implements Serializable {
    private int Type;
    private String Name;
    private String Desc;
    private String Content;
    /**
     * Both times are raw longs; their unit is not fixed in this class.
     */
    private long CreateTime;
    private long VisitTime;
    private String Url;
    /**
     * Count can be changed through setCount after the message is built.
     */
    private int Count;
    private int ResourceId;
    /**
     * Mtype is a String and separate from the int Type above; nothing here keeps the two in step.
     */
    private String Mtype;
    private int ReceiveType;
    private int ReceiveId;
    private int RefId;
    private int TechId;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDesc() {
        return Desc;
    }

    public String getContent() {
        return Content;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public long getVisitTime() {
        return VisitTime;
    }

    public String getUrl() {
        return Url;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getResourceId() {
        return ResourceId;
    }

    public void setResourceId(int resourceId) {
        ResourceId = resourceId;
    }

    public String getMtype() {
        return Mtype;
    }

    public int getReceiveType() {
        return ReceiveType;
    }

    public int getReceiveId() {
        return ReceiveId;
    }

    public int getRefId() {
        return RefId;
    }

    public int getTechId() {
        return TechId;
    }
}
