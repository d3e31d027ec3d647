/*
 * Bundles the pieces shown together for one rehabilitation detail view: a
 * RehabilitationHospitalListBen in info, a DoctorGoListBen in Doctor, a Project in Service, and
 * the int disease-type code listed in the existing comment.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Project;

public class RetionHospitalDetailInfo {
    public RehabilitationHospitalListBen info;
    public DoctorGoListBen Doctor;
    public Project Service;
    //  服务针对疾病类型（0：脑血管疾病；1：脊髓损伤；2：脑外伤；3：脑瘫；4：骨结核；5：关节置换术后；6：腰椎间盘突出症；
// 7：骨筋膜室综合征；8：椎管狭窄；9：一般护理；10：脊柱侧弯；11：颈椎病；12：骶尾部压疮；13：颅骨修补术后；14：周围性面瘫；
// 15：骨盆骨折修复术后；16：软组织损伤修复后；17：截肢术后；18：预产期巨大儿；19：腰部扭伤；20其他）
    public int type;
}
