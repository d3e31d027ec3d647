/*
 * Orders contacts by their sort letters, using the same rule as
 * CitiesPinyinComparator.compareLetters.
 */
package com.valnetix.guotaiyayi.utils;

import com.valnetix.guotaiyayi.mybeans.PhoneContact;

import java.util.Comparator;

/**
 * 联系人按拼音首字母排序，"#"(非字母开头)排在最后
 */
public class PhoneContactsPinyinComparator implements Comparator<PhoneContact> {

	@Override
	public int compare(PhoneContact o1, PhoneContact o2) {
		return CitiesPinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
