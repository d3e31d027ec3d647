/*
 * Defines the string keys used to pass values between screens, and the marker strings that
 * identify special chat messages. Two helpers turn those markers into short bracketed labels for
 * display. Each nested class pairs one marker with the keys of the fields that travel with that
 * kind of message. DisposeString maps a message that equals a marker to a label, while
 * DisposeString1 rewrites a marker found inside longer text. Both also test the message constants
 * held by ChattingNewFragment, so changing those constants changes what these helpers return.
 */
package com.valnetix.guotaiyayi.base;

import android.text.TextUtils;

import com.valnetix.guotaiyayi.ronglianyun.ChattingNewFragment;

/**
 * Every member is static, so callers reach the keys and helpers through the class name with no
 * instance; the nested classes are inner classes but hold only compile-time constants, which Java
 * permits.
 */
public class ConstansIntent {
	public static final String Duration = "Duration";
	public static final String objCd = "objCd";//视频推送使用
	public static final String objId = "objId";//语音推送使用
	public static final String imageData = "imageData";//上传图片字节数组传递的名字
	public static final String TechCd = "TechCd";//名医工作室ID
	public static final String Timestamp = "Timestamp";//时间戳
	public static final String DoctorStatus = "DoctorStatus";//医生端是否在线状态
	public static final int DocExpert = 1;//医生端类型
	public static final int kfTecd = 20;//客服的特殊Tecd

	/**
	 * 特殊字符描写
	 */
	public static CharSequence DisposeString(CharSequence msage) {
		// Branches are tried top to bottom and the first match wins; when none matches, the input
		// is returned unchanged, so ordinary chat text passes straight through.
		CharSequence text = msage;
		// Null and empty input both give an empty string, so callers can show the result without a
		// null check.
		if(TextUtils.isEmpty(text)){
			text = "";
		}else if(text.equals(ChattingNewFragment.DoctorAdviceTxt)){
			text = "[医生建议]";
		}else if(text.equals(ChattingNewFragment.sickCaseAdviceTxt)){
			text = "[个人病历]";
		}else if(text.equals(ChattingNewFragment.DoctorInformationTxt)){
			text = "[转诊预约]";
		}else if(text.equals(ChattingNewFragment.DoctorPrescriptionTxt)){
			text = "[药单处方]";
		}else if(text.equals(ChattingNewFragment.NickTxt)){
			text = "[修改昵称]";
		}else if(text.equals(ConstansIntent.ThankBag.ThankBag)){
			text = "[答谢包]";
		}else if(text.equals(ConstansIntent.TransferShow.TransferShow)){
			text = "[转接会话]";
		}else if(text.equals(ConstansIntent.Transfer.Transfer)){
			text = "[转接会话]";
		}else if(text.equals(ConstansIntent.Visit.Visit)){
			text = "[复诊]";
		}else if(text.toString().startsWith(ConstansIntent.AutoReply.AutoReply)){
			text = text.toString().replace(ConstansIntent.AutoReply.AutoReply, "");
		}else if(text.toString().equals(ConstansIntent.CreateOrder.CreateOrder)){
			text = "[订单]";
		}else if(text.equals(ConstansIntent.VideoCallNo.VideoCallNo)){
			text = "[视频已取消]";
		}else if(text.equals(ConstansIntent.VideoCallEnd.VideoCallEnd)){
			text = "[视频已结束]";
		}else if(text.equals(ConstansIntent.VideoCallRefuse.VideoCallRefuse)){
			text = "[视频已拒绝]";
		}else if(text.equals(ConstansIntent.VoiceCallRefuse.VoiceCallRefuse)){
			text = "[语音已拒绝]";
		}else if(text.equals(ConstansIntent.VoiceCallNo.VoiceCallNo)){
			text = "[语音已取消]";
		}else if(text.equals(ConstansIntent.VoiceCallEnd.VoiceCallEnd)){
			text = "[语音已结束]";
		}else if(text.equals(ConstansIntent.HairCase.HairCase)){
			text = "[健康信息]";
		}else if(text.equals(ConstansIntent.ElectronicCase.ElectronicCase)){
			text = "[电子病历]";
		}else if(text.equals(ConstansIntent.VoiceCallNotOnline.VoiceCallNotOnline)){
			text = "[语音已取消]";
		}else if(text.equals(ConstansIntent.VideoCallNotOnline.VideoCallNotOnline)){
			text = "[视频已取消]";
		}
		return text;
	}

	/**
	 * 特殊字符描写工具类
	 */
	public static String DisposeString1(CharSequence msage) {
		// toString() runs before any check, so a null argument throws NullPointerException; unlike
		// DisposeString there is no empty-input guard.
		String text = msage.toString();
		// The chain stops at the first contains() hit, so only one kind of marker is rewritten per
		// call; replace() swaps every occurrence of that marker, but a second, different marker in
		// the same text stays as it is.
		if(text.contains(ChattingNewFragment.DoctorAdviceTxt)){
			text = text.replace(ChattingNewFragment.DoctorAdviceTxt, "[医生建议]");
		}else if (text.contains(ChattingNewFragment.sickCaseAdviceTxt)) {
			// The labels for the case and referral markers differ from those in DisposeString, and
			// this chain has no branch for the prescription or nickname constants, so text holding
			// only those passes through unchanged.
			text = text.replace(ChattingNewFragment.sickCaseAdviceTxt, "[患者病历]");
		}else if (text.contains(ChattingNewFragment.DoctorInformationTxt)) {
			text = text.replace(ChattingNewFragment.DoctorInformationTxt, "[转诊信息]");
		}else if(text.contains(ConstansIntent.ThankBag.ThankBag)){
			text = text.replace(ConstansIntent.ThankBag.ThankBag, "[答谢包]");
		}else if(text.contains(ConstansIntent.Transfer.Transfer)){
			text = text.replace(ConstansIntent.Transfer.Transfer, "[转接会话]");
		}else if(text.contains(ConstansIntent.TransferShow.TransferShow)){
			text = text.replace(ConstansIntent.TransferShow.TransferShow, "[转接会话]");
		}else if(text.contains(ConstansIntent.Visit.Visit)){
			text = text.replace(ConstansIntent.Visit.Visit, "[复诊]");
		}else if(text.contains(ConstansIntent.AutoReply.AutoReply)){
			text = text.toString().replace(ConstansIntent.AutoReply.AutoReply, "");
		}else if(text.contains(ConstansIntent.CreateOrder.CreateOrder)){
			text = text.replace(ConstansIntent.CreateOrder.CreateOrder, "[订单]");
		}else if(text.contains(ConstansIntent.VideoCallNo.VideoCallNo)){
			text = text.replace(ConstansIntent.VideoCallNo.VideoCallNo, "[视频已取消]");
		}else if(text.contains(ConstansIntent.VideoCallEnd.VideoCallEnd)){
			text = text.replace(ConstansIntent.VideoCallEnd.VideoCallEnd, "[视频已结束]");
		}else if(text.contains(ConstansIntent.VoiceCallNo.VoiceCallNo)){
			text = text.replace(ConstansIntent.VoiceCallNo.VoiceCallNo, "[语音已取消]");
		}else if(text.contains(ConstansIntent.VoiceCallEnd.VoiceCallEnd)){
			text = text.replace(ConstansIntent.VoiceCallEnd.VoiceCallEnd, "[语音已结束]");
		}else if(text.contains(ConstansIntent.VoiceCallRefuse.VoiceCallRefuse)){
			text = text.replace(ConstansIntent.VoiceCallRefuse.VoiceCallRefuse, "[语音已拒绝]");
		}else if(text.contains(ConstansIntent.VideoCallRefuse.VideoCallRefuse)){
			text = text.replace(ConstansIntent.VideoCallRefuse.VideoCallRefuse, "[视频已拒绝]");
		}else if(text.contains(ConstansIntent.HairCase.HairCase)){
			text = text.replace(ConstansIntent.HairCase.HairCase, "[健康信息]");
		}else if(text.contains(ConstansIntent.ElectronicCase.ElectronicCase)){
			text = text.replace(ConstansIntent.ElectronicCase.ElectronicCase, "[电子病历]");
		}else if(text.contains(ConstansIntent.VoiceCallNotOnline.VoiceCallNotOnline)){
			text = text.replace(ConstansIntent.VoiceCallNotOnline.VoiceCallNotOnline, "[语音已取消]");
		}else if(text.contains(ConstansIntent.VideoCallNotOnline.VideoCallNotOnline)){
			text = text.replace(ConstansIntent.VideoCallNotOnline.VideoCallNotOnline, "[视频已取消]");
		}
		// With no match this is simply the string form of the input.
		return text;

	}

	/**
	 * 取消通知（语音）
	 */
	public class VoiceCallNo {
		/**
		 * 取消通知（语音）
		 */
		public static final String VoiceCallNo = "gtyy consult voicecallno ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		/**
		 * Photo and Name are key strings that recur in other nested classes, so a single Intent or
		 * map cannot hold separate values under both classes' keys at once.
		 */
		public static final String Photo = "Photo";// 头像
		public static final String Name = "Name";// 病人姓名
	}
	/**
	 * 取消通知（视频）
	 */
	public class VideoCallNo {
		/**
		 * 取消通知（视频）
		 */
		public static final String VideoCallNo = "gtyy consult videocallno ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		public static final String Photo = "Photo";// 头像
		public static final String Name = "Name";// 病人姓名
		/**
		 * ReceiveState has the same key string here and in VideoCallEnd.
		 */
		public static final String ReceiveState = "ReceiveState";
	}
	/**
	 * 对方下线，对方未在线（视频）
	 */
	public class VideoCallNotOnline {
		/**
		 * 对方下线，对方未在线（视频）
		 */
		public static final String VideoCallNotOnline = "gtyy consult videocallnotonline ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	}
	/**
	 * 对方下线，对方未在线（语音）
	 */
	public class VoiceCallNotOnline {
		/**
		 * 对方下线，对方未在线（语音）
		 */
		public static final String VoiceCallNotOnline = "gtyy consult voicecallnotonline ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	}


	/**
	 * 电子病历通知
	 */
	public class ElectronicCase {
		/**
		 * 电子病历通知
		 */
		public static final String ElectronicCase = "gtyy consult electroniccase ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		public static final String Id = "Id";// 就诊信息表Id
	}

	/**
	 * 健康信息通知
	 */
	public class HairCase {
		/**
		 * 健康信息通知
		 */
		public static final String HairCase = "gtyy consult haircase ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		public static final String UploadId = "UploadId";// 健康信息Id
	}

	/**
	 * 视频拒绝通知
	 */
	public class VideoCallRefuse {
		/**
		 * 视频拒绝通知
		 */
		public static final String VideoCallRefuse = "gtyy consult videocallrefuse ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	}
	/**
	 * 语音拒绝通知
	 */
	public class VoiceCallRefuse {
		/**
		 * 语音拒绝通知
		 */
		public static final String VoiceCallRefuse = "gtyy consult voicecallrefuse ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	}
	/**
	 * 语音结束通知
	 */
	public class VoiceCallEnd {
		/**
		 * 语音结束通知
		 */
		public static final String VoiceCallEnd = "gtyy consult voicecallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		// 本次通话总时长
		public static final String Time = "Time";
		public static final String AllTime = "AllTime";
	}
	//视频结束通知
	public class VideoCallEnd {
		//视频结束通知
		public static final String VideoCallEnd = "gtyy consult videocallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		//本次通话总时长
		public static final String Time = "Time";
		public static final String AllTime = "AllTime";
		public static final String ReceiveState = "ReceiveState";
	}


	/**
	 * 专家提示通知
	 */
	public class ExpertPrompt {
		/**
		 * 专家提示通知
		 */
		public static final String ExpertPrompt = "gtyy consult expertprompt ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		/**
		 * Neither DisposeString helper has a branch for the ExpertPrompt marker, so the marker
		 * passes through them unchanged.
		 */
		public static final String Time = "Time";
	}

	/**
	 * 订单提示通知
	 */
	public class CreateOrder {
		/**
		 * 订单通知
		 */
		public static final String CreateOrder = "gtyy consult fund ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		public static final String Flag = "Flag";// 判断是否有处方
		public static final String OrderId = "OrderId";// 订单Id
		public static final String ProjectName = "ProjectName";// 订单名称
		public static final String TrueAmt = "TrueAmt";// 实付金额
	}

	/**
	 * 自动回复
	 */
	public class AutoReply {
		/**
		 * 自动回复
		 */
		public static final String AutoReply = "gtyy consult autoreply ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		public static final String Photo = "Photo";// 头像
		public static final String TechCd = "TechCd";// 医生Id
		public static final String DocId = "DocId";// 会诊表id
		/**
		 * Content resolves to the lower-case key "content", unlike the capitalised keys around it,
		 * so lookups must use this constant rather than the field name.
		 */
		public static final String Content = "content";
	}

	/**
	 * 复诊（新建会话）
	 */
	public class Visit {
		/**
		 * 复诊
		 */
		public static final String Visit = "gtyy consult visit ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		/**
		 * DepName, PostName and TechName have the same key strings here as in Transfer and
		 * TransferShow, so one set of keys serves all three messages.
		 */
		public static final String VisitId = "VisitId";
		public static final String DepName = "DepName";
		public static final String PostName = "PostName";
		public static final String TechName = "TechName";
		public static final String HospitalName = "HospitalName";
	}

	/**
	 * 转接（新建会话）
	 */
	public class TransferShow {
		/**
		 * 转接会诊显示
		 */
		public static final String TransferShow = "gtyy consult transfer_show ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		public static final String TechName = "TechName";
		/**
		 * OldDocName here resolves to "UserName", while Transfer.OldDocName resolves to
		 * "OldDocName"; the two same-named constants are not interchangeable.
		 */
		public static final String OldDocName = "UserName";
		public static final String DepName = "DepName";
		public static final String PostName = "PostName";
	}

	/**
	 * 转接（新建会话）
	 */
	public class Transfer {
		/**
		 * 转接会诊
		 */
		public static final String Transfer = "gtyy consult transfer ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		public static final String OTechCd = "OTechCd";
		public static final String TechId = "TechId";
		public static final String OldDocName = "OldDocName";
		public static final String DepName = "DepName";
		public static final String PostName = "PostName";
		public static final String DocPhoto = "DocPhoto";
		public static final String TechName = "TechName";
	}

	/**
	 * 答谢包
	 */
	public class ThankBag {
		/**
		 * 答谢包(打赏红包)
		 */
		public static final String ThankBag = "gtyy consult thankbag ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		// 答谢包金额
		public static final String Money = "Money";
		// 答谢包图片
		public static final String Mark = "Mark";
		// 用户名称
		public static final String UserName = "UserName";
		// 用户头像
		public static final String HeadPhoto = "HeadPhoto";
		// 用户职称
		public static final String PostName = "PostName";
		public static final String TechName = "TechName";

	}

}
