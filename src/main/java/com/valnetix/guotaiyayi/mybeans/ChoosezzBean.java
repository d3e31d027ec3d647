/*
 * Serializable record of one selected symptom, with its id, the related service id, its
 * description and an int choosed marker; the public fields and their plain accessors reach the
 * same state.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

/**
 * 选中的症状
 *
 */
public class ChoosezzBean extends BaseBean implements Serializable{
	
	public int hssr_symp_id;
	public int hssr_serv_id;
	public String hssr_symp_desc;
	/**
	 * choosed is an int rather than a boolean, and it is 0 until set.
	 */
	public int choosed;
	
	public int getHssr_symp_id() {
		return hssr_symp_id;
	}
	public void setHssr_symp_id(int hssr_symp_id) {
		this.hssr_symp_id = hssr_symp_id;
	}
	public int getHssr_serv_id() {
		return hssr_serv_id;
	}
	public void setHssr_serv_id(int hssr_serv_id) {
		this.hssr_serv_id = hssr_serv_id;
	}
	public String getHssr_symp_desc() {
		return hssr_symp_desc;
	}
	public void setHssr_symp_desc(String hssr_symp_desc) {
		this.hssr_symp_desc = hssr_symp_desc;
	}
	public int getChoosed() {
		return choosed;
	}
	public void setChoosed(int choosed) {
		this.choosed = choosed;
	}
	
	
}
