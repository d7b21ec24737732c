/*
 * Marks fields with a request parameter name and a required flag, retained at runtime so
 * reflection can read them.
 */
package com.sellarel.mcloud.data.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc 标注需要Rest包装的Param
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface RestParam {
    public String field_name() default "";

    public boolean required() default false;
}
