/*
 * Carries a single URL string, which the constructor takes under the name cashDetailUrl and stores
 * as InstructionUrl.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HealthDetailBean extends BaseBean implements Serializable {
	private String InstructionUrl;

	/**
	 * There is no no-argument constructor, so every instance is created here with some String,
	 * which may be null.
	 */
	public HealthDetailBean(String cashDetailUrl) {
		super();
		InstructionUrl = cashDetailUrl;
	}

	public String getInstructionUrl() {
		return InstructionUrl;
	}

	public void setInstructionUrl(String instructionUrl) {
		InstructionUrl = instructionUrl;
	}

	

}
