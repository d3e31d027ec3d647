/*
 * Renders a health-record home screen: a strip of patient avatars ending in an add slot, a header
 * for the selected patient, and five entry rows that open detail screens. onInitView wires the
 * clicks and calls GetHealthRecordList, which fills perSeekbeen, picks perSeOne and stores the
 * preferred patient's summary in abstractBeans. Tapping an avatar changes perSeOne and calls
 * healthGetHealthRecordAbstract to replace abstractBeans. Entry rows go through IsJump, which
 * either confirms a summary is loaded or starts fetching one. onActivityResult reloads the list or
 * the summary when child screens return, and every request toggles the shared rlLoading overlay.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HealthRecordAbstractBeans;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.SfListVisitActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 主题：首页
 */
public class HealthHomeRecordFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = HealthHomeRecordFragment.class.getSimpleName();

    /**
     * Request codes checked in onActivityResult; when a result for either arrives and is not
     * RESULT_CANCELED, the summary of perSeOne is fetched again.
     */
    public static final int REQUEST_DIABETES = 400;
    public static final int REQUEST_HIGHBLOOD = 401;
    public static final int HOMEADDMYPESON = 13393;
    private Activity activity;
    App app;
    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;
	@InjectView(R.id.line_layout_one)
	private LinearLayout line_layout_one;
	@InjectView(R.id.line_layout_two)
	private LinearLayout line_layout_two;
	@InjectView(R.id.line_layout_three)
	private LinearLayout line_layout_three;
	@InjectView(R.id.line_layout_four)
	private LinearLayout line_layout_four;
	@InjectView(R.id.img_view_one)
	private ImageView img_view_one;
	@InjectView(R.id.img_view_two)
	private ImageView img_view_two;
	@InjectView(R.id.img_view_three)
	private ImageView img_view_three;
	@InjectView(R.id.img_view_four)
	private ImageView img_view_four;
	@InjectView(R.id.img_view_five)
	private ImageView img_view_five;
	@InjectView(R.id.img_view_six)
	private ImageView img_view_six;
	/**
	 * Holds at most five server patients followed by one sentinel whose id is -1 for the add slot,
	 * so index i maps to the i-th avatar view and the size never exceeds six.
	 */
	ArrayList<PerSeekbean> perSeekbeen = new ArrayList<>();
	@InjectView(R.id.img_view_moren)
	private ImageView img_view_moren;
	@InjectView(R.id.text_name_jiuz)
	private TextView text_name_jiuz;
	/**
	 * Currently selected patient; its id is the key for healthGetHealthRecordAbstract, which
	 * dereferences it, so it must be set before that call.
	 */
	PerSeekbean perSeOne;
	@InjectView(R.id.no_null_layout)
	private LinearLayout no_null_layout;
	@InjectView(R.id.no_null_button)
	private Button no_null_button;	
	@InjectView(R.id.line_layout_five)
	private LinearLayout line_layout_five;
	/* loading */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	/**
	 * Inside rlLoading, this child is shown while a request runs and rlLoading60 is shown after a
	 * failure; the two are always toggled in opposite directions.
	 */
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
        return R.layout.health_home_record_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
		// Cached because the request callbacks use it for headers, intents and toasts; the cast
		// below requires the application object to be App.
		this.activity=getActivity();
		app = (App) activity.getApplication();
		
		iv_back.setOnClickListener(this);
		line_layout_one.setOnClickListener(this);
		line_layout_two.setOnClickListener(this);
		line_layout_three.setOnClickListener(this);
		line_layout_four.setOnClickListener(this);
		 img_view_one.setOnClickListener(this);
		 img_view_two.setOnClickListener(this);
		 img_view_three.setOnClickListener(this);
		 img_view_four.setOnClickListener(this);
		 img_view_five.setOnClickListener(this);
		 img_view_six.setOnClickListener(this);
		 no_null_button.setOnClickListener(this);
		line_layout_five.setOnClickListener(this);
		 
		// Runs before the first request so the tvAgain retry listener already exists if that
		// request fails.
		initLoadingUi();
		/*加载page数据*/
		GetHealthRecordList();
    }
	

	    @Override
        public void onClick(View v) {
            // Requires the host to be HealthUserRecordActivity, otherwise every click throws
            // ClassCastException; this local shadows the field and is what the intents below use.
            HealthUserRecordActivity activity = (HealthUserRecordActivity) this.activity;
    	    Bundle b =new Bundle();
            switch (v.getId()) {
	        case R.id.imv_record_class_more_back:
	        	getActivity().finish();
	            break;
	        // Visible only when the server list is empty; request code 3451 makes onActivityResult
	        // reload the whole list.
	        case R.id.no_null_button://添加
				if (!app.isUserLogin()) {
					goLoginAct(getActivity());
				} else {
	     		    Intent perinten =new Intent(activity,MyPersonSeekingmActivity.class);
	     		    b.putInt("addfltype", 5);
	     		    perinten.putExtras(b);
	     		    startActivityForResult(perinten, 3451);
				}
				break;

	        // Indexes match perSeekbeen positions; views past the list end are GONE and receive no
	        // clicks, so goMyPerson is only reached with a valid index.
	        case R.id.img_view_one:
	            goMyPerson(0);
				break;
	      case R.id.img_view_two:
	    	  goMyPerson(1);
				break;
	      case R.id.img_view_three:
	    	  goMyPerson(2);
				break;
	      case R.id.img_view_four:
	    	  goMyPerson(3);
				break;
	     case R.id.img_view_five:
	    	 goMyPerson(4);
				break;
	     case R.id.img_view_six:
                goMyPerson(5);
				break;
	        /*基本信息*/
	       case R.id.line_layout_one:
               /*是否跳转*/
               if (IsJump(1,0)) {
                   // With a cached summary, the preview opens only when the base record exists;
                   // result code 501 refreshes the summary on return.
                   if (abstractBeans.getHasBase()==1){//编辑过进入预览
                       Intent maksErwmskaintent = new Intent(activity, HeaBasicMsgOneActivity.class);
					   b.putSerializable("abstractBeans", abstractBeans);
					   maksErwmskaintent.putExtras(b);
					   startActivityForResult(maksErwmskaintent,501);
                   }
               }
				break;
			case R.id.line_layout_two://糖尿病
				// The fetch started here uses gotyep 1, which the callback ignores, so after a
				// cold start the user must tap again once the summary arrives.
				if (IsJump(1,1)){
					if (abstractBeans.getHasDiabetesVisit() == 1) {
						Intent intent = new Intent(getActivity(), SfListVisitActivity.class);
                        intent.putExtra("TYPE",2);
						intent.putExtra("abstractBeans", this.abstractBeans);
						startActivity(intent);
					}
				}
				break;
			case R.id.line_layout_three://高血压
				if (IsJump(1,2)){
					if (abstractBeans.getHasHighbloodVisit() == 1) {
					    Intent intent = new Intent(getActivity(), SfListVisitActivity.class);
					    intent.putExtra("TYPE", 1);
					    intent.putExtra("abstractBeans", abstractBeans);
						startActivity(intent);
					}
				}
				break;
				
	       case  R.id.line_layout_four://体检
 				if (IsJump(1,3)){
 					if (abstractBeans.getHasExam() == 1) {
					    Intent intent = new Intent(getActivity(), SfListVisitActivity.class);
                        intent.putExtra("TYPE", 3);
                        intent.putExtra("abstractBeans", abstractBeans);
 						startActivity(intent);
 					}
 				}
 				break;
 			// Reuses gotyep 3 like the exam row; TYPE 4 selects the condition list in
 			// SfListVisitActivity.
 			case R.id.line_layout_five:
 				if (IsJump(1,3)){
		            if ( abstractBeans.getHasCondition()==1){
                        Intent intent = new Intent(getActivity(), SfListVisitActivity.class);
                        intent.putExtra("TYPE", 4);
                        intent.putExtra("abstractBeans", abstractBeans);
                        startActivity(intent);
                        }
 				}
		        break;
	        }
	    }

	/**
	 * The sentinel (id -1) starts the add flow with addfltype 1; any real patient becomes
	 * perSeOne, updates the header immediately and refetches its summary with (0,0), meaning no
	 * screen is opened afterwards.
	 */
	private void goMyPerson(int pos) {
		PerSeekbean kbean = perSeekbeen.get(pos);
	    /*if添加 else设置用户*/
		if (kbean.getId() == -1) {
			if (!app.isUserLogin()) {
				goLoginAct(getActivity());
			} else {
	     		Intent perinten = new Intent(activity, MyPersonSeekingmActivity.class);
	     		Bundle b =new Bundle();
	     		b.putInt("addfltype", 1);
	     		perinten.putExtras(b);
	     		startActivityForResult(perinten, 3451);
			}
		} else {
			perSeOne  = kbean;
			if (StringUtil.isEmpty(kbean.getPhotoPath())) {
				img_view_moren.setImageResource(R.drawable.user_pic);
			} else {
					ImageUILUtils.displayImage(kbean.getPhotoPath(), 100, img_view_moren);
			}
			text_name_jiuz.setText(kbean.getPattName());
			healthGetHealthRecordAbstract(0,0);
		}
	}

	/** 初始化加载UI*/
	private void initLoadingUi(){
		/*蓝色加载的gif*/
	Glide.with(this)
			.load(R.drawable.ball)
			.asGif()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(ivLoading);
		// Retry reloads the whole list, not just the summary.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				/*加载page数据*/
				GetHealthRecordList();
			}
		});

	}

	/**
	 * 获取首页数据
	 */
	public void GetHealthRecordList() {
		// Rebuilds the avatar strip and selection from the server; on success the preferred
		// patient's summary arrives in the same response, avoiding a second request.
		ApiService.getInstance().service.GetHealthRecordList(HeaderUtil.getHeader(activity, this.app.getLoginUser()), new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int errorCode) {
				super.onFailure(errorCode);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onData(JSONObject jsonRoot) throws JSONException {

				JSONObject meta = jsonRoot.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// The overlay is hidden before the status check, so a non-OK response also clears
				// it.
				rlLoading.setVisibility(View.GONE);
				if (status == ApiStatusCode.OK) {
					// Cleared first so a reload replaces rather than appends; the clear happens
					// only on OK, leaving the old list intact otherwise.
					perSeekbeen.clear();
					JSONObject jsonObject = jsonRoot.getJSONObject("Response");
					/*首选 病人*/
					JSONObject perSeOneJson = jsonObject.getJSONObject("patt_first");
					// The preferred patient's summary is parsed as the cached abstractBeans, with
					// edit permission forced to 0.
					abstractBeans = new Gson().fromJson(perSeOneJson.toString(), HealthRecordAbstractBeans.class);
					if (abstractBeans!=null){//后台没传权限
					    abstractBeans.setEditable(0);
					}
					/*病人列表*/
					JSONArray arrData = jsonObject.getJSONArray("patt_list");
					// -1 means the preferred patient from patt_first is not among the first five,
					// or has no PattInfo; the first patient in the list is then selected instead.
					int xunNum = -1;
					// Entries beyond the fifth are parsed but dropped; for seven patients, indexes
					// 0–4 are kept and the sentinel becomes the sixth entry.
					for (int i = 0; i < arrData.length(); i++) {
						PerSeekbean seekbean = new Gson().fromJson(arrData.getJSONObject(i).toString(), PerSeekbean.class);
						if (i < 5) {
							// Matches the summary's patient against each kept entry by id; a
							// preferred patient at position 6 or later leaves xunNum at -1.
							if (abstractBeans!=null && abstractBeans.getPattInfo()!=null &&  abstractBeans.getPattInfo().getId()==seekbean.getId()) {
								xunNum = i;
							}
							perSeekbeen.add(seekbean);
						}
					}
					if (!perSeekbeen.isEmpty()) {
						// No match means the cached summary belongs to nobody shown, so it is
						// dropped and the first patient is selected; the next row tap then fetches
						// that patient's summary through IsJump.
						if (xunNum < 0) {
							xunNum = 0;
							abstractBeans = null;
						}
						perSeOne = perSeekbeen.get(xunNum);
						no_null_layout.setVisibility(View.GONE);
					} else {
						no_null_layout.setVisibility(View.VISIBLE);
					}
					// Appended in every OK case, so with zero patients the list holds only the
					// sentinel and img_view_one shows the add icon.
					PerSeekbean seekbean = new PerSeekbean();
					seekbean.setId(-1);
					perSeekbeen.add(seekbean);
					// All slots are hidden first so that slots past the new list size stay hidden
					// after a shorter reload.
					img_view_one.setVisibility(View.GONE);
					img_view_two.setVisibility(View.GONE);
					img_view_three.setVisibility(View.GONE);
					img_view_four.setVisibility(View.GONE);
					img_view_five.setVisibility(View.GONE);
					img_view_six.setVisibility(View.GONE);
					/*赋值*/
					for (int i = 0; i < perSeekbeen.size(); i++) {
						PerSeekbean kbean = perSeekbeen.get(i);
						switch (i) {
							case 0:
								setImgView(img_view_one, kbean);
								break;
							case 1:
								setImgView(img_view_two, kbean);
								break;
							case 2:
								setImgView(img_view_three, kbean);
								break;
							case 3:
								setImgView(img_view_four, kbean);
								break;
							case 4:
								setImgView(img_view_five, kbean);
								break;
							case 5:
								setImgView(img_view_six, kbean);
								break;
						}
					}
					/*首次进入*/
					if (perSeOne != null) {
						if (StringUtil.isEmpty(perSeOne.getPhotoPath())) {
							img_view_moren.setImageResource(R.drawable.user_pic);
						} else {
								ImageUILUtils.displayImage(perSeOne.getPhotoPath(), 100, img_view_moren);
						}
						text_name_jiuz.setText(perSeOne.getPattName());
					}
				} else {
						ToastUtils.showToastShort(activity, msg);

				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/*添加成功失败*/
         if (requestCode==3451) {
        	 GetHealthRecordList();
		}
		// RESULT_CANCELED means the user pressed back; refreshes for these two codes are skipped in
		// that case.
		if (resultCode != Activity.RESULT_CANCELED) {//过滤返回键
			if (requestCode == REQUEST_DIABETES ) {//高血糖
	        	healthGetHealthRecordAbstract(0,0);
			}
			if (requestCode == REQUEST_HIGHBLOOD ) {//高血压
				healthGetHealthRecordAbstract(0,0);
			}
		}

		// On RESULT_OK the refresh runs only if the returned intent and its extras are both
		// present; any other result code refreshes directly.
		if (requestCode == 501 ) {
			//基本信息返回
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
			}
			healthGetHealthRecordAbstract(0,0);
		}
		// Codes 504 and 505 refresh the summary whatever the result.
		if (requestCode == 504 ) {
			healthGetHealthRecordAbstract(0,0);
		}
		if (requestCode == 505 ) {
			healthGetHealthRecordAbstract(0,0);
    	}
    }




	/****************************断病种接口**********************************/

	private HealthRecordAbstractBeans abstractBeans;/*保存重要数据*/

	/**
	 * qintype 1 with gotyep 0 opens the basic-info screen after a successful load; every other
	 * combination only replaces abstractBeans.
	 */
	private void healthGetHealthRecordAbstract(final int qintype,final int gotyep) {
		ApiService.getInstance().service.healthGetHealthRecordAbstract(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), perSeOne.getId(), new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int errorCode) {
				super.onFailure(errorCode);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			// Same overlay handling as the single-argument failure above, for the overload that
			// carries HTTP headers and body.
			@Override
			public void onFailure(int errorCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(errorCode, headers, responseString, throwable);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}


			@Override
			public void onData(JSONObject jsonRoot) throws JSONException {
				rlLoading.setVisibility(View.GONE);
				JSONObject meta = jsonRoot.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				JSONObject jsonObject;
				// A missing Response is turned into null, so an OK status without it leaves
				// abstractBeans unchanged.
				try {
					 jsonObject = jsonRoot.getJSONObject("Response");
				} catch (Exception e) {
					 jsonObject=null;
				}

				if (status == ApiStatusCode.OK) {
					if (jsonObject != null) {
						abstractBeans = new Gson().fromJson(jsonObject.toString(), HealthRecordAbstractBeans.class);
						if (abstractBeans!=null){
							abstractBeans.setEditable(0);//后台没传可编辑权限
						}
						if (qintype == 1) {//其他按钮
							switch (gotyep) {
							case 0://基本资料
							    boolean openBasicInfo =false;
								// Opens for an existing base record, or for a missing one when
								// editing is allowed; otherwise nothing is opened.
								if (abstractBeans.getHasBase() == 0 && abstractBeans.getEditable() == 1) {//没编辑过，进入编辑
									openBasicInfo =true;
								}else if (abstractBeans.getHasBase() ==1){//编辑过进入预览
									openBasicInfo=true;
								}
								if (openBasicInfo){
									Intent oneintent = new Intent(activity, HeaBasicMsgOneActivity.class);
									Bundle bundle =new Bundle();
									bundle.putSerializable("abstractBeans", abstractBeans);
									oneintent.putExtras(bundle);
									startActivityForResult(oneintent,501);
								}
								break;

							default:
								break;
							}
						}
					}
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					goLoginAct(activity);
				} else{
					ToastUtil.show(msg);
				}

			}
		});
	}

	/*判断是否已有数据，没有则先加载*/
     private boolean IsJump(int qintype,int gotyep) {
	  // Returns true only when a summary is cached; otherwise it starts a fetch when a patient is
	  // selected and returns false, so the caller does nothing on this tap.
	  if (abstractBeans == null) {
		  if (perSeOne != null) {
			  healthGetHealthRecordAbstract(qintype,gotyep);
		  }
	  }else {
		  return true;
	}
	return false;
}
	/*设置加载图片*/
     private void setImgView(ImageView img_view,PerSeekbean kbean) {
		img_view.setVisibility(View.VISIBLE);
		if (kbean.getId() == -1) {
		    img_view.setImageResource(R.drawable.tj_home_btn_nl);
		} else {
			if (StringUtil.isEmpty(kbean.getPhotoPath())) {
				img_view.setImageResource(R.drawable.user_pic);
			} else {
					ImageUILUtils.displayImage(kbean.getPhotoPath(), 60, img_view);
			}
		}
	 }
}
