/*
 * Holds the data for one order as a Serializable bean: a flat set of fields, each with a plain
 * getter and setter, and no logic that links one field to another. Several groups of fields carry
 * the same idea side by side: the capitalized ones, the edo_ ones and the ho_ ones, for example
 * Id, OrderId, edo_id and ho_id. Each field is stored and read on its own, so a reader must use
 * the group that the populating code filled. Nothing here computes, checks or defaults a value
 * beyond Java's own zero and null, so which fields are meaningful depends entirely on who fills
 * the instance.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is Serializable, writing an instance only succeeds if every non-null object
 * field (Address, CartsListTwoBean, RecPackListBean, ServicesListBean, HelpageItemListBean and the
 * lists holding them) is itself serializable. With no explicit serialVersionUID, the runtime
 * derives one from the class shape, so adding, removing or retyping a field makes instances
 * serialized before the change unreadable after it.
 */
public class OrderInfo implements Serializable {

    /**
     * These four constants cover only codes 1 to 4 of the OrderCd list below; codes 0, 5 and 7 to
     * 11 have no named constant here. Compare against getOrderCd(), for example getOrderCd() ==
     * ORDER_CD_NURSING for code 4.
     */
    public static final int ORDER_CD_PROJECT_TEC = 1;//1．项目技师
    public static final int ORDER_CD_PROJECT = 2;//2．项目共享师
    public static final int ORDER_CD_NURSING_TEC = 3;//3．护理技师
    public static final int ORDER_CD_NURSING = 4;//4．护理共享师
    /**
     * These three public fields can be written directly or through their setters with the same
     * effect, because the setters further down only assign.
     */
    public String edo_order_no;
    public double ToolPrice;
    public String ToolNames;

    private int Id; //订单ID
    private int HospId; //医院id
    private int DoctId;
    private double RegAmt;
    private String DoctName; //医生名称
    private String DepName; //科室名称
    /**
     * The time fields mix double (AddTime, TreatTime, OrderTime, ExptTime, ExptEndTime) and long
     * (BeginTime, EndTime, AppointTime, OrderDateTime). Copying a long into a double field is
     * implicit and exact only up to 2^53 (9007199254740992); copying a double into a long field
     * needs a cast that drops the fraction.
     */
    private double AddTime; // 预约时间
    private long BeginTime; //开始就诊时间
    private long EndTime; //结束就诊时间
    private double TreatTime; // 就诊时间
    private String PhotoPath; // 头像图片
    private double TotalAmt; // 订单费用
    /**
     * A fresh instance has GiveCd 0, which is neither of the two listed states, so code reading it
     * must treat 0 as "not set".
     */
    private int GiveCd; // 处方状态 1未送药 2已送药
    private int PharId; // 取药柜ID
    private String MedName; // 取药柜名称
    private String MedCard; // 取药密码
    /**
     * UnitCd and BuyNum are read together: UnitCd 2 with BuyNum 3 stands for three months. Nothing
     * in this class multiplies them with Price or any other amount.
     */
    private int UnitCd; //1  小时  2  月
    private int BuyNum; //购买时间的数量
    public double Price; //项目的默认价格

    /**
     * Null until setOrderDetail is called. The getter and setter pass the same list reference
     * through, so changes a caller makes to the returned list are seen by this object.
     */
    private List<CartsListTwoBean> OrderDetail; //服务项目列表
    private long AppointTime;
    private long AppointTimeStamp; //救护车服务的服务时间
    /**
     * Defaults to 0, which matches none of the five listed payment methods.
     */
    private int PayCd; // 支付方式(1现金支付2保险支付3医保支付4微信支付5农村合作)
    private String HospName; // 医院名称
    /**
     * CashVal, ScoreVal and YueVal are independent, and nothing here sums them or checks them
     * against TotalAmt or TrueAmt. Adding double amounts can carry binary rounding, as in 0.1 +
     * 0.2 giving 0.30000000000000004, so round before comparing or showing totals.
     */
    private double CashVal; //现金金额
    private int ScoreVal; //积分金额
    private double YueVal; //余额金额
    private long OrderDateTime;//订单生成时间
    private double OrderTime;
    private double BalanceAmt;//账户余额
    private String VipSupName;  //绑定替保人姓名
    private String VipName; //VIP名称
    /**
     * An instance that is never set reads as 0, which the listed codes treat as a non-VIP user.
     */
    private int VipStatus; //VIP状态 0非VIP用户 1VIP用户
    /**
     * The explicit 0 is the same as Java's default for an int field. The field is public, so
     * direct writes and setStatus have the same effect.
     */
    public int Status = 0; //订单状态
    private int OrderId; //订单ID
    private String OrderNo;// 订单编号

    //0:全部 1项目技师 2项目共享师 3护理技师  4护理共享师  5干细胞项目订单类型
    //7院内订单 8陪护订单  9预约预产期订单/孕检订单  10母乳库订单  11月子中心订单
    private int OrderCd;

    private int ServiceId; //服务ID
    private String ServiceName; // 服务名称
    private String ServicePhotoPath; //服务图片
    private double ServicePrice; //服务价格

    private int TechId; //技师ID
    private String TechName; //技师名称
    private int Num; //次数
    /**
     * Defaults to 0, the "not evaluated" state, until setEvalFlag is called.
     */
    private int EvalFlag; //0未评价  1已评价

    /**
     * PostName, Position and post_name are three separate fields; setting one leaves the other two
     * unchanged.
     */
    private String PostName;//职务

    private int TimeInt;//时间间隔
    private int CoupId;//使用优惠券ID
    private double CoupAmt;//优惠券价格
    private String CoupName;//优惠券名称
    private String Position;//职务

    /**
     * Nothing here derives TrueAmt from TotalAmt or CoupAmt. The populating code has to set it,
     * and an unset instance reads as 0.0, not as TotalAmt.
     */
    private double TrueAmt;//实际使用费用，没有优惠时，等于TotalAmt
    /**
     * ContactPhone/ContactName, ContTel/ContName and edo_cont_name are separate storage for
     * contact data; a value written through one pair is not visible through the others.
     */
    private String ContactPhone;//联系人电话
    private String ContactName;//联系人姓名
    private String CoorAddress;//医院地址
    private String DetAddress;//医院详细地址
    /**
     * A boxed Double, so it is null until set. Code that assigns getScoreAmt() to a double before
     * calling setScoreAmt throws NullPointerException on unboxing.
     */
    private Double ScoreAmt;//使用积分金额
    private int UserId;//用户ID
    /**
     * PackageId, PackId, ho_pack_id and CashPackageId are each stored on their own, and their
     * names are likewise split across PackageName, PackName and ho_pack_name.
     */
    private int PackageId;//服务套餐ID
    private String PackageName;//服务套餐名称
    private int PackId;
    private String PackName;
    private double ExptTime;//服务时间
    private double ExptEndTime;//服务结束时间
    private double PackPrice;//服务套餐价格
    /**
     * PackDetail and PackItemList are stored as given, with no copying, and both are null on a
     * fresh instance.
     */
    private RecPackListBean PackDetail;//套餐详情
    private ArrayList<ServicesListBean> PackItemList;//套餐服务项目集合
    /**
     * A boxed Double like ScoreAmt: it reads null until set, and unboxing it in that state throws
     * NullPointerException.
     */
    private Double MileCost;//陪护里程费
    private String Target;//服务对象
    private String ContAddr;//联系人地址
    private String ContName;//联系人名称
    private String ContTel;//联系人电话
    private String NursName;//陪护服务人员名称 如果有多个则用顿号分割
    private int NursId;//护理师ID
    private Address OrderAddress;//服务地址
    /**
     * Defaults to 0, outside the listed values 1 to 3.
     */
    private int ItemCd;//套餐项目还是医生项目,1医生项目,2套餐项目,3审查项目
    private double HelpAmt;//救护车半公里优惠金额
    /**
     * The four help flags are plain ints with 0/1 meanings, but their setters accept any int, so a
     * value such as 2 is stored as is.
     */
    private int HelpFlag;//使用救护车跨市辅助公里标记,0未使用,1已使用
    private int ServiceHelpFlag;//使用救护车接送跨市辅助公里标记,0未使用,1已使用
    private int TechHelpFlag;//辅助公里标记（母乳库用),0未使用,1已使用
    private int TechServiceHelpFlag;//(获取救护车位置信息用)辅助公里标记(母乳库用),0未使用,1已使用
    /**
     * The ho_ fields are public and also have getters and setters, which add nothing beyond
     * assignment. The rest of this group is declared at the end of the class.
     */
    public double ho_true_amt;//	否	number	当前订单应支付的实际金额
    public String ho_hc_name;//	否	String	服务项目名称
    public String ho_item_name;//	是	String	套餐名称或服务项目名称
    public int ho_num;//		是	Int	总皮肤份数或会员年限（套盒类型的用）
    public String ho_patt_name;//	否	string	就诊人姓名
    public String ho_patt_tel;//		否	string	就诊人手机号码
    public int ho_status;//	否	Int	订单状态
    public int edo_status;

    public double edo_true_amt;

    public double edo_serv_price;//	否	number	产品金额
    public int edo_time_int;//否	Int	会员或月子中心时间长度(月)
    public String edo_item_name;//是	String	产品名称
    public int edo_item_id;//	否	int	id
    public String edo_photo_path;//	否	String	产品图片
    public String post_name;//	否	String	用户职位
    public String edo_sdep_name;//	是	String	套盒会员护理二级项目
    public String edo_fdep_name;//	是	String	套盒会员护理一级项目名称
    public String edo_hosp_name;//	是	String	医院名称
    public String edo_cont_name;//	否	String	联系人姓名
    public int edo_cont_id;//	否	int	联系人id
    /**
     * Unlike the other edo_ fields, edo_id and edo_order_time are private, so outside code reaches
     * them only through their accessors.
     */
    private int edo_id;
    private long edo_order_time;//	否	bigInt	订单生成时间
    public double edo_acct_bal;
    public double edo_cash_val;
    /**
     * The getter for this field is getIsCheck and the setter is setIsCheck; the lowercase field
     * name is kept as it stands.
     */
    private int isCheck;

    private int CashPackageId;

    public int getCashPackageId() {
        return CashPackageId;
    }

    public void setCashPackageId(int cashPackageId) {
        CashPackageId = cashPackageId;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public long getEdo_order_time() {
        return edo_order_time;
    }

    public void setEdo_order_time(long edo_order_time) {
        this.edo_order_time = edo_order_time;
    }

    public int getEdo_id() {
        return edo_id;
    }

    public void setEdo_id(int edo_id) {
        this.edo_id = edo_id;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getContTel() {
        return ContTel;
    }

    public void setContTel(String contTel) {
        ContTel = contTel;
    }

    public double getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(double orderTime) {
        OrderTime = orderTime;
    }

    public int getPackId() {
        return PackId;
    }

    public void setPackId(int packId) {
        PackId = packId;
    }

    public String getPackName() {
        return PackName;
    }

    public void setPackName(String packName) {
        PackName = packName;
    }

    public int getNursId() {
        return NursId;
    }

    public void setNursId(int nursId) {
        NursId = nursId;
    }

    public String getNursName() {
        return NursName;
    }

    public void setNursName(String nursName) {
        NursName = nursName;
    }

    public double getPackPrice() {
        return PackPrice;
    }

    public void setPackPrice(double packPrice) {
        PackPrice = packPrice;
    }

    public int getUnitCd() {
        return UnitCd;
    }

    public void setUnitCd(int unitCd) {
        UnitCd = unitCd;
    }

    public int getBuyNum() {
        return BuyNum;
    }

    public void setBuyNum(int buyNum) {
        BuyNum = buyNum;
    }

    public double getExptTime() {
        return ExptTime;
    }

    public void setExptTime(double exptTime) {
        ExptTime = exptTime;
    }

    public double getExptEndTime() {
        return ExptEndTime;
    }

    public void setExptEndTime(double exptEndTime) {
        ExptEndTime = exptEndTime;
    }

    public long getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(long beginTime) {
        BeginTime = beginTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public double getHelpAmt() {
        return HelpAmt;
    }

    public void setHelpAmt(double helpAmt) {
        HelpAmt = helpAmt;
    }

    public int getItemCd() {
        return ItemCd;
    }

    public void setItemCd(int itemCd) {
        ItemCd = itemCd;
    }

    public Address getOrderAddress() {
        return OrderAddress;
    }

    public void setOrderAddress(Address orderAddress) {
        OrderAddress = orderAddress;
    }

    /**
     * Returns the stored ArrayList itself, or null if it was never set; callers share it with this
     * object.
     */
    public ArrayList<ServicesListBean> getPackItemList() {
        return PackItemList;
    }

    public void setPackItemList(ArrayList<ServicesListBean> packItemList) {
        PackItemList = packItemList;
    }

    public RecPackListBean getPackDetail() {
        return PackDetail;
    }

    public void setPackDetail(RecPackListBean packDetail) {
        PackDetail = packDetail;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getContAddr() {
        return ContAddr;
    }

    public void setContAddr(String contAddr) {
        ContAddr = contAddr;
    }

    public String getContName() {
        return ContName;
    }

    public void setContName(String contName) {
        ContName = contName;
    }

    public double getBalanceAmt() {
        return BalanceAmt;
    }

    public void setBalanceAmt(double balanceAmt) {
        BalanceAmt = balanceAmt;
    }

    public double getYueVal() {
        return YueVal;
    }

    public void setYueVal(double yueVal) {
        YueVal = yueVal;
    }

    /**
     * MedMoney is declared below its accessors, which Java permits because field declaration order
     * does not affect access from methods.
     */
    public double getMedMoney() {
        return MedMoney;
    }

    public void setMedMoney(double medMoney) {
        MedMoney = medMoney;
    }

    private double MedMoney; //取药费

    public int getHelpFlag() {
        return HelpFlag;
    }

    public void setHelpFlag(int helpFlag) {
        HelpFlag = helpFlag;
    }

    public int getServiceHelpFlag() {
        return ServiceHelpFlag;
    }

    public void setServiceHelpFlag(int serviceHelpFlag) {
        ServiceHelpFlag = serviceHelpFlag;
    }

    public int getTechHelpFlag() {
        return TechHelpFlag;
    }

    public void setTechHelpFlag(int techHelpFlag) {
        TechHelpFlag = techHelpFlag;
    }

    public int getTechServiceHelpFlag() {
        return TechServiceHelpFlag;
    }

    public void setTechServiceHelpFlag(int techServiceHelpFlag) {
        TechServiceHelpFlag = techServiceHelpFlag;
    }

    public double getRegAmt() {
        return RegAmt;
    }

    public void setRegAmt(double regAmt) {
        RegAmt = regAmt;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getHospId() {
        return HospId;
    }

    public void setHospId(int hospId) {
        HospId = hospId;
    }

    public int getDoctId() {
        return DoctId;
    }

    public void setDoctId(int doctId) {
        DoctId = doctId;
    }

    public String getDoctName() {
        return DoctName;
    }

    public void setDoctName(String doctName) {
        DoctName = doctName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public double getAddTime() {
        return AddTime;
    }

    public void setAddTime(double addTime) {
        AddTime = addTime;
    }

    public double getTreatTime() {
        return TreatTime;
    }

    public void setTreatTime(double treatTime) {
        TreatTime = treatTime;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public double getTotalAmt() {
        return TotalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        TotalAmt = totalAmt;
    }

    public int getGiveCd() {
        return GiveCd;
    }

    public void setGiveCd(int giveCd) {
        GiveCd = giveCd;
    }

    public int getPharId() {
        return PharId;
    }

    public void setPharId(int pharId) {
        PharId = pharId;
    }

    public String getMedName() {
        return MedName;
    }

    public void setMedName(String medName) {
        MedName = medName;
    }

    public String getMedCard() {
        return MedCard;
    }

    public void setMedCard(String medCard) {
        MedCard = medCard;
    }

    /**
     * Returns the stored list or null, with no copying in either direction.
     */
    public List<CartsListTwoBean> getOrderDetail() {
        return OrderDetail;
    }

    public void setOrderDetail(List<CartsListTwoBean> orderDetail) {
        OrderDetail = orderDetail;
    }

    public long getAppointTime() {
        return AppointTime;
    }

    public void setAppointTime(long appointTime) {
        AppointTime = appointTime;
    }

    public int getPayCd() {
        return PayCd;
    }

    public void setPayCd(int payCd) {
        PayCd = payCd;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }

    /**
     * May return null when setScoreAmt was never called or was passed null.
     */
    public Double getScoreAmt() {
        return ScoreAmt;
    }

    public void setScoreAmt(Double scoreAmt) {
        ScoreAmt = scoreAmt;
    }

    /**
     * One of two setTrueAmt overloads. A primitive argument such as setTrueAmt(5.0) binds here,
     * while a Double-typed argument binds to the overload further down.
     */
    public void setTrueAmt(double trueAmt) {
        TrueAmt = trueAmt;
    }

    public double getCashVal() {
        return CashVal;
    }

    public void setCashVal(double cashVal) {
        CashVal = cashVal;
    }

    public int getScoreVal() {
        return ScoreVal;
    }

    public void setScoreVal(int scoreVal) {
        ScoreVal = scoreVal;
    }

    public long getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(long orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public String getVipSupName() {
        return VipSupName;
    }

    public void setVipSupName(String vipSupName) {
        VipSupName = vipSupName;
    }

    public String getVipName() {
        return VipName;
    }

    public void setVipName(String vipName) {
        VipName = vipName;
    }

    public int getVipStatus() {
        return VipStatus;
    }

    public void setVipStatus(int vipStatus) {
        VipStatus = vipStatus;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    /**
     * Returns 0 for an instance where setOrderCd was never called, which the code list on the
     * field reads as "all".
     */
    public int getOrderCd() {
        return OrderCd;
    }

    public void setOrderCd(int orderCd) {
        OrderCd = orderCd;
    }

    public int getTechId() {
        return TechId;
    }

    public void setTechId(int techId) {
        TechId = techId;
    }

    public String getTechName() {
        return TechName;
    }

    public void setTechName(String techName) {
        TechName = techName;
    }

    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getServicePhotoPath() {
        return ServicePhotoPath;
    }

    public void setServicePhotoPath(String servicePhotoPath) {
        ServicePhotoPath = servicePhotoPath;
    }

    public double getServicePrice() {
        return ServicePrice;
    }

    public void setServicePrice(double servicePrice) {
        ServicePrice = servicePrice;
    }

    public long getAppointTimeStamp() {
        return AppointTimeStamp;
    }

    public void setAppointTimeStamp(long appointTimeStamp) {
        AppointTimeStamp = appointTimeStamp;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getEvalFlag() {
        return EvalFlag;
    }

    public void setEvalFlag(int evalFlag) {
        EvalFlag = evalFlag;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public int getTimeInt() {
        return TimeInt;
    }

    public void setTimeInt(int timeInt) {
        TimeInt = timeInt;
    }

    public int getCoupId() {
        return CoupId;
    }

    public void setCoupId(int coupId) {
        CoupId = coupId;
    }

    public double getCoupAmt() {
        return CoupAmt;
    }

    public void setCoupAmt(double coupAmt) {
        CoupAmt = coupAmt;
    }

    public String getCoupName() {
        return CoupName;
    }

    public void setCoupName(String coupName) {
        CoupName = coupName;
    }

    /**
     * The primitive TrueAmt is boxed on return, so this getter never returns null and gives 0.0
     * when the field was never set.
     */
    public Double getTrueAmt() {
        return TrueAmt;
    }

    /**
     * The Double argument is unboxed into the primitive field, so passing null throws
     * NullPointerException instead of clearing the value. For example, Double d = null;
     * setTrueAmt(d) fails at this assignment.
     */
    public void setTrueAmt(Double trueAmt) {
        TrueAmt = trueAmt;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getCoorAddress() {
        return CoorAddress;
    }

    public void setCoorAddress(String coorAddress) {
        CoorAddress = coorAddress;
    }

    public String getDetAddress() {
        return DetAddress;
    }

    public void setDetAddress(String detAddress) {
        DetAddress = detAddress;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getPackageId() {
        return PackageId;
    }

    public void setPackageId(int packageId) {
        PackageId = packageId;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    /**
     * Returns null for an instance whose mileage cost was never set.
     */
    public Double getMileCost() {
        return MileCost;
    }

    public void setMileCost(Double mileCost) {
        MileCost = mileCost;
    }

    public String getEdo_order_no() {
        return edo_order_no;
    }

    public void setEdo_order_no(String edo_order_no) {
        this.edo_order_no = edo_order_no;
    }

    public double getToolPrice() {
        return ToolPrice;
    }

    public void setToolPrice(double toolPrice) {
        ToolPrice = toolPrice;
    }

    public String getToolNames() {
        return ToolNames;
    }

    public void setToolNames(String toolNames) {
        ToolNames = toolNames;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getEdo_hosp_name() {
        return edo_hosp_name;
    }

    public void setEdo_hosp_name(String edo_hosp_name) {
        this.edo_hosp_name = edo_hosp_name;
    }

    public String getEdo_cont_name() {
        return edo_cont_name;
    }

    public void setEdo_cont_name(String edo_cont_name) {
        this.edo_cont_name = edo_cont_name;
    }

    public int getEdo_cont_id() {
        return edo_cont_id;
    }

    public void setEdo_cont_id(int edo_cont_id) {
        this.edo_cont_id = edo_cont_id;
    }

    public int getEdo_status() {
        return edo_status;
    }

    public void setEdo_status(int edo_status) {
        this.edo_status = edo_status;
    }

    public double getEdo_true_amt() {
        return edo_true_amt;
    }

    public void setEdo_true_amt(double edo_true_amt) {
        this.edo_true_amt = edo_true_amt;
    }

    public double getEdo_serv_price() {
        return edo_serv_price;
    }

    public void setEdo_serv_price(double edo_serv_price) {
        this.edo_serv_price = edo_serv_price;
    }

    public int getEdo_time_int() {
        return edo_time_int;
    }

    public void setEdo_time_int(int edo_time_int) {
        this.edo_time_int = edo_time_int;
    }

    public String getEdo_item_name() {
        return edo_item_name;
    }

    public void setEdo_item_name(String edo_item_name) {
        this.edo_item_name = edo_item_name;
    }

    public int getEdo_item_id() {
        return edo_item_id;
    }

    public void setEdo_item_id(int edo_item_id) {
        this.edo_item_id = edo_item_id;
    }

    public String getEdo_photo_path() {
        return edo_photo_path;
    }

    public void setEdo_photo_path(String edo_photo_path) {
        this.edo_photo_path = edo_photo_path;
    }

    public String getEdo_sdep_name() {
        return edo_sdep_name;
    }

    public void setEdo_sdep_name(String edo_sdep_name) {
        this.edo_sdep_name = edo_sdep_name;
    }

    public String getEdo_fdep_name() {
        return edo_fdep_name;
    }

    public void setEdo_fdep_name(String edo_fdep_name) {
        this.edo_fdep_name = edo_fdep_name;
    }

    public String getPost_name() {
        return post_name;
    }

    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    public double getHo_true_amt() {
        return ho_true_amt;
    }

    public void setHo_true_amt(double ho_true_amt) {
        this.ho_true_amt = ho_true_amt;
    }

    public String getHo_hc_name() {
        return ho_hc_name;
    }

    public void setHo_hc_name(String ho_hc_name) {
        this.ho_hc_name = ho_hc_name;
    }

    public String getHo_item_name() {
        return ho_item_name;
    }

    public void setHo_item_name(String ho_item_name) {
        this.ho_item_name = ho_item_name;
    }

    public int getHo_num() {
        return ho_num;
    }

    public void setHo_num(int ho_num) {
        this.ho_num = ho_num;
    }

    public String getHo_patt_name() {
        return ho_patt_name;
    }

    public void setHo_patt_name(String ho_patt_name) {
        this.ho_patt_name = ho_patt_name;
    }

    public String getHo_patt_tel() {
        return ho_patt_tel;
    }

    public void setHo_patt_tel(String ho_patt_tel) {
        this.ho_patt_tel = ho_patt_tel;
    }

    public int getHo_status() {
        return ho_status;
    }

    public void setHo_status(int ho_status) {
        this.ho_status = ho_status;
    }

    /**
     * From here on, the accessors use ho_ and related fields that are declared at the bottom of
     * the class.
     */
    public String getHo_order_no() {
        return ho_order_no;
    }

    public void setHo_order_no(String ho_order_no) {
        this.ho_order_no = ho_order_no;
    }

    public int getHo_id() {
        return ho_id;
    }

    public void setHo_id(int ho_id) {
        this.ho_id = ho_id;
    }

    public long getHo_order_time() {
        return ho_order_time;
    }

    public void setHo_order_time(long ho_order_time) {
        this.ho_order_time = ho_order_time;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public double getHo_serv_price() {
        return ho_serv_price;
    }

    public void setHo_serv_price(double ho_serv_price) {
        this.ho_serv_price = ho_serv_price;
    }

    public int getHo_hc_id() {
        return ho_hc_id;
    }

    public void setHo_hc_id(int ho_hc_id) {
        this.ho_hc_id = ho_hc_id;
    }

    public int getHo_item_id() {
        return ho_item_id;
    }

    public void setHo_item_id(int ho_item_id) {
        this.ho_item_id = ho_item_id;
    }

    public double getHo_cash_val() {
        return ho_cash_val;
    }

    public void setHo_cash_val(double ho_cash_val) {
        this.ho_cash_val = ho_cash_val;
    }

    public double getHo_acct_bal() {
        return ho_acct_bal;
    }

    public void setHo_acct_bal(double ho_acct_bal) {
        this.ho_acct_bal = ho_acct_bal;
    }

    /**
     * patt_adress and ho_patt_addr are two separate address fields, each with its own accessors.
     */
    public String getPatt_adress() {
        return patt_adress;
    }

    public void setPatt_adress(String patt_adress) {
        this.patt_adress = patt_adress;
    }

    public String getHo_cons_code() {
        return ho_cons_code;
    }

    public void setHo_cons_code(String ho_cons_code) {
        this.ho_cons_code = ho_cons_code;
    }

    public String getSymptom_names() {
        return symptom_names;
    }

    public void setSymptom_names(String symptom_names) {
        this.symptom_names = symptom_names;
    }

    /**
     * ho_health_care is a plain double, so an unset value reads 0.0 and cannot be told apart from
     * an explicit zero.
     */
    public double getHo_health_care() {
        return ho_health_care;
    }

    public void setHo_health_care(double ho_health_care) {
        this.ho_health_care = ho_health_care;
    }

    public String getHo_patt_addr() {
        return ho_patt_addr;
    }

    public void setHo_patt_addr(String ho_patt_addr) {
        this.ho_patt_addr = ho_patt_addr;
    }

    public int getHo_pack_id() {
        return ho_pack_id;
    }

    public void setHo_pack_id(int ho_pack_id) {
        this.ho_pack_id = ho_pack_id;
    }


    public String getHo_pack_name() {
        return ho_pack_name;
    }

    public void setHo_pack_name(String ho_pack_name) {
        this.ho_pack_name = ho_pack_name;
    }

    public int getHo_order_type() {
        return ho_order_type;
    }

    public void setHo_order_type(int ho_order_type) {
        this.ho_order_type = ho_order_type;
    }

    /**
     * Returns the stored serv_items list itself or null, with no copying.
     */
    public ArrayList<HelpageItemListBean> getServ_items() {
        return serv_items;
    }

    public void setServ_items(ArrayList<HelpageItemListBean> serv_items) {
        this.serv_items = serv_items;
    }

    public double getEdo_acct_bal() {
        return edo_acct_bal;
    }

    public void setEdo_acct_bal(double edo_acct_bal) {
        this.edo_acct_bal = edo_acct_bal;
    }

    public double getEdo_cash_val() {
        return edo_cash_val;
    }

    public void setEdo_cash_val(double edo_cash_val) {
        this.edo_cash_val = edo_cash_val;
    }

    /**
     * These public ho_ fields sit after the accessors that use them. They also start at Java
     * defaults (null, 0, 0.0) until set directly or through their setters.
     */
    public String ho_order_no;//	否	String	订单号
    public int ho_id;//		否	int	id
    public long ho_order_time;//	否	bigint	订单生成时间
    public String ho_patt_addr;
    public String photo_path;//	否	String	会员办理产品图片
    public double ho_serv_price;//	否	number	会员办理产品金额
    public int ho_hc_id;//	否	int	会员办理产品一级分类id
    public int ho_item_id;//	否	int	会员办理产品产品id
    public double ho_cash_val;
    public double ho_acct_bal;//	否	number	账户余额
    public String patt_adress; //到检测者所填地址
    public String ho_cons_code;//	是	String	订单预约号
    public String symptom_names;
    public double ho_health_care; //否	number	健康金
    public int ho_pack_id;
    public String ho_pack_name;
    public int ho_order_type;
    /**
     * Serializing an instance with a non-null serv_items requires HelpageItemListBean to be
     * serializable as well.
     */
    public ArrayList<HelpageItemListBean> serv_items;
}
