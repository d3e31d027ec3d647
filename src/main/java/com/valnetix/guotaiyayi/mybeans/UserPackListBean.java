/*
 * Describes one pack entry with id, name, subname, photo path and price. It also holds two lists:
 * ServiceList of UserPackTimeListBean entries and DoctList of DoctorBean entries. The fields are
 * public, with matching getters and setters, except isOpen.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;

public class UserPackListBean implements Serializable {

	public int Id;
	public String Name;
	/**
	 * Null until assigned; the setter stores the given ArrayList itself, not a copy.
	 */
	public ArrayList<UserPackTimeListBean> ServiceList;
	public String PhotoPath;
	public String SubName;
	public double Price;
	/**
	 * Also null until set, so callers must check it before iterating.
	 */
	public ArrayList<DoctorBean> DoctList;

	/**
	 * Private flag, false by default, read through getIsOpen rather than an is-prefixed getter.
	 */
	private boolean isOpen;

	public boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean open) {
		isOpen = open;
	}

	public ArrayList<UserPackTimeListBean> getServiceList() {
		return ServiceList;
	}

	public void setServiceList(ArrayList<UserPackTimeListBean> serviceList) {
		ServiceList = serviceList;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getSubName() {
		return SubName;
	}

	public void setSubName(String subName) {
		SubName = subName;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public ArrayList<DoctorBean> getDoctList() {
		return DoctList;
	}

	public void setDoctList(ArrayList<DoctorBean> doctList) {
		DoctList = doctList;
	}

}
