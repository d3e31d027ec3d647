/*
 * Builds and fills one list row for a benefit-fund post: the constructor inflates the row layout
 * once, and setData binds text, date and images from a PublicMoneyBean each time the row is
 * reused. The line count and the first image's size measured on first display are written back
 * into the bean, so later binds of the same bean skip measuring and lay out at once. Clicks fold
 * or unfold the text at three lines, ask the host activity's fragment to load more for the stored
 * groupPosition, or open the image viewer with the post's images as JSON plus per-image view info.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.PublicMoneyActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.PublicMoneyImageActivity;
import com.valnetix.guotaiyayi.myadapters.PublicMoneyGridAdapter;
import com.valnetix.guotaiyayi.mybeans.ImageInfo;
import com.valnetix.guotaiyayi.mybeans.PublicMoneyBean;
import com.valnetix.guotaiyayi.mybeans.PublicMoneyImgBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.widget.view.MyGridView;
import com.valnetix.guotaiyayi.widget.view.PhotoNewView;

import java.util.ArrayList;

/**
 * 公益金 item 界面
 */
public class PublicMoneyView implements View.OnClickListener ,AdapterView.OnItemClickListener{
	
	/**
	 * Bounding box, in dp, that a single image is scaled to fit inside; getParams converts the
	 * scaled result to pixels.
	 */
	private int MaxWidth = 266;
	private int MaxHeight = 166;
	
	/**
	 * Row index passed to the fragment's LoadMore when the "see more" bar is clicked; it stays 0
	 * until setPosition is called.
	 */
	private int groupPosition;
	private Activity activity;
	/**
	 * Also acts as a cache: LineLenght, ServIsOpen and the first image's Width, Height and
	 * IsDispose are written here and read again on later binds.
	 */
	private PublicMoneyBean bean;
	/** 时间 */
	private TextView public_money_time;
	/** 内容文章 */
	private TextView public_money_content;
	/** 全文按键 */
	private TextView public_money_all;
	/** 文章的插图 */
	private PhotoNewView public_money_img;
	/** 文章的插图 - gridview */
	private MyGridView public_money_myGridView;
	/** 查看更多 */
	private LinearLayout detail_more_itemdesc;
	/** 左边图片 */
	private ImageView more_image;
	/** 右边文字 */
	private TextView more_desc;
	private View view;
	/**
	 * Reused buffer of per-image view info sent to the viewer; it is cleared before each fill.
	 */
	private ArrayList<ImageInfo> imgImageInfos;
	public PublicMoneyView(Activity activity)
	{
		this.activity = activity;
		// Inflated without a parent; callers attach the row through getView.
		view = View.inflate(activity, R.layout.item_public_money, null);
		imgImageInfos = new ArrayList<>();
		OnInitView();
	}
	
	private View findViewById(int res)
	{
		return view.findViewById(res);
	}

	/**
	 * 实例化view
	 */
	private void OnInitView() {
		public_money_time = (TextView) findViewById(R.id.public_money_time);
		public_money_content = (TextView) findViewById(R.id.public_money_content);
		public_money_all = (TextView) findViewById(R.id.public_money_all);
		public_money_img = (PhotoNewView) findViewById(R.id.public_money_img);
		public_money_myGridView = (MyGridView) findViewById(R.id.public_money_myGridView);
		detail_more_itemdesc = (LinearLayout) findViewById(R.id.detail_more_itemdesc);
		more_image = (ImageView) findViewById(R.id.more_image);
		more_desc = (TextView) findViewById(R.id.more_desc);
	}
	/**
	 * 设置查看更多
	 * @param isShow 是否显示
	 * @param isDown 是下拉还是展开 (true 下拉 , false 展开)
	 */
	public void setBottomShow(boolean isShow , boolean isDown)
	{
		// isDown true shows the pull-down arrow with "view more"; false shows the up arrow with
		// "collapse".
		if(isShow)
		{
			detail_more_itemdesc.setVisibility(View.VISIBLE);
			//是加载 还是展开
			if(isDown)
			{
				more_image.setImageResource(R.drawable.pulldown_icon);
				more_desc.setText("查看更多");
			}
			else
			{
				more_image.setImageResource(R.drawable.contentbar_btn_up);
				more_desc.setText("收起");
			}
		}
		else
		{
			detail_more_itemdesc.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置当前item位置
	 * @param groupPosition 当前位置
	 */
	public void setPosition(int groupPosition)
	{
		this.groupPosition = groupPosition;
	}

	/**
	 * 设置数据
	 * @param beans	PublicMoneyBean理论上只会存在一个PublicMoneyBean
	 * @param width 四张图时网格的宽高
	 */
	public void setData(PublicMoneyBean beans , int width)
	{
		bean = beans;
		// Resets the limit to unlimited before setting the text, so getLineCount measures the
		// whole text rather than a limit left by the previous bean on a recycled row.
		public_money_content.setMaxLines(Integer.MAX_VALUE);
		public_money_content.setText(bean.ServCont);
		public_money_time.setText(DateTimeUtil.format2String2(bean.ServTime, "yyyy年MM月dd日"));
		
		public_money_all.setOnClickListener(this);
		detail_more_itemdesc.setOnClickListener(this);
		
		//如果lineLenght为0 说明首次进来 获取行数 
		if(bean.LineLenght == 0)
		{
			//view加载完获取 到textview
			view.post(new Runnable() {
				@Override
				public void run() {
					//获取textview行数
					bean.LineLenght = public_money_content.getLineCount();
					
					//如果行数大于3行 则显示全文
					if(bean.LineLenght > 3)
					{
						public_money_all.setVisibility(View.VISIBLE);
						//现在文章是否展开
						if(bean.ServIsOpen)
						{
							public_money_all.setText("收起");
							public_money_content.setMaxLines(Integer.MAX_VALUE);
						}
						else
						{
							public_money_all.setText("全文");
							public_money_content.setMaxLines(3);
						}
					}
					else
					{
						public_money_all.setVisibility(View.GONE);
					}
				}
			});
		}
		//已获取过文章行数
		else
		{
			//如果行数大于3行 则显示全文
			if(bean.LineLenght > 3)
			{
				public_money_all.setVisibility(View.VISIBLE);
				//现在文章是否展开
				if(bean.ServIsOpen)
				{
					// No setMaxLines call is needed here because the limit was already reset to
					// unlimited above.
					public_money_all.setText("收起");
				}
				else
				{
					public_money_all.setText("全文");
					public_money_content.setMaxLines(3);
				}
			}
			else
			{
				public_money_all.setVisibility(View.GONE);
			}
		}
		
		//配图是否存在 和 个数是否唯一 
		if(bean.InfoImgList != null && bean.InfoImgList.size() != 0)
		{
			//唯一
			if(bean.InfoImgList.size() == 1)
			{
				public_money_myGridView.setVisibility(View.GONE);
				public_money_img.setVisibility(View.VISIBLE);
				public_money_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				public_money_img.setOnClickListener(this);
				
				//如果宽高不为0 则走的是缓存
				if(bean.InfoImgList.get(0).Width != 0 && bean.InfoImgList.get(0).Height != 0)
				{
					//如果是已经计算过的
					if(bean.InfoImgList.get(0).IsDispose)
					{
						public_money_img.setLayoutParams(new RelativeLayout.LayoutParams(bean.InfoImgList.get(0).Width, bean.InfoImgList.get(0).Height));
					}
					//如果没有解析过
					else
					{
						public_money_img.setLayoutParams(getParams(bean.InfoImgList.get(0).Width, bean.InfoImgList.get(0).Height, public_money_img));
					}
				
					ImageLoader.getInstance().displayImage(bean.InfoImgList.get(0).PhotoPath, public_money_img , getDisplayImageOptions(R.drawable.public_money_loadding_02));
				}
				else
				{
					// Size unknown: the view first fills its parent, then once the bitmap loads,
					// its real size is scaled by getParams (which also caches it) and the image is
					// displayed again into the resized view.
					public_money_img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					ImageLoader.getInstance().displayImage(bean.InfoImgList.get(0).PhotoPath, public_money_img ,getDisplayImageOptions(R.drawable.public_money_loadding_02) ,new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							//判断数据是否存在 以及长宽是否为空
							if(bean.InfoImgList != null)
							{
								PublicMoneyImgBean bean = PublicMoneyView.this.bean.InfoImgList.get(0);
								
								// Only rescales while the size is still unknown, so a bind that
								// has cached sizes is not scaled a second time.
								if(bean.Width == 0 && bean.Height == 0)
								{
									int width = loadedImage.getWidth();
									int height= loadedImage.getHeight();
									view.setLayoutParams(getParams(width, height, view));
									ImageLoader.getInstance().displayImage(imageUri, public_money_img , getDisplayImageOptions(R.drawable.public_money_loadding_02));
								}
							}
						}
					});
				}
				public_money_img.requestLayout();
			}
			//多个
			else
			{
				public_money_myGridView.setVisibility(View.VISIBLE);
				public_money_img.setVisibility(View.GONE);
				
				// Four images form a 2×2 grid sized width by width pixels, as given by the caller;
				// any other count uses three columns filling the parent.
				if(bean.InfoImgList.size() == 4)
				{
					public_money_myGridView.setNumColumns(2);
					public_money_myGridView.setLayoutParams(new RelativeLayout.LayoutParams(width , width));
				}
				else
				{
					public_money_myGridView.setNumColumns(3);
					public_money_myGridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT));
				}
				PublicMoneyGridAdapter adapter = new PublicMoneyGridAdapter(activity, bean.InfoImgList);
				public_money_myGridView.setAdapter(adapter);
				public_money_myGridView.setOnItemClickListener(this);
			}
		}
		else
		{
			public_money_img.setVisibility(View.GONE);
			public_money_myGridView.setVisibility(View.GONE);
		}
	}

	/**
	 *  获取调整后的params
	 * @param width		图片宽
	 * @param height	图片高
	 * @param view		view
	 */
	private RelativeLayout.LayoutParams getParams(int width , int height ,View view) {
		// Mutates the view's current params in place, so the view must already carry
		// RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		//比例
		double x1,x2;
		x1  = width / (double)MaxWidth;
		x2	= height/ (double)MaxHeight;
		
		// Scales by the larger overflow ratio so the image touches one edge of the box. Example:
		// 532×166 gives x1=2.0, x2=1.0, so width 266 and height (266/532)*166=83; 100×332 gives
		// x2=2.0, so height 166 and width (166/332)*100=50. Smaller images are scaled up the same
		// way.
		if(x1 > x2)
		{
			params.width 	= MaxWidth;
			params.height 	= (int) ((MaxWidth / (double)width) * height);
		}
		else
		{
			params.height	= MaxHeight;
			params.width	= (int) ((MaxHeight / (double)height) * width); 
		}

		//将有些dp转为px
		params.height = 	DensityUtil.dip2px(activity, params.height);
		params.width = 		DensityUtil.dip2px(activity, params.width);

		//缓存宽高 不再重新计算
		bean.InfoImgList.get(0).Width = params.width;
		bean.InfoImgList.get(0).Height = params.height;
		bean.InfoImgList.get(0).IsDispose = true;
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_more_itemdesc:
			((PublicMoneyActivity)activity).getFragment().LoadMore(groupPosition);
			break;
		//全文
		case R.id.public_money_all:
			// The open state is kept in the bean, so a recycled row shows the same fold state when
			// rebound.
			bean.ServIsOpen = !bean.ServIsOpen ? true : false;
			if(bean.ServIsOpen)
			{
				public_money_all.setText("收起");
				public_money_content.setMaxLines(Integer.MAX_VALUE);
			}
			else
			{
				public_money_all.setText("全文");
				public_money_content.setMaxLines(3);
			}
			break;
			//单张图片
		case R.id.public_money_img:
			if(v.isEnabled())
			{
				Bundle bundle = new Bundle();
				Gson gson = new Gson();
				// "data" carries the whole image list as JSON, "info" the tapped view's info and
				// "position" the tapped index, here always 0.
				bundle.putString("data", gson.toJson(bean.InfoImgList));
				bundle.putParcelable("info", public_money_img.getInfo());
				bundle.putInt("position", 0);
				
				imgImageInfos.clear();
				// Adds the single view's info once per list entry; this branch is only reached
				// with one image, so it yields one entry.
				for (int i = 0; i < bean.InfoImgList.size(); i++) {
					imgImageInfos.add(public_money_img.getInfo());
				}
				
				bundle.putParcelableArrayList("infos" , imgImageInfos);
				Intent intent = new Intent(activity , PublicMoneyImageActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(view.isEnabled())
		{
			Bundle bundle = new Bundle();
			Gson gson = new Gson();
			bundle.putString("data", gson.toJson(bean.InfoImgList));
			// The tapped cell's holder is read from its tag to get that image's view info.
			bundle.putParcelable("info", ((PublicMoneyGridAdapter.ViewHolder)view.getTag()).image.getInfo());
			bundle.putInt("position", position);

			imgImageInfos.clear();
			for (int i = 0; i < bean.InfoImgList.size(); i++) {
				// Collects view info from each grid child in order, so entry i matches image i in
				// the JSON list.
				imgImageInfos.add(((PublicMoneyGridAdapter.ViewHolder)parent.getChildAt(i).getTag()).image.getInfo());
			}
			parent.getChildAt(position);
		
			bundle.putParcelableArrayList("infos", imgImageInfos); // 本次预览的图片集
			Intent intent = new Intent(activity , PublicMoneyImageActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
	
	private DisplayImageOptions getDisplayImageOptions(int res)
	{
		// Caches in memory and on disk, shows the same placeholder while loading, for an empty URI
		// and on failure, and downsamples by an integer factor.
		return new DisplayImageOptions.Builder()  
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
		.showImageOnLoading(res)  
		.showImageForEmptyUri(res)  
		.showImageOnFail(res)  
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
		.build();  
	}
	
	/**
	 * 获取view
	 */
	public View getView()
	{
		return view; 
	}
}
