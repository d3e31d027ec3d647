/*
 * Hosts one fragment container for its subclasses and switches the fragments shown in it. onCreate
 * registers the activity with AppManager and puts the subclass's first fragment in the container.
 * showFragment, replaceFragment and replaceFragmentNo change the content, and backFun pops the
 * back stack or finishes the activity when the stack is empty. A static flag records whether any
 * such activity is in the foreground.
 */
package com.valnetix.guotaiyayi.framwork.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.base.AppManager;

/**
 * Activity基类：在自己的容器中显示onLoadFragment()返回的Fragment，
 * 之后的页面用showFragment/replaceFragment/replaceFragmentNo切换
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected String Tag = getClass().getSimpleName();

	/**
	 * 本应用的某个BaseFragmentActivity在前台时为true
	 */
	private static Boolean BaseBooleanF = false;

	/**
	 * The flag is static, so its value is shared by all subclasses: it is true from an onResume
	 * until the next onPause of any of them.
	 */
	public static Boolean getBaseBooleanF() {
		return BaseBooleanF;
	}

	/**
	 * 首个显示的Fragment
	 */
	protected abstract Fragment onLoadFragment();

	/**
	 * Fragment载入后调用
	 */
	protected void onInitView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_base_fragment);
		// Subclasses may return null to start with an empty container; onInitView still runs.
		Fragment fragment = onLoadFragment();
		if (fragment != null) {
			if (savedInstanceState != null) {
				// 重建时显示新的首个Fragment，先清掉恢复出的返回栈，使返回与页面一致
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_base_fragment_container, fragment).commit();
		}
		onInitView();
	}

	/**
	 * 显示新的Fragment(当前的隐藏并保留)，返回时回到当前的
	 */
	public void showFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment current = fm.findFragmentById(R.id.fl_base_fragment_container);
		if (current != null) {
			// Hiding instead of removing keeps the current fragment's view and state, so popping
			// this entry shows it again unchanged.
			ft.hide(current);
		}
		ft.add(R.id.fl_base_fragment_container, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 替换当前的Fragment，返回时回到当前的
	 */
	public void replaceFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_base_fragment_container, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * 替换当前的Fragment，不加入返回栈
	 */
	public void replaceFragmentNo(Fragment fragment) {
		// Nothing is pushed on the back stack, so backFun cannot return to the fragment being
		// replaced.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_base_fragment_container, fragment).commit();
	}

	/**
	 * 返回：有返回栈时回到上一个Fragment，否则关闭页面
	 */
	public void backFun() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseBooleanF = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseBooleanF = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
	}
}
