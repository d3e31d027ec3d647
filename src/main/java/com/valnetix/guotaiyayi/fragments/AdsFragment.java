/*
 * Splash advert screen. It shows the image file named by the activity's lpath intent extra and
 * counts down on tv_time, then opens MainActivity and finishes the activity. The skip button does
 * the same at once, a tap on the advert only shows a toast, and onDestroy cancels the pending
 * countdown step.
 */
package com.valnetix.guotaiyayi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;

public class AdsFragment extends BaseFragment implements View.OnClickListener{
	
	@InjectView(R.id.iv_ad_img)
	private ImageView iv_ad_img;
	@InjectView(R.id.ll_ad_skip_btn)
	private Button ll_ad_skip_btn;
	@InjectView(R.id.tv_time)
	private TextView tv_time;
	@InjectView(R.id.ads_in_layout)
	private RelativeLayout ads_in_layout;
	//倒计时秒
	int time=0;
	Intent Mainintent;
	Runnable runnable;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.ads_fagment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		ll_ad_skip_btn.setOnClickListener(this);
		ads_in_layout.setOnClickListener(this);

		Intent intent = this.getActivity().getIntent();
		String lpath = intent.getStringExtra("lpath");
		ImageLoader.getInstance().displayImage("file:///"+lpath, iv_ad_img);

		Mainintent=new Intent(this.getActivity(), MainActivity.class);

		//异步倒计时
		if(runnable==null){
		runnable =new Runnable() {
			@Override
			public void run() {
				if(time<-1){
					startActivity(Mainintent);
					getActivity().finish();
				}
				else{
					// Shows time+1, so the label reads one more than the stored counter.
					tv_time.setText(time+1+"s");
					time--;
					tv_time.postDelayed(this, 1000);
				}
			}
		};
		tv_time.post(runnable);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ad_skip_btn:
			startActivity(Mainintent);
			if(runnable!=null){
				v.removeCallbacks(runnable);
			}
			getActivity().finish();
			break;
			case R.id.ads_in_layout:
				ToastUtil.show("暂时无链接");
			break;

		default:
			break;
		}
	}

	//防止内存泄露，记得释放
	@Override
	public void onDestroy() {
		super.onDestroy();
		//释放数据
		Mainintent=null;
		// Without this, a step queued by postDelayed could run after destruction and call
		// getActivity() on a detached fragment.
		tv_time.removeCallbacks(runnable);
	}
}
