/*
 * Dialog that puts a layout chosen by the caller inside the base_normal_dialog shell, which
 * supplies ok and cancel text buttons. The constructor inflates the shell, appends the caller's
 * layout to its contentView container, centres a wrap-content window and then wires the buttons in
 * initView. Each button dismisses the dialog first and then calls the matching
 * NormalDialogListener method when a listener has been set.
 */
package com.valnetix.guotaiyayi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

public class NormalDialog extends Dialog {
	public interface NormalDialogListener {
		public void onOkButtonClick(NormalDialog dialog);

		public void onCancleButtonClick(NormalDialog dialog);
	}

	private View contentView;
	private TextView okButton;
	private TextView cancelButton;
	private NormalDialogListener listener;
	/**
	 * Set to this in the constructor and passed to the listener callbacks.
	 */
	private NormalDialog instance;
	private Context mContext;

	public NormalDialog(Context context, int layoutId) {
		super(context, R.style.NormalDialog);
		View inflate = LayoutInflater.from(context).inflate(R.layout.base_normal_dialog, null);
		LinearLayout contentViewLayout = (LinearLayout) inflate.findViewById(R.id.contentView);
		// The caller's layout is inflated on its own and appended to the shell's contentView
		// container.
		this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
		contentViewLayout.addView(contentView);
		this.okButton = (TextView) inflate.findViewById(R.id.ok);
		this.cancelButton = (TextView) inflate.findViewById(R.id.cancel);
		setContentView(inflate);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Touching outside the dialog does not close it.
		this.setCanceledOnTouchOutside(false);
		instance = this;
		initView();
	}

	/**
	 * 为布局中的view添加响应
	 */
	private void initView() {
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal happens before the listener runs and happens even when no listener is
				// set.
				NormalDialog.this.dismiss();
				if (listener != null) {
					listener.onOkButtonClick(instance);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NormalDialog.this.dismiss();
				if (listener != null) {
					listener.onCancleButtonClick(instance);
				}
			}
		});
	}

	/**
	 * Searches only the caller's layout, not the shell or its buttons; returns null when the id is
	 * not found or when the lookup throws.
	 */
	public View findContenViewById(int id) {
		View view = null;
		try {
			view = contentView.findViewById(id);
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * 设置ok按钮的字体颜色
	 * 
	 * @param color
	 */
	public void setOkButtonTextColor(int color) {
		this.okButton.setTextColor(color);
	}

	/**
	 * 设置ok按钮的文字
	 * 
	 * @param resId
	 */
	public void setOkButtonText(int resId) {
		this.okButton.setText(resId);
	}

	/**
	 * 设置ok按钮的文字
	 * 
	 * @param text
	 */
	public void setOkButtonText(String text) {
		this.okButton.setText(text);
	}

	/**
	 * 设置cancel按钮的字体颜色
	 * 
	 * @param color
	 */
	public void setCancelButtonTextColor(int color) {
		this.cancelButton.setTextColor(color);
	}

	/**
	 * 设置cancel按钮的文字
	 * 
	 * @param resId
	 */
	public void setCancelButtonText(int resId) {
		this.cancelButton.setText(resId);
	}

	/**
	 * 设置cancel按钮的文字
	 * 
	 * @param text
	 */
	public void setCancelButtonText(String text) {
		this.cancelButton.setText(text);
	}

	/**
	 * The field is read on each click, so the listener may be set before or after the dialog is
	 * shown.
	 */
	public void setListener(NormalDialogListener listener) {
		this.listener = listener;
	}
}
