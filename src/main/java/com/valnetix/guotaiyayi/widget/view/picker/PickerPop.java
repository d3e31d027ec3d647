/*
 * Bottom-style popup wrapping a CustomDatePicker with cancel and confirm buttons. The constructor
 * inflates pop_picker, places it inside a ViewFlipper used as the content view, and sets full
 * width, content height and focus. Callers configure the picker through the time setters and
 * register a TimeBack, which receives the chosen time only when confirm is pressed.
 */
package com.valnetix.guotaiyayi.widget.view.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnetix.guotaiyayi.R;

public class PickerPop extends PopupWindow {
    private View mMenuView;
    private CustomDatePicker customDatePicker;
    private TextView btn_cancel, btn_submit;
    private ViewFlipper viewfipper;
    /**
     * Optional listener; it stays null until setTimeBack is called, and confirm then only
     * dismisses.
     */
    private TimeBack back;

    public PickerPop(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_picker, null);
        // 动画
        viewfipper = new ViewFlipper(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewfipper.setLayoutParams(lp);

        btn_submit = (TextView) mMenuView.findViewById(R.id.submit);
        customDatePicker = (CustomDatePicker) mMenuView.findViewById(R.id.customDatePicker);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.cancel);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup is dismissed first, and then the picker's selected value, a long, is
                // passed to the callback.
                dismiss();
                if (back != null) {
                    back.getTime(customDatePicker.getSelectedCalender());
                }
            }
        });
        viewfipper.addView(mMenuView);
        // 控制动画运行的时间
        viewfipper.setFlipInterval(6000000);
        // The flipper holds only this one child, so the flip interval of 6000000 ms, or 100
        // minutes, has no other view to move to.
        this.setContentView(viewfipper);
        // 设置Pop出来的框框的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置Pop出来的框框的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置Pop出来的框框可获得焦点
        this.setFocusable(true);
        // Alpha is zero, so the popup window draws no backing colour; CloseBackgroundDrawable
        // removes the drawable entirely.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置Pop出来的框框的透明背景
        this.setBackgroundDrawable(dw);
        // 更新状态
        this.update();
    }

    // 去掉背景
    public void CloseBackgroundDrawable() {
        this.setBackgroundDrawable(null);
    }

    public void setTimeBack(TimeBack back) {
        this.back = back;
    }

    /**
     * The time setters and Clean forward straight to the embedded CustomDatePicker.
     */
    public void setSelectedTime(long date) {
        customDatePicker.setSelectedTime(date);

    }

    public void setMaxTime(long date) {
        customDatePicker.setMaxData(date);
    }

    public void setMinTime(long date) {
        customDatePicker.setMinData(date);
    }

    public void Clean() {
        customDatePicker.Clean();
    }

    public interface TimeBack {
        void getTime(long date);
    }
}
