/*
 * Shows one knowledge article row on the home page, with picture, title and date, and opens the
 * article detail screen when tapped. setData stores the bean and fills the views found in
 * initView, and onClick sends the stored bean's Id. setData must therefore run before the row can
 * be tapped.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.mybeans.HomePageKnowledgBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

public class HomePageKnowledgeView extends BaseView implements View.OnClickListener {

	/** -------------------------------知识库列表中项目的icon图片--------------------- */
	ImageView image;
	/** -------------------------------知识库列表中项目的分隔线--------------------- */
	View line;
	/** -------------------------------知识库列表中项目的标题--------------------- */
	TextView title;
	/** -------------------------------知识库列表中项目的时间--------------------- */
	TextView time;
	private HomePageKnowledgBean bean;
	
	public HomePageKnowledgeView(Context context) {
		super(context, R.layout.item_homepage_knowledg);
	}

	@Override
	protected void initView() {
		image = (ImageView) findViewById(R.id.image);
		line = findViewById(R.id.line);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		getView().setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	public void setData(HomePageKnowledgBean bean ,int position) {
		this.bean = bean;
		// Only the first row shows the separator line.
		if(position == 0){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(bean.PhotoPath, image);
		title.setText(bean.Title);
		// AddTime is formatted to a date only, such as 2020-01-31, with no time of day.
		time.setText(DateTimeUtil.format2String2(bean.AddTime, "yyyy-MM-dd"));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext ,InformationDetailsActivity.class);
		// The article detail screen gets the article id under the key id.
		intent.putExtra("id", bean.Id);
		mContext.startActivity(intent);
	}

}
