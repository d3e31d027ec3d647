/*
 * Compound header view for a call screen that inflates its own child layout and exposes setters
 * for the name, number, status message and an elapsed-time chronometer. setCalling drives the
 * chronometer and, with the flag stored by setCallTipsShowing, decides whether the message row
 * shows; setCallTextMsg separately shows or hides that row from the text and the calling flag.
 */
package com.valnetix.guotaiyayi.ronglianyun.voip;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

public class ECCallHeadUILayout extends LinearLayout {
    private TextView mCallName;
    private TextView mCallNumber;
    private Chronometer mCallTime;
    private TextView mCallMsg;
    private ImageView mPhotoView;
    private boolean mCalling = false;
    private boolean mShowCallTips = false;

    public ECCallHeadUILayout(Context context) {
        this(context, null);
    }
    /**
     * defStyle is accepted but not forwarded; only context and attrs reach the superclass before
     * the children are inflated.
     */
    public ECCallHeadUILayout(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs);
        initView();
    }

    public ECCallHeadUILayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private void initView() {
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls that follow can locate them.
        View.inflate(getContext(), R.layout.ec_call_head_layout, this);
        mCallName = (TextView) findViewById(R.id.layout_call_name);
        mCallNumber = (TextView) findViewById(R.id.layout_call_number);
        mCallTime = (Chronometer) findViewById(R.id.chronometer);
        mCallMsg = (TextView) findViewById(R.id.layout_call_msg);
        mPhotoView = (ImageView) findViewById(R.id.layout_call_photo);
        requestOrderData();
    }
    public void setCalling(boolean calling) {
        mCalling = calling;
        if(calling) {
            // The base is reset to the current elapsed time on every true call, so the displayed
            // duration restarts from zero.
            mCallTime.setBase(SystemClock.elapsedRealtime());
            mCallTime.setVisibility(VISIBLE);
            mCallTime.start();
        }else{
            mCallTime.stop();
            mCallTime.setVisibility(GONE);
        }

        // The message row stays visible whenever not calling; during a call it shows only if
        // setCallTipsShowing(true) was called earlier.
        mCallMsg.setVisibility((!calling || mShowCallTips) ? VISIBLE : GONE);
    }
    public void setCallTipsShowing(boolean isShowing) {
        // Only stores the flag; it takes effect at the next setCalling call.
        mShowCallTips = isShowing;
    }
    public void setCallName(CharSequence text){
        if(mCallName != null){
            mCallName.setText(text);
        }
    }

    public void setCallNumber(CharSequence mobile){
        if(mCallNumber != null){
            mCallNumber.setText(mobile);
        }
    }

    public void setCallTextMsg(String text){
        if(mCallMsg != null){
            // && binds tighter than ||, so during a call the row is shown even for a null or empty
            // text.
            if(text != null && text.length() > 0 ||mCalling) {
                mCallMsg.setText(text);
                mCallMsg.setVisibility(VISIBLE);
            }else{
                mCallMsg.setVisibility(GONE);
            }
        }
    }

    public void setCallTextMsg(int resid){
        setCallTextMsg(getResources().getString(resid));
    }
    private int isAlert = 0;
    private String FullName = "";
    private String PhotoPath = "";
    private int RemainTime = 0;
    private int TotalTime = 0;
    private int ServDura = 0;

    private void requestOrderData(){
    }
}
