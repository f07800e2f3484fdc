/*
 * Marks a class whose fields are written and read by Gson as they are; the mark itself changes
 * nothing at run time.
 */
package com.pf.common.gson;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Gsonlizable {
}
