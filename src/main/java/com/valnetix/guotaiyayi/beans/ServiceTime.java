/*
 * Represents one time point with a status and a selection marker; the constructor sets the time
 * point and status, while isselect always starts at 0.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 可约服务时间
 */

public class ServiceTime implements Serializable {

    public ServiceTime(long PointTimeStamp,int Status){
        this.PointTimeStamp=PointTimeStamp;
        this.Status=Status;
    }
    /**
     * The initial 0 is overwritten because the constructor always assigns Status.
     */
    private int Status = 0;
    private int isselect=0 ;

    private long PointTimeStamp;
    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }

    public long getPointTimeStamp() {
        return PointTimeStamp;
    }

    public void setPointTimeStamp(long PointTimeStamp) {
        this.PointTimeStamp = PointTimeStamp;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
