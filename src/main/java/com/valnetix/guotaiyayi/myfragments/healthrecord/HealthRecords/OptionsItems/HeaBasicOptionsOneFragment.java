/*
 * Options page used by the form pages: it reads the title, dictionary keyword and mode flags from
 * the intent bundle. It builds optionsOneBeas as 无/有, from the GetDictionary response, or from the
 * caller's own list, appends an 其他 entry when asked, and then preselects the entries the caller
 * marked. Taps toggle selection, clearing the rest in single and yes/no modes, and selecting the
 * other entry opens HeaBasicOptionsTwoActivity for its text. Done returns the whole list with
 * select flags under optionsOneBeas; back returns nothing.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.OptionsItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.HeaBasicOptionsOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.HeaBasicOptionsTwoActivity;
import com.valnetix.guotaiyayi.myadapters.NewHeaLthReco.BasicOptiOneListAdapter;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案-通用选项页：
 * TitleText标题；KeyWord选项字典的关键字(GetDictionary)，为空时直接用传入的optionsOneBeas作选项；
 * DanXInt为1时单选，否则多选；QiTaShow为1时带"其他"(编码-1，内容由HeaBasicOptionsTwoActivity填写)；
 * YouWuInt为1时选项为 无(0)/有(1)，带"其他"时"有"即"其他"。
 * 传入的optionsOneBeas中已选的项预先选中；确定后以"optionsOneBeas"返回全部选项(select为1的是选中的)
 */
public class HeaBasicOptionsOneFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for the other-text page; qitaBeas marks which entry is waiting for it.
	 */
	private static final int REQUEST_QITA = 1;

	@InjectView(R.id.imv_record_class_more_back)
	private ImageView iv_back;
	@InjectView(R.id.imv_record_class_more_title)
	private TextView more_title;
	@InjectView(R.id.tv_record_class_more_done)
	private TextView more_done;
	@InjectView(R.id.lvOptions)
	private ListView lvOptions;

	Activity activity;
	App app;

	private String TitleText;
	private String KeyWord;
	private int DanXInt;
	private int QiTaShow;
	private int YouWuInt;
	/**
	 * 调用方传入的已选项
	 */
	private List<BasicOptionsOneBeas> oldOptions;
	/**
	 * Filled in place and followed by notifyDataSetChanged; it is also the list sent back on done.
	 */
	private List<BasicOptionsOneBeas> optionsOneBeas = new ArrayList<BasicOptionsOneBeas>();
	private BasicOptiOneListAdapter adapter;
	/**
	 * 正在填写内容的"其他"项
	 */
	private BasicOptionsOneBeas qitaBeas;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.hea_basic_options_frg;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		Bundle bundle = activity.getIntent().getExtras();
		// Without extras, getString gives null and getInt gives 0, so the page becomes a
		// multi-select built from the caller list, with no other entry.
		if (bundle == null) {
			bundle = new Bundle();
		}
		TitleText = bundle.getString("TitleText");
		KeyWord = bundle.getString("KeyWord");
		DanXInt = bundle.getInt("DanXInt");
		QiTaShow = bundle.getInt("QiTaShow");
		YouWuInt = bundle.getInt("YouWuInt");
		oldOptions = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
		more_title.setText(TitleText);
		iv_back.setOnClickListener(this);
		more_done.setOnClickListener(this);
		adapter = new BasicOptiOneListAdapter(activity, optionsOneBeas);
		lvOptions.setAdapter(adapter);
		lvOptions.setOnItemClickListener(this);

		if (YouWuInt == 1) {
			addOption(0, "无");
			// With an other entry, 有 takes id -1, so picking it asks for text; without one, 有 is
			// 1.
			addOption(QiTaShow == 1 ? -1 : 1, "有");
			showOptions();
		} else if (!StringUtil.isEmpty(KeyWord)) {
			GetDictionary();
		} else {
			if (oldOptions != null) {
				for (BasicOptionsOneBeas beas : oldOptions) {
					// The caller's other entry is skipped here because one is appended below when
					// QiTaShow is 1.
					if (beas.getBasicid() != -1) {
						addOption(beas.getBasicid(), beas.getBasicname());
					}
				}
			}
			if (QiTaShow == 1) {
				addOption(-1, "其他");
			}
			showOptions();
		}
	}

	private void addOption(int basicid, String basicname) {
		BasicOptionsOneBeas beas = new BasicOptionsOneBeas();
		beas.setBasicid(basicid);
		beas.setBasicname(basicname);
		optionsOneBeas.add(beas);
	}

	/**
	 * 按传入的已选项预选后显示
	 */
	private void showOptions() {
		if (oldOptions != null) {
			for (BasicOptionsOneBeas beas : optionsOneBeas) {
				for (BasicOptionsOneBeas old : oldOptions) {
					// Entries are matched by id alone; for example, a caller entry with id 3
					// marked selected selects the entry with id 3 and copies its other text.
					if (old.getSelect() == 1 && old.getBasicid() == beas.getBasicid()) {
						beas.setSelect(1);
						beas.setQitaname(old.getQitaname());
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BasicOptionsOneBeas beas = optionsOneBeas.get(position);
		// Tapping a selected entry deselects it, even in single mode.
		boolean select = beas.getSelect() != 1;
		// Single and yes/no modes clear every entry first, so at most one stays selected.
		if (DanXInt == 1 || YouWuInt == 1) {
			for (BasicOptionsOneBeas other : optionsOneBeas) {
				other.setSelect(0);
			}
		}
		beas.setSelect(select ? 1 : 0);
		adapter.notifyDataSetChanged();
		// 选中"其他"时去填写内容
		if (select && beas.getBasicid() == -1) {
			qitaBeas = beas;
			Intent intent = new Intent(activity, HeaBasicOptionsTwoActivity.class);
			intent.putExtra("TitleText", TitleText);
			// The current text is passed so the page opens prefilled.
			intent.putExtra("QiTaText", beas.getQitaname());
			startActivityForResult(intent, REQUEST_QITA);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null qitaBeas means no other entry is waiting, so the result is ignored.
		if (requestCode == REQUEST_QITA && qitaBeas != null) {
			String text = data == null ? null : data.getStringExtra("QiTaText");
			if (resultCode == Activity.RESULT_OK && !StringUtil.isEmpty(text)) {
				qitaBeas.setQitaname(text);
			} else if (StringUtil.isEmpty(qitaBeas.getQitaname())) {
				// 没填内容的"其他"不算选中
				qitaBeas.setSelect(0);
			}
			// Cleared so a later result cannot change this entry again.
			qitaBeas = null;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_record_class_more_back:
			onDownK();
			break;
		case R.id.tv_record_class_more_done:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The whole list is returned, unselected entries included; callers read the select
			// flags.
			bundle.putSerializable("optionsOneBeas", (Serializable) optionsOneBeas);
			intent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		}
	}

	/**
	 * 返回不带回选择
	 */
	public void onDownK() {
		activity.finish();
	}

	/**
	 * 字典：Response.Map为 编码-名称，按编码排序
	 */
	private void GetDictionary() {
		ApiService.getInstance();
		ApiService.service.GetDictionary(HeaderUtil.getHeader(activity, app.getLoginUser()), KeyWord, "", new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				if (meta.getInt("Status") == ApiStatusCode.OK) {
					// Each Map key is parsed as an integer id and its value becomes the name.
					JSONObject map = response.getJSONObject("Response").optJSONObject("Map");
					List<BasicOptionsOneBeas> list = new ArrayList<BasicOptionsOneBeas>();
					if (map != null) {
						Iterator<String> keys = map.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							BasicOptionsOneBeas beas = new BasicOptionsOneBeas();
							beas.setBasicid(Integer.parseInt(key));
							beas.setBasicname(map.getString(key));
							list.add(beas);
						}
					}
					// JSON key order is not relied on, so entries are sorted by id ascending; for
					// example, keys 3, 1, 2 show as 1, 2, 3.
					Collections.sort(list, new Comparator<BasicOptionsOneBeas>() {
						@Override
						public int compare(BasicOptionsOneBeas a, BasicOptionsOneBeas b) {
							return a.getBasicid() - b.getBasicid();
						}
					});
					optionsOneBeas.addAll(list);
					if (QiTaShow == 1) {
						// The other entry is appended after the sorted list, so it is always last.
						addOption(-1, "其他");
					}
					showOptions();
				} else {
					// On failure the list stays empty and only a message is shown.
					ToastUtil.show(meta.getString("Message"));
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Lets HeaBasicOptionsOneActivity send its back key to this fragment while it is in front.
		HeaBasicOptionsOneActivity.setOneFragment(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		HeaBasicOptionsOneActivity.setOneFragment(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		HeaBasicOptionsOneActivity.setOneFragment(null);
	}

	@Override
	public void onStop() {
		super.onStop();
		HeaBasicOptionsOneActivity.setOneFragment(null);
	}
}
