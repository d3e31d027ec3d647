/*
 * Plain serializable record keyed by hpc_id and linked to another record through hpc_hrb_id, with
 * no logic beyond getters and setters. Fields follow one pattern per category: an int code and a
 * String ..._name beside it. The eight categories cardi, resp, dig, endo, urinary, nervous, motor
 * and tumor also have a String hpc_other_... field, while fail, hemiplegia and disability have
 * only the code and the name. Implementing Serializable lets an instance, with every field, be
 * written and read back through Java serialization.
 */
package com.valnetix.guotaiyayi.myadapters.NewHeaLthReco;

import java.io.Serializable;

public class PhysicalConditionBeans implements Serializable {
	/**
	 * Like every int field here it reads 0 until set, which a reader cannot tell apart from a
	 * stored 0.
	 */
	private int hpc_id;
	private int hpc_hrb_id;
	/**
	 * Code for the cardi category; its text lives in hpc_cardi_name and any extra free text in
	 * hpc_other_cardi.
	 */
	private int hpc_cardi;
	/**
	 * String fields stay null until set, so every String getter can return null.
	 */
	private String hpc_cardi_name;
	private String hpc_other_cardi;
	private int hpc_resp;
	private String hpc_resp_name;
	private String hpc_other_resp;
	private int hpc_dig;
	private String hpc_dig_name;
	private String hpc_other_dig;
	private int hpc_endo;
	private String hpc_endo_name;
	private String hpc_other_endo;
	private int hpc_urinary;
	private String hpc_urinary_name;
	private String hpc_other_urinary;
	private int hpc_nervous;
	private String hpc_nervous_name;
	private String hpc_other_nervous;
	private int hpc_motor;
	private String hpc_motor_name;
	private String hpc_other_motor;
	private int hpc_tumor;
	private String hpc_tumor_name;
	private String hpc_other_tumor;
	/**
	 * The fields from here on have no hpc_other_ companion, so these three categories hold only a
	 * code and a name.
	 */
	private int hpc_fail;
	private String hpc_fail_name;
	private int hpc_hemiplegia;
	private String hpc_hemiplegia_name;
	private int hpc_disability;
	private String hpc_disability_name;

	/**
	 * Accessors below copy values in and out with no validation or defaulting: any int, negative
	 * included, and any String, null included, is stored as given.
	 */
	public int getHpc_id() {
		return hpc_id;
	}

	public void setHpc_id(int hpc_id) {
		this.hpc_id = hpc_id;
	}

	public int getHpc_hrb_id() {
		return hpc_hrb_id;
	}

	public void setHpc_hrb_id(int hpc_hrb_id) {
		this.hpc_hrb_id = hpc_hrb_id;
	}

	public int getHpc_cardi() {
		return hpc_cardi;
	}

	/**
	 * Setting the code leaves hpc_cardi_name untouched; nothing keeps a code and its name
	 * consistent, so whoever fills the record must set both.
	 */
	public void setHpc_cardi(int hpc_cardi) {
		this.hpc_cardi = hpc_cardi;
	}

	public String getHpc_cardi_name() {
		return hpc_cardi_name;
	}

	public void setHpc_cardi_name(String hpc_cardi_name) {
		this.hpc_cardi_name = hpc_cardi_name;
	}

	/**
	 * Free text for the cardi category, separate from the name; null when never set.
	 */
	public String getHpc_other_cardi() {
		return hpc_other_cardi;
	}

	public void setHpc_other_cardi(String hpc_other_cardi) {
		this.hpc_other_cardi = hpc_other_cardi;
	}

	public int getHpc_resp() {
		return hpc_resp;
	}

	public void setHpc_resp(int hpc_resp) {
		this.hpc_resp = hpc_resp;
	}

	public String getHpc_resp_name() {
		return hpc_resp_name;
	}

	public void setHpc_resp_name(String hpc_resp_name) {
		this.hpc_resp_name = hpc_resp_name;
	}

	public String getHpc_other_resp() {
		return hpc_other_resp;
	}

	public void setHpc_other_resp(String hpc_other_resp) {
		this.hpc_other_resp = hpc_other_resp;
	}

	public int getHpc_dig() {
		return hpc_dig;
	}

	public void setHpc_dig(int hpc_dig) {
		this.hpc_dig = hpc_dig;
	}

	public String getHpc_dig_name() {
		return hpc_dig_name;
	}

	public void setHpc_dig_name(String hpc_dig_name) {
		this.hpc_dig_name = hpc_dig_name;
	}

	public String getHpc_other_dig() {
		return hpc_other_dig;
	}

	public void setHpc_other_dig(String hpc_other_dig) {
		this.hpc_other_dig = hpc_other_dig;
	}

	public int getHpc_endo() {
		return hpc_endo;
	}

	public void setHpc_endo(int hpc_endo) {
		this.hpc_endo = hpc_endo;
	}

	public String getHpc_endo_name() {
		return hpc_endo_name;
	}

	public void setHpc_endo_name(String hpc_endo_name) {
		this.hpc_endo_name = hpc_endo_name;
	}

	public String getHpc_other_endo() {
		return hpc_other_endo;
	}

	public void setHpc_other_endo(String hpc_other_endo) {
		this.hpc_other_endo = hpc_other_endo;
	}

	public int getHpc_urinary() {
		return hpc_urinary;
	}

	public void setHpc_urinary(int hpc_urinary) {
		this.hpc_urinary = hpc_urinary;
	}

	public String getHpc_urinary_name() {
		return hpc_urinary_name;
	}

	public void setHpc_urinary_name(String hpc_urinary_name) {
		this.hpc_urinary_name = hpc_urinary_name;
	}

	public String getHpc_other_urinary() {
		return hpc_other_urinary;
	}

	public void setHpc_other_urinary(String hpc_other_urinary) {
		this.hpc_other_urinary = hpc_other_urinary;
	}

	public int getHpc_nervous() {
		return hpc_nervous;
	}

	public void setHpc_nervous(int hpc_nervous) {
		this.hpc_nervous = hpc_nervous;
	}

	public String getHpc_nervous_name() {
		return hpc_nervous_name;
	}

	public void setHpc_nervous_name(String hpc_nervous_name) {
		this.hpc_nervous_name = hpc_nervous_name;
	}

	public String getHpc_other_nervous() {
		return hpc_other_nervous;
	}

	public void setHpc_other_nervous(String hpc_other_nervous) {
		this.hpc_other_nervous = hpc_other_nervous;
	}

	public int getHpc_motor() {
		return hpc_motor;
	}

	public void setHpc_motor(int hpc_motor) {
		this.hpc_motor = hpc_motor;
	}

	public String getHpc_motor_name() {
		return hpc_motor_name;
	}

	public void setHpc_motor_name(String hpc_motor_name) {
		this.hpc_motor_name = hpc_motor_name;
	}

	public String getHpc_other_motor() {
		return hpc_other_motor;
	}

	public void setHpc_other_motor(String hpc_other_motor) {
		this.hpc_other_motor = hpc_other_motor;
	}

	public int getHpc_tumor() {
		return hpc_tumor;
	}

	public void setHpc_tumor(int hpc_tumor) {
		this.hpc_tumor = hpc_tumor;
	}

	public String getHpc_tumor_name() {
		return hpc_tumor_name;
	}

	public void setHpc_tumor_name(String hpc_tumor_name) {
		this.hpc_tumor_name = hpc_tumor_name;
	}

	public String getHpc_other_tumor() {
		return hpc_other_tumor;
	}

	public void setHpc_other_tumor(String hpc_other_tumor) {
		this.hpc_other_tumor = hpc_other_tumor;
	}

	/**
	 * Paired only with hpc_fail_name; there is no other-text accessor for this category.
	 */
	public int getHpc_fail() {
		return hpc_fail;
	}

	public void setHpc_fail(int hpc_fail) {
		this.hpc_fail = hpc_fail;
	}

	public String getHpc_fail_name() {
		return hpc_fail_name;
	}

	public void setHpc_fail_name(String hpc_fail_name) {
		this.hpc_fail_name = hpc_fail_name;
	}

	public int getHpc_hemiplegia() {
		return hpc_hemiplegia;
	}

	public void setHpc_hemiplegia(int hpc_hemiplegia) {
		this.hpc_hemiplegia = hpc_hemiplegia;
	}

	public String getHpc_hemiplegia_name() {
		return hpc_hemiplegia_name;
	}

	public void setHpc_hemiplegia_name(String hpc_hemiplegia_name) {
		this.hpc_hemiplegia_name = hpc_hemiplegia_name;
	}

	public int getHpc_disability() {
		return hpc_disability;
	}

	public void setHpc_disability(int hpc_disability) {
		this.hpc_disability = hpc_disability;
	}

	public String getHpc_disability_name() {
		return hpc_disability_name;
	}

	/**
	 * No equals, hashCode or toString is defined, so two records with the same values still
	 * compare unequal by identity.
	 */
	public void setHpc_disability_name(String hpc_disability_name) {
		this.hpc_disability_name = hpc_disability_name;
	}

}
