/*
 * Holds one entry of a center list with snake_case fields: an id, name, number and photo path, a
 * select count, addresses, phone numbers, item and sales counts, coordinates and a distance. Each
 * accessor returns or replaces its field with no check or conversion, so unset numbers read 0 or
 * 0.0 and unset strings read null.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class HelCenterListBen implements Serializable{
	private int hc_id;
	private String hc_name;
	private String hc_no;
	private String hc_photo_path;
	private int hc_select_cnt;
	private String full_address;
	/**
	 * Stored as given by setDistance; this class does not compute it from hc_longitude and
	 * hc_latitude.
	 */
	private double distance;
	public double getHc_longitude() {
		return hc_longitude;
	}

	public void setHc_longitude(double hc_longitude) {
		this.hc_longitude = hc_longitude;
	}

	public double getHc_latitude() {
		return hc_latitude;
	}

	public void setHc_latitude(double hc_latitude) {
		this.hc_latitude = hc_latitude;
	}

	/**
	 * Declared after the accessors that use them, which Java allows; getHc_longitude and
	 * getHc_latitude simply return these doubles.
	 */
	private double hc_longitude;
	private double hc_latitude;
	/**
	 * full_address and hc_address are separate fields, as are hc_telephone and hc_serv_tel, so
	 * setting one does not touch the other.
	 */
	private String hc_address;
	private String hc_telephone;
	private String hc_serv_tel;
	private int item_count;
	private int total_sales;
	public int getHc_id() {
		return hc_id;
	}

	public void setHc_id(int hc_id) {
		this.hc_id = hc_id;
	}

	public String getHc_name() {
		return hc_name;
	}

	public void setHc_name(String hc_name) {
		this.hc_name = hc_name;
	}

	public String getHc_no() {
		return hc_no;
	}

	public void setHc_no(String hc_no) {
		this.hc_no = hc_no;
	}

	public String getHc_photo_path() {
		return hc_photo_path;
	}

	public void setHc_photo_path(String hc_photo_path) {
		this.hc_photo_path = hc_photo_path;
	}

	public int getHc_select_cnt() {
		return hc_select_cnt;
	}

	public void setHc_select_cnt(int hc_select_cnt) {
		this.hc_select_cnt = hc_select_cnt;
	}

	public String getFull_address() {
		return full_address;
	}

	public void setFull_address(String full_address) {
		this.full_address = full_address;
	}

	public String getHc_address() {
		return hc_address;
	}

	public void setHc_address(String hc_address) {
		this.hc_address = hc_address;
	}

	public String getHc_telephone() {
		return hc_telephone;
	}

	public void setHc_telephone(String hc_telephone) {
		this.hc_telephone = hc_telephone;
	}

	public String getHc_serv_tel() {
		return hc_serv_tel;
	}

	public void setHc_serv_tel(String hc_serv_tel) {
		this.hc_serv_tel = hc_serv_tel;
	}

	public int getItem_count() {
		return item_count;
	}

	public void setItem_count(int item_count) {
		this.item_count = item_count;
	}

	public int getTotal_sales() {
		return total_sales;
	}

	public void setTotal_sales(int total_sales) {
		this.total_sales = total_sales;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	
}
