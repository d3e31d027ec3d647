/*
 * Callbacks the record fragment implements for row clicks and selection changes.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

public interface MyInterface {
	void listonItemClick(int postion);
	void onSelectionChanged();
	
	
	
}
