/*
 * Holds the date, name, content, order-number and update text views and one image view of a
 * system-message row.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 系统消息的Holder
 *
 */
class ViewHolder {
    TextView txvDate;
    TextView txvName;
    TextView txvContent;
    TextView txv_message_orderno;
    TextView tv_system_update;
    ImageView imv;
}
