/*
 * Hosts a collection screen that swaps one of eight child fragments into a single container,
 * chosen through five tab buttons or a seven-entry horizontal scroll list. Each selection goes
 * through setPageItem, which records the page in currIndex and the static tabId, creates the
 * page's fragment on first use and hands it to changeFragment. A header toggle turns an edit mode
 * on and off and sends a broadcast whose action depends on tabId and on the static tabId_01 to
 * tabId_05 values. A receiver registered on the activity in onInitView and released in onDestroy
 * lets a broadcast end edit mode. The first page shown comes from the activity intent's "type"
 * extra.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.beans.CommonDataBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.CollectionHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.widget.view.CollHorizonetalScrollView;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Looked up again on every changeFragment call, so it is the manager this fragment belongs to
	 * at that moment.
	 */
	FragmentManager mFragmentManager;
	/**
	 * Child pages are created lazily by setPageItem and onInitView; onPause clears the five
	 * references declared here so these pages are built anew on their next selection.
	 */
	MedicalProjectAllFragment projectAllFragment;
	MedicalPeopleAllFragment peopleAllFragment;
	MedicalHosAllFragment hosAllFragment;
	MedicalVideoAllFragment videoAllFragment;
	MedicalDrugAllFragment DrugFragment;
	/**
	 * These three are not cleared in onPause and are reused once created.
	 */
	CollectionFamilyDocFragment familyDoctorFragment;
	CollectionHelpageFragment helpageFragment;
	CollectionOldHomeFragment oldHomeFragment;
	
	/**
	 * Scroll list entries, filled in onInitView with ids 0 to 6; the item click handler switches
	 * on the entry id, not on its position.
	 */
	private List<CommonDataBean> list = new ArrayList<CommonDataBean>();
	
	// 记录程序当前位置
	private int currIndex = 0;
	private int coll_ID=0;
	/**
	 * Edit mode flag: set to 1 only when other_img is tapped, and back to 0 on any other click, on
	 * a page change in setPageItem and when the receiver fires.
	 */
	private int editType=0;
	Activity activity;
	App app;
	/**
	 * Pixel sizes for tabs and icons; these defaults are replaced in onInitView by values derived
	 * from the screen width before any tab is resized.
	 */
	private int mormalbgSize = 100;
	private int bigbgSize = 120;
	private int everyX = 10;
	private int iconSize = 0;
	private int bigiconSize = 0;
	
	protected int screenWidth1;
	/**
	 * Static, so shared by every instance of this fragment; setPageItem keeps it at currIndex plus
	 * one (1 to 8), and onClick reads it to choose which edit broadcast to send.
	 */
	public static int tabId = 1;
	/**
	 * Sub-kind values for pages 1 to 5; this class only reads them, each one selects which edit or
	 * non-edit action is sent, and a value matching no branch sends nothing.
	 */
	public static int tabId_01 = 0;
	public static int tabId_02 = 0;
	public static int tabId_03 = 0;
	public static int tabId_04 = 0;
	public static int tabId_05 = 0;
	/**
	 * Launch selector read from the activity intent extra "type", 0 when the extra is absent.
	 */
	int type=0;
	/**
	 * Scratch holder shared by every resize: it is filled with a view's own layout params, edited,
	 * then written back to that same view.
	 */
	RelativeLayout.LayoutParams linearParams;
	CollectionHorizontalScrollViewAdapter adapter;
	/**
	 * Tab button 1 with its icon and label; tabs 2 to 5 below follow the same three-view pattern
	 * and are all reset together by resetBg.
	 */
	@InjectView(R.id.sort_ll_01)
	private RelativeLayout sort_ll_01;
	@InjectView(R.id.sort_iv_01)
	private ImageView sort_iv_01;
	@InjectView(R.id.sort_tv_01)
	private TextView sort_tv_01;

	@InjectView(R.id.sort_ll_02)
	private RelativeLayout sort_ll_02;
	@InjectView(R.id.sort_iv_02)
	private ImageView sort_iv_02;
	@InjectView(R.id.sort_tv_02)
	private TextView sort_tv_02;

	@InjectView(R.id.sort_ll_03)
	private RelativeLayout sort_ll_03;
	@InjectView(R.id.sort_iv_03)
	private ImageView sort_iv_03;
	@InjectView(R.id.sort_tv_03)
	private TextView sort_tv_03;

	@InjectView(R.id.sort_ll_04)
	private RelativeLayout sort_ll_04;
	@InjectView(R.id.sort_iv_04)
	private ImageView sort_iv_04;
	@InjectView(R.id.sort_tv_04)
	private TextView sort_tv_04;
	@InjectView(R.id.sort_ll_05)
	private RelativeLayout sort_ll_05;
	@InjectView(R.id.sort_iv_05)
	private ImageView sort_iv_05;
	@InjectView(R.id.sort_tv_05)
	private TextView sort_tv_05;
	/**
	 * Horizontal list whose item clicks drive setPageItem.
	 */
	@InjectView(R.id.dayHsv)
	private CollHorizonetalScrollView dayHsv;
	@InjectView(R.id.back)
	private ImageView back;
	/**
	 * other and other_img are shown one at a time: tapping other_img enters edit mode, tapping
	 * other leaves it.
	 */
	@InjectView(R.id.other)
	private TextView other;
	@InjectView(R.id.other_img)
	private ImageView other_img;
	public CollectionFragmentBroadcastReceiver receiver;
	public class CollectionFragmentBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Action this receiver is registered for in onInitView.
		 */
		public static final String Name = "com.valnetix.gtyy.broadcast.CollectionFragmentBroadcastReceiver";
		
		/**
		 * Runs for any broadcast with that action and only ends edit mode locally; unlike the
		 * other button, it sends no non-edit broadcast to the current page.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 退出编辑状态
			editType = 0;
			other.setVisibility(View.GONE);
			other_img.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_collection_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity=getActivity();
		app = (App) activity.getApplication();
		// Read from the hosting activity's intent, so the same fragment opens on different pages
		// depending on how the activity was started.
		type=getActivity().getIntent().getIntExtra("type", 0);
		
		DialogUtil.NoNetWorkDialog(activity);
			sort_ll_01.setOnClickListener(this);
			sort_ll_02.setOnClickListener(this);
			sort_ll_03.setOnClickListener(this);
			sort_ll_04.setOnClickListener(this);
			sort_ll_05.setOnClickListener(this);
			back.setOnClickListener(this);
			other_img.setOnClickListener(this);
			other.setOnClickListener(this);
		// 动态设置尺寸
		DisplayMetrics dm = new DisplayMetrics();
		screenWidth1 = getResources().getDisplayMetrics().widthPixels;
		// Sizes scale with screen width using integer division: at 1080 px, everyX = 2160 / 13 =
		// 166, the big tab is 166 * 6 / 5 = 199, the icon 166 / 4 = 41 and the big icon 41 * 6 / 5
		// = 49.
		everyX = screenWidth1 * 2 / 13;
		mormalbgSize=everyX;
		bigbgSize=(mormalbgSize * 6) / 5 ;
		iconSize = mormalbgSize / 4;
		bigiconSize=(iconSize * 6) / 5 ;
		// Start outside edit mode, with only the edit-entry button visible.
		other.setVisibility(View.GONE);
		other_img.setVisibility(View.VISIBLE);
		InitViewPager();
		// Registered on the activity rather than on this fragment, so onDestroy must unregister it
		// through the same activity reference.
		receiver = new CollectionFragmentBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CollectionFragmentBroadcastReceiver.Name);
		getActivity().registerReceiver(receiver, filter);
		
		 // Tab 1 is highlighted by default; the getThree, getFour and getFive branches below call
		 // resetBg again and move the highlight, while types 1 and 5 leave it on tab 1.
		 resetBg();
		 linearParams = (RelativeLayout.LayoutParams) sort_ll_01.getLayoutParams();
		linearParams.height = bigbgSize;
		linearParams.width = bigbgSize;
		sort_ll_01.setLayoutParams(linearParams);
		sort_ll_01.setBackgroundResource(R.drawable.yellow_date_label);
		linearParams = (RelativeLayout.LayoutParams) sort_iv_01.getLayoutParams();
		linearParams.height = bigiconSize;
		linearParams.width = bigiconSize;
		sort_iv_01.setLayoutParams(linearParams);
		sort_iv_01.setImageResource(R.drawable.kangfuda_icon);
		sort_tv_01.setTextSize(12);
		Intent it = new Intent();
		 // Types 0 and 1 show the project page without going through setPageItem, which matches
		 // currIndex because it already starts at 0; type 5 jumps straight to page 5; any other
		 // non-zero value shows no page here.
		 if (type != 0) {
			if (type == 1) {
				if (projectAllFragment == null) {
					projectAllFragment = new MedicalProjectAllFragment();
				}
				changeFragment(projectAllFragment);
			}else if (type == 2) {
				getThree();
			}else if (type == 3) {
				getFour();
			}else if (type == 4) {
				getFive();
			}else if (type == 5) {
				setPageItem(5);
			}
			// Only the non-zero path resets the app's collection type; the zero path leaves it as
			// it was.
			app.setCollectionType(0);
		} else {
			if (projectAllFragment == null) {
				projectAllFragment = new MedicalProjectAllFragment();
			}
			changeFragment(projectAllFragment);
		}
		
		
		// Seven entries with ids 0 to 6, in the order the item click handler below maps to pages.
		for (int i = 0; i < 7; i++) {
			CommonDataBean data = new CommonDataBean();
			data.setId(i);
			switch (i) {
			case 0:
				data.setTypeName("康复项目");
				break;
			case 1:
				data.setTypeName("护理项目");
				break;
			case 2:
				data.setTypeName("药品");
				break;
			case 3:
				data.setTypeName("健康指导");
				break;
			case 4:
				data.setTypeName("家庭医生");
				break;
			case 5:
				data.setTypeName("助老家政");
				break;
			case 6:
				data.setTypeName("养老院");
				break;
			}
			list.add(data);
		}
		adapter = new CollectionHorizontalScrollViewAdapter(activity, list);
		dayHsv.setAdapter(adapter);
		// Selects the list entry that matches the launch page: types 2 to 5 map to positions 1 to
		// 4, whose ids lead to pages 2 to 5; types 0, 1 and any other value select position 0.
		switch (type) {
		case 0:
			dayHsv.setSelectItemIndex(0);
			break;
		case 2:
			dayHsv.setSelectItemIndex(1);
			break;
		case 3:
			dayHsv.setSelectItemIndex(2);
			break;
		case 4:
			dayHsv.setSelectItemIndex(3);
			break;
		case 5:
			dayHsv.setSelectItemIndex(4);
			break;

		default:
			dayHsv.setSelectItemIndex(0);
			break;
		}
		dayHsv.setOnItemClickListener(new CollHorizonetalScrollView.OnItemClickListener() {
			
			@Override
			public void onClick(int position) {
				// Id 0 goes to page 0 and ids 1 to 6 to pages 2 to 7, so page 1 is reachable only
				// through the sort_ll_02 button. Picking from this list leaves the tab highlight
				// where it was and sends no broadcast.
				switch (list.get(position).getId()) {
				case 0:
					setPageItem(0);
					break;
				case 1:
					setPageItem(2);
					break;
				case 2:
					setPageItem(3);
					break;
				case 3:
					setPageItem(4);
					break;
				case 4:
					setPageItem(5);
					break;
				case 5:
					setPageItem(6);
					break;
				case 6:
					setPageItem(7);
					break;
				default:
					break;
				}
				
			}
			
		});
	}


	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// currIndex is not reset here, so reselecting the current page after a pause still returns
		// early in setPageItem and does not rebuild it.
		projectAllFragment = null;
		peopleAllFragment = null;
		videoAllFragment = null; 
		hosAllFragment= null;
		DrugFragment = null;
	}

	@Override
	public void onDestroy() {
		// activity is only assigned in onInitView, hence the null check before undoing the
		// registration made there.
		if(activity != null && receiver != null){
			activity.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	// 当点击Tab事描述件的视图应设置对应位置的Fragment
	public void setPageItem(int point) {
		// Each branch returns at once if the page is already current, which also skips the
		// edit-mode reset at the end; otherwise it records currIndex and tabId (point + 1),
		// creates the fragment on first use and swaps it in. A point outside 0 to 7 matches no
		// branch but still resets edit mode.
		if (point == 0) {
			if(point == currIndex){
				return;
			}
			currIndex = 0;
			tabId = 1;
			if (projectAllFragment == null) {
				projectAllFragment = new MedicalProjectAllFragment();
			}
			changeFragment(projectAllFragment);
		} else if (point == 1) {
			if(point == currIndex){
				return;
			}
			tabId = 2;
			currIndex = 1;
			if (peopleAllFragment == null) {
				peopleAllFragment = new MedicalPeopleAllFragment();
			}
			changeFragment(peopleAllFragment);
		}else if (point == 2) {
			if(point == currIndex){
				return;
			}
			currIndex = 2;
			tabId = 3;
			if (hosAllFragment == null) {
				hosAllFragment = new MedicalHosAllFragment();
			}
			changeFragment(hosAllFragment);
		}else if (point == 3) {
			if(point == currIndex){
				return;
			}
			currIndex = 3;
			tabId = 4;
			if (DrugFragment == null) {
				DrugFragment = new MedicalDrugAllFragment();
			}
			changeFragment(DrugFragment);
		}else if (point == 4) {
			if(point == currIndex){
				return;
			}
			currIndex = 4;
			tabId = 5;
			if (videoAllFragment == null) {
				videoAllFragment = new MedicalVideoAllFragment();
			}
			changeFragment(videoAllFragment);
		}else if (point == 5) {
			if(point == currIndex){
				return;
			}
			currIndex = 5;
			tabId = 6;
			if (familyDoctorFragment == null) {
				familyDoctorFragment = new CollectionFamilyDocFragment();
			}
			changeFragment(familyDoctorFragment);
		}else if (point == 6) {
			if(point == currIndex){
				return;
			}
			currIndex = 6;
			tabId = 7;
			if (helpageFragment == null) {
				helpageFragment = new CollectionHelpageFragment();
			}
			changeFragment(helpageFragment);
		}else if (point == 7) {
			if(point == currIndex){
				return;
			}
			currIndex = 7;
			tabId = 8;
			if (oldHomeFragment == null) {
				oldHomeFragment = new CollectionOldHomeFragment();
			}
			changeFragment(oldHomeFragment);
		}
		// Reached after a page change or an out-of-range point; edit mode is left locally without
		// sending any broadcast.
		editType = 0;
		other.setVisibility(View.GONE);
		other_img.setVisibility(View.VISIBLE);
		
	}

	private void InitViewPager() {
	}

	

	@Override
	public void onClick(View v) {
		// One intent is reused for whichever broadcast this click ends up sending, if any.
		Intent it = new Intent();
		// Every click first leaves edit mode; the other_img branch below turns it back on, so only
		// that button ends in edit mode.
		editType = 0;
		other.setVisibility(View.GONE);
		other_img.setVisibility(View.VISIBLE);
		switch (v.getId()) {
		case R.id.back:
			// Closes the whole hosting activity, not just this fragment.
			activity.finish();
			break;
		// Leaves edit mode and tells the current page by broadcast: tabId picks the page group and
		// the matching tabId_0x value picks the action, e.g. tabId 5 with tabId_05 equal to 4
		// sends the CollectionVedioNoEditBroadcastReceiver action. Pages 6 to 8 always send the
		// technician action without checking a sub-kind.
		case R.id.other:
			editType=0;
			other.setVisibility(View.GONE);
			other_img.setVisibility(View.VISIBLE);
			switch (tabId) {
			case 1:
				if (tabId_01==1) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}else if (tabId_01==5) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				} else if (tabId_01==6) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 2:
				if (tabId_02==2) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}else if (tabId_02==7) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				} else if (tabId_02==8) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 3:
				if (tabId_03==10) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}else if (tabId_03==9) {
					it.setAction(
							"com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 4:
				if (tabId_04==11) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 5:
				if (tabId_05==3) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionInformationNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				} else if (tabId_05==4) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionVedioNoEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 6:
				it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
				getActivity().sendBroadcast(it);
				break;
			case 7:
				it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
				getActivity().sendBroadcast(it);
				break;
			case 8:
				it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
				getActivity().sendBroadcast(it);
				break;
			}
			
			break;
		// Enters edit mode and sends an edit action chosen from tabId and its tabId_0x value in
		// the same way as the branch above; when no sub-kind matches, the buttons still swap but
		// nothing is broadcast.
		case R.id.other_img:
			editType=1;
			other.setVisibility(View.VISIBLE);
			other_img.setVisibility(View.GONE);
			switch (tabId) {
			case 1:
				if (tabId_01==1) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}else if (tabId_01==5) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				} else if (tabId_01==6) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 2:
				if (tabId_02==2) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}else if (tabId_02==7) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				} else if (tabId_02==8) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 3:
				if (tabId_03==10) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}else if (tabId_03==9) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 4:
				if (tabId_04==11) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 5:
				if (tabId_05==3) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionInformationEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				} else if (tabId_05==4) {
					it.setAction("com.valnetix.gtyy.broadcast.CollectionVedioEditBroadcastReceiver");
					getActivity().sendBroadcast(it);
				}
				break;
			case 6:
				it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver");
				getActivity().sendBroadcast(it);
				break;
			case 7:
				it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver");
				getActivity().sendBroadcast(it);
				break;
			case 8:
				it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver");
				getActivity().sendBroadcast(it);
				break;
			}
			break;
		// Each tab button highlights itself, switches page and tells that page to leave edit mode;
		// tab 2 does this inline here while the other four use a helper.
		case R.id.sort_ll_01:// 康复项目
			getOne();
			break;
		case R.id.sort_ll_02:
			resetBg();
			linearParams = (RelativeLayout.LayoutParams) sort_ll_02.getLayoutParams();
			linearParams.height = bigbgSize;
			linearParams.width = bigbgSize;
			sort_ll_02.setLayoutParams(linearParams);
			sort_ll_02.setBackgroundResource(R.drawable.yellow_date_label);
			linearParams = (RelativeLayout.LayoutParams) sort_iv_02.getLayoutParams();
			linearParams.height = bigiconSize;
			linearParams.width = bigiconSize;
			sort_iv_02.setLayoutParams(linearParams);
			sort_iv_02.setImageResource(R.drawable.hulida_icon);
			sort_tv_02.setTextSize(12);
			// Page 1 is reachable only from this button.
			setPageItem(1);
			if (tabId_02==2) {
				it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
				getActivity().sendBroadcast(it);
			}else if (tabId_02==7) {
				it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
				getActivity().sendBroadcast(it);
			} else if (tabId_02==8) {
				it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
				getActivity().sendBroadcast(it);
			}
			break;
		case R.id.sort_ll_03:
			getThree();
			break;
		case R.id.sort_ll_04:
			getFour();
			break;
		case R.id.sort_ll_05:
			getFive();
			break;
		}
	}

	/**
	 * Highlights tab 5, shows page 4 and sends the non-edit action matching tabId_05; the
	 * broadcast still goes out when setPageItem returned early because page 4 was already current.
	 */
	private void getFive() {
		resetBg();
		Intent it = new Intent();
		linearParams = (RelativeLayout.LayoutParams) sort_ll_05.getLayoutParams();
		linearParams.height = bigbgSize;
		linearParams.width = bigbgSize;
		sort_ll_05.setLayoutParams(linearParams);
		sort_ll_05.setBackgroundResource(R.drawable.yellow_date_label);
		linearParams = (RelativeLayout.LayoutParams) sort_iv_05.getLayoutParams();
		linearParams.height = bigiconSize;
		linearParams.width = bigiconSize;
		sort_iv_05.setLayoutParams(linearParams);
		sort_iv_05.setImageResource(R.drawable.health_instruction_big_icon);
		sort_tv_05.setTextSize(12);
		setPageItem(4);
		if (tabId_05==3) {
			it.setAction("com.valnetix.gtyy.broadcast.CollectionInformationNoEditBroadcastReceiver");
			getActivity().sendBroadcast(it);
		} else if (tabId_05==4) {
			it.setAction("com.valnetix.gtyy.broadcast.CollectionVedioNoEditBroadcastReceiver");
			getActivity().sendBroadcast(it);
		}
	}

	/**
	 * Same pattern for tab 4 and page 3; only a tabId_04 value of 11 leads to a broadcast.
	 */
	private void getFour() {
		resetBg();
		Intent it = new Intent();
		linearParams = (RelativeLayout.LayoutParams) sort_ll_04.getLayoutParams();
		linearParams.height = bigbgSize;
		linearParams.width = bigbgSize;
		sort_ll_04.setLayoutParams(linearParams);
		sort_ll_04.setBackgroundResource(R.drawable.yellow_date_label);
		linearParams = (RelativeLayout.LayoutParams) sort_iv_04.getLayoutParams();
		linearParams.height = bigiconSize;
		linearParams.width = bigiconSize;
		sort_iv_04.setLayoutParams(linearParams);
		sort_iv_04.setImageResource(R.drawable.drug_collection_big_icon);
		sort_tv_04.setTextSize(12);
		setPageItem(3);
		if (tabId_04==11) {
			it.setAction("com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
			getActivity().sendBroadcast(it);
		}
	}

	/**
	 * Same pattern for tab 3 and page 2; tabId_03 values 10 and 9 choose between two different
	 * non-edit actions.
	 */
	private void getThree() {
		resetBg();
		Intent it = new Intent();
		linearParams = (RelativeLayout.LayoutParams) sort_ll_03.getLayoutParams();
		linearParams.height = bigbgSize;
		linearParams.width = bigbgSize;
		sort_ll_03.setLayoutParams(linearParams);
		sort_ll_03.setBackgroundResource(R.drawable.yellow_date_label);
		linearParams = (RelativeLayout.LayoutParams) sort_iv_03.getLayoutParams();
		linearParams.height = bigiconSize;
		linearParams.width = bigiconSize;
		sort_iv_03.setLayoutParams(linearParams);
		sort_iv_03.setImageResource(R.drawable.hulida_icon);
		sort_tv_03.setTextSize(12);
		setPageItem(2);
		if (tabId_03==10) {
			it.setAction("com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver");
			getActivity().sendBroadcast(it);
		}else if (tabId_03==9) {
			it.setAction(
					"com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver");
			getActivity().sendBroadcast(it);
		}
	}
	/**
	 * Same pattern for tab 1 and page 0. When page 0 is already current, as right after a type 0
	 * launch, setPageItem returns early but the highlight and the broadcast still run.
	 */
	private void getOne() {
		Intent it = new Intent();
		resetBg();
		linearParams = (RelativeLayout.LayoutParams) sort_ll_01.getLayoutParams();
		linearParams.height = bigbgSize;
		linearParams.width = bigbgSize;
		sort_ll_01.setLayoutParams(linearParams);
		sort_ll_01.setBackgroundResource(R.drawable.yellow_date_label);
		linearParams = (RelativeLayout.LayoutParams) sort_iv_01.getLayoutParams();
		linearParams.height = bigiconSize;
		linearParams.width = bigiconSize;
		sort_iv_01.setLayoutParams(linearParams);
		sort_iv_01.setImageResource(R.drawable.kangfuda_icon);
		sort_tv_01.setTextSize(12);
		setPageItem(0);
		if (tabId_01==1) {
			it.setAction("com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver");
			getActivity().sendBroadcast(it);
		} else if (tabId_01==5) {
			it.setAction("com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver");
			getActivity().sendBroadcast(it);
		} else if (tabId_01==6) {
			it.setAction("com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver");
			getActivity().sendBroadcast(it);
		}
	}

	/**
	 * Puts all five tabs back to the small size, plain background, 10 sp label and small icon, so
	 * each caller only has to enlarge the one tab it selects afterwards.
	 */
	private void resetBg() {
		sort_ll_01.setBackgroundResource(R.drawable.date_label);
		sort_ll_02.setBackgroundResource(R.drawable.date_label);
		sort_ll_03.setBackgroundResource(R.drawable.date_label);
		sort_ll_04.setBackgroundResource(R.drawable.date_label);
		sort_ll_05.setBackgroundResource(R.drawable.date_label);
		
		// Each view is resized through its own params object; the shared linearParams field only
		// holds whichever one is being edited.
		linearParams = (RelativeLayout.LayoutParams) sort_ll_01.getLayoutParams();
		linearParams.height = mormalbgSize;
		linearParams.width = mormalbgSize;
		sort_ll_01.setLayoutParams(linearParams);

		linearParams = (RelativeLayout.LayoutParams) sort_ll_02.getLayoutParams();
		linearParams.height = mormalbgSize;
		linearParams.width = mormalbgSize;
		sort_ll_02.setLayoutParams(linearParams);
		
		linearParams = (RelativeLayout.LayoutParams) sort_ll_03.getLayoutParams();
		linearParams.height = mormalbgSize;
		linearParams.width = mormalbgSize;
		sort_ll_03.setLayoutParams(linearParams);
		
		linearParams = (RelativeLayout.LayoutParams) sort_ll_04.getLayoutParams();
		linearParams.height = mormalbgSize;
		linearParams.width = mormalbgSize;
		sort_ll_04.setLayoutParams(linearParams);
		
		linearParams = (RelativeLayout.LayoutParams) sort_ll_05.getLayoutParams();
		linearParams.height = mormalbgSize;
		linearParams.width = mormalbgSize;
		sort_ll_05.setLayoutParams(linearParams);
		
		
		sort_tv_01.setTextSize(10);
		sort_tv_02.setTextSize(10);
		sort_tv_03.setTextSize(10);
		sort_tv_04.setTextSize(10);
		sort_tv_05.setTextSize(10);
		sort_iv_01.setImageResource(R.drawable.kangfuxiao_icon);
		sort_iv_02.setImageResource(R.drawable.hulixiao_icon);
		sort_iv_03.setImageResource(R.drawable.hulixiao_icon);
		sort_iv_04.setImageResource(R.drawable.drug_collection_icon);
		sort_iv_05.setImageResource(R.drawable.health_instruction_icon);
		
		
		// Icons return to iconSize, a quarter of the small tab size.
		linearParams = (RelativeLayout.LayoutParams) sort_iv_01.getLayoutParams();
		linearParams.height = iconSize;
		linearParams.width = iconSize;
		sort_iv_01.setLayoutParams(linearParams);
		
		linearParams = (RelativeLayout.LayoutParams) sort_iv_02.getLayoutParams();
		linearParams.height = iconSize;
		linearParams.width = iconSize;
		sort_iv_02.setLayoutParams(linearParams);
		
		linearParams = (RelativeLayout.LayoutParams) sort_iv_03.getLayoutParams();
		linearParams.height = iconSize;
		linearParams.width = iconSize;
		sort_iv_03.setLayoutParams(linearParams);
		
		linearParams = (RelativeLayout.LayoutParams) sort_iv_04.getLayoutParams();
		linearParams.height = iconSize;
		linearParams.width = iconSize;
		sort_iv_04.setLayoutParams(linearParams);
		
		linearParams = (RelativeLayout.LayoutParams) sort_iv_05.getLayoutParams();
		linearParams.height = iconSize;
		linearParams.width = iconSize;
		sort_iv_05.setLayoutParams(linearParams);
		
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int point) {
			// Writes the same index that setPageItem compares against to skip reselecting the
			// current page.
			currIndex = point;
			int one = (currIndex + 1);
		}
	}
	 /**
	  * Replaces whatever fragment sits in the collection container with the given one; commit
	  * schedules the change, so it is applied after this call returns rather than during it.
	  */
	 private void changeFragment(Fragment newFragment) {              
		 mFragmentManager = getFragmentManager();
		   FragmentTransaction transaction = mFragmentManager.beginTransaction();        
	   // Replace whatever is in the fragment_container view with this fragment,      
	        transaction.replace(R.id.fragment_collection_container0, newFragment); 
	        // Commit the transaction             
	        transaction.commit();
	         }

}
