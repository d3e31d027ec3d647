/*
 * Shows one volunteer's profile above a short list of that volunteer's help-application records.
 * The volunteer id comes from the host activity's intent in onArguments. onFragmentCreated then
 * sets up the loading overlay and click handlers and sends the record-list request. Its OK
 * callback fills the list through disposeList, which then sends the volunteer-detail request; that
 * callback fills the header views through disposeBean, so the two requests run one after the
 * other. A failure in either request shows the rlLoading60 state, and retry restarts the chain
 * from the record list.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.VolunteerApplyRecordActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerApplyRecordDetailActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myadapters.VolunteerDetailAdapter;
import com.valnetix.guotaiyayi.mybeans.ApplyTragetiInfoListBen;
import com.valnetix.guotaiyayi.mybeans.VolunteerDetailBean;
import com.valnetix.guotaiyayi.utils.FormatDisplayUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: more_layout opens the full record list, become_btn opens the
 * benefit-fund page, and each list row opens that record's detail.
 */
public class VolunteerDetailFragment extends BaseFragment implements OnClickListener, OnItemClickListener {

	/**
	 * Intent extra keys read in onArguments; VolunteerFragment sets its extras with the same
	 * literal strings "UserID" and "NUMBER".
	 */
	public static final String UserID = "UserID";
	public static final String NUMBER = "NUMBER";

	@InjectView(R.id.photo_img)
	private RectangleImageView photo_img;
	@InjectView(R.id.volunteer_no)
	private ImageView volunteer_no;
	@InjectView(R.id.name)
	private TextView name;
	@InjectView(R.id.level)
	private TextView level;
	@InjectView(R.id.helpNum)
	private TextView helpNum;
	@InjectView(R.id.voltIntegral)
	private TextView voltIntegral;
	@InjectView(R.id.null_layout)
	private LinearLayout null_layout;
	@InjectView(R.id.null_layout2)
	private LinearLayout null_layout2;
	@InjectView(R.id.listView)
	private ListView listView;

	private VolunteerDetailAdapter adapter;
	@InjectView(R.id.more_layout)
	private LinearLayout more_layout;
	@InjectView(R.id.become_btn)
	private Button become_btn;

	private App app;
	/**
	 * Volunteer whose profile is shown. It is 0 when the intent carries no UserID extra, and it is
	 * sent unchanged in both requests.
	 */
	private int userId;
	private int number;
	/**
	 * Last record list from the server, kept so onItemClick can map a row position to a record id;
	 * it is null until the first list response arrives.
	 */
	private List<ApplyTragetiInfoListBen> data;

	/**
	 * Loading相关的UI对象
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_volunteer_detail;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		app = (App) getActivity().getApplication();
		initLoadingUi();
		initView();
		// Only the record list is requested here; the volunteer detail is requested from
		// disposeList once the list comes back.
		initData();
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// These values are read from the host activity's intent, not from fragment arguments, so
		// the activity must be started with these extras.
		userId = getActivity().getIntent().getIntExtra(UserID, 0);
		number = getActivity().getIntent().getIntExtra(NUMBER, 0);
	}

	private void initLoadingUi() {
		// Plays the ball drawable in ivLoading as a GIF; SOURCE disk caching keeps the original
		// data rather than resized results.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		tvAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry repeats the record list request, which then requests the volunteer detail.
				GetHelpApplyRecordList();
			}
		});
	}

	private void initView() {
		more_layout.setOnClickListener(this);
		become_btn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		// The ListView shows null_layout by itself whenever its adapter has no rows.
		listView.setEmptyView(null_layout);
		GetHelpApplyRecordList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_layout:
			// The name view's current text is forwarded, so it holds the volunteer's name only
			// after disposeBean has filled it.
			startActivity(new Intent(getActivity(),VolunteerApplyRecordActivity.class).putExtra("UserName", name.getText().toString()).putExtra("UserID", userId));
			break;
		case R.id.become_btn:
			Bundle bundle = new Bundle();
			Intent bfintent = new Intent(getActivity(), MyBenefitFundNOActivity.class);
			bundle.putInt("bftype", 2);
			bfintent.putExtras(bundle);
			startActivity(bfintent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes data directly because this plain ListView has no header views.
		startActivity(new Intent(getActivity(), VolunteerApplyRecordDetailActivity.class).putExtra("ID", data.get(position).getId()));
	}
	
	private void GeteVoltDetail() {
		ApiService.getInstance();
		// Requests the detail for userId in the app's current located city, with the header built
		// from the logged-in user.
		ApiService.service.GeteVoltDetail(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), app.getLocCity().getCityId(), userId, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				// A failed request keeps the overlay visible but swaps the rlLoading0 panel for
				// the rlLoading60 panel; tapping tvAgain sends the record-list request again.
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				// The overlay is hidden as soon as any body arrives, before Status is checked, so
				// a non-OK status leaves the header empty and shows no retry state.
				rlLoading.setVisibility(View.GONE);
				int status = meta.getInt("Status");
				meta.getString("Message");
				if (status == ApiStatusCode.OK) {
					// getString returns the Response value as JSON text, which Gson then maps onto
					// VolunteerDetailBean.
					String respinseString = response.getString("Response");
					VolunteerDetailBean bean = new Gson().fromJson(respinseString, VolunteerDetailBean.class);
					disposeBean(bean);
				} 
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	private void GetHelpApplyRecordList() {
		ApiService.getInstance();
		// Sends the record-list request for userId with the fixed arguments 1 and 4. Its OK branch
		// is the only place that triggers GeteVoltDetail.
		ApiService.service.GetHelpApplyRecordListId(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),  userId, 1, 4, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				// Unlike GeteVoltDetail, this callback does not hide the overlay. A non-OK Status
				// ends the chain here, so the detail is never requested.
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				meta.getString("Message");
				if (status == ApiStatusCode.OK) {
					String responseObjStr = response.getString("Response");
					Type listType = new TypeToken<List<ApplyTragetiInfoListBen>>() {
					}.getType();
					List<ApplyTragetiInfoListBen> list = new Gson().fromJson(responseObjStr, listType);
					disposeList(list);
				} 
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void disposeBean(VolunteerDetailBean bean) {
		// Rank 1, 2 and 3 each get their own image; any other rank, 0 included, hides
		// volunteer_no.
		switch (bean.Rank) {
		case 1:
			volunteer_no.setImageResource(R.drawable.volunteer_no_1);
			break;

		case 2:
			volunteer_no.setImageResource(R.drawable.volunteer_no_2);
			break;

		case 3:
			volunteer_no.setImageResource(R.drawable.volunteer_no_3);
			break;

		default:
			volunteer_no.setVisibility(View.GONE);
			break;
		}
		// TextUtils.isEmpty is true for null as well as for an empty string, so a missing nickname
		// falls back to the formatted telephone.
		if (TextUtils.isEmpty(bean.NickName)) {
			name.setText(FormatDisplayUtil.FormatPhone(bean.Telephone));
		} else {
			name.setText(bean.NickName);
		}
		level.setText(bean.LevelName);
		helpNum.setText(String.valueOf(bean.HelpNum));
		voltIntegral.setText(String.valueOf(bean.VoltIntegral));
		// The head photo is loaded asynchronously with the app-wide head image options.
		ImageLoader.getInstance().displayImage(bean.PhotoPath, photo_img,
				App.imageOptionsHeadNew);

	}

	private void disposeList(List<ApplyTragetiInfoListBen> data) {
		// A new adapter is built on every call, so a retry shows only the latest response, and the
		// data field stays in step with what onItemClick indexes.
		this.data = data;
		adapter = new VolunteerDetailAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		// With no records, the empty hint is shown and the detail request is still sent.
		if (data == null || data.size() == 0) {
			// The overlay is hidden here because the list callback does not hide it otherwise;
			// null_layout2 is a second hint beside the ListView's own empty view.
			rlLoading.setVisibility(View.GONE);
			null_layout2.setVisibility(View.VISIBLE);
		}
		GeteVoltDetail();
	}

}
