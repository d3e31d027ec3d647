/*
 * Holds order status, id and number, plus the amount as text.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class ThankBagOrderBean implements Serializable {

    public int Status;
    public int OrderId;
    public String OrderNo;
    public String TrueAmt;
}
