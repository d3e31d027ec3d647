/*
 * Base for home page sections: the constructor inflates the layout and then calls initView and
 * initData, in that order, so subclasses look up their views in initView.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 首页各个板块的基类：构造时加载布局，再依次调用 initView、initData。
 */
public abstract class BaseView {

	protected Context mContext;
	private View view;

	public BaseView(Context context, int layoutRes) {
		this.mContext = context;
		// Subclass field initializers run after this constructor returns, so fields that initView
		// sets must not have initializers.
		view = View.inflate(context, layoutRes, null);
		initView();
		initData();
	}

	protected abstract void initView();

	protected abstract void initData();

	public View getView() {
		return view;
	}

	protected View findViewById(int id) {
		return view.findViewById(id);
	}

	public void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}
}
