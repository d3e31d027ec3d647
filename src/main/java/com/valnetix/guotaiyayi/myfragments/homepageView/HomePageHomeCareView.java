/*
 * Binds one home-care product card on the home page from one of five bean types, and opens the
 * matching detail screen when the card is tapped. Each setter records the item id and calls
 * disposeType with a type code. That call stores the type and sets which optional rows are
 * visible: time, labels, price unit and original price. The setter then fills in the text, price
 * and image. onClick reads the stored type and id to choose the target activity and its extras.
 * Every setter uses views found in initView and the image options built in initData, so both must
 * have run before any setter is called.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.HealthDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.mybeans.CashPackageDetailBean;
import com.valnetix.guotaiyayi.mybeans.HouseKeepingBean;
import com.valnetix.guotaiyayi.mybeans.RecPackBean;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.utils.PriceUtil;

/** -------------------------------家护页面上家护产品VIew--------------------- */
public class HomePageHomeCareView extends BaseView implements View.OnClickListener{
	
	/** -------------------------------家庭服务列表项的图片--------------------- */
	private ImageView image;
	/** -------------------------------家庭服务列表项的名称--------------------- */
	private TextView title;
	/** -------------------------------家庭服务列表项的内容--------------------- */
	private TextView content;
	/** -------------------------------布局：家庭服务时间--------------------- */
	private LinearLayout time_layout;
	/** -------------------------------家庭服务列表项的服务时间--------------------- */
	private TextView time;
	/** -------------------------------标签布局：--------------------- */
	private LinearLayout label_layout;
	/** -------------------------------标签内容1--------------------- */
	private TextView label_1;
	/** -------------------------------标签内容2--------------------- */
	private TextView label_2;
	/** -------------------------------标签内容3--------------------- */
	private TextView label_3;
	/** -------------------------------家庭服务列表项的价格--------------------- */
	private TextView money;
	/** -------------------------------家政的单位价格（月份）--------------------- */
	private TextView month;
	/** -------------------------------原价布局--------------------- */
	private RelativeLayout old_money_layout;
	/** -------------------------------原价--------------------- */
	private TextView old_money;	
	/** -------------------------------服务人数--------------------- */
	private TextView select_num;
	/** -------------------------------图片下载类--------------------- */
	private DisplayImageOptions options;
	
	/**
	 * Reused by the nurse-visit and rehabilitation branches of onClick to build the detail intent;
	 * the other branches build their own.
	 */
	Intent intent;
	
	 
	/**
	 * Filled with the type flag and project id in the nurse-visit and rehabilitation branches of
	 * onClick before being merged into the intent.
	 */
	Bundle      bundle;
	/** -------------------------------type--------------------- */
	private int type;
	/** -------------------------------id--------------------- */
	private int id;
	/**
	 * Holds the last service bean passed to setHLServiceList or setKFServiceList; the other
	 * setters leave it unchanged.
	 */
	private ServiceListBean SBean;

	/** -------------------------------type(家护)--------------------- */
	public static final int SearchDoc = 10;
	/**
	 * Each setter passes one of these codes to disposeType, and onClick switches on the stored
	 * code. If no setter has run, type stays 0, no case matches, and a tap does nothing.
	 */
	public static final int SearchHouseKeep = 11;
	public static final int SearchKangFu = 12;
	public static final int SearchHuLi = 13; //护理 上门
	public static final int SearchYangLao = 14; //养老院
	
	/**
	 * Needed only for the elder-care branch of onClick, which starts its screen through this
	 * activity to get a result back.
	 */
	private Activity activity;
	
	public HomePageHomeCareView(Context context) {
		super(context, R.layout.view_homepage_home_care);
	}

	
	/**
	 * Must be called before the card is tapped for elder-care items; otherwise that tap does
	 * nothing.
	 */
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	@Override
	protected void initView() {
		image = (ImageView)findViewById(R.id.image);
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		
		time_layout = (LinearLayout)findViewById(R.id.time_layout);
		time = (TextView)findViewById(R.id.time);
		
		label_layout = (LinearLayout)findViewById(R.id.label_layout);
		label_1 = (TextView)findViewById(R.id.label_1);
		label_2 = (TextView)findViewById(R.id.label_2);
		label_3 = (TextView)findViewById(R.id.label_3);
		
		money = (TextView)findViewById(R.id.money);
		month = (TextView)findViewById(R.id.month);
		old_money_layout = (RelativeLayout)findViewById(R.id.old_money_layout);
		old_money = (TextView)findViewById(R.id.old_money);
		
		select_num = (TextView)findViewById(R.id.select_num);
		
		
		// The whole card root is the click target, so a tap anywhere on the card reaches onClick.
		getView().setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Items with no photo path, or whose image fails to load, show the project_pic drawable.
		// Images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.project_pic) // 设置图片Uri为空或是错误的时候显示的图片
		 		.showImageOnFail(R.drawable.project_pic)
		 		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}
	/**-------------------------------家护 - 上门  咨询--------------------- */
	public void setRecPackBean(RecPackBean bean) {
		this.id = bean.Id;
		// disposeType hides labels 2 and 3 but leaves label_1 alone, so the rating shown below is
		// the only label for consultation items.
		disposeType(SearchDoc);
		title.setText(bean.Name);
		content.setText(bean.SubName);
		// The rating is cut to an int, not rounded: a GoodRate of 97.8 shows as 好评率97%.
		label_1.setText("好评率" + (int)bean.GoodRate + "%");
	    label_1.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(bean.PhotoPath,image,options);
		select_num.setText("已为" +bean.OrderNum+ "个家庭提供守护");
		money.setText(PriceUtil.price(bean.Price));
	}
	
	
	/**-------------------------------家护 - 上门  护理--------------------- */
	public void setHLServiceList(ServiceListBean bean){
		this.SBean = bean;
		this.id = bean.getId();
		// SearchHuLi hides the label row and the unit, so no labels or unit from an earlier bind
		// show through.
		disposeType(SearchHuLi);
		title.setText(bean.getName());
		content.setText(bean.getTarget());
		// The service time is shown with the unit 分钟, for example 45 becomes 45分钟.
		time.setText(bean.getServiceTime()+"分钟");
		money.setText(PriceUtil.price(bean.getPrice()));
		ImageLoader.getInstance().displayImage(bean.getPhotoPath(),image,options);
		select_num.setText(bean.getOrderNum()+"人已选择");		
	}

	/**-------------------------------家护 - 上门  康复--------------------- */
	public void setKFServiceList(ServiceListBean bean){
		this.SBean = bean;
		this.id = bean.getId();
		// Rehabilitation uses the same layout as nurse visits, so the two setters differ only in
		// the type code recorded for onClick.
		disposeType(SearchKangFu);
		title.setText(bean.getName());
		content.setText(bean.getTarget());
		time.setText(bean.getServiceTime()+"分钟");
		money.setText(PriceUtil.price(bean.getPrice()));
		ImageLoader.getInstance().displayImage(bean.getPhotoPath(),image,options);
		select_num.setText(bean.getOrderNum()+"人已选择");		
	}

	/**-------------------------------家护 - 上门  养老--------------------- */
	public void setCashPackageDetailBean(CashPackageDetailBean bean){
		// The original-price row is made visible here and filled on the next lines. Unlike the
		// other setters, this one calls disposeType before setting the id.
		disposeType(SearchYangLao);
		id = bean.getId();
		title.setText(bean.getCashName());
		content.setText(bean.getCashDescription());
		old_money.setText(PriceUtil.price(bean.getOldPrice()));
		money.setText(PriceUtil.price(bean.getCashPrice()));
		select_num.setText(bean.OrderNum+"人已选择");
		ImageLoader.getInstance().displayImage(bean.getPhotoPath(), image, options);
	}
	
	/**-------------------------------家护 - 到店 家政--------------------- */
	public void setHouseKeepBean(HouseKeepingBean bean){
		this.id = bean.Id;
		disposeType(SearchHouseKeep);
		title.setText(bean.Name);
		content.setText(bean.SubName);
		money.setText(PriceUtil.price(bean.Price));
		ImageLoader.getInstance().displayImage(bean.PhotoPath,image,options);
		// The unit comes straight from the bean after a slash, so a PriceUnit of 月 shows as /月.
		month.setText("/"+ bean.PriceUnit);
		select_num.setText(bean.OrderNum +"人已选择");
		// Only the first three labels are shown; extra entries are ignored. Labels that are
		// missing stay hidden by disposeType, so no label from an earlier bind
		// stays visible. A null LabelList throws here.
		for (int i = 0; i < bean.LabelList.size(); i++) {
			switch (i) {
			case 0:
				label_1.setText(bean.LabelList.get(i));
				label_1.setVisibility(View.VISIBLE);
				break;
			case 1:
				label_2.setText(bean.LabelList.get(i));
				label_2.setVisibility(View.VISIBLE);
				break;
			case 2:
				label_3.setText(bean.LabelList.get(i));
				label_3.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	

	/** -------------------------------------区分类型并显示相应的数据---------------------------------- */
	private void disposeType(int type) {
		this.type = type;
		switch (type) {
		case SearchDoc:
			time_layout.setVisibility(View.GONE);
			label_layout.setVisibility(View.VISIBLE);
			label_2.setVisibility(View.GONE);
			label_3.setVisibility(View.GONE);
			month.setVisibility(View.GONE);
			old_money_layout.setVisibility(View.GONE);
			break;
		case SearchHouseKeep:
			time_layout.setVisibility(View.GONE);
			label_layout.setVisibility(View.VISIBLE);
			label_1.setVisibility(View.GONE);
			label_2.setVisibility(View.GONE);
			label_3.setVisibility(View.GONE);
			month.setVisibility(View.VISIBLE);
			old_money_layout.setVisibility(View.GONE);
			break;
		case SearchKangFu:
			time_layout.setVisibility(View.VISIBLE);
			label_layout.setVisibility(View.GONE);
			month.setVisibility(View.GONE);
			old_money_layout.setVisibility(View.GONE);
			break;
		case SearchHuLi :
			time_layout.setVisibility(View.VISIBLE);
			label_layout.setVisibility(View.GONE);
			month.setVisibility(View.GONE);
			old_money_layout.setVisibility(View.GONE);
			break;
		case SearchYangLao:
			// INVISIBLE rather than GONE, so the time row keeps its space and the elder-care card
			// keeps the same height as the others.
			time_layout.setVisibility(View.INVISIBLE);
			month.setVisibility(View.GONE);
			old_money_layout.setVisibility(View.VISIBLE);
			label_layout.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Each branch sends the id recorded by the last setter; the extra key and target screen
		// depend on the type.
		switch (type) {
		case SearchDoc:
			// The consultation detail screen gets buyFlag set to no along with the doctor id.
			startActivity(new Intent(mContext, FamilyDoctorDetailActivity.class).putExtra("buyFlag", "no")
					.putExtra("id", id));
			break;
		case SearchHouseKeep:
		{
			intent = new Intent(mContext ,HelpOldServiceDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", id);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case SearchHuLi:	
			intent = new Intent(mContext ,ProjectDetailActivity.class);
			// The project id goes in both as a direct extra and in the bundle. The bundle also
			// carries type 1; putExtras merges both into the same extras.
			intent.putExtra("projectId", id);
			bundle= new Bundle();
			bundle.putInt("type", 1);
			bundle.putInt("projectId", id);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;	
		case SearchKangFu:	
			intent = new Intent(mContext ,ProjectDetailActivity.class);
			intent.putExtra("projectId", id);
			bundle= new Bundle();
			bundle.putInt("type", 1);
			bundle.putInt("projectId", id);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;	
		case SearchYangLao:
			if(activity != null){
				Intent intent = new Intent(mContext, HealthDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 3);
				bundle.putInt("id", id);
				intent.putExtras(bundle);
				// Request code 1 is used, so the result arrives in the host activity's
				// onActivityResult, not in this view.
				activity.startActivityForResult(intent, 1);
			}
			
			break;
		}
	}

}
