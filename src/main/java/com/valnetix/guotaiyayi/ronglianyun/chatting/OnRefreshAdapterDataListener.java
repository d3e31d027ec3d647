/*
 * Callback asking the listener to reload its adapter's data.
 */
package com.valnetix.guotaiyayi.ronglianyun.chatting;

public interface OnRefreshAdapterDataListener {

    public void refreshData();

}
