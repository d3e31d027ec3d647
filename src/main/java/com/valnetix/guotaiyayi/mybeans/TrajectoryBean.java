/*
 * Pairs an address string and a MapLocationBean point with two MyWearableMoreBeanTwo values,
 * time_begin and _id.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class TrajectoryBean implements Serializable {
	public MyWearableMoreBeanTwo time_begin;
	public MyWearableMoreBeanTwo _id;
	public String address;
	public MapLocationBean point;
}
