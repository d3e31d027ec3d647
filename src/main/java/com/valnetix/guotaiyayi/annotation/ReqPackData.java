/*
 * Parameter annotation with the same members and defaults as Query and Header: a required name,
 * name encoding off, value encoding on.
 */
package com.valnetix.guotaiyayi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ReqPackData {
    String value();

    boolean encodeName() default false;
    boolean encodeValue() default true;
}
