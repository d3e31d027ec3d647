/*
 * Single callback that takes an untyped result, such as an Integer percentage or a status String.
 */
package com.valnetix.guotaiyayi.interfaces;

/**
 * 结果回调
 */
public interface ICallbackResult {
	void OnBackResult(Object result);
}
