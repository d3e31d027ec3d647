// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeEntity): the share's record on
// Umeng's service. Nothing is shared here, so the stand-in reports none (null).
package com.umeng.socialize.bean;

public class SocializeEntity {

	private SocializeEntity() {
	}
}
