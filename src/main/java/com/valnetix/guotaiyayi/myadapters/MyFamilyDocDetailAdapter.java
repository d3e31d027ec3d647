/*
 * Turns a list of doctor evaluations into at most three rows. Each row shows the text, a masked
 * phone number, a formatted time, a good, common or bad rating with its icon, and a wrapping set
 * of label chips. Rows reuse a holder kept in the view tag. When the flow layout reports a
 * finished layout, a task posted to the handler sets the label container's height to the reported
 * line height.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Evaluate;
import com.valnetix.guotaiyayi.beans.EvaluateLabel;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 家属列表显示医生评价adapter
 *
 */

public class MyFamilyDocDetailAdapter extends BaseAdapter {
	//好评
	private static final int EVALUATE_GOOD = 1;
	//中评
	private static final int EVALUATE_COMMON = 2;
	//差评
	private static final int EVALUATE_BAD = 3;
	//context
	private Context context=null;
	/**存放评论的列表**/
	public List<Evaluate> mEvaluate = new ArrayList<Evaluate>();
	//总评论数
	private String TotalSize = "0";
	
	//构造函数
	public MyFamilyDocDetailAdapter(List<Evaluate> list,Context context) { 
		this.mEvaluate = list;
		this.context=context;
	}
	

	//最多显示3条
	@Override
	public int getCount() {
		// Caps the row count at three: 5 evaluations give 3 rows, 2 give 2, and an empty list
		// gives none.
		int countNum = 0;
		if(mEvaluate.size()>3){
			countNum = 3;
		}else{
			countNum = mEvaluate.size();
		}
		return countNum; 
	}

	@Override
	public Object getItem(int position) {
		return mEvaluate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation uses the parent's context, while the label chips built below use the context
		// passed to the constructor.
		Context context = parent.getContext();
		ViewHolder vh = null;
		// Checking the tag's type, not just for null, means a convertView without this holder is
		// inflated fresh instead of being cast.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			vh = (ViewHolder) convertView.getTag();
		}else{
		    vh = new ViewHolder();
		    convertView = LayoutInflater.from(context).inflate(R.layout.custom_evaluate_list_item_layout, null);	
			vh.evalDetTv =  (TextView) convertView.findViewById(R.id.evalDetTv);
			vh.evalTimeTv =  (TextView) convertView.findViewById(R.id.evalTimeTv);
			vh.telephoneTv = (TextView) convertView.findViewById(R.id.telephoneTv);
			vh.contentbar_text_good =  (TextView) convertView.findViewById(R.id.contentbar_text_good);
			vh.evalCdIv = (ImageView) convertView.findViewById(R.id.evalCdIv);
			vh.flowlayout = (XCFlowLayout) convertView.findViewById(R.id.flowlayout);
			vh.rootFlowlayout = (LinearLayout) convertView.findViewById(R.id.rootFlowlayout);
			convertView.setTag(vh);
		}
		//评价列表
		Evaluate evaluate = (Evaluate) getItem(position);
		vh.evalDetTv.setText(evaluate.getEvalDet());
		
		String phone = evaluate.getTelephone();
		String lastPhone = "";
		if(phone != null){
			//隐藏手机号码中间部分
			char[] phoneArr = phone.toCharArray();		
			
			  // Keeps indices below 3 and above length minus 3, so the first three and last two
			  // characters survive: 12345678901 becomes 123******01. Strings of five characters or
			  // fewer stay fully visible.
			  for (int l = 0; l < phoneArr.length; l++) {
			        if( l<3 || l>(phoneArr.length-3)){
			        	lastPhone =  lastPhone + phoneArr[l];
			        }else{
			        	lastPhone =  lastPhone + "*";
			        }
			      }
			  
			vh.telephoneTv.setText(lastPhone);
			
		}
		//时间
		String ts = DateTimeUtil.format2String2(evaluate.getEvalTime(), "yyyy-MM-dd HH:mm:ss");
		vh.evalTimeTv.setText(ts);
		
		//评价状态设置
		int evalCd = evaluate.getEvalCd();
		if(evalCd == EVALUATE_GOOD){
			vh.contentbar_text_good.setText("好评");
			vh.evalCdIv.setImageResource(R.drawable.contentbar_good_icon);
		}else if(evalCd == EVALUATE_COMMON){
			vh.contentbar_text_good.setText("中评");
			vh.evalCdIv.setImageResource(R.drawable.contentbar_common_icon);
		}else if(evalCd == EVALUATE_BAD){
			vh.contentbar_text_good.setText("差评");
			vh.evalCdIv.setImageResource(R.drawable.contentbar_bad_icon);
		}
		vh.flowlayout.setXCFRootView(vh.rootFlowlayout);
		// A new listener is attached on every bind. The height change is posted rather than
		// applied at once, so it runs after the layout callback that reported it has returned.
		vh.flowlayout.setOnXCFlowLayoutChangeListener(new XCFlowLayout.OnXCFlowLayoutChangeListener() {
			
			@Override
			public void onChildViewLayoutCompleted(View view, final View rootview,final int lineHight) {
				mHandler.post(new Runnable() {
					public void run() {
						ViewGroup.LayoutParams lp = rootview.getLayoutParams();
						lp.height = lineHight;
						rootview.setLayoutParams(lp);
					}
				});
			}
		});
		
		// 添加评价时的评论
		List<EvaluateLabel> evaluateLabelList = evaluate.getEvalLabelList();
		vh.flowlayout.removeAllViews();
		if(evaluateLabelList!=null){
			// Earlier children are removed above, so a recycled row shows only this
			// evaluation's labels.
			for(EvaluateLabel evaluateLabel:evaluateLabelList){
				LinearLayout.LayoutParams lp = createEvaluateLabelViewParams();
				TextView textview = createEvaluateLabelView(evaluateLabel.getLabelName());
				vh.flowlayout.addView(textview, lp);
			}
		}
		
		
		return convertView;
	}
	/**
     * 创建评论view
     * 
     * @return
     */
    private TextView createEvaluateLabelView(String text) {
    	// Padding, text colour and background all come from resources through the constructor's
    	// context, so each label is built without a layout file.
    	int leftpadding = context.getResources().getDimensionPixelSize(R.dimen.evaluatelable_leftpadding);
    	int rightpadding = context.getResources().getDimensionPixelSize(R.dimen.evaluatelable_rightpadding);
    	TextView textView = new TextView(context);
    	textView.setText(text);
    	textView.setTextColor(context.getResources().getColor(R.color.white));
    	textView.setBackgroundResource(R.drawable.evaluatelable_bg);
    	textView.setPadding(leftpadding, 0, rightpadding, 0);
    	textView.setGravity(Gravity.CENTER);
        return textView;
    }
    
    /**
     * 创建评论view layoutParams
     * 
     * @return
     */
    private LinearLayout.LayoutParams createEvaluateLabelViewParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed height from resources replaces the wrap-content height set just above, while
        // the width still wraps the label text.
        lp.height = context.getResources().getDimensionPixelSize(R.dimen.evaluatelable_height);
        lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginright);
        lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginbottom);
        return lp;
    }

	/**
	 * Built with the no-argument constructor, it posts to the looper of the thread that creates
	 * the adapter.
	 */
	private final Handler mHandler = new Handler();
	class ViewHolder {
		/**评价内容**/
		TextView evalDetTv;
		/**时间**/
		TextView evalTimeTv;
		/** 手机号**/
		TextView telephoneTv;
		/**评价状态文字**/
		TextView contentbar_text_good;
		/**评价状态icon**/
		ImageView evalCdIv;
		/**评论label**/
		XCFlowLayout flowlayout;
		/**
		 * Container whose height is set to the line height reported by the flow layout.
		 */
		LinearLayout rootFlowlayout;
	}

}
