/*
 * Serializable holder for one photo: a public image id, an int type, a photo string and an update
 * flag, all with plain accessors.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class ApplyBFHelpPhotoBean extends BaseBean implements Serializable {
	public String imageId;
	private int phtype;
	private String PhotoString;
	/**
	 * Starts at 0 on each new instance; other values come only from setUpdatype.
	 */
	private int updatype=0;


	public int getPhtype() {
		return phtype;
	}

	public void setPhtype(int phtype) {
		this.phtype = phtype;
	}

	public String getPhotoString() {
		return PhotoString;
	}

	public void setPhotoString(String photoString) {
		PhotoString = photoString;
	}

	public int getUpdatype() {
		return updatype;
	}

	public void setUpdatype(int updatype) {
		this.updatype = updatype;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
