/*
 * Shared base for the health-record form pages: it inflates a header, a column of rows and a
 * bottom button, and lets subclasses append choice, text and input rows. onFragmentCreated wires
 * the clicks, reads the record summary from the intent and then calls onSetup. Row clicks reach
 * onRowClick through their tag, the bottom button runs readForm and then onGo, and the done button
 * switches between view and modify. Unsaved edits are found by comparing modelJson with the
 * OldString snapshot the subclass takes after loading. Static helpers convert between option lists
 * from HeaBasicOptionsOneActivity and stored codes, names and other text, and the lifecycle
 * callbacks register the fragment with its host.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HealthRecordAbstractBeans;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.HeaBasicOptionsOneActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.EditTextUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.picker.PickerPop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案录入页的共同部分(基本信息各步、糖尿病随访、用药、辅助检查、身体情况)：
 * 标题栏(返回/修改)、逐行的表单(选项行打开HeaBasicOptionsOneActivity，输入行，日期行)、底部按钮、加载层，
 * 以及 新增/修改/查看 三种状态和返回时的未保存判断
 */
public abstract class HeaRecordFormFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Intent keys read by subclasses in onSetup and passed on to the next step.
	 */
	public static final String MODEL = "MODEL";
	public static final String TYPE = "TYPE";
	public static final String ID = "ID";
	public static final String ABSTRACTBEANS = "abstractBeans";
	/**
	 * Values held in BianJiType and passed under TYPE.
	 */
	public static final int ADD = 1;// 新增
	public static final int MODIFY = 2;// 修改
	public static final int SHOW = 3;// 查看
	/**
	 * 下一步页面的请求码；它返回123带回MODEL时停留在本步，返回RESULT_OK表示已保存
	 */
	public static final int REQUEST_NEXT = 10;
	public static final int RESULT_BACK = 123;

	@InjectView(R.id.imv_record_class_more_back)
	protected ImageView iv_back;
	@InjectView(R.id.imv_record_class_more_title)
	protected TextView more_title;
	@InjectView(R.id.tv_record_class_more_done)
	protected TextView more_done;
	@InjectView(R.id.name)
	protected TextView name;
	/**
	 * Rows are appended here in the order the subclass adds them.
	 */
	@InjectView(R.id.llFormRows)
	protected LinearLayout llFormRows;
	@InjectView(R.id.hea_basic_one_btn_go)
	protected Button hea_basic_one_btn_go;
	/**
	 * Loading layer: rlLoading is the whole layer, rlLoading0 holds the spinner and rlLoading60
	 * the retry panel with tvAgain.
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

	protected Activity activity;
	protected App app;
	/**
	 * Record summary from the intent; may be null, so every use checks it.
	 */
	protected HealthRecordAbstractBeans abstractBeans;
	/**
	 * 新增、修改或查看
	 */
	protected int BianJiType = ADD;
	/**
	 * 载入时数据的快照，用于判断返回时是否有未保存的编辑
	 */
	protected String OldString = "";

	/**
	 * 表单里可编辑的行(选项行、日期行和输入框)，查看状态时全部不可用
	 */
	private List<View> editViews = new ArrayList<View>();

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.hea_record_form_frg;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		iv_back.setOnClickListener(this);
		more_done.setOnClickListener(this);
		hea_basic_one_btn_go.setOnClickListener(this);
		// Read before onSetup so subclasses can use it when they set up.
		abstractBeans = (HealthRecordAbstractBeans) activity.getIntent().getSerializableExtra(ABSTRACTBEANS);
		if (abstractBeans != null && abstractBeans.getPattInfo() != null
				&& !TextUtils.isEmpty(abstractBeans.getPattInfo().getPattName())) {
			name.setText(abstractBeans.getPattInfo().getPattName());
			name.setVisibility(View.VISIBLE);
		}
		// Called last, so activity, app, the views and abstractBeans are ready for the subclass.
		onSetup();
	}

	/**
	 * 建表单行、读Intent、载入数据
	 */
	protected abstract void onSetup();

	/**
	 * 把输入框的内容写回数据
	 */
	protected abstract void readForm();

	/**
	 * 当前数据的JSON，与OldString比较判断是否编辑过
	 */
	protected abstract String modelJson();

	/**
	 * 底部按钮(下一步/保存)
	 */
	protected abstract void onGo();

	/**
	 * 选项行被点(key为建行时给的值)
	 */
	protected void onRowClick(int key) {
	}

	/**
	 * 在宿主Activity登记(返回键交给onDownK)或取消登记
	 */
	protected abstract void register(boolean on);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_record_class_more_back:
			onDownK();
			break;
		case R.id.tv_record_class_more_done:
			// 查看进入修改；修改中没有改动时回到查看
			if (BianJiType == SHOW) {
				BianJiType = MODIFY;
				setEditable(true);
				more_done.setText("完成");
			} else {
				// readForm first, so the comparison sees the typed text; if anything changed, the
				// page stays in modify mode and the button keeps its text.
				readForm();
				if (OldString.equals(modelJson())) {
					BianJiType = SHOW;
					setEditable(false);
					more_done.setText("修改");
				}
			}
			break;
		case R.id.hea_basic_one_btn_go:
			// Typed values are written into the model before onGo validates it and passes it on.
			readForm();
			onGo();
			break;
		default:
			// Only rows from addChoiceRow carry an Integer tag; other clicks are ignored.
			if (v.getTag() instanceof Integer) {
				onRowClick((Integer) v.getTag());
			}
			break;
		}
	}

	/**
	 * 返回：没有改动直接关闭；新增时问是否放弃，修改时也问是否放弃，查看时直接关闭
	 */
	public void onDownK() {
		// Typed text is copied into the model first; for example, a record opened in view mode and
		// left alone gives the same JSON and closes at once.
		readForm();
		if (OldString.equals(modelJson())) {
			getActivity().finish();
		} else if (BianJiType == ADD) {
			showAddDialog();
		} else if (BianJiType == MODIFY) {
			showDialog();
		} else {
			getActivity().finish();
		}
	}

	protected void showAddDialog() {
		// The cancle callback closes the page; the sure callback does nothing and leaves the form
		// open.
		DialogUtil.showNormalDialog(activity, new String[]{"", "是否放弃此次编辑?", "是", "否"}, new DialogOnClickListenter() {
			@Override
			public void cancle(Dialog dialog) {
				getActivity().finish();
			}

			@Override
			public void sure(Dialog dialog) {
			}
		});
	}

	protected void showDialog() {
		// Same as showAddDialog with different wording, used while modifying.
		DialogUtil.showNormalDialog(activity, new String[]{"", "是否放弃该次编辑内容?", "是", "否"}, new DialogOnClickListenter() {
			@Override
			public void cancle(Dialog dialog) {
				getActivity().finish();
			}

			@Override
			public void sure(Dialog dialog) {
			}
		});
	}

	/**
	 * 查看状态下所有行不可编辑，只有可编辑的记录显示"修改"
	 */
	protected void setMode(int type, boolean editable) {
		BianJiType = type;
		// ADD and MODIFY enable every registered row; SHOW disables them all.
		setEditable(type != SHOW);
		if (type == SHOW && editable) {
			more_done.setVisibility(View.VISIBLE);
			more_done.setText("修改");
		} else {
			more_done.setVisibility(View.GONE);
		}
	}

	protected void setEditable(boolean editable) {
		for (View v : editViews) {
			v.setEnabled(editable);
			if (v instanceof EditText) {
				((EditText) v).setHint(editable ? "请输入" : "");
			}
		}
	}

	/******************************************表单行*************************************************/

	/**
	 * 选项/日期行，点击时调用onRowClick(key)，返回显示值的TextView
	 */
	protected TextView addChoiceRow(String label, int key) {
		// Inflated with the container as parent but not attached, so the row gets its layout
		// params before addView.
		View row = LayoutInflater.from(activity).inflate(R.layout.item_hea_record_form_row, llFormRows, false);
		((TextView) row.findViewById(R.id.tvFormLabel)).setText(label);
		// The tag is the key that onClick hands to onRowClick.
		row.setTag(key);
		row.setOnClickListener(this);
		llFormRows.addView(row);
		// Registered so setEditable disables the row in view mode.
		editViews.add(row);
		return (TextView) row.findViewById(R.id.tvFormValue);
	}

	/**
	 * 清空表单行(重建前)
	 */
	protected void clearRows() {
		// Both are cleared together, so setEditable never touches rows that were removed.
		llFormRows.removeAllViews();
		editViews.clear();
	}

	/**
	 * 只显示的行
	 */
	protected TextView addTextRow(String label) {
		// Neither clickable nor registered, so view mode leaves it unchanged and it never calls
		// onRowClick.
		View row = LayoutInflater.from(activity).inflate(R.layout.item_hea_record_form_row, llFormRows, false);
		((TextView) row.findViewById(R.id.tvFormLabel)).setText(label);
		row.findViewById(R.id.ivFormArrow).setVisibility(View.INVISIBLE);
		TextView value = (TextView) row.findViewById(R.id.tvFormValue);
		value.setHint("");
		llFormRows.addView(row);
		return value;
	}

	/**
	 * 输入行；number为true时只能输入0到max的数
	 */
	protected EditText addEditRow(String label, String unit, boolean number, double max) {
		View row = LayoutInflater.from(activity).inflate(R.layout.item_hea_record_form_edit, llFormRows, false);
		((TextView) row.findViewById(R.id.tvFormLabel)).setText(label);
		((TextView) row.findViewById(R.id.tvFormUnit)).setText(unit);
		EditText edit = (EditText) row.findViewById(R.id.etFormValue);
		if (number) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// Decimal keyboard, with the value range 0 to max applied through EditTextUtil.
			EditTextUtil.getInstance().setRegionDouble(edit, 0, max);
		} else {
			EditTextUtil.getInstance().setRegion(edit);
		}
		llFormRows.addView(row);
		// The EditText itself is registered, so disabling it blocks typing.
		editViews.add(edit);
		return edit;
	}

	/**
	 * 输入框的数，空时为0
	 */
	protected double getDouble(EditText edit) {
		String s = edit.getText().toString().trim();
		// Empty text counts as 0; for example, " 72.5 " gives 72.5.
		return TextUtils.isEmpty(s) ? 0 : Double.valueOf(s);
	}

	protected String getText(EditText edit) {
		return edit.getText().toString().trim();
	}

	/**
	 * 打开通用选项页；返回的选项在onActivityResult(requestCode)的"optionsOneBeas"里
	 *
	 * @param KeyWord  选项字典的关键字，空时只显示传入的选项
	 * @param DanXInt  1单选
	 * @param QiTaShow 1带"其他"
	 * @param YouWuInt 1为有/无
	 */
	protected void setOnGoInten(String TitleText, String KeyWord, int DanXInt, int QiTaShow, int YouWuInt,
								List<BasicOptionsOneBeas> optionsOneBeas, int RequestCode) {
		Intent intent = new Intent(activity, HeaBasicOptionsOneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("TitleText", TitleText);
		bundle.putString("KeyWord", KeyWord);
		bundle.putInt("DanXInt", DanXInt);
		bundle.putInt("QiTaShow", QiTaShow);
		bundle.putInt("YouWuInt", YouWuInt);
		// The list travels with the intent so the options page can preselect from it; callers pass
		// ArrayList instances.
		bundle.putSerializable("optionsOneBeas", (Serializable) optionsOneBeas);
		intent.putExtras(bundle);
		startActivityForResult(intent, RequestCode);
	}

	/**
	 * 日期选择，选好后写到view并回调
	 */
	protected void pickDate(long selected, long min, long max, PickerPop.TimeBack back) {
		PickerPop pop = new PickerPop(activity);
		// Non-positive limits leave that side of the picker unbounded.
		if (min > 0) {
			pop.setMinTime(min);
		}
		if (max > 0) {
			pop.setMaxTime(max);
		}
		// With no date chosen yet the picker opens at today.
		pop.setSelectedTime(selected > 0 ? selected : DateTimeUtil.getCurrenTimeStamp());
		pop.setTimeBack(back);
		pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	protected static String showDate(long time) {
		// 0 or a negative value means unset and shows blank.
		return time > 0 ? DateTimeUtil.format2String2(time, "yyyy-MM-dd") : "";
	}

	/**
	 * 编码从1开始的固定选项，code为已选的
	 */
	protected static List<BasicOptionsOneBeas> options(String[] names, int code) {
		// Example: names {A, B, C} with code 2 give ids 1, 2, 3 with only B selected; code 0
		// selects none.
		List<BasicOptionsOneBeas> list = new ArrayList<BasicOptionsOneBeas>();
		for (int i = 0; i < names.length; i++) {
			BasicOptionsOneBeas beas = new BasicOptionsOneBeas();
			beas.setBasicid(i + 1);
			beas.setBasicname(names[i]);
			beas.setSelect(code == i + 1 ? 1 : 0);
			list.add(beas);
		}
		return list;
	}

	/**
	 * 编码从1开始的名称，超出范围为""
	 */
	protected static String nameOf(String[] names, int code) {
		// Example: code 3 with two names returns "".
		return code >= 1 && code <= names.length ? names[code - 1] : "";
	}

	/**
	 * 单个已选选项(或有/无)作为选项表，用于再次打开选项页时预选
	 */
	protected static List<BasicOptionsOneBeas> selected(int basicid, String basicname, String qita) {
		List<BasicOptionsOneBeas> list = new ArrayList<BasicOptionsOneBeas>();
		// When both name and other text are empty the list stays empty, so nothing is preselected.
		if (!StringUtil.isEmpty(basicname) || !StringUtil.isEmpty(qita)) {
			BasicOptionsOneBeas beas = new BasicOptionsOneBeas();
			// Only other text: the entry becomes id -1 named 其他, matching the options page's other
			// entry, and carries the text.
			beas.setBasicid(StringUtil.isEmpty(basicname) ? -1 : basicid);
			beas.setBasicname(StringUtil.isEmpty(basicname) ? "其他" : basicname);
			beas.setQitaname(qita);
			beas.setSelect(1);
			list.add(beas);
		}
		return list;
	}

	/**
	 * 已选的名称(其他用填写的内容)以逗号连接
	 */
	protected static String getStringOption(List<BasicOptionsOneBeas> optionsList) {
		String string = "";
		if (optionsList != null) {
			for (BasicOptionsOneBeas beas : optionsList) {
				if (beas.getSelect() == 1) {
					// Other entries show their typed text instead of the label; for example, a
					// selected A (id 2) and other with text X give "A,X".
					String one = beas.getBasicid() == -1 ? beas.getQitaname() : beas.getBasicname();
					string = StringUtil.isEmpty(string) ? one : string + "," + one;
				}
			}
		}
		return string;
	}

	/**
	 * 最后一个已选的非"其他"选项的编码，没有时为0
	 */
	protected static int GetAddPacdIDINT(List<BasicOptionsOneBeas> optionsList) {
		int id = 0;
		if (optionsList != null) {
			for (BasicOptionsOneBeas beas : optionsList) {
				// Later picks overwrite earlier ones, so picks with ids 2 and 5 give 5.
				if (beas.getBasicid() != -1 && beas.getSelect() == 1) {
					id = beas.getBasicid();
				}
			}
		}
		return id;
	}

	/**
	 * 已选的非"其他"选项的名称
	 */
	protected static String GetAddPacdNAME(List<BasicOptionsOneBeas> optionsList) {
		String string = "";
		if (optionsList != null) {
			for (BasicOptionsOneBeas beas : optionsList) {
				if (beas.getBasicid() != -1 && beas.getSelect() == 1) {
					string = StringUtil.isEmpty(string) ? beas.getBasicname() : string + "," + beas.getBasicname();
				}
			}
		}
		return string;
	}

	/**
	 * "其他"里填写的内容
	 */
	protected static String GetAddPacdQiTaNAME(List<BasicOptionsOneBeas> optionsList) {
		String string = "";
		if (optionsList != null) {
			for (BasicOptionsOneBeas beas : optionsList) {
				// Other entries with empty text are skipped.
				if (beas.getBasicid() == -1 && beas.getSelect() == 1 && !StringUtil.isEmpty(beas.getQitaname())) {
					string = StringUtil.isEmpty(string) ? beas.getQitaname() : string + "," + beas.getQitaname();
				}
			}
		}
		return string;
	}

	/******************************************加载层*************************************************/

	protected void showLoading() {
		// The spinner GIF is loaded with Glide, with its source data cached on disk.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		rlLoading.setVisibility(View.VISIBLE);
		rlLoading0.setVisibility(View.VISIBLE);
		rlLoading60.setVisibility(View.GONE);
	}

	protected void showRetry(View.OnClickListener retry) {
		rlLoading.setVisibility(View.VISIBLE);
		// Swaps the spinner for the retry panel; the layer stays visible until hideLoading.
		rlLoading0.setVisibility(View.GONE);
		rlLoading60.setVisibility(View.VISIBLE);
		tvAgain.setOnClickListener(retry);
	}

	protected void hideLoading() {
		rlLoading.setVisibility(View.GONE);
	}

	/******************************************宿主登记*************************************************/

	@Override
	public void onStart() {
		// Registered on start and resume and released on pause, stop and destroy, so the host
		// holds the fragment only while it is in front.
		super.onStart();
		register(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		register(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		register(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		register(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		register(false);
	}
}
