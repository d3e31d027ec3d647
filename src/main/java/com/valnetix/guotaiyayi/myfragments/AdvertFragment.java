/*
 * Shows a full-screen banner ad passed in the host activity's intent. A three-second countdown
 * then opens MainActivity with the same extras and closes the host. Tapping skip or the image
 * leaves at once, and the image tap also reports the ad click.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;

public class AdvertFragment extends BaseFragment implements View.OnClickListener {
	private BannerAds ads ; 
	@InjectView(R.id.tv_time)
    private TextView tv_time;
    
    @InjectView(R.id.advert_image)
    private ImageView advert_image;
    
    @InjectView(R.id.ll_ad_skip_btn)
    private LinearLayout ll_ad_skip_btn;

	@Override
	protected int onViewRes(Bundle arg0) {
		return R.layout.fragment_advert;
	}
	Intent Mainintent ;
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		ads = (BannerAds) getActivity().getIntent().getSerializableExtra("ads") ;
		ll_ad_skip_btn.setOnClickListener(this);
		advert_image.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(ads.getPhotoPath(), advert_image);
		
		// Copies every extra of the launching intent, the ad included, into the intent for
		// MainActivity.
		Mainintent = new Intent(getActivity(),MainActivity.class).putExtras(getActivity().getIntent());
		
		 // Built only once per fragment. Each run shows the remaining time and reposts itself a
		 // second later; with time 3 it shows 3s, 2s, 1s, and then at 0 opens the main screen.
		 if(runnable == null){
	            runnable = new Runnable() {
	                @Override
	                public void run() {
	                    if(time<=0){
	                    	startActivity(Mainintent); 
	                    	getActivity().finish();
	                        return;
	                    }
	                    tv_time.setText(time+"s");
	                    time--;
	                    tv_time.postDelayed(this, 1000);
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
			if (runnable != null&&tv_time != null) {
				tv_time.removeCallbacks(runnable);
			}
			getActivity().finish();
			break;
		case R.id.advert_image:
			
			startActivity(Mainintent);
			// Cancels the pending countdown tick so the main screen is not launched a second time.
			if (runnable != null&&tv_time != null) {
				tv_time.removeCallbacks(runnable);
			}
			getActivity().finish();
			BannerAdsClick.getInstance(getActivity()).onClick(ads);
			break;
		default:
			break;
		}
		
		
	}
	@Override
	public void onDestroyView() {
		// Removes any pending tick so the countdown cannot run after the view is gone.
		if (runnable != null && tv_time != null) {
			tv_time.removeCallbacks(runnable);
		}
		super.onDestroyView();
	}
	 Runnable runnable ;
	    /**
	     * Seconds left, decremented after each displayed tick.
	     */
	    int time =3 ;
	    
	 
}
