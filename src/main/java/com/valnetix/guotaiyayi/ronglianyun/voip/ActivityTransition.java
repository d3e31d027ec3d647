/*
 * Runtime-retained annotation placed on type declarations, carrying one int value that can be read
 * back through reflection.
 */
package com.valnetix.guotaiyayi.ronglianyun.voip;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityTransition {
    int value();
}
