package com.valnetix.guotaiyayi.beans.NewHeaLthReco;

import java.io.Serializable;

/**
 * 辅助检查记录(字段名即接口字段名)
 */
public class AuxiliaryCheckBean implements Serializable {
    /**
     * Public fields with no accessors; the field names themselves are the API names.
     */
    public int hae_id;
    public int hae_hrb_id;//档案id
    public long hae_test_date;//检查日期
    public double hae_hemoglobin;//血红蛋白
    public double hae_leukocyte;//白细胞
    public double hae_platelet;//血小板
    /**
     * Urine results are Strings, while blood values are doubles that default to 0 when absent.
     */
    public String hae_urine_protein;//尿蛋白
    public String hae_urine_sugar;//尿糖
    public double hae_empty_sugar;//空腹血糖
    public double hae_glycate_hem;//糖化血红蛋白
    public String hae_ecg;//心电图
    public String hae_bchao;//B超
    public String hae_other;//其他
}
