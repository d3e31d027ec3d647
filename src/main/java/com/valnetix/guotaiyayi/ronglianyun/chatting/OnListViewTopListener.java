/*
 * Callback reporting whether a chat list view is scrolled to its top.
 */
package com.valnetix.guotaiyayi.ronglianyun.chatting;

public interface OnListViewTopListener {

    public boolean getIsListViewToTop();

}
