/*
 * Lets a user describe their symptoms, attach up to six photos, and start a consultation with the
 * on-duty doctor loaded from the API. The photo grid is driven by imgs, a list of file paths that
 * ends in an empty-string "add" tile while there is room. Tapping the add tile opens a bottom
 * dialog to choose camera or gallery. The result comes back through onActivityResult, which swaps
 * the add tile for the new path and appends a new add tile. The top bar action checks login,
 * profile completeness and a non-empty description before handing the photos, text and doctor id
 * to ChattingActivity.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.DutyDoctorBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.QuickConsultationImageActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myadapters.QuickConsultationAdapter;
import com.valnetix.guotaiyayi.mybeans.ImageInfo;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.ronglianyun.utils.FileAccessor;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.MyGridView;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickConsultationFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.sub_content)
	private EditText sub_content;
	@InjectView(R.id.myGridView)
	private MyGridView myGridView;
	private RelativeLayout mRl_takePhoto;
	private RelativeLayout mRl_fromPhone;
	private RelativeLayout mRl_pic_set_cancle;
	@InjectView(R.id.doctor_list_img)
	private RectangleImageView doctor_list_img;
	@InjectView(R.id.item_text_docname)
	private TextView item_text_docname;
	@InjectView(R.id.tv_doc_dep)
	private TextView tv_doc_dep;
	@InjectView(R.id.tv_doc_post)
	private TextView tv_doc_post;
	@InjectView(R.id.doc_hos_name)
	private TextView doc_hos_name;
	@InjectView(R.id.service_content)
	private TextView service_content;
	@InjectView(R.id.title_bar)
	private FragmentTopBar title_bar;
	/**
	 * Shares imgs by reference, so any change to imgs must be followed by notifyDataSetChanged to
	 * redraw the grid.
	 */
	private QuickConsultationAdapter adapter;
	/**
	 * Holds real paths, optionally followed by one "" placeholder for the add tile; delNumber
	 * records whether that placeholder is present.
	 */
	private List<String> imgs;
	/**
	 * Set just before the camera is launched, so the camera result can find the photo; the gallery
	 * branch overwrites it with the resolved path.
	 */
	private String mFilePath;
	private String contentString;
	/**
	 * The photo-source dialog, kept in a field so the click cases in onClick can cancel it.
	 */
	private Dialog dialog;
	private static final int PHOTO_GRAPH = 1;
	private static final int PHOTO_ZOOM = 2;
	private static final int NONE = 0;
	public static final int MAXCONUT = 6;
	App app;
	/**
	 * Screen width in pixels, used to size the photo-source dialog to 10/11 of the screen, e.g.
	 * 1080 * 10 / 11 = 981.
	 */
	private int width;
	private String hintString = "请详细描述您当前的病症，比如：哪里不舒服，时间多长了，等。描述越清楚，医生回复越准确，上门康复将确保您的隐私安全。";
	private DutyDoctorBean bean;
	/**
	 * 1 while imgs ends in the "" add tile, 0 once six real images fill the grid.
	 */
	private int delNumber;
	private File file;
	private ArrayList<ImageInfo> imgImageInfos;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_quick_consultation;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		app = (App) getActivity().getApplication();
		initView();
		initData();
	}

	private void initView() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		myGridView.setOnItemClickListener(this);
		tvAgain.setOnClickListener(this);
		// Requires a logged-in user with a nickname, a birthday and a sex set; otherwise it shows
		// a prompt or a login screen instead of the chat. isClick must run before the extras are
		// built, because it is what fills contentString. The activity returns result 1 and closes,
		// so the chat replaces this screen.
		title_bar.setOtherListener(new FragmentTopBar.OtherListener() {
					@Override
					public void onOtherClick(View v) {
						if (!app.isUserLogin()) {
							goLoginAct(getActivity());
						} else {
							if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0
									|| app.getLoginUser().getSex() == 0) {
								showDialog1();
								return;
							}
							if (isClick()) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), ChattingActivity.class);
								intent.putExtra("imgs", new Gson().toJson(getImgs()));
								intent.putExtra("content", contentString);
								// bean is assigned only after a successful doctor fetch.
								intent.putExtra("doctorId", bean.Id);
								intent.putExtra("TechCd", 3);
								getActivity().startActivity(intent);
								getActivity().setResult(1);
								getActivity().finish();
							}
						}
					}
				});
	}

	private void initData() {
		sub_content.setHint(stringFilter(hintString));
		imgs = new ArrayList<String>();
		imgImageInfos = new ArrayList<ImageInfo>();
		addDel();
		adapter = new QuickConsultationAdapter(getActivity(), imgs);
		// When a deletion is reported and the grid had been full (delNumber 0), the add tile is
		// restored; when a placeholder already exists, nothing is appended, so there is never a
		// second one.
		adapter.SetDelCallBack(new QuickConsultationAdapter.DelCallBack() {
			@Override
			public void delCallBack() {
				if (delNumber == 0) {
					addDel();
				}
			}
		});
		myGridView.setAdapter(adapter);
		// Stays hidden until disposeBean has a doctor to show.
		title_bar.setRightVisible(false);
		GetDutyDoctor();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the trailing "" entry is the add tile; every other position is a real image and
		// opens the viewer.
		if (position == imgs.size() - 1 && TextUtils.isEmpty(imgs.get(position))) {
			initHeadPicSet();
		} else {
			if (view.isEnabled()) {
				Bundle bundle = new Bundle();
				Gson gson = new Gson();
				bundle.putString("data", gson.toJson(getImgs()));
				// The clicked cell's own ImageInfo goes in as "info", and "infos" gets one
				// ImageInfo per real image, read from the grid's child views by index.
				bundle.putParcelable("info", ((QuickConsultationAdapter.ViewHolder) view.getTag()).image.getInfo());
				bundle.putInt("position", position);
				imgImageInfos.clear();
				for (int i = 0; i < getImgs().size(); i++) {
					View view1 = parent.getChildAt(i);
					QuickConsultationAdapter.ViewHolder holder = (QuickConsultationAdapter.ViewHolder) view1.getTag();
					imgImageInfos.add(holder.image.getInfo());
				}
				View view1 = parent.getChildAt(position);
				bundle.putParcelableArrayList("infos", imgImageInfos);
				Intent intent = new Intent(getActivity(), QuickConsultationImageActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		}
	}
	/**
	 * Drops the trailing add tile so that a newly added path lands after the real images instead
	 * of after the placeholder.
	 */
	private void delEmply(){
		if (delNumber != 0) {
			imgs.remove(imgs.size() - 1);
		}

	}
	/**
	 * Appends the placeholder only while fewer than MAXCONUT entries exist. With five photos:
	 * remove "" gives 5, adding the sixth gives 6, 6 < 6 fails, so no tile is appended and
	 * delNumber becomes 0.
	 */
	private void addDel() {
		if (imgs != null && imgs.size() < MAXCONUT) {
			delNumber = 1;
			imgs.add("");
		} else {
			delNumber = 0;
		}
	}

	private void initHeadPicSet() {
		View contentView01 = null;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		contentView01 = inflater.inflate(R.layout.dialog_head_pic_set, null);
		// showDialog assigns the dialog field, so the gravity call must come after it.
		showDialog(contentView01, width * 10 / 11);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		mRl_takePhoto = ((RelativeLayout) contentView01.findViewById(R.id.rl_takephoto));
		mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
		mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);
		TextView dialog_head_pic_set_title = (TextView) contentView01.findViewById(R.id.dialog_head_pic_set_title);
		dialog_head_pic_set_title.setText("请选择您的上传方式");
		mRl_takePhoto.setOnClickListener(this);
		mRl_fromPhone.setOnClickListener(this);
		mRl_pic_set_cancle.setOnClickListener(this);
	}

	private void showDialog(View contentView, int widths) {
		dialog = new Dialog(getActivity(), R.style.NormalDialog2);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_takephoto:
			dialog.cancel();
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				ToastUtils.showToastShort(getActivity(), "无SD卡，请插入SD卡后再试");
				return;
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = FileAccessor.getTackPicFilePathNew();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getActivity(), "com.valnetix.guotaiyayi.fileprovider", file) : Uri.fromFile(file));
				mFilePath = file.getAbsolutePath();
				startActivityForResult(intent, PHOTO_GRAPH);
			}
			break;
		case R.id.tl_from_phone:
			// 从相册获取
			dialog.cancel();
			Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, PHOTO_ZOOM);
			break;
		case R.id.rl_pic_set_cancle:
			// 取消
			dialog.cancel();
			break;
		// The retry text shown after a failed fetch simply repeats the request.
		case R.id.tvAgain:
			GetDutyDoctor();
			break;
		default:
			break;
		}

	}

	private void GetDutyDoctor() {
		ApiService.getInstance().service.GetDutyDoctor(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), new ApiResponHandler() {
			public void onStart() {
				super.onStart();
				// Shows the spinner part of the loading overlay and hides the retry part.
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			};

			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				// Keeps the overlay up but swaps the spinner for the retry section.
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject metaJsonObject = response.getJSONObject("Meta");
				JSONObject responseJsonObject = null;
				// A missing "Response" object is tolerated and leaves responseJsonObject null,
				// while a missing "Meta" throws out of onData.
				try {
					responseJsonObject = response.getJSONObject("Response");
				} catch (Exception e) {
				}
				int Status = metaJsonObject.getInt("Status");
				String Message = metaJsonObject.getString("Message");
				// The overlay is hidden for every parsed reply, but the doctor card is filled only
				// when Status is OK and a Response body exists.
				rlLoading.setVisibility(View.GONE);
				if (Status == ApiStatusCode.OK && responseJsonObject != null) {
					bean = new Gson().fromJson(responseJsonObject.toString(), DutyDoctorBean.class);
					disposeBean(bean);
				}
			}

		});
	}

	private void disposeBean(DutyDoctorBean bean) {
		// Reveals the top bar's right item now that a doctor is known.
		title_bar.setRightVisible(true);
		ImageLoader.getInstance().displayImage(bean.PhotoPath, doctor_list_img, App.imageOptionsDocHead);
		item_text_docname.setText(bean.FullName);
		// Department and post rows collapse when empty, so the card shows no blank lines.
		if (TextUtils.isEmpty(bean.DepName)) {
			tv_doc_dep.setVisibility(View.GONE);
		} else {
			tv_doc_dep.setVisibility(View.VISIBLE);
			tv_doc_dep.setText(bean.DepName);
		}
		if (TextUtils.isEmpty(bean.PostName)) {
			tv_doc_post.setVisibility(View.GONE);
		} else {
			tv_doc_post.setVisibility(View.VISIBLE);
			tv_doc_post.setText(bean.PostName);
		}
		doc_hos_name.setText(bean.HospName);
		if (!TextUtils.isEmpty(bean.Exp)) {
			service_content.setText(bean.Exp);
		} else {
			service_content.setVisibility(View.GONE);

		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is the platform's cancel code, so a cancelled camera or gallery screen adds nothing.
		// This also covers the profile screen opened with request code 100, which is otherwise
		// ignored here.
		if (resultCode == NONE)
			return;
		if (requestCode == PHOTO_GRAPH || requestCode == PHOTO_ZOOM) {
			// 相册选图需先解析出图片路径
			if (requestCode == PHOTO_ZOOM) {
				mFilePath = DemoUtils.resolvePhotoFromIntent(getActivity(), data, FileAccessor.IMESSAGE_IMAGE);
			}
			// An empty path, or a file that does not exist (for example, when the camera wrote
			// nothing), leaves the grid unchanged.
			if(!TextUtils.isEmpty(mFilePath)){
				File file = new File(mFilePath);
	            if (file == null || !file.exists()) {
	                return;
	            }
	            // Remove the placeholder, append the path, then let addDel decide whether a new
	            // placeholder fits.
	            delEmply();
				imgs.add(mFilePath);
				addDel();
				adapter.notifyDataSetChanged();
			}
		}

	}

	private boolean isClick() {
		boolean result = true;
		// The trimmed text is stored as a side effect, so whitespace-only input counts as empty
		// and the chat receives the trimmed text.
		contentString = sub_content.getText().toString().trim();
		if (TextUtils.isEmpty(contentString)) {
			ToastUtils.showToastShort(getActivity(), "请输入描述");
			result = false;
		}
		return result;
	}

	/**
	 * Shown when the profile lacks a nickname, birthday or sex; the confirm button opens the user
	 * centre in mode 3.
	 */
	private void showDialog1() {
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
		TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_item_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), UserCenterActivity.class);
				intent.putExtra("userCentype", 3);
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * Inflates a layout into the given dialog, centres it at wrap-content size and makes it ignore
	 * outside touches, unlike the photo-source dialog. It returns the inflated view so callers can
	 * wire buttons.
	 */
	public View showDialog(Context context, int layout, Dialog dialog) {
		View contentView = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(layout, null);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		return contentView;
	}

	/**
	 * Returns a new list of real paths, skipping the "" add tile, so callers never send the
	 * placeholder on.
	 */
	private List<String> getImgs() {
		List<String> imgList = new ArrayList<String>();
		for (int i = 0; i < imgs.size(); i++) {
			if (!TextUtils.isEmpty(imgs.get(i))) {
				imgList.add(imgs.get(i));
			}
		}
		return imgList;
	}

	/**
	 * Converts full-width 【】！： to their ASCII forms, strips 『』 and trims. In the hint, for
	 * example, "比如：" becomes "比如:".
	 */
	public static String stringFilter(String str) {
		// 要过滤掉的字符 『』
		String regex = "[『』]";
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");// 替换中文标号
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
}
