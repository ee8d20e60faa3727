// Stands in for ActiveAndroid's com.activeandroid.annotation.Table (not served): names a model's table.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /** Table name; the class's simple name is used when the annotation is absent. */
    String name();
}
