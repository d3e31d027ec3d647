/*
 * Renders a section header. setData picks an icon, a title and a link label from one of fourteen
 * type constants and remembers the type. A tap on the link label then opens the screen for that
 * same type. The type field is the only link between the two, so a tap before setData does
 * nothing, because the initial value 0 matches no case. Two destinations need more than a plain
 * context: Post casts it to MainActivity, and SearchYangLao uses an Activity given through
 * setActivity.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.HelpOldHosLabActivity;
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.myactivities.VIP.VIPlistActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorAllActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceLabActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceAllActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;

public class HomePageHeadView extends BaseView implements View.OnClickListener {
	/**
	 * Type codes accepted by setData, running from 2 to 15; any other value changes no view and
	 * makes taps do nothing.
	 */
	public static final int Doct = 2;
	public static final int Service = 3;
	public static final int Hosp = 4;
	public static final int Knowledge = 5;
 	public static final int Post = 6;
	public static final int HouseKeep = 7;
	public static final int Video = 8;
	public static final int Nusing = 9;
	public static final int SearchDoc = 10;
	public static final int SearchHouseKeep = 11;
	public static final int SearchKangFu = 12;
	public static final int SearchHuLi = 13;
	public static final int SearchYangLao = 14;
	public static final int SearchNusing = 15;
	private ImageView icon;
	private TextView title;
	private TextView type_text;
	/**
	 * Written by setData and read by onClick to choose the destination.
	 */
	private int type;
	/**
	 * Used only by the SearchYangLao case, which starts its screen for a result through this
	 * Activity.
	 */
	private Activity activity;

	public HomePageHeadView(Context context) {
		super(context, R.layout.view_homepage_head);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.title);
		type_text = (TextView) findViewById(R.id.type);
		icon = (ImageView) findViewById(R.id.icon);

		// Only the link label takes taps; the icon and title have no listener.
		type_text.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setData(int type) {
		this.type = type;
		switch (type) {
		case Doct:
			// The embedded newline splits this title over two lines.
			setTitleData("快约北京、上海\n知名三甲医院权威专家", R.drawable.vip_title_icon, "全部专家");
			break;
		case Service:
			setTitleData("热门推荐", R.drawable.recovery_title_icon, "全部项目");
			break;
		case Hosp:
			setTitleData("医院问诊", R.drawable.hosp_title_icon, "全部医院");
			break;
		case Knowledge:
			setTitleData("健康资讯", R.drawable.know_title_icon, "全部资讯");
			break;
		case Post:
			setTitleData("今日推荐贴", R.drawable.post_title_icon, "全部帖子");
			break;
		case HouseKeep:
			setTitleData("助老家政", R.drawable.house_keep_title_icon, "全部服务");
			break;
		case Video:
			setTitleData("健康视频", R.drawable.movie_title_icon, "全部视频");
			break;
		case Nusing:
			setTitleData("养老院", R.drawable.nusing_title_icon, "全部养老院");
			break;
		case  SearchDoc:
			setTitleData("家庭医生", R.drawable.doctor_search_icon1, "全部服务");
			break;
		case SearchHouseKeep:
			setTitleData("助老家政", R.drawable.jiazheng, "全部服务");
			break;
		case SearchKangFu:
			setTitleData("上门康复", R.drawable.recovery_search_icon, "全部服务");
			break;
		case SearchHuLi:
			setTitleData("上门护理", R.drawable.nursing_search_icon, "全部服务");
			break;
		case SearchYangLao:
			setTitleData("养老卡", R.drawable.yanglao, "全部服务");
			break;
		case SearchNusing:
			setTitleData("养老院", R.drawable.yanglao_nusing_icon,"全部养老院");
			break;
		}
	}

	/**
	 * res must be a drawable resource id; each call overwrites all three views.
	 */
	private void setTitleData(String titleString, int res, String typeString) {
		icon.setImageResource(res);
		title.setText(titleString);
		type_text.setText(typeString);
	}

	@Override
	public void onClick(View v) {
		// Taps that KeyboardUtil.isFastDoubleClick reports as too quick are dropped, so a double
		// tap opens only one screen.
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (type) {
			case Doct:
				Intent itDocList = new Intent(mContext, VIPlistActivity.class);
				startActivity(itDocList);
				break;
			case Service:
				mContext.startActivity(new Intent(mContext,
						ServiceAllActivity.class));
				break;
			case Hosp:
				startActivity(new Intent(mContext,
						RehabilitationHospitalActivity.class));
				break;
			case Knowledge:
				mContext.startActivity(new Intent(mContext,
						MyAllInformationActivity.class));
				break;
			case Post:
				((MainActivity) mContext).clickCircle();
				break;
			case HouseKeep:
				mContext.startActivity(new Intent(mContext, HelpOldServiceLabActivity.class));
				break;
			case Video:
				// Opens the same screen as Knowledge, told apart only by the extra flag set to 1.
				mContext.startActivity(new Intent(mContext,
						MyAllInformationActivity.class).putExtra("flag", 1));
				break;
			case SearchDoc:
				startActivity(new Intent(mContext,
						FamilyDoctorAllActivity.class));
				break;
			case SearchHouseKeep:
				startActivity(new Intent(mContext,
						HelpOldServiceLabActivity.class));
				break;
			case SearchKangFu:
				// SearchKangFu and SearchHuLi both open ServiceMainActivity and differ only in the
				// tabId extra, 0 and 1.
				startActivity(new Intent(mContext, ServiceMainActivity.class)
						.putExtra("tabId", 0));
				break;
			case SearchHuLi:
				startActivity(new Intent(mContext, ServiceMainActivity.class)
						.putExtra("tabId", 1));
				break;
			case SearchYangLao:
				// Without setActivity this tap does nothing. When an Activity is set,
				// HealthActivity starts with request code 1, so its result goes back to that
				// Activity's onActivityResult.
				if(activity != null){
					activity.startActivityForResult(new Intent(activity,
							HealthActivity.class),1);
				}
				break;
			case Nusing:
				// Nusing and SearchNusing open the same screen, HelpOldHosLabActivity.
				mContext.startActivity(new Intent(mContext, HelpOldHosLabActivity.class));
				break;
			case SearchNusing:
				mContext.startActivity(new Intent(mContext, HelpOldHosLabActivity.class));
				break;
			}
		}
	}
}
