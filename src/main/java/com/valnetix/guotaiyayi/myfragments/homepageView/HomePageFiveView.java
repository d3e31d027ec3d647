/*
 * Fills a row of five icon-and-label buttons from a list of ButtonConfigureBean and reports taps
 * as positions 0 to 4 through a ClickCallBack. setData makes the root layout visible and copies
 * each list index into the matching slot. onClick maps each slot's layout id back to that same
 * index, so list order and callback positions line up. Separately, showHeightLight builds a
 * two-step guide overlay over the first and third slots, and clickKnown5 and remove then act on
 * the HighLight it stored. When that guide is removed, the preference key "FiveMain" is set to 1.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class HomePageFiveView extends BaseView implements View.OnClickListener {

	/**
	 * Slot views are numbered 1 to 5, but bean and callback positions run from 0, so slot n shows
	 * list item n-1.
	 */
	private LinearLayout layout_1;
	private ImageView image_1;
	private TextView title_1;

	private LinearLayout layout_2;
	private ImageView image_2;
	private TextView title_2;

	private LinearLayout layout_3;
	private ImageView image_3;
	private TextView title_3;

	private LinearLayout layout_4;
	private ImageView image_4;
	private TextView title_4;

	private LinearLayout layout_5;
	private ImageView image_5;
	private TextView title_5;

	/**
	 * Receives slot taps; while it is null, every tap is ignored.
	 */
	private ClickCallBack back;

	private LinearLayout layout;

	public HomePageFiveView(Context context) {
		super(context, R.layout.view_homepage_five);
	}

	@Override
	protected void initView() {

		layout = (LinearLayout) findViewById(R.id.layout);

		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		image_1 = (ImageView) findViewById(R.id.image_1);
		title_1 = (TextView) findViewById(R.id.title_1);

		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		image_2 = (ImageView) findViewById(R.id.image_2);
		title_2 = (TextView) findViewById(R.id.title_2);

		layout_3 = (LinearLayout) findViewById(R.id.layout_3);
		image_3 = (ImageView) findViewById(R.id.image_3);
		title_3 = (TextView) findViewById(R.id.title_3);

		layout_4 = (LinearLayout) findViewById(R.id.layout_4);
		image_4 = (ImageView) findViewById(R.id.image_4);
		title_4 = (TextView) findViewById(R.id.title_4);

		layout_5 = (LinearLayout) findViewById(R.id.layout_5);
		image_5 = (ImageView) findViewById(R.id.image_5);
		title_5 = (TextView) findViewById(R.id.title_5);

		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
		layout_4.setOnClickListener(this);
		layout_5.setOnClickListener(this);

	}

	@Override
	protected void initData() {

	}

	/**
	 * The root layout is shown even when data is null; in that case the slots keep whatever they
	 * displayed before.
	 */
	public void setData(List<ButtonConfigureBean> data) {
		layout.setVisibility(View.VISIBLE);
		disposeData(data);
	}

	private void disposeData(List<ButtonConfigureBean> data) {
		if (data != null) {
			// Only indices 0 to 4 reach a slot: a seven-item list fills all five slots, and items
			// 5 and 6 fall into setPosition's default case. A shorter list leaves the remaining
			// slots unchanged.
			for (int i = 0; i < data.size(); i++) {
				setPosition(i, data.get(i));
			}
		}
	}

	/**
	 * Each case writes one slot from PhotoPath and Name; the cases differ only in which views they
	 * target.
	 */
	private void setPosition(int position, ButtonConfigureBean bean) {
		switch (position) {
		case 0:
			// The photo URL goes to the shared ImageLoader instance, which fills image_1 when
			// loading finishes rather than before this call returns.
			ImageLoader.getInstance().displayImage(bean.PhotoPath, image_1);
			title_1.setText(bean.Name);
			break;
		case 1:
			ImageLoader.getInstance().displayImage(bean.PhotoPath, image_2);
			title_2.setText(bean.Name);
			break;
		case 2:
			ImageLoader.getInstance().displayImage(bean.PhotoPath, image_3);
			title_3.setText(bean.Name);
			break;
		case 3:
			ImageLoader.getInstance().displayImage(bean.PhotoPath, image_4);
			title_4.setText(bean.Name);
			break;
		case 4:
			ImageLoader.getInstance().displayImage(bean.PhotoPath, image_5);
			title_5.setText(bean.Name);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The positions sent here match setPosition's indices, so tapping layout_3 reports 2, the
		// third list item.
		if (back != null) {
			switch (v.getId()) {
			case R.id.layout_1:
				back.clickBack(0);
				break;
			case R.id.layout_2:
				back.clickBack(1);
				break;
			case R.id.layout_3:
				back.clickBack(2);
				break;
			case R.id.layout_4:
				back.clickBack(3);
				break;
			case R.id.layout_5:
				back.clickBack(4);
				break;
			default:
				break;
			}
		}
	}

	public void setCallBack(ClickCallBack back) {
		this.back = back;
	}

	/**
	 * Assigned only in showHeightLight; clickKnown5 and remove dereference it, so they must not
	 * run before the guide has been built.
	 */
	private HighLight mHightLight;

	public void showHeightLight(View view) {
		// Of the two decoded bitmaps, only know_main_6's width feeds the guide: half of it becomes
		// the second tip's horizontal offset, so a 400 px wide bitmap gives 200. The first tip
		// uses offset 0.
		Bitmap b5 = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.know_main_5);
		int width5 = b5.getWidth();
		int hight5 = b5.getHeight();

		Bitmap b6 = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.know_main_6);
		int width6 = b6.getWidth() / 2;
		int hight6 = b6.getHeight();

		// intercept(true) and enableNext make the overlay a sequence: step one highlights layout_1
		// with tip layout known_main_5, and step two highlights layout_3 with known_main_6. Both
		// tips get -300 as the second OnBottomPosCallback argument.
		mHightLight = new HighLight(mContext).autoRemove(false)// 点击高亮区域后高亮不自动消失
				.intercept(true)

				.enableNext().anchor(view)// 设置参照物
				.addHighLight(R.id.layout_1, R.layout.known_main_5,
						new OnBottomPosCallback(0, -300), new BaseLightShape(0,
								4) {
							@Override
							protected void resetRectF4Shape(RectF rectF,
									float paddingX, float paddingY) {
								// paddingX and paddingY are treated as dp and converted to pixels
								// with the screen density before insetting. On a density-2 screen,
								// a paddingY of 4 pulls the top and bottom edges in by 8 px each.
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
								// Shifts viewPosInfo.rectF itself up by 300, then draws a circle
								// at the centre of the shifted rect with radius half its longer
								// side. Example: left 100, top 500, 200 wide, 120 tall becomes top
								// 200, giving centre (200, 260) and radius 100.
								Canvas canvas = new Canvas(bitmap);
								Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
								paint.setDither(true);
								paint.setAntiAlias(true);
								viewPosInfo.rectF.top = viewPosInfo.rectF.top - 300;
								viewPosInfo.rectF.bottom = viewPosInfo.rectF.bottom - 300;
								RectF rect = viewPosInfo.rectF;
								canvas.drawCircle(rect.left + rect.width() / 2,
										rect.top + rect.height() / 2,
										Math.max(rect.width(), rect.height())
												/ 2, paint);
							}
						}).addHighLight(R.id.layout_3, R.layout.known_main_6,
						new OnBottomPosCallback(width6, -300),
						new BaseLightShape(0, 4) {
							@Override
							protected void resetRectF4Shape(RectF rectF,
									float paddingX, float paddingY) {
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
								// Same drawing as the first step, applied to layout_3's rectangle
								// with the same 300 upward shift.
								Canvas canvas = new Canvas(bitmap);
								Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
								paint.setDither(true);
								paint.setAntiAlias(true);
								viewPosInfo.rectF.top = viewPosInfo.rectF.top - 300;
								viewPosInfo.rectF.bottom = viewPosInfo.rectF.bottom - 300;
								RectF rect = viewPosInfo.rectF;
								canvas.drawCircle(rect.left + rect.width() / 2,
										rect.top + rect.height() / 2,
										Math.max(rect.width(), rect.height())
												/ 2, paint);
							}
						})
				.setOnRemoveCallback(new HighLightInterface.OnRemoveCallback() {
					@Override
					public void onRemove() {
						// Records that this guide was dismissed. HomePageFourView.showHeightLight
						// builds its own guide only while "FiveMain" reads 0, so after this write
						// that guide is skipped.
						SpfUtil.getInstance(mContext).put("FiveMain", 1);
					}
				});
		mHightLight.show();

	}

	/**
	 * If the overlay is showing and another step is queued, advances to layout_3's highlight;
	 * otherwise it removes the overlay.
	 */
	public void clickKnown5(View view) {
		if (mHightLight.isShowing() && mHightLight.isNext()) {
			mHightLight.next();
		} else {
			remove(null);
		}
	}

	public void remove(View view) {
		mHightLight.remove();
	}

	/**
	 * Implemented by the host to receive the 0-based index of the tapped slot.
	 */
	public interface ClickCallBack {
		public void clickBack(int position);
	}

}
