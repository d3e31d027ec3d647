/*
 * Fragment that, on each onStart, registers itself as the selected fragment of a host implementing
 * BackHandledInterface, replacing any earlier registration.
 */
package com.valnetix.guotaiyayi.framwork.core.fragment;

/**
 * 自己处理返回键的Fragment：显示时把自己交给实现了BackHandledInterface的宿主Activity，
 * 宿主在onBackPressed中调用它的onBackPressed()
 */
public abstract class BackHandledFragment extends BaseFragment {

	/**
	 * @return true 已处理返回事件，false 不处理
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
