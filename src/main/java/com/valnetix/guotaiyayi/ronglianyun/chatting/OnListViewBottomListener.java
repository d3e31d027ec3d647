/*
 * Callback reporting whether a chat list view is scrolled to its bottom.
 */
package com.valnetix.guotaiyayi.ronglianyun.chatting;

public interface OnListViewBottomListener {

    public boolean getIsListViewToBottom();
}
