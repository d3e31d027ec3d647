/*
 * Horizontal warning bar built in code, with stretching text on the left and a small progress
 * spinner on the right. It starts hidden. Both setNetWarnText and reconnect make the bar visible,
 * and after construction only hideWarnBannerView hides it again.
 */
package com.valnetix.guotaiyayi.ronglianyun.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络异常提示条：提示文字，重连时显示进度
 */
public class NetWarnBannerView extends LinearLayout {

    private final TextView mWarnText;
    private final ProgressBar mProgress;

    public NetWarnBannerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp converted to pixels; on a screen with density 3.0 this gives 30 px of padding on
        // each side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.parseColor("#FFF5D6"));
        mWarnText = new TextView(context);
        mWarnText.setTextColor(Color.parseColor("#666666"));
        // Zero width with weight 1 lets the text take all the space the spinner leaves.
        addView(mWarnText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner starts hidden and is shown only while reconnecting.
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    /**
     * 显示提示文字
     */
    public void setNetWarnText(String text) {
        mWarnText.setText(text);
        setVisibility(View.VISIBLE);
    }

    /**
     * @param reconnecting true 正在重连（显示进度），false 连接失败
     */
    public void reconnect(boolean reconnecting) {
        // GONE rather than INVISIBLE gives the spinner's space back to the text when it is not
        // reconnecting.
        mProgress.setVisibility(reconnecting ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void hideWarnBannerView() {
        setVisibility(View.GONE);
    }
}
