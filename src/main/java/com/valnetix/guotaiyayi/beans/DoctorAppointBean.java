package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class DoctorAppointBean implements Serializable {
    public int Id;
    public String OrderNo;
    /**
     * PayCd 0 means no payment is needed, so any code that handles payment must check for 0 first.
     */
    public int PayCd;//支付类型：0：无需支付，1：支付宝，2：银行卡，3：微信
    public String RegAmt;//挂号金额
    /**
     * Status -1 (revoked) sorts below every active state, so a test like Status >= 0 keeps out
     * revoked orders.
     */
    public int Status;//预约单状态： -1：已撤销 0：待预约 1：待支付 2：待就诊 3：已就诊 
}
