/*
 * Represents one selectable time point: a long timestamp, a status and a selection flag, each
 * private behind plain accessors.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class ServiceTime implements Serializable {
    private long PointTimeStamp;
    /**
     * Status starts at 0 in each new instance; no other values are defined in this class.
     */
    private int Status = 0;
    private int isselect = 0;//是否被选中

    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }

    public long getPointTimeStamp() {
        return PointTimeStamp;
    }

    public void setPointTimeStamp(long pointTimeStamp) {
        PointTimeStamp = pointTimeStamp;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
