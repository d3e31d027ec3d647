/*
 * Describes one activity card for the help home page: an id, an image path, a name, a description,
 * an integer DonaNum and an ImageItem reference, all with plain getters and setters.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class HelpHomePageBean extends BaseBean implements Serializable {
	private String PhotoPath;
	private String ActvName;
	private String ActvDesc;
	private int DonaNum;
	private int Id;
	/**
	 * As an object reference this field is serialized with the bean, so writing a bean with a
	 * non-null imageItem needs ImageItem to be Serializable or it throws NotSerializableException.
	 */
	private ImageItem imageItem;
	
	public ImageItem getImageItem() {
		return imageItem;
	}

	public void setImageItem(ImageItem imageItem) {
		this.imageItem = imageItem;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getActvName() {
		return ActvName;
	}

	public void setActvName(String actvName) {
		ActvName = actvName;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getActvDesc() {
		return ActvDesc;
	}

	public void setActvDesc(String actvDesc) {
		ActvDesc = actvDesc;
	}

	public int getDonaNum() {
		return DonaNum;
	}

	public void setDonaNum(int donaNum) {
		DonaNum = donaNum;
	}
}
