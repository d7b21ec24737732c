/*
 * Runtime-retained annotation attaching one integer to a class or interface, readable through
 * reflection.
 */
package com.sellarel.mcloud.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeTag {

    int value();
}
