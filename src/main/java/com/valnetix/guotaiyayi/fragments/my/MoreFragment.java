/*
 * Settings screen hosted by MoreActivity. It lets the user toggle earpiece playback, flip the
 * stored server number, log out, check for a newer version, and clear the message list, chat
 * records or local caches. onInitView reads preferences and wires the listeners through onClick().
 * onClick(View) then sends each tap by view id to a dialog or to a helper. Every clear action
 * first passes through the Clear confirmation dialog. All clear actions share one progress dialog
 * (clearDialog) and one success dialog that closes itself after two seconds. The version check
 * hands conn, callback and binder to VersionUpdata so a DownloadService binding can report back
 * here.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.my.MoreActivity;
import com.valnetix.guotaiyayi.activities.my.ServiceTermsActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Version;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.fragments.AboutFragment;
import com.valnetix.guotaiyayi.fragments.service.DownloadService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.interfaces.ICallbackResult;
import com.valnetix.guotaiyayi.myactivities.UserAmendPwdActivity;
import com.valnetix.guotaiyayi.ronglianyun.manager.ConversationSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.IMessageSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.FileAccessor;
import com.valnetix.guotaiyayi.ronglianyun.utils.MediaPlayTools;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.DeviceUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.utils.VersionUpdata;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements OnClickListener{
	/**
	 * Mirrors the "isEarpiece" preference; it is read once in onInitView and not kept in sync when
	 * the checkbox changes.
	 */
	private boolean isEarpiece = false;
	@InjectView(R.id.logout_ll)
	private Button logout_ll;
	@InjectView(R.id.feedback)
	private LinearLayout feedback;
	@InjectView(R.id.updata)
	private LinearLayout updata;
	@InjectView(R.id.service_terms)
	private LinearLayout serviceTerms;
	@InjectView(R.id.amendpwd)
	private LinearLayout amendpwd;
	@InjectView(R.id.more_clear)
	private LinearLayout more_clear;
	@InjectView(R.id.more_clear_all)
	private LinearLayout more_clear_all;
	@InjectView(R.id.more_clear_list)
	private LinearLayout more_clear_list;
	@InjectView(R.id.about)
	private LinearLayout about;
	@InjectView(R.id.swith)
	private LinearLayout swith;
	@InjectView(R.id.swith_text)
	private  TextView swith_text;
	Activity activity;
	Dialog dialog;
	Dialog dialog1;
	Dialog dialogBen;
	private Dialog clearDialog;
	private Dialog successDialog;
	Dialog loadingDialog;
	private ImageView spaceshipImage;
	private Animation operatingAnim;
	private Thread newThread;
	@InjectView(R.id.checkBox_void_one)
	private CheckBox checkBox_void_one;
	/**
	 * Type codes passed to Clear and matched again inside its confirm handler to pick the clearing
	 * path.
	 */
	private static final int CLEAR_LIST = 1;
	private static final int CLEAR_ALL = 2;
	private static final int CLEAR_CACHE = 3;
	/**
	 * Passed unchanged to VersionUpdata.showUpdateDialog; nothing in this class reassigns it, so
	 * it stays true.
	 */
	private boolean isDestroy = true;
	Dialog dialogBenUpdata;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_more;
	}
	
	/**
	 * Assigned in onInitView and read by the click handlers and API callbacks for the login state
	 * and the request header user.
	 */
	App app ;
	@Override
	protected void onInitView(View contentView, Bundle savedInstanceState) {
		super.onInitView(contentView, savedInstanceState);
		activity = getActivity();
		// Must be assigned before onClick() below, because onClick() reads app.isUserLogin() to
		// decide whether the logout button shows.
		app = (App) activity.getApplication();
		onClick();
		// Defaults to false when the preference has never been written.
		isEarpiece = SpfUtil.getInstance(getActivity()).get(
				"isEarpiece", false);
		// The checkbox listener is already registered by onClick() above. If this call changes the
		// box's state, the listener fires, writes the same value back and applies it to
		// MediaPlayTools.
		checkBox_void_one.setChecked(isEarpiece);
		// A missing "ServerNum" counts as 1. A value of 1 shows the test-environment label, and
		// any other value shows the debug-environment label.
		if(SpfUtil.getInstance(getActivity()).get("ServerNum",1)== 1){
			swith_text.setText("当前为测试环境");
		}else {
			swith_text.setText("当前为调试环境");
		}
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}
	
	private void onClick() {
		feedback.setOnClickListener(this);
		updata.setOnClickListener(this);
		serviceTerms.setOnClickListener(this);
		amendpwd.setOnClickListener(this);
		more_clear.setOnClickListener(this);
		more_clear_all.setOnClickListener(this);
		more_clear_list.setOnClickListener(this);
		about.setOnClickListener(this);
		logout_ll.setOnClickListener(this);
		swith.setOnClickListener(this);
		// The logout button is shown only while a user is logged in; getExitLogin hides it again
		// after logging out.
		if(app.isUserLogin())
			logout_ll.setVisibility(View.VISIBLE);
		else
			logout_ll.setVisibility(View.GONE);
		// A change is both persisted and pushed to MediaPlayTools right away, so playback switches
		// without reopening the screen.
		checkBox_void_one
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SpfUtil.getInstance(getActivity()).put(
								"isEarpiece", isChecked);
						MediaPlayTools.getInstance().setAudioStreamType(
								isChecked);
					}
				});
	}
	@Override
	public void onClick(View v) {
		// Taps that KeyboardUtil reports as a fast double click are dropped, so a quick second tap
		// cannot open two dialogs or start two requests.
		if (KeyboardUtil.isFastDoubleClick()) {
			return;
		} else {
			// The cast requires the host activity to be MoreActivity; the about and feedback cases
			// use it to swap in a fragment.
			MoreActivity moreActivity = (MoreActivity) activity;
			switch (v.getId()) {
			case R.id.logout_ll:// 退出登录
				// A fresh confirmation dialog is built on each tap; getExitLogin runs only from
				// its OK button, after the dialog is dismissed.
				final Dialog dialoggout = new Dialog(getActivity(),
						R.style.NormalDialog);
				View viewgout = DialogUtil.showDialog(getActivity(),
						R.layout.logout_dialog, dialoggout);
				viewgout.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialoggout.dismiss();
					}
				});
				viewgout.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialoggout.dismiss();
							
						getExitLogin();
					
					}
				});
				
				break;
			case R.id.about:
				moreActivity
						.showFragment(new AboutFragment());
				break;
			case R.id.service_terms:
				startActivity(new Intent(activity,
						ServiceTermsActivity.class));
				break;

			case R.id.amendpwd:
				// A logged-out user is sent to LoginActivity with LOGIN_REQUESTCODE instead of the
				// password screen.
				if (!app.isUserLogin()) {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivityForResult(intent, ActivityCode.LOGIN_REQUESTCODE);
				} else {
					startActivity(new Intent(activity,
							UserAmendPwdActivity.class));
				}
				break;
			case R.id.updata:
				// With no network, a notice dialog is shown instead of starting the version
				// request.
				if (NetworkUtil
						.isNetworkAvailable(activity) == false) {
					DialogUtil.NoNetWorkDialog(activity);
				} else {
					updata();
				}
				break;
			case R.id.feedback:
				moreActivity.showFragment(new FeedbackFragment());
				break;

			case R.id.more_clear_list:
				Clear(CLEAR_LIST, "清空消息列表后，聊天记录依然\n保存，确定要清空消息列表？");
				break;
			case R.id.more_clear_all:
				Clear(CLEAR_ALL, "确定清空所有聊天记录？");
				break;
			case R.id.more_clear:
				Clear(CLEAR_CACHE, "确定清空本地所有缓存数据？");
				break;
			case R.id.swith:
				// Toggles between 1 and 2: 1 becomes 2, and 2 or any other value becomes 1. The
				// label asks for a restart rather than switching anything here.
				if(SpfUtil.getInstance(getActivity()).get("ServerNum",1)== 1){
				    SpfUtil.getInstance(getActivity()).put("ServerNum",2);
					swith_text.setText("当前为调试环境，请重启");
				}else {
					SpfUtil.getInstance(getActivity()).put("ServerNum",1);
					swith_text.setText("当前为测试环境，请重启");
				}
			break;
	   }
	}
	}


	/**********************退出登录的接口***************************************************************************************************************************************************************************************************************************************************************************************************/
	public void getExitLogin() {
		// The eight unread counters are zeroed before the network check, so they are reset even
		// when the logout stops below for lack of network.
		SharedPreUtils.putInt("system_num", 0, getActivity());
		SharedPreUtils.putInt("consult_num", 0, getActivity());
		SharedPreUtils.putInt("revisit_num", 0, getActivity());
		SharedPreUtils.putInt("mindRewardt_num", 0, getActivity());
		SharedPreUtils.putInt("TieZiMe_num", 0, getActivity());
		SharedPreUtils.putInt("PinLunMe_num", 0, getActivity());
		SharedPreUtils.putInt("DianZanMe_num", 0, getActivity());
		SharedPreUtils.putInt("DaShangMe_num", 0, getActivity());
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		 // When offline, only the loading dialog is closed and a toast is shown; tokens, cookies
		 // and the login user are left as they are.
		 if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			 if(loadingDialog!=null){
				 loadingDialog.dismiss();
			} 
			 ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(
						R.string.network_status_no_network_error),150);
		 }else {
			 // getInstance() is called for its effect before the static ApiService.service field
			 // is used.
			 ApiService.getInstance();
			 ApiService.service.ExitLogin(HeaderUtil.getHeader(activity,
					 app.getLoginUser()), new ApiResponHandler() {
					@Override
				public void onData(JSONObject response) throws JSONException {
					// The Meta status is read but not branched on, so every parsed response takes
					// the full local logout path.
					if(loadingDialog!=null){
						 loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");// META.Message //消息
					int status = meta.getInt("Status"); // META.Status //响应码
					// onFailure below repeats the token, SDK and login-user steps but not this
					// cookie clean.
					CookieUtil.getInstance().Clean(activity);
					TokenSpUtil.clearHelpTToken(activity,1);
					TokenSpUtil.clearHelpTToken(activity,2);
					TokenSpUtil.clearUserToken(activity);
					// The login check runs before setLoginUser(null), while the user is still set,
					// so the SDK logout happens only for a logged-in user.
					if(app.isUserLogin())
					SDKCoreHelper.logout(false);
	                app.setLoginUser(null);
	                logout_ll.setVisibility(View.GONE);
				 	ToastUtils.showToastShort(activity, "退出登录成功");
				    Intent intent = new Intent();
				    // Other screens listening for this action can refresh after the logout; the
				    // host activity then finishes.
				    intent.setAction("com.valnetix.guotaiyayi.broadcast.RefreshBroadcastReceiver");
				    getActivity().sendBroadcast(intent);
					getActivity().finish();
					}
					
					// A failed request still logs the user out locally and shows the same success
					// toast, so logout never blocks on the server.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if(loadingDialog!=null){
							 loadingDialog.dismiss();
						}
						TokenSpUtil.clearHelpTToken(activity,1);
						TokenSpUtil.clearHelpTToken(activity,2);
						TokenSpUtil.clearUserToken(activity);
						if(app.isUserLogin())
							SDKCoreHelper.logout(false);
		                app.setLoginUser(null);
		                logout_ll.setVisibility(View.GONE);
					 	ToastUtils.showToastShort(activity, "退出登录成功");
					    Intent intent = new Intent();
					    intent.setAction("com.valnetix.guotaiyayi.broadcast.RefreshBroadcastReceiver");
					    getActivity().sendBroadcast(intent);
						getActivity().finish();
					}
			 }
			 
		 );
	}
	}
	/**
	 * 检查版本升级
	 */
	private void updata() {
		// The loading dialog is closed on every callback path, success or failure, before any
		// result is shown.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		ApiService.getInstance();
		ApiService.service.getLastVersion(HeaderUtil.getHeader(activity,
				app.getLoginUser()), new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				if(loadingDialog!=null){
					 loadingDialog.dismiss();
				}
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");// META.Message //消息
				int status = meta.getInt("Status"); // META.Status //响应码
				// Only an OK status is parsed; any other status shows the server's Message text as
				// a toast.
				if (status == ApiStatusCode.OK) {
					JSONObject obj = response.getJSONObject("Response");
					if (obj == null) {
						ToastUtils.showToastShort(activity, "网络链接超时！");
					} else {

						Gson gs = new Gson();
						Version data = gs.fromJson(obj.toString(),
								Version.class);
						// A missing or empty download URL is reported with the same timeout toast
						// as a network failure.
						if (data.getUrl() == null || "".equals(data.getUrl())) {
							ToastUtils.showToastShort(activity, "网络链接超时！");
						} else {
							// 对比版本号
							if (data.getEditNo() > DeviceUtil.getVersion(activity)) {
								// binder stays null until conn.onServiceConnected assigns it, so
								// on a first check null is passed here.
								VersionUpdata.showUpdateDialog(activity,
										data,isDestroy,conn,callback,binder);
							} else {
								// The up-to-date dialog is built once, through
								// DialogUtil.showDialog, and keeps its first text; later checks
								// only call show() when it is not already showing.
								if (dialogBen == null) {
									dialogBen = new Dialog(activity,
											R.style.NormalDialog);
									View view1 = DialogUtil.showDialog(activity,
											R.layout.my_more_updata_dialog, dialogBen);
									TextView desc = (TextView) view1
											.findViewById(R.id.desc);
									desc.setText("当前版本号v"
											+ DeviceUtil
													.getCurrVersionName(activity)
											+ ",已经是最新版本了！");
									view1.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialogBen.dismiss();
										}
									});
								} else if (!dialogBen.isShowing()) {
									dialogBen.show();
								}

							}
						}
					}
				} else {
					ToastUtils.showToastShort(activity, msg);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(loadingDialog!=null){
					 loadingDialog.dismiss();
				}
				ToastUtils.showToastShort(activity, "网络链接超时！");
			}
		});
	}
	private void UMupdata(){
		 // Configures the update agent to allow checks on mobile data and to skip its own popup,
		 // so the listener below builds the dialogs. Rich notifications are turned on.
		 UmengUpdateAgent.setUpdateOnlyWifi(false);
		 UmengUpdateAgent.setUpdateAutoPopup(false);
		 UmengUpdateAgent.setRichNotification(true);
		 UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	        @Override
	        public void onUpdateReturned(int updateStatus,final UpdateResponse updateInfo) {
	            switch (updateStatus) {
	            case 0: // has update
					// dialog1 is built once. Its labels and the updateInfo captured by its OK
					// handler come from the first update result, and later results reuse them.
					if (dialog1 == null) {
						dialog1 = new Dialog(activity, R.style.NormalDialog);
						View view = DialogUtil.showDialog(activity,
								R.layout.my_more_updata__new_dialog,dialog1);
						TextView currVersionName = (TextView) view
								.findViewById(R.id.currVersionName);
						currVersionName.setText("当前版本号："
								+ DeviceUtil.getCurrVersionName(activity));
						TextView title = (TextView) view
								.findViewById(R.id.title);
						title.setText("发现新版本: v" + updateInfo.version);
						TextView size = (TextView) view
								.findViewById(R.id.target_size);
						// size in MB, truncated to two decimals
						long size1 = (Long.parseLong(updateInfo.target_size)*100/1024/1024);
						final float targetSize = size1/100.0F;
						size.setText("新版本大小：" + targetSize + "M");
						TextView desc = (TextView) view
								.findViewById(R.id.desc);
						desc.setText(updateInfo.updateLog);
						view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});
						view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
								// On a mobile connection the user must first confirm the data cost
								// shown in MB; otherwise the download path runs directly.
								if (NetworkUtil.isMobile(activity)) {
									DialogUtil.showNormalDialog(activity, new String[]{
											"您将使用数据流量下载！","本次下载将消耗您"+targetSize+"M数据流量", "取消", "确定"},
											new DialogOnClickListenter() {
												@Override
												public void sure(Dialog dialog) {
													dialog.dismiss();
													UmengUpdateAgent.setUpdateUIStyle(1);
													// An already downloaded package is installed
													// directly; only when none exists is a download
													// started.
													File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);
												      if(file == null){
							       					    	UmengUpdateAgent.startDownload(activity, updateInfo);
												      }else{
												    	  UmengUpdateAgent.startInstall(activity, file);
												      }

												}
												@Override
												public void cancle(Dialog dialog) {
													dialog.dismiss();
												}
											});
									
								} else {
									UmengUpdateAgent.setUpdateUIStyle(1);
									File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);
								      if(file == null){
			       					    	UmengUpdateAgent.startDownload(activity, updateInfo);
								      }else{
								    	  UmengUpdateAgent.startInstall(activity, file);
								      }
								}
							}
						});
					} else if (!dialog1.isShowing()) {
						dialog1.show();
					}
					
	                break;
	            case 1: // has no update
	    				// This check reads the field dialog, which nothing in this class assigns;
	    				// the local below shadows it, so each no-update result builds a fresh
	    				// dialog.
	    				if (dialog == null) {
						final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
						View view = DialogUtil.showDialog(activity,
								R.layout.my_more_updata_dialog,dialog);
						TextView desc = (TextView) view
								.findViewById(R.id.desc);
						desc.setText("当前版本号v"
								+ DeviceUtil.getCurrVersionName(activity)
								+ ",已经是最新版本了！");
						view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					} else if (!dialog.isShowing()) {
						dialog.show();
					}
	                break;
	            case 2: // none wifi
	            	 ToastUtils.showToastShort(activity, "没有wifi连接， 只在wifi下更新");
	                break;
	            case 3: // time out
	            	 ToastUtils.showToastShort(activity, "网络链接超时！");
	                break;
	            }

	        }

	    });
		// Starts the check; results arrive asynchronously through the listener set above.
		UmengUpdateAgent.update(activity);
	}
	/**
	 * 清空
	 */
	private void Clear(final int Type,String title) {
		 // One confirmation dialog per call reuses the logout layout with its text replaced by the
		 // given title.
		 final Dialog dialog = new Dialog(getActivity(),
					R.style.NormalDialog);
			View view = DialogUtil.showDialog(getActivity(),
							R.layout.logout_dialog, dialog);
			TextView logout_dialog_text=(TextView) view.findViewById(R.id.logout_dialog_text);
			logout_dialog_text.setText(title);
			logout_dialog_text.setTextColor(getActivity().getResources().getColor(R.color.gray_or_blue));
			
			view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					switch (Type) {
					
					case CLEAR_LIST:
						 // Clearing the list needs a server call tied to the user, so a logged-out
						 // user only gets a toast.
						 if (!App.getInstance().isUserLogin()) {
			                    ToastUtils.showToastShort(getActivity(), "请先登录！");
								return;
			                }
						ClearCashByType();
						break;
                    case CLEAR_ALL:
                    	// The database clear runs on the calling UI thread. showClearSuccess then
                    	// replaces the progress dialog with the success dialog and stamps the
                    	// clear time first.
                    	showClearDilaog();
                    	IMessageSqlManager.ClearDateBase();
						SpfUtil.getImInstance(getActivity()).put("im_clear_time",
								System.currentTimeMillis());
						showClearSuccess();
						break;
                    case CLEAR_CACHE:
                    	showClearDilaog();
                    	// Disk caches and stored files are deleted on a worker thread, since Glide
                    	// requires clearDiskCache off the main thread. The worker posts message 0
                    	// so the success dialog is shown on the main thread.
                    	newThread = new Thread(new Runnable() {
   	     		         @Override
   	     		         public void run() {
   	     		        	Glide.get(getActivity()).clearDiskCache();
   	     		        	ImageLoader.getInstance().clearDiskCache();    	     		        	
   	     		         	JsonDataUtil.clean(activity);
   	     		        	FileAccessor.DelAll();
   	     		        	handler.sendEmptyMessage(0);

   	     		        }
   	     		     });
   	     		     newThread.start();
                    	 // Memory caches are cleared here on the main thread, as Glide requires
                    	 // for clearMemory, while the disk work continues in the background.
                    	 Glide.get(getActivity()).clearMemory();
                    	 ImageLoader.getInstance().clearMemoryCache();
                    	 break;
					}
					
				}
			});

	}
	private void ClearCashByType() {
		// Shows the progress dialog, then asks the server to clear messages of type 1; each
		// outcome ends with the dialog dismissed.
		showClearDilaog();
		ApiService.getInstance();
		ApiService.service.ClearCashByType(HeaderUtil.getHeader(activity,
				app.getLoginUser()),1,  new ApiResponHandler() {
			
			@Override
			public void onData(JSONObject response) throws JSONException {
				
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");// META.Message //消息
				int status = meta.getInt("Status"); // META.Status //响应码
				// Every outcome dismisses the progress dialog: the success path through
				// showClearSuccess, a non-zero status and onFailure directly.
				if (status == ApiStatusCode.OK) {
					showClearSuccess();
					// Local unread counts are reset before the broadcast so receivers read the
					// cleared state.
					ConversationSqlManager.updateUnreadAll();
					Intent ii = new Intent();
					ii.setAction("com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
					// setAction replaces the previous action, so the broadcast sent carries only
					// this chatting-list action.
					ii.setAction("com.valnetix.guotaiyayi.broadcast.RefreshChattingList_trunk_clear");
					App.getInstance().getApplicationContext().sendBroadcast(ii);
				} else{
					dismissClearDialog();
					ToastUtils.showToastShort(activity, msg);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dismissClearDialog();
				ToastUtils.showToastShort(activity, "网络链接超时！");
				
			}
		});
	}
	private void showClearDilaog() {
		// Built lazily on first use and kept for later clears. If inflation throws, the error is
		// printed and the bare dialog is still shown.
		if (clearDialog == null) {
			String msg="清除中...";
			clearDialog = new Dialog(getActivity(),
					R.style.my_progress_dialog_style);
			try {
				View view = DialogUtil.showDialog(getActivity(),
						R.layout.my_clear_dialog, clearDialog);
				
				spaceshipImage = (ImageView) view
						.findViewById(R.id.my_progress_dialog_img);
				TextView tipTextView = (TextView) view
						.findViewById(R.id.my_progress_dialog_Txt);
				operatingAnim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.tip);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				tipTextView.setText(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The animation is restarted on each show because dismissClearDialog clears it.
		if (operatingAnim != null) {
			spaceshipImage.startAnimation(operatingAnim);
		}
		clearDialog.show();
	}
	private void dismissClearDialog() {
		// Does nothing if the progress dialog was never built; otherwise it stops the spinning
		// image before dismissing.
		if (clearDialog != null) {
			if (spaceshipImage != null) {

				spaceshipImage.clearAnimation();
			}
			clearDialog.dismiss();
		}
	}
	private void showClearSuccess() {
		// The progress dialog is closed first, so the two dialogs never overlap.
		dismissClearDialog();
		if (successDialog == null) {
			successDialog = new Dialog(getActivity(),
					R.style.NormalDialog);
			try {
				DialogUtil.showDialog(getActivity(),
						R.layout.my_clear_success_dialog, successDialog);

				} catch (Exception e) {
				e.printStackTrace();
			}
		}
		successDialog.show();
       dismissSuccess();
	}
	private void dismissSuccess() {
		// new Handler() binds to the calling thread's looper, which on every path here is the main
		// thread. The success dialog closes 2000 ms after being shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (successDialog != null) {
					successDialog.dismiss();
				}
				
			}
		}, 2000);
		
	}
	/**
	 * Created with the fragment on the main thread and used by the cache-clearing worker to get
	 * back to it; only message 0 is handled.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                	showClearSuccess();
                    break;
            }
        }
    };
    /**
     * When the download service binds, the binder is stored, the callback is registered and the
     * download is started; disconnecting only clears isBinded.
     */
    ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
			isBinded = true;
			binder.addCallback(callback);
			binder.start();
		}
	};

	/**
	 * Assigned only by conn.onServiceConnected and passed to VersionUpdata on later update checks.
	 */
	private DownloadService.DownloadBinder binder;

	private boolean isBinded;
    
	/**
	 * Registered on the download binder when it connects; it compares each result with the string
	 * "finish".
	 */
	private ICallbackResult callback = new ICallbackResult() {

		@Override
		public void OnBackResult(Object result) {
			if ("finish".equals(result)) {
				
			}
		}

	};
}
