/*
 * Orders cities by their sort letter with plain string comparison, placing the "#" bucket after
 * all others.
 */
package com.valnetix.guotaiyayi.utils;

import com.valnetix.guotaiyayi.beans.City;

import java.util.Comparator;

/**
 * 城市按拼音首字母排序，"#"(非字母开头)排在最后
 */
public class CitiesPinyinComparator implements Comparator<City> {

	@Override
	public int compare(City o1, City o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	static int compareLetters(String a, String b) {
		boolean aOther = "#".equals(a);
		boolean bOther = "#".equals(b);
		if (aOther || bOther) {
			// Two "#" values are equal, and a single "#" sorts after anything else; for example,
			// ("#", "A") gives 1.
			return aOther == bOther ? 0 : (aOther ? 1 : -1);
		}
		return a.compareTo(b);
	}
}
