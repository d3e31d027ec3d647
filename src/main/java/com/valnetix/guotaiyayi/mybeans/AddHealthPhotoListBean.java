package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

/**
 * Mutable holder for one photo entry: a selected path, a type string, an ID and a state flag. All
 * fields are public, so callers can bypass the accessors.
 */
public class AddHealthPhotoListBean extends BaseBean {
    public  String tempSelectPath;
    public String PhotoType;
    /**
     * Every new instance starts with isstates at 0; other values arrive only through setIsstates
     * or a direct field write.
     */
    public int  isstates=0;
    public  int ID;

	public int getIsstates() {
		return isstates;
	}

	public void setIsstates(int isstates) {
		this.isstates = isstates;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getPhotoType() {
		return PhotoType;
	}

	public void setPhotoType(String photoType) {
		PhotoType = photoType;
	}

	public String getTempSelectPath() {
		return tempSelectPath;
	}

	public void setTempSelectPath(String tempSelectPath) {
		this.tempSelectPath = tempSelectPath;
	}
}
