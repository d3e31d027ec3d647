/*
 * Lets the user replace the front and back ID-card photos already on record, both of which start
 * as the URLs in the activity's "bankInfo" extra. Tapping either side's area stores that side in
 * flag and opens a bottom sheet offering the camera or the gallery. The chosen picture ends up in
 * the shared file field, and onActivityResult checks it and calls startPhotoZoom, which asks the
 * server for an upload token. updatePicToQiniu then uploads the file and stores the returned URL
 * as the chosen path for the active side. The submit button sends both chosen URLs once isClick
 * confirms both exist and at least one differs from the original, and a successful save returns
 * result 1 and finishes the activity.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.GetMoneyInfoBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BitmapHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.JurisdictionExamine;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证正反面照片上传
 */

public class UploadIdIncomeFragment extends BaseFragment implements
		OnClickListener {
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	@InjectView(R.id.add_upload_sucree)
	private RelativeLayout add_upload_sucree;
	@InjectView(R.id.img_add_sucson_item)
	private ImageView img_add_sucson_item;
	@InjectView(R.id.add_relay_relay)
	private RelativeLayout add_relay_relay;
	@InjectView(R.id.add_unpload_item_succer)
	private LinearLayout add_unpload_item_succer;
	@InjectView(R.id.add_text_view_text)
	private TextView add_text_view_text;
	@InjectView(R.id.idc_string_add_btn)
	private Button submit;

	@InjectView(R.id.add_upload_sucree2)
	private RelativeLayout add_upload_sucree2;
	@InjectView(R.id.img_add_sucson_item2)
	private ImageView img_add_sucson_item2;
	@InjectView(R.id.add_relay_relay2)
	private RelativeLayout add_relay_relay2;
	@InjectView(R.id.add_unpload_item_succer2)
	private LinearLayout add_unpload_item_succer2;
	@InjectView(R.id.add_text_view_text2)
	private TextView add_text_view_text2;
	@InjectView(R.id.tvInfo1)
	private TextView tvInfo1;
	@InjectView(R.id.tvInfo2)
	private TextView tvInfo2;
	

	/**
	 * Full URL (UrlPrefix plus the returned key) of the most recent successful upload, whichever
	 * side it was for.
	 */
	public String pothstring = "";
	
	Bundle bundle;
	private Dialog dialog;
	Dialog loadingDialog;
	// 拍照-从手机选择 切图 上传图片相关
	private static final int NONE = 0;
	/**
	 * Request codes for startActivityForResult, which onActivityResult branches on: PHOTO_GRAPH is
	 * started for the camera and PHOTO_ZOOM for the gallery.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 从相册
	private static final int PHOTO_RESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	UploadIdIncomeFragment uploadfragment;
	private int type = 1;
	private RelativeLayout mRl_takePhoto, mRl_fromPhone, mRl_pic_set_cancle;
	private final static int PHONE_CODE = 10;
	ContentResolver resolver;
	/**
	 * Image to upload, shared by the whole flow: it is set to a new timestamped _temp.jpg before
	 * the camera starts, or to the gallery file's path once that file passes the checks.
	 * updatePicToQiniu reads it when the token arrives, so a new selection made before then
	 * replaces what gets uploaded.
	 */
	private File file;
	Activity activity;
	/**
	 * Screen width in pixels, read in onInitView; the picker dialog is sized from it.
	 */
	private int width;
	App app;
	/**
	 * URLs on record from the bankInfo extra, kept unchanged so isClick can tell whether anything
	 * was replaced.
	 */
	private String IdcFrontPath="" ,IdcBackPath="";
	/**
	 * URLs currently chosen for each side, which are what ChangeUserInfo sends. They start equal
	 * to the recorded ones and are overwritten by each successful upload for the active side.
	 */
	private String ChooseIdcFrontPath="" ,ChooseIdcBackPath="";
	/**
	 * 1 means the front side is being replaced and 2 the back. onClick sets it before the picker
	 * opens, and the upload handler reads it to decide which image and path to update.
	 */
	private int flag=1;//标志是那面
	private int CheckStatus;
	
	private GetMoneyInfoBean bankInfo;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			controlKeyboard(getActivity()); // 打开软键盘
		}
	};
	/**
	 * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so the
	 * result depends on the current state.
	 */
	public static void controlKeyboard(Context activity){
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.upload_id_fragment;
	}


	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		// The hosting activity must pass a GetMoneyInfoBean as "bankInfo"; without it the extra is
		// null and the next lines throw.
		bankInfo = ((GetMoneyInfoBean)getActivity().getIntent().getSerializableExtra("bankInfo"));
		// The chained assignment starts each chosen path equal to its recorded path, so submitting
		// without a new upload is rejected by isClick.
		ChooseIdcFrontPath = IdcFrontPath = bankInfo.getIdCardFront();
		ChooseIdcBackPath =	IdcBackPath = bankInfo.getIdCardBack();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		uploadfragment = this;
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Both the placeholder and the photo area of each side open the picker, so a side can be
		// replaced whether or not it already shows an image.
		add_upload_sucree2.setOnClickListener(this);
		add_upload_sucree.setOnClickListener(this);
		add_relay_relay.setOnClickListener(this);
		add_relay_relay2.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	private void initHeaderView() {
		if(TextUtils.isEmpty(IdcFrontPath)){
			add_upload_sucree.setVisibility(View.GONE);
		}else{
			img_add_sucson_item.setVisibility(View.VISIBLE);
			add_upload_sucree.setVisibility(View.VISIBLE);
			add_relay_relay.setVisibility(View.GONE);
			add_unpload_item_succer.setVisibility(View.VISIBLE);
			tvInfo1.setText("审核失败");
			ImageLoader.getInstance().displayImage(IdcFrontPath,img_add_sucson_item, getDisplayImageOptions(R.drawable.pic_project));
		}
		if(TextUtils.isEmpty(IdcBackPath)){
			add_upload_sucree2.setVisibility(View.GONE);
		}else{
			img_add_sucson_item2.setVisibility(View.VISIBLE);
			add_upload_sucree2.setVisibility(View.VISIBLE);
			add_relay_relay2.setVisibility(View.GONE);
			add_unpload_item_succer2.setVisibility(View.VISIBLE);
			tvInfo2.setText("审核失败");
			ImageLoader.getInstance().displayImage(IdcBackPath,img_add_sucson_item2, getDisplayImageOptions(R.drawable.pic_project));
		}
	}
	/**
	 * 上传证载
	 */
	public void UploadCertificate() {
		View contentView01 = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_head_pic_set, null);
		// The dialog takes ten elevenths of the screen width (for example, 1080 px gives 1080 * 10
		// / 11 = 981 px after integer division) and is pinned to the bottom. showDialog assigns
		// the dialog field, which this line and the later click handlers rely on.
		showDialog(contentView01, width * 10 / 11);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		((TextView) contentView01.findViewById(R.id.dialog_head_pic_set_title))
				.setText("您希望如何上传您的照片？");
		mRl_takePhoto = (RelativeLayout) contentView01
				.findViewById(R.id.rl_takephoto);
		mRl_fromPhone = (RelativeLayout) contentView01
				.findViewById(R.id.tl_from_phone);
		mRl_pic_set_cancle = (RelativeLayout) contentView01
				.findViewById(R.id.rl_pic_set_cancle);
		// Both option rows go to the fragment's onClick, which closes this dialog before starting
		// the camera or the gallery.
		mRl_takePhoto.setOnClickListener(this);
		mRl_fromPhone.setOnClickListener(this);
		mRl_pic_set_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	// 选择图片回调 多媒体库 相机
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != Activity.RESULT_CANCELED) {
			// Any uncancelled result for PHONE_CODE passes 1 back and closes the hosting activity.
			if (requestCode == PHONE_CODE && resultCode != Activity.RESULT_CANCELED) {
				getActivity().setResult(1);
				getActivity().finish();
			}
			// The camera result is handled before the null check on data because, with
			// EXTRA_OUTPUT set, the camera writes straight to file and may return no Intent.
			switch (requestCode) {
			case PHOTO_GRAPH:// 当选择拍照时调用
				startPhotoZoom(Uri.fromFile(file));
				break;
			}
			// From here on only the gallery branch needs data, so a null Intent ends handling.
			if (data == null) {
				return;
			}
			// 读取相册选择的图片
			if (requestCode == PHOTO_ZOOM) {
				// The content Uri is turned into a filesystem path through the MediaStore DATA
				// column so it can be checked and uploaded as a File.
				Uri originalUri = data.getData();
				resolver = getActivity().getContentResolver();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(originalUri, proj,
						null, null, null);

				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				// 获取图片的路径
				Log.e("now", "根据索引值获取图片路径:" + path);
				if(StringUtil.isEmpty(path)){
					ToastUtil.show("图片不存在请重新选择");
					return;
				}
				file = new File(path);
				if (!file.exists()) {
					ToastUtil.show("图片不存在请重新选择");
					return;
				}
				// Sizes are compared in whole kilobytes: 4,096,000 bytes is 4000 KB and passes,
				// while 4,100,000 bytes is 4003 KB and is rejected.
				if (4000L < file.length() / 1024L) {
					ToastUtil.show("图片大小不能大于4M");
					return;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inJustDecodeBounds reads only the image header, so outMimeType is filled without
				// decoding pixels. It stays null if the file cannot be decoded, and the isEmpty
				// check below then rejects it.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				String type = options.outMimeType;
				// Only the last five characters are searched for the extension. For example,
				// "/x/photo.jpg" gives "o.jpg" and then ".jpg", and "/x/a.jpeg" gives ".jpeg". A
				// name whose dot lies further back than that is refused.
				String newStrONE = path.substring(path.length() - 5, path.length());
				// 文件名末尾没有扩展名时不支持
				if (newStrONE.indexOf(".") < 0) {
					ToastUtil.show("此类图片不支持");
					return;
				}
				String newStr = newStrONE.substring(newStrONE.indexOf("."), newStrONE.length()).toLowerCase(java.util.Locale.ROOT);
				if (!newStr.equals(".png") && !newStr.equals(".jpeg")&& !newStr.equals(".jpg")){
					ToastUtil.show("此类图片不支持");
					return;
				}
				
				if (!TextUtils.isEmpty(type)) {
					// Drops the "image/" prefix, so "image/jpeg" becomes "jpeg". Both the file
					// name and the decoded content must therefore be png, jpeg or jpg.
					type = type.substring(6, type.length());
				} else {
					ToastUtil.show("此类图片不支持");
					return;
				}

				if (!type.equals("png") && !type.equals("jpeg")&& !type.equals("jpg")) {
					Log.e("获取图片路径image type -> ", type);
					ToastUtil.show("此类图片不支持");
					return;
				}
				
				// Passing the checks leaves file pointing at the gallery original, which
				// startPhotoZoom then uploads.
				startPhotoZoom(data.getData());

			}
			// 处理结果
			if (requestCode == PHOTO_RESOULT) {
				dialog.cancel();
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// 设置图片保存路径
					String path = Environment.getExternalStorageDirectory()
							.toString();
					File f = new File(path);
					if (f != null) {
						for (File fileDel : f.listFiles()) {
							if (fileDel != null
									&& fileDel.toString().endsWith("_temp.jpg")) {
								fileDel.delete();
							}
						}
					}
					file = new File(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ System.currentTimeMillis() + "_temp.jpg");
					try {

						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
						FileOutputStream iStream = new FileOutputStream(file);
						photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						iStream.close();
						if(null != file && null != file.getPath()){
						requestQiniuToken();
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * 请求七牛云token
	 */
	private void requestQiniuToken(){
		 // The loading dialog opens before the network check. It is closed when there is no
		 // network, when a reply is parsed, and on failure.
		 loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return;
		}
	
	   ApiService.getInstance();
		ApiService.service.getQiNiuToken(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						// Only an OK status goes on to the upload. A token-timeout status
						// broadcasts the app's dialog action instead, and any other status shows
						// the server's message.
						if (status == ApiStatusCode.OK) {
							JSONObject object = response
									.getJSONObject("Response");
							String qiniuToken = object.optString("Token");
							String UrlPrefix = object.optString("UrlPrefix");
							updatePicToQiniu(qiniuToken, UrlPrefix);
						}else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
							Intent intent2 = new Intent();
							intent2.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
							getActivity().sendBroadcast(intent2);
						}else {
							ToastUtils.showWarmBottomToast(
									getActivity(), msg, 150);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});

	 	}
	/**
	 * 上传图片到七牛
	 * @param qiniuToken 七牛token
	 * @param UrlPrefix 图片URL地址前缀
	 */
	private void updatePicToQiniu( String qiniuToken ,final String UrlPrefix) {
		// Files above 512 KB are uploaded in 256 KB chunks, so a 1 MB photo goes up in four
		// pieces. With a null recorder, no record of uploaded chunks is kept between attempts.
		Configuration config = new Configuration.Builder()
				.chunkSize(256 * 1024) // 分片上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时（秒）
				.responseTimeout(60) // 服务器响应超时（秒）
				.recorder(null) // 分片上传时，已上传片记录器
				.build();
		UploadManager uploadManager = new UploadManager(config);

		// A null key leaves naming to the storage service; the key actually used comes back in the
		// response and is joined to UrlPrefix.
		String key = null;
		String token = qiniuToken ;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,	JSONObject response) {
				if (info.isOK()) {
					// A local "_temp.jpg" file is deleted only after a successful upload, so a failed
					// upload leaves it in place; a gallery original is never deleted.
					if (file.getName().endsWith("_temp.jpg")) {
						BitmapHelper.deleteFile(file.getPath());
					}
					String backcllkey = response.optString("key");
					// The thumbnail query appended below only affects the preview; the plain URL
					// is what gets stored and submitted.
					pothstring = UrlPrefix + backcllkey;
					// Only the side named by flag is updated: its placeholder is hidden and its
					// image area is shown.
					if(flag==1){
						ImageUILUtils.displayImage(pothstring+"?imageMogr2/thumbnail/200x200", img_add_sucson_item);
						ChooseIdcFrontPath = pothstring;
						img_add_sucson_item.setVisibility(View.VISIBLE);
						add_upload_sucree.setVisibility(View.VISIBLE);
						add_relay_relay.setVisibility(View.GONE);
						add_unpload_item_succer.setVisibility(View.GONE);
					}else{
					//默认200*200的缩率图
					ImageUILUtils.displayImage(pothstring+"?imageMogr2/thumbnail/200x200", img_add_sucson_item2);
					ChooseIdcBackPath = pothstring;
					img_add_sucson_item2.setVisibility(View.VISIBLE);
					add_upload_sucree2.setVisibility(View.VISIBLE);
					add_relay_relay2.setVisibility(View.GONE);
					add_unpload_item_succer2.setVisibility(View.GONE);
				}} else {
					// On a failed upload the chosen path is left unchanged, so the side keeps its
					// previous image.
					ToastUtils.showWarmBottomToast(getActivity(), info.toString(), 150);
				}
			}
		}, null);
	}

	/**
	 * Uploads whatever the file field holds by requesting a token; both the camera and gallery
	 * paths set file before calling here.
	 */
	public void startPhotoZoom(Uri uri) {
		if(null != file && null != file.getPath()){
		requestQiniuToken();
		}
	}

	private void showDialog(View contentView, int with) {
		// Assigns the shared dialog field, replacing any earlier dialog; later cancel calls act on
		// this instance.
		dialog = new Dialog(getActivity(), R.style.NormalDialog2);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(with,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_takephoto:
			dialog.cancel();
			// This local flag holds the permission result and shadows the side field, which is why
			// the side cases below write this.flag.
			boolean flag = com.valnetix.guotaiyayi.utils.JurisdictionExamine
					.getInstance().StorageWritePermission(getActivity());
			if (flag) {
				// 指定调用相机拍照后照片的存储路径
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The _temp.jpg suffix marks the file as a camera copy rather than a gallery
				// original.
				file = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ System.currentTimeMillis()
						+ "_temp.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getActivity(), "com.valnetix.guotaiyayi.fileprovider", file) : Uri.fromFile(file));
				// 跳转到拍照界面
				startActivityForResult(intent,
						PHOTO_GRAPH);
			}

			break;
		case R.id.tl_from_phone:
			dialog.cancel();
			boolean flag1 = com.valnetix.guotaiyayi.utils.JurisdictionExamine
					.getInstance().StorageReadPermission(getActivity());
			if (flag1) {
				// 创建ACTION_PICK隐式Intent
				Intent intent = new Intent(
						Intent.ACTION_PICK, null);
				// 设置在哪里寻找相册
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// 跳转到相册选择图片
				startActivityForResult(intent, PHOTO_ZOOM);
			}

			break;
			
			case R.id.add_relay_relay:
			case R.id.add_upload_sucree:
				 this.flag=1;
				UploadCertificate();
				break;
			case R.id.add_relay_relay2:
			case R.id.add_upload_sucree2:
				 this.flag=2;
				UploadCertificate();
				break;
		case R.id.idc_string_add_btn:
			// Submission goes ahead only when isClick accepts the chosen paths.
			if(isClick()){
			ChangeUserInfo();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 检测是否合法
	 * @return
	 */
	private	boolean isClick(){
		// Checks run in order and only the first problem is reported. For example, a replaced
		// front with an unchanged back passes, because only both sides matching their recorded
		// URLs is refused.
		boolean z = false;
		if (TextUtils.isEmpty(ChooseIdcFrontPath)) {
			ToastUtils.showToastShort(getActivity(), "请上传身份证正面照");
		}else if(TextUtils.isEmpty(ChooseIdcBackPath)){
			ToastUtils.showToastShort(getActivity(), "请上传身份证反面照");
		}else if(ChooseIdcFrontPath.equals(IdcFrontPath) && ChooseIdcBackPath.equals(IdcBackPath)){
			ToastUtils.showToastShort(getActivity(),"请更改正反面信息");
		}else{
			z = true;
		}
		return z;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private DisplayImageOptions getDisplayImageOptions(int res) {
		// The same placeholder drawable is shown while loading, for an empty URI and on failure.
		// IN_SAMPLE_INT downsamples by whole-number factors.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(res).showImageForEmptyUri(res)
				.showImageOnFail(res)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		return options;
	}
	
	/**
	 * 资料信息修改
	 */
	private void ChangeUserInfo() {
		 // Sends both chosen URLs, whether replaced or not. On OK the activity returns result 1
		 // and closes; otherwise the server's message is shown. onFinish closes the loading
		 // dialog.
		 loadingDialog = DialogUtil.loadingDialog(getActivity());
		   ApiService.getInstance();
			ApiService.service.ChangeUserInfo(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),ChooseIdcFrontPath,ChooseIdcBackPath,new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");
					if (status == ApiStatusCode.OK) {
						getActivity().setResult(1);
						getActivity().finish();
					} else {
						ToastUtils.showWarmBottomToast(getActivity(), msg, 0, 20);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			});
		}


}
