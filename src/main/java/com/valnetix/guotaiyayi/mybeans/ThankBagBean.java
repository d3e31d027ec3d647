/*
 * Carries a name and an amount held as text, both public fields.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class ThankBagBean implements Serializable {
	
	public String Name;
	public String Money;
}
