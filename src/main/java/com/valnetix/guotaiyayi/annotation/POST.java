/*
 * Marks a method as a POST request; unlike GET, its RestMethod meta-annotation sets hasBody to
 * true.
 */
package com.valnetix.guotaiyayi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Post请求
 *
 */
@RestMethod(value = "POST", hasBody = true)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface POST {
	String value();
}
