/*
 * Holds one level entry with a double price, a level name and an int PostId, each private and
 * reached through its getter and setter.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class TechLevelListBean implements Serializable {

	private double Price;
	private String LevelName;
	private int PostId;

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public String getLevelName() {
		return LevelName;
	}

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}

	public int getPostId() {
		return PostId;
	}

	public void setPostId(int postId) {
		PostId = postId;
	}
}
