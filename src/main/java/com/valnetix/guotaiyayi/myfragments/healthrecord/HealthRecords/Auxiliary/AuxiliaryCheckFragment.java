/*
 * Form for one auxiliary-examination record built on HeaRecordFormFragment: onSetup adds a date
 * choice row and ten edit rows, then either loads an existing record by visit id or starts a blank
 * one. disModel copies AuxiliaryCheckBean into the rows and readForm copies the rows back into it;
 * modelJson serialises bean, and OldString takes that snapshot right after each new bean is set.
 * The date row goes through onRowClick to a picker, and onGo requires a date before closing with
 * RESULT_OK. register hands this fragment to AuxiliaryCheckActivity when switched on and clears it
 * when off.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.Auxiliary;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.AuxiliaryCheckBean;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.VisitListBean;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Auxiliary.AuxiliaryCheckActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.HeaRecordFormFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.EditTextUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;
import com.valnetix.guotaiyayi.widget.view.picker.PickerPop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案-辅助检查：血常规、尿常规、血糖、心电图、B超等。
 * goType为2时查看visitData那次检查(GetAssistExamDet)，否则新增，保存后以RESULT_OK返回
 */
public class AuxiliaryCheckFragment extends HeaRecordFormFragment {
	/**
	 * Key given to addChoiceRow for the date row and compared in onRowClick.
	 */
	private static final int TEST_DATE = 1;

	/**
	 * Null until a blank bean is made in add mode or the response is parsed in view mode; readForm
	 * and onDownK check for that null.
	 */
	private AuxiliaryCheckBean bean;
	/**
	 * Visit id sent to GetAssistExamDet; 0 when the visitData extra is missing.
	 */
	private int id;

	private TextView jiancha_riqi_text;
	private EditText xuehongdanbai_edt;
	private EditText baixibao_edt;
	private EditText xuexiaoban_edt;
	private EditText niaodanbai_edt;
	private EditText niaotang_edt;
	private EditText kongfu_xuetang_edt;
	private EditText tanghua_xuehongdanbai_edt;
	private EditText xindiantu_edt;
	private EditText bchao_edt;
	private EditText qita_edt;

	@Override
	protected void onSetup() {
		more_title.setText("辅助检查");
		jiancha_riqi_text = addChoiceRow("检查日期", TEST_DATE);
		// Rows created with true and 100000 are the ones readForm reads back with getDouble; rows
		// with false and 0 are read with getText.
		xuehongdanbai_edt = addEditRow("血红蛋白", "g/L", true, 100000);
		baixibao_edt = addEditRow("白细胞", "×10⁹/L", true, 100000);
		xuexiaoban_edt = addEditRow("血小板", "×10⁹/L", true, 100000);
		niaodanbai_edt = addEditRow("尿蛋白", "", false, 0);
		niaotang_edt = addEditRow("尿糖", "", false, 0);
		kongfu_xuetang_edt = addEditRow("空腹血糖", "mmol/L", true, 100000);
		tanghua_xuehongdanbai_edt = addEditRow("糖化血红蛋白", "%", true, 100000);
		xindiantu_edt = addEditRow("心电图", "", false, 0);
		bchao_edt = addEditRow("B超", "", false, 0);
		qita_edt = addEditRow("其他", "", false, 0);

		// goType defaults to 1, so only an explicit 2 opens an existing record.
		if (activity.getIntent().getIntExtra("goType", 1) == 2) {
			// Editing in view mode is allowed only when abstractBeans is present and getEditable()
			// returns 1; the go button is hidden there.
			setMode(SHOW, abstractBeans != null && abstractBeans.getEditable() == 1);
			hea_basic_one_btn_go.setVisibility(View.GONE);
			VisitListBean visitData = (VisitListBean) activity.getIntent().getSerializableExtra("visitData");
			id = visitData == null ? 0 : visitData.visit_id;
			GetAssistExamDet();
		} else {
			setMode(ADD, false);
			hea_basic_one_btn_go.setText("保存");
			bean = new AuxiliaryCheckBean();
			if (abstractBeans != null) {
				// Links the new record to the archive through getHealthId, only when abstractBeans
				// exists.
				bean.hae_hrb_id = abstractBeans.getHealthId();
			}
			// The snapshot is taken before disModel, so it matches the untouched blank bean.
			OldString = modelJson();
			disModel();
		}
	}

	private void disModel() {
		// Numeric fields go through setZeroText, text fields are set directly, and the date
		// through showDate.
		jiancha_riqi_text.setText(showDate(bean.hae_test_date));
		EditTextUtil.getInstance().setZeroText(xuehongdanbai_edt, bean.hae_hemoglobin);
		EditTextUtil.getInstance().setZeroText(baixibao_edt, bean.hae_leukocyte);
		EditTextUtil.getInstance().setZeroText(xuexiaoban_edt, bean.hae_platelet);
		niaodanbai_edt.setText(bean.hae_urine_protein);
		niaotang_edt.setText(bean.hae_urine_sugar);
		EditTextUtil.getInstance().setZeroText(kongfu_xuetang_edt, bean.hae_empty_sugar);
		EditTextUtil.getInstance().setZeroText(tanghua_xuehongdanbai_edt, bean.hae_glycate_hem);
		xindiantu_edt.setText(bean.hae_ecg);
		bchao_edt.setText(bean.hae_bchao);
		qita_edt.setText(bean.hae_other);
	}

	@Override
	protected void readForm() {
		if (bean == null) {
			return;
		}
		bean.hae_hemoglobin = getDouble(xuehongdanbai_edt);
		bean.hae_leukocyte = getDouble(baixibao_edt);
		bean.hae_platelet = getDouble(xuexiaoban_edt);
		bean.hae_urine_protein = getText(niaodanbai_edt);
		bean.hae_urine_sugar = getText(niaotang_edt);
		bean.hae_empty_sugar = getDouble(kongfu_xuetang_edt);
		bean.hae_glycate_hem = getDouble(tanghua_xuehongdanbai_edt);
		bean.hae_ecg = getText(xindiantu_edt);
		bean.hae_bchao = getText(bchao_edt);
		bean.hae_other = getText(qita_edt);
	}

	@Override
	protected String modelJson() {
		return new Gson().toJson(bean);
	}

	@Override
	protected void onRowClick(int key) {
		if (key == TEST_DATE) {
			// The picker gets the stored date, 0 and the current timestamp; the chosen time is
			// written to bean and shown at once, so readForm never reads the date row.
			pickDate(bean.hae_test_date, 0, DateTimeUtil.getCurrenTimeStamp(), new PickerPop.TimeBack() {
				@Override
				public void getTime(long times) {
					bean.hae_test_date = times;
					jiancha_riqi_text.setText(showDate(times));
				}
			});
		}
	}

	/**
	 * 保存新增的检查：须有检查日期
	 */
	@Override
	protected void onGo() {
		// 0 is treated as no date chosen: a fresh bean still at 0 gets the toast and the page
		// stays open.
		if (bean.hae_test_date == 0) {
			ToastUtil.show("请选择检查日期");
			return;
		}
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onDownK() {
		// Before a record has loaded there is nothing to compare, so back simply closes.
		if (bean == null) {
			activity.finish();
		} else {
			super.onDownK();
		}
	}

	/**
	 * 获取辅助检查详情
	 */
	private void GetAssistExamDet() {
		// showLoading comes before the request; only the OK branch calls hideLoading, every other
		// outcome switches to a retry view.
		showLoading();
		ApiService.getInstance();
		ApiService.service.GetAssistExamDet(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				if (status == ApiStatusCode.OK) {
					hideLoading();
					bean = new Gson().fromJson(response.getJSONObject("Response").toString(), AuxiliaryCheckBean.class);
					// Snapshot is taken after parsing and before display, so it reflects the
					// server copy.
					OldString = modelJson();
					disModel();
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					goLoginAct(getActivity());
				} else {
					ToastUtils.showWarmBottomToast(activity, meta.getString("Message"), 150);
					// Retry reruns the same request with the same id.
					showRetry(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GetAssistExamDet();
						}
					});
				}
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				showRetry(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GetAssistExamDet();
					}
				});
			}
		});
	}

	@Override
	protected void register(boolean on) {
		// true registers this instance with AuxiliaryCheckActivity.setOneFragment; false passes
		// null.
		AuxiliaryCheckActivity.setOneFragment(on ? this : null);
	}
}
