/*
 * Serializable holder of three ints, DevName, DevLeftCnt and DevType, with plain getters and
 * setters.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class OrbitalSetNuubean  implements Serializable{
	/**
	 * Declared as an int, so a textual name cannot be stored here.
	 */
	private int DevName;
	private int DevLeftCnt;
	private int DevType;
	public int getDevName() {
		return DevName;
	}
	public void setDevName(int devName) {
		DevName = devName;
	}
	public int getDevLeftCnt() {
		return DevLeftCnt;
	}
	public void setDevLeftCnt(int devLeftCnt) {
		DevLeftCnt = devLeftCnt;
	}
	public int getDevType() {
		return DevType;
	}
	public void setDevType(int devType) {
		DevType = devType;
	}
}
