package com.valnetix.guotaiyayi.framwork.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnetix.guotaiyayi.annotation.InjectView;

import java.lang.reflect.Field;

/**
 * Fragment基类
 * <p>
 * 调用顺序：onArguments(创建时) -> onViewRes -> 载入布局并绑定@InjectView字段 -> onFragmentCreated(只一次)
 * -> onInitView(每次创建视图时；布局只载入一次，重建视图时沿用rootView)
 */
public abstract class BaseFragment extends Fragment {

	protected String Tag = getClass().getSimpleName();

	/**
	 * onViewRes的布局
	 */
	protected View rootView;

	protected int screenWidth;
	protected int screenHeight;

	/**
	 * 读取参数(getArguments()或宿主的Intent)
	 */
	protected void onArguments(Bundle savedInstanceState) {
	}

	/**
	 * 页面布局
	 */
	protected abstract int onViewRes(Bundle savedInstanceState);

	/**
	 * 布局载入且控件绑定后调用一次
	 */
	protected void onFragmentCreated(Bundle savedInstanceState) {
	}

	/**
	 * 每次创建视图时调用
	 */
	protected void onInitView(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		onArguments(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(onViewRes(savedInstanceState), container, false);
			injectViews(rootView);
			onFragmentCreated(savedInstanceState);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		onInitView(rootView, savedInstanceState);
		return rootView;
	}

	/**
	 * 给本类及父类中带@InjectView的字段绑定布局中的控件
	 */
	private void injectViews(View view) {
		for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(this, view.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
