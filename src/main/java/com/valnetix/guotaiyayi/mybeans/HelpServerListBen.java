/*
 * Holds one service item whose fields use lower-case, underscore names, and the accessors keep
 * those names (getHsi_sev_id and so on) rather than the usual camel-case properties. Each field is
 * private with a plain get/set pair, nothing is validated or derived, and fields keep Java
 * defaults until set. Two prices, hsi_mem_price and hsi_price, and two type codes, hsi_item_type
 * and item_type, are stored side by side with no link between them, so this class never chooses
 * one over the other.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class HelpServerListBen implements Serializable {

	private int hsi_sev_id;
	private int hsi_hc_id;
	private String hsi_item_name;
	private String hsi_subtitle;
	private String hsi_photo_path;
	private int hsi_item_type;
	private double hsi_mem_price;
	private double hsi_price;
	private int hsi_devs;
	private int hsi_sort;
	private int hsi_sales;
	/**
	 * hsi_sales and hsi_sale_real are independent ints; setting one does not change the other.
	 */
	private int hsi_sale_real;
	private int item_type;
	private String hsi_item_detl;

	public int getServ_length() {
		return serv_length;
	}

	public void setServ_length(int serv_length) {
		this.serv_length = serv_length;
	}

	/**
	 * Declared after its accessors, which Java allows; like the other ints, it reads 0 until
	 * setServ_length runs.
	 */
	private int serv_length;

	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public int getHsi_sev_id() {
		return hsi_sev_id;
	}

	public void setHsi_sev_id(int hsi_sev_id) {
		this.hsi_sev_id = hsi_sev_id;
	}

	public int getHsi_hc_id() {
		return hsi_hc_id;
	}

	public void setHsi_hc_id(int hsi_hc_id) {
		this.hsi_hc_id = hsi_hc_id;
	}

	public String getHsi_item_name() {
		return hsi_item_name;
	}

	public void setHsi_item_name(String hsi_item_name) {
		this.hsi_item_name = hsi_item_name;
	}

	public String getHsi_subtitle() {
		return hsi_subtitle;
	}

	public void setHsi_subtitle(String hsi_subtitle) {
		this.hsi_subtitle = hsi_subtitle;
	}

	public String getHsi_photo_path() {
		return hsi_photo_path;
	}

	public void setHsi_photo_path(String hsi_photo_path) {
		this.hsi_photo_path = hsi_photo_path;
	}

	public int getHsi_item_type() {
		return hsi_item_type;
	}

	public void setHsi_item_type(int hsi_item_type) {
		this.hsi_item_type = hsi_item_type;
	}

	public double getHsi_mem_price() {
		return hsi_mem_price;
	}

	public void setHsi_mem_price(double hsi_mem_price) {
		this.hsi_mem_price = hsi_mem_price;
	}

	public double getHsi_price() {
		return hsi_price;
	}

	public void setHsi_price(double hsi_price) {
		this.hsi_price = hsi_price;
	}

	public int getHsi_devs() {
		return hsi_devs;
	}

	public void setHsi_devs(int hsi_devs) {
		this.hsi_devs = hsi_devs;
	}

	public int getHsi_sort() {
		return hsi_sort;
	}

	public void setHsi_sort(int hsi_sort) {
		this.hsi_sort = hsi_sort;
	}

	public int getHsi_sales() {
		return hsi_sales;
	}

	public void setHsi_sales(int hsi_sales) {
		this.hsi_sales = hsi_sales;
	}

	public int getHsi_sale_real() {
		return hsi_sale_real;
	}

	public void setHsi_sale_real(int hsi_sale_real) {
		this.hsi_sale_real = hsi_sale_real;
	}

	public String getHsi_item_detl() {
		return hsi_item_detl;
	}

	public void setHsi_item_detl(String hsi_item_detl) {
		this.hsi_item_detl = hsi_item_detl;
	}

}
