/*
 * Holds one visit-list row as public fields: an id, a long time, a doctor and an organisation.
 */
package com.valnetix.guotaiyayi.beans.NewHeaLthReco;

import java.io.Serializable;

/**
 * 随访记录
 */
public class VisitListBean implements Serializable {
    public int visit_id;
    public long visit_time;//随访(检查)日期
    public String visit_doct;//随访医生
    public String visit_org;//随访机构
}
