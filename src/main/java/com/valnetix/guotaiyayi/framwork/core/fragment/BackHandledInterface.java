/*
 * Contract a host activity implements to learn which fragment should handle back presses.
 */
package com.valnetix.guotaiyayi.framwork.core.fragment;

/**
 * 由宿主Activity实现：记录当前处理返回键的Fragment
 */
public interface BackHandledInterface {

	void setSelectedFragment(BackHandledFragment backHandledFragment);
}
