/*
 * Base class for the app's fragments. It records the screen size, inflates and caches the layout
 * once, and fills @InjectView fields by reflection. It also offers helpers for the login redirect,
 * permission checks, score awards and the common title bar. The cached rootView outlives each view
 * destruction, so onCreateView detaches it from its old parent before returning it again.
 * Permission results and resumes are forwarded to one PermissionHelper that the fragment owns.
 */
package com.valnetix.guotaiyayi.framwork.core.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Fragment基类
 * <p>
 * 调用顺序：onArguments(创建时) -> onViewRes -> 载入布局并绑定@InjectView字段 -> onFragmentCreated(只一次)
 * -> onInitView(每次创建视图时；布局只载入一次，重建视图时沿用rootView)
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Taken from the runtime class, so each subclass logs under its own name.
	 */
	protected String Tag = getClass().getSimpleName();

	/**
	 * onViewRes的布局
	 */
	protected View rootView;

	protected int screenWidth;
	protected int screenHeight;

	/**
	 * Created by the field initializer, so it exists before any lifecycle callback forwards to it.
	 */
	private final PermissionHelper mPermissionHelper = new PermissionHelper(this);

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
		// The screen size is read before onArguments runs, so subclasses can already use it there.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		onArguments(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates, binds fields and runs onFragmentCreated; later calls reuse
		// the same view tree with its state.
		if (rootView == null) {
			// attachToRoot is false because the framework adds the returned view to the container
			// itself.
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
	 * goLoginAct打开登录页的请求码：不与任何页面自己的请求码相同(100等是页面自己打开别的页面用的)
	 */
	protected static final int LOGIN_REQUEST_CODE = 106;

	/**
	 * 去登录：先清除已保存的用户(token过期时它已失效)，再打开登录页(请求码LOGIN_REQUEST_CODE，本页的onActivityResult
	 * 收到：登录成功104，返回105)
	 */
	protected void goLoginAct(Context context) {
		App.getInstance().setLoginUser(null);
		TokenSpUtil.clearUserToken(context);
		startActivityForResult(new Intent(context, LoginActivity.class), LOGIN_REQUEST_CODE);
	}

	/**
	 * 检查权限，都有时回调listener.onAgreePermission()，否则先申请
	 */
	protected void checkPermisson(PermissionHelper.OnPermissionListener listener, String... permissions) {
		mPermissionHelper.checkPermisson(listener, permissions);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		mPermissionHelper.onResume();
	}

	/**
	 * 积分：把type类型(0为每日登录)的积分记到当前用户，记上时弹出得到的积分
	 */
	protected void getCreditInterface(int type) {
		final Context context = getActivity();
		// The returned instance is not kept; only the static service field is used afterward.
		ApiService.getInstance();
		ApiService.service.AddScoreDetail(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()),
				type, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						// Any status other than ApiStatusCode.OK is ignored without a message.
						if (response.getJSONObject("Meta").getInt("Status") == ApiStatusCode.OK) {
							JSONObject score = response.optJSONObject("Response");
							// A missing Response object counts as 0 points, and 0 or less shows no
							// dialog.
							int credit = score == null ? 0 : score.optInt("ScoreVal");
							// The reply arrives asynchronously, so the dialog is shown only while
							// the fragment is still attached.
							if (credit > 0 && isAdded()) {
								DialogUtil.CreditDialog(context, credit);
							}
						}
					}
				});
	}

	/**
	 * 页面公共标题栏：标题(txv_common_title_content)、右边的文字(tv_common_title_right，为空时隐藏)、
	 * 返回按钮(back，showBack为false时隐藏，点击同返回键)；布局中没有的控件跳过
	 */
	protected void initCommonTitle(String title, String right, boolean showBack) {
		// Views are looked up in rootView, so this must be called after onCreateView has inflated
		// the layout.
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
					// Goes through the activity's onBackPressed, so the title-bar button is
					// handled exactly like the back key.
					getActivity().onBackPressed();
				}
			});
		}
	}

	/**
	 * 给本类及父类中带@InjectView的字段绑定布局中的控件
	 */
	private void injectViews(View view) {
		// getDeclaredFields returns the fields of one class only, so the loop climbs from the
		// concrete class up to BaseFragment. Fields of BaseFragment itself and of its supers are
		// not injected.
		for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject == null) {
					continue;
				}
				// Needed so that private annotated fields can be assigned.
				field.setAccessible(true);
				try {
					// An id missing from the layout makes findViewById return null, and that null
					// is assigned without error.
					field.set(this, view.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
