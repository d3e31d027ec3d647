/*
 * Holds one blood-pressure follow-up record as public fields with no methods: visit data, vital
 * signs, lifestyle values each paired with an hvh_exp_ counterpart, blood sugar tests, drug
 * adherence and reactions, the next visit time, the visitor, a four-level address and a list of
 * drug entries.
 */
package com.valnetix.guotaiyayi.beans.NewHeaLthReco;

import java.io.Serializable;
import java.util.List;

/**
 * 高血压随访记录(字段名即接口字段名)
 */
public class HighbloodBean implements Serializable {
    public int patt_id;//就诊人id
    public int hvh_hrb_id;//档案id
    public long hvh_visit_time;//随访日期
    /**
     * Coded choices are stored as an int id plus a matching _name string; the two are separate
     * fields and nothing here keeps them consistent.
     */
    public int hvh_visit_way;//随访方式
    public String hvh_visit_way_name;
    public int hvh_symptoms;//症状
    public String hvh_symptoms_name;
    public String hvh_other_symptoms;
    public double hvh_bloodpre_l;//左手血压
    public double hvh_bloodpre_r;//右手血压
    public double hvh_height;
    public double hvh_weight;
    /**
     * Stored directly, not computed from hvh_height and hvh_weight anywhere in this class.
     */
    public double hvh_physical;//体质指数
    public int hvh_heart_rate;
    /**
     * Each lifestyle value has an hvh_exp_ twin beside it; both are independent fields filled
     * separately.
     */
    public double hvh_daysmok;
    public double hvh_exp_daysmok;
    public double hvh_daydrink;
    public double hvh_exp_daydrink;
    public int hvh_movecnt;
    public int hvh_exp_movecnt;
    public int hvh_movelong;
    public int hvh_exp_movelong;
    public double hvh_salt;
    public double hvh_exp_salt;
    public double hvh_staple_food;//主食
    public String hvh_psychol_adjust;//心理调整
    public String hvh_accord_medical;//遵医行为
    public double hvh_empty_sugar;//空腹血糖
    public double hvh_dinner_sugar;//餐后血糖
    public double hvh_rand_sugar;//随机血糖
    public double hvh_glycate_hem;//糖化血红蛋白
    public long hvh_test_date;//检查日期
    public int hvh_dorsalis;//足背动脉搏动
    public int hvh_sugar_test;
    public String hvh_sugar_test_name;
    public int hvh_medic_ad;//服药依从性
    public String hvh_medic_ad_name;
    public int hvh_drug_react;//药物不良反应
    public String hvh_react_desc;
    public int hvh_lblood_react;//低血糖反应
    public String hvh_lblood_react_name;
    public int hvh_visit_class;//此次随访分类
    public String hvh_visit_class_name;
    /**
     * Dates are raw long values whose unit is not fixed here.
     */
    public long hvh_next_time;//下次随访日期
    public String hvh_visitor;//随访医生
    public String hvh_visit_cd;
    public String hvh_institution;//所属机构
    /**
     * Address is kept at four levels, each an int id with a name string, followed by free-text
     * hvh_addr.
     */
    public int hvh_prov;
    public String hvh_prov_name;
    public int hvh_city;
    public String hvh_city_name;
    public int hvh_cout;
    public String hvh_cout_name;
    public int hvh_street;
    public String hvh_street_name;
    public String hvh_addr;
    /**
     * Null until assigned, so code iterating it must handle null.
     */
    public List<HeaDrugListTwoBeas> drug_list;//用药情况
}
