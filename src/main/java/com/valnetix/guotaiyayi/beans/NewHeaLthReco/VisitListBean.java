package com.valnetix.guotaiyayi.beans.NewHeaLthReco;

import java.io.Serializable;

/**
 * 随访记录
 */
public class VisitListBean implements Serializable {
    public int visit_id;
}
