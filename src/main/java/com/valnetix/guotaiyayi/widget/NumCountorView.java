/*
 * Counter with minus and plus buttons that keeps an integer within [MIN_NUM, MAX_NUM] and shows it
 * in a text view. Every change from the buttons or from callers goes through setNum, which clamps
 * the value, shows a toast when it went above the maximum and then notifies the listener. setInNum
 * clamps the same way without notifying.
 */
package com.valnetix.guotaiyayi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

/**
 * 数量选择
 *
 */
public class NumCountorView extends RelativeLayout{
	
	private int MIN_NUM=1;
	private int MAX_NUM=100;
	private int num=1;
	private TextView numView;
	private Button minusButton;
	private Button plusButton;
	private OnNumChangeListener listener;
	private String toastStr="您的预约与技师的服务时间有冲突，请重新选择时间";
	
	public NumCountorView(Context context) {
		this(context, null);
	}
	
	public NumCountorView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public NumCountorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		View view=LayoutInflater.from(context).inflate(R.layout.numcountorview_layout, this);
		numView=(TextView) view.findViewById(R.id.numView);
		minusButton=(Button) view.findViewById(R.id.minButton);
		plusButton=(Button) view.findViewById(R.id.plusButton);
		
		minusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int temnum=num-1;
				
				setNum(temnum);
			}
		});
		
		plusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int temnum=num+1;
				
				setNum(temnum);
			}
		});
		
		// Shows the starting value 1; no listener is registered yet, so no callback fires.
		setNum(this.num);
	}
	
	public void setMinNum(int value) {
		MIN_NUM=value;
		// Setting a minimum also resets the count to it and notifies the listener, even if the old
		// count was already in range.
		setNum(MIN_NUM);
	}
	
	public void setMaxNum(int value) {
		
		// A maximum below the minimum collapses the range to the single minimum value.
		if(value<MIN_NUM){
			MAX_NUM=MIN_NUM;
			setNum(MAX_NUM);
		}else{
			MAX_NUM=value;
			if(num>MAX_NUM){
				setNum(MAX_NUM);
			}
		}
	}
	
	public void setInNum(int number) {
		if(MIN_NUM<=number&&number<=MAX_NUM){
			num=number;
			numView.setText(String.valueOf(num));
		}
		else if(number<MIN_NUM){
			num=MIN_NUM;
			numView.setText(String.valueOf(num));
		}
		else if(number>MAX_NUM){
			ToastUtils.showWarmToast(getContext(), toastStr, 3);
			num=MAX_NUM;
			numView.setText(String.valueOf(num));
		}
	}
	
	public void setNum(int number) {
		if(MIN_NUM<=number&&number<=MAX_NUM){
			num=number;
			numView.setText(String.valueOf(num));
			if(listener!=null)
				listener.onChange(num);
		}
		else if(number<MIN_NUM){
			num=MIN_NUM;
			numView.setText(String.valueOf(num));
			if(listener!=null)
				listener.onChange(num);
		}
		else if(number>MAX_NUM){
			// Out-of-range input still calls the listener with the clamped value: with a maximum
			// of 5 and a count of 5, plus tries 6, shows the toast and reports 5 again. Going
			// below the minimum clamps without a toast.
			ToastUtils.showWarmToast(getContext(), toastStr, 3);
			num=MAX_NUM;
			numView.setText(String.valueOf(num));
			if(listener!=null)
				listener.onChange(num);
		}
	}
	
	public int getNum() {	
		return num;
	}
	
	public void setOnNumChangeListener(OnNumChangeListener listener) {
		this.listener=listener;
	}

	public void setToastStr(String toastStr) {
		this.toastStr = toastStr;
	}

	public interface OnNumChangeListener{
		void onChange(int nm);
	}
	
}
