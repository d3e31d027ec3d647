/*
 * Marks a method as a GET request; its RestMethod meta-annotation supplies the verb and leaves
 * hasBody at false.
 */
package com.valnetix.guotaiyayi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * get请求
 */
@RestMethod("GET")
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GET {
	String value();
}
