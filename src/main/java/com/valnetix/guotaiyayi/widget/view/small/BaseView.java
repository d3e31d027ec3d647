/*
 * Base for views built in code from an Activity, with lifecycle hooks that the constructor runs.
 */
package com.valnetix.guotaiyayi.widget.view.small;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public abstract class BaseView implements View.OnClickListener {
	protected View view;
	protected Activity context;

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

	/**
	 * Subclass hooks run here, before the subclass's field initializers execute; if onViewRes
	 * returns 0, view stays null and findViewById cannot be used.
	 */
	public BaseView(Activity context) {
		this.context = context;
		int res = onViewRes();
		if (res > 0) {
			view = View.inflate(context, res, null);
		}
		onInitView();
		Listener();
		onInData();
	}

	public abstract void Listener();

	protected int onViewRes() {
		return 0;
	}

	public abstract void onInData();

	public abstract void onInitView();

	public View getView() {
		return view;
	}

	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

}
