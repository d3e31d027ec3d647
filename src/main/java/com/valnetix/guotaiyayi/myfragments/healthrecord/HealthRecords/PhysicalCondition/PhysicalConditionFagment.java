/*
 * Shows and edits one physical-condition record as eleven choice rows: eight body-system rows that
 * also carry a free-text "other" value, and three yes/no rows. Each row comes from a ROWS entry,
 * and its index serves as both the row key and the request code of the choice screen. The record
 * lives in a bean that is turned into a Gson JsonObject, so fields can be read and written by the
 * name "hpc_" plus the ROWS suffix, and the bean is then rebuilt from it. In view mode the record
 * is fetched by visit id before anything is shown. In add mode an empty bean is created at once.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.PhysicalCondition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.VisitListBean;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.PhysicalCondition.PhysicalConditionActivity;
import com.valnetix.guotaiyayi.myadapters.NewHeaLthReco.PhysicalConditionBeans;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.HeaRecordFormFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案-身体情况：各系统疾病(心血管、呼吸、消化、内分泌、泌尿、神经、运动、肿瘤，可多选并填其他)
 * 及衰竭、偏瘫、残疾(有/无)。goType为2时查看visitData那次记录(GetPhysicalCondDet)，否则新增，保存后以RESULT_OK返回
 */
public class PhysicalConditionFagment extends HeaRecordFormFragment {
	/**
	 * 行的标题、字典关键字、记录字段(hpc_后的部分)；前8项带"其他"，后3项为有/无
	 */
	private static final String[][] ROWS = {
			{"心血管系统", "心血管系统", "cardi"},
			{"呼吸系统", "呼吸系统", "resp"},
			{"消化系统", "消化系统", "dig"},
			{"内分泌系统", "内分泌系统", "endo"},
			{"泌尿系统", "泌尿系统", "urinary"},
			{"神经系统", "神经系统", "nervous"},
			{"运动系统", "运动系统", "motor"},
			{"肿瘤", "肿瘤", "tumor"},
			{"衰竭", "", "fail"},
			{"偏瘫", "", "hemiplegia"},
			{"残疾", "", "disability"}};
	/**
	 * Rows with an index below this have a dictionary key and an "other" field, and rows from this
	 * index on are yes/no choices without one. With ROWS as shown, indices 0–7 are the eight
	 * systems and 8–10 are failure, hemiplegia and disability.
	 */
	private static final int YOUWU_FROM = 8;

	/**
	 * Stays null in view mode until the detail request succeeds, and onDownK uses that to decide
	 * whether to close directly.
	 */
	private PhysicalConditionBeans bean;
	/**
	 * Visit id sent to GetPhysicalCondDet; it is 0 when the intent carries no visitData.
	 */
	private int id;
	/**
	 * TextViews returned by addChoiceRow, kept parallel to ROWS so index i always shows row i.
	 */
	private TextView[] texts = new TextView[ROWS.length];

	@Override
	protected void onSetup() {
		more_title.setText("身体情况");
		for (int i = 0; i < ROWS.length; i++) {
			texts[i] = addChoiceRow(ROWS[i][0], i);
		}
		// goType defaults to 1, so only an explicit 2 opens an existing record and any other value
		// starts a new one.
		if (activity.getIntent().getIntExtra("goType", 1) == 2) {
			// Editing is allowed in view mode only when abstractBeans exists and reports editable
			// 1.
			setMode(SHOW, abstractBeans != null && abstractBeans.getEditable() == 1);
			hea_basic_one_btn_go.setVisibility(View.GONE);
			VisitListBean visitData = (VisitListBean) activity.getIntent().getSerializableExtra("visitData");
			id = visitData == null ? 0 : visitData.visit_id;
			GetPhysicalCondDet();
		} else {
			setMode(ADD, false);
			hea_basic_one_btn_go.setText("保存");
			bean = new PhysicalConditionBeans();
			if (abstractBeans != null) {
				bean.setHpc_hrb_id(abstractBeans.getHealthId());
			}
			// The empty bean's JSON is stored in OldString before any choice is made, just as the
			// detail path stores it after loading.
			OldString = modelJson();
			disModel();
		}
	}

	/**
	 * 记录的某个字段("hpc_"+name)
	 */
	private String field(JsonObject o, String name) {
		// Missing keys and JSON nulls both become "", so the display code never sees null.
		JsonElement e = o.get("hpc_" + name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private JsonObject tree() {
		return new Gson().toJsonTree(bean).getAsJsonObject();
	}

	/**
	 * Builds each row's text from its name field. For the eight system rows a non-empty "other"
	 * text is appended after a comma: name "A" with other "B" gives "A,B", and an empty name with
	 * other "B" gives just "B".
	 */
	private void disModel() {
		JsonObject o = tree();
		for (int i = 0; i < ROWS.length; i++) {
			String text = field(o, ROWS[i][2] + "_name");
			if (i < YOUWU_FROM) {
				String other = field(o, "other_" + ROWS[i][2]);
				if (!StringUtil.isEmpty(other)) {
					text = StringUtil.isEmpty(text) ? other : text + "," + other;
				}
			}
			texts[i].setText(text);
		}
	}

	@Override
	protected void readForm() {
		// 只有选项，选中时已写入记录
	}

	@Override
	protected String modelJson() {
		return new Gson().toJson(bean);
	}

	@Override
	protected void onRowClick(int key) {
		// Reads the row's current code, names and other text from the bean, so the choice screen
		// opens with them preselected. System rows pass their dictionary key, while yes/no rows
		// pass "" and a different set of flags.
		JsonObject o = tree();
		String name = ROWS[key][2];
		int code = o.get("hpc_" + name).getAsInt();
		if (key < YOUWU_FROM) {
			setOnGoInten(ROWS[key][0], ROWS[key][1], 0, 1, 0,
					selected(code, field(o, name + "_name"), field(o, "other_" + name)), key);
		} else {
			setOnGoInten(ROWS[key][0], "", 1, 0, 1, selected(code, field(o, name + "_name"), null), key);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is the row index sent by onRowClick, so codes outside ROWS are ignored,
		// and so are results without extras.
		if (data == null || data.getExtras() == null || requestCode < 0 || requestCode >= ROWS.length) {
			return;
		}
		List<BasicOptionsOneBeas> options = (List<BasicOptionsOneBeas>) data.getExtras().getSerializable("optionsOneBeas");
		JsonObject o = tree();
		String name = ROWS[requestCode][2];
		// The chosen ids, names and other text are written into the JSON tree and the bean is
		// rebuilt from it. This works only while the bean's field names match "hpc_" plus the ROWS
		// suffix.
		o.addProperty("hpc_" + name, GetAddPacdIDINT(options));
		o.addProperty("hpc_" + name + "_name", GetAddPacdNAME(options));
		if (requestCode < YOUWU_FROM) {
			o.addProperty("hpc_other_" + name, GetAddPacdQiTaNAME(options));
		}
		bean = new Gson().fromJson(o, PhysicalConditionBeans.class);
		disModel();
	}

	@Override
	protected void onGo() {
		// The choices are already in the bean when they come back, so this step only reports
		// RESULT_OK to the caller and closes.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onDownK() {
		// A null bean means the detail has not loaded yet, so there is nothing to keep and the
		// screen just closes.
		if (bean == null) {
			activity.finish();
		} else {
			super.onDownK();
		}
	}

	/**
	 * 获取身体情况详情
	 */
	private void GetPhysicalCondDet() {
		showLoading();
		ApiService.getInstance();
		ApiService.service.GetPhysicalCondDet(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				if (status == ApiStatusCode.OK) {
					// Loading is hidden only on success; the other branches leave it to the login
					// screen or the retry view.
					hideLoading();
					bean = new Gson().fromJson(response.getJSONObject("Response").toString(), PhysicalConditionBeans.class);
					OldString = modelJson();
					disModel();
				} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					goLoginAct(getActivity());
				} else {
					ToastUtils.showWarmBottomToast(activity, meta.getString("Message"), 150);
					// Retry runs the same request again with the same id.
					showRetry(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GetPhysicalCondDet();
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
						GetPhysicalCondDet();
					}
				});
			}
		});
	}

	@Override
	protected void register(boolean on) {
		// Publishes this fragment through a static slot on PhysicalConditionActivity while
		// registered, and clears the slot with null otherwise.
		PhysicalConditionActivity.setOneFragment(on ? this : null);
	}
}
