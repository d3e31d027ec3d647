/*
 * Concrete ILocApiService whose save accepts two int ids and a string value.
 */
package com.valnetix.guotaiyayi.api;

public class LocApiService implements ILocApiService {

	@Override
	public void save(int objId,int collId,String valuse) {
		
	}
}
