/*
 * Serializable holder for one expert order, with all data in public fields and no logic. It covers
 * ids, account and balance, hospital and department names, contact details, item and price, order
 * and service status codes, appointment and service times, and the IsCollection and LeftSevCount
 * values.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class ExpertOrderBean implements Serializable {
    public int edo_id;//专家订单id
    public long edo_order_time;//下单时间
    public String edo_account;
    public int edo_acct_id;
    public double edo_acct_bal;
    public String edo_order_no;
    public String edo_hosp_name;
    public String edo_fdep_name;
    public String edo_sdep_name;
    public String edo_photo_path;//头像
    public String post_name;//职称
    public String edo_cont_name;//名字
    public int edo_cont_id;//ID
    public String edo_item_name;//内容
    public int edo_item_id;
    public double edo_serv_price;//价格
    public int edo_status;//状态：-1：已关闭：0,待履行，1：已履行，2：待评价，3：服务中，4：订单完成
    public double edo_true_amt;
    public long edo_appo_time;
    public String edo_remark;
    //服务状态：0：占位，1：已报到，3：已下单未宣教，4：服务完成/无宣教，5：服务中未完成，6：服务完成/待评价，7：待支付，8：已支付，9：已服务，10：已评价，11：已服务待支付，12：已服务/待支付，13：待支付/已服务，14：治疗中
    public int edo_serv_status;
    /**
     * Duration in minutes; nothing here checks it against the begin and end times.
     */
    public int edo_time_int;// 服务时长（分钟数）
    public long edo_serv_begintime;// 服务开始时间
    public long edo_serv_endtime;// 服务结束时间
    public int IsCollection;
    public int LeftSevCount;
}
