/*
 * Contract for saving a string value against an object id and a second int id.
 */
package com.valnetix.guotaiyayi.api;

public interface ILocApiService {

	public void save(int objId,int collId,String valuse);
}
