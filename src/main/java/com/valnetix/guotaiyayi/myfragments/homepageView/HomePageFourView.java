/*
 * Builds a five-card panel, each card showing an image, a title and a subtitle from a
 * ButtonConfigureBean, and forwards card taps as positions 0 to 4 to a ClickCallBack. It is not a
 * View: it inflates view_homepage_four itself in the constructor and hands the inflated tree out
 * through getView, so callers attach that tree to their own layout. showHeightLight may show a
 * one-step guide over bottom_layout, but only while the "FiveMain" preference still reads 0.
 * HomePageFiveView sets that flag when its own guide is removed. clickKnown3 and remove then act
 * on the guide stored in mHightLight.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.ButtonConfigureBean;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.widget.highlight.HighLight;
import com.valnetix.guotaiyayi.widget.highlight.interfaces.HighLightInterface;
import com.valnetix.guotaiyayi.widget.highlight.position.OnBottomPosCallback;
import com.valnetix.guotaiyayi.widget.highlight.shape.BaseLightShape;

import java.util.List;

/**
 * Holds its UI only through the inflated tree in view, so it is used via getView rather than added
 * directly.
 */
public class HomePageFourView implements View.OnClickListener {

	private LinearLayout layout;

	private RelativeLayout layout1;
	private ImageView img1;
	private TextView title1;
	private TextView content1;

	private RelativeLayout layout2;
	private ImageView img2;
	private TextView title2;
	private TextView content2;

	private RelativeLayout layout3;
	private ImageView img3;
	private TextView title3;
	private TextView content3;

	private RelativeLayout layout4;
	private ImageView img4;
	private TextView title4;
	private TextView content4;

	private RelativeLayout layout5;
	private ImageView img5;
	private TextView title5;
	private TextView content5;

	/**
	 * Root of the inflated layout; every lookup in initView searches inside it, and getView
	 * returns it.
	 */
	private View view;
	private Context mContext;

	private List<ButtonConfigureBean> data;
	private ClickCallBack back;
	
	private LinearLayout bottom_layout;
	
	/**
	 * Inflating with a null parent gives a detached tree, so nothing appears until a caller
	 * attaches getView()'s result.
	 */
	public HomePageFourView(Context context) {
		this.mContext = context;
		view = View.inflate(mContext, R.layout.view_homepage_four, null);
		initView();
	}

	private void initView() {
		layout = (LinearLayout) view.findViewById(R.id.layout);
		bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
		img1 = (ImageView) view.findViewById(R.id.img1);
		title1 = (TextView) view.findViewById(R.id.title1);
		content1 = (TextView) view.findViewById(R.id.content1);

		layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
		img2 = (ImageView) view.findViewById(R.id.img2);
		title2 = (TextView) view.findViewById(R.id.title2);
		content2 = (TextView) view.findViewById(R.id.content2);

		layout3 = (RelativeLayout) view.findViewById(R.id.layout3);
		img3 = (ImageView) view.findViewById(R.id.img3);
		title3 = (TextView) view.findViewById(R.id.title3);
		content3 = (TextView) view.findViewById(R.id.content3);

		layout4 = (RelativeLayout) view.findViewById(R.id.layout4);
		img4 = (ImageView) view.findViewById(R.id.img4);
		title4 = (TextView) view.findViewById(R.id.title4);
		content4 = (TextView) view.findViewById(R.id.content4);

		layout5 = (RelativeLayout) view.findViewById(R.id.layout5);
		img5 = (ImageView) view.findViewById(R.id.img5);
		title5 = (TextView) view.findViewById(R.id.title5);
		content5 = (TextView) view.findViewById(R.id.content5);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
	}

	public void setData(List<ButtonConfigureBean> data) {
		// data keeps a reference to the list passed in, while the cards are filled straight from
		// the argument.
		this.data = data;
		layout.setVisibility(View.VISIBLE);
		disposeData(data);
	}

	private void disposeData(List<ButtonConfigureBean> data) {
		if (data != null) {
			// Indices past 4 hit setPosition's default case and are dropped; a null list only
			// makes layout visible.
			for (int i = 0; i < data.size(); i++) {
				setPosition(i, data.get(i));
			}
		}
	}

	private void setPosition(int position, ButtonConfigureBean bean) {
		switch (position) {
		case 0:
			// Unlike HomePageFiveView, which reads PhotoPath and Name, these cards read
			// PhotoPathNew for the image and add SubName as a subtitle.
			ImageLoader.getInstance().displayImage(bean.PhotoPathNew, img1);
			title1.setText(bean.Name);
			content1.setText(bean.SubName);
			break;
		case 1:
			ImageLoader.getInstance().displayImage(bean.PhotoPathNew, img2);
			title2.setText(bean.Name);
			content2.setText(bean.SubName);
			break;
		case 2:
			ImageLoader.getInstance().displayImage(bean.PhotoPathNew, img3);
			title3.setText(bean.Name);
			content3.setText(bean.SubName);
			break;
		case 3:
			ImageLoader.getInstance().displayImage(bean.PhotoPathNew, img4);
			title4.setText(bean.Name);
			content4.setText(bean.SubName);
			break;
		case 4:
			ImageLoader.getInstance().displayImage(bean.PhotoPathNew, img5);
			title5.setText(bean.Name);
			content5.setText(bean.SubName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Card ids layout1 to layout5 map to positions 0 to 4, the same indices setPosition used
		// to fill them; with no callback set, taps do nothing.
		if (back != null) {
			switch (v.getId()) {
			case R.id.layout1:
				back.clickBack(0);
				break;
			case R.id.layout2:
				back.clickBack(1);
				break;
			case R.id.layout3:
				back.clickBack(2);
				break;
			case R.id.layout4:
				back.clickBack(3);
				break;
			case R.id.layout5:
				back.clickBack(4);
				break;
			default:
				break;
			}
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * Stays null when showHeightLight skips building the guide, so remove and clickKnown3 only
	 * work after a call that found "FiveMain" at 0.
	 */
	private HighLight mHightLight;

	public void showHeightLight(View view) {
		Log.e("TAG", "执行到这里");
		// The default of 0 means a device where the key was never written shows this guide. Once
		// HomePageFiveView's guide has written 1, this branch is skipped.
		if (SpfUtil.getInstance(mContext).get("FiveMain", 0) == 0) {
			Log.e("TAG", "执行到这里2");
			Bitmap b4 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.know_main_4);
			// Half the width of know_main_4 sets the tip's horizontal offset; a 300 px wide bitmap
			// gives 150.
			int width4 = b4.getWidth() / 2;
			int hight4 = b4.getHeight();

			// One highlight step on bottom_layout with tip layout known_main_4. The -200 given to
			// OnBottomPosCallback matches the 200 subtracted from the rectangle in drawShape
			// below.
			mHightLight = new HighLight(mContext)
					.autoRemove(false)// 点击高亮区域后高亮不自动消失
					.intercept(true)
					.enableNext()
					.anchor(view)
					.addHighLight(
							R.id.bottom_layout,
							R.layout.known_main_4,
							new OnBottomPosCallback(width4, -200),
							new BaseLightShape(8, 8) {
								@Override
								protected void resetRectF4Shape(RectF rectF,
										float paddingX, float paddingY) {
									// Padding values are converted from dp to pixels using the
									// display density before insetting. A positive value pulls the
									// edges inward; a negative one pushes them out.
									rectF.inset(
											TypedValue
													.applyDimension(
															TypedValue.COMPLEX_UNIT_DIP,
															paddingX,
															mContext.getResources()
																	.getDisplayMetrics()),
											TypedValue
													.applyDimension(
															TypedValue.COMPLEX_UNIT_DIP,
															paddingY,
															mContext.getResources()
																	.getDisplayMetrics()));
								}

								@Override
								protected void drawShape(Bitmap bitmap,
										HighLight.ViewPosInfo viewPosInfo) {
									Canvas canvas = new Canvas(bitmap);
									Paint paint = new Paint(
											Paint.ANTI_ALIAS_FLAG);
									paint.setDither(true);
									paint.setAntiAlias(true);
									// Shifts viewPosInfo.rectF itself up by 200 and then draws a
									// rounded rectangle with 15 px corner radii over it. For
									// example, bounds from top 900 to bottom 1000 become 700 to
									// 800.
									viewPosInfo.rectF.top = viewPosInfo.rectF.top - 200;
									viewPosInfo.rectF.bottom = viewPosInfo.rectF.bottom - 200;
									RectF rect = viewPosInfo.rectF;
									canvas.drawRoundRect(rect, 15, 15, paint);
								}
							})
					.setOnRemoveCallback(new HighLightInterface.OnRemoveCallback() {

						// Removing this guide writes no preference, so whether it shows again
						// depends only on "FiveMain".
						@Override
						public void onRemove() {
						}
					});
			mHightLight.show();
		}
	}

	public void remove(View view) {
		mHightLight.remove();
	}

	/**
	 * If the overlay is showing and another step is queued, advances to it; otherwise it removes
	 * the overlay.
	 */
	public void clickKnown3(View view) {
		if (mHightLight.isShowing() && mHightLight.isNext()) {
			mHightLight.next();
		} else {
			remove(null);
		}
	}

	public void setCallBack(ClickCallBack back) {
		this.back = back;
	}

	/**
	 * Receives the 0-based index of the tapped card.
	 */
	public interface ClickCallBack {
		public void clickBack(int position);
	}

}
