/*
 * Loads the user's invitation list page by page and shows it with the invite total.
 * onFragmentCreated builds the adapter over the shared data list and requests page 1; the
 * adapter's more action advances pageIndex and requests again. Each response replaces the data on
 * page 1 or appends to it on later pages, then updates the more row, the count text and the empty
 * view.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.InviteMyRewardsAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.InviteListBeans;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的奖励：邀请过的好友和得到的积分(GetInvitationList，分页)；最后一行"查看更多"载入下一页
 */
public class InviteMyRewardsFragment extends BaseFragment {

	@InjectView(R.id.tvInviteCount)
	private TextView tvInviteCount;
	@InjectView(R.id.lvInvite)
	private ListView lvInvite;
	@InjectView(R.id.tvInviteEmpty)
	private TextView tvInviteEmpty;

	Activity activity;
	App app;
	private int pageIndex = 1;
	private int pageSize = 10;
	private List<InviteListBeans> data = new ArrayList<InviteListBeans>();
	private InviteMyRewardsAdapter adapter;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_invite_my_rewards;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		adapter = new InviteMyRewardsAdapter(data);
		adapter.setActionButtonOnClickListener(new InviteMyRewardsAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick() {
				// pageIndex moves before the request, so the response handler, which reads the
				// same field, sees the page it asked for.
				pageIndex++;
				getGetInvitationList();
			}
		});
		lvInvite.setAdapter(adapter);
		getGetInvitationList();
	}

	private void getGetInvitationList() {
		ApiService.getInstance();
		ApiService.service.getGetInvitationList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				if (status == ApiStatusCode.OK) {
					// optInt gives 0 when TotalSize is missing, which the check below treats as
					// everything loaded.
					int total = response.optInt("TotalSize");
					List<InviteListBeans> list = new Gson().fromJson(response.getJSONArray("Response").toString(),
							new TypeToken<List<InviteListBeans>>() {
							}.getType());
					if (pageIndex == 1) {
						data.clear();
					}
					// Example with TotalSize 23 and pageSize 10: after page 1, data holds 10, so
					// 10 >= 23 is false and the more row stays. After page 3, data holds 23 and
					// the flag turns true.
					data.addAll(list);
					// 还有没载入的才显示"查看更多"
					adapter.setInviteduo(data.size() >= total);
					adapter.notifyDataSetChanged();
					tvInviteCount.setText("已邀请" + total + "位好友");
					tvInviteEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					// A TOKEN_TIMEOUT_ERROR status sends the user to login instead of showing a
					// message.
					goLoginAct(getActivity());
				} else {
					ToastUtils.showWarmBottomToast(activity, meta.getString("Message"), 150);
				}
			}
		});
	}
}
