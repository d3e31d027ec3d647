// Stand-in for ActiveAndroid (com.activeandroid.annotation.Table): names the SQLite table of a Model class
// (the class's simple name when a model has no @Table).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	String name();
}
