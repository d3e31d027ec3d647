/*
 * Adds a PhotoType string, an ID and an isstates int, which starts at 0, to BaseBean. The fields
 * are public, so the accessors and direct field access reach the same values.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

public class PhotoTypeBean extends BaseBean{

	public String PhotoType;

	public int ID;
	


	public int getIsstates() {
		return isstates;
	}

	public void setIsstates(int isstates) {
		this.isstates = isstates;
	}

	public int isstates=0;



	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getPhotoType() {
		return PhotoType;
	}

	public void setPhotoType(String PhotoType) {
		this.PhotoType = PhotoType;
	}


}
