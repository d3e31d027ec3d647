package com.valnetix.guotaiyayi.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.MessageBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageOrderActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageReVisitActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageSysActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push callbacks from the GTIntentService base class. It turns each JSON payload into a
 * notification, or into an in-app broadcast, according to the message's mtype.
 */
public class GtyyPushReceiver extends GTIntentService {

	/**
	 * Holds the receiveId of the last payload. IM notifications use it as both their notify id and
	 * their PendingIntent request code, so a later IM message with the same receiveId replaces the
	 * earlier one.
	 */
	private int notiidID = 0;

	@TargetApi(16)
	private Notification getNotication(Notification.Builder builder) {
		// Above API 15 builder.build() is used. At 15 and below the code falls back to the
		// deprecated getNotification(), which does the same job.
		return Build.VERSION.SDK_INT > 15 ? builder.build()
				: builder.getNotification();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.igexin.sdk.GTIntentService#onReceiveServicePid(android.content.Context
	 * , int)
	 */
	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.e("now", "推送onReceiveServicePid" + pid);
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e("now", " 推送接收 cidonReceiveClientId -> " + "clientid = " + (clientid));
		// Stores the client id under "clientid" so it can be read later. Each new id overwrites
		// the previous one.
		SpfUtil.getInstance(context).put("clientid", clientid);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.igexin.sdk.GTIntentService#onReceiveMessageData(android.content.Context
	 * , com.igexin.sdk.message.GTTransmitMessage)
	 */
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		Log.e("now", "推送处理透传消息");
		// A "voice" setting of exactly 1 plays the default notification sound. Any other value,
		// including an unset one, vibrates for 500 ms instead. Both happen before the payload is
		// checked, so even an empty or unparsable message still sounds or vibrates.
		if (SharedPreUtils.getInt("voice", context) == 1) {
			Uri soundUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, soundUri);
			r.play();
		} else {
			Vibrator vib = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(500L);
		}
		byte[] payload = msg.getPayload();
		msg.getTaskId();
		msg.getMessageId();
		// A null payload ends the handling here, after the sound or vibration, with no
		// notification and no refresh broadcasts.
		if (payload != null) {
			String data = new String(payload);
			try {
				// Invalid JSON throws JSONException, which is only printed. In that case no
				// counter or badge changes.
				JSONObject obj = new JSONObject(data);
				Log.e("now", "接受推送的数据：" + obj);
				if (!TextUtils.isEmpty(obj.toString())) {
					Gson gson = new Gson();
					MessageBean mbSystem = gson.fromJson(obj.toString(),
							MessageBean.class);
					// When no user is logged in, only "System" messages get through; every other
					// type returns here before the badge is touched. A missing mtype makes
					// getMtype() null, and calling equals on it throws.
					if (!App.getInstance().isUserLogin()
							&& !mbSystem.getMtype().equals("System")) {
						Log.e("now", "用户未登录");
						return;
					}

					// The timestamp is narrowed to int, so it may wrap. It serves as the notify id
					// and request code. Two messages handled within the same timestamp unit share
					// an id, and the second replaces the first notification.
					int notiId = (int) DateTimeUtil.getCurrenTimeStamp();
					notiidID = mbSystem.getReceiveId();
					// The global count and the launcher badge go up for every message that passes
					// the login check, whatever its type. They rise even when no notification is
					// shown.
					App.setCount(App.getCount() + 1);
					BadgeUtil.setBadgeCount(context, App.getCount());
					Log.e("now", "推送类型:" + mbSystem.getMtype());
					// Each type increments its own stored counter, e.g. a stored "system_num" of 3
					// becomes 4. These counters are stored even when the notification itself is
					// suppressed.
					if (mbSystem.getMtype().equals("System")) {
						int sys_num = SharedPreUtils.getInt("system_num",
								context) + 1;
						SharedPreUtils.putInt("system_num", sys_num, context);
						// The notification is shown only when none of the three activities reports
						// true from getBaseBooleanF(). The same three-way check guards most
						// branches below.
						if (!BaseFragmentActivity.getBaseBooleanF()
								&& !MainActivity.getBaseBooleanF()
								&& !ChattingActivity.getBaseBooleanF()) {
							NotificationManager manager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							PendingIntent sysIntent = PendingIntent
									.getActivity(context, notiId, new Intent(
													context,
													MessageSysActivity.class),
											PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(
									context)
									.setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(sysIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker(
											"上门康复系统消息提醒")
									.setWhen(System.currentTimeMillis());
							Notification notification = getNotication(builder);
							// Assigning replaces every flag set by the builder with
							// FLAG_AUTO_CANCEL alone, so the notification disappears when it is
							// tapped.
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}
					} else if (mbSystem.getMtype().equals("IM")) {// 聊天消息通知
						int TechId = mbSystem.getReceiveId();
						int TechType = mbSystem.getReceiveType();
						PendingIntent sysIntent;
						// If the package is running, a back stack is built with MainActivity under
						// ChattingActivity, so pressing back from the chat lands in the main
						// screen. If it is not running, the package's launch intent is used and
						// the chat ids travel in a "launchBundle" extra.
						if (SystemUtils.isAppAlive(context,  "com.valnetix.guotaiyayi")) {
							Intent mainIntent = new Intent(context, MainActivity.class);
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Intent detailIntent = new Intent(context,
									ChattingActivity.class);
							detailIntent.putExtra("doctorId", TechId);
							detailIntent.putExtra("TechCd", TechType);
							Intent[] intents = new Intent[]{mainIntent, detailIntent};
							// The request code is notiidID, so with FLAG_UPDATE_CURRENT a later
							// message with the same receiveId overwrites the extras of the pending
							// intent.
							sysIntent = PendingIntent.getActivities(context,notiidID, intents,   PendingIntent.FLAG_UPDATE_CURRENT);
						} else {
							PackageManager pm = context.getPackageManager();
							// getLaunchIntentForPackage returns null when the package has no
							// launcher activity; setFlags on the next line would then throw.
							Intent launchIntent = pm.getLaunchIntentForPackage("com.valnetix.guotaiyayi");
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							Bundle bundle = new Bundle();
							bundle.putInt("doctorId", TechId);
							bundle.putInt("TechCd", TechType);
							launchIntent.putExtra("launchBundle",bundle);
							sysIntent = PendingIntent.getActivity(context, notiidID,launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						}
						// This calls the single-argument isAppAlive overload, which differs from
						// the check at the start of this branch.
						if (SystemUtils.isAppAlive(context)) {
							NotificationManager manager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification.Builder builder = new Notification.Builder(context)
									.setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(sysIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker(
											"上门康复咨询消息提醒")
									.setWhen(System.currentTimeMillis());
							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiidID, notification);
						}

					} else if (mbSystem.getMtype().equals("ReVisit")) {
						int sys_num = SharedPreUtils.getInt("revisit_num",context) + 1;
						SharedPreUtils.putInt("revisit_num", sys_num, context);
						if (!BaseFragmentActivity.getBaseBooleanF() && !MainActivity.getBaseBooleanF()&& !ChattingActivity.getBaseBooleanF()) {
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							PendingIntent sysIntent = PendingIntent.getActivity(context, notiId, new Intent(context, MessageReVisitActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context)
									.setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(sysIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复复诊消息提醒")
									.setWhen(System.currentTimeMillis());
							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}

					} else if(mbSystem.getMtype().equals("RemindWard")){
						int sys_num = SharedPreUtils.getInt("mindRewardt_num",context) + 1;
						SharedPreUtils.putInt("mindRewardt_num", sys_num, context);
						if (!BaseFragmentActivity.getBaseBooleanF() && !MainActivity.getBaseBooleanF()&& !ChattingActivity.getBaseBooleanF()) {
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent intentmm = new Intent(context,MessageReVisitActivity.class);
							Bundle bundlemm = new Bundle();
							// VisitType tells MessageReVisitActivity which list to open. The
							// values used here are 2 RemindWard, 3 CRrply, 4 CArt and 5 CPraise.
							// CReward uses 6 and ReVisit passes none.
							bundlemm.putInt("VisitType", 2);
							intentmm.putExtras(bundlemm);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intentmm,PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context).setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(pendingIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复答谢包消息提醒")
									.setWhen(System.currentTimeMillis());
							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}
					}else if(mbSystem.getMtype().equals("CArt")){
						int sys_num = SharedPreUtils.getInt("TieZiMe_num",context) + 1;
						SharedPreUtils.putInt("TieZiMe_num", sys_num, context);
						if (!BaseFragmentActivity.getBaseBooleanF() && !MainActivity.getBaseBooleanF()&& !ChattingActivity.getBaseBooleanF()) {
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent intentmm = new Intent(context,MessageReVisitActivity.class);
							Bundle bundlemm = new Bundle();
							bundlemm.putInt("VisitType", 4);
							intentmm.putExtras(bundlemm);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intentmm,PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context).setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(pendingIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复帖子消息提醒")
									.setWhen(System.currentTimeMillis());
							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}
					}else if(mbSystem.getMtype().equals("CRrply")){
						int sys_num = SharedPreUtils.getInt("PinLunMe_num",context) + 1;
						SharedPreUtils.putInt("PinLunMe_num", sys_num, context);
						if (!BaseFragmentActivity.getBaseBooleanF() && !MainActivity.getBaseBooleanF()&& !ChattingActivity.getBaseBooleanF()) {
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent intentmm = new Intent(context,MessageReVisitActivity.class);
							Bundle bundlemm = new Bundle();
							bundlemm.putInt("VisitType", 3);
							intentmm.putExtras(bundlemm);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intentmm,PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context).setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(pendingIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复评论回复消息提醒")
									.setWhen(System.currentTimeMillis());

							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}
					}else if(mbSystem.getMtype().equals("CPraise")){
						int sys_num = SharedPreUtils.getInt("DianZanMe_num",context) + 1;
						SharedPreUtils.putInt("DianZanMe_num", sys_num, context);
						if (!BaseFragmentActivity.getBaseBooleanF() && !MainActivity.getBaseBooleanF()&& !ChattingActivity.getBaseBooleanF()) {
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent intentmm = new Intent(context,MessageReVisitActivity.class);
							Bundle bundlemm = new Bundle();
							bundlemm.putInt("VisitType", 5);
							intentmm.putExtras(bundlemm);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intentmm,PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context).setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(pendingIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复点赞消息提醒")
									.setWhen(System.currentTimeMillis());

							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}
					}else if(mbSystem.getMtype().equals("CReward")){
						int sys_num = SharedPreUtils.getInt("DaShangMe_num",context) + 1;
						SharedPreUtils.putInt("DaShangMe_num", sys_num, context);
						if (!BaseFragmentActivity.getBaseBooleanF() && !MainActivity.getBaseBooleanF()&& !ChattingActivity.getBaseBooleanF()) {
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent intentmm = new Intent(context,MessageReVisitActivity.class);
							Bundle bundlemm = new Bundle();
							bundlemm.putInt("VisitType", 6);
							intentmm.putExtras(bundlemm);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intentmm,PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context).setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(pendingIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复打赏消息提醒")
									.setWhen(System.currentTimeMillis());

							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}
					}else if (mbSystem.getMtype().equals("HomeDocOrderSend")) { //派单通知
						// The name is replaced with a fixed prompt before either path runs, so
						// both the notification title and the broadcast bean carry it.
						mbSystem.setName("您的订单已安排医生接单啦，点此处去咨询！~");
						// When the package is not running, a notification opening MainActivity is
						// posted. When it is running, the bean goes to the SMKPushGrab broadcast
						// instead, limited by setPackage to this app's own receivers. These two
						// order types do not touch the badge-per-type counters.
						if(!SystemUtils.isAppAlive(context,  "com.valnetix.guotaiyayi")){
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent intentmm = new Intent(context,MainActivity.class);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intentmm,PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context).setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(pendingIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复订单消息提醒")
									.setWhen(System.currentTimeMillis());
							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}else{
							Intent ii = new Intent();
							ii.setAction("com.valnetix.guotaiyayi.broadcast.SMKPushGrab");
							ii.setPackage(context.getPackageName());
							Bundle bundle = new Bundle();
							bundle.putSerializable("mbSystem", mbSystem);
							ii.putExtras(bundle);
							context.sendBroadcast(ii);
						}
					} else if (mbSystem.getMtype().equals("HomeDocOrderUser")) { //抢单成功
						if(!SystemUtils.isAppAlive(context,  "com.valnetix.guotaiyayi")){
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent intentmm = new Intent(context,MainActivity.class);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intentmm,PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context).setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(pendingIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复订单消息提醒")
									.setWhen(System.currentTimeMillis());

							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}else{
							Intent ii = new Intent();
							ii.setAction("com.valnetix.guotaiyayi.broadcast.SMKPushGrab");
							ii.setPackage(context.getPackageName());
							Bundle bundle = new Bundle();
							bundle.putSerializable("mbSystem", mbSystem);
							ii.putExtras(bundle);
							context.sendBroadcast(ii);
						}
					}else if (mbSystem.getMtype().equals("WatchMsg")) { //接收可穿戴设备传来的数据

						// The bean is broadcast in-app only when the package is alive and one of
						// the three activities reports true. Otherwise a notification is posted.
						if (SystemUtils.isAppAlive(context, "com.valnetix.guotaiyayi")&&
								(BaseFragmentActivity.getBaseBooleanF()||MainActivity.getBaseBooleanF()||ChattingActivity.getBaseBooleanF())) {
							Intent ii = new Intent();
							ii.setAction("com.yunmingyi.smkf_tech.broadcast.SMKPushWatchMsg");
							ii.setPackage(context.getPackageName());
							Bundle bundle = new Bundle();
							bundle.putSerializable("mbSystem", mbSystem);
							ii.putExtras(bundle);
							context.sendBroadcast(ii);
						}else {
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent intentmm = new Intent(context,MainActivity.class);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intentmm,PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context).setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(pendingIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复穿戴设备消息提醒")
									.setWhen(System.currentTimeMillis());

							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}
						// This broadcast is sent after either path, with no package restriction.
						Intent ii = new Intent();
						ii.setAction("com.valnetix.gukedayisheng.broadcast.MyWearableEquipmentMainFragmentReceiver");
						context.sendBroadcast(ii);

					} else {
						// Any mtype not matched above, including unknown ones, is counted under
						// "consult_num" and opens MessageOrderActivity.
						int con_num = SharedPreUtils.getInt("consult_num",
								context) + 1;
						SharedPreUtils.putInt("consult_num", con_num, context);
						if (!BaseFragmentActivity.getBaseBooleanF()&&!MainActivity.getBaseBooleanF()&& !ChattingActivity.getBaseBooleanF() ) {
							NotificationManager manager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							PendingIntent sysIntent = PendingIntent
									.getActivity(
											context,
											notiId,
											new Intent(
													context,
													MessageOrderActivity.class),
											PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context)
									.setContentTitle(mbSystem.getName())
									.setContentText(mbSystem.getContent())
									.setContentIntent(sysIntent)
									.setSmallIcon(R.drawable.push)
									.setTicker("上门康复医护消息提醒")
									.setWhen(System.currentTimeMillis());
							Notification notification = getNotication(builder);
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							manager.notify(notiId, notification);
						}

					}
					// Every parsed message that passes the login check ends with these two refresh
					// broadcasts, sent without a package restriction.
					Intent intent2 = new Intent();
					intent2.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshMessageNumReceiver");
					context.sendBroadcast(intent2);
					// 刷新未读消息个数
					Intent intent1 = new Intent();
					intent1.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
					context.sendBroadcast(intent1);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.igexin.sdk.GTIntentService#onReceiveOnlineState(android.content.Context
	 * , boolean)
	 */
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.e("now", "推送cid 离线上线通知" + online);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.igexin.sdk.GTIntentService#onReceiveCommandResult(android.content
	 * .Context, com.igexin.sdk.message.GTCmdMessage)
	 */
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.e("now", "推送各种事件处理回执");
	}

}
