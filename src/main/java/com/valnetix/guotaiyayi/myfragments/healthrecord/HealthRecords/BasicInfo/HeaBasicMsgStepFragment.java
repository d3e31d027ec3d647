/*
 * Shared base for the basic-info steps of a health record, built on HeaRecordFormFragment.
 * Subclasses supply the title, rows, display and next step; this class decides where the
 * PerSeekbean record comes from and how it moves between steps. A step whose intent has no MODEL
 * is the first one and loads record itself; later steps take it and the TYPE mode from their
 * intent. onGo, onDownK and onActivityResult carry record forward and back, and a RESULT_OK from
 * the last step unwinds every step.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.HeaRecordFormFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案-基本信息 六步录入的共同部分：档案数据(PerSeekbean)由第一步载入或取自就诊人信息，
 * 每步把它经Intent的MODEL交给下一步，返回上一步时带回(结果码123)；第六步用PattInfoEdit保存，
 * 保存成功后各步依次以RESULT_OK关闭
 */
public abstract class HeaBasicMsgStepFragment extends HeaRecordFormFragment {
	/**
	 * 有/无选项
	 */
	protected static final String[] YOUWU = {"无", "有"};

	/**
	 * The record shared by all steps; null on the first step until loaded, so onGo returns early
	 * then.
	 */
	protected PerSeekbean record;

	/**
	 * 有/无的显示：0无 1有，其他(未填)为空
	 */
	protected static String youWu(int code) {
		// e.g. 1 gives "有", 0 gives "无", and -1 or 2 give an empty string.
		return code == 1 ? YOUWU[1] : code == 0 ? YOUWU[0] : "";
	}

	/**
	 * 本步标题
	 */
	protected abstract String stepTitle();

	/**
	 * 建本步的表单行
	 */
	protected abstract void buildRows();

	/**
	 * 把档案数据显示到本步的行
	 */
	protected abstract void showModel();

	/**
	 * 下一步的Activity，最后一步为null
	 */
	protected abstract Class<? extends Activity> nextStep();

	/**
	 * 选项页返回的选择
	 */
	protected void onOptions(int requestCode, List<BasicOptionsOneBeas> options) {
	}

	@Override
	protected void onSetup() {
		// Rows are built before any record is shown; a null nextStep marks the last step, whose
		// button reads 保存.
		more_title.setText(stepTitle());
		buildRows();
		hea_basic_one_btn_go.setText(nextStep() == null ? "保存" : "下一步");
		record = (PerSeekbean) activity.getIntent().getSerializableExtra(MODEL);
		// A MODEL extra means a later step: record came from the previous step.
		if (record != null) {
			// Mode defaults to ADD, and later steps never get the editable flag.
			BianJiType = activity.getIntent().getIntExtra(TYPE, ADD);
			setMode(BianJiType, false);
			// In SHOW mode the last step's button reads 完成, and onGo just closes with RESULT_OK.
			if (BianJiType == SHOW && nextStep() == null) {
				hea_basic_one_btn_go.setText("完成");
			}
			OldString = modelJson();
			showModel();
		} else {
			firstLoad();
		}
	}

	/**
	 * 第一步：已建档的查看(可编辑时可修改)并从服务器载入，没建档的从就诊人信息开始新增
	 */
	private void firstLoad() {
		// getHasBase() of 1 means a record exists on the server.
		if (abstractBeans.getHasBase() == 1) {
			setMode(SHOW, abstractBeans.getEditable() == 1);
			healthGetHealthRecordBase();
		} else {
			setMode(ADD, false);
			// 复制一份，不改动概要里的就诊人信息
			record = new Gson().fromJson(new Gson().toJson(abstractBeans.getPattInfo()), PerSeekbean.class);
			if (record == null) {
				record = new PerSeekbean();
			}
			OldString = modelJson();
			showModel();
		}
	}

	@Override
	protected String modelJson() {
		return new Gson().toJson(record);
	}

	@Override
	protected void onGo() {
		if (record == null) {
			return;
		}
		if (nextStep() != null) {
			// The next step gets mode, summary and record, so its onSetup finds MODEL and skips
			// firstLoad.
			Intent intent = new Intent(activity, nextStep());
			intent.putExtra(TYPE, BianJiType);
			intent.putExtra(ABSTRACTBEANS, abstractBeans);
			intent.putExtra(MODEL, record);
			startActivityForResult(intent, REQUEST_NEXT);
		} else if (BianJiType == SHOW) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			PattInfoEdit();
		}
	}

	/**
	 * 第一步按共同规则处理返回；其余各步把当前数据带回上一步
	 */
	@Override
	public void onDownK() {
		// The first step is recognised by the missing MODEL extra.
		if (activity.getIntent().getSerializableExtra(MODEL) == null) {
			super.onDownK();
		} else {
			// readForm runs before record is packed, so values typed on this step travel back too.
			readForm();
			Intent intent = new Intent();
			intent.putExtra(MODEL, record);
			activity.setResult(RESULT_BACK, intent);
			activity.finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_NEXT) {
			// RESULT_BACK without data is ignored and the current record stays.
			if (resultCode == RESULT_BACK && data != null) {
				record = (PerSeekbean) data.getSerializableExtra(MODEL);
				showModel();
			} else if (resultCode == Activity.RESULT_OK) {
				// 已保存(或查看完)，整个录入流程关闭
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		} else if (data != null && data.getExtras() != null) {
			// Any other request code carrying extras is treated as an options page; its
			// optionsOneBeas list goes to onOptions, a no-op unless a step overrides it.
			onOptions(requestCode, (List<BasicOptionsOneBeas>) data.getExtras().getSerializable("optionsOneBeas"));
		}
	}

	/******************************************请求接口区*************************************************/

	/**
	 * 获取档案基本信息
	 */
	private void healthGetHealthRecordBase() {
		// showLoading precedes the request; only the OK branch calls hideLoading.
		showLoading();
		ApiService.getInstance();
		ApiService.service.healthGetHealthRecordBase(HeaderUtil.getHeader(activity, app.getLoginUser()), abstractBeans.getHealthId(),
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						if (status == ApiStatusCode.OK) {
							hideLoading();
							// The parsed Response replaces record; the snapshot is taken before
							// display.
							record = new Gson().fromJson(response.getJSONObject("Response").toString(), PerSeekbean.class);
							OldString = modelJson();
							showModel();
						} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
							goLoginAct(getActivity());
						} else {
							ToastUtils.showWarmBottomToast(activity, meta.getString("Message"), 150);
							showRetry(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									healthGetHealthRecordBase();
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
								healthGetHealthRecordBase();
							}
						});
					}
				});
	}

	/**
	 * 保存档案基本信息(与就诊人健康信息同一接口)
	 */
	private void PattInfoEdit() {
		ApiService.getInstance();
		// Every value sent is read from record as it stands when the request is made.
		ApiService.service.PattInfoEdit(HeaderUtil.getHeader(activity, app.getLoginUser()),
				record.getId(),
				record.getIdcardNo(),
				record.getBloodcd(),
				record.getRhbldcd(),
				record.getMarrycd(),
				record.getMedcpaycd(),
				record.getAllgflag(),
				record.getSurgflag(),
				record.getBldflag(),
				record.getDaddissflag(),
				record.getMomdissflag(),
				record.getBsdissflag(),
				record.getChddissflag(),
				record.getGentdisshist(),
				record.getDisaflag(),
				record.getChronicDisFlag(),
				record.getChronicDis(),
				record.getProvCd(),
				record.getCityCd(),
				record.getCoutCd(),
				record.getStreetCd(),
				record.getAddress(),
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						if (status == ApiStatusCode.OK) {
							// Closing with RESULT_OK makes each earlier step's onActivityResult
							// set RESULT_OK and finish in turn.
							ToastUtil.show("保存成功");
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
							goLoginAct(getActivity());
						} else {
							// A refused save only toasts, leaving the step open for another try.
							ToastUtils.showWarmBottomToast(activity, meta.getString("Message"), 150);
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// A transport failure also keeps the step open with a network toast.
						ToastUtils.showWarmBottomToast(activity, "网络不给力，请稍后再试", 150);
					}
				});
	}
}
