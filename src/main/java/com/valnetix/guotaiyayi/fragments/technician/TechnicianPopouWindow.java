/*
 * Pop-up panel that shows one technician's photo, name, rank, service count and experience, and
 * reports the user's choice to an OnSeclectClickListener. The constructor inflates the layout,
 * fills the views from the Technician and sets the window to full width, content height,
 * focusable, with a semi-transparent background. Cancel, confirm, or a tap released above the
 * inner panel each dismiss the window first and then call the listener.
 */
package com.valnetix.guotaiyayi.fragments.technician;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;

/**
 * 技师弹出框
 * 
 */
public class TechnicianPopouWindow extends PopupWindow {
	/**
	 * Kept so the confirm button can hand the same object back through onSelected.
	 */
	private Technician technician;

	// technician_pop_layout
	private RoundAngleImageView photoPathIv;// 头像
	private TextView nameTv;// 姓名
	private TextView levelTv;// 级别
	private TextView serviceNumTv;// 服务量
	private TextView expTv;// 年限

	private Button cancleButton;

	private Button qrButton;

	private View mTechnicianView;

	/**
	 * @param context
	 * @param t
	 *            要显示的技师
	 * @param listener
	 *            取消或选中的回调
	 */
	public TechnicianPopouWindow(Activity context, Technician t, final OnSeclectClickListener listener) {
		super(context);
		this.technician = t;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTechnicianView = layoutInflater.inflate(R.layout.technician_pop_layout, null);

		photoPathIv = (RoundAngleImageView) mTechnicianView.findViewById(R.id.photoPathIv);
		nameTv = (TextView) mTechnicianView.findViewById(R.id.nameTv);
		levelTv = (TextView) mTechnicianView.findViewById(R.id.levelTv);
		serviceNumTv = (TextView) mTechnicianView.findViewById(R.id.serviceNumTv);
		expTv = (TextView) mTechnicianView.findViewById(R.id.expTv);
		cancleButton = (Button) mTechnicianView.findViewById(R.id.cancleButton);
		qrButton = (Button) mTechnicianView.findViewById(R.id.qrButton);

		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCancle();
			}

		});
		qrButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onSelected(technician);
			}

		});
		nameTv.setText(technician.getFullName());
		levelTv.setText(technician.getRank());
		// Concatenating with "" passes a String; setText with an int would treat the number as a
		// string resource id.
		serviceNumTv.setText(technician.getServiceNum() + "");
		expTv.setText(technician.getExp());
		// The photo loads only for a non-empty path; otherwise the image view keeps its layout
		// default.
		if (!StringUtil.isEmpty(technician.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(technician.getPhotoPath(), photoPathIv);
		}
		// 设置弹出窗体的View
		this.setContentView(mTechnicianView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mTechnicianView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mTechnicianView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Top edge of the inner pop_layout panel within the root view; a touch released at
				// a smaller y is above the panel, e.g. top 300 and release at y 120 cancels.
				int height = mTechnicianView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
						listener.onCancle();
					}
				}
				// Consumes every event that reaches the root view, so touches outside the panel
				// never pass through.
				return true;
			}
		});

	}

	/**
	 * onCancle is called for the cancel button and for an outside tap; onSelected receives the
	 * technician shown, after the window is dismissed.
	 */
	public interface OnSeclectClickListener {
		public void onCancle();

		public void onSelected(Technician t);

	}
}
