/*
 * Static helpers that build and show Android dialogs: two-button confirmation boxes that report
 * back through DialogOnClickListenter, dial confirmations that open the phone dialer, loading
 * spinners, a social share sheet, and info popups for projects, services, health pages, orders,
 * credit and home-page ads. Many of them go through showDialog or showDialogSys, which inflate a
 * layout into a given dialog, center it and show it at once; the rest inflate and place their own
 * views. The share sheet posts through Umeng's UMSocialService held in the static mController and
 * keeps its post listeners in a five-entry cache that unregisters evicted ones from that
 * controller. A separate pair of builders creates application-context system-alert dialogs held in
 * the single static slot dialognewgrab, which each new one replaces.
 */
package com.valnetix.guotaiyayi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.InformationDetail;
import com.valnetix.guotaiyayi.beans.MessageBean;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorServicePopupBean;
import com.valnetix.guotaiyayi.mybeans.DoctorServicePopupBeanTWO;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.myfragments.HomePageNew;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.List;

public class DialogUtil {

    public static IWXAPI api;
    /**
 	 * 友盟社会化服务控制器
 	 */
	public static UMSocialService mController;

    /**
     * Holds at most five share listeners, keyed by the creation time in milliseconds; each
     * showShareDialog call adds one. When a sixth is put, the eldest is evicted and entryRemoved
     * unregisters it from the shared controller, so listeners of earlier share sheets do not keep
     * piling up on it. A put whose key is already present, such as two sheets opened in the same
     * millisecond, also sends the replaced listener through entryRemoved.
     */
    private static LruCache<String,SnsPostListener> listenerLruCache = new LruCache<String, SnsPostListener>(5){
        @Override
        protected void entryRemoved(boolean evicted, String key, SnsPostListener oldValue, SnsPostListener newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // The controller field stays null until showShareDialog first assigns it, so the
            // unregister call is skipped in that case.
            if (mController != null) {
                mController.unregisterListener(oldValue);
            }
        }
    };

    
    /**
     * Inflates the layout into the given dialog, centers its window at wrap-content size, shows it
     * and turns off cancelling on outside touch, then returns the inflated root for the caller to
     * look up its views in. With a null context nothing is shown and null is returned;
     * loadingTitleDialog, clearSuccess and loadingDialog run their lookups inside try blocks that
     * catch the resulting exception.
     */
    public static View showDialog(Context context, int layout, Dialog dialog){
        View contentView = null;
        if (context != null ) {
            contentView = LayoutInflater.from(context).inflate(layout, null);

            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.getWindow()
                    .setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
        return contentView;
    }
    
    /**
	 * 分享资讯的对话框，分享完成后上报
	 * @param context
	 * @param app
	 */
	public static void showShareDialog(final Context context,final InformationDetail informationDetail,final App app) {
		// The cast needs a BaseFragmentActivity; any other Context throws ClassCastException here
		// before the sheet appears. Title, photo path, link and share type are captured once now,
		// while the share text is read again from informationDetail on every click.
		final BaseFragmentActivity activity = (BaseFragmentActivity) context;
		final String title = informationDetail.getTitle();
		final String PhotoPath = informationDetail.getPhotoPath();
		final String Url = informationDetail.getLinkUrl();
		final int ShareType = informationDetail.getShareType();

		// Stores the controller in the static field that every click handler and the cache
		// eviction read; a later share sheet replaces it. The QZone, QQ and two WeChat handlers
		// below are built and registered with the SDK again on every call.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		String qzoneAppId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				activity, qzoneAppId, appKey);
		qZoneSsoHandler.addToSocialSDK();

		String qqAppId = "YOUR_QQ_APP_ID";
		String qqKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
				(Activity) context, qqAppId, qqKey);
		qqSsoHandler.addToSocialSDK();

		// 添加微信平台
		String wxAppId = "YOUR_WX_APP_ID";
		String wxKey = "YOUR_WX_APP_SECRET";
		// 参数1为当前Context,参数2为在微信开放平台申请的appId,参数3为在微信开放平台申请的key
		UMWXHandler wxCircleHandler = new UMWXHandler(context, wxAppId,
				wxKey);

		// setToCircle(true) aims this handler at WeChat Moments, while the second handler built
		// below with the same id and key stays on friend chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 添加好友
		UMWXHandler wxHandler = new UMWXHandler(context, wxAppId,
				wxKey);
		wxHandler.addToSocialSDK();

		// Unlike showDialog this sheet sits at the bottom at full width, and a tap outside it
		// closes it.
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_share2, null);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		ImageView qq = (ImageView) contentView.findViewById(R.id.qq);
		ImageView qqZone = (ImageView) contentView.findViewById(R.id.qq_zone);
		ImageView weiXinFriends = (ImageView) contentView
				.findViewById(R.id.weixin_friends);
		ImageView weixin = (ImageView) contentView.findViewById(R.id.weixin);
		ImageView weibo = (ImageView) contentView.findViewById(R.id.weibo);

		// One listener serves all five buttons. onComplete reports the share of this article
		// through ShareApiUitl with the article id and closes the sheet; it does not branch on the
		// platform or eCode it receives.
		SnsPostListener snsPostListener = new SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				ShareApiUitl.share(context, app,informationDetail.getId());
				dialog.dismiss();
			}
		};

        // Parking the listener in the five-entry cache means it is unregistered from the
        // controller once five newer sheets have been opened.
        listenerLruCache.put(String.valueOf(System.currentTimeMillis()), snsPostListener);

		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an installed QQ client a toast is shown and nothing is posted.
				if (qqSsoHandler.isClientInstalled()) {
					// isFastDoubleClick drops repeated taps so that one press builds and posts one
					// share.
					if (!KeyboardUtil.isFastDoubleClick()) {
						QQShareContent qqShareContent = new QQShareContent();
						qqShareContent.setTitle(title);
						String ShareContent = informationDetail
								.getShareContent();
						// An empty share text falls back to the article title; every branch
						// applies the same rule.
						if (StringUtil.isEmpty(ShareContent)) {
							qqShareContent.setShareContent(informationDetail
									.getTitle());
						} else {
							qqShareContent.setShareContent(ShareContent);
						}
						UMImage urlImage = null;
						// A non-empty photo path gives a remote image; null or empty uses the
						// bundled app icon. Every branch chooses the image this way.
						if (PhotoPath != null && !"".equals(PhotoPath)) {
							urlImage = new UMImage(context, PhotoPath);
						} else {
							urlImage = new UMImage(context,
									R.drawable.icon);
						}
						qqShareContent.setShareImage(urlImage);
						String TargetUrl = Url;
						// For ShareType 1 each platform appends its own tn value plus invCd=2 to
						// the link: QQ 5, QZone 4, Moments 2, WeChat chat 1, Weibo 3. The suffix
						// begins with '&', so it only extends an existing query when Url already
						// carries one.
						if (ShareType == 1) {
							TargetUrl = Url + "&tn=5&invCd=2";
						}
						qqShareContent.setTargetUrl(TargetUrl);
						// setShareMedia stores the content on the shared controller and postShare
						// then sends whatever was stored last, so these two calls must stay in
						// this order.
						mController.setShareMedia(qqShareContent);
						mController.postShare(context, SHARE_MEDIA.QQ,
								snsPostListener);
					}
				} else {
					ToastUtils.showToastShort(context, "你还未安装QQ");
				}
			}
		});
		qqZone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// QZone shares need the QQ client as well, checked here through the QZone handler.
				if (qZoneSsoHandler.isClientInstalled()) {
					if (!KeyboardUtil.isFastDoubleClick()) {
						QZoneShareContent qzone = new QZoneShareContent();
						// 设置点击消息的跳转URL
						String TargetUrl = Url;
						if (ShareType == 1) {
							TargetUrl = Url + "&tn=4&invCd=2";
						}
						qzone.setTargetUrl(TargetUrl);
						qzone.setTitle(title);
						String ShareContent = informationDetail
								.getShareContent();
						if (StringUtil.isEmpty(ShareContent)) {
							qzone.setShareContent(informationDetail.getTitle());
						} else {
							qzone.setShareContent(ShareContent);
						}
						UMImage urlImage = null;
						// 设置图片
						if (PhotoPath != null && !"".equals(PhotoPath)) {
							urlImage = new UMImage(context, PhotoPath);
						} else {
							urlImage = new UMImage(context,
									R.drawable.icon);
						}
						qzone.setShareImage(urlImage);
						mController.setShareMedia(qzone);
						mController.postShare(context, SHARE_MEDIA.QZONE,
								snsPostListener);
					}
				} else {
					ToastUtils.showToastShort(context, "你还未安装QQ");
				}
			}
		});
		weiXinFriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// WeChat Moments branch; without the client a toast is shown instead of posting.
				if (wxCircleHandler.isClientInstalled()) {
					if (!KeyboardUtil.isFastDoubleClick()) {
						UMImage urlImage = null;
						if (PhotoPath != null && !"".equals(PhotoPath)) {
							urlImage = new UMImage(context, PhotoPath);
						} else {
							urlImage = new UMImage(context,
									R.drawable.icon);
						}
						CircleShareContent circleMedia = new CircleShareContent();
						circleMedia.setTitle(title);
						circleMedia.setShareImage(urlImage);
						String ShareContent = informationDetail
								.getShareContent();
						if (StringUtil.isEmpty(ShareContent)) {
							circleMedia.setShareContent(title);
						} else {
							circleMedia.setShareContent(ShareContent);
						}
						String TargetUrl = Url;
						if (ShareType == 1) {
							TargetUrl = Url + "&tn=2&invCd=2";
						}
						circleMedia.setTargetUrl(TargetUrl);
						mController.setShareMedia(circleMedia);
						mController.postShare(context,
								SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
					}
				} else {
					ToastUtils.showToastShort(context, "你还未安装微信");
				}
			}
		});
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The friend-chat branch checks installation through the Moments handler; both
				// handlers were built with the same WeChat id.
				if (wxCircleHandler.isClientInstalled()) {
					if (!KeyboardUtil.isFastDoubleClick()) {
						WeiXinShareContent weixinContent = new WeiXinShareContent();
						UMImage urlImage = null;
						if (PhotoPath != null && !"".equals(PhotoPath)) {
							urlImage = new UMImage(context, PhotoPath);
						} else {
							urlImage = new UMImage(context,
									R.drawable.icon);
						}
						String ShareContent = informationDetail
								.getShareContent();
						if (StringUtil.isEmpty(ShareContent)) {
							weixinContent.setShareContent(title);
						} else {
							weixinContent.setShareContent(ShareContent);
						}
						weixinContent.setTitle(title);
						String TargetUrl = Url;
						if (ShareType == 1) {
							TargetUrl = Url + "&tn=1&invCd=2";
						}
						weixinContent.setTargetUrl(TargetUrl);
						weixinContent.setShareMedia(urlImage);
						mController.setShareMedia(weixinContent);
						mController.postShare(context, SHARE_MEDIA.WEIXIN,
								snsPostListener);
					}
				} else {
					ToastUtils.showToastShort(context, "你还未安装微信");
				}
			}
		});
		weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Weibo has no installed-client check, so any tap that passes the double-click
				// filter posts.
				if (!KeyboardUtil.isFastDoubleClick()) {
					SinaShareContent shareContent = new SinaShareContent();
					String TargetUrl = Url;
					if (ShareType == 1) {
						TargetUrl = Url + "&tn=3&invCd=2";
					}
					String ShareContent = informationDetail
							.getShareContent();
					if (StringUtil.isEmpty(ShareContent)) {
						// The link is glued straight onto the text with no separator, so title "A"
						// and link "u" give "Au".
						shareContent.setShareContent(title + TargetUrl);
					} else {
						shareContent.setShareContent(ShareContent + TargetUrl);
					}
					shareContent.setTitle(title);
					UMImage urlImage = null;
					if (PhotoPath != null && !"".equals(PhotoPath)) {
						urlImage = new UMImage(context, PhotoPath);
					} else {
						urlImage = new UMImage(context,
								R.drawable.icon);
					}
					shareContent.setShareImage(urlImage);
					shareContent.setTargetUrl(TargetUrl);
					mController.setShareMedia(shareContent);
					mController.postShare(context, SHARE_MEDIA.SINA,
							snsPostListener);
				}
			}
		});
	}
	
	/**
	 * 拨号确认对话框
	 * @param context
	 */
	public static void  callDialog2(Activity context,String phone) {
		// Shows call_dialog with the given number. Cancel only closes; OK closes and starts
		// ACTION_DIAL with "tel:" plus the number, which opens the dialer with it filled in rather
		// than placing the call.
		final String tel = phone;
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View contentView = DialogUtil
				.showDialog(context, R.layout.call_dialog, dialog);
		TextView tel_tv = ((TextView) contentView
				.findViewById(R.id.phone_tv));
		tel_tv.setText(tel);
		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		contentView.findViewById(R.id.ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:"+tel
										));
						context.startActivity(intentPhone);
					}
				});
	}
	/**
	 * 拨打商家电话的确认对话框
	 * @param context
	 */
	public static void  callDialog3(Activity context,String phone) {
		// Same flow as callDialog2, except that the heading text is replaced with the
		// merchant-call wording before the number is filled in.
		final String tel = phone;
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View contentView = DialogUtil
				.showDialog(context, R.layout.call_dialog, dialog);
		TextView tel_tv = ((TextView) contentView
				.findViewById(R.id.phone_tv));
		((TextView) contentView
				.findViewById(R.id.text_phone_tv)).setText("拨打商家电话");
		tel_tv.setText(tel);
		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		contentView.findViewById(R.id.ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:"+tel
								));
						context.startActivity(intentPhone);
					}
				});
	}

	/**
	 * 联系客服
	 * @param context
	 * @param phoneNum
	 */
	public static void showCallDialog(final Context context,
			final String phoneNum) {
		// Builds its own dialog instead of using showDialog: the empty dialog is shown first, then
		// the content is added at five sixths of the display width, e.g. 1080 px gives 1080 * 5 /
		// 6 = 900 px, with wrap-content height.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_message2, null);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(context,
				R.style.NormalDialog);
		// Outside taps are ignored, so only the two buttons close this dialog.
		mesDialog.setCanceledOnTouchOutside(false);
		mesDialog.show();
		mesDialog.addContentView(contentView, new LayoutParams(width * 5 / 6,
				LayoutParams.WRAP_CONTENT));

		TextView tv_mes_message = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_message);

		TextView tv_dialog_mes_title = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_title);

		Button bt_mes_ok = (Button) contentView
				.findViewById(R.id.bt_dialog_mes_ok);

		bt_mes_ok.setText("确认");

		// OK closes the dialog and opens the dialer with the given number.
		bt_mes_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:"
								+ phoneNum));
				context.startActivity(intent);
			}
		});

		Button bt_dialog_cancle = (Button) contentView
				.findViewById(R.id.bt_dialog_cancle);

		bt_dialog_cancle.setText("取消");

		bt_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
			}
		});
		// The message and title are set after show, which updates the views already on screen.
		tv_mes_message.setText(phoneNum);
		tv_dialog_mes_title.setText("联系客服");
	}

	/**
	 * 拨打客服热线的确认对话框
	 * @param context
	 */
	public static void  callDialog(Context context) {
		// The number comes from the customer_service_phone string resource, shown in the dialog
		// and read again when OK dials it.
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View contentView = DialogUtil
				.showDialog(context, R.layout.call_dialog, dialog);
		((TextView) contentView
				.findViewById(R.id.text_phone_tv)).setText("拨打客服热线");
		TextView tel = ((TextView) contentView
				.findViewById(R.id.phone_tv));
		tel.setText(context.getResources().getString(R.string.customer_service_phone));
		contentView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		contentView.findViewById(R.id.ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:"
										+ context.getResources().getString(R.string.customer_service_phone)));
						context.startActivity(intentPhone);
					}
				});
	}
	
	/**
	 * 不在城市列表内，显示的对话框
	 * @param context
	 */
	
	public static void NoInCityListDialog(Context context) {
		// A single OK button that only closes; the listener is chained on showDialog's result, so
		// a null context throws here.
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		showDialog(context, R.layout.noin_dialog, dialog).findViewById(R.id.ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}
	/**
	 * Returns null for a null context; otherwise the dialog is already showing when returned and
	 * the caller must dismiss it. Setup errors are printed and the dialog is still returned.
	 * Unlike loadingDialog no frame animation is started, so the image shows whatever the layout
	 * gives it.
	 */
	public static Dialog loadingTitleDialog(Context context,String title) {
		Dialog dialog = null;
		if (context == null) {
			return null;
		}
		dialog = new Dialog(context, R.style.my_progress_dialog_style);
		try {
			View contentView = DialogUtil
					.showDialog(context, R.layout.my_progress_dialog, dialog);
			ImageView view = (ImageView) contentView
					.findViewById(R.id.my_progress_dialog_img);
			TextView tipTextView = (TextView) contentView
					.findViewById(R.id.my_progress_dialog_Txt);
			tipTextView.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * args is read only when it has exactly four entries: first line, second line, cancel label,
	 * OK label; any other length keeps the layout's own texts. For example {"Msg", "", "", "OK"}
	 * hides the second line and the cancel button, leaving one button.
	 */
	public static void showNormalDialog(Context context,
			String[] args, final DialogOnClickListenter listenter) {
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		View contentView = DialogUtil.showDialog(context,
				R.layout.normol_dialog, dialog);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView frist = (TextView) contentView.findViewById(R.id.frist_desc);
		TextView second = (TextView) contentView.findViewById(R.id.second_desc);
		View driving = contentView.findViewById(R.id.driving);

		if (args.length == 4) {
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			// An empty or null second line removes that line from the layout.
			if (args[1] == null || "".equals(args[1])) {
				second.setVisibility(View.GONE);
			}
			// An empty or null cancel label removes both the cancel button and the divider next to
			// it, leaving OK alone.
			if (args[2] == null || "".equals(args[2])) {
				driving.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			}
		}

		// Both buttons dismiss before calling back, so the listener receives an already closed
		// dialog; calling dismiss on it again does nothing.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.cancle(dialog);
				}
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
	}

	  
	/**
	 * Same as showNormalDialog, except that both description lines get the caller's ARGB colors
	 * before the texts are filled in.
	 */
	public static void showNormalDialogTitleColo(Context context,String[] args, int fristcolo, int secondcolo,
												 final DialogOnClickListenter listenter) {
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		View contentView = DialogUtil.showDialog(context,
				R.layout.normol_dialog, dialog);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView frist = (TextView) contentView.findViewById(R.id.frist_desc);
		TextView second = (TextView) contentView.findViewById(R.id.second_desc);
		frist.setTextColor(fristcolo);
		second.setTextColor(secondcolo);
		View driving = contentView.findViewById(R.id.driving);


		if (args.length == 4) {
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			if (args[1] == null || "".equals(args[1])) {
				second.setVisibility(View.GONE);
			}
			if (args[2] == null || "".equals(args[2])) {
				driving.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			}
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.cancle(dialog);
				}
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
	}

	/**  颜色的dialog
	 * @param context
	 * @param args
	 * @param colors
	 * @param secondTwoText
	 * @param listenter
	 */
	public static void showNormalDialogTitleColo(Context context,String[] args, Integer[] colors,String secondTwoText,
												 final DialogOnClickListenter listenter) {
		// Uses normol_dialog_two, which has an extra line below the second one; it is shown only
		// when secondTwoText is non-empty.
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		View contentView = DialogUtil.showDialog(context,
				R.layout.normol_dialog_two, dialog);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView frist = (TextView) contentView.findViewById(R.id.frist_desc);
		TextView second = (TextView) contentView.findViewById(R.id.second_desc);
		TextView second_two_desc = (TextView) contentView.findViewById(R.id.second_two_desc);
		if(StringUtil.isEmpty(secondTwoText)){
			second_two_desc.setVisibility(View.GONE);
		}else{
			second_two_desc.setText(secondTwoText);
			second_two_desc.setVisibility(View.VISIBLE);
		}
		// colors must hold four entries in the order cancel, OK, first line, second line; a 0
		// entry keeps the layout's color. A null element throws on unboxing in the comparison.
		if(colors.length==4){
			if(colors[0]!=0){
				cancel.setTextColor(colors[0]);
			}
			if(colors[1]!=0){
				ok.setTextColor(colors[1]);
			}
			if(colors[2]!=0){
				frist.setTextColor(colors[2]);
			}
			if(colors[3]!=0){
				second.setTextColor(colors[3]);
			}
		}

		View driving = contentView.findViewById(R.id.driving);


		if (args.length == 4) {
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			// This variant also hides the first line when it is empty, which the other builders do
			// not.
			if (args[0]==null||"".equals(args[0])) {
				frist.setVisibility(View.GONE);
			}
			if (args[1] == null || "".equals(args[1])) {
				second.setVisibility(View.GONE);
			}
			if (args[2] == null || "".equals(args[2])) {
				driving.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			}
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.cancle(dialog);
				}
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
	}

	/**设置背景的dialog
	 * @param context
	 * @param args
	 * @param resbg
	 * @param listenter
	 */
	public static void showNormalDialogSetBg(Context context,String[] args, int resbg,
											 final DialogOnClickListenter listenter) {
		// Both lines get a fixed gray and layout_bg gets the caller's background resource; the
		// args rules match showNormalDialog.
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		View contentView = DialogUtil.showDialog(context,
				R.layout.normol_dialog, dialog);
		LinearLayout layout_bg = (LinearLayout)contentView.findViewById(R.id.layout_bg);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView frist = (TextView) contentView.findViewById(R.id.frist_desc);
		TextView second = (TextView) contentView.findViewById(R.id.second_desc);
		frist.setTextColor(0xff7f7f7e);
		second.setTextColor(0xff7f7f7e);
		layout_bg.setBackgroundResource(resbg);
		View driving = contentView.findViewById(R.id.driving);


		if (args.length == 4) {
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			if (args[1] == null || "".equals(args[1])) {
				second.setVisibility(View.GONE);
			}
			if (args[2] == null || "".equals(args[2])) {
				driving.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			}
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.cancle(dialog);
				}
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
	}

	/**设置背景和颜色的dialog
	 * @param context
	 * @param args
	 * @param color
	 * @param resbg
	 * @param listenter
	 */
	public static void showNormalDialogSetBg(Context context,String[] args,int color, int resbg,
											 final DialogOnClickListenter listenter) {
		// As the previous overload, but the caller chooses the text color used for both lines.
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		View contentView = DialogUtil.showDialog(context,
				R.layout.normol_dialog, dialog);
		LinearLayout layout_bg = (LinearLayout)contentView.findViewById(R.id.layout_bg);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView frist = (TextView) contentView.findViewById(R.id.frist_desc);
		TextView second = (TextView) contentView.findViewById(R.id.second_desc);
		frist.setTextColor(color);
		second.setTextColor(color);
		layout_bg.setBackgroundResource(resbg);
		View driving = contentView.findViewById(R.id.driving);


		if (args.length == 4) {
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			if (args[1] == null || "".equals(args[1])) {
				second.setVisibility(View.GONE);
			}
			if (args[2] == null || "".equals(args[2])) {
				driving.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			}
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.cancle(dialog);
				}
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
	}

	/**  系统dialog设置背景
	 * @param context
	 * @param args
	 * @param resbg
	 * @param listenter
	 */
	public static void showNormalDialogSystemSetBg(Context context,String[] args, int resbg,
												   final DialogOnClickListenter listenter) {
		// The window type is set before showDialog shows the window, because a window's type is
		// fixed once it is added; a system-alert window also needs the overlay permission granted
		// to the app.
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View contentView = DialogUtil.showDialog(context,
				R.layout.normol_dialog, dialog);
		LinearLayout layout_bg = (LinearLayout)contentView.findViewById(R.id.layout_bg);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView frist = (TextView) contentView.findViewById(R.id.frist_desc);
		TextView second = (TextView) contentView.findViewById(R.id.second_desc);
		frist.setTextColor(0xff7f7f7e);
		second.setTextColor(0xff7f7f7e);
		layout_bg.setBackgroundResource(resbg);
		View driving = contentView.findViewById(R.id.driving);


		if (args.length == 4) {
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			if (args[1] == null || "".equals(args[1])) {
				second.setVisibility(View.GONE);
			}
			if (args[2] == null || "".equals(args[2])) {
				driving.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			}
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.cancle(dialog);
				}
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
	}

	/**
	 * Identical to showNormalDialog but returns the dialog, so the caller can keep a reference and
	 * dismiss it itself.
	 */
	public static Dialog showNormalDialog1(Context context,
			String[] args, final DialogOnClickListenter listenter) {
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		View contentView = DialogUtil.showDialog(context,
				R.layout.normol_dialog, dialog);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView frist = (TextView) contentView.findViewById(R.id.frist_desc);
		TextView second = (TextView) contentView.findViewById(R.id.second_desc);
		View driving = contentView.findViewById(R.id.driving);

		if (args.length == 4) {
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			if (args[1] == null || "".equals(args[1])) {
				second.setVisibility(View.GONE);
			}
			if (args[2] == null || "".equals(args[2])) {
				driving.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			}
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.cancle(dialog);
				}
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
		return dialog;
	}
	/**
	 * Returns true only when the context is non-null, the network is unavailable and the notice
	 * was shown; a null context returns false without any check, so callers can use the result to
	 * decide whether to stop.
	 */
	public static boolean NoNetWorkDialog(Context context) {
		boolean flag = false;
		if (context != null&&!NetworkUtil.isNetworkAvailable(context)) {
			flag = true;
			// The empty third entry hides cancel, leaving a single confirm button.
			showNormalDialog(context, new String[] {
							"网络不给力，请稍后", "重试！", "", "确定" },
					new DialogOnClickListenter() {

						@Override
						public void sure(Dialog dialog) {
							// The dialog was already dismissed by the OK handler, so this second
							// dismiss has no effect.
							dialog.dismiss();
						}

						@Override
						public void cancle(Dialog dialog) {
						}
					});
		}
		return flag;
	}

	/**
	 * 登录凭证过期，确认后：
	 * 1.清空用户信息
	 * 2.删除缓存的token
	 * 3.跳转登录页
	 */
	public static void LoginOutTime(final Context context) {
		// The second entry is three spaces rather than empty, so the second line stays visible
		// holding only blanks; the empty cancel label hides cancel, so only sure can fire.
		showNormalDialog(context,
				new String[] {
						"登录凭证已过期，请重新登录", "   ", "", "确定" },
				new DialogOnClickListenter() {

					@Override
					public void sure(Dialog dialog) {
						// Clears the in-memory user first, then the stored token, then opens the
						// login screen.
						App.getInstance().setLoginUser(null);
						TokenSpUtil.clearUserToken(context);
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}

					@Override
					public void cancle(Dialog dialog) {
						dialog.dismiss();

					}
				});
	}
	

	
	/**
	 * Same body as loadingDialog: shows the progress layout, sets a frame animation as the image
	 * background, starts it and returns the already showing dialog, or null for a null context.
	 */
	public static Dialog clearSuccess(Context context) {
		String msg = "拼命加载中...";
		Dialog dialog = null;
		if (context == null) {
			return null;
		}
		dialog = new Dialog(context, R.style.my_progress_dialog_style);
		try {
			View contentView = DialogUtil
					.showDialog(context, R.layout.my_progress_dialog, dialog);
			ImageView spaceshipImage = (ImageView) contentView
					.findViewById(R.id.my_progress_dialog_img);
			TextView tipTextView = (TextView) contentView
					.findViewById(R.id.my_progress_dialog_Txt);
			// The cast requires the drawable to be a frame animation; a ClassCastException is
			// caught below, and the loading text is then never set.
			AnimationDrawable frameAnim = (AnimationDrawable) context
					.getResources().getDrawable(
							R.drawable.dialog_progress_loading_anim);
			spaceshipImage.setBackgroundDrawable(frameAnim);
			frameAnim.start();
			tipTextView.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	/**
	 * Returns a showing progress dialog with a running frame animation, or null for a null
	 * context; the caller owns dismissing it.
	 */
	public static Dialog loadingDialog(Context context) {
		String msg = "拼命加载中...";
		Dialog dialog = null;
		if (context == null) {
			return null;
		}
		dialog = new Dialog(context, R.style.my_progress_dialog_style);
		try {
			View contentView = DialogUtil
					.showDialog(context, R.layout.my_progress_dialog, dialog);
			ImageView spaceshipImage = (ImageView) contentView
					.findViewById(R.id.my_progress_dialog_img);
			TextView tipTextView = (TextView) contentView
					.findViewById(R.id.my_progress_dialog_Txt);
			AnimationDrawable frameAnim = (AnimationDrawable) context
					.getResources().getDrawable(
							R.drawable.dialog_progress_loading_anim);
			spaceshipImage.setBackgroundDrawable(frameAnim);
			frameAnim.start();
			tipTextView.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	/**
	 * A bottom-anchored popup of the project's name, service time, price, method and target text;
	 * its one button closes it and then calls sure, and an outside tap also closes it.
	 */
	public static void projectDialog(final Context context, Project project, final DialogOnClickListenter listenter){
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_project, null);
		TextView name = (TextView) view.findViewById(R.id.dialog_name);
		TextView time = (TextView) view.findViewById(R.id.dialog_time);
		TextView rice = (TextView) view.findViewById(R.id.dialog_rice);
		TextView methodDesc = (TextView) view.findViewById(R.id.dialog_method_desc);
		TextView effectDesc = (TextView) view.findViewById(R.id.dialog_effect_desc);
		Button btn = (Button) view.findViewById(R.id.dialog_btn);
		methodDesc.setText(project.getMethod());
		effectDesc.setText(project.getTarget());
		// The price is formatted by PriceUtil; the service time is turned into text by
		// concatenating it with an empty string.
		rice.setText(PriceUtil.price(project.getPrice()));
		time.setText(project.getServiceTime() + "");
		ImageView typeImage = (ImageView) view.findViewById(R.id.dialog_type);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
		name.setText(project.getName());
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}


	/**
	 * Same popup layout as projectDialog, but filled from a DoctorServicePopupBean.
	 */
	public static void ServicePopupDialog(final Context context, DoctorServicePopupBean project, final DialogOnClickListenter listenter){
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_project, null);
		TextView name = (TextView) view.findViewById(R.id.dialog_name);
		TextView time = (TextView) view.findViewById(R.id.dialog_time);
		TextView rice = (TextView) view.findViewById(R.id.dialog_rice);
		TextView methodDesc = (TextView) view.findViewById(R.id.dialog_method_desc);
		TextView effectDesc = (TextView) view.findViewById(R.id.dialog_effect_desc);
		Button btn = (Button) view.findViewById(R.id.dialog_btn);
		if(project.getServiceContent()!=null){
			List<DoctorServicePopupBeanTWO> ServiceContent = project.getServiceContent();
			// The first content entry goes to the method line and the second to the effect line,
			// so a non-null list needs at least two entries or get(1) throws
			// IndexOutOfBoundsException; a null list leaves the layout's texts.
			methodDesc.setText(ServiceContent.get(0).getServCont());
			effectDesc.setText(ServiceContent.get(1).getServCont());
		}

		rice.setText(PriceUtil.price(project.getPrice()));
		time.setText(project.getServiceTime() + "");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
		name.setText(project.getName());
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}


	/**
	 * Shows a full-width, bottom-anchored popup with a WebView; a null url leaves the WebView
	 * unconfigured and blank.
	 */
	public static void HealthDetailPopupDialog(final Context context,  String url){
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_health, null);
		WebView tvInfo = (WebView) view.findViewById(R.id.tvInfo);
        // 设置webview
        if (url != null) {
            WebSettings settings = tvInfo.getSettings();
            settings.setJavaScriptEnabled(true);// 支持JavaScript
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            tvInfo.loadUrl(url);
            // Returning the default from shouldOverrideUrlLoading lets links open inside this
            // WebView instead of handing them to another app.
            tvInfo.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // 证书校验失败时中止加载
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            // The chrome client only forwards progress updates to the default handling.
            tvInfo.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
		Button btn = (Button) view.findViewById(R.id.dialog_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}


	
	 /**
	  * The given layout must contain ok, orderNoTv and call_phone views, since all three are used
	  * without null checks.
	  */
	 public static void showMesDialog(final Context context,OrderInfo mOrderInfo,int layout) {
			View contentView = LayoutInflater.from(context).inflate(
					layout, null);
			TextView bt_mes_ok = (TextView) contentView
					.findViewById(R.id.ok);
			TextView orderNoTv2=(TextView)contentView.findViewById(R.id.orderNoTv);
			TextView call_phone1 = (TextView)contentView
                    .findViewById(R.id.call_phone);
		 	//给文字添加下划线
			call_phone1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// setFlags above replaced the whole paint flag set with the underline flag, clearing
			// anti-aliasing, so it is switched back on here.
			call_phone1.getPaint().setAntiAlias(true);//抗锯齿
			
			// Tapping the underlined text opens the customer-hotline confirmation on top of this
			// dialog.
			call_phone1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//拨号
					DialogUtil.callDialog(context);
				}
			});         
			final Dialog mesDialog = new Dialog(context,
					R.style.NormalDialog);
		// A null order leaves the order-number field empty.
		if(mOrderInfo!=null){
			orderNoTv2.setText(mOrderInfo.getOrderNo());
		}else{
			orderNoTv2.setText("");
		}

		bt_mes_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
			}
		});
			// The content is added before show, the window is centered, and outside taps are
			// ignored, so only OK closes it.
			mesDialog.getWindow().setGravity(Gravity.CENTER);
			mesDialog.setCanceledOnTouchOutside(false);
			mesDialog.addContentView(contentView, new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			mesDialog.show();
		}

	//显示积分的dialog
	public static void CreditDialog(Context context, int credit){
		// Shows the credit as two digit images, mirrored in a top and a bottom row.
		final Dialog dialog = new Dialog(context, R.style.CreditDialog);
		View creditview = LayoutInflater.from(context).inflate(R.layout.dialog_main_credit, null);
		ImageView credit_top_first = (ImageView) creditview.findViewById(R.id.credit_top_num_first);
		ImageView credit_top_second = (ImageView) creditview.findViewById(R.id.credit_top_num_second);
		ImageView credit_bottom_first = (ImageView) creditview.findViewById(R.id.credit_bottom_num_first);
		ImageView credit_bottom_second = (ImageView) creditview.findViewById(R.id.credit_bottom_num_second);
		// Values above 99 are capped and shown as 99 in both rows.
		if(credit>99){
			credit_top_first.setImageResource(R.drawable.credit_nine);
			credit_top_second.setImageResource(R.drawable.credit_nine);
			credit_bottom_first.setImageResource(R.drawable.credit_nine);
			credit_bottom_second.setImageResource(R.drawable.credit_nine);
		}else{
			// For credit 47, num1 = 4 and num2 = 47 - 40 = 7. A negative credit such as -5 gives
			// num1 = 0 and num2 = -5, which no case matches, so the second digits keep the
			// layout's images.
			int num1 = credit/10;
			int num2 = (credit-num1*10)%10;
			switch (num1){
				case 0:
					credit_top_first.setImageResource(R.drawable.credit_zero);
					credit_bottom_first.setImageResource(R.drawable.credit_zero);
					break;
				case 1:
					credit_top_first.setImageResource(R.drawable.credit_one);
					credit_bottom_first.setImageResource(R.drawable.credit_one);
					break;
				case 2:
					credit_top_first.setImageResource(R.drawable.credit_two);
					credit_bottom_first.setImageResource(R.drawable.credit_two);
					break;
				case 3:
					credit_top_first.setImageResource(R.drawable.credit_three);
					credit_bottom_first.setImageResource(R.drawable.credit_three);
					break;
				case 4:
					credit_top_first.setImageResource(R.drawable.credit_four);
					credit_bottom_first.setImageResource(R.drawable.credit_four);
					break;
				case 5:
					credit_top_first.setImageResource(R.drawable.credit_five);
					credit_bottom_first.setImageResource(R.drawable.credit_five);
					break;
				case 6:
					credit_top_first.setImageResource(R.drawable.credit_six);
					credit_bottom_first.setImageResource(R.drawable.credit_six);
					break;
				case 7:
					credit_top_first.setImageResource(R.drawable.credit_seven);
					credit_bottom_first.setImageResource(R.drawable.credit_seven);
					break;
				case 8:
					credit_top_first.setImageResource(R.drawable.credit_eight);
					credit_bottom_first.setImageResource(R.drawable.credit_eight);
					break;
				case 9:
					credit_top_first.setImageResource(R.drawable.credit_nine);
					credit_bottom_first.setImageResource(R.drawable.credit_nine);
					break;
			}
			switch (num2){
				case 0:
					credit_top_second.setImageResource(R.drawable.credit_zero);
					credit_bottom_second.setImageResource(R.drawable.credit_zero);
					break;
				case 1:
					credit_top_second.setImageResource(R.drawable.credit_one);
					credit_bottom_second.setImageResource(R.drawable.credit_one);
					break;
				case 2:
					credit_top_second.setImageResource(R.drawable.credit_two);
					credit_bottom_second.setImageResource(R.drawable.credit_two);
					break;
				case 3:
					credit_top_second.setImageResource(R.drawable.credit_three);
					credit_bottom_second.setImageResource(R.drawable.credit_three);
					break;
				case 4:
					credit_top_second.setImageResource(R.drawable.credit_four);
					credit_bottom_second.setImageResource(R.drawable.credit_four);
					break;
				case 5:
					credit_top_second.setImageResource(R.drawable.credit_five);
					credit_bottom_second.setImageResource(R.drawable.credit_five);
					break;
				case 6:
					credit_top_second.setImageResource(R.drawable.credit_six);
					credit_bottom_second.setImageResource(R.drawable.credit_six);
					break;
				case 7:
					credit_top_second.setImageResource(R.drawable.credit_seven);
					credit_bottom_second.setImageResource(R.drawable.credit_seven);
					break;
				case 8:
					credit_top_second.setImageResource(R.drawable.credit_eight);
					credit_bottom_second.setImageResource(R.drawable.credit_eight);
					break;
				case 9:
					credit_top_second.setImageResource(R.drawable.credit_nine);
					credit_bottom_second.setImageResource(R.drawable.credit_nine);
					break;
			}
		}
		
		// The dialog is shown only after the digit images are set; an outside tap closes it.
		dialog.setContentView(creditview);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
	}
	
	
	//首页广告
	public static void MainAdsDialog(Context context,final BannerAds ads){
		// The ad dialog is built here but shown only once its image has loaded.
		final Dialog dialog = new Dialog(context, R.style.CreditDialog);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_ads, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		ImageView ads_iv = (ImageView) view.findViewById(R.id.ads_iv);
        RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) ads_iv.getLayoutParams(); //取控件imageView当前的布局参数
		// The image is sized to four fifths of the screen width with a fixed 912:1134 aspect. For
		// 1080 px: width 864, height 864 * 1134 / 912 = 1074 after integer division.
		linearParams.width = screenWidth*4/5;

		linearParams.height = screenWidth*4/5*1134/912;

		ads_iv.setLayoutParams(linearParams); //使设置好的布局参数应用到控件(imageView)
		
		TextView close_tv = (TextView) view.findViewById(R.id.close_tv);
		close_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		
		dialog.setContentView(view);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		// show() is called only in onResourceReady, so if the image never loads, no ad dialog
		// appears; skipMemoryCache makes each call load the image again rather than reuse a memory
		// copy.
		Glide.with(context).load(ads.getPhotoPath()).fitCenter()
				.skipMemoryCache(true).crossFade()
				.into(new GlideDrawableImageViewTarget(ads_iv) {
					@Override
					public void onResourceReady(GlideDrawable drawable,
							GlideAnimation anim) {
						super.onResourceReady(drawable, anim);
						dialog.show();
					}
				});
		ads_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click is passed to the static home page instance when one exists; the dialog
				// closes either way.
				if (HomePageNew.homePageNew != null) {
					HomePageNew.homePageNew.ImageOnclick(ads);
				}
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * Same args and button rules as showNormalDialog, but built through showDialogSys, so it is
	 * shown as a system alert window.
	 */
	public static void showNormalDialogA(Context context,
										String[] args, final DialogOnClickListenter listenter) {
		final Dialog dialog = new Dialog(context,
				R.style.NormalDialog);
		View contentView = DialogUtil.showDialogSys(context,
				R.layout.normol_dialog, dialog);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView frist = (TextView) contentView.findViewById(R.id.frist_desc);
		TextView second = (TextView) contentView.findViewById(R.id.second_desc);
		View driving = contentView.findViewById(R.id.driving);

		if (args.length == 4) {
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			if (args[1] == null || "".equals(args[1])) {
				second.setVisibility(View.GONE);
			}
			if (args[2] == null || "".equals(args[2])) {
				driving.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			}
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.cancle(dialog);
				}
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
	}


	/**
	 * Same as showDialog, but the window type is set to system alert before show, so that the
	 * dialog can appear above other apps' windows when the overlay permission is granted.
	 */
	public static View showDialogSys(Context context, int layout, Dialog dialog){
		View contentView = null;
		if (context != null ) {
			contentView = LayoutInflater.from(context).inflate(layout, null);

			dialog.setContentView(contentView);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			dialog.getWindow()
					.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
		}
		return contentView;
	}

	/**
	 * Single slot for the most recent system-alert dialog built below; each new one replaces it.
	 */
	static Dialog dialognewgrab;

	/**
	 * Can still return a dialog that was dismissed through its own cancel button, since that path
	 * does not clear the slot.
	 */
	public static Dialog getDialognewgrab() {
		return dialognewgrab;
	}

	/**
	 * Dismisses the held dialog and empties the slot; calling it again with an empty slot does
	 * nothing.
	 */
	public static void setDialoGrabClean(){
		if(dialognewgrab!=null){
			dialognewgrab.dismiss();
			dialognewgrab = null;
		}
	}

	/**
	 * The previous dialog is closed before a new one is built. Everything uses the application
	 * context, which has no activity window, so the system-alert type is what lets the dialog
	 * show. The first line is made invisible but keeps its space, cancel is removed, and OK runs
	 * only the caller's listener, so closing the dialog is left to the caller, for example through
	 * setDialoGrabClean.
	 */
	public static Dialog setDialogNewGRab(final MessageBean mbSystem,final View.OnClickListener okOnClickListene){


		if(dialognewgrab!=null){
			dialognewgrab.dismiss();
			dialognewgrab.cancel();
		}
		LayoutInflater inflater = LayoutInflater.from(App.getInstance().getApplicationContext());

		View v = inflater.inflate(R.layout.normol_dialog, null);
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.layout_bg);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView ok = (TextView) v.findViewById(R.id.ok);
		TextView frist = (TextView) v.findViewById(R.id.frist_desc);
		TextView second = (TextView) v.findViewById(R.id.second_desc);
		frist.setVisibility(View.INVISIBLE);
		cancel.setVisibility(View.GONE);
		frist.setTextColor(0xff7f7f7e);
		second.setTextColor(0xff7f7f7e);
		second.setText(mbSystem.getName());
		ok.setText("立即咨询");
		ok.setOnClickListener(okOnClickListene);

		AlertDialog.Builder builder = new AlertDialog.Builder(App.getInstance().getApplicationContext(),R.style.NormalDialog2);
		builder.setView(v);
		// The new dialog takes the static slot here, after the old one was dismissed above.
		dialognewgrab = new Dialog(App.getInstance().getApplicationContext(), R.style.NormalDialog2);
		dialognewgrab.setContentView(v);
		dialognewgrab.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置为系统弹窗，显示在屏幕最前方
		dialognewgrab.show();
		return dialognewgrab;

	}


	/**
	 * Variant on normol_dialog_two: the first line is removed entirely, the second line takes a
	 * color resource and the message name, and the cancel button stays visible under its own
	 * label.
	 */
	public static Dialog setDialogNewGRabTWO(final MessageBean mbSystem,final View.OnClickListener okOnClickListene){


		if(dialognewgrab!=null){
			dialognewgrab.dismiss();
			dialognewgrab.cancel();
		}
		LayoutInflater inflater = LayoutInflater.from(App.getInstance().getApplicationContext());

		View v = inflater.inflate(R.layout.normol_dialog_two, null);
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.layout_bg);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView ok = (TextView) v.findViewById(R.id.ok);
		TextView frist = (TextView) v.findViewById(R.id.frist_desc);
		TextView second = (TextView) v.findViewById(R.id.second_desc);
		frist.setVisibility(View.GONE);
		frist.setTextColor(0xff7f7f7e);
		second.setTextColor(App.getInstance().getApplicationContext().getResources().getColor(R.color.gray_or_blue));
		second.setText(mbSystem.getName());
		ok.setText("一键呼叫");
		cancel.setText("知道了");
		ok.setOnClickListener(okOnClickListene);
		// Cancel closes the held dialog but leaves the reference in the slot, so getDialognewgrab
		// keeps returning it until the next build or setDialoGrabClean.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialognewgrab!=null){
					dialognewgrab.dismiss();
					dialognewgrab.cancel();
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(App.getInstance().getApplicationContext(),R.style.NormalDialog2);
		builder.setView(v);
		dialognewgrab = new Dialog(App.getInstance().getApplicationContext(), R.style.NormalDialog2);
		dialognewgrab.setContentView(v);
		dialognewgrab.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置为系统弹窗，显示在屏幕最前方
		dialognewgrab.show();
		return dialognewgrab;

	}
}
