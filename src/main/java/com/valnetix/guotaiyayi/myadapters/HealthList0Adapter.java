/*
 * Lays out a two-column grid of purchasable items as list rows, each HealthAllListBean0 carrying a
 * left bean and an optional right bean. getView fills each half with image, name, old price and
 * current price. It wires each half's button to open a payment fragment and the rest of the half
 * to open a detail fragment, each handed the item under the key healthListBean through the hosting
 * HealthActivity. After layout, OnTvGlobalLayoutListener runs autoSplitText once on each name, so
 * a long name is broken at the exact character where it would overflow the view's width.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBean0;
import com.valnetix.guotaiyayi.myfragments.HealthCashPayForFragment;
import com.valnetix.guotaiyayi.myfragments.HealthDetailFragment;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class HealthList0Adapter extends BaseAdapter {

	private Context context = null;
	private MainActivity act = null;
	/**
	 * Each element is one row, and its right bean is null when the row holds a single item.
	 */
	private List<HealthAllListBean0> datas = null;
	// 填充数据的list

	public HealthList0Adapter(List<HealthAllListBean0> datas, Context context) {
		this.datas = datas;
		this.context = context;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The parent's context, not the field, is used here and captured by the click listeners
		// below. They cast it to HealthActivity, so the list must live in that activity or a click
		// throws ClassCastException.
		Context context = parent.getContext();

		// 如果convertView为空，即xml文件没有被解析
		ViewHolder vh = null;

		// A row with no ViewHolder tag is inflated anew instead of being cast.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_two, null);
			vh.llLeft = (LinearLayout) convertView.findViewById(R.id.llLeft);
			vh.llRight = (LinearLayout) convertView.findViewById(R.id.llRight);

			vh.tvSubtitle_left = (TextView) convertView.findViewById(R.id.tvTitleLeft);
			vh.tvSubtitle_right = (TextView) convertView.findViewById(R.id.tvTitleRight);
			vh.tvPriceNowLeft = (TextView) convertView.findViewById(R.id.tvPriceNowLeft);
			vh.tvPriceNowRight = (TextView) convertView.findViewById(R.id.tvPriceNowRight);

			vh.tvPriceLeft = (TextView) convertView.findViewById(R.id.tvPriceLeft);
			vh.tvPriceRight = (TextView) convertView.findViewById(R.id.tvPriceRight);

			vh.iv_left = (ImageView) convertView.findViewById(R.id.ivLeft);
			vh.iv_right = (ImageView) convertView.findViewById(R.id.ivRight);

			vh.btLeft = (Button) convertView.findViewById(R.id.btLeft);
			vh.btRight = (Button) convertView.findViewById(R.id.btRight);
			convertView.setTag(vh);
		} else {

			vh = (ViewHolder) convertView.getTag();
		}

		final HealthAllListBean0 bean0 = (HealthAllListBean0) this.getItem(position);
		// 单数

		if (bean0.getRightBean() == null) {
			String url = bean0.getLeftBean().getPhotoPath();
			// 加载图片
			if (!StringUtil.isEmpty(url)) {
				ImageUILUtils.displayImage(url, vh.iv_left);
			} else {
				vh.iv_left.setImageResource(R.drawable.vedio_pic);
			}
			vh.tvSubtitle_left.setText(bean0.getLeftBean().getCashName());
			// The listener fires after the next layout, when the TextView has its real width, and
			// then removes itself.
			vh.tvSubtitle_left.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener(vh.tvSubtitle_left));
			vh.tvPriceLeft.setText(PriceUtil.price(bean0.getLeftBean().getOldPrice()));
			vh.tvPriceNowLeft.setText(PriceUtil.price(bean0.getLeftBean().getCashPrice()));
			// The right half is disabled and hidden rather than cleared. Its old content stays in
			// the recycled view, but an INVISIBLE view receives no touches.
			vh.btRight.setEnabled(false);
			vh.llRight.setVisibility(View.INVISIBLE);
			vh.iv_left.setTag(position);
			vh.btLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HealthActivity c = (HealthActivity) context;
					HealthCashPayForFragment f = new HealthCashPayForFragment();
					Bundle b = new Bundle();
					b.putSerializable("healthListBean", bean0.getLeftBean());
					f.setArguments(b);
					c.showFragment(f);
				}
			});

			
			vh.llLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HealthActivity c = (HealthActivity) context;
					HealthDetailFragment f = new HealthDetailFragment();
					Bundle b = new Bundle();
					b.putInt("flag", 1);
					b.putSerializable("healthListBean", bean0.getLeftBean());
					f.setArguments(b);
					c.showFragment(f);
				}
			});
			
		} else {
			// Visibility and enabled state are restored because this recycled view may have last
			// shown a single-item row that hid them.
			vh.llRight.setVisibility(View.VISIBLE);
			vh.btRight.setEnabled(true);

			String l_url = bean0.getLeftBean().getPhotoPath();
			// 加载图片
			if (!StringUtil.isEmpty(l_url)) {
				ImageUILUtils.displayImage(l_url, vh.iv_left);
			} else {
				vh.iv_left.setImageResource(R.drawable.vedio_pic);
			}

			String r_url = bean0.getRightBean().getPhotoPath();
			// 加载图片
			if (!StringUtil.isEmpty(r_url)) {
				ImageUILUtils.displayImage(r_url, vh.iv_right);
			} else {
				vh.iv_right.setImageResource(R.drawable.vedio_pic);
			}
			vh.tvPriceLeft.setText(PriceUtil.price(bean0.getLeftBean().getOldPrice()));
			vh.tvPriceNowLeft.setText(PriceUtil.price(bean0.getLeftBean().getCashPrice()));
			vh.tvPriceRight.setText(PriceUtil.price(bean0.getRightBean().getOldPrice()));
			vh.tvPriceNowRight.setText(PriceUtil.price(bean0.getRightBean().getCashPrice()));

			vh.tvSubtitle_left.setText(bean0.getLeftBean().getCashName());
			vh.tvSubtitle_right.setText(bean0.getRightBean().getCashName());

			vh.tvSubtitle_left.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener(vh.tvSubtitle_left));
			vh.tvSubtitle_right.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener(vh.tvSubtitle_right));

			vh.iv_left.setTag(position);

			vh.iv_right.setTag(position);
			vh.btLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HealthActivity c = (HealthActivity) context;
					HealthCashPayForFragment f = new HealthCashPayForFragment();
					Bundle b = new Bundle();
					b.putSerializable("healthListBean", bean0.getLeftBean());
					f.setArguments(b);
					c.showFragment(f);
				}
			});

			vh.btRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HealthActivity c = (HealthActivity) context;
					HealthCashPayForFragment f = new HealthCashPayForFragment();
					Bundle b = new Bundle();
					b.putSerializable("healthListBean", bean0.getRightBean());
					f.setArguments(b);
					c.showFragment(f);
				}
			});

			vh.llLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HealthActivity c = (HealthActivity) context;
					HealthDetailFragment f = new HealthDetailFragment();
					Bundle b = new Bundle();
					b.putInt("flag", 1);
					b.putSerializable("healthListBean", bean0.getLeftBean());
					f.setArguments(b);
					c.showFragment(f);
				}
			});
			
			vh.llRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HealthActivity c = (HealthActivity) context;
					HealthDetailFragment f = new HealthDetailFragment();
					Bundle b = new Bundle();
					b.putInt("flag", 1);
					b.putSerializable("healthListBean", bean0.getRightBean());
					f.setArguments(b);
					c.showFragment(f);
				}
			});
		}

		return convertView;
	}

	/**
	 * 监听TextView布局完成后的大小来处理特殊格式的TextView的文本换行处理
	 */
	private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		/**
		 * The TextView whose text is rewrapped; the listener is registered on this view's own
		 * ViewTreeObserver.
		 */
		TextView view;
		public OnTvGlobalLayoutListener(TextView view) {
			this.view = view;
		}

		@TargetApi(16)
		@Override
		public void onGlobalLayout() {
			// Removed first so each registration runs once, since setText below can cause another
			// layout pass. The removeOnGlobalLayoutListener call needs API 16, hence the TargetApi
			// annotation.
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			String newText = autoSplitText(view);
			// An empty name comes back as an empty string: the single empty line gets a newline
			// that the final trim removes, so the text is left untouched.
			if (!TextUtils.isEmpty(newText)) {
				view.setText(newText);
			}
		}
	}

	/**
	 * 自动分析拆分处理
	 *
	 * @param tv TextView
	 * @return 处理后换行的字符串
	 */
	private String autoSplitText(final TextView tv) {
		// 获取当前 TextView 的字符串
		final String rawText = tv.getText().toString();
		// Only called after layout. With a zero width, every character after the first on a line
		// would wrap onto a line of its own.
		final Paint tvPaint = tv.getPaint();
		// 总宽度
		final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
		// 换行标识
		final String wrapChar = "\n";
		// 处理原始文本，移除\r字符（采用window换行符）
		final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
		// 传进来的文本每行依次处理
		final StringBuilder sbNewText = new StringBuilder();
		// Each source line is copied whole if it fits, otherwise rebuilt char by char, and is then
		// followed by a newline. Example with tvWidth 100 and every char 30 wide: "abcd" measures
		// 120, so a, b and c fill 90, d would reach 120 and forces a newline, giving abc, newline,
		// d, newline.
		for (final String rawTextLine : rawTextLines) {
			// 如果整行宽度在控件可用宽度之内，就不处理了
			if (tvPaint.measureText(rawTextLine) <= tvWidth) {
				sbNewText.append(rawTextLine);
			} else {
				// 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
				float lineWidth = 0;
				// On overflow a newline is appended and cnt is stepped back, so the same character
				// starts the next line. A character alone wider than tvWidth gets a line of its own.
				for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
					char ch = rawTextLine.charAt(cnt);
					float chWidth = tvPaint.measureText(String.valueOf(ch));
					if (lineWidth == 0 || lineWidth + chWidth <= tvWidth) {
						sbNewText.append(ch);
						lineWidth += chWidth;
					} else {
						sbNewText.append(wrapChar);
						lineWidth = 0;
						--cnt;
					}
				}
			}
			sbNewText.append(wrapChar);
		}
		// 移除过多的换行
		if (!rawText.endsWith(wrapChar)) {
			// The newline added after the last line is dropped unless the raw text ended in one.
			// split discards trailing empty strings, so for "ab" plus newline only "ab" is looped,
			// and the kept newline restores the ending.
			sbNewText.deleteCharAt(sbNewText.length() - 1);
		}
		return sbNewText.toString();
	}

	// ListView优化，不用每一次都findViewByid。

	class ViewHolder {

		/**
		 * Left-item views carry left names and right-item views right names. tvPrice shows the old
		 * price and tvPriceNow the current one, as bound in getView.
		 */
		TextView tvSubtitle_left;
		TextView tvSubtitle_right;
		TextView tvPriceLeft;
		TextView tvPriceRight;
		TextView tvPriceNowLeft;
		TextView tvPriceNowRight;

		ImageView iv_left;
		ImageView iv_right;
		Button btLeft;
		Button btRight;

		LinearLayout llRight;
		LinearLayout llLeft;

	}

}
