/*
 * Serializable holder for a chat order's id, status code, acceptance flag, seconds count, time
 * value and recipient string.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class ChattingOrderBean implements Serializable {
    public int Id;
    public int iStatus;//1.发单，2.取消单，3.接单，4.互评，5.追加服务，6.再次推送
    public int ReceiveState;//0为没有接受，1已接受
    public int iSecond;
    public long iTime;
    public String mRecipients;
}
