/*
 * Declares the client's catalogue of HTTP calls as one interface of annotated methods. Each method
 * gives a GET or POST path in its annotation and tags each argument with a request key through
 * @ReqPackData, @ReqPackHeader or @ReqPackURL. The last argument is always a response handler,
 * either this package's ApiResponHandler or the loopj JsonHttpResponseHandler. Every method
 * returns void, so a reply can only reach the caller through that handler. Most calls start with a
 * Header argument; the device-setting calls take a URL-tagged string instead, and a few calls take
 * neither. Several paths are declared more than once, so Java overload resolution on argument
 * count and static types decides which key set a call uses.
 */
package com.valnetix.guotaiyayi.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valnetix.guotaiyayi.annotation.GET;
import com.valnetix.guotaiyayi.annotation.POST;
import com.valnetix.guotaiyayi.annotation.ReqPackData;
import com.valnetix.guotaiyayi.annotation.ReqPackHeader;
import com.valnetix.guotaiyayi.annotation.ReqPackURL;
import com.valnetix.guotaiyayi.beans.ShopCartCartOrders;
import com.valnetix.guotaiyayi.mybeans.DrugMorePurchaseBean;
import com.valnetix.guotaiyayi.mybeans.DrugRecPhList;
import com.valnetix.guotaiyayi.mybeans.MedicalValueListBean;

import java.util.List;

/**
 * Has only abstract methods, so callers always work through some implementing object, and the
 * annotations are the only place where paths and keys are written down. Header and
 * ApiResponHandler are not imported, so by Java's name rules they resolve to types of this same
 * package. Across the interface, the annotation value, not the Java parameter name, states which
 * key an argument fills. Many parameters carry names unrelated to their key, so match arguments to
 * keys by position and annotation.
 */
public interface IApiService {

    /**
     * Reads the device record by GET on the shared device path. Apart from the handler, the only
     * argument is the string tagged with the URL key, so this signature has no Header argument and
     * no data keys.
     */
    @GET("/api/device")
    public void getDevice(@ReqPackURL(value = "URL")String url, ApiResponHandler handler);

    /**
     * Unlike its neighbours, the first argument here is tagged as the data key device, not as a
     * URL, even though the parameter is named url. It goes out under device next to time_begin,
     * and this signature has neither a URL nor a Header argument.
     */
    @GET("/api/locationdata")
    public void getLocationData(@ReqPackData(value = "device") String url, @ReqPackData(value = "time_begin") String time_begin, ApiResponHandler handler);

    /**
     * Carries exactly the same annotations and argument shape as getDevice, so the two differ only
     * by method name. Any reading of step data from the reply depends on the handler the caller
     * passes in.
     */
    @GET("/api/device")
    public void getPedometerdata(@ReqPackURL(value = "URL")String url, ApiResponHandler handler);

    /**
     * Asks the person path ending in self and takes only the URL-tagged string, so no person id
     * appears among the arguments. The path itself names the target.
     */
    @GET("/api/person/self")
    public void getPerson(@ReqPackURL(value = "URL")String url, ApiResponHandler handler);

    /**
     * Posts to a bus path rather than an api path. The header is tagged with the key Header, and
     * the string the caller passes as deviceId is labelled Channel, so it is the Channel key that
     * carries the device identifier.
     */
    @POST("/bus/appstate")
    public void appstate(@ReqPackHeader(value = "Header")Header header,
                         @ReqPackData(value = "Channel") String deviceId, ApiResponHandler handler);

    /**
     * Posts to the device path with only the URL-tagged string and no data keys. Every postFences
     * and postRevamp method below shares this path and adds one or more keys of its own.
     */
    @POST("/api/device")
    public void postDevice(@ReqPackURL(value = "URL")String url, ApiResponHandler handler);

    /**
     * Three-argument overload before the handler: enable and freq are both ints. The call
     * postFences(url, 1, 30, handler) resolves here by argument count and carries both keys;
     * dropping freq selects the shorter overload declared later.
     */
    @POST("/api/device")
    public void postFences(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "enable") int enable, @ReqPackData(value = "freq") int freq, ApiResponHandler handler);

    /**
     * end time of fences
     */
    @POST("/api/device")
    public void postFencesEndTime(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "time_end") int time_end, ApiResponHandler handler);

    /**
     * start time of fences
     */
    @POST("/api/device")
    public void postFencesStartTime(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "time_begin") int time_begin, ApiResponHandler handler);

    /**
     * points of polygon
     */
    @POST("/api/device")
    public void postFencesPoints(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "safe_area") String safe_area, ApiResponHandler handler);

    /**
     * Shorter postFences overload that labels only enable. A call such as postFences(url, 0,
     * handler) lands here, so freq is never part of that call; add a fourth argument to reach the
     * enable-plus-freq version.
     */
    @POST("/api/device")
    public void postFences(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "enable") int enable, ApiResponHandler handler);

    /**
     * clear points of fences
     */
    @POST("/api/device")
    public void postFencesClear(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "clear") int clear, ApiResponHandler handler);

    /**
     * One of two postRevampSosDial overloads, told apart only by the second argument's static
     * type. An int such as 3 selects this one and is labelled sos_dial_cycle_times; passing a
     * String selects the sim_phone version instead.
     */
    @POST("/api/device")
    public void postRevampSosDial(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "sos_dial_cycle_times")int sos_dial_cycle_times, ApiResponHandler handler);

    /**
     * String overload of postRevampSosDial. Its only data key is sim_phone, so a phone number
     * passed as a String literal resolves here, never to the cycle-count version. Converting the
     * value to an int would silently switch overloads and keys.
     */
    @POST("/api/device")
    public void postRevampSosDial(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "sim_phone")String sim_phone, ApiResponHandler handler);

    /**
     * Three-argument postSosNumbers overload that carries only the int clear key. The
     * five-argument overload below carries name, num and dial_flag, so clearing and adding an
     * entry are separate declarations chosen by argument count.
     */
    @POST("/api/device")
    public void postSosNumbers(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "clear")int clear, ApiResponHandler handler);

    /**
     * Five-argument postSosNumbers that labels a name and a number as Strings plus an int
     * dial_flag. It carries no clear key; use the three-argument overload for that.
     */
    @POST("/api/device")
    public void postSosNumbers(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "name")String name, @ReqPackData(value = "num")String num, @ReqPackData(value = "dial_flag")int dial_flag, ApiResponHandler handler);

    /**
     * Labels a single int under frequency_heartrate on the device path. The int type means a
     * fractional interval cannot be passed, for example 2.5 must become 2 or 3 before the call
     * compiles.
     */
    @POST("/api/device")
    public void postRevampFrequencyHeartrate(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "frequency_heartrate")int frequency_heartrate, ApiResponHandler handler);

    /**
     * The heartrate_enable switch is a String here, not an int like enable in postFences. Callers
     * therefore pass the switch value in text form, and the key receives exactly that text.
     */
    @POST("/api/device")
    public void postRevampHeartrate(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "heartrate_enable")String heartrate_enable, ApiResponHandler handler);

    /**
     * upper and lower limits for heart rates
     */
    @POST("/api/device")
    public void postRevampThesholdHeartrate(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "theshold_heartrate_l")int theshold_heartrate_l, @ReqPackData(value = "theshold_heartrate_h")int theshold_heartrate_h, ApiResponHandler handler);

    /**
     * Labels one int under diastolic_pressure. The systolic value has its own declaration below,
     * so setting both limits takes two separate calls on the same path.
     */
    @POST("/api/device")
    public void postRevampDiastolicPressure(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "diastolic_pressure")int diastolic_pressure, ApiResponHandler handler);

    /**
     * Counterpart of postRevampDiastolicPressure that labels one int under systolic_pressure. The
     * int range allows any pressure value, so no range check exists in this declaration.
     */
    @POST("/api/device")
    public void postRevampSystolicPressure(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "systolic_pressure")int systolic_pressure, ApiResponHandler handler);

    /**
     * The track_enable switch is a String, like heartrate_enable. The caller decides the exact
     * text placed under that key.
     */
    @POST("/api/device")
    public void postRevampTrackEnable(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "track_enable")String track_enable, ApiResponHandler handler);

    /**
     * Labels one int under frequency_location, so the interval is limited to whole numbers within
     * the int range.
     */
    @POST("/api/device")
    public void postRevampFrequeLocation(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "frequency_location")int frequency_location, ApiResponHandler handler);

    /**
     * Labels the home network name under home_wifi_ssid as a String. Any characters the name
     * contains are passed through the String parameter as given.
     */
    @POST("/api/device")
    public void postRevampHomeWiFi(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "home_wifi_ssid")String home_wifi_ssid, ApiResponHandler handler);

    /**
     * switch of step counter
     */
    @POST("/api/device")
    public void postRevampPedometer(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "pedometer_enable")String pedometer_enable, ApiResponHandler handler);

    /**
     * step count target
     */
    @POST("/api/device")
    public void postRevampStepObjective(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "step_objective")int step_objective, ApiResponHandler handler);

    /**
     * Carries three String switches together: power_down_enable, sleep_enable and fall_enable, in
     * that argument order. postRevampFallEnable and postRevampSleep below carry subsets of the
     * same keys, so the same setting can be changed through more than one declaration.
     */
    @POST("/api/device")
    public void postRevampPowerDown(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "power_down_enable")String power_down_enable, @ReqPackData(value = "sleep_enable")String sleep_enable, @ReqPackData(value = "fall_enable")String fall_enable, ApiResponHandler handler);

    /**
     * Carries only fall_enable, the same key that postRevampPowerDown also labels. It suits a
     * change of that one switch without supplying the other two.
     */
    @POST("/api/device")
    public void postRevampFallEnable(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "fall_enable")String fall_enable, ApiResponHandler handler);

    /**
     * The second argument, named ueep_enable, is labelled sleep_enable, and the third is labelled
     * power_down_enable. So the order is sleep first, then power-down, the reverse of
     * postRevampPowerDown.
     */
    @POST("/api/device")
    public void postRevampSleep(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "sleep_enable")String ueep_enable, @ReqPackData(value = "power_down_enable")String power_down_enable, ApiResponHandler handler);

    /**
     * Labels both sleep_period_begin and sleep_period_end as Strings in one call, so the period's
     * start and end are always set together. Their text format is left to the caller.
     */
    @POST("/api/device")
    public void postRevampSleepBegin(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "sleep_period_begin")String sleep_period_begin, @ReqPackData(value = "sleep_period_end")String sleep_period_end, ApiResponHandler handler);

    /**
     * Labels one String under incoming_restriction. The value's format is not constrained here, so
     * whatever text the caller builds is what the key receives.
     */
    @POST("/api/device")
    public void postRevampIncomingRest(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "incoming_restriction")String incoming_restriction, ApiResponHandler handler);

    /**
     * Labels one int under profile. The declaration places no bounds on the value beyond the int
     * range.
     */
    @POST("/api/device")
    public void postRevampProfile(@ReqPackURL(value = "URL")String url, @ReqPackData(value = "profile")int profile, ApiResponHandler handler);

    /**
     * The header key here is lowercase header, unlike appstate's Header. ObjList is a String, so a
     * list of family numbers must already be turned into one text value before the call.
     */
    @POST("/api/smartwatch/SetFamilyNum")
    public void SetFamilyNum(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "ObjList") String objList, ApiResponHandler handler);

    /**
     * The string named imei is labelled Keywords, not Imei. So the device identifier travels under
     * the Keywords key.
     */
    @POST("/api/smartwatch/SetSwImei")
    public void SetSwImei(@ReqPackHeader(value = "header") Header header,
                          @ReqPackData(value = "Keywords") String imei, ApiResponHandler handler);

    /**
     * Declared as a GET, with three int keys: Type, PageIndex and PageSize. Paging is positional:
     * PageIndex must be the second int and PageSize the third.
     */
    @GET("/api/smartwatch/GetNotifyRecordList")
    public void GetNotifyRecordList(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "Type") int type,
                                    @ReqPackData(value = "PageIndex") int pageIndex,
                                    @ReqPackData(value = "PageSize") int pageSize,
                                    ApiResponHandler handler);

    /**
     * couponCardId is labelled Id and objTel is labelled ObjTel. So the coupon card is identified
     * by the generic Id key.
     */
    @POST("/api/wallet/UpdataCouponsHolder")
    public void UpdataCouponsHolder(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "Id") int couponCardId,
                                    @ReqPackData(value = "ObjTel") String objTel,
                                    ApiResponHandler handler);

    /**
     * Takes only a header, so the request varies only by what the Header object carries.
     */
    @GET("/api/more/WebSiteList")
    public void getWebSiteList(@ReqPackHeader(value = "header") Header header,
                               ApiResponHandler handler);

    /**
     * 校验手机号码是否已存在
     * @param phoneNumber 手机号
     */
    @POST("/api/user/PhoneNumberExists")
    public void PhoneNumberExists(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "PhoneNumber") String phoneNumber, ApiResponHandler handler);

    /**
     * 获取手机验证码
     * @param phoneNumber 手机号
     */
    @POST("/api/user/PhoneValidNew")
    public void PhoneValidNew(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "PhoneNumber") String phoneNumber,
                              @ReqPackData(value = "ImgValidCode") String ImgValidCode, ApiResponHandler handler);

    /**
     * 用户注册
     * @param captchaCode    手机验证码
     */
    @POST("/api/user/PhoneRegister")
    public void phoneRegister(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "PhoneNumber") String phoneNumber,
                              @ReqPackData(value = "CaptchaCode") String captchaCode,
                              @ReqPackData(value = "Password") String password, ApiResponHandler handler);

    /**
     * 用户登陆
     */
    @POST("/api/user/PhoneLogin")
    public void phoneLogin(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "PhoneNumber") String phoneNumber,
                           @ReqPackData(value = "Password") String password, ApiResponHandler handler);

    /**
     * 用户校验Token是否有效
     */
    @POST("/api/user/ValidUserToken")
    public void validUserToken(@ReqPackHeader(value = "header") Header header, ApiResponHandler handler);

    /**
     *  健康服务包-分页
     * @param pageSize  每页记录数
     */
    @GET("/api/HealthPack/GetHealthPackageByPage")
    public void getHealthPackageByPage(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "PageIndex") int pageIndex,
                                       @ReqPackData(value = "PageSize") int pageSize, ApiResponHandler handler);

    /**
     *  省份列表
     */
    @GET("/api/area/GetProvList")
    public void getProvList(@ReqPackHeader(value = "Header") Header header, @ReqPackData(value = "Id") int id, ApiResponHandler handler);

    /**
     *  城市列表
     * @param id 省Id
     */
    @GET("/api/area/GetCityList")
    public void getCityList(@ReqPackHeader(value = "Header") Header header, @ReqPackData(value = "ProvId") int id,
                            @ReqPackData(value = "CityId") int cityId, ApiResponHandler handler);

    /**
     *  地区列表
     * @param id 城市Id
     */
    @GET("/api/area/GetAreaList")
    public void getAreaList(@ReqPackHeader(value = "Header") Header header, @ReqPackData(value = "CityId") int id,
                            @ReqPackData(value = "AreaId") int areaId, ApiResponHandler handler);

    /**
     *  街道列表
     */
    @GET("/api/area/GetStreetList")
    public void GetStreetList(@ReqPackHeader(value = "Header") Header header, @ReqPackData(value = "StreetId") int id,
                              @ReqPackData(value = "AreaId") int streetId, ApiResponHandler handler);

    /**
     *  用户-优惠券列表-分页
     * @param pageIndex 页面索引
     */
    @GET("/api/coupons/GetUserCouponListByPage")
    public void getUserCouponListByPage(@ReqPackHeader(value = "header") Header header,
                                        @ReqPackData(value = "pageIndex") int pageIndex, ApiResponHandler handler);

    /**
     * 专家 - 基本信息
     * @param id 专家id
     */
    @GET("/api/expert/GetExpertDet")
    public void GetExpertDet(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "Id") int id, ApiResponHandler handler);

    /**
     * Targets the homedoctor path and labels a single int as Id. An overload further down with the
     * same name takes paging, location, city, order and service arguments and targets the
     * technician path; argument count picks between them.
     */
    @GET("/api/homedoctor/GetNewTechnicianByPage")
    public void GetNewTechnicianByPage(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "Id") int id, ApiResponHandler handler);

    /**
     * 家医-技师在线列表
     * @param pageIndex 当前页
     * @param pageSize 每页记录数
     * @param longitude 经度
     * @param latitude 纬度
     */
    @GET("/api/homedoctor/GetTechnicianOnlineByPage")
    public void GetTechnicianOnlineByPage(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "PageIndex") int pageIndex,
                                          @ReqPackData(value = "PageSize") int pageSize,
                                          @ReqPackData(value = "CityId") int cityId,
                                          @ReqPackData(value = "OnlineStatus") int onlineStatus,
                                          @ReqPackData(value = "Longitude") double longitude,
                                          @ReqPackData(value = "Latitude") double latitude, ApiResponHandler handler);

    /**
     * 家医-服务包列表
     * @param pageIndex 当前页
     * @param pageSize 每页记录数
     */
    @GET("/api/homedoctor/GetHomeDoctorPackPage")
    public void GetHomeDoctorPackPage(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "PageIndex") int pageIndex,
                                          @ReqPackData(value = "PageSize") int pageSize,
                                          @ReqPackData(value = "CityId") int cityId,
                                          ApiResponHandler handler);

    /**
     * 家医-订单详情
     * @param id 订单ID
     */
    @GET("/api/homedoctor/HomeDocOrderDetail")
    public void HomeDocOrderDetail(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "Id") int id,
                                      ApiResponHandler handler);

    /**
     * Uses the capitalised header key Header, while most homedoctor calls use lowercase header.
     * The key strings differ from method to method, so copy the exact spelling when adding a
     * similar call.
     */
    @GET("/api/homedoctor/GetOrderStatus")
    public void GetOrderStatus(@ReqPackHeader(value = "Header") Header header,
                                      @ReqPackData(value = "Id") int id,
                                      ApiResponHandler handler);

    /**
     * Posts the hire order with sixteen data keys in a fixed order. ExptTime and ExptEndTime are
     * doubles here, while SetCreateHoKeepingOrder passes the same key names as longs, so callers
     * of the two must convert differently. Lat and Lng are also doubles, and the pacg-prefixed ids
     * follow the spelling in their keys.
     */
    @POST("/api/homedoctor/SetEmployOrder")
    public void SetEmployOrder(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "PacgOrderId") int pacgOrderId,
                               @ReqPackData(value = "OrderNo") String orderNo,
                               @ReqPackData(value = "PacgId") int pacgId,
                               @ReqPackData(value = "ItemId") int itemId,
                               @ReqPackData(value = "PattName") String pattName,
                               @ReqPackData(value = "PattTel") String pattTel,
                               @ReqPackData(value = "PattAddr") String pattAddr,
                               @ReqPackData(value = "ExptTime") double exptTime,
                               @ReqPackData(value = "ExptEndTime") double exptEndTime,
                               @ReqPackData(value = "Lat") double lat,
                               @ReqPackData(value = "Lng") double lng,
                               @ReqPackData(value = "SympDesc") String sympDesc,
                               @ReqPackData(value = "CityId") int cityId,
                               @ReqPackData(value = "TechId") int techId,
                               @ReqPackData(value = "TechName") String techName,
                               @ReqPackData(value = "SendType") int sendType,
                               ApiResponHandler handler);

    /**
     * pacgItemId is labelled lowercase id, while the city argument uses capitalised CityId. Both
     * spellings must stay as written, because the strings are the keys.
     */
    @GET("/api/homedoctor/GetParamForCreateOrder")
    public void GetParamForCreateOrder(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "CityId") int cityId,
                                      @ReqPackData(value = "id") int pacgItemId,
                                      ApiResponHandler handler);

    /**
     * pacgOrderId is labelled with the generic Id key, so it is the only id this recommendation
     * call carries.
     */
    @POST("/api/homedoctor/SetRecommendHomeDoc")
    public void SetRecommendHomeDoc(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int pacgOrderId,
                                  ApiResponHandler handler);

    /**
     * 开始视频
     */
    @POST("/api/homedoctor/StartVideo")
    public void StartVideo(@ReqPackHeader(value = "Header") Header header,
                           @ReqPackData(value = "Id") int videoId,
                           ApiResponHandler handler);

    /**
     * 取消订单
     */
    @POST("/api/homedoctor/SetCancelOrder")
    public void SetCancelOrder(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "Id") int id, ApiResponHandler handler);

    /**
     * 结束视频
     */
    @POST("/api/homedoctor/EndVideo")
    public void EndVideo(@ReqPackHeader(value = "Header") Header header,
                         @ReqPackData(value = "Id") int id,
                         ApiResponHandler handler);

    /**
     * @param pageIndex 页码
     * @param infoId 最小InfoId
     */
    @GET("/api/knowledge/GetKnowledgeHome")
    public void getInformationListByPage(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "PageIndex") int pageIndex,
                                         @ReqPackData(value = "InfoId") int infoId,
                                         JsonHttpResponseHandler handler);

    /**
     * infoId is labelled Id. This call takes a JsonHttpResponseHandler, whereas addPraise and
     * addShare on related items take ApiResponHandler, so the caller must supply the matching
     * handler type.
     */
    @GET("/api/knowledge/GetKnowledgeDetail")
    public void getInformationDetail(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "Id") int infoId,
                                     JsonHttpResponseHandler handler);

    /**
     * 科普-点赞
     * @param id 资讯Id
     */
    @POST("/api/knowledge/AddPraise")
    public void addPraise(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "Id") int id, ApiResponHandler handler);

    /**
     * 分享
     * @param id  资讯Id
     */
    @POST("/api/information/AddShare")
    public void addShare(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "id") int id, ApiResponHandler handler);

    /**
     * 用户-地址列表
     */
    @GET("/api/info/GetAddressList")
    public void getAddressList(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "DefaultFlag") int defaultFlag,
                               @ReqPackData(value = "SpecialFlag") int specialFlag,
                               JsonHttpResponseHandler handler);

    /**
     * 新增或编辑地址
     * @param fullName 姓名
     * @param telephone 手机号
     * @param detAddress 详细地址
     * @param latitude 纬度
     * @param longitude 经度
     */
    @POST("/api/info/NewAddOrUpdateAddress")
    public void addOrUpdateAddress(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "AddressId") int addressId,
                                   @ReqPackData(value = "FullName") String fullName,
                                   @ReqPackData(value = "Telephone") String telephone,
                                   @ReqPackData(value = "DetAddress") String detAddress,
                                   @ReqPackData(value = "CoorAddress") String coorAddress,
                                   @ReqPackData(value = "Latitude") Double latitude,
                                   @ReqPackData(value = "Longitude") Double longitude,
                                   @ReqPackData(value = "ProvCd") int provCd,
                                   @ReqPackData(value = "CityCd") int cityCd,
                                   @ReqPackData(value = "ContCd") int contCd,
                                   JsonHttpResponseHandler handler);

    /**
     * 地址删除
     * @param addressId 地址Id
     */
    @POST("/api/info/AddressDelete")
    public void addressDelete(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "id") int addressId, ApiResponHandler handler);

    /**
     * 设为默认地址
     * @param addressId 地址Id
     */
    @POST("/api/info/AddressSetAsDefault")
    public void addressSetAsDefault(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "id") int addressId, ApiResponHandler handler);

    /**
     * 药品分类
     * @param level 等级
     * @param id 父节点ID
     */
    @GET("/api/drugs/GetDrugsClassList")
    public void GetDrugsClassList(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Level") int level,
                                  @ReqPackData(value = "PId") int id, ApiResponHandler handler);

    /**
     * 药品列表
     */
    @GET("/api/drugs/GetDrugsListByPage")
    public void GetDrugsListByPage(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int oneLevelId,
                                  @ReqPackData(value = "PageIndex") int pageIndex, ApiResponHandler handler);

    /**
     * threeLevelId is labelled Id, followed by PageIndex and PharId. So the class id, page number
     * and pharmacy id are three separate ints in that exact order.
     */
    @GET("/api/drugs/GetDrugsListByThreeClassId")
    public void GetDrugsListByThreeClassId(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Id") int threeLevelId,
                                   @ReqPackData(value = "PageIndex") int pageIndex,
                                   @ReqPackData(value = "PharId") int pharId, ApiResponHandler handler);

    /**
     * oneLevelId is labelled Id and is the only data key. Unlike GetDrugsListByPage, this
     * declaration has no PageIndex argument.
     */
    @GET("/api/drugs/GetDrugsListByOneDrugsId")
    public void GetDrugsListByOneDrugsId(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Id") int oneLevelId, ApiResponHandler handler);

    /**
     * The method name says DrugsId but the path ends in ByObjId, and the int parameter named
     * oneLevelId is labelled Id. Latitude comes before Longitude here, both as primitive doubles,
     * so neither can be null.
     */
    @GET("/api/drugs/GetDrugsDetailByObjId")
    public void GetDrugsDetailByDrugsId(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "Id") int oneLevelId,
                                        @ReqPackData(value = "Latitude") double Latitude,
                                        @ReqPackData(value = "Longitude") double Longitude,
                                        ApiResponHandler handler);

    /**
     * Labels DrugId, PageIndex, Latitude, Longitude and DrugBy in that order. DrugBy is an int, so
     * whatever sort choice it selects is passed as a number.
     */
    @GET("/api/drugs/GetDrugsListByPageAndDrugId")
    public void GetDrugsListByPageAndDrugId(@ReqPackHeader(value = "header") Header header,
                                        @ReqPackData(value = "DrugId") int drugId,
                                        @ReqPackData(value = "PageIndex") int pageIndex,
                                        @ReqPackData(value = "Latitude") double Latitude,
                                        @ReqPackData(value = "Longitude") double Longitude,
                                        @ReqPackData(value = "DrugBy") int drugBy,
                                        ApiResponHandler handler);

    /**
     * 附近的药店列表
     * @param longitude 经度
     * @param latitude 纬度
     */
    @GET("/api/pharmacy/GetNearbyPharmacyMapList")
    public void GetNearbyPharmacyMapList(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "Type") int type,
                                         @ReqPackData(value = "Latitude") double latitude,
                                         @ReqPackData(value = "Longitude") double longitude,
                                         @ReqPackData(value = "CityId") int cityId,
                                         ApiResponHandler handler);

    /**
     * @param drugIdList 药品id列表
     */
    @GET("/api/drugorder/GetDefaultParamForCreateDrugOrder")
    public void GetDefaultParamForCreateDrugOrder(@ReqPackHeader(value = "header") Header header,
                                                  @ReqPackData(value = "PharId") int pharId,
                                                  @ReqPackData(value = "DrugIdList") String drugIdList,
                                                  @ReqPackData(value = "Type") int type,
                                                  ApiResponHandler handler);

    /**
     * 药品-创建订单
     * @param addressId 地址Id
     * @param pharId 药店ID
     * @param DrugList 选取的药品列表
     */
    @POST("/api/drugorder/CreateDrugOrder")
    public void CreateDrugOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Type") int type,
                                @ReqPackData(value = "AddressId") int addressId,
                                @ReqPackData(value = "CityId") int cityId,
                                @ReqPackData(value = "PharId") int pharId,
                                @ReqPackData(value = "CarryType") int carryType,
                                @ReqPackData(value = "DrugList") List<DrugMorePurchaseBean> DrugList,
                                @ReqPackData(value = "Remark") String remark,
                                ApiResponHandler handler);

    /**
     * The order-type filter is labelled Type after PageIndex and PageSize, and the reply goes to a
     * JsonHttpResponseHandler.
     */
    @GET("/api/drugorder/GetDrugOrderListByType")
    public void GetDrugOrderListByType(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "PageIndex") int pageIndex,
                                       @ReqPackData(value = "PageSize") int pageSize,
                                       @ReqPackData(value = "Type") int type,
                                       JsonHttpResponseHandler handler);

    /**
     * The single id uses the lowercase key id, unlike the capitalised Id of
     * ReceiveConfirmDrugOrder on the same drugorder prefix.
     */
    @GET("/api/drugorder/GetOrderDrugDetailById")
    public void GetOrderDrugDetailById(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "id") int id,
                                       JsonHttpResponseHandler handler);

    /**
     * 确认收货
     */
    @POST("/api/drugorder/ReceiveConfirmDrugOrder")
    public void ReceiveConfirmDrugOrder(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "Id") int id,
                                      JsonHttpResponseHandler handler);

    /**
     * Mixes a double CashVal with an int ScoreVal, so a payment such as 12.50 in cash plus 300
     * points is expressible, but a fractional score is not. PayCd is an int, and MedName and
     * MedCard follow as Strings.
     */
    @POST("/api/drugorder/OrderPayWithCashAndScore")
    public void OrderPayWithCashAndScore(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "OrderId") int orderId,
                                         @ReqPackData(value = "CashVal") double cashVal,
                                         @ReqPackData(value = "ScoreVal") int scoreVal,
                                         @ReqPackData(value = "PassWord") String passWord,
                                         @ReqPackData(value = "PayCd") int payCd,
                                         @ReqPackData(value = "MedName") String MedName,
                                         @ReqPackData(value = "MedCard") String MedCard,
                                         JsonHttpResponseHandler handler);

    /**
     * Labels the drug order under OrderId, unlike ReceiveConfirmDrugOrder which labels it Id.
     */
    @POST("/api/drugorder/CancelDrugOrder")
    public void CancelDrugOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderId") int orderId,
                                JsonHttpResponseHandler handler);

    /**
     * The key is the plural OrderIds, but the parameter is one String. A caller deleting several
     * orders must build that text itself before the call.
     */
    @POST("/api/drugorder/DeleteDrugOrder")
    public void DeleteDrugOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderIds") String orderId,
                                JsonHttpResponseHandler handler);

    /**
     * 余额支付
     */
    @POST("/api/CashPack/CashCarPayWithBal")
    public void CashCarPayWithBal(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "OrderId") int orderId,
                                   @ReqPackData(value = "BalAmt") double passWord,
                                   ApiResponHandler handler);

    /**
     * 家医 -创建订单
     * @param packId：服务包ID
     * @param num：购买数量
     * @param cusCoupIdList：优惠券列表
     * @param remark：用户留言
     */
    @POST("/api/homedoctor/CreatePackOrder")
    public void CreatePackOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "PackId") int packId,
                                @ReqPackData(value = "Num") int num,
                                @ReqPackData(value = "AddressId") int addressId,
                                @ReqPackData(value = "CityId") int cityId,
                                @ReqPackData(value = "CusCoupIdList") String cusCoupIdList,
                                @ReqPackData(value = "ScoreVal") int scoreVal,
                                @ReqPackData(value = "Remark") String remark,
                                JsonHttpResponseHandler handler);

    /**
     * Targets the mindreward path, not order, and labels the order as Id. The name matches no
     * other pay call's path prefix, so check the path when reusing it.
     */
    @POST("/api/mindreward/OrderPayWithBalance")
    public void OrderPayWithBalance(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "Id") int orderId,
                                         JsonHttpResponseHandler handler);

    /**
     * Carries coupon ids as one String under CusCoupIdList, cash as a double, score as an int and
     * a PassWord string. All five keys are positional after the header.
     */
    @POST("/api/order/OrderPayWithCashAndCoupon")
    public void OrderPayWithCashAndCoupon(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "OrderId") int orderId,
                                          @ReqPackData(value = "CusCoupIdList") String cusCoupIdList,
                                          @ReqPackData(value = "CashVal") double cashVal,
                                          @ReqPackData(value = "ScoreVal") int scoreVal,
                                          @ReqPackData(value = "PassWord") String passWord,
                                          JsonHttpResponseHandler handler);

    /**
     * Labels CashVal and BalAmt as doubles plus an int OrderType. The split between cash and
     * balance is entirely up to the caller; this declaration does not check that they add up.
     */
    @POST("/api/order/OrderPayWithCashOrBalance")
    public void OrderPayWithCashOrBalance(@ReqPackHeader(value = "header") Header header,
                                           @ReqPackData(value = "OrderId") int orderId,
                                           @ReqPackData(value = "CashVal") double cashVal,
                                           @ReqPackData(value = "BalAmt") double balAmt,
                                          @ReqPackData(value = "OrderType") int orderType,
                                           JsonHttpResponseHandler handler);

    /**
     * Shares its path with OrderPayWithCashOrBalance and adds an OrderNo string. Having a distinct
     * name avoids any overload ambiguity between the two.
     */
    @POST("/api/order/OrderPayWithCashOrBalance")
    public void OrderPayWithCashOrBalance2(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "OrderId") int orderId,
                                          @ReqPackData(value = "CashVal") double cashVal,
                                          @ReqPackData(value = "BalAmt") double balAmt,
                                          @ReqPackData(value = "OrderType") int orderType,
                                          @ReqPackData(value = "OrderNo") String orderNo,
                                          JsonHttpResponseHandler handler);

    /**
     * Three-argument EndServ targets the EndServ path with an Id key. A four-argument overload
     * with the same name targets the expert EndVideo path with OrderId and Duration, so argument
     * count decides both the path and the keys.
     */
    @POST("/api/expert/EndServ")
    public void EndServ(@ReqPackHeader(value = "Header") Header header,
                        @ReqPackData(value = "Id") int id,
                        ApiResponHandler handler);

    /**
     * The int parameter named id is labelled UserId, so the refund is keyed by user, not by order.
     */
    @POST("/api/wallet/RefundHelVip")
    public void RefundHelVip(@ReqPackHeader(value = "header") Header header,
                        @ReqPackData(value = "UserId") int id,
                        ApiResponHandler handler);

    /**
     * Counterpart of the three-argument EndServ on the StartServ path, with the same capitalised
     * Header key and an Id key.
     */
    @POST("/api/expert/StartServ")
    public void StartServ(@ReqPackHeader(value = "Header") Header header,
                        @ReqPackData(value = "Id") int id,
                        ApiResponHandler handler);

    /**
     * 第三方登录
     * @param type 第三方类型
     * @param openId 第三方Id
     */
    @POST("/api/user/ThirdpartRegisterAndLogin")
    public void thirdpartRegisterAndLogin(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "type") int type,
                                          @ReqPackData(value = "openId") String openId,
                                          ApiResponHandler handler);

    /**
     * app版本
     */
    @GET("/api/more/GetLastVersion")
    public void getLastVersion(@ReqPackHeader(value = "header") Header header, ApiResponHandler handler);

    /**
     * 建议反馈
     * @param content 反馈内容
     */
    @POST("/api/more/SuggestionAdd")
    public void getSuggestionAdd(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "Way") String way,
                                 @ReqPackData(value = "Content") String content,
                                 ApiResponHandler handler);

    /**
     * The parameter orderId is labelled Id, and Longitude is placed before Latitude. Swapping the
     * two doubles still compiles, so watch the argument order.
     */
    @GET("/api/technician/GetTechnicianDetail")
    public void getGetTechnicianDetail(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "Id") int orderId,
                                          @ReqPackData(value = "Longitude") double longitude,
                                          @ReqPackData(value = "Latitude") double latitude,
                                       JsonHttpResponseHandler handler);

    /**
     * Labels ServiceId before Id, both ints. Their positions are the only thing that separates the
     * two ids.
     */
    @GET("/api/technician/GetServicePopup")
    public void getGetServicePopup(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "ServiceId") int serviceId,
                                          @ReqPackData(value = "Id") int id,
                                          JsonHttpResponseHandler handler);

    /**
     * The int parameter named x is labelled TypeId. Longitude and Latitude are boxed Double, so a
     * caller may pass null here, unlike the primitive doubles used by most location calls.
     */
    @GET("/api/technician/GetTechnicianByPage")
    public void getGetTechnicianByPage(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "PageIndex") int pageIndex,
                                       @ReqPackData(value = "TypeId") int x,
                                       @ReqPackData(value = "Longitude") Double longitude,
                                       @ReqPackData(value = "Latitude") Double latitude,
                                       @ReqPackData(value = "CityId") int cityId,
                                       @ReqPackData(value = "OrderBy") int orderBy,
                                       @ReqPackData(value = "ServiceId") int serviceId,
                                       ApiResponHandler handler);

    /**
     * Overload of getGetTechPosition that adds a Type key. The version without Type is chosen by
     * passing only a header and handler.
     */
    @GET("/api/technician/GetTechPosition")
    public void getGetTechPosition(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "Type") int type,
                                          ApiResponHandler handler);

    /**
     * Shorter overload on the same path with no Type key, so the request carries no type filter at
     * all.
     */
    @GET("/api/technician/GetTechPosition")
    public void getGetTechPosition(@ReqPackHeader(value = "header") Header header,
                                   ApiResponHandler handler);

    /**
     * Takes the search text as a String labelled KeyWord, placed last before the handler, after
     * PageIndex, the two coordinates and CityId.
     */
    @GET("/api/technician/SearchTechnicianByName")
    public void getSearchTechnicianByName(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "PageIndex") int pageIndex,
                                          @ReqPackData(value = "Longitude") double longitude,
                                          @ReqPackData(value = "Latitude") double latitude,
                                          @ReqPackData(value = "CityId") int cityId,
                                          @ReqPackData(value = "KeyWord") String KeyWord,
                                          ApiResponHandler handler);

    /**
     * The fourth argument, named pageIndex2, is labelled CollId, so it selects the collection kind
     * rather than a page. PageIndex and PageSize come first.
     */
    @GET("/api/collection/GetNewUserCollectionList")
    public void getUserCollectionListByPage(@ReqPackHeader(value = "header") Header header,
                                            @ReqPackData(value = "PageIndex") int pageIndex,
                                            @ReqPackData(value = "PageSize") int pageSize,
                                            @ReqPackData(value = "CollId") int pageIndex2,
                                            @ReqPackData(value = "Longitude") double longitude,
                                            @ReqPackData(value = "Latitude") double latitude,
                                            @ReqPackData(value = "CityId") int cityId,
                                            ApiResponHandler handler);

    /**
     * Carries the same path, keys and types as getUserCollectionListByPage, differing only in its
     * name. Either can be called with the same arguments.
     */
    @GET("/api/collection/GetNewUserCollectionList")
    public void getUserCollectionListByPage2(@ReqPackHeader(value = "header") Header header,
                                            @ReqPackData(value = "PageIndex") int pageIndex,
                                            @ReqPackData(value = "PageSize") int pageSize,
                                            @ReqPackData(value = "CollId") int pageIndex2,
                                            @ReqPackData(value = "Longitude") double longitude,
                                            @ReqPackData(value = "Latitude") double latitude,
                                            @ReqPackData(value = "CityId") int cityId,
                                            ApiResponHandler handler);

    /**
     * Two getTechWorkScheduler overloads share their first two parameters and differ only in
     * handler type. Passing an ApiResponHandler selects this technician-path version, while a
     * JsonHttpResponseHandler selects the order-path version below.
     */
    @GET("/api/technician/GetTechWorkScheduler")
    public void getTechWorkScheduler(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "id") int ObjId,
                                     ApiResponHandler handler);

    /**
     * Selected when the handler's static type is JsonHttpResponseHandler. It targets the order
     * path rather than the technician path while keeping the lowercase id key.
     */
    @GET("/api/order/GetTechWorkScheduler")
    public void getTechWorkScheduler(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "id") int ObjId,
                                     JsonHttpResponseHandler handler);

    /**
     * Labels the order under lowercase id on the order path, and expects a
     * JsonHttpResponseHandler.
     */
    @GET("/api/order/GetOrderDetailById")
    public void getOrderDetailById(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "id") int ObjId,
                                   JsonHttpResponseHandler handler);

    /**
     * Same shape as getOrderDetailById but on the visitorder path, with lowercase id and a
     * JsonHttpResponseHandler.
     */
    @GET("/api/visitorder/GetVisitOrderDetailById")
    public void GetVisitOrderDetailById(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "id") int ObjId,
                                   JsonHttpResponseHandler handler);

    /**
     * @param pageIndex 页面索引
     * @param pageSize 页长
     */
    @GET("/api/info/GetInvitationList")
    public void getGetInvitationList(
            @ReqPackHeader(value = "header") Header header,
            @ReqPackData(value = "PageIndex") int pageIndex,
            @ReqPackData(value = "PageSize") int pageSize,
            ApiResponHandler handler);

    /**
     * @param longitude 经度
     * @param latitude 纬度
     */
    @GET("/api/technician/GetTechListByServiceAndLngLat")
    public void getTechListByServiceAndLngLat(@ReqPackHeader(value = "header") Header header,
                                              @ReqPackData(value = "PageIndex") int pageIndex,
                                              @ReqPackData(value = "ServiceId") int typeId,
                                              @ReqPackData(value = "Longitude") double longitude,
                                              @ReqPackData(value = "Latitude") double latitude,
                                              @ReqPackData(value = "CityId") int cityId,
                                              @ReqPackData(value = "TypeId") int orderType,
                                              @ReqPackData(value = "OrderBy") int isSys,
                                              @ReqPackData(value = "HelpFlag") int helpFlag,
                                              ApiResponHandler handler);

    /**
     * The type filter is labelled Type, while the family-doctor, expert and housekeeping order
     * lists below label theirs TypeId. Reusing one helper for all of them would need both
     * spellings.
     */
    @GET("/api/order/GetMakeAnAppointmentListByType")
    public void GetMakeAnAppointmentListByType(@ReqPackHeader(value = "header") Header header,@ReqPackData(value = "PageIndex") int pageIndex,
                                               @ReqPackData(value = "PageSize") int pageSize,
                                               @ReqPackData(value = "Type") int typeId,
                                               JsonHttpResponseHandler handler);

    /**
     * 家医订单列表-分页
     * @param pageIndex 页码
     */
    @GET("/api/homedoctor/GetDocOrderTypeList")
    public void GetFamilyDocOrderListByType(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "PageIndex") int pageIndex,
                                               @ReqPackData(value = "PageSize") int pageSize,
                                               @ReqPackData(value = "TypeId") int typeId,
                                               JsonHttpResponseHandler handler);

    /**
     * 专家订单列表-分页
     * @param pageIndex 页码
     */
    @GET("/api/expert/GetExpertOrderListByType")
    public void GetExpertOrderListByType(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "PageIndex") int pageIndex,
                                         @ReqPackData(value = "PageSize") int pageSize,
                                         @ReqPackData(value = "TypeId") int typeId,
                                         JsonHttpResponseHandler handler);

    /**
     * 家政订单列表-分页
     * @param pageIndex 页码
     */
    @GET("/api/HouseKeeping/GetHskpOrderTypeList")
    public void GetHskpOrderTypeList(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "PageIndex") int pageIndex,
                                         @ReqPackData(value = "PageSize") int pageSize,
                                         @ReqPackData(value = "TypeId") int typeId,
                                         JsonHttpResponseHandler handler);

    /**
     * Follows the TypeId spelling of the housekeeping list, with PageIndex and PageSize before it.
     */
    @GET("/api/helpage/GetHelOrderListByType")
    public void GetHelOrderListByType(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "PageIndex") int pageIndex,
                                     @ReqPackData(value = "PageSize") int pageSize,
                                     @ReqPackData(value = "TypeId") int typeId,
                                     JsonHttpResponseHandler handler);

    /**
     * A validity check declared as GET with a lowercase orderId key. The visit-order check below
     * is a POST with Id, so the two checks differ in both verb and key.
     */
    @GET("/api/order/CancelOrderValid")
    public void CancelOrderValid(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "orderId") int orderId,
                                    JsonHttpResponseHandler handler);

    /**
     * Declared as POST with a capitalised Id key, in contrast with CancelOrderValid's GET and
     * lowercase orderId.
     */
    @POST("/api/visitorder/CancelVisitOrderValid")
    public void CancelVisitOrderValid(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "Id") int id,
                                 JsonHttpResponseHandler handler);

    /**
     * @param orderIds 订单Ids
     */
    @POST("/api/order/DeleteMakeAnAppointment")
    public void DeleteMakeAnAppointment(@ReqPackHeader(value = "header") Header header,
                                        @ReqPackData(value = "OrderIds") String orderIds,
                                       JsonHttpResponseHandler handler);

    /**
     * @param orderIds 订单Ids
     */
    @POST("/api/HouseKeeping/HskpOrderDel")
    public void HskpOrderDel(@ReqPackHeader(value = "header") Header header,
                                        @ReqPackData(value = "IdList") String orderIds,
                                        JsonHttpResponseHandler handler);

    /**
     * @param orderIds 订单Ids
     */
    @POST("/api/homedoctor/HomeDocOrderDel")
    public void HomeDocOrderDel(@ReqPackHeader(value = "header") Header header,
                             @ReqPackData(value = "IdList") String orderIds,
                             JsonHttpResponseHandler handler);

    /**
     * @param orderIds 订单Ids
     */
    @POST("/api/expert/ExpertOrderDel")
    public void ExpertOrderDel(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderIds") String orderIds,
                                JsonHttpResponseHandler handler);

    /**
     * @param orderIds 订单Ids
     */
    @POST("/api/visitorder/DeleteOrder")
    public void DeleteOrderProject(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "OrderIds") String orderIds,
                               JsonHttpResponseHandler handler);

    /**
     * @param orderIds 订单Ids
     */
    @POST("/api/viporder/DeleteVipOrder")
    public void DeleteVipOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderIds") String orderIds,
                                       JsonHttpResponseHandler handler);

    /**
     * @param orderIds 订单Ids
     */
    @POST("/api/hosporder/DeleteHospOrder")
    public void DeleteHospOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderIds") String orderIds,
                                       JsonHttpResponseHandler handler);

    /**
     * @param orderIds 订单Ids
     */
    @POST("/api/Nusing/NursingOrderDel")
    public void NursingOrderDel(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "IdList") String orderIds,
                                       JsonHttpResponseHandler handler);

    /**
     * @param orderIds 订单Ids
     */
    @POST("/api/helpage/HelpAgeOrderDel")
    public void HelpAgeOrderDel(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderIds") String orderIds,
                                       JsonHttpResponseHandler handler);

    /**
     * 添加收藏
     *
     * @param objId 收藏对象Id
     * @param collId 收藏类型
     */
    @POST("/api/collection/AddCollection")
    public void addCollection(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "ObjId") int objId,
                              @ReqPackData(value = "CollId") int collId,
                              ApiResponHandler handler);

    /**
     * 取消收藏
     *
     * @param objId 取消对象Id
     * @param collId 收藏类型
     */
    @POST("/api/collection/DeleteCollection")
    public void deleteCollection(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "ObjId") int objId,
                                 @ReqPackData(value = "CollId") int collId,
                                 ApiResponHandler handler);

    /**
     * Like OrderPayWithCashOrBalance but on the cart path. It adds a CityId int and has no
     * OrderType.
     */
    @POST("/api/cart/OrderPayWithCashOrBalance")
    public void cartOrderPayWithCashOrBalance(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "OrderId") int orderId,
                                          @ReqPackData(value = "CashVal") double cashVal,
                                          @ReqPackData(value = "BalAmt") double balAmt,
                                          @ReqPackData(value = "CityId") int cityId,
                                          JsonHttpResponseHandler handler);

    /**
     * 生成预约订单
     *
     * @param serviceId 服务Id
     * @param techId    指定技师Id
     * @param addressId 地址Id
     * @param appointTimeStamp 预约时间戳
     * @param packageId 套餐Id
     */
    @POST("/api/visitorder/CreateVisitOrder10")
    public void CreateVisitOrder1(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "ServiceId") int serviceId,
                                 @ReqPackData(value = "Num") int num,
                                 @ReqPackData(value = "TechId") int techId,
                                 @ReqPackData(value = "AddressId") int addressId,
                                 @ReqPackData(value = "CityId") int cityId,
                                 @ReqPackData(value = "PackageId") int packageId,
                                 @ReqPackData(value = "AppointTimeStamp") long appointTimeStamp,
                                 @ReqPackData(value = "OrderCd") int orderCd,
                                 @ReqPackData(value = "HelpMoney") double helpMoney,
                                 @ReqPackData(value = "CusCoupIdList") String cusCoupIdList,
                                 @ReqPackData(value = "ScoreVal") int scoreVal,
                                 @ReqPackData(value = "OrderType") int orderType,
                                 @ReqPackData(value = "PostId") int postId,
                                 @ReqPackData(value = "BeginTime") long beginTime,
                                 @ReqPackData(value = "EndTime") long endTime,
                                 @ReqPackData(value = "CashOrderItemId") int cashOrderItemId,
                                 @ReqPackData(value = "Remark") String remark,
                                 @ReqPackData(value = "OrderSource") int orderSource,
                                 @ReqPackData(value = "ToolIds") String ToolIds,
                                 JsonHttpResponseHandler handler);

    /**
     * @param serviceId 服务Id
     * @param techId    指定技师Id
     * @param addressId 地址Id
     * @param appointTimeStamp 预约时间戳
     * @param packageId 套餐Id
     */
    @POST("/api/order/CreateRegularOrder")
    public void createRegularOrder(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "ServiceId") int serviceId,
                                   @ReqPackData(value = "Num") int num,
                                   @ReqPackData(value = "TechId") int techId,
                                   @ReqPackData(value = "AddressId") int addressId,
                                   @ReqPackData(value = "CityId") int cityId,
                                   @ReqPackData(value = "PackageId") int packageId,
                                   @ReqPackData(value = "AppointTimeStamp") long appointTimeStamp,
                                   @ReqPackData(value = "OrderCd") int orderCd,
                                   JsonHttpResponseHandler handler);

    /**
     * The older booking form on the same path: also sends the coupon, the store and the group
     * flag (store appointments).
     */
    @POST("/api/order/CreateRegularOrder")
    public void createRegularOrder(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "ServiceId") int serviceId,
                                   @ReqPackData(value = "Num") int num,
                                   @ReqPackData(value = "TechId") int techId,
                                   @ReqPackData(value = "CouponId") int couponId,
                                   @ReqPackData(value = "OrderCd") int orderCd,
                                   @ReqPackData(value = "AddressId") int addressId,
                                   @ReqPackData(value = "CityId") int cityId,
                                   @ReqPackData(value = "StoreId") int storeId,
                                   @ReqPackData(value = "StoreName") String storeName,
                                   @ReqPackData(value = "AppointTimeStamp") long appointTimeStamp,
                                   @ReqPackData(value = "GroupFlag") int groupFlag,
                                   JsonHttpResponseHandler handler);

    /**
     * @param id 订单Id
     */
    @GET("/api/visitorder/GetForPayVisitOrderNew")
    public void GetForPayVisitOrderNew(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "id") int id, JsonHttpResponseHandler handler);

    /**
     * Labels the housekeeping order under OrderId and replies through a JsonHttpResponseHandler.
     */
    @POST("/api/HouseKeeping/CancelHskpOrder")
    public void CancelHskpOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderId") int orderId,
                                JsonHttpResponseHandler handler);

    /**
     * Has the same path and argument shape as AlipayHosOrder further down, so the two names
     * produce the same declared request. The order id is labelled Id.
     */
    @POST("/api/Nusing/AlipayOrder")
    public void AlipayOrderH(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "Id") int orderId,
                            ApiResponHandler handler);

    /**
     * Same shape as the other AlipayOrder calls but on the helpage path, with the order id
     * labelled Id.
     */
    @POST("/api/helpage/AlipayOrder")
    public void HoAlipayOrder(@ReqPackHeader(value = "header") Header header,
                             @ReqPackData(value = "Id") int orderId,
                             ApiResponHandler handler);

    /**
     * HealthPack variant of the AlipayOrder path. alipayOrder2 near the end targets the order
     * prefix with the same single Id key.
     */
    @POST("/api/HealthPack/AlipayOrder")
    public void alipayOrder(@ReqPackHeader(value = "header") Header header,
                             @ReqPackData(value = "Id") int orderId,
                             ApiResponHandler handler);

    /**
     * Shares its path with GetServiceList below, which adds a FineFlag key. Callers that need no
     * FineFlag use this shorter form.
     */
    @GET("/api/service/GetServiceList")
    public void serviceList(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "PageIndex") int pageIndex,
                            @ReqPackData(value = "Type") int Type,
                            @ReqPackData(value = "CityId") int cityId,
                            @ReqPackData(value = "IsHelp") int isHelp,
                            ApiResponHandler handler);

    /**
     * Adds FineFlag after IsHelp, giving six keys. The different method name keeps it apart from
     * serviceList despite the shared path.
     */
    @GET("/api/service/GetServiceList")
    public void GetServiceList(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "PageIndex") int pageIndex,
                            @ReqPackData(value = "Type") int Type,
                            @ReqPackData(value = "CityId") int cityId,
                            @ReqPackData(value = "IsHelp") int isHelp,
                            @ReqPackData(value = "FineFlag") int FineFlag,
                            ApiResponHandler handler);

    /**
     * Labels the drug order under Id and replies through a JsonHttpResponseHandler.
     */
    @GET("/api/drugorder/GetDefaultParamForPayDrugOrder")
    public void GetDefaultParamForPayDrugOrder(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "Id") int id,
                            JsonHttpResponseHandler handler);

    /**
     * 家政
     */
    @POST("/api/HouseKeeping/AlipayOrder")
    public void HouseKeepingAlipayOrder(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int id,
                                  ApiResponHandler handler);

    /**
     * Drug-order payment call with a single Id key and an ApiResponHandler.
     */
    @POST("/api/drugorder/AlipayDrugOrder")
    public void AlipayDrugOrder(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int id,
                                  ApiResponHandler handler);

    /**
     * Labels the housekeeping item under Id. Its reply goes to an ApiResponHandler, unlike the
     * order detail call GetHskpOrderDetail which uses a JsonHttpResponseHandler.
     */
    @GET("/api/HouseKeeping/GetHoKeepingItemsOrder")
    public void GetHoKeepingItemsOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Id") int id,
                                ApiResponHandler handler);

    /**
     * 创建家政订单
     */
    @POST("/api/HouseKeeping/SetCreateHoKeepingOrder")
    public void SetCreateHoKeepingOrder(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "AddressId") int addressId,
                                       @ReqPackData(value = "temId") int temId,
                                       @ReqPackData(value = "MercId") int mercId,
                                       @ReqPackData(value = "ExptTime") long ExptTime,
                                       @ReqPackData(value = "ExptEndTime") long ExptEndTime,
                                       @ReqPackData(value = "Remark") String remark,
                                       @ReqPackData(value = "CityId") int cityId,
                                   JsonHttpResponseHandler handler);

    /**
     * On the helpage path, the city is labelled CityCd, not CityId as in the homedoctor
     * GetParamForCreateOrder. Id and Type come first.
     */
    @GET("/api/helpage/GetParamForCreateOrder")
    public void GetParamForCreateOrderMed(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "Id") int id,
                                    @ReqPackData(value = "Type") int type,
                                          @ReqPackData(value = "CityCd") int CityCd,
                                    ApiResponHandler handler);

    /**
     * PayCd is an int. CustName and ObjTel are Strings, so the buyer and the target phone are
     * separate keys.
     */
    @POST("/api/HealthPack/CreateOrder")
    public void createOrder(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "PackId") int packId,
                            @ReqPackData(value = "CustName") String custName,
                            @ReqPackData(value = "ObjTel") String objTel,
                            @ReqPackData(value = "PayCd") int payCd,
                                          ApiResponHandler handler);

    /**
     * The parameter packId is labelled Id, the only data key.
     */
    @GET("/api/CashPack/GetCashPackageDetailById")
    public void GetCashPackageDetailById(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "Id") int packId,
                                         ApiResponHandler handler);

    /**
     * The argument named packId is labelled Id, followed by an int Type. So the same Id key serves
     * whatever object Type selects.
     */
    @POST("/api/info/SendCaptchaToPatt")
    public void SendCaptchaToPatt(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "Id") int packId,
                            @ReqPackData(value = "Type") int type,
                            ApiResponHandler handler);

    /**
     * 现金卡赠送
     */
    @POST("/api/CashPack/CashCardGive")
    public void CashCardGive(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "OrderId") int OrderId,
                                  @ReqPackData(value = "ObjTel") String ObjTel,
                             @ReqPackData(value = "PassWord") String PassWord,
                               ApiResponHandler handler);

    /**
     * The last int, named isHelp, is labelled TypeId, so it filters by type and not by a help
     * flag. Id and CityId come first.
     */
    @GET("/api/CashPack/GetCashPackItemListByType")
    public void GetCashPackItemListByType(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int packId,
                                  @ReqPackData(value = "CityId") int cityId,
                                  @ReqPackData(value = "TypeId") int isHelp,
                                  ApiResponHandler handler);

    /**
     * HealthPack order detail keyed by Id. A similarly named getOrderDetailById on the order path
     * uses lowercase id and a JsonHttpResponseHandler.
     */
    @GET("/api/HealthPack/GetOrderDetailById")
    public void GetOrderDetailById(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int packId,
                                  ApiResponHandler handler);

    /**
     * The int named packId is labelled Type, so this call lists services by type and carries no
     * pack id.
     */
    @GET("/api/service/GetServiceListAll")
    public void GetServiceListAll(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "Type") int packId,
                            ApiResponHandler handler);

    /**
     * Paging keys come before Id here. So the order is PageIndex, PageSize and then the pack Id.
     */
    @GET("/api/homedoctor/GetHomeDoctorPackEvalPage")
    public void GetHomeDoctorPackEvalPage(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "PageIndex") int PageIndex,
                               @ReqPackData(value = "PageSize") int PageSize,
                               @ReqPackData(value = "Id") int Id,
                               ApiResponHandler handler);

    /**
     * Labels the pack under Id only. GetHomeDoctorPackBuyDetail below adds a CityId.
     */
    @GET("/api/homedoctor/GetHomeDoctorPackDetail")
    public void GetHomeDoctorPackDetail(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Id") int Id,
                                ApiResponHandler handler);

    /**
     * Adds CityId to the pack Id, so the buying view can differ by city.
     */
    @GET("/api/homedoctor/GetHomeDoctorPackBuyDetail")
    public void GetHomeDoctorPackBuyDetail(@ReqPackHeader(value = "header") Header header,
                                           @ReqPackData(value = "Id") int Id,
                                           @ReqPackData(value = "CityId") int cityId,
                                           ApiResponHandler handler);

    /**
     * Carries only a header and returns its reply through an ApiResponHandler.
     */
    @GET("/api/CashPack/GetCashPackTypeList")
    public void GetCashPackTypeList(@ReqPackHeader(value = "header") Header header,
                                    ApiResponHandler handler);

    /**
     * The city is passed by name as a String labelled CityName, not as an int id. So callers must
     * supply the name text.
     */
    @GET("/api/CashPack/GetCashPackageByPage")
    public void getCashPackageByPage(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "PageIndex") int PageIndex,
                                     @ReqPackData(value = "PageSize") int PageSize,
                                     @ReqPackData(value = "CityName") String CityName,
                                     @ReqPackData(value = "TypeId") int TypeId,
                                     ApiResponHandler handler);

    /**
     * The argument named PageIndex is labelled CityId and the one named PageSize is labelled
     * ServiceId. Pass the city first and the service second, whatever the parameter names suggest.
     */
    @GET("/api/order/GetDefaultParamForCreateOrder")
    public void getDefaultParamForCreateOrder(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "CityId") int PageIndex,
                                     @ReqPackData(value = "ServiceId") int PageSize,
                                     @ReqPackData(value = "TypeId") int TypeId,
                                       ApiResponHandler handler);

    /**
     * Uses lowercase keys pageIndex, pageSize and type, unlike the capitalised keys of most list
     * calls.
     */
    @GET("/api/store/GetServiceListByPage")
    public void getServiceListByPage(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "pageIndex") int pageIndex,
                                     @ReqPackData(value = "pageSize") int pageSize,
                                     @ReqPackData(value = "type") int type,
                                     JsonHttpResponseHandler handler);

    /**
     * 门店-获取门店列表
     */
    @GET("/api/store/GetStoreListByPage")
    public void getStoreListByPage(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "pageIndex") String pageIndex,
                                     @ReqPackData(value = "pageSize") String pageSize,
                                     @ReqPackData(value = "cityId") int cityId,
                                     @ReqPackData(value = "longitude") double longitude,
                                     @ReqPackData(value = "latitude") double latitude,
                                     JsonHttpResponseHandler handler);

    /**
     * 获取技师列表
     */
    @GET("/api/order/GetTechListByLngLat")
    public void getTechListByLngLat(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "pageIndex") int pageIndex,
                                    @ReqPackData(value = "pageSize") int pageSize,
                                    @ReqPackData(value = "cityId") int cityId,
                                    @ReqPackData(value = "longitude") double longitude,
                                    @ReqPackData(value = "latitude") double latitude,
                                    JsonHttpResponseHandler handler);

    /**
     * Labels Id, CityId and HospId in that order. So a service detail is requested for one
     * hospital in one city.
     */
    @GET("/api/service/GetHospServiceDetail")
    public void GetHospServiceDetail(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "Id") int id,
                                     @ReqPackData(value = "CityId") int cityId,
                                     @ReqPackData(value = "HospId") int hospId,
                                     ApiResponHandler handler);

    /**
     * Store-path detail with a lowercase id. The service-path GetServiceDetail near the end uses
     * capitalised Id, so the two cannot share a key string.
     */
    @GET("/api/store/GetServiceDetail")
    public void getServiceDetail(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "id") int id,
                                 JsonHttpResponseHandler handler);

    /**
     * Service-path VIP detail with Id and OrderId. GetVIPServiceDetail2 below has the same keys on
     * the viporder path.
     */
    @GET("/api/service/GetVIPServiceDetail")
    public void GetVIPServiceDetail(@ReqPackHeader(value = "Header") Header header,
                                    @ReqPackData(value = "Id") int id,
                                    @ReqPackData(value = "OrderId") int OrderId,
                                    ApiResponHandler handler);

    /**
     * viporder-path twin of GetVIPServiceDetail, with identical keys and argument types.
     */
    @GET("/api/viporder/GetVIPServiceDetail")
    public void GetVIPServiceDetail2(@ReqPackHeader(value = "Header") Header header,
                                     @ReqPackData(value = "Id") int id,
                                     @ReqPackData(value = "OrderId") int OrderId,
                                     ApiResponHandler handler);

    /**
     * Labels only PageIndex, so the page size is not part of the request.
     */
    @GET("/api/service/GetVipServiceList")
    public void GetVipServiceList(@ReqPackHeader(value = "Header") Header header,
                                  @ReqPackData(value = "PageIndex") int PageIndex,
                                  ApiResponHandler handler);

    /**
     * Labels the doctor under Id, on the technician path.
     */
    @GET("/api/technician/GetDoctorInfoByDoctId")
    public void GetDoctorInfoByDoctId(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "Id") int id,
                                     ApiResponHandler handler);

    /**
     * 获取评论列表
     */
    @GET("/api/technician/GetEvalListByTechId")
    public void getEvalListByTechId(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "PageIndex") int techId,
                                    @ReqPackData(value = "TechId") int id,
                                    JsonHttpResponseHandler handler);

    /**
     * 获取系统时间
     */
    @GET("/api/more/GetCurrentTime")
    public void GetCurrentTime(@ReqPackHeader(value = "Header") Header header,
                                       ApiResponHandler handler);

    /**
     * 搜索列表
     */
    @GET("/api/search/GetSearchService")
    public void GetSearchService(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "Keywords") String Keywords,
                               @ReqPackData(value = "Type") int Type,
                               @ReqPackData(value = "CityCd") int CityCd,
                                 @ReqPackData(value = "ServiceId") int ServiceId,
                                 @ReqPackData(value = "PageIndex") int PageIndex,
                                 @ReqPackData(value = "PageSize") int PageSize,
                                 @ReqPackData(value = "Latitude") double Latitude,
                                 @ReqPackData(value = "Longitude") double Longitude,
                                  @ReqPackData(value = "HospId") int HospId,
                                  @ReqPackData(value = "DepId") int DepId,
                                  @ReqPackData(value = "PostCd") int PostCd,
                                 @ReqPackData(value = "OrderBy") int OrderBy,
                               ApiResponHandler handler);

    /**
     * 搜索列表
     */
    @GET("/api/search/HomePageSearchByType5")
    public void GetSearchService2(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "Keywords") String Keywords,
                                 @ReqPackData(value = "Type") int Type,
                                 @ReqPackData(value = "CityCd") int CityCd,
                                 @ReqPackData(value = "ServiceId") int ServiceId,
                                 @ReqPackData(value = "PageIndex") int PageIndex,
                                 @ReqPackData(value = "PageSize") int PageSize,
                                 @ReqPackData(value = "Latitude") double Latitude,
                                 @ReqPackData(value = "Longitude") double Longitude,
                                 @ReqPackData(value = "HospId") int HospId,
                                 @ReqPackData(value = "DepId") int DepId,
                                 @ReqPackData(value = "PostCd") int PostCd,
                                 @ReqPackData(value = "OrderBy") int OrderBy,
                                 ApiResponHandler handler);

    /**
     * 搜索列表
     */
    @GET("/api/search/HomePageSearch5")
    public void HomePageSearch5(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Keywords") String Keywords,
                                  @ReqPackData(value = "CityCd") int CityCd,
                                  @ReqPackData(value = "ServiceId") int ServiceId,
                                  @ReqPackData(value = "PageIndex") int PageIndex,
                                  @ReqPackData(value = "Latitude") double Latitude,
                                  @ReqPackData(value = "Longitude") double Longitude,
                                  @ReqPackData(value = "HospId") int HospId,
                                  @ReqPackData(value = "DepId") int DepId,
                                  @ReqPackData(value = "PostCd") int PostCd,
                                  @ReqPackData(value = "OrderBy") int OrderBy,
                                  ApiResponHandler handler);

    /**
     * 获取优惠列表
     */
    @GET("/api/order/GetCouponForOrder")
    public void getCouponForOrder(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "PageIndex") int pageIndex,
                                    @ReqPackData(value = "CityId") int cityId,
                                    @ReqPackData(value = "ServiceId") int serviceId,
                                    @ReqPackData(value = "TechId") int techId,
                                    @ReqPackData(value = "LimitAmt") double LimitAmt,
                                  JsonHttpResponseHandler handler);

    /**
     * Uses lowercase orderId and couponId keys. Only one coupon can be applied per call because
     * couponId is a single int.
     */
    @POST("/api/order/OrderDiscountWithCoupon")
    public void orderDiscountWithCoupon(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "orderId") int orderId,
                                  @ReqPackData(value = "couponId") int couponId,
                                  JsonHttpResponseHandler handler);

    /**
     * Labels the VIP plan as VipId on the viporder path. CreateVipOrder2 below takes the same key
     * on the order path.
     */
    @POST("/api/viporder/CreateVipOrder")
    public void CreateVipOrder(@ReqPackHeader(value = "Header") Header header,@ReqPackData(value = "VipId") int vipId,
                               ApiResponHandler handler);

    /**
     * Same arguments as CreateVipOrder but on the order path. The suffix 2 keeps the names
     * distinct.
     */
    @POST("/api/order/CreateVipOrder")
    public void CreateVipOrder2(@ReqPackHeader(value = "Header") Header header,@ReqPackData(value = "VipId") int vipId,
                               ApiResponHandler handler);

    /**
     * The parameter named sort is labelled ReceiveId, and lang is labelled TechCd. So the chat
     * partner and its kind are both ints.
     */
    @GET("/api/chat/GetChatUserDetail")
    public void GetChatUserDetail(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "ReceiveId") int sort,
                                  @ReqPackData(value = "TechCd") int lang,
                                         ApiResponHandler handler);

    /**
     * Carries ReceiveId, ChatCd, Content, UpLoadId, UserData and finally TechCd. The two String
     * keys sit between int keys, so keeping the argument order right matters.
     */
    @POST("/api/chat/SendMessage")
    public void SendMessage(@ReqPackHeader(value = "Header") Header header,
                            @ReqPackData(value = "ReceiveId") int sort,
                            @ReqPackData(value = "ChatCd") int lang,
                            @ReqPackData(value = "Content") String content,
                            @ReqPackData(value = "UpLoadId") int upLoadId,
                            @ReqPackData(value = "UserData") String userData,
                                  @ReqPackData(value = "TechCd") int TechCd,
                            ApiResponHandler handler);

    /**
     * 获取消息列表
     */
    @GET("/api/chat/GetChatMessage")
    public void ReceiveMessage(@ReqPackHeader(value = "Header") Header header,
                                  @ReqPackData(value = "ReceiveId") int sort,
                               @ReqPackData(value = "TechCd") int lang,
                                  ApiResponHandler handler);

    /**
     * 获取消息列表
     */
    @GET("/api/chat/GetChatMessageByPage")
    public void ReceiveMessageByPage(@ReqPackHeader(value = "Header") Header header,
                               @ReqPackData(value = "ReceiveId") int sort,
                                     @ReqPackData(value = "TechCd") int TechCd,
                               @ReqPackData(value = "ChatTime") long ChatTime,
                                     @ReqPackData(value = "ChatTimeOldest") long ChatTimeOldest,
                                     @ReqPackData(value = "PageSize") int PageSize,
                               ApiResponHandler handler);

    /**
     * 获取消息列表
     */
    @GET("/api/chat/GetChatMessageByPage")
    public void ReceiveMessageByPageNew(@ReqPackHeader(value = "Header") Header header,
                                     @ReqPackData(value = "ReceiveId") int sort,
                                     @ReqPackData(value = "TechCd") int TechCd,
                                     @ReqPackData(value = "ChatTime") long ChatTime,
                                     @ReqPackData(value = "PageIndex") int PageIndex,
                                     @ReqPackData(value = "PageSize") int PageSize,
                                        @ReqPackData(value = "ChatTimeOldest") long ChatTimeOldest,
                                     ApiResponHandler handler);

    /**
     * The names are unrelated to the keys: schatTime is PageIndex, echatTime is PageSize, and the
     * String named pageSize is KeyWord.
     */
    @GET("/api/chat/GetChatList")
    public void GetChatList(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "PageIndex") int schatTime,
                                     @ReqPackData(value = "PageSize") int echatTime,
                                     @ReqPackData(value = "KeyWord") String pageSize,
                                  ApiResponHandler handler);

    /**
     * The second int, named pageSize, is labelled Type. So the call filters score detail by type
     * and has no page size.
     */
    @GET("/api/wallet/GetIntegralDetail")
    public void GetIntegralDetail(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "PageIndex") int page,
                               @ReqPackData(value = "Type") int pageSize,
                               ApiResponHandler handler);

    /**
     * The type filter uses the key Type after PageIndex and PageSize.
     */
    @GET("/api/viporder/GetVipOrderListByType")
    public void GetVipOrderListByType(@ReqPackHeader(value = "header") Header header, @ReqPackData(value = "PageIndex") int pageIndex,
                                      @ReqPackData(value = "PageSize") int pageSize,
                                      @ReqPackData(value = "Type") int TypeId,
                                      JsonHttpResponseHandler handler);

    /**
     * Carries only a header. GetGradeDetail below has the same shape on the same wallet prefix.
     */
    @GET("/api/wallet/GetCustomerTaskConfig")
    public void GetCustomerTaskConfig(@ReqPackHeader(value = "header") Header header,ApiResponHandler handler);

    /**
     * Header-only call on the wallet prefix, with its reply going to an ApiResponHandler.
     */
    @GET("/api/wallet/GetGradeDetail")
    public void GetGradeDetail(@ReqPackHeader(value = "header") Header header,ApiResponHandler handler);

    /**
     * targetId is labelled Type and lastIndex is labelled PageSize, with PageIndex between them.
     */
    @GET("/api/helporder/GetMyHelpOrderList")
    public void GetMyHelpOrderList(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Type") int targetId,
                                   @ReqPackData(value = "PageIndex") int pageIndex,
                                   @ReqPackData(value = "PageSize") int lastIndex,
                                   ApiResponHandler handler);

    /**
     * Almost every parameter name differs from its key. applyId is Telephone, id is Name, tel is
     * the int Sex, address is IdcardNo, orderType is ProvId, helpId is Address, helpWay is
     * TargTypeId, amt is CoorAddress and paytype is the double Longitude. Fill it by key order,
     * not by parameter name.
     */
    @POST("/api/help/EightSaveTragetInfo")
    public void EightSaveTragetInfo(@ReqPackHeader(value = "Header") Header header,
                                    @ReqPackData(value = "RequestType") int requestType,
                                    @ReqPackData(value = "Telephone") String applyId,
                                    @ReqPackData(value = "Name") String id,
                                    @ReqPackData(value = "Sex") int tel,
                                    @ReqPackData(value = "IdCardNo") String address,
                                    @ReqPackData(value = "ProvId") int orderType,
                                    @ReqPackData(value = "CityId") int cityId,
                                    @ReqPackData(value = "AreaId") int areaId,
                                    @ReqPackData(value = "StreetId") int streetId,
                                    @ReqPackData(value = "Address") String helpId,
                                    @ReqPackData(value = "TargTypeId") int helpWay,
                                    @ReqPackData(value = "CoorAddress") String amt,
                                    @ReqPackData(value = "Longitude") double paytype,
                                    @ReqPackData(value = "Latitude") double Latitude,
                                    @ReqPackData(value = "IdcFrontPath") String IdcFrontPath,
                                    @ReqPackData(value = "IdcBackPath") String IdcBackPath,
                                    @ReqPackData(value = "IdcardAddr") String IdcardAddrInfo,
                                    @ReqPackData(value = "RecuTypeDesc") String RecuTypeDesc,
                                    @ReqPackData(value = "NursTypeDesc") String NursTypeDesc,
                                    ApiResponHandler handler);

    /**
     * POSTs with only a header and carries no data keys.
     */
    @POST("/api/help/ValidIsHelp")
    public void ValidIsHelp(@ReqPackHeader(value = "Header") Header header,
                                    ApiResponHandler handler);

    /**
     * The path ends in GetHelpTragType, while GetHelpTragetTyep below uses a differently spelled
     * path. They are distinct declarations with the same argument shape.
     */
    @GET("/api/help/GetHelpTragType")
    public void GetHelpTragType(@ReqPackHeader(value = "header") Header header,
                            ApiResponHandler handler);

    /**
     * id is labelled PageIndex and id2 is PageSize. GetHelpApplyRecordListId below shares the path
     * and puts an Id key in front.
     */
    @GET("/api/help/GetHelpApplyRecordList")
    public void GetHelpApplyRecordList(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "PageIndex") int id,
                                       @ReqPackData(value = "PageSize") int id2,
                                           ApiResponHandler handler);

    /**
     * Same path as GetHelpApplyRecordList with an extra Id first. So the record list can be
     * narrowed by one id.
     */
    @GET("/api/help/GetHelpApplyRecordList")
    public void GetHelpApplyRecordListId(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "Id") int id,
                                       @ReqPackData(value = "PageIndex") int id2,
                                       @ReqPackData(value = "PageSize") int id3,
                                       ApiResponHandler handler);

    /**
     * The int named sort is labelled Id, the only data key.
     */
    @GET("/api/help/GetHelpTragetInfo")
    public void GetHelpTragetInfo(@ReqPackHeader(value = "Header") Header header,
                                       @ReqPackData(value = "Id") int sort,
                                       ApiResponHandler handler);

    /**
     * Header-only call on a path spelled GetHelpTragetTyep, which differs from GetHelpTragType
     * above.
     */
    @GET("/api/help/GetHelpTragetTyep")
    public void GetHelpTragetTyep(@ReqPackHeader(value = "Header") Header header,
                                  ApiResponHandler handler);

    /**
     * Labels the apply record under Id with the capitalised Header key.
     */
    @GET("/api/help/GetHelpApplyRecordDetail")
    public void GetHelpApplyRecordDetail(@ReqPackHeader(value = "Header") Header header,
                                  @ReqPackData(value = "Id") int id,
                                  ApiResponHandler handler);

    /**
     * Id comes first, then id2 as PageIndex and id3 as PageSize.
     */
    @GET("/api/help/GetHelpRecordList")
    public void GetHelpRecordList(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "Id") int id,
                                         @ReqPackData(value = "PageIndex") int id2,
                                         @ReqPackData(value = "PageSize") int id3,
                                         ApiResponHandler handler);

    /**
     * orderId is labelled Type. GetHelpHomeShare2 below adds an Id on the same path.
     */
    @GET("/api/help/GetHelpHomeShare")
    public void GetHelpHomeShare(@ReqPackHeader(value = "Header") Header header,
                                        @ReqPackData(value = "Type") int orderId,
                                  ApiResponHandler handler);

    /**
     * Adds an Id key after Type on the share path. The suffix keeps it distinct from the one-key
     * version.
     */
    @GET("/api/help/GetHelpHomeShare")
    public void GetHelpHomeShare2(@ReqPackHeader(value = "Header") Header header,
                                 @ReqPackData(value = "Type") int orderId,
                                 @ReqPackData(value = "Id") int Id,
                                 ApiResponHandler handler);

    /**
     * oderId is labelled Id, and the coordinates are boxed Double in Longitude-then-Latitude
     * order, so null is possible at the call site.
     */
    @GET("/api/center/GetCenterDetail")
    public void getGetCenterDetail(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int oderId,
                                  @ReqPackData(value = "Longitude") Double Longitude,
                                  @ReqPackData(value = "Latitude") Double Latitude,
                                  ApiResponHandler handler);

    /**
     * Parameter names are misleading: oderId is PageIndex, the String named Longitude is Keywords,
     * and the String named Latitude is Latlon. Type and CityCd follow.
     */
    @GET("/api/search/SearchHospital")
    public void getsearch(@ReqPackHeader(value = "header") Header header,
                           @ReqPackData(value = "PageIndex") int oderId,
                           @ReqPackData(value = "Keywords") String Longitude,
                           @ReqPackData(value = "Latlon") String Latitude,
                          @ReqPackData(value = "Type") int Type,
                          @ReqPackData(value = "CityCd") int CityCd,
                           ApiResponHandler handler);

    /**
     * This GetExpertOrderDet takes a JsonHttpResponseHandler and lowercase id. The overload below
     * takes an ApiResponHandler, capitalised Id and the Header key, and the handler's static type
     * picks between them.
     */
    @GET("/api/expert/GetExpertOrderDet")
    public void GetExpertOrderDet(@ReqPackHeader(value = "header") Header header,
                                        @ReqPackData(value = "id") int id,
                                        JsonHttpResponseHandler handler);

    /**
     * Labels the doctor as Id, then PageIndex and PageSize.
     */
    @GET("/api/mindreward/GetMindRewardListByDoctId")
    public void GetMindRewardListByDoctId(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int id,
                                  @ReqPackData(value = "PageIndex") int pageIndex,
                                  @ReqPackData(value = "PageSize") int pageSize,
                                  ApiResponHandler handler);

    /**
     * The int named id is labelled PageIndex, so no record id is carried, only paging.
     */
    @GET("/api/helmem/GetSerRecList")
    public void GetSerRecList(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "PageIndex") int id,
                                  @ReqPackData(value = "PageSize") int pageSize,
                                  ApiResponHandler handler);

    /**
     * Patient detail keyed by Id.
     */
    @GET("/api/info/GetPattInfoDetail")
    public void GetPattInfoDetail(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "Id") int id,
                              ApiResponHandler handler);

    /**
     * The int named id is labelled Type, so the patient list is filtered by type.
     */
    @GET("/api/info/GetPattInfoList")
    public void GetPattInfoList(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Type") int id,
                                  ApiResponHandler handler);

    /**
     * id is CityId, index is PageIndex and size is PageSize.
     */
    @GET("/api/user/GetVoltList")
    public void GetVoltList(@ReqPackHeader(value = "Header") Header header,
                                @ReqPackData(value = "CityId") int id,
                                @ReqPackData(value = "PageIndex") int index,
                                @ReqPackData(value = "PageSize") int size,
                                ApiResponHandler handler);

    /**
     * targetId is labelled Id, with the capitalised Header key.
     */
    @GET("/api/mindreward/GetMindRewardDetailById")
    public void GetMindRewardDetailById(@ReqPackHeader(value = "Header") Header header,
                              @ReqPackData(value = "Id") int targetId,
                              ApiResponHandler handler);

    /**
     * The second int, named pageIndex, is labelled UserID. So this detail call takes a city and a
     * user id, not a page.
     */
    @GET("/api/user/GeteVoltDetail")
    public void GeteVoltDetail(@ReqPackHeader(value = "Header") Header header,
                                        @ReqPackData(value = "CityId") int id,
                                        @ReqPackData(value = "UserID") int pageIndex,
                                        ApiResponHandler handler);

    /**
     * id through id6 map in order to PageIndex, CityId, HospId, DepId, PostCd and OrderBy, with
     * DoctFlag last.
     */
    @GET("/api/technician/GetDoctorListByPage")
    public void GetDoctorListByPage(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "PageIndex") int id,
                                  @ReqPackData(value = "CityId") int id2,
                                  @ReqPackData(value = "HospId") int id3,
                                  @ReqPackData(value = "DepId") int id4,
                                  @ReqPackData(value = "PostCd") int id5,
                                  @ReqPackData(value = "OrderBy") int id6,
                                  @ReqPackData(value = "DoctFlag") int DoctFlag,
                                  ApiResponHandler handler);

    /**
     * Despite the method name, the path is the info GetPackageList. id and id2 are PageIndex and
     * PageSize.
     */
    @GET("/api/info/GetPackageList")
    public void getMyHealthPackageByPage(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "PageIndex") int id,
                                    @ReqPackData(value = "PageSize") int id2,
                                    ApiResponHandler handler);

    /**
     * Labels the hospital under HospId. GetSecondHospDepartList below adds OneDepartId to the same
     * HospId.
     */
    @GET("/api/hospital/GetOneHospDepartList")
    public void GetOneHospDepartList(@ReqPackHeader(value = "Header") Header header,
                                               @ReqPackData(value = "HospId") int id,
                                               ApiResponHandler handler);

    /**
     * Carries HospId and OneDepartId. So the second-level list is asked for within one first-level
     * department.
     */
    @GET("/api/hospital/GetSecondHospDepartList")
    public void GetSecondHospDepartList(@ReqPackHeader(value = "Header") Header header,
                                     @ReqPackData(value = "HospId") int hospId,
                                     @ReqPackData(value = "OneDepartId") int oneDepartId,
                                     ApiResponHandler handler);

    /**
     * Header-only call on the hospital prefix.
     */
    @GET("/api/hospital/GetHospitaPostList")
    public void GetHospitaPostList(@ReqPackHeader(value = "header") Header header,
                                        ApiResponHandler handler);

    /**
     * Expert service status keyed by Id with the capitalised Header key.
     */
    @GET("/api/expert/GetServStatus")
    public void GetServStatus(@ReqPackHeader(value = "Header") Header header,
                                       @ReqPackData(value = "Id") int id,
                                       ApiResponHandler handler);

    /**
     * The String named sort is labelled IdList, so the cart item ids arrive as one text value the
     * caller builds.
     */
    @GET("/api/cart/GetCreateCartOrder")
    public void GetCreateCartOrder(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "IdList") String sort,
                                   ApiResponHandler handler);

    /**
     * Takes a typed List of ShopCartCartOrders under CartOrders rather than a prepared String. How
     * the list turns into request data depends on the code that handles these annotations.
     */
    @POST("/api/cart/SetCreateCartOrder")
    public void SetCreateCartOrder(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "CartOrders") List<ShopCartCartOrders> cartOrders,
                                   ApiResponHandler handler);

    /**
     * Cart payment with the order id, named sort, labelled Id.
     */
    @POST("/api/cart/AlipayOrder")
    public void cartAlipayOrder(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Id") int sort,
                                   ApiResponHandler handler);

    /**
     * Overload of GetExpertOrderDet selected by an ApiResponHandler. It uses the Header key and
     * capitalised Id where the other uses header and lowercase id.
     */
    @GET("/api/expert/GetExpertOrderDet")
    public void GetExpertOrderDet(@ReqPackHeader(value = "Header") Header header,
                                  @ReqPackData(value = "Id") int sort,
                                  ApiResponHandler handler);

    /**
     * Header-only call that lists the cart's contents.
     */
    @GET("/api/cart/GetCustCartList")
    public void GetCustCartList(@ReqPackHeader(value = "header") Header header,
                                   ApiResponHandler handler);

    /**
     * Labels CityId and then a lowercase id.
     */
    @GET("/api/Nusing/GetCreateNusingItemOrder")
    public void GetCreateNusingItemOrder(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "CityId") int cityId,
                                         @ReqPackData(value = "id") int id,
                                ApiResponHandler handler);

    /**
     * Carries BuyCd, GdsId, GdsPid and GdsNum as ints. The same call serves both adding and
     * editing, so GdsNum is the quantity the caller sets.
     */
    @POST("/api/cart/SetCustCartAddOrEdit")
    public void SetCustCartAddOrEdit(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "BuyCd") int buyCd,
                                    @ReqPackData(value = "GdsId") int gdsId,
                                    @ReqPackData(value = "GdsPid") int gdsPid,
                                    @ReqPackData(value = "GdsNum") int gdsNum,
                                    ApiResponHandler handler);

    /**
     * Header-only call that lists all cities.
     */
    @GET("/api/home/AllCity")
    public void allCity(@ReqPackHeader(value = "header") Header header,
                            ApiResponHandler handler);

    /**
     * Labels only CityId, with the capitalised Header key.
     */
    @GET("/api/homecare/GetHomeCareConfigure")
    public void GetHomeCareConfigure(@ReqPackHeader(value = "Header") Header header,
                                     @ReqPackData(value = "CityId") int cityId,
                                         ApiResponHandler handler);

    /**
     * Header-only. GetHomeConfigureNew below targets a different path with the same shape.
     */
    @GET("/api/home/GetHomeConfigure")
    public void GetHomeConfigure(@ReqPackHeader(value = "header") Header header,
                                     ApiResponHandler handler);

    /**
     * Same shape as GetHomeConfigure on a differently named path. The method name and path do not
     * share their suffix.
     */
    @GET("/api/home/GetHomeConfigureYYL")
    public void GetHomeConfigureNew(@ReqPackHeader(value = "header") Header header,
                                 ApiResponHandler handler);

    /**
     * The donation amount is a double and AnonFlag is an int, with a message String and an
     * activity id. So anonymity is a numeric flag.
     */
    @POST("/api/help/CreateMyDonaHelp")
    public void CreateMyDonaHelp(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "DonaAmt") double DonaAmt,
                              @ReqPackData(value = "DonaMess") String DonaMess,
                              @ReqPackData(value = "AnonFlag") int AnonFlag,
                              @ReqPackData(value = "HelpActvId") int HelpActvId,
                                 ApiResponHandler handler);

    /**
     * Header-only call for the help account.
     */
    @GET("/api/help/GetMyHelpAccount")
    public void GetMyHelpAccount(@ReqPackHeader(value = "header") Header header,
                                 ApiResponHandler handler);

    /**
     * Header-only call listing help activities.
     */
    @GET("/api/help/GetHelpActiveInfoList")
    public void GetHelpActiveInfoList(@ReqPackHeader(value = "header") Header header,
                                         ApiResponHandler handler);

    /**
     * The int named oldTime is labelled Id, the activity to show.
     */
    @GET("/api/help/GetHelpActiveInfoDetailById")
    public void GetHelpActiveInfoDetailById(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "Id") int oldTime,
                                      ApiResponHandler handler);

    /**
     * oldTime is PageIndex and newTime is PageSize.
     */
    @GET("/api/help/GetMyHelpList")
    public void GetMyHelpList(@ReqPackHeader(value = "Header") Header header,
                              @ReqPackData(value = "PageIndex") int oldTime,
                              @ReqPackData(value = "PageSize") int newTime,
                                      ApiResponHandler handler);

    /**
     * oldTime is Id, newTime is PageIndex and newTime2 is PageSize.
     */
    @GET("/api/help/GetHelpServicePageByActiveId")
    public void GetHelpServicePageByActiveId(@ReqPackHeader(value = "Header") Header header,
                              @ReqPackData(value = "Id") int oldTime,
                              @ReqPackData(value = "PageIndex") int newTime,
                              @ReqPackData(value = "PageSize") int newTime2,
                                      ApiResponHandler handler);

    /**
     * Header-only call with the capitalised Header key.
     */
    @GET("/api/help/GetHelpServiceInfoHome")
    public void GetHelpServiceInfoHome(@ReqPackHeader(value = "Header") Header header,
                                           ApiResponHandler handler);

    /**
     * Donation payment with the order id, named oldTime, labelled Id.
     */
    @POST("/api/help/AlipayDonatOrder")
    public void AlipayDonatOrder(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "Id") int oldTime,
                                           ApiResponHandler handler);

    /**
     * CashPack payment path, with the order id named oldTime labelled Id.
     */
    @POST("/api/CashPack/AlipayOrder")
    public void AlipayOrder(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "Id") int oldTime,
                                 ApiResponHandler handler);

    /**
     * Same path and argument shape as AlipayOrderH above, so the two declarations are
     * interchangeable.
     */
    @POST("/api/Nusing/AlipayOrder")
    public void AlipayHosOrder(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "Id") int oldTime,
                               ApiResponHandler handler);

    /**
     * The mind-reward payment labels its id, named oldTime, as Id.
     */
    @POST("/api/mindreward/AlipayMindReword")
    public void AlipayMindReword(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "Id") int oldTime,
                               ApiResponHandler handler);

    /**
     * hospId is labelled Id, and it is the hospital order id for this payment call.
     */
    @POST("/api/hosporder/AlipayHospOrder")
    public void AlipayHospOrder(@ReqPackHeader(value = "header") Header header,
                                              @ReqPackData(value = "Id") int hospId,
                                              ApiResponHandler handler);

    /**
     * VIP order payment keyed by Id.
     */
    @POST("/api/viporder/AlipayVipOrder")
    public void AlipayVipOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Id") int Id,
                                ApiResponHandler handler);

    /**
     * Visit order payment keyed by Id.
     */
    @POST("/api/visitorder/AlipayVisitOrder")
    public void AlipayVisitOrder(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "Id") int Id,
                               ApiResponHandler handler);

    /**
     * Validity check that POSTs only a header with no data keys. Its reply goes to a
     * JsonHttpResponseHandler.
     */
    @POST("/api/order/CreateOrderValid")
    public void createOrderValid(@ReqPackHeader(value = "header") Header header,
                                                JsonHttpResponseHandler handler);

    /**
     * Visit-order validity check with the same header-only shape as createOrderValid.
     */
    @POST("/api/visitorder/CreateVisitOrderValid")
    public void CreateVisitOrderValid(@ReqPackHeader(value = "header") Header header,
                                     JsonHttpResponseHandler handler);

    /**
     * Hospital-order validity check, header only.
     */
    @POST("/api/hosporder/CreateHospOrderValid")
    public void CreateHospOrderValid(@ReqPackHeader(value = "header") Header header,
                                      JsonHttpResponseHandler handler);

    /**
     * Carries OrderId, a double CashVal and a PassWord string, with the capitalised Header key.
     */
    @POST("/api/viporder/VipOrderPayWithCash")
    public void VipOrderPayWithCash(@ReqPackHeader(value = "Header") Header header,
                                     @ReqPackData(value = "OrderId") int OrderId,
                                     @ReqPackData(value = "CashVal") double CashVal,
                                     @ReqPackData(value = "PassWord") String PassWord,
                                           ApiResponHandler handler);

    /**
     * Carries six data keys, ending with BalAmt as a double after PassWord. So cash and balance
     * are both decimals while the score stays an int.
     */
    @POST("/api/visitorder/VisitOrderPayWithCashAndCoupon")
    public void VisitOrderPayWithCashAndCoupon(@ReqPackHeader(value = "header") Header header,
                         @ReqPackData(value = "OrderId") int OrderId,
                         @ReqPackData(value = "CusCoupIdList") String CusCoupIdList,
                         @ReqPackData(value = "CashVal") double CashVal,
                         @ReqPackData(value = "ScoreVal") int ScoreVal,
                         @ReqPackData(value = "PassWord") String PassWord,
                         @ReqPackData(value = "BalAmt") double BalAmt,
                               JsonHttpResponseHandler handler);

    /**
     * Looks up status by a String TradeNo, not an int order id.
     */
    @GET("/api/wallet/GetOrderStatusByOrderNo")
    public void GetOrderStatusByOrderNo(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "TradeNo") String TradeNo,
                                      ApiResponHandler handler);

    /**
     * Carries pack, count, address and item ids plus coupon ids as one String, an int score and a
     * remark, with the reply going to a JsonHttpResponseHandler.
     */
    @POST("/api/Nusing/SetCreateNursingOrder")
    public void  SetCreateNursingOrder(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "PackId") int PackId,
                                      @ReqPackData(value = "Num") int Num,
                                      @ReqPackData(value = "AddressId") int AddressId,
                                      @ReqPackData(value = "ItemId") int ItemId,
                                      @ReqPackData(value = "CusCoupIdList") String CusCoupIdList,
                                      @ReqPackData(value = "ScoreVal") int ScoreVal,
                                      @ReqPackData(value = "Remark") String Remark,
                                          JsonHttpResponseHandler handler);

    /**
     * Validity check on the expert prefix that carries an Id. CreateExpertOrder below posts the
     * order itself.
     */
    @POST("/api/expert/CreateExpertOrderValid")
    public void  CreateExpertOrderValid(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "Id") int Id,
                                       JsonHttpResponseHandler handler);

    /**
     * Carries UserId, DoctId, patient name and phone, then three ints: TemnCd, OrderCrtCd and
     * OrderSource.
     */
    @POST("/api/expert/CreateExpertOrder")
    public void CreateExpertOrder(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "UserId") int UserId,
                                   @ReqPackData(value = "DoctId") int DoctId,
                                   @ReqPackData(value = "PattName") String PattName,
                                   @ReqPackData(value = "PattTel") String PattTel,
                                   @ReqPackData(value = "TemnCd") int TemnCd,
                                   @ReqPackData(value = "OrderCrtCd") int OrderCrtCd,
                                       @ReqPackData(value = "OrderSource") int OrderSource,
                                       JsonHttpResponseHandler handler);

    /**
     * toolId is labelled UserId and sort is labelled Id.
     */
    @GET("/api/expert/GetParamForCreateOrder")
    public void GetexpertParamForCreateOrder(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "UserId") int toolId,
                                   @ReqPackData(value = "Id") int sort,
                                       ApiResponHandler handler);

    /**
     * toolId is labelled OrderId, so this cancels one expert order.
     */
    @POST("/api/expert/CancelExpertOrder")
    public void CancelExpertOrder(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "OrderId") int toolId,
                                   JsonHttpResponseHandler handler);

    /**
     * Carries PageIndex, PageSize, DepId, PostCd and OrderBy as five ints in that order.
     */
    @GET("/api/expert/GetExpertList")
    public void GetExpertList(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "PageIndex") int PageIndex,
                                 @ReqPackData(value = "PageSize") int PageSize,
                                 @ReqPackData(value = "DepId") int DepId,
                                 @ReqPackData(value = "PostCd") int PostCd,
                                 @ReqPackData(value = "OrderBy") int OrderBy,
                                 ApiResponHandler handler);

    /**
     * toolId is labelled ServiceId, so the tools are listed per service.
     */
    @GET("/api/sertools/GetSerToolsList")
    public void GetSerToolsList(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "ServiceId") int toolId,
                                 ApiResponHandler handler);

    /**
     * toolId is labelled CityCd, followed by paging and Latitude then Longitude as primitive
     * doubles.
     */
    @GET("/api/helpage/GetHelAgeHomePage")
    public void GetHelAgeHomePage(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "CityCd") int toolId,
                                                     @ReqPackData(value = "PageIndex") int pageIndex,
                                                     @ReqPackData(value = "PageSize") int pageSize,
                                                     @ReqPackData(value = "Latitude") double Latitude,
                                                     @ReqPackData(value = "Longitude") double Longitude,
                                                     ApiResponHandler handler);

    /**
     * Header-only call on the helpage prefix.
     */
    @GET("/api/helpage/GetHelAgeVipDet")
    public void GetHelAgeVipDet(@ReqPackHeader(value = "header") Header header,
                                 ApiResponHandler handler);

    /**
     * Labels the order under OrderId.
     */
    @POST("/api/helpage/CancelHelpAgeOrder")
    public void CancelHelpAgeOrder(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "OrderId") int OrderId,
                                   JsonHttpResponseHandler handler);

    /**
     * The int named OrderId is labelled Id.
     */
    @GET("/api/helpage/GetHelOrderDet")
    public void GetHelOrderDet(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Id") int OrderId,
                                JsonHttpResponseHandler handler);

    /**
     * Header-only call listing the VIP grades.
     */
    @GET("/api/helpage/GetHelVipGradeList")
    public void GetHelVipGradeList(@ReqPackHeader(value = "header") Header header,
                                   ApiResponHandler handler);

    /**
     * Header-only call for the user's own VIP grade.
     */
    @GET("/api/helpage/GetHelVipGrade")
    public void GetHelVipGrade(@ReqPackHeader(value = "header") Header header,
                                   ApiResponHandler handler);

    /**
     * Header-only call with the capitalised Header key.
     */
    @GET("/api/Wisdom/GetContentVolter")
    public void GetContentVolter(@ReqPackHeader(value = "Header") Header header,
                               ApiResponHandler handler);

    /**
     * Header-only call whose reply goes to a JsonHttpResponseHandler.
     */
    @GET("/api/helmem/GetEvaluationLabels")
    public void GetEvaluationLabels(@ReqPackHeader(value = "header") Header header,
                                   JsonHttpResponseHandler handler);

    /**
     * Labels the service record under Id.
     */
    @GET("/api/helmem/GetSerRecDet")
    public void GetSerRecDet(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "Id") int id,
                                    ApiResponHandler handler);

    /**
     * Labels holds a String, so several labels must be joined into one text value by the caller.
     * EvalCd is an int score.
     */
    @POST("/api/helmem/AddEvaluation")
    public void AddEvaluation(@ReqPackHeader(value = "header") Header header,
            @ReqPackData(value = "Id") int id,
            @ReqPackData(value = "EvalCd") int EvalCd,
            @ReqPackData(value = "EvalDet") String EvalDet,
            @ReqPackData(value = "Labels") String Labels,
                              JsonHttpResponseHandler handler);

    /**
     * ServiceId is PageIndex and ServiceId1 is PageSize.
     */
    @GET("/api/helpage/GetDeviceList")
    public void GetDeviceList(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "PageIndex") int ServiceId,
                                @ReqPackData(value = "PageSize") int ServiceId1,
                                   ApiResponHandler handler);

    /**
     * The String named ServiceId is labelled Keywords and is followed by CityCd. So the device is
     * looked up by text.
     */
    @GET("/api/helpage/GetDeviceDet")
    public void GetDeviceDet(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Keywords") String ServiceId,
                                  @ReqPackData(value = "CityCd") int CityCd,
                                ApiResponHandler handler);

    /**
     * ServiceId is PageIndex and ServiceId1 is PageSize.
     */
    @GET("/api/helpage/GetDevRecordList")
    public void GetDevRecordList(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "PageIndex") int ServiceId,
                                @ReqPackData(value = "PageSize") int ServiceId1,
                                 ApiResponHandler handler);

    /**
     * The String named ServiceId is labelled Keywords, then the int Type, the String Mode and
     * CityCd.
     */
    @POST("/api/helpage/StartDevice")
    public void StartDevice(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Keywords") String ServiceId,
                                 @ReqPackData(value = "Type") int Type,
                                 @ReqPackData(value = "Mode") String Mode,
                                 @ReqPackData(value = "CityCd") int CityCd,
                                 ApiResponHandler handler);

    /**
     * Header-only call on the kfchat prefix.
     */
    @GET("/api/kfchat/GetCsInfo")
    public void GetCsInfo(@ReqPackHeader(value = "header") Header header,
                          ApiResponHandler handler);

    /**
     * Same keys and order as ReceiveMessageByPage but on the kfchat path. ChatTime and
     * ChatTimeOldest are longs.
     */
    @GET("/api/kfchat/GetChatMessageByPage")
    public void KFReceiveMessageByPage(@ReqPackHeader(value = "Header") Header header,
                                     @ReqPackData(value = "ReceiveId") int sort,
                                     @ReqPackData(value = "TechCd") int TechCd,
                                     @ReqPackData(value = "ChatTime") long ChatTime,
                                     @ReqPackData(value = "ChatTimeOldest") long ChatTimeOldest,
                                     @ReqPackData(value = "PageSize") int PageSize,
                                     ApiResponHandler handler);

    /**
     * Labels a String VoipAccount, so the user is found by that account text rather than by an int
     * id.
     */
    @GET("/api/chat/GetReceiveUserDetailByRLYAccount")
    public void GetReceiveUserDetailByRLYAccount(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "VoipAccount") String VoipAccount,
                                                 ApiResponHandler handler);

    /**
     * 添加聊天记录
     */
    @POST("/api/kfchat/AddChatMessage")
    public void AddChatMessage(@ReqPackHeader(value = "Header") Header header,
                                         @ReqPackData(value = "ObjId") int ObjId,
                                         @ReqPackData(value = "Sender") String Sender,
                                         @ReqPackData(value = "CsId") int CsId,
                                         @ReqPackData(value = "Receiver") String Receiver,
                                         @ReqPackData(value = "ChatCd") int ChatCd,
                                         @ReqPackData(value = "ChatCont") String ChatCont,
                                         @ReqPackData(value = "UserData") String UserData,
                                         ApiResponHandler handler);

    /**
     * toolId is labelled OrderId, and the reply goes to a JsonHttpResponseHandler.
     */
    @POST("/api/homedoctor/CancelHomeDocOrder")
    public void CancelHomeDocOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderId") int toolId,
                                JsonHttpResponseHandler handler);

    /**
     * Two GetHoKeepingItemsList overloads target different paths. This four-int form with an
     * ApiResponHandler lists items, while the two-int form with a JsonHttpResponseHandler reads
     * evaluation lists. Here toolId is PageIndex and sort is PageSize.
     */
    @GET("/api/HouseKeeping/GetHoKeepingItemsList")
    public void GetHoKeepingItemsList(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "CityId") int CityId,
                            @ReqPackData(value = "PageIndex") int toolId,
                            @ReqPackData(value = "PageSize") int sort,
                            ApiResponHandler handler);

    /**
     * 家政
     */
    @GET("/api/HouseKeeping/GetOrderEvalList")
    public void GetHoKeepingItemsList(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "PageIndex") int CityId,
                                      @ReqPackData(value = "Id") int toolId,
                            JsonHttpResponseHandler handler);

    /**
     * 家政
     */
    @GET("/api/HouseKeeping/GetHoKeepingItemsDet")
    public void GetHoKeepingItemsDet(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "Id") int CityId,
                              ApiResponHandler handler);

    /**
     * Id is PageIndex, toolId is PageSize and type is Type.
     */
    @GET("/api/hosporder/GetHospOrderListByType")
    public void GetHospOrderListByType(@ReqPackHeader(value = "header") Header header,
               @ReqPackData(value = "PageIndex") int Id,
               @ReqPackData(value = "PageSize") int toolId,
               @ReqPackData(value = "Type") int type,
               JsonHttpResponseHandler handler);

    /**
     * toolId is labelled ServiceId, between CityId and TypeId, with HospId last.
     */
    @GET("/api/hosporder/GetDefaultParamForCreateHospOrder")
    public void GetDefaultParamForCreateHospOrder(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "CityId") int CityId,
                                      @ReqPackData(value = "ServiceId") int toolId,
                                      @ReqPackData(value = "TypeId") int TypeId,
                                      @ReqPackData(value = "HospId") int HospId,
                                      ApiResponHandler handler);

    /**
     * Same keys and order as GetDefaultParamForCreateHospOrder but on the visitorder path.
     */
    @GET("/api/visitorder/GetDefaultParamForCreateVisitOrder")
    public void GetDefaultParamForCreateVisitOrder(@ReqPackHeader(value = "header") Header header,
                                                  @ReqPackData(value = "CityId") int CityId,
                                                  @ReqPackData(value = "ServiceId") int toolId,
                                                  @ReqPackData(value = "TypeId") int TypeId,
                                                  @ReqPackData(value = "HospId") int HospId,
                                                  ApiResponHandler handler);

    /**
     * 新预约
     */
    @POST("/api/order/NewAddMakeAnAppointmentInfo")
    public void NewAddMakeAnAppointmentInfo(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "HospId") int HospId,
                                  @ReqPackData(value = "DepId") int DepId,
                                  @ReqPackData(value = "DepTwoId") int DepTwoId,
                                  @ReqPackData(value = "DoctId") int DoctId,
                                  @ReqPackData(value = "PattInfoId") int PattPattInfoId,
                                  @ReqPackData(value = "TreatTime") long TreatTime,
                                  @ReqPackData(value = "PayCd") int PayCd,
                                  @ReqPackData(value = "TypeId") int TypeId,
                                  @ReqPackData(value = "Remark") String Remark,
                                  @ReqPackData(value = "RefBookingId") int RefBookingId,
                                  ApiResponHandler handler);

     /**
    * 老的预约
    */
    @POST("/api/order/AddMakeAnAppointmentInfo")
    public void AddMakeAnAppointmentInfo(@ReqPackHeader(value = "header") Header header,
           @ReqPackData(value = "HospId") int HospId,
           @ReqPackData(value = "DepId") int DepId,
           @ReqPackData(value = "DoctId") int DoctId,
           @ReqPackData(value = "MedCardNo") String PattName,
           @ReqPackData(value = "MedCardName") String PattTel,
           @ReqPackData(value = "IdcardNo") String PattTelPhone,
           @ReqPackData(value = "TreatTime") long RecoverCd,
           @ReqPackData(value = "TelePhone") String PayType,
           @ReqPackData(value = "PayCd") int PayCd,
           @ReqPackData(value = "TypeId") int TypeId,
           @ReqPackData(value = "Remark") String Remark,
           @ReqPackData(value = "RefBookingId") int RefBookingId,
                                ApiResponHandler handler);

    /**
     * 家政
     */
    @GET("/api/HouseKeeping/GetHoKeepingMerchDet")
    public void GetHoKeepingMerchDet(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "Id") int CityId,
                                      ApiResponHandler handler);

    /**
     * 家政
     */
    @GET("/api/HouseKeeping/GetHoKeepingMerchList")
    public void GetHoKeepingMerchList(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "CityId") int CityId,
                                     @ReqPackData(value = "PageIndex") int toolId,
                                     @ReqPackData(value = "PageSize") int sort,
                                     ApiResponHandler handler);

    /**
     * Technician-path scheduler keyed by a capitalised Id. GetDoctVisitWorkScheduler2 uses the
     * housekeeping path and lowercase id.
     */
    @GET("/api/technician/GetDoctVisitWorkScheduler")
    public void GetDoctVisitWorkScheduler(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "Id") int CityId,
                                      ApiResponHandler handler);

    /**
     * 家政
     */
    @GET("/api/HouseKeeping/GetDoctVisitWorkScheduler")
    public void GetDoctVisitWorkScheduler2(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "id") int CityId,
                                          ApiResponHandler handler);

    /**
     * CityId is labelled Id, followed by PhoneNumber and CaptchaCode. So a code must already have
     * been obtained for that phone.
     */
    @POST("/api/health/GetPattInfoByRecord")
    public void GetPattInfoByRecord(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "Id") int CityId,
                                    @ReqPackData(value = "PhoneNumber") String phoneNumber,
                                    @ReqPackData(value = "CaptchaCode") String captchaCode,
                                    ApiResponHandler handler);

    /**
     * Same keys as GetPattInfoByRecord on the info path, binding rather than looking up.
     */
    @POST("/api/info/BindingPattInfo")
    public void BindingPattInfo(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "Id") int CityId,
                                    @ReqPackData(value = "PhoneNumber") String phoneNumber,
                                    @ReqPackData(value = "CaptchaCode") String captchaCode,
                                    ApiResponHandler handler);

    /**
     * 号源列表
     */
    @GET("/api/order/GetDoctWorkScheduler")
    public void GetDoctWorkScheduler(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "Id") int CityId,
                               ApiResponHandler handler);

    /**
     * Header-only call with the capitalised Header key.
     */
    @GET("/api/hospital/GetDutyDoctor")
    public void GetDutyDoctor(@ReqPackHeader(value = "Header") Header header,
                                          ApiResponHandler handler);

    /**
     * CityId is Id, CityId2 is Type and CityId3 is HelpFlag.
     */
    @GET("/api/hospital/GetHospitaServiceListByType")
    public void GetHospitaServiceListByType(@ReqPackHeader(value = "Header") Header header,
                              @ReqPackData(value = "Id") int CityId,
                              @ReqPackData(value = "Type") int CityId2,
                              @ReqPackData(value = "HelpFlag") int CityId3,
                              ApiResponHandler handler);

    /**
     * Id is PageIndex and toolId is the trailing Id. The coordinates are boxed Double.
     */
    @GET("/api/hospital/GetNewHospitalListByPage")
    public void getHospitalListByPage(@ReqPackHeader(value = "header") Header header,
                                                 @ReqPackData(value = "PageIndex") int Id,
                                                 @ReqPackData(value = "Longitude") Double Longitude,
                                                 @ReqPackData(value = "Latitude") Double Latitude,
                                                 @ReqPackData(value = "CityId") int CityId,
                                                 @ReqPackData(value = "Id") int toolId,
                                                 ApiResponHandler handler);

    /**
     * The int named Id is labelled HospId.
     */
    @GET("/api/technician/GetHospitaDepartmentList")
    public void GetHospitaDepartmentList(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "HospId") int Id,
                                                     ApiResponHandler handler);

    /**
     * Labels Id, PageIndex and PageSize in that order.
     */
    @GET("/api/hospital/GetNewHospitaRecoverDoctorList")
    public void GetNewHospitaRecoverDoctorList(@ReqPackHeader(value = "Header") Header header,
                                          @ReqPackData(value = "Id") int Id,
                                          @ReqPackData(value = "PageIndex") int PageIndex,
                                          @ReqPackData(value = "PageSize") int PageSize,
                                          ApiResponHandler handler);

    /**
     * Parameter names shift by one or more keys. CityId is ServiceId, ServiceId is Num, TypeId is
     * HospId, HospId is CityId, HospId2 to HospId6 are UserName, UserTel, PayType, MedCard and
     * MedName, HospId7 is the double HelpMoney, and HospId8 to HospId10 are TypeId, CusCoupIdList
     * and ScoreVal.
     */
    @POST("/api/hosporder/CreateHospitalOrder8")
    public void CreateHospitalOrder(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "ServiceId") int CityId,
                                     @ReqPackData(value = "Num") int ServiceId,
                                     @ReqPackData(value = "HospId") int TypeId,
                                     @ReqPackData(value = "CityId") int HospId,
                                     @ReqPackData(value = "UserName") String HospId2,
                                     @ReqPackData(value = "UserTel") String HospId3,
                                     @ReqPackData(value = "PayType") int HospId4,
                                     @ReqPackData(value = "MedCard") String HospId5,
                                     @ReqPackData(value = "MedName") String HospId6,
                                     @ReqPackData(value = "HelpMoney") double HospId7,
                                     @ReqPackData(value = "TypeId") int HospId8,
                                     @ReqPackData(value = "CusCoupIdList") String HospId9,
                                     @ReqPackData(value = "ScoreVal") int HospId10,
                                        JsonHttpResponseHandler handler);

    /**
     * The int named Id is labelled CityCd, followed by paging.
     */
    @GET("/api/Nusing/GetNusingPackList")
    public void GetNusingPackList(@ReqPackHeader(value = "header") Header header,
                                            @ReqPackData(value = "CityCd") int Id,
                                            @ReqPackData(value = "PageIndex") int PageIndex,
                                            @ReqPackData(value = "PageSize") int PageSize,
                                            ApiResponHandler handler);

    /**
     * The int named PageIndex is labelled Id.
     */
    @GET("/api/Nusing/GetNusingPackDet")
    public void GetNusingPackDet(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int PageIndex,
                                  ApiResponHandler handler);

    /**
     * PageIndex is Id and Index is PageIndex, followed by PageSize.
     */
    @GET("/api/Nusing/GetNusingPackListMore")
    public void GetNusingPackListMore(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Id") int PageIndex,
                                              @ReqPackData(value = "PageIndex") int Index,
                                              @ReqPackData(value = "PageSize") int PageSize,
                                   ApiResponHandler handler);

    /**
     * Id is PageIndex, then boxed Double coordinates and CityId.
     */
    @GET("/api/help/GetHelpHospitalListByPage")
    public void GetHelpHospitalListByPage(@ReqPackHeader(value = "header") Header header,
                                                      @ReqPackData(value = "PageIndex") int Id,
                                                      @ReqPackData(value = "Longitude") Double Longitude,
                                                      @ReqPackData(value = "Latitude") Double Latitude,
                                                      @ReqPackData(value = "CityId") int CityId,
                     ApiResponHandler handler);

    /**
     * Same shape as GetHelpHospitalListByPage on the center path.
     */
    @GET("/api/center/GetCenterListByPage")
    public void getCenterListByPage(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "PageIndex") int Id,
                                          @ReqPackData(value = "Longitude") Double Longitude,
                                          @ReqPackData(value = "Latitude") Double Latitude,
                                          @ReqPackData(value = "CityId") int CityId,
                                        ApiResponHandler handler);

    /**
     * Id is labelled CityId. The coordinates here are primitive doubles, not the boxed Double of
     * the neighbouring hospital lists, so null is not possible.
     */
    @GET("/api/technician/GetHospitalListByCityId")
    public void GetHospitalListByCityId(@ReqPackHeader(value = "header") Header header,
                             @ReqPackData(value = "CityId") int Id,
                             @ReqPackData(value = "Longitude") double Longitude,
                             @ReqPackData(value = "Latitude") double Latitude,
                             @ReqPackData(value = "KeyWord") String KeyWord,
                                  ApiResponHandler handler);

    /**
     * TypeId is PageIndex, HospId is ServiceId and QueryType is TypeId, with HelpFlag last.
     */
    @GET("/api/hospital/GetHospitalListByServiceIdAndType")
    public void GetHospitalListByServiceIdAndType(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "PageIndex") int TypeId,
                                      @ReqPackData(value = "Longitude") Double Longitude,
                                      @ReqPackData(value = "Latitude") Double Latitude,
                                      @ReqPackData(value = "CityId") int CityId,
                                      @ReqPackData(value = "ServiceId") int HospId,
                                      @ReqPackData(value = "TypeId") int QueryType,
                                      @ReqPackData(value = "HelpFlag") int HelpFlag,
                                      ApiResponHandler handler);

    /**
     * Labels Id, PageIndex and PageSize.
     */
    @GET("/api/Nusing/GetNusingDet")
    public void GetNusingDet(@ReqPackHeader(value = "header") Header header,
                                             @ReqPackData(value = "Id") int Id,
                                             @ReqPackData(value = "PageIndex") int PageIndex,
                                             @ReqPackData(value = "PageSize") int PageSize,
                                             ApiResponHandler handler);

    /**
     * Id is labelled CityCd. GetNusingListWithPacg below has the same keys on another path.
     */
    @GET("/api/Nusing/GetNusingList")
    public void GetNusingList(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "CityCd") int Id,
                                          @ReqPackData(value = "PageIndex") int PageIndex,
                                          @ReqPackData(value = "PageSize") int PageSize,
                          ApiResponHandler handler);

    /**
     * Same keys and order as GetNusingList on the WithPacg path.
     */
    @GET("/api/Nusing/GetNusingListWithPacg")
    public void GetNusingListWithPacg(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "CityCd") int Id,
                                  @ReqPackData(value = "PageIndex") int PageIndex,
                                  @ReqPackData(value = "PageSize") int PageSize,
                                  ApiResponHandler handler);

    /**
     * Id is PageIndex, PageIndex is PageSize and typeId is TypeId.
     */
    @GET("/api/Nusing/GetOrderList")
    public void GetOrderList(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "PageIndex") int Id,
                                       @ReqPackData(value = "PageSize") int PageIndex,
                                              @ReqPackData(value = "TypeId") int typeId,
                                              JsonHttpResponseHandler handler);

    /**
     * Labels the nursing order under Id and replies through a JsonHttpResponseHandler.
     */
    @GET("/api/Nusing/GetOrderInfo")
    public void GetOrderInfo(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "Id") int id,
                                          JsonHttpResponseHandler handler);

    /**
     * The int named id is labelled OrderId.
     */
    @POST("/api/Nusing/CancelNursingOrder")
    public void CancelNursingOrder(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "OrderId") int id,
                            JsonHttpResponseHandler handler);

    /**
     * id is PageIndex and typeId is Id, with PageSize between them.
     */
    @GET("/api/Nusing/GetOrderEvalListMore")
    public void GetOrderEvalListMore(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "PageIndex") int id,
                                          @ReqPackData(value = "PageSize") int PageSize,
                                          @ReqPackData(value = "Id") int typeId,
                                          ApiResponHandler handler);

    /**
     * Header-only call with the capitalised Header key.
     */
    @GET("/api/smartwatch/GetSwCookie")
    public void GetSwCookie(@ReqPackHeader(value = "Header") Header header,
                                 ApiResponHandler handler);

    /**
     * The String named PageSize is labelled TrueAmt, so the amount goes out as text, and typeId is
     * labelled Message.
     */
    @POST("/api/mindreward/CreateMindReword")
    public void CreateMindReword(@ReqPackHeader(value = "Header") Header header,
                                        @ReqPackData(value = "DoctId") int id,
                                        @ReqPackData(value = "TrueAmt") String PageSize,
                                        @ReqPackData(value = "Message") String typeId,
                                        ApiResponHandler handler);

    /**
     * PageSize is the double CashVal, typeId is the int ScoreVal, then PassWord and a double
     * BalAmt.
     */
    @POST("/api/hosporder/HospOrderPayWithCashAndScore")
    public void HospOrderPayWithCashAndScore(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "OrderId") int id,
                                         @ReqPackData(value = "CashVal") double PageSize,
                                         @ReqPackData(value = "ScoreVal") int typeId,
                                                 @ReqPackData(value = "PassWord") String passWord,
                                                 @ReqPackData(value = "BalAmt") double BalAmt,
                                         JsonHttpResponseHandler handler);

    /**
     * Nineteen data keys. Acctid comes first and DefaultFlag and Detflag sit after MedCardNo,
     * which the edit form below lacks; IdType closes the list. Names like ScoreVal hold IdcardNo
     * and passWord holds Birthday, so fill by key.
     */
    @POST("/api/info/PattInfoAddNew")
    public void PattInfoAddNew(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Acctid") int Type,
                                  @ReqPackData(value = "PhotoPath") String ItemId,
                                  @ReqPackData(value = "PattName") String balAmt,
                                  @ReqPackData(value = "Telephone") String CusCoupIds,
                               @ReqPackData(value = "Sex") int KOBeanVal,
                               @ReqPackData(value = "IdcardNo") String ScoreVal,
                               @ReqPackData(value = "Birthday") String passWord,
                               @ReqPackData(value = "MedCardNo") String chufangyao,
                               @ReqPackData(value = "DefaultFlag") int UserOpenId,
                               @ReqPackData(value = "Detflag") int detflag,
                               @ReqPackData(value = "Relacd") int Relacd,
                               @ReqPackData(value = "ChronicDisFlag") int chroniclisflag,
                               @ReqPackData(value = "ChronicDis") String chroniclis,
                                   @ReqPackData(value = "ProvCd") int ProvCd,
                                   @ReqPackData(value = "CityCd") int CityCd,
                                   @ReqPackData(value = "CoutCd") int CoutCd,
                                   @ReqPackData(value = "StreetCd") int StreetCd,
                                   @ReqPackData(value = "Address") String Address,
                                   @ReqPackData(value = "IdType") int idType,
                                   ApiResponHandler handler);

    /**
     * Edit form of PattInfoAddNew. It starts with Id instead of Acctid, drops DefaultFlag and
     * Detflag, and the int named UserOpenId is labelled Relacd.
     */
    @POST("/api/info/PattInfoEditNew")
    public void PattInfoEditNew(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "Id") int Type,
                               @ReqPackData(value = "PhotoPath") String ItemId,
                               @ReqPackData(value = "PattName") String balAmt,
                               @ReqPackData(value = "Telephone") String CusCoupIds,
                               @ReqPackData(value = "Sex") int KOBeanVal,
                               @ReqPackData(value = "IdcardNo") String ScoreVal,
                               @ReqPackData(value = "Birthday") String passWord,
                               @ReqPackData(value = "MedCardNo") String chufangyao,
                               @ReqPackData(value = "Relacd") int UserOpenId,
                               @ReqPackData(value = "ChronicDisFlag") int chroniclisflag,
                               @ReqPackData(value = "ChronicDis") String chroniclis,
                               @ReqPackData(value = "ProvCd") int ProvCd,
                               @ReqPackData(value = "CityCd") int CityCd,
                               @ReqPackData(value = "CoutCd") int CoutCd,
                               @ReqPackData(value = "StreetCd") int StreetCd,
                               @ReqPackData(value = "Address") String Address,
                               @ReqPackData(value = "IdType") int idType,
                               ApiResponHandler handler);

    /**
     * Labels the patient under Id.
     */
    @POST("/api/info/PattInfoDelete")
    public void PattInfoDelete(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Id") int Id,
                                ApiResponHandler handler);

    /**
     * Taketime is a long and the key DrugRecPhList receives a typed List of DrugRecPhList.
     * pageSize is Drugname.
     */
    @POST("/api/patient/PattDrugRecAdd")
    public void PattDrugRecAdd(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "Pattid") int schatTime,
                               @ReqPackData(value = "Taketime") long echatTime,
                               @ReqPackData(value = "Drugname") String pageSize,
                               @ReqPackData(value = "Drugdose") String Drugdose,
                               @ReqPackData(value = "Symptom") String Symptom,
                               @ReqPackData(value = "DrugRecPhList") List<DrugRecPhList> Anxiarray,
                                ApiResponHandler handler);

    /**
     * The String named schatTime is labelled IdList, so ids arrive as one text value.
     */
    @POST("/api/patient/PattDrugRecDel")
    public void PattDrugRecDel(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "IdList") String schatTime,
                                ApiResponHandler handler);

    /**
     * Same keys as PattDrugRecAdd except the first is lowercase id instead of Pattid.
     */
    @POST("/api/patient/PattDrugRecEdit")
    public void PattDrugRecEdit(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "id") int schatTime,
                               @ReqPackData(value = "Taketime") long echatTime,
                               @ReqPackData(value = "Drugname") String pageSize,
                               @ReqPackData(value = "Drugdose") String Drugdose,
                               @ReqPackData(value = "Symptom") String Symptom,
                               @ReqPackData(value = "DrugRecPhList") List<DrugRecPhList> optionList,
                               ApiResponHandler handler);

    /**
     * Taketime is a long first, then echatTime as Id, pageSize as PageIndex and Drugdose as
     * PageSize.
     */
    @GET("/api/patient/PattDrugRecInfoList")
    public void PattDrugRecInfoList(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Taketime") long schatTime,
                                @ReqPackData(value = "Id") int echatTime,
                                @ReqPackData(value = "PageIndex") int pageSize,
                                @ReqPackData(value = "PageSize") int Drugdose,
                                ApiResponHandler handler);

    /**
     * schatTime is Id, echatTime is PageIndex and pageSize is PageSize.
     */
    @GET("/api/patient/PattDrugRecList")
    public void PattDrugRecList(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Id") int schatTime,
                                @ReqPackData(value = "PageIndex") int echatTime,
                                @ReqPackData(value = "PageSize") int pageSize,
                                ApiResponHandler handler);

    /**
     * Same key mapping as PattDrugRecList on the PattDxRecsList path.
     */
    @GET("/api/patient/PattDxRecsList")
    public void PattDxRecsList(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Id") int schatTime,
                                @ReqPackData(value = "PageIndex") int echatTime,
                                @ReqPackData(value = "PageSize") int pageSize,
                                ApiResponHandler handler);

    /**
     * The int named schatTime is labelled Id.
     */
    @GET("/api/patient/PattDxRecsDetails")
    public void PattDxRecsDetails(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "Id") int schatTime,
                                ApiResponHandler handler);

    /**
     * The int named CityCd is labelled Num, while CityCd1 is labelled CityCd. Keep these two
     * straight when passing a count and a city.
     */
    @POST("/api/helpage/CreateHelpAgeOrder")
    public void CreateHelpAgeOrder(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "OrderType") int schatTime,
                                          @ReqPackData(value = "ItemId") int echatTime,
                                          @ReqPackData(value = "Num") int CityCd,
                                          @ReqPackData(value = "PattName") String PattName,
                                          @ReqPackData(value = "PattTel") String PattTel,
                                          @ReqPackData(value = "OrderSource") int OrderSource,
                                          @ReqPackData(value = "SympDec") String SympDec,
                                          @ReqPackData(value = "PattId") int PattId,
                                          @ReqPackData(value = "CityCd") int CityCd1,
                                                 JsonHttpResponseHandler Handler);

    /**
     * The int named schatTime is labelled ServiceId.
     */
    @GET("/api/helpage/GetSymptomList")
    public void GetSymptomList(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "ServiceId") int schatTime,
                                ApiResponHandler Handler);

    /**
     * Header-only call on the info prefix.
     */
    @GET("/api/info/PattRelacd")
    public void PattRelacd(@ReqPackHeader(value = "header") Header header,
                               ApiResponHandler Handler);

    /**
     * schatTime is TypeId and the String named Anography is KeyWord.
     */
    @GET("/api/info/PattExists")
    public void PattExists(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "TypeId") int schatTime,
                            @ReqPackData(value = "KeyWord") String Anography,
                            ApiResponHandler Handler);

    /**
     * Seventeen keys, like PattInfoEditNew minus IdType. Anography is PhotoPath and TechPattName
     * is PattName.
     */
    @POST("/api/info/PattEdit")
    public void PattEdit(@ReqPackHeader(value = "header") Header header,
                           @ReqPackData(value = "Id") int schatTime,
                           @ReqPackData(value = "PhotoPath") String Anography,
                           @ReqPackData(value = "PattName") String TechPattName,
                           @ReqPackData(value = "Telephone") String Telephone,
                           @ReqPackData(value = "Sex") int Sex,
                           @ReqPackData(value = "IdcardNo") String IdcardNo,
                           @ReqPackData(value = "Birthday") String Birthday,
                           @ReqPackData(value = "MedCardNo") String MedCardNo,
                           @ReqPackData(value = "Relacd") int Relacd,
                           @ReqPackData(value = "ChronicDisFlag") int ChronicDisFlag,
                           @ReqPackData(value = "ChronicDis") String ChronicDis,
                           @ReqPackData(value = "ProvCd") int ProvCd,
                           @ReqPackData(value = "CityCd") int CityCd,
                           @ReqPackData(value = "CoutCd") int CoutCd,
                           @ReqPackData(value = "StreetCd") int StreetCd,
                           @ReqPackData(value = "Address") String Address,
                           ApiResponHandler Handler);

    /**
     * Like PattInfoAddNew without IdType. schatTime is Acctid and Anography is PhotoPath.
     */
    @POST("/api/info/PattInfoAdd")
    public void PattInfoAdd(@ReqPackHeader(value = "header") Header header,
                         @ReqPackData(value = "Acctid") int schatTime,
                         @ReqPackData(value = "PhotoPath") String Anography,
                         @ReqPackData(value = "PattName") String TechPattName,
                         @ReqPackData(value = "Telephone") String Telephone,
                         @ReqPackData(value = "Sex") int Sex,
                         @ReqPackData(value = "IdcardNo") String IdcardNo,
                         @ReqPackData(value = "Birthday") String Birthday,
                         @ReqPackData(value = "MedCardNo") String MedCardNo,
                         @ReqPackData(value = "DefaultFlag") int DefaultFlag,
                         @ReqPackData(value = "Detflag") int Detflag,
                         @ReqPackData(value = "Relacd") int Relacd,
                         @ReqPackData(value = "ChronicDisFlag") int ChronicDisFlag,
                         @ReqPackData(value = "ChronicDis") String ChronicDis,
                         @ReqPackData(value = "ProvCd") int ProvCd,
                         @ReqPackData(value = "CityCd") int CityCd,
                         @ReqPackData(value = "CoutCd") int CoutCd,
                         @ReqPackData(value = "StreetCd") int StreetCd,
                         @ReqPackData(value = "Address") String Address,
                         ApiResponHandler Handler);

    /**
     * The int named schatTime is labelled Id.
     */
    @POST("/api/info/PattInfoSetAsDefault")
    public void PattInfoSetAsDefault(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "Id") int schatTime,
                            ApiResponHandler Handler);

    /**
     * The first key is uppercase ID. Most following ints are labelled with medical flags while
     * named after other fields, for example Telephone is Rhbldcd, and the lowercase-named
     * parameters carry the ChronicDis and address keys.
     */
    @POST("/api/info/PattInfoEdit")
    public void PattInfoEdit(@ReqPackHeader(value = "header") Header header,
                           @ReqPackData(value = "ID") int schatTime,
                           @ReqPackData(value = "IdcardNo") String Anography,
                           @ReqPackData(value = "Bloodcd") int TechPattName,
                           @ReqPackData(value = "Rhbldcd") int Telephone,
                           @ReqPackData(value = "Marrycd") int Sex,
                           @ReqPackData(value = "Medcpaycd") int IdcardNo,
                           @ReqPackData(value = "Allgflag") int Birthday,
                           @ReqPackData(value = "Surgflag") int MedCardNo,
                           @ReqPackData(value = "Bldflag") int Relacd,
                           @ReqPackData(value = "Daddissflag") int ChronicDisFlag,
                           @ReqPackData(value = "Momdissflag") int ChronicDis,
                           @ReqPackData(value = "Bsdissflag") int ProvCd,
                           @ReqPackData(value = "Chddissflag") int CityCd,
                           @ReqPackData(value = "Gentdisshist") int CoutCd,
                           @ReqPackData(value = "Disaflag") int StreetCd,
                           @ReqPackData(value = "ChronicDisFlag") int chronicDisFlag,
                           @ReqPackData(value = "ChronicDis") String chronicDis,
                           @ReqPackData(value = "ProvCd") int provCd,
                           @ReqPackData(value = "CityCd") int cityCd,
                           @ReqPackData(value = "CoutCd") int coutCd,
                           @ReqPackData(value = "StreetCd") int streetCd,
                           @ReqPackData(value = "Address") String Address,
                           ApiResponHandler Handler);

    /**
     * Unlike the other calls, the annotation holds a full address rather than a path, and there is
     * no Header argument. Only the orderId key is declared.
     */
    @POST("http://m.vendor.example/Order/OrderICBCSignWap?orderId=1747")
    public void OrderICBCSign(@ReqPackData(value = "orderId") int orderId,
                                        ApiResponHandler handler);

    /**
     * KOBeanVal is CustName, ScoreVal is CustTel, passWord is ObjTel, BalAmt is the int PayCd and
     * AgentTel is CustAddress.
     */
    @POST("/api/CashPack/CreateOrder")
    public void CreateOrder(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "PackId") int OrderId,
                            @ReqPackData(value = "CustName") String KOBeanVal,
                            @ReqPackData(value = "CustTel") String ScoreVal,
                            @ReqPackData(value = "ObjTel") String passWord,
                            @ReqPackData(value = "PayCd") int BalAmt,
                            @ReqPackData(value = "CustAddress") String AgentTel,
                            ApiResponHandler handler);

    /**
     * Header-only check on the Income prefix. CreateWithdrawRecord further down posts to the same
     * prefix.
     */
    @POST("/api/Income/ValidCreateWithdraw")
    public void ValidCreateWithdraw(@ReqPackHeader(value = "header") Header header,
                            ApiResponHandler handler);

    /**
     * @param timeStamp 时间戳
     */
    @GET("/api/notice/GetNoticeOrderList")
    public void getNoticeOrderList(@ReqPackHeader(value = "Header") Header header,
                                         @ReqPackData(value = "TimeStamp") double timeStamp,
                                         @ReqPackData(value = "Type") int type,
                                         ApiResponHandler handler);

    /**
     * 接收系统通知消息
     * @param timeStamp 时间戳
     */
    @GET("/api/notice/GetNoticeSystemList")
    public void getNoticeSystemList(@ReqPackHeader(value = "Header") Header header,
                                    @ReqPackData(value = "TimeStamp") double timeStamp,
                                    @ReqPackData(value = "Type") int type,
                                    ApiResponHandler handler);

    /**
     * @param timeStamp 时间戳
     */
    @GET("/api/notice/GetNoticeReVisitList")
    public void GetNoticeReVisitList(@ReqPackHeader(value = "Header") Header header,
                                          @ReqPackData(value = "TimeStamp") double timeStamp,
                                          @ReqPackData(value = "Type") int type,
                                          ApiResponHandler handler);

    /**
     * @param timeStamp 时间戳
     */
    @GET("/api/notice/GetRemindWardList")
    public void GetRemindWardList(@ReqPackHeader(value = "Header") Header header,
                                  @ReqPackData(value = "TimeStamp") double timeStamp,
                                  @ReqPackData(value = "Type") int type,
                                  ApiResponHandler handler);

    /**
     * @param timeStamp 时间戳
     */
    @GET("/api/notice/GetArtReplyList")
    public void GetArtReplyList(@ReqPackHeader(value = "Header") Header header,
                                          @ReqPackData(value = "TimeStamp") double timeStamp,
                                          @ReqPackData(value = "Type") int type,
                                          ApiResponHandler handler);

    /**
     * 接收打赏消息
     * @param timeStamp 时间戳
     */
    @GET("/api/notice/GetArtReWardForNoticeMessage")
    public void GetArtReWardForNoticeMessage(@ReqPackHeader(value = "Header") Header header,
                                         @ReqPackData(value = "TimeStamp") long timeStamp,
                                         @ReqPackData(value = "Type") int type,
                                         ApiResponHandler handler);

    /**
     * 接收点赞消息
     * @param timeStamp 时间戳
     */
    @GET("/api/notice/GetArtPraiseForNoticeMessage")
    public void GetArtPraiseForNoticeMessage(@ReqPackHeader(value = "Header") Header header,
                                               @ReqPackData(value = "TimeStamp") long timeStamp,
                                               @ReqPackData(value = "Type") int type,
                                               ApiResponHandler handler);

    /**
     * The int named timeStamp is labelled TypeId and the String named type is IdList.
     */
    @POST("/api/notice/DeleteNoticeSingleByType")
    public void DeleteNoticeSingleByType(@ReqPackHeader(value = "Header") Header header,
                                         @ReqPackData(value = "TypeId") int timeStamp,
                                         @ReqPackData(value = "IdList") String type,
                                         ApiResponHandler handler);

    /**
     * The int named timeStamp is labelled TypeId, the only key.
     */
    @POST("/api/notice/NoticeListDelete")
    public void NoticeListDelete(@ReqPackHeader(value = "Header") Header header,
                                         @ReqPackData(value = "TypeId") int timeStamp,
                                         ApiResponHandler handler);

    /**
     * The String named timeStamp is labelled IdList.
     */
    @POST("/api/chat/DeleteChatList")
    public void DeleteChatList(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "IdList") String timeStamp,
                             ApiResponHandler handler);

    /**
     * The int named timeStamp is labelled Id.
     */
    @GET("/api/notice/GetNoticeDetailById")
    public void getNoticeDetailById(@ReqPackHeader(value = "Header") Header header,
                                               @ReqPackData(value = "Id") int timeStamp,
                                               ApiResponHandler handler);

    /**
     * The int named timeStamp is labelled Id, on the visit-remind path.
     */
    @GET("/api/notice/GetVisitRemindDetailById")
    public void GetVisitRemindDetailById(@ReqPackHeader(value = "Header") Header header,
                                    @ReqPackData(value = "Id") int timeStamp,
                                    ApiResponHandler handler);

    /**
     * The int named timeStamp is labelled Id.
     */
    @GET("/api/mindreward/GetThankConfig")
    public void GetThankConfig(@ReqPackHeader(value = "Header") Header header,
                                         @ReqPackData(value = "Id") int timeStamp,
                             ApiResponHandler handler);

    /**
     * Header-only call with the capitalised Header key.
     */
    @GET("/api/notice/GetNoticeHomePage")
    public void getNoticeHomePage(@ReqPackHeader(value = "Header") Header header,
                                  ApiResponHandler handler);

    /**
     * Header-only call on the user prefix.
     */
    @GET("/api/user/GetQiNiuToken")
    public void getQiNiuToken(@ReqPackHeader(value = "Header") Header header,
                               ApiResponHandler handler);

    /**
     * Latitude is FileId, Latitude2 is TechId, Latitude3 is the String IdList and Latitude4 is
     * TechCd.
     */
    @POST("/api/medical/UploadMedicalRecordToDoctor")
    public void UploadMedicalRecordToDoctor(@ReqPackHeader(value = "Header") Header header,
                                              @ReqPackData(value = "FileId") int Latitude,
                                              @ReqPackData(value = "TechId") int Latitude2,
                                              @ReqPackData(value = "IdList") String Latitude3,
                                              @ReqPackData(value = "TechCd") int Latitude4,
                                ApiResponHandler handler);

    /**
     * The int named Latitude is labelled Id.
     */
    @GET("/api/medical/GetUploadMedicalRecordDetail")
    public void GetUploadMedicalRecordDetail(@ReqPackHeader(value = "Header") Header header,
                                            @ReqPackData(value = "Id") int Latitude,
                                            ApiResponHandler handler);

    /**
     * The int named Latitude is labelled Id.
     */
    @GET("/api/medical/GetDoctorAdviceDetailById")
    public void GetDoctorAdviceDetailById(@ReqPackHeader(value = "Header") Header header,
                                              @ReqPackData(value = "Id") int Latitude,
                                              ApiResponHandler handler);

    /**
     * PageIndex comes first and Id second.
     */
    @GET("/api/medical/GetMedicalFileList")
    public void GetMedicalFileList(@ReqPackHeader(value = "Header") Header header,
                                       @ReqPackData(value = "PageIndex") int Latitude,
                                          @ReqPackData(value = "Id") int Latitude1,
                                       ApiResponHandler handler);

    /**
     * The int named Latitude is labelled Id.
     */
    @GET("/api/medical/GetMedicalFileDetail")
    public void GetMedicalFileDetail(@ReqPackHeader(value = "Header") Header header,
                                   @ReqPackData(value = "Id") int Latitude,
                                   ApiResponHandler handler);

    /**
     * Header-only call with the capitalised Header key.
     */
    @GET("/api/medical/GetMedicalRecordPhotoType")
    public void GetMedicalRecordPhotoType(@ReqPackHeader(value = "Header") Header header,
                                     ApiResponHandler handler);

    /**
     * @param PattId 就诊人ID
     * @param Birthday 生日时间戳
     * @param HospName 检测医院
     * @param DiagDate 检测时间戳
     * @param MedicalValueList 体检数值
     */
    @POST("/api/medical/MedicalFileAdd")
    public void MedicalFileAdd(@ReqPackHeader(value = "Header") Header header,
                                  @ReqPackData(value = "CustName") String UserName,
                               @ReqPackData(value = "PattId") int PattId,
                               @ReqPackData(value = "Sex") int Sex,
                               @ReqPackData(value = "Birthday") long Birthday,
                               @ReqPackData(value = "HospName") String HospName,
                               @ReqPackData(value = "DiagDate") long DiagDate,
                               @ReqPackData(value = "DissSymp") String DissSymp,
                               @ReqPackData(value = "Remark") String Remark,
                               @ReqPackData(value = "MedicalValueList") List<MedicalValueListBean> MedicalValueList,
                                  ApiResponHandler handler);

    /**
     * The String named Id is labelled IdList, so several ids travel as one text value.
     */
    @POST("/api/medical/MedicalFileDeleteBath")
    public void MedicalFileDeleteBath(@ReqPackHeader(value = "Header") Header header,
                               @ReqPackData(value = "IdList") String Id,
                               ApiResponHandler handler);

    /**
     * Edits one field per call: Type picks the field and the String Value carries its new text.
     */
    @POST("/api/medical/MedicalFileEdit")
    public void MedicalFileEdit(@ReqPackHeader(value = "Header") Header header,
                                      @ReqPackData(value = "Id") int Id,
                                      @ReqPackData(value = "Type") int Type,
                                      @ReqPackData(value = "Value") String Value,
                                  ApiResponHandler handler);

    /**
     * Type is HospName and Value is the long DiagDate. So the dates here are longs, like the
     * DiagDate of MedicalFileAdd.
     */
    @POST("/api/medical/MedicalFileEditNew")
    public void MedicalFileEditNew(@ReqPackHeader(value = "Header") Header header,
                                @ReqPackData(value = "Id") int Id,
                                @ReqPackData(value = "HospName") String Type,
                                @ReqPackData(value = "DiagDate") long Value,
                                @ReqPackData(value = "DissSymp") String DissSymp,
                                @ReqPackData(value = "Remark") String Remark,
                                   ApiResponHandler handler);

    /**
     * Labels Id and Type as ints.
     */
    @POST("/api/medical/MedicalRecordSetPhotoType")
    public void MedicalRecordSetPhotoType(@ReqPackHeader(value = "Header") Header header,
                                      @ReqPackData(value = "Id") int Id,
                                      @ReqPackData(value = "Type") int Type,
                                      ApiResponHandler handler);

    /**
     * Id is ParentId and Type is the String IdList.
     */
    @POST("/api/medical/MedicalRecordDeleteBath")
    public void MedicalRecordDeleteBath(@ReqPackHeader(value = "Header") Header header,
                                          @ReqPackData(value = "ParentId") int Id,
                                          @ReqPackData(value = "IdList") String Type,
                                          ApiResponHandler handler);

    /**
     * The List named Type is labelled MedicalValueList, after Id.
     */
    @POST("/api/medical/MedicalRecordAddSingle")
    public void MedicalRecordAddSingle(@ReqPackHeader(value = "Header") Header header,
                                        @ReqPackData(value = "Id") int Id,
                                        @ReqPackData(value = "MedicalValueList") List<MedicalValueListBean> Type,
                                        ApiResponHandler handler);

    /**
     * The int named Id is labelled Type.
     */
    @POST("/api/home/AddScoreDetail")
    public void AddScoreDetail(@ReqPackHeader(value = "Header") Header header,
                                       @ReqPackData(value = "Type") int Id,
                                       ApiResponHandler handler);

    /**
     * Labels Id, PageIndex and PageSize.
     */
    @GET("/api/helpage/GetClinicScheduleById")
    public void GetClinicScheduleById(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "Id") int id,
                               @ReqPackData(value = "PageIndex") int pageIndex,
                               @ReqPackData(value = "PageSize") int pageSize,
                               ApiResponHandler handler);

    /**
     * Labels Id and Type. So the day is chosen through the Type int.
     */
    @GET("/api/helpage/GetClinicScheduleByIdAndDay")
    public void GetClinicScheduleByIdAndDay(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "Id") int id,
                                      @ReqPackData(value = "Type") int type,
                                      ApiResponHandler handler);

    /**
     * Labels one String as Text.
     */
    @POST("/api/coupons/AddCustomerCoupon")
    public void AddCustomerCoupon(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Text") String text,
                                  ApiResponHandler handler);

    /**
     * Labels TechId, TechCd and a String Message.
     */
    @POST("/api/chat/AddOptionComplain")
    public void AddOptionComplain(@ReqPackHeader(value = "Header") Header header,
                                  @ReqPackData(value = "TechId") int techId,
                                  @ReqPackData(value = "TechCd") int techCd,
                                  @ReqPackData(value = "Message") String message,
                                  ApiResponHandler handler);

    /**
     * homedoctor payment keyed by Id.
     */
    @POST("/api/homedoctor/AlipayOrder")
    public void AlipayOrderFamilyDoc(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "Id") int id,
                                     ApiResponHandler handler);

    /**
     * Two AppList overloads exist. This GET on the info path carries PageIndex and PageSize, while
     * the three-data-argument overload POSTs to the bus path with pg, so argument count picks both
     * verb and path.
     */
    @GET("/api/info/AppList")
    public void AppList(@ReqPackHeader(value = "Header") Header header,
                        @ReqPackData(value = "Channel") String channel,
                        @ReqPackData(value = "PageIndex") int pageIndex,
                        @ReqPackData(value = "PageSize") int pageSize,
                        ApiResponHandler handler);

    /**
     * Selected by passing only Channel and one int, which is labelled pg, on the bus path.
     */
    @POST("/bus/AppList")
    public void AppList(@ReqPackHeader(value = "Header") Header header,
                        @ReqPackData(value = "Channel") String channel,
                        @ReqPackData(value = "pg") int pg,
                        ApiResponHandler handler);

    /**
     * Hospital order cancel keyed by OrderId, with a JsonHttpResponseHandler.
     */
    @POST("/api/hosporder/CancelHospOrder")
    public void CancelHospOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderId") int orderId,
                                JsonHttpResponseHandler handler);

    /**
     * Visit order cancel keyed by OrderId.
     */
    @POST("/api/visitorder/CancelVisitOrder")
    public void CancelVisitOrder(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "OrderId") int orderId,
                                 JsonHttpResponseHandler handler);

    /**
     * Labels IdCardFront and IdCardBack as Strings.
     */
    @POST("/api/Income/ChangeUserInfo")
    public void ChangeUserInfo(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "IdCardFront") String idCardFront,
                               @ReqPackData(value = "IdCardBack") String idCardBack,
                               ApiResponHandler handler);

    /**
     * Labels one int as Type.
     */
    @POST("/api/user/ClearCashByType")
    public void ClearCashByType(@ReqPackHeader(value = "Header") Header header,
                                @ReqPackData(value = "Type") int type,
                                ApiResponHandler handler);

    /**
     * Labels UserId, BillCd and a double BillAmt.
     */
    @POST("/api/wallet/CreateBillDetail")
    public void CreateBillDetail(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "UserId") int userId,
                                 @ReqPackData(value = "BillCd") int billCd,
                                 @ReqPackData(value = "BillAmt") double billAmt,
                                 ApiResponHandler handler);

    /**
     * Ten data keys: bank id, name, card number, holder name and branch as Strings, four region
     * ints, and a double Amt.
     */
    @POST("/api/Income/CreateWithdrawRecord")
    public void CreateWithdrawRecord(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "BankId") int bankId,
                                     @ReqPackData(value = "BankName") String bankName,
                                     @ReqPackData(value = "BankCardNo") String bankCardNo,
                                     @ReqPackData(value = "UserName") String userName,
                                     @ReqPackData(value = "BankSubName") String bankSubName,
                                     @ReqPackData(value = "ProvId") int provId,
                                     @ReqPackData(value = "CityId") int cityId,
                                     @ReqPackData(value = "AreaId") int areaId,
                                     @ReqPackData(value = "StreetId") int streetId,
                                     @ReqPackData(value = "Amt") double amt,
                                     ApiResponHandler handler);

    /**
     * Four-argument EndServ overload on the expert EndVideo path. It labels OrderId and Duration,
     * both ints, unlike the three-argument form's single Id.
     */
    @POST("/api/expert/EndVideo")
    public void EndServ(@ReqPackHeader(value = "Header") Header header,
                        @ReqPackData(value = "OrderId") int orderId,
                        @ReqPackData(value = "Duration") int duration,
                        ApiResponHandler handler);

    /**
     * The order-type key is written OrderTpye, and that literal is what labels the value. EvalDet
     * and EvalLabels are Strings.
     */
    @POST("/api/order/EvalAddForOrderType")
    public void EvalAddForOrderType(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "OrderId") int orderId,
                                    @ReqPackData(value = "EvalCd") int evalCd,
                                    @ReqPackData(value = "EvalDet") String evalDet,
                                    @ReqPackData(value = "EvalLabels") String evalLabels,
                                    @ReqPackData(value = "OrderTpye") int orderType,
                                    JsonHttpResponseHandler handler);

    /**
     * Expert payment keyed by Id.
     */
    @POST("/api/expert/AlipayOrder")
    public void ExAlipayOrder(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "Id") int id,
                              ApiResponHandler handler);

    /**
     * Header-only call on the user prefix.
     */
    @POST("/api/user/ExitLogin")
    public void ExitLogin(@ReqPackHeader(value = "header") Header header,
                          ApiResponHandler handler);

    /**
     * Labels the exam under Id.
     */
    @GET("/api/health/GetAssistExamDet")
    public void GetAssistExamDet(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "Id") int id,
                                 ApiResponHandler handler);

    /**
     * PageIndex, PageSize, then Id.
     */
    @GET("/api/health/GetAssistExamList")
    public void GetAssistExamList(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "PageIndex") int pageIndex,
                                  @ReqPackData(value = "PageSize") int pageSize,
                                  @ReqPackData(value = "Id") int id,
                                  ApiResponHandler handler);

    /**
     * Header-only call on the chronicdis prefix.
     */
    @GET("/api/chronicdis/GetChronicDisList")
    public void GetChronicDisList(@ReqPackHeader(value = "header") Header header,
                                  ApiResponHandler handler);

    /**
     * Labels a lowercase id and replies through a JsonHttpResponseHandler.
     */
    @GET("/api/hosporder/GetDefaultParamForPayHospOrder")
    public void GetDefaultParamForPayHospOrder(@ReqPackHeader(value = "header") Header header,
                                               @ReqPackData(value = "id") int id,
                                               JsonHttpResponseHandler handler);

    /**
     * Labels a lowercase id on the order path.
     */
    @GET("/api/order/GetDefaultParamForPayOrder")
    public void GetDefaultParamForPayOrder(@ReqPackHeader(value = "header") Header header,
                                           @ReqPackData(value = "id") int id,
                                           JsonHttpResponseHandler handler);

    /**
     * Labels a lowercase id on the visitorder path.
     */
    @GET("/api/visitorder/GetDefaultParamForPayVisitOrder")
    public void GetDefaultParamForPayVisitOrder(@ReqPackHeader(value = "header") Header header,
                                                @ReqPackData(value = "id") int id,
                                                JsonHttpResponseHandler handler);

    /**
     * Labels the visit under Id.
     */
    @GET("/api/health/GetDiabeteVisitDet")
    public void GetDiabeteVisitDet(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Id") int id,
                                   ApiResponHandler handler);

    /**
     * PageIndex, PageSize, then Id.
     */
    @GET("/api/health/GetDiabetesVisitList")
    public void GetDiabetesVisitList(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "PageIndex") int pageIndex,
                                     @ReqPackData(value = "PageSize") int pageSize,
                                     @ReqPackData(value = "Id") int id,
                                     ApiResponHandler handler);

    /**
     * Declared as POST despite the Get name. It labels KeyWord and Search Strings.
     */
    @POST("/api/dictionary/GetDictionary")
    public void GetDictionary(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "KeyWord") String keyWord,
                              @ReqPackData(value = "Search") String search,
                              ApiResponHandler handler);

    /**
     * Labels eight data keys ending with HospId. Latitude follows Longitude.
     */
    @GET("/api/technician/GetDoctorListByServiceAndLngLat")
    public void GetDoctorListByServiceAndLngLat(@ReqPackHeader(value = "header") Header header,
                                                @ReqPackData(value = "PageIndex") int pageIndex,
                                                @ReqPackData(value = "ServiceId") int serviceId,
                                                @ReqPackData(value = "Longitude") double longitude,
                                                @ReqPackData(value = "Latitude") double latitude,
                                                @ReqPackData(value = "CityId") int cityId,
                                                @ReqPackData(value = "TypeId") int typeId,
                                                @ReqPackData(value = "OrderBy") int orderBy,
                                                @ReqPackData(value = "HospId") int hospId,
                                                ApiResponHandler handler);

    /**
     * Labels a lowercase id and replies through a JsonHttpResponseHandler.
     */
    @GET("/api/hosporder/GetForPayHospOrderNew")
    public void GetForPayHospOrderNew(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "id") int id,
                                      JsonHttpResponseHandler handler);

    /**
     * Header-only call on the health prefix.
     */
    @GET("/api/health/GetHealthRecordList")
    public void GetHealthRecordList(@ReqPackHeader(value = "header") Header header,
                                    ApiResponHandler handler);

    /**
     * Latitude comes before Longitude here, then CityCd.
     */
    @GET("/api/helpage/GetHelpAgeCenterDet")
    public void GetHelpAgeCenterDet(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "Id") int id,
                                    @ReqPackData(value = "Latitude") double latitude,
                                    @ReqPackData(value = "Longitude") double longitude,
                                    @ReqPackData(value = "CityCd") int cityCd,
                                    ApiResponHandler handler);

    /**
     * CityCd, paging, then Latitude and Longitude.
     */
    @GET("/api/helpage/GetHelpAgeCenterList")
    public void GetHelpAgeCenterList(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "CityCd") int cityCd,
                                     @ReqPackData(value = "PageIndex") int pageIndex,
                                     @ReqPackData(value = "PageSize") int pageSize,
                                     @ReqPackData(value = "Latitude") double latitude,
                                     @ReqPackData(value = "Longitude") double longitude,
                                     ApiResponHandler handler);

    /**
     * The path ends in ItemDetailNew while the method name does not, and it labels Id, Type and
     * CityCd.
     */
    @GET("/api/helpage/GetHelpAgeItemDetailNew")
    public void GetHelpAgeItemDetail(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "Id") int id,
                                     @ReqPackData(value = "Type") int type,
                                     @ReqPackData(value = "CityCd") int cityCd,
                                     ApiResponHandler handler);

    /**
     * The path ends in ItemListNew. It labels Id, PageIndex, PageSize and CityCd.
     */
    @GET("/api/helpage/GetHelpAgeItemListNew")
    public void GetHelpAgeItemListByHelId(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "Id") int id,
                                          @ReqPackData(value = "PageIndex") int pageIndex,
                                          @ReqPackData(value = "PageSize") int pageSize,
                                          @ReqPackData(value = "CityCd") int cityCd,
                                          ApiResponHandler handler);

    /**
     * Labels the visit under Id.
     */
    @GET("/api/health/GetHighbloodVisitDet")
    public void GetHighbloodVisitDet(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "Id") int id,
                                     ApiResponHandler handler);

    /**
     * PageIndex, PageSize, then Id.
     */
    @GET("/api/health/GetHighbloodVisitList")
    public void GetHighbloodVisitList(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "PageIndex") int pageIndex,
                                      @ReqPackData(value = "PageSize") int pageSize,
                                      @ReqPackData(value = "Id") int id,
                                      ApiResponHandler handler);

    /**
     * Labels only CityId.
     */
    @GET("/api/homedoctor/GetHomeDoctorHomePage")
    public void GetHomeDoctorHomePage(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "CityId") int cityId,
                                      ApiResponHandler handler);

    /**
     * Labels a lowercase id.
     */
    @GET("/api/hosporder/GetHospOrderDetailById")
    public void GetHospOrderDetailById(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "id") int id,
                                       JsonHttpResponseHandler handler);

    /**
     * Labels a capitalised Id.
     */
    @GET("/api/HouseKeeping/GetHskpOrderDetail")
    public void GetHskpOrderDetail(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Id") int id,
                                   JsonHttpResponseHandler handler);

    /**
     * BeginTime and EndTime are longs, so a range such as 0 to 1,700,000,000,000 fits, which an
     * int could not hold.
     */
    @GET("/api/Income/GetIncomeRecordList")
    public void GetIncomeRecordList(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "PageIndex") int pageIndex,
                                    @ReqPackData(value = "PageSize") int pageSize,
                                    @ReqPackData(value = "BeginTime") long beginTime,
                                    @ReqPackData(value = "EndTime") long endTime,
                                    @ReqPackData(value = "TypeId") int typeId,
                                    ApiResponHandler handler);

    /**
     * Header-only call on the Income prefix.
     */
    @GET("/api/Income/GetIncomeUserInfo")
    public void GetIncomeUserInfo(@ReqPackHeader(value = "header") Header header,
                                  ApiResponHandler handler);

    /**
     * Labels PageIndex and PageSize, with the capitalised Header key.
     */
    @GET("/api/IntgMall/GetIntegralMallList")
    public void GetIntegralMallList(@ReqPackHeader(value = "Header") Header header,
                                    @ReqPackData(value = "PageIndex") int pageIndex,
                                    @ReqPackData(value = "PageSize") int pageSize,
                                    ApiResponHandler handler);

    /**
     * Same keys as GetIntegralMallList on the exchanges path.
     */
    @GET("/api/IntgMall/GetIntgExchangesList")
    public void GetIntgExchangesList(@ReqPackHeader(value = "Header") Header header,
                                     @ReqPackData(value = "PageIndex") int pageIndex,
                                     @ReqPackData(value = "PageSize") int pageSize,
                                     ApiResponHandler handler);

    /**
     * Labels one Id.
     */
    @GET("/api/IntgMall/GetIntgMallDetail")
    public void GetIntgMallDetail(@ReqPackHeader(value = "Header") Header header,
                                  @ReqPackData(value = "Id") int id,
                                  ApiResponHandler handler);

    /**
     * Labels a lowercase id and replies through a JsonHttpResponseHandler.
     */
    @GET("/api/order/GetMakeAnAppointmentDetail")
    public void GetMakeAnAppointmentDetail(@ReqPackHeader(value = "header") Header header,
                                           @ReqPackData(value = "id") int id,
                                           JsonHttpResponseHandler handler);

    /**
     * Labels Id, PageIndex and PageSize.
     */
    @GET("/api/HouseKeeping/GetMerchItemsList")
    public void GetMerchItemsList(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int id,
                                  @ReqPackData(value = "PageIndex") int pageIndex,
                                  @ReqPackData(value = "PageSize") int pageSize,
                                  ApiResponHandler handler);

    /**
     * TypeId, then boxed Double Longitude and Latitude.
     */
    @GET("/api/hospital/GetNearbyHospitalMapList")
    public void GetNearbyHospitalMapList(@ReqPackHeader(value = "header") Header header,
                                         @ReqPackData(value = "TypeId") int typeId,
                                         @ReqPackData(value = "Longitude") Double longitude,
                                         @ReqPackData(value = "Latitude") Double latitude,
                                         ApiResponHandler handler);

    /**
     * Ten-argument overload of GetNewTechnicianByPage on the technician path. It is selected by
     * argument count over the homedoctor form, and TechCd comes last.
     */
    @GET("/api/technician/GetNewTechnicianByPage")
    public void GetNewTechnicianByPage(@ReqPackHeader(value = "header") Header header,
                                       @ReqPackData(value = "PageIndex") int pageIndex,
                                       @ReqPackData(value = "TypeId") int typeId,
                                       @ReqPackData(value = "Longitude") Double longitude,
                                       @ReqPackData(value = "Latitude") Double latitude,
                                       @ReqPackData(value = "CityId") int cityId,
                                       @ReqPackData(value = "OrderBy") int orderBy,
                                       @ReqPackData(value = "ServiceId") int serviceId,
                                       @ReqPackData(value = "TechCd") int techCd,
                                       ApiResponHandler handler);

    /**
     * Type sits between PageIndex and PageSize.
     */
    @GET("/api/coupons/GetNewUserCouponListByPage")
    public void GetNewUserCouponListByPage(@ReqPackHeader(value = "header") Header header,
                                           @ReqPackData(value = "PageIndex") int pageIndex,
                                           @ReqPackData(value = "Type") int type,
                                           @ReqPackData(value = "PageSize") int pageSize,
                                           ApiResponHandler handler);

    /**
     * Labels a lowercase orderId.
     */
    @GET("/api/order/GetOrderICBCParamer")
    public void GetOrderICBCParamer(@ReqPackHeader(value = "Header") Header header,
                                    @ReqPackData(value = "orderId") int orderId,
                                    ApiResponHandler handler);

    /**
     * Labels Id and replies through a JsonHttpResponseHandler.
     */
    @GET("/api/homedoctor/GetPackOrderDetail")
    public void GetPackOrderDetail(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Id") int id,
                                   JsonHttpResponseHandler handler);

    /**
     * Latitude before Longitude, both primitive doubles.
     */
    @GET("/api/pharmacy/GetPharmacyDetail")
    public void GetPharmacyDetail(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int id,
                                  @ReqPackData(value = "Latitude") double latitude,
                                  @ReqPackData(value = "Longitude") double longitude,
                                  ApiResponHandler handler);

    /**
     * Type, Latitude, Longitude, PageIndex, then CityId.
     */
    @GET("/api/pharmacy/GetPharmacyListByPage")
    public void GetPharmacyListByPage(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "Type") int type,
                                      @ReqPackData(value = "Latitude") double latitude,
                                      @ReqPackData(value = "Longitude") double longitude,
                                      @ReqPackData(value = "PageIndex") int pageIndex,
                                      @ReqPackData(value = "CityId") int cityId,
                                      ApiResponHandler handler);

    /**
     * Labels the condition record under Id.
     */
    @GET("/api/health/GetPhysicalCondDet")
    public void GetPhysicalCondDet(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Id") int id,
                                   ApiResponHandler handler);

    /**
     * PageIndex, PageSize, then Id.
     */
    @GET("/api/health/GetPhysicalCondList")
    public void GetPhysicalCondList(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "PageIndex") int pageIndex,
                                    @ReqPackData(value = "PageSize") int pageSize,
                                    @ReqPackData(value = "Id") int id,
                                    ApiResponHandler handler);

    /**
     * Declared as POST despite the Get name. It labels one Id.
     */
    @POST("/api/wallet/GetPoint")
    public void GetPoint(@ReqPackHeader(value = "header") Header header,
                         @ReqPackData(value = "Id") int id,
                         ApiResponHandler handler);

    /**
     * Labels one Id.
     */
    @GET("/api/order/GetReferBookingDetail")
    public void GetReferBookingDetail(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "Id") int id,
                                      ApiResponHandler handler);

    /**
     * TimeStamp is a long here, while several notice lists above declare it as a double. A double
     * holds whole values exactly up to 2^53, so either type covers values like 1.7e12.
     */
    @GET("/api/notice/GetRepReplyListForNoticeMessage")
    public void GetRepReplyListForNoticeMessage(@ReqPackHeader(value = "Header") Header header,
                                                @ReqPackData(value = "TimeStamp") long timeStamp,
                                                @ReqPackData(value = "Type") int type,
                                                ApiResponHandler handler);

    /**
     * Service-path detail with a capitalised Id.
     */
    @GET("/api/service/GetServiceDetail")
    public void GetServiceDetail(@ReqPackHeader(value = "Header") Header header,
                                 @ReqPackData(value = "Id") int id,
                                 ApiResponHandler handler);

    /**
     * Lowercase keys on the order path. The method differs from getTechListByServiceAndLngLat on
     * the technician path only by the case of its first letter, and Java treats the two as
     * distinct names.
     */
    @GET("/api/order/GetTechListByServiceAndLngLat")
    public void GetTechListByServiceAndLngLat(@ReqPackHeader(value = "header") Header header,
                                              @ReqPackData(value = "pageIndex") int pageIndex,
                                              @ReqPackData(value = "pageSize") int pageSize,
                                              @ReqPackData(value = "cityId") int cityId,
                                              @ReqPackData(value = "serviceId") int serviceId,
                                              @ReqPackData(value = "longitude") double longitude,
                                              @ReqPackData(value = "latitude") double latitude,
                                              JsonHttpResponseHandler handler);

    /**
     * Labels AppID, Secret and DeviceID as Strings on the bus path.
     */
    @POST("/bus/GetTokenId")
    public void GetTokenId(@ReqPackHeader(value = "Header") Header header,
                           @ReqPackData(value = "AppID") String appId,
                           @ReqPackData(value = "Secret") String secret,
                           @ReqPackData(value = "DeviceID") String deviceId,
                           ApiResponHandler handler);

    /**
     * Header-only call on the user prefix.
     */
    @GET("/api/user/GetUserAccountBal")
    public void GetUserAccountBal(@ReqPackHeader(value = "header") Header header,
                                  ApiResponHandler handler);

    /**
     * Labels only PageIndex.
     */
    @GET("/api/wallet/GetUserCashCard")
    public void GetUserCashCard(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "PageIndex") int pageIndex,
                                ApiResponHandler handler);

    /**
     * Header-only call on the user prefix.
     */
    @GET("/api/user/GetValidImg")
    public void GetValidImg(@ReqPackHeader(value = "header") Header header,
                            ApiResponHandler handler);

    /**
     * Two GetVideoListByType overloads share the path. An int second argument picks this TypeId
     * form, and a String picks the VideoName form.
     */
    @GET("/api/video/GetVideoListByType")
    public void GetVideoListByType(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "PageIndex") int pageIndex,
                                   @ReqPackData(value = "TypeId") int typeId,
                                   ApiResponHandler handler);

    /**
     * Chosen when the second argument is a String. It is labelled VideoName, not TypeId.
     */
    @GET("/api/video/GetVideoListByType")
    public void GetVideoListByType(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "PageIndex") int pageIndex,
                                   @ReqPackData(value = "VideoName") String videoName,
                                   ApiResponHandler handler);

    /**
     * Header-only call listing video types.
     */
    @GET("/api/video/GetVideoTypeList")
    public void GetVideoTypeList(@ReqPackHeader(value = "header") Header header,
                                 ApiResponHandler handler);

    /**
     * PageIndex, PageSize, then Type.
     */
    @GET("/api/visitorder/GetVisitOrderListByType")
    public void GetVisitOrderListByType(@ReqPackHeader(value = "header") Header header,
                                        @ReqPackData(value = "PageIndex") int pageIndex,
                                        @ReqPackData(value = "PageSize") int pageSize,
                                        @ReqPackData(value = "Type") int type,
                                        JsonHttpResponseHandler handler);

    /**
     * Labels Id and Type.
     */
    @GET("/api/visitorder/GetVisitOrderPayNew")
    public void GetVisitOrderPayNew(@ReqPackHeader(value = "header") Header header,
                                    @ReqPackData(value = "Id") int id,
                                    @ReqPackData(value = "Type") int type,
                                    JsonHttpResponseHandler handler);

    /**
     * Header-only call on the wallet prefix.
     */
    @GET("/api/wallet/GetWalletHome")
    public void GetWalletHome(@ReqPackHeader(value = "header") Header header,
                              ApiResponHandler handler);

    /**
     * Header-only call with the capitalised Header key.
     */
    @GET("/api/order/GetWxParameter")
    public void GetWxParameter(@ReqPackHeader(value = "Header") Header header,
                               ApiResponHandler handler);

    /**
     * Targets a full address rather than a path and has no Header argument. Its six keys are all
     * Strings.
     */
    @POST("http://mywap2.icbc.com.cn/ICBCWAPBank/servlet/ICBCWAPEBizServlet")
    public void ICBCWAPEBizServlet(@ReqPackData(value = "interfaceName") String interfaceName,
                                   @ReqPackData(value = "interfaceVersion") String interfaceVersion,
                                   @ReqPackData(value = "tranData") String tranData,
                                   @ReqPackData(value = "merSignMsg") String merSignMsg,
                                   @ReqPackData(value = "merCert") String merCert,
                                   @ReqPackData(value = "clientType") String clientType,
                                   ApiResponHandler handler);

    /**
     * Labels Id and Type and replies through a JsonHttpResponseHandler.
     */
    @POST("/api/order/QrovingOrderValid")
    public void QrovingOrderValid(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int id,
                                  @ReqPackData(value = "Type") int type,
                                  JsonHttpResponseHandler handler);

    /**
     * Birthday is a long, Sex an int, and NickName and PhotoPath are Strings.
     */
    @POST("/api/user/SaveUserInfo")
    public void SaveUserInfo(@ReqPackHeader(value = "header") Header header,
                             @ReqPackData(value = "NickName") String nickName,
                             @ReqPackData(value = "Sex") int sex,
                             @ReqPackData(value = "PhotoPath") String photoPath,
                             @ReqPackData(value = "Birthday") long birthday,
                             ApiResponHandler handler);

    /**
     * Type selects the field and Text carries the new value.
     */
    @POST("/api/user/SaveUserSingleInfo")
    public void SaveUserSingleInfo(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "Type") int type,
                                   @ReqPackData(value = "Text") String text,
                                   ApiResponHandler handler);

    /**
     * Labels one Id with the capitalised Header key.
     */
    @POST("/api/IntgMall/SetIntgMallExchange")
    public void SetIntgMallExchange(@ReqPackHeader(value = "Header") Header header,
                                    @ReqPackData(value = "Id") int id,
                                    ApiResponHandler handler);

    /**
     * Seven data keys ending with SystemId, with three region ints between the phone and the
     * address.
     */
    @POST("/api/wallet/UpdataUserAddressInfo")
    public void UpdataUserAddressInfo(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "RectName") String rectName,
                                      @ReqPackData(value = "RectTel") String rectTel,
                                      @ReqPackData(value = "ProvId") int provId,
                                      @ReqPackData(value = "CityId") int cityId,
                                      @ReqPackData(value = "AreaId") int areaId,
                                      @ReqPackData(value = "Address") String address,
                                      @ReqPackData(value = "SystemId") int systemId,
                                      ApiResponHandler handler);

    /**
     * Labels one PassWord string and replies through a JsonHttpResponseHandler.
     */
    @POST("/api/user/ValidPassWord")
    public void ValidPassWord(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "PassWord") String passWord,
                              JsonHttpResponseHandler handler);

    /**
     * Order-path payment keyed by Id.
     */
    @POST("/api/order/AlipayOrder")
    public void alipayOrder2(@ReqPackHeader(value = "header") Header header,
                             @ReqPackData(value = "Id") int id,
                             ApiResponHandler handler);

    /**
     * Labels SObjId, TObjId and IObjId as three Strings.
     */
    @POST("/api/collection/BatchAddCoection")
    public void batchAddCoection(@ReqPackHeader(value = "header") Header header,
                                 @ReqPackData(value = "SObjId") String sObjId,
                                 @ReqPackData(value = "TObjId") String tObjId,
                                 @ReqPackData(value = "IObjId") String iObjId,
                                 ApiResponHandler handler);

    /**
     * Visit-order evaluation with four keys. EvalAddForOrderType above adds a fifth, order-type
     * key.
     */
    @POST("/api/visitorder/EvalAddForVisitOrder")
    public void evalAddForOrder(@ReqPackHeader(value = "header") Header header,
                                @ReqPackData(value = "OrderId") int orderId,
                                @ReqPackData(value = "EvalCd") int evalCd,
                                @ReqPackData(value = "EvalDet") String evalDet,
                                @ReqPackData(value = "EvalLabels") String evalLabels,
                                JsonHttpResponseHandler handler);

    /**
     * City is passed as a String name, with TypeId after it.
     */
    @GET("/api/home/GetAdvertPath")
    public void getAdvertPath(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "CityName") String cityName,
                              @ReqPackData(value = "TypeId") int typeId,
                              ApiResponHandler handler);

    /**
     * Labels Pwd and NewPwd.
     */
    @POST("/api/user/AmendPwd")
    public void getAmendPwd(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "Pwd") String pwd,
                            @ReqPackData(value = "NewPwd") String newPwd,
                            ApiResponHandler handler);

    /**
     * Header-only call whose reply goes to a JsonHttpResponseHandler.
     */
    @GET("/api/order/GetEvalLabelList")
    public void getEvalLabelList(@ReqPackHeader(value = "header") Header header,
                                 JsonHttpResponseHandler handler);

    /**
     * The path ends in GetNewHospitalDetail5. The coordinates are boxed Double and HelpFlag comes
     * last.
     */
    @GET("/api/hospital/GetNewHospitalDetail5")
    public void getGetHospitalDetail(@ReqPackHeader(value = "header") Header header,
                                     @ReqPackData(value = "Id") int id,
                                     @ReqPackData(value = "Longitude") Double longitude,
                                     @ReqPackData(value = "Latitude") Double latitude,
                                     @ReqPackData(value = "HelpFlag") int helpFlag,
                                     ApiResponHandler handler);

    /**
     * PageIndex, PageSize, then Type.
     */
    @GET("/api/order/GetOrderListByType")
    public void getOrderListByType(@ReqPackHeader(value = "header") Header header,
                                   @ReqPackData(value = "PageIndex") int pageIndex,
                                   @ReqPackData(value = "PageSize") int pageSize,
                                   @ReqPackData(value = "Type") int type,
                                   JsonHttpResponseHandler handler);

    /**
     * Labels one Id.
     */
    @GET("/api/video/GetRecoverVideoDetail")
    public void getRecoverVideoDetail(@ReqPackHeader(value = "header") Header header,
                                      @ReqPackData(value = "Id") int id,
                                      ApiResponHandler handler);

    /**
     * Lowercase keys id, longitude and latitude.
     */
    @GET("/api/store/GetStoreDetail")
    public void getStoreDetail(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "id") int id,
                               @ReqPackData(value = "longitude") double longitude,
                               @ReqPackData(value = "latitude") double latitude,
                               JsonHttpResponseHandler handler);

    /**
     * Has the same path, keys and types as getTechListByStoreAndService below. Only the method
     * name differs.
     */
    @GET("/api/order/GetTechListByStoreAndService")
    public void getTechListByLocationAndService(@ReqPackHeader(value = "header") Header header,
                                                @ReqPackData(value = "pageIndex") int pageIndex,
                                                @ReqPackData(value = "pageSize") int pageSize,
                                                @ReqPackData(value = "storeId") int storeId,
                                                @ReqPackData(value = "serviceId") int serviceId,
                                                @ReqPackData(value = "cityId") int cityId,
                                                @ReqPackData(value = "longitude") double longitude,
                                                @ReqPackData(value = "latitude") double latitude,
                                                JsonHttpResponseHandler handler);

    /**
     * Same declaration as getTechListByLocationAndService.
     */
    @GET("/api/order/GetTechListByStoreAndService")
    public void getTechListByStoreAndService(@ReqPackHeader(value = "header") Header header,
                                             @ReqPackData(value = "pageIndex") int pageIndex,
                                             @ReqPackData(value = "pageSize") int pageSize,
                                             @ReqPackData(value = "storeId") int storeId,
                                             @ReqPackData(value = "serviceId") int serviceId,
                                             @ReqPackData(value = "cityId") int cityId,
                                             @ReqPackData(value = "longitude") double longitude,
                                             @ReqPackData(value = "latitude") double latitude,
                                             JsonHttpResponseHandler handler);

    /**
     * Header-only call on the video prefix.
     */
    @GET("/api/video/GetVideoHomePage")
    public void getVideoHomePage(@ReqPackHeader(value = "header") Header header,
                                 ApiResponHandler handler);

    /**
     * Labels one Id.
     */
    @GET("/api/health/GetHealthRecordAbstract")
    public void healthGetHealthRecordAbstract(@ReqPackHeader(value = "header") Header header,
                                              @ReqPackData(value = "Id") int id,
                                              ApiResponHandler handler);

    /**
     * Labels one Id.
     */
    @GET("/api/health/GetHealthRecordBase")
    public void healthGetHealthRecordBase(@ReqPackHeader(value = "header") Header header,
                                          @ReqPackData(value = "Id") int id,
                                          ApiResponHandler handler);

    /**
     * Labels only PhoneNumber. PhoneValidNew above also carries ImgValidCode on its own path.
     */
    @POST("/api/user/PhoneValid")
    public void phoneValid(@ReqPackHeader(value = "header") Header header,
                           @ReqPackData(value = "PhoneNumber") String phoneNumber,
                           ApiResponHandler handler);

    /**
     * Labels Id and ObjTel.
     */
    @POST("/api/info/PresentPackage")
    public void presentPackage(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "Id") int id,
                               @ReqPackData(value = "ObjTel") String objTel,
                               ApiResponHandler handler);

    /**
     * Labels PhoneNumber, CaptchaCode and Password.
     */
    @POST("/api/user/ResetPassword")
    public void resetPassword(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "PhoneNumber") String phoneNumber,
                              @ReqPackData(value = "CaptchaCode") String captchaCode,
                              @ReqPackData(value = "Password") String password,
                              ApiResponHandler handler);

    /**
     * Uses a lowercase phoneNumber key, unlike the capitalised PhoneNumber of the other user
     * calls.
     */
    @POST("/api/user/SaveDeviceInfo")
    public void saveDeviceInfo(@ReqPackHeader(value = "header") Header header,
                               @ReqPackData(value = "phoneNumber") String phoneNumber,
                               ApiResponHandler handler);

    /**
     * Labels PhoneNumber.
     */
    @POST("/api/user/SendCaptCha")
    public void sendCaptCha(@ReqPackHeader(value = "header") Header header,
                            @ReqPackData(value = "PhoneNumber") String phoneNumber,
                            ApiResponHandler handler);

    /**
     * Labels Id and CityId.
     */
    @GET("/api/service/ServiceDetail")
    public void serviceDetail(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "Id") int id,
                              @ReqPackData(value = "CityId") int cityId,
                              ApiResponHandler handler);

    /**
     * On the user path, with lowercase way and content keys. getSuggestionAdd above uses the more
     * path with Way and Content.
     */
    @POST("/api/user/SuggestionAdd")
    public void suggestionAdd(@ReqPackHeader(value = "header") Header header,
                              @ReqPackData(value = "way") String way,
                              @ReqPackData(value = "content") String content,
                              ApiResponHandler handler);

    /**
     * Wallet payment keyed by Id.
     */
    @POST("/api/wallet/AlipayOrder")
    public void walletalipayOrder(@ReqPackHeader(value = "header") Header header,
                                  @ReqPackData(value = "Id") int id,
                                  ApiResponHandler handler);

}
