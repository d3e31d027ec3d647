/*
 * Lets the user type an order remark, prefilled from the launching intent, and hands it back to
 * the caller as an activity result. One setup step reads "addtype", "strRemark" and, in edit mode
 * (addtype 1), "position" from the intent extras. The other wires the confirm button and a text
 * watcher that shows the running character count. On confirm, a non-empty remark is returned with
 * RESULT_CODE under "remark", plus "position" in edit mode, and the host activity finishes.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

//创建订单备注页面
public class CreatOrderRemarkFragment  extends BaseFragment implements View.OnClickListener {
	/**
	 * Sent to the caller both on confirm and when a child request with code 1 comes back.
	 */
	public static final int RESULT_CODE = 1;
	int addtype=0;//新增是0，修改是1
	/**
	 * Stays -1 unless addtype is 1 and the intent supplies a position.
	 */
	int position=-1;//在集合中位置
	public static final String TAG = CreatOrderRemarkFragment.class
			.getSimpleName();
	@InjectView(R.id.btSure)
	private Button btSure;
	@InjectView(R.id.etMessage)
	private EditText etMessage ;
	@InjectView(R.id.textView54)
	private TextView textView54;//已输入字数
	private Activity activity;
	String strRemark ="";//备注
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_creat_order_remark;
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		//获取传进来的值
		Intent intent=getActivity().getIntent();
		// getExtras returns null when the intent has no extras, and the next line would then
		// throw, so callers must always pass extras.
		Bundle bundle=intent.getExtras();
		addtype=bundle.getInt("addtype",0);//新增是0，修改是1
		// A missing key gives null, and setText(null) shows an empty field.
		strRemark=bundle.getString("strRemark");
		if(addtype==1 ){
		position=bundle.getInt("position",-1);//在集合中位置	
		}
		//初始化数据
		etMessage.setText(strRemark);
		
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		btSure.setOnClickListener(this);
		initUI();
	}
	
	private void initUI() {
		etMessage.addTextChangedListener(new EditChangedListenerResetpw());//软键盘字改变输入框监听
		
		
	}
	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		// Clicks that KeyboardUtil.isFastDoubleClick reports as too quick are dropped, so a rapid
		// double tap submits once.
		if (!KeyboardUtil.isFastDoubleClick()) {
			
			switch (v.getId()) {
			case R.id.btSure://提交
				// Only an exactly empty string is rejected; a remark made only of spaces passes.
				if(etMessage.getText().toString().equals("")){
					ToastUtils.showToastLong(getActivity(), "请输入备注内容");
				}else{
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.showSoftInput(btSure, InputMethodManager.SHOW_FORCED);
					imm.hideSoftInputFromWindow(btSure.getWindowToken(), 0);
					//返回备注内容，结束备注页面
		            Intent intent1 = new Intent();
		            intent1.putExtra("remark", etMessage.getText().toString());
		            // In add mode the "position" key is absent from the result.
		            if(addtype==1 ){
		            	intent1.putExtra("position", position);
		            }
		            activity.setResult(RESULT_CODE, intent1);
					getActivity().finish();
				}
				break;
			}
		}

	}

	// 软键盘字改变输入框监听
	class EditChangedListenerResetpw implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Shows the current length over a fixed 100, e.g. 37 typed characters give "37/100";
			// the 100 is only text in this label.
			textView54.setText(s.length()+"/100");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Any result for request code 1 finishes this screen with RESULT_CODE and an intent that
		 // carries no remark, whatever resultCode was.
		 if (requestCode==1) {
			    Intent intent1 = new Intent();
				activity.setResult(RESULT_CODE, intent1);
				activity.finish();
			}
	}
}
