/*
 * Holds the full detail of one service item: id, name, subtitle, image, price with an integer unit
 * code, three labels, and sales and selection counts. It also holds a favourite flag, a percentage
 * figure, an HTML body in ItemDetl, the owning record's id and name, and a list of Evaluate
 * entries. The fields are scattered among their accessors, but each has one plain getter and
 * setter, and no value is computed.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Evaluate;

import java.io.Serializable;
import java.util.ArrayList;

/** 社区养老服务项目详细**/
public class HelpOldHosServiceDetailBean implements Serializable {
	
	private int Sales;//销量
	/**
	 * ItemDetl is kept as a raw string; it is not parsed or checked here.
	 */
	private String ItemDetl;//HTML
	
	
	public int getSales() {
		return Sales;
	}

	public void setSales(int sales) {
		Sales = sales;
	}


	public String getItemDetl() {
		return ItemDetl;
	}

	public void setItemDetl(String itemDetl) {
		ItemDetl = itemDetl;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	private int Id;

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public int getUnitCd() {
		return UnitCd;
	}

	public void setUnitCd(int unitCd) {
		UnitCd = unitCd;
	}

	private String PhotoPath ;//图片url
	private double Price; //价格
	private int UnitCd; //单位
	private String LabelOne;//标签1
	private String LabelTwo;//标签2
	private String LabelThr;//标签3
	public String getLabelOne() {
		return LabelOne;
	}

	public void setLabelOne(String labelOne) {
		LabelOne = labelOne;
	}

	public String getLabelTwo() {
		return LabelTwo;
	}

	public void setLabelTwo(String labelTwo) {
		LabelTwo = labelTwo;
	}

	public String getLabelThr() {
		return LabelThr;
	}

	public void setLabelThr(String labelThr) {
		LabelThr = labelThr;
	}

	/**
	 * Being an int, it stores any value unchanged, so a test for collected should compare with 1.
	 */
	private int IsCollection;//是否被收藏（1被收藏）
	
	public int getIsCollection() {
		return IsCollection;
	}

	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}

	/**
	 * Null until setOrderEval runs; the getter returns the stored list itself.
	 */
	private ArrayList<Evaluate> OrderEval;

	public ArrayList<Evaluate> getOrderEval() {
		return OrderEval;
	}

	public void setOrderEval(ArrayList<Evaluate> orderEval) {
		OrderEval = orderEval;
	}
	
	public int getNursId() {
		return NursId;
	}

	public void setNursId(int nursId) {
		NursId = nursId;
	}

	public String getNursName() {
		return NursName;
	}

	public void setNursName(String nursName) {
		NursName = nursName;
	}

	public String getPackName() {
		return PackName;
	}

	public void setPackName(String packName) {
		PackName = packName;
	}

	public String getSubtitle() {
		return Subtitle;
	}

	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
	}

	public int getSelectCnt() {
		return SelectCnt;
	}

	public void setSelectCnt(int selectCnt) {
		SelectCnt = selectCnt;
	}

	public int getGoods() {
		return Goods;
	}

	public void setGoods(int goods) {
		Goods = goods;
	}

	private int NursId;//常用人Id
	private String NursName;//常用人名
	private String PackName;//服务名
	private String Subtitle;//缩略
	private int SelectCnt;//已选中人数
	
	/**
	 * Holds whole numbers only, for example 98 for 98%.
	 */
	private int Goods;//好评率百分比
	
	
}
