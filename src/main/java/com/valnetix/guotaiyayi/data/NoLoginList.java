/*
 * Maps one local table row through the ActiveAndroid Model base class: each field is stored in the
 * column named by its annotation, and saving and loading rows come from Model.
 */
package com.valnetix.guotaiyayi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 未登录时的本地收藏：objId为收藏对象的id，collId为收藏类型，value为对象的JSON
 */
@Table(name = "NoLoginList")
public class NoLoginList extends Model {

	/**
	 * objId has a setter only; it is written into the row but not read back through this class.
	 */
	@Column(name = "objId")
	private int objId;

	@Column(name = "collId")
	private int collId;

	@Column(name = "value")
	private String value;

	/**
	 * 保存时间(秒)
	 */
	@Column(name = "time")
	private long time;

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public int getCollId() {
		return collId;
	}

	public void setCollId(int collId) {
		this.collId = collId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
