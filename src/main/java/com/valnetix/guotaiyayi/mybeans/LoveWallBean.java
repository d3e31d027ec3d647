/*
 * One donation record: an id and an activity id and name, photo path, amount and message strings,
 * order number, long OrderTime and int Status.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 爱心墙爱心内容
 */

public class LoveWallBean implements Serializable {
    public int Id;
    public int HelpActvId;
    public String DonaAmt;
    public String DonaMess;
    public String ActvPhotoPath;
    public String ActvName;
    public String OrderNo;
    public long OrderTime;
    public int Status;

}
