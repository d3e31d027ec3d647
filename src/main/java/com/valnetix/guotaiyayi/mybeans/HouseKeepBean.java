/*
 * Public-field container for the housekeeping page. It holds housekeeping items, banner ads,
 * button configuration, config types, cash cards, recommended packs, nursing entries, doctors and
 * two service lists.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.ButtonConfigureBean;
import com.valnetix.guotaiyayi.beans.NusingMainBean;

import java.io.Serializable;
import java.util.List;

/**
 * 家政服务页面
 */

public class HouseKeepBean implements Serializable {
    public List<HouseKeepingBean> HouseKeepingList;
    public List<BannerAds> AdvertList;
    public List<ButtonConfigureBean> ButtonConfigure;
    public List<HomePageConfigTypeBean> ConfigType;
    public List<CashPackageDetailBean> CashCardList; //现金券列表集合
    public List<RecPackBean> RecPackList;
    /**
     * Typed HomePageItemBean here, not HelpConfigBean as in HomePageBeanNew, so it carries an
     * object id and photo path plus BaseBean's members.
     */
    public HomePageItemBean HelpConfig;
    public List<NusingMainBean> NusingList;
    public List<DoctorGoListBen> DoctList;
    /**
     * KFServiceList and HLServiceList share the ServiceListBean type; only the field name
     * separates them.
     */
    public List<ServiceListBean> KFServiceList;
    public List<ServiceListBean> HLServiceList;


}
