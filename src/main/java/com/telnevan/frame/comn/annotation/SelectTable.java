package com.telnevan.frame.comn.annotation;

import com.activeandroid.Model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表数据注入：onCreateBase() 之前，字段 = new Select().from(table).executeSingle()（没有数据时为 null）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SelectTable {
    Class<? extends Model> table();
}
