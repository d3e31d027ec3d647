/*
 * Callback interface that receives the integer index of a newly selected item.
 */
package com.valnetix.guotaiyayi.WheelView.loopview;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
