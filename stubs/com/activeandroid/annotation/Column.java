// Stand-in for ActiveAndroid (com.activeandroid.annotation.Column): marks a Model field stored in a column
// (named after the field when no name is given).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	String name() default "";
}
