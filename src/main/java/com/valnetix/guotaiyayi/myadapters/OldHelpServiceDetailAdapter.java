/*
 * Shows at most three customer evaluations, each with its text, a partly masked phone number, a
 * formatted time and a good, average or bad label with a matching icon. getCount caps the row
 * count while getItem reads straight from mEvaluate, so the rows are always the first three list
 * entries. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Evaluate;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class OldHelpServiceDetailAdapter extends BaseAdapter {

	/**
	 * Values of Evaluate.getEvalCd that getView maps to the 好评, 中评 and 差评 labels and icons.
	 */
	private static final int EVALUATE_GOOD = 1;
	private static final int EVALUATE_COMMON = 2;
	private static final int EVALUATE_BAD = 3;

	private Context context = null;
	public List<Evaluate> mEvaluate = new ArrayList<Evaluate>();
	private String TotalSize = "0";
	private final Handler mHandler = new Handler();

	public OldHelpServiceDetailAdapter(List<Evaluate> mEvaluate, Context context) {
		this.mEvaluate = mEvaluate;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Caps the list at three rows: five evaluations yield 3, two yield 2, none yields 0.
		return mEvaluate.size() > 3 ? 3 : mEvaluate.size();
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
		Context context = parent.getContext();
		ViewHolder vh;

		// The instanceof check means a convertView carrying some other tag is replaced by a fresh
		// inflation instead of failing the cast.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.custom_evaluate_list_item_layout, null);
			vh.evalDetTv = (TextView) convertView.findViewById(R.id.evalDetTv);
			vh.evalTimeTv = (TextView) convertView.findViewById(R.id.evalTimeTv);
			vh.telephoneTv = (TextView) convertView.findViewById(R.id.telephoneTv);
			vh.contentbar_text_good = (TextView) convertView.findViewById(R.id.contentbar_text_good);
			vh.evalCdIv = (ImageView) convertView.findViewById(R.id.evalCdIv);
			vh.flowlayout = (XCFlowLayout) convertView.findViewById(R.id.flowlayout);
			vh.rootFlowlayout = (LinearLayout) convertView.findViewById(R.id.rootFlowlayout);
			convertView.setTag(vh);
		}

		Evaluate evaluate = (Evaluate) getItem(position);
		vh.evalDetTv.setText(evaluate.getEvalDet());
		String phone = evaluate.getCustTel();
		// lastPhone reaches the view only when phone is non-null; with a null phone a recycled row
		// keeps the number of its previous item.
		String lastPhone="";
		// Keeps the first three and last two characters and stars the rest: for "13812345678"
		// (length 11) indices 3 to 8 satisfy 3 <= l <= 8, giving "138******78". A number of five
		// characters or fewer has no index in that range and is shown unchanged.
		if(phone!=null){
			char[] PhoneArray = phone.toCharArray();
			for (int l = 0; l < PhoneArray.length; l++) {
				if (l >= 3 && l <= PhoneArray.length -3) {
					lastPhone = lastPhone + "*";
				} else {
					lastPhone = lastPhone + PhoneArray[l];
				}
			}
			vh.telephoneTv.setText(lastPhone);
		}
		
		String ts = DateTimeUtil.format2String2(evaluate.getEvalTime(), "yyyy-MM-dd HH:mm:ss");
		vh.evalTimeTv.setText(ts);

		// An evalCd other than 1, 2 or 3 matches no branch, so the label and icon stay as the
		// recycled row last had them.
		int evalCd = evaluate.getEvalCd();
		if (evalCd == EVALUATE_GOOD) {
			vh.contentbar_text_good.setText("好评");
			vh.evalCdIv.setImageResource(R.drawable.contentbar_good_icon);
		} else if (evalCd == EVALUATE_COMMON) {
			vh.contentbar_text_good.setText("中评");
			vh.evalCdIv.setImageResource(R.drawable.contentbar_common_icon);
		} else if (evalCd == EVALUATE_BAD) {
			vh.contentbar_text_good.setText("差评");
			vh.evalCdIv.setImageResource(R.drawable.contentbar_bad_icon);
		}

		// The tag flow layout is hidden on every row regardless of the evaluation.
		vh.rootFlowlayout.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHolder {
		TextView evalDetTv;
		TextView evalTimeTv;
		TextView telephoneTv;
		TextView contentbar_text_good;
		LinearLayout rootFlowlayout;
		XCFlowLayout flowlayout;
		ImageView evalCdIv;
	}
}
