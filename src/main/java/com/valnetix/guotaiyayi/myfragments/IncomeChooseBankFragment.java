/*
 * Shows a fixed list of 16 banks, each with an icon and a name, in a list that cannot be pulled to
 * refresh. Tapping a row returns that bank's name to the host activity under the extra "bankName"
 * with result code 22 and closes the activity; the back icon closes it without a result.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.BankNameListAdapter;
import com.valnetix.guotaiyayi.mybeans.BankNameListBean;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益提现 选择银行
 */
public class IncomeChooseBankFragment extends BaseFragment implements
		View.OnClickListener {

	@InjectView(R.id.back)
	private ImageView back;// 返回

	@InjectView(R.id.lvData)
	private PullToRefreshListView lvData;

	/**
	 * Holds the class's simple name.
	 */
	private static final String Tag = IncomeChooseBankFragment.class
			.getSimpleName();

	private BankNameListAdapter adapter = null;
	private List<BankNameListBean> data = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_income_choose_bank;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		onClick();
		// DISABLED turns off the pull gestures, so the widget acts as a plain list.
		lvData.setMode(PullToRefreshBase.Mode.DISABLED);
		// The order in which banks are added is the order in which they are shown.
		data = new ArrayList<BankNameListBean>();
		data.add(new BankNameListBean(R.drawable.gongshang, "中国工商银行"));
		data.add(new BankNameListBean(R.drawable.nonghang, "中国农业银行"));
		data.add(new BankNameListBean(R.drawable.zhonghang, "中国银行"));
		data.add(new BankNameListBean(R.drawable.jianshe, "中国建设银行"));
		data.add(new BankNameListBean(R.drawable.jiaotong, "交通银行"));
		data.add(new BankNameListBean(R.drawable.youzheng, "中国邮政储蓄银行"));
		data.add(new BankNameListBean(R.drawable.zhongxin, "中信银行"));
		data.add(new BankNameListBean(R.drawable.guangda, "中国光大银行"));
		data.add(new BankNameListBean(R.drawable.zhaoshang, "招商银行"));
		data.add(new BankNameListBean(R.drawable.xingye, "兴业银行"));
		data.add(new BankNameListBean(R.drawable.minsheng, "中国民生银行"));
		data.add(new BankNameListBean(R.drawable.pufa, "浦发银行"));
		data.add(new BankNameListBean(R.drawable.huaxia, "华夏银行"));
		data.add(new BankNameListBean(R.drawable.pingan, "平安银行"));
		data.add(new BankNameListBean(R.drawable.zheshang, "浙商银行"));
		data.add(new BankNameListBean(R.drawable.guangfa, "广发银行"));
		adapter = new BankNameListAdapter(data);
		lvData.setAdapter(adapter);
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a second tap that follows too quickly, so setResult and finish are not
				// called twice for one choice.
				if (!KeyboardUtil.isFastDoubleClick()) {
					Intent intent = new Intent();
					// position counts the list header, hence the offset
					intent.putExtra("bankName", data.get(position - 1).getBankName());
					// Result code 22 with the bankName extra is what the calling screen receives.
					getActivity().setResult(22, intent);
					getActivity().finish();
				}
			}
		});
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	/**
	 * This no-argument overload only wires the back icon to onClick(View).
	 */
	private void onClick() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back:
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	}

}
