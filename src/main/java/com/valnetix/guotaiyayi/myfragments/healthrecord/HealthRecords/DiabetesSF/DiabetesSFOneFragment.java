/*
 * First step of a diabetes follow-up record: it builds rows for visit date, visit way, symptoms,
 * vitals, foot pulse, visitor and next visit date on the shared form base, and keeps every value
 * in one HighbloodBean. onSetup either creates an empty bean (add) or loads one by id through
 * GetDiabeteVisitDet (view). In both cases OldString is taken from modelJson right after the bean
 * is set, so later comparisons can detect edits. Choice rows open the options page and write the
 * picks back in onActivityResult. The bottom button checks the required fields and hands the bean
 * to DiabetesSFTwoActivity, which either returns it edited (RESULT_BACK) or reports it saved
 * (RESULT_OK).
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.DiabetesSF;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HighbloodBean;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.DiabetesSF.DiabetesSFOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.DiabetesSF.DiabetesSFTwoActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.HeaRecordFormFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.EditTextUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;
import com.valnetix.guotaiyayi.widget.view.picker.PickerPop;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案-慢病信息录入-糖尿病随访-第一步：随访日期、方式、症状、体征；
 * TYPE为新增(1)或查看(3，ID为随访id，由GetDiabeteVisitDet载入)，下一步DiabetesSFTwoActivity
 */
public class DiabetesSFOneFragment extends HeaRecordFormFragment {
	/**
	 * Row keys given to addChoiceRow; the three option rows reuse them as request codes, so
	 * onActivityResult can switch on them, and all of them differ from REQUEST_NEXT (10).
	 */
	private static final int VISIT_TIME = 1, VISIT_WAY = 2, SYMPTOMS = 3, DORSALIS = 4, NEXT_TIME = 5;

	/**
	 * The record being edited; it stays null in view mode until the detail request succeeds, which
	 * is why readForm, onGo and onDownK check it.
	 */
	private HighbloodBean bean;
	private int id;
	/**
	 * Full symptom option list, kept so the multi-select page can be reopened with the current
	 * picks, including the typed other text.
	 */
	private List<BasicOptionsOneBeas> symptoms;

	private TextView suifang_shijian_text;
	private TextView suifang_fangshi_text;
	private TextView zhuangtai_text;
	private EditText zuoshou_xueya_edt;
	private EditText shengao_edt;
	private EditText tizhong_edt;
	private EditText tizhi_zhishu_edt;
	private TextView zubei_bodong_text;
	private EditText suifang_yisheng_edt;
	private TextView suifang_shijian_ag_text;

	@Override
	protected void onSetup() {
		more_title.setText("糖尿病随访");
		suifang_shijian_text = addChoiceRow("随访日期", VISIT_TIME);
		suifang_fangshi_text = addChoiceRow("随访方式", VISIT_WAY);
		zhuangtai_text = addChoiceRow("症状", SYMPTOMS);
		// The last argument is the upper bound handed to setRegionDouble, with 0 as the lower
		// bound.
		zuoshou_xueya_edt = addEditRow("血压", "mmHg", true, 100000);
		shengao_edt = addEditRow("身高", "cm", true, 900);
		tizhong_edt = addEditRow("体重", "kg", true, 9000);
		tizhi_zhishu_edt = addEditRow("体质指数", "kg/㎡", true, 900);
		zubei_bodong_text = addChoiceRow("足背动脉搏动", DORSALIS);
		suifang_yisheng_edt = addEditRow("随访医生", "", false, 0);
		suifang_shijian_ag_text = addChoiceRow("下次随访日期", NEXT_TIME);

		// TYPE defaults to ADD, so any value other than SHOW, MODIFY included, opens an empty new
		// record.
		int type = activity.getIntent().getIntExtra(TYPE, ADD);
		if (type == SHOW) {
			// The edit button is shown only when the summary marks the record editable
			// (getEditable() == 1).
			setMode(SHOW, abstractBeans != null && abstractBeans.getEditable() == 1);
			id = activity.getIntent().getIntExtra(ID, 0);
			GetDiabeteVisitDet();
		} else {
			setMode(ADD, false);
			bean = new HighbloodBean();
			if (abstractBeans != null) {
				bean.patt_id = abstractBeans.getPattInfo() == null ? 0 : abstractBeans.getPattInfo().getId();
				bean.hvh_hrb_id = abstractBeans.getHealthId();
			}
			// Snapshot taken before any input, so an untouched new form compares equal on back and
			// closes without asking.
			OldString = modelJson();
			disModel();
		}
	}

	private void disModel() {
		// selected packs the stored code, names and other text into one selected entry; with names
		// present it keeps the code, with only other text it becomes id -1 and shows that text.
		symptoms = selected(bean.hvh_symptoms, bean.hvh_symptoms_name, bean.hvh_other_symptoms);
		suifang_shijian_text.setText(showDate(bean.hvh_visit_time));
		suifang_fangshi_text.setText(bean.hvh_visit_way_name);
		zhuangtai_text.setText(getStringOption(symptoms));
		EditTextUtil.getInstance().setZeroText(zuoshou_xueya_edt, bean.hvh_bloodpre_l);
		EditTextUtil.getInstance().setZeroText(shengao_edt, bean.hvh_height);
		EditTextUtil.getInstance().setZeroText(tizhong_edt, bean.hvh_weight);
		EditTextUtil.getInstance().setZeroText(tizhi_zhishu_edt, bean.hvh_physical);
		// 0 means not recorded and shows blank; 1 shows 触及 and any other code shows 未触及.
		zubei_bodong_text.setText(bean.hvh_dorsalis == 0 ? "" : bean.hvh_dorsalis == 1 ? "触及" : "未触及");
		suifang_yisheng_edt.setText(bean.hvh_visitor);
		suifang_shijian_ag_text.setText(showDate(bean.hvh_next_time));
	}

	@Override
	protected void readForm() {
		if (bean == null) {
			return;
		}
		// Only typed fields are copied here; choice and date fields are written into bean as soon
		// as they are picked.
		bean.hvh_bloodpre_l = getDouble(zuoshou_xueya_edt);
		bean.hvh_height = getDouble(shengao_edt);
		bean.hvh_weight = getDouble(tizhong_edt);
		bean.hvh_physical = getDouble(tizhi_zhishu_edt);
		bean.hvh_visitor = getText(suifang_yisheng_edt);
	}

	@Override
	protected String modelJson() {
		return new Gson().toJson(bean);
	}

	@Override
	protected void onRowClick(int key) {
		switch (key) {
		case VISIT_TIME:
			// 随访日期不能晚于今天
			pickDate(bean.hvh_visit_time, 0, DateTimeUtil.getCurrenTimeStamp(), new PickerPop.TimeBack() {
				@Override
				public void getTime(long times) {
					bean.hvh_visit_time = times;
					suifang_shijian_text.setText(showDate(times));
				}
			});
			break;
		case NEXT_TIME:
			// Next visit date can be today or later; the 0 max leaves it unbounded, because
			// pickDate ignores non-positive limits.
			pickDate(bean.hvh_next_time, DateTimeUtil.getCurrenTimeStamp(), 0, new PickerPop.TimeBack() {
				@Override
				public void getTime(long times) {
					bean.hvh_next_time = times;
					suifang_shijian_ag_text.setText(showDate(times));
				}
			});
			break;
		case VISIT_WAY:
			// Single-select (DanXInt 1), preselected from the stored code and name.
			setOnGoInten("随访方式", "随访方式", 1, 0, 0, selected(bean.hvh_visit_way, bean.hvh_visit_way_name, null), VISIT_WAY);
			break;
		case SYMPTOMS:
			// Multi-select with an other entry (QiTaShow 1), prefilled from the whole symptoms
			// list.
			setOnGoInten("症状", "糖尿病症状", 0, 1, 0, symptoms, SYMPTOMS);
			break;
		case DORSALIS:
			// The row's shown text is used as the name, so nothing is preselected while the row is
			// blank.
			setOnGoInten("足背动脉搏动", "足背动脉搏动", 1, 0, 0, selected(bean.hvh_dorsalis, zubei_bodong_text.getText().toString(), null), DORSALIS);
			break;
		}
	}

	@Override
	protected void onGo() {
		if (bean == null) {
			return;
		}
		// Required fields are checked only while adding or modifying; view mode passes the bean on
		// as loaded.
		if (BianJiType != SHOW) {
			if (bean.hvh_visit_time == 0) {
				ToastUtil.show("请选择随访日期");
				return;
			} else if (bean.hvh_visit_way == 0) {
				ToastUtil.show("请选择随访方式");
				return;
			}
		}
		Intent intent = new Intent(activity, DiabetesSFTwoActivity.class);
		intent.putExtra(TYPE, BianJiType);
		intent.putExtra(ABSTRACTBEANS, abstractBeans);
		intent.putExtra(MODEL, bean);
		// The result comes back to onActivityResult under REQUEST_NEXT.
		startActivityForResult(intent, REQUEST_NEXT);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_NEXT) {
			if (resultCode == RESULT_BACK && data != null) {
				// 第二步返回时带回它编辑过的记录，停留在本步
				bean = (HighbloodBean) data.getSerializableExtra(MODEL);
				disModel();
			} else if (resultCode == Activity.RESULT_OK) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
			// Returning here keeps step results out of the option switch below.
			return;
		}
		if (data == null || data.getExtras() == null) {
			return;
		}
		// The options page returns the complete list with select flags, not only the picked
		// entries.
		List<BasicOptionsOneBeas> options = (List<BasicOptionsOneBeas>) data.getExtras().getSerializable("optionsOneBeas");
		switch (requestCode) {
		case VISIT_WAY:
			bean.hvh_visit_way = GetAddPacdIDINT(options);
			bean.hvh_visit_way_name = GetAddPacdNAME(options);
			suifang_fangshi_text.setText(bean.hvh_visit_way_name);
			break;
		case SYMPTOMS:
			symptoms = options;
			bean.hvh_symptoms = GetAddPacdIDINT(options);
			bean.hvh_symptoms_name = GetAddPacdNAME(options);
			// Codes from several picks collapse to the last one while names are joined with
			// commas; for example, picks with ids 2 and 5 store 5 and "A,B", with the other text
			// kept in its own field.
			bean.hvh_other_symptoms = GetAddPacdQiTaNAME(options);
			zhuangtai_text.setText(getStringOption(options));
			break;
		case DORSALIS:
			bean.hvh_dorsalis = GetAddPacdIDINT(options);
			zubei_bodong_text.setText(GetAddPacdNAME(options));
			break;
		}
	}

	/**
	 * 获取糖尿病随访详情
	 */
	private void GetDiabeteVisitDet() {
		showLoading();
		ApiService.getInstance();
		ApiService.service.GetDiabeteVisitDet(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				if (status == ApiStatusCode.OK) {
					// On error the loading layer stays up and switches to its retry panel.
					hideLoading();
					bean = new Gson().fromJson(response.getJSONObject("Response").toString(), HighbloodBean.class);
					// Snapshot taken after loading, so viewing and then going back finds no
					// change.
					OldString = modelJson();
					disModel();
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					// A token timeout goes to login without hiding the loading layer.
					goLoginAct(getActivity());
				} else {
					ToastUtils.showWarmBottomToast(activity, meta.getString("Message"), 150);
					showRetry(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GetDiabeteVisitDet();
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
						GetDiabeteVisitDet();
					}
				});
			}
		});
	}

	@Override
	public void onDownK() {
		// With no record yet there is nothing to compare, so back closes the page directly.
		if (bean == null) {
			activity.finish();
		} else {
			super.onDownK();
		}
	}

	@Override
	protected void register(boolean on) {
		// Lets DiabetesSFOneActivity send its back key to this fragment while it is in front.
		DiabetesSFOneActivity.setFragment(on ? this : null);
	}
}
