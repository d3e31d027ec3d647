/*
 * Application subclass that on creation publishes itself as the static instance and runs initApp.
 * initApp brings up config, maps, analytics, both API services, the image loader, ActiveAndroid
 * and push, and settles the chosen city. onCreate then builds six shared DisplayImageOptions for
 * avatar images. At runtime it holds session state: the logged-in user, the location, and the
 * chosen and Baidu cities, the last three mirrored through SpPushCid preferences. As the IM report
 * callback it relays delivery reports and pushed messages to ChattingNewFragment.fragment when one
 * is open.
 */
package com.valnetix.guotaiyayi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.WindowManager;

import com.activeandroid.ActiveAndroid;
import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.base.ConfigManager;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.BaseApplication;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.push.DemoPushService;
import com.valnetix.guotaiyayi.push.GtyyPushReceiver;
import com.valnetix.guotaiyayi.ronglianyun.ChattingNewFragment;
import com.valnetix.guotaiyayi.ronglianyun.chatting.IMChattingHelper;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferenceSettings;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferences;
import com.valnetix.guotaiyayi.ronglianyun.utils.FileAccessor;
import com.valnetix.guotaiyayi.utils.SpPushCid;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

public class App extends BaseApplication implements IMChattingHelper.OnMessageReportCallback {
	private static final String Tag = App.class.getSimpleName();
	/**
	 * Assigned in onCreate; null until the Application has been created.
	 */
	private static App instance = null;
	public static String currentUserNick = "";
	/**
	 * Shared across the process; setPhotoTypedatas swaps in the caller's list reference rather
	 * than filling this one.
	 */
	public static List<PhotoTypeBean> PhotoTypedatas = new ArrayList<>();
	public static int count = 0;
	public String appConfigFile = "appConfig.properties";
	/**
	 * Null means no user is logged in; isUserLogin and getVoipAccount depend on that.
	 */
	private User loginUser = null;
	private static String Tokenid;
	private int WatchlistType = 1;
	private int CollectionType = 0;

	private Location location = null;
	private City mCity = null,lCity = null;
	public static long differenceTime;

	public final String PREF_USERNAME = "username";

	public static DisplayImageOptions imageOptionsHead;
	public static DisplayImageOptions imageOptionsHeadNew;
	public static DisplayImageOptions imageOptionsCustomrHead;
	public static DisplayImageOptions imageOptionsCustomrHead1;
	public static DisplayImageOptions imageOptionsDocHead;
	public static DisplayImageOptions imageOptionsDocHead1;
	public static App getInstance() {
		return instance;
	}
	public static List<PhotoTypeBean> getPhotoTypedatas() {
		return PhotoTypedatas;
	}
	public static void setPhotoTypedatas(List<PhotoTypeBean> photoTypedatas) {
		PhotoTypedatas = photoTypedatas;
	}
	public static String getTokenid() {
		return Tokenid;
	}
	public static void setTokenid(String tokenid) {
		Tokenid = tokenid;
	}
	public static int getCount() {
		return count;
	}
	public static void setCount(int count) {
		App.count = count;
	}
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	private boolean isDownload;

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean download) {
		isDownload = download;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isDownload=false;
		// Set before initApp and CCPAppManager.setContext run, so getInstance() already returns
		// this object during those calls.
		instance = this;
		initApp();

		// Runs after initApp, so the file access and chatting-contact setup below come after all
		// SDK initialisation.
		CCPAppManager.setContext(instance);
		FileAccessor.initFileAccess();
		setChattingContactId();
		// Each of these options uses the same drawable for the loading, empty-URI and failure
		// states, with memory and disc caching.
		imageOptionsHead = new DisplayImageOptions
				.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageOptionsHeadNew = new DisplayImageOptions
				.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.doctor_list_pic)
				.showImageForEmptyUri(R.drawable.doctor_list_pic)
				.showImageOnFail(R.drawable.doctor_list_pic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageOptionsCustomrHead = new DisplayImageOptions
				.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.image_customer)
				.showImageForEmptyUri(R.drawable.image_customer)
				.showImageOnFail(R.drawable.image_customer)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Unlike imageOptionsCustomrHead, this variant sets no loading image, only the empty-URI
		// and failure drawables; the same holds for imageOptionsDocHead1.
		imageOptionsCustomrHead1 = new DisplayImageOptions
				.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.image_customer)
				.showImageOnFail(R.drawable.image_customer)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageOptionsDocHead = new DisplayImageOptions
				.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.doctor_icon)
				.showImageForEmptyUri(R.drawable.doctor_icon)
				.showImageOnFail(R.drawable.doctor_icon)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageOptionsDocHead1 = new DisplayImageOptions
				.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.doctor_icon)
				.showImageOnFail(R.drawable.doctor_icon)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 设置当前聊天联系人ID
	 */
	private void setChattingContactId() {
		try {
			// Stores an empty contact id at each start, so no chat carries over as current from a
			// previous run; an InvalidClassException is only printed and startup continues.
			ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, "", true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置应用内消息回执监听
	 */
	public void initnMessageReportCallback(){
		// onCreate does not call this, so onMessageReport and onPushMessage receive nothing
		// through IMChattingHelper until some other code calls it.
		IMChattingHelper.setOnMessageReportCallback(this);
	}


	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	private void initImageLoader(Context context) {
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving bitmap memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The thread priority works out to 5 - 2 = 3, below normal. LIFO loads the newest requests
		// first. Only one decoded size per image URI is kept in the weak memory cache, and disc
		// files are named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// The ImageLoader singleton must be initialised before any display call; initApp does this
		// during onCreate.
		ImageLoader.getInstance().init(config);
	}

	/*** 初始化应用信息 */
	private void initApp() {

		// 配置文件
		appConfigFile = "appConfig.properties";
		// Must run before the ApiService setup below, which reads URLs from
		// ConfigManager.getInstance().getConfig().
		ConfigManager.getInstance().init(this, appConfigFile);
		SDKInitializer.initialize(this);

		MobclickAgent.setDebugMode(false);
		//关闭Session统计
		MobclickAgent.openActivityDurationTrack(false);
		//捕获程序错误
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.updateOnlineConfig(this);

		// "ServerNum" defaults to 1. When it is missing or 1, getServerUrl is used, and any other
		// value selects getServerUrl2; getServerUrlTwo is the second argument in both cases.
		if(SpfUtil.getInstance(this).get("ServerNum", 1)==1){
			ApiService.getInstance().init(this, ConfigManager.getInstance()
					.getConfig().getServerUrl(), ConfigManager.getInstance()
					.getConfig().getServerUrlTwo());
		}else
		{
			ApiService.getInstance().init(this, ConfigManager.getInstance()
					.getConfig().getServerUrl2(), ConfigManager.getInstance()
					.getConfig().getServerUrlTwo());
		}
		ApiService2.getInstance().init(this, ConfigManager.getInstance()
				.getConfig().cookieServier);

		initImageLoader(getApplicationContext());

		ActiveAndroid.initialize(getApplicationContext());

		// Restores the saved user from TokenSpUtil; a null result leaves the app logged out.
		loginUser = TokenSpUtil.getUserToken(this);
		// Initialises push with DemoPushService before registering GtyyPushReceiver as its intent
		// service.
		PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GtyyPushReceiver.class);

		// Each getLocCity call rereads SpPushCid. A missing city or an empty name falls back to id
		// 350200 with the fixed escaped name.
		if(getLocCity()!=null&&!TextUtils.isEmpty(getLocCity().getCityName())){
			mCity = getLocCity();
		}else{
			mCity = new City();
			mCity.setCityId(350200);
			mCity.setCityName("\u53a6\u95e8");
		}
		// Writes the city back to preferences even when it was just read from them, so a fallback
		// city gets stored.
		setLocCity(mCity);
		initLocation();
	}

	private void initLocation() {
		// May leave location null when nothing is saved; getLocation retries that lazily.
		location = SpPushCid.getLocation(this);
	}

	@Override
	public void exitApp() {
		super.exitApp();
	}

	public void setLoginUser(User user) {
		loginUser = user;
	}

	public User getLoginUser() {
		return loginUser;
	}

	public String getVoipAccount() {
		 // Returns the string "0" when no user is logged in.
		 return loginUser == null ? "0" : loginUser.getVoipAccount();
	}

	public int getWatchlistType() {
		return WatchlistType;
	}
	public void setWatchlistType(int type) {
		WatchlistType=type;
	}
	public int getCollectionType() {
		return CollectionType;
	}
	public void setCollectionType(int type) {
		this.CollectionType=type;
	}

	public boolean isUserLogin() {
		return loginUser != null;
	}

	/**
	 * Persists first, then updates the cached field.
	 */
	public void setLocCity(City city){
		SpPushCid.saveChooseCity(this, city);
		this.mCity = city;
	}

	public void setBaiduLocCity(City city){
		SpPushCid.saveBaiduCity(this, city);
		this.lCity = city;
	}
	/**
	 * Reads preferences on every call and overwrites lCity, so the field only holds the last value
	 * read.
	 */
	public City getBaiduLocCity(){
		lCity = SpPushCid.getBaiduCity(this);
		return lCity;
	}
	/**
	 * Reads preferences on every call and overwrites mCity, unlike getLocation, which reads only
	 * while its field is null.
	 */
	public City getLocCity(){
		mCity = SpPushCid.getChooseCity(this);
		return mCity;
	}
	/**
	 * False for no location or for exactly (0, 0). For example, longitude 0 with latitude 24.5
	 * returns true, because both must be zero to count as unset.
	 */
	public boolean isLocation() {
		if(location==null){
			return false;
		}
		double lon = location.getLontitude();
		double lat = location.getLatitude();
		if(lon==0&&lat==0){
			return false;
		}else{
			return true;
		}
	}
	public void setLocation(Location location) {
		SpPushCid.saveLocation(this, location);
		this.location = location;
	}
	public Location getLocation() {
		if(location==null){
			location = SpPushCid.getLocation(this);
		}
		return location;
	}

	@Override
	public void onMessageReport(ECError error, ECMessage message, int techCd, int expertId) {
		// The static fragment is null when no chat screen is open. It gets the report first, then
		// IMChattingHelper always gets it together with techCd and expertId.
		if(ChattingNewFragment.fragment!=null) {
			ChattingNewFragment.fragment.onMessageReport(error, message);
		}
		IMChattingHelper.getInstance().onMessageReport(error, message, techCd, expertId);
	}

	@Override
	public void onPushMessage(String sessionId, List<ECMessage> msgs) {
		// Pushed messages are forwarded only while a chat fragment exists; otherwise this method
		// does nothing with them.
		if(ChattingNewFragment.fragment!=null) {
			ChattingNewFragment.fragment.onPushMessage(sessionId, msgs);
		}
	}

}
