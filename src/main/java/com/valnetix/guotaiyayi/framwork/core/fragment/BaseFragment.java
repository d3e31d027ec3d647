package com.valnetix.guotaiyayi.framwork.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.utils.StringUtil;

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
	 * 页面公共标题栏：标题(txv_common_title_content)、右边的文字(tv_common_title_right，为空时隐藏)、
	 * 返回按钮(back，showBack为false时隐藏，点击同返回键)；布局中没有的控件跳过
	 */
	protected void initCommonTitle(String title, String right, boolean showBack) {
		TextView titleView = (TextView) rootView.findViewById(R.id.txv_common_title_content);
		if (titleView != null) {
			titleView.setText(title);
		}
		TextView rightView = (TextView) rootView.findViewById(R.id.tv_common_title_right);
		if (rightView != null) {
			rightView.setText(right);
			rightView.setVisibility(StringUtil.isEmpty(right) ? View.GONE : View.VISIBLE);
		}
		View back = rootView.findViewById(R.id.back);
		if (back != null) {
			back.setVisibility(showBack ? View.VISIBLE : View.GONE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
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
