/*
 * Shows one housekeeping service row on the home page and opens the service detail screen when it
 * is tapped. setData fills image, name, description, price, price unit, sales count and up to
 * three labels from one bean. It hides the separator for the item whose Id matches the value from
 * setAfterId. Image options come from initData and the views from initView, so both must have run
 * before setData. onClick uses the bean stored by the last setData.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.HouseKeepingMainBean;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.utils.PriceUtil;

/**-----------------------------首页的医患服务项目：作为列表项-----------------------------*/
public class HomePageHouseKeepView extends BaseView implements View.OnClickListener {

	/** -------------------------------家政的图片--------------------- */
	private ImageView image;
	/** -------------------------------家政的名字--------------------- */
	private TextView title;
	/** -------------------------------家政的描述--------------------- */
	private TextView content;
	/** -------------------------------家政的价格--------------------- */
	private TextView money;
	/** -------------------------------家政的人数--------------------- */
	private TextView select_num;
	
	/**
	 * Separator shown on every row except the one whose Id equals AfterId.
	 */
	private LinearLayout line; 
	/** --------------------从0开始--------------------- */
	/** --------------------随月、天、小时、分钟的变化--------------------- */
	private TextView PriceUnit;
	/** -------------------------------家政的标签--------------------- */
	/** -------------------------------Label_1--------------------- */
	private TextView Label_1;
	/** -------------------------------Label_2--------------------- */
	private TextView Label_2;
	/** -------------------------------Label_3--------------------- */
	private TextView Label_3;
	/** -------------------------------图片下载类--------------------- */
	private DisplayImageOptions options;
	/** -------------------------------首选项id--------------------- */
	private int AfterId;
	/**
	 * The last bound bean; onClick reads its Id.
	 */
	private HouseKeepingMainBean bean;
	public HomePageHouseKeepView(Context context) {
		super(context, R.layout.item_homepage_house);
	}

	@Override
	protected void initView() {
		
		image = (ImageView) findViewById(R.id.image);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		money = (TextView) findViewById(R.id.money);
		select_num = (TextView) findViewById(R.id.select_num);
		line = (LinearLayout) findViewById(R.id.line);
		PriceUnit = (TextView) findViewById(R.id.PriceUnit); 
		
		Label_1 = (TextView) findViewById(R.id.Label_1);
		Label_2 = (TextView) findViewById(R.id.Label_2);
		Label_3 = (TextView) findViewById(R.id.Label_3);
		getView().setOnClickListener(this);
	}

	@Override
	protected void initData() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageForEmptyUri(R.drawable.project_pic) // 设置图片Uri为空或是错误的时候显示的图片
 		.showImageOnFail(R.drawable.project_pic)
 		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}
/**
 * 收到后关后显示的那个项目的id ，不要显示红线
 * @param AfterId
 */
	public void setAfterId(int AfterId){
		// Must be set before setData to take effect for that bind. Until it is set, AfterId is 0,
		// so an item with Id 0 also hides its separator.
		this.AfterId = AfterId;
	}
	public void setData(HouseKeepingMainBean bean ,int position) {
		this.bean = bean;
		// For example, with AfterId set to 7, only the item with Id 7 loses its separator line.
		if(bean.Id == AfterId){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(bean.PhotoPath, image,options);
		title.setText(bean.ItemName);
		content.setText(bean.ItemDesc);
		money.setText(PriceUtil.price(bean.Price));
		// UnitCd maps 0 to 次, 1 to 分钟, 2 to 小时 and 3 to 月. Any other code leaves unit empty, so
		// the unit text becomes just a slash.
		String unit = "";
		switch (bean.UnitCd) {
		case 0:
			unit = "次";
			break;
		case 1:
			unit = "分钟";
			break;
		case 2:
			unit = "小时";
			break;
		case 3:
			unit = "月";
			break;
		}
		PriceUnit.setText("/" + unit);
		select_num.setText(bean.SaleVol+"人已选择");
		// Each label is shown only when its text is non-empty, so an item can show one, two or
		// three labels in fixed slots.
		if(!TextUtils.isEmpty(bean.LabelOne)){
			Label_1.setText(bean.LabelOne);
			Label_1.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(bean.LabelTwo)){
			Label_2.setText(bean.LabelTwo);
			Label_2.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(bean.LabelThr)){
			Label_3.setText(bean.LabelThr);
			Label_3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext ,HelpOldServiceDetailActivity.class);
		//发送
		Bundle bundle = new Bundle();
		// The detail screen receives only the housekeeping item id, under the key id.
		bundle.putInt("id", bean.Id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
