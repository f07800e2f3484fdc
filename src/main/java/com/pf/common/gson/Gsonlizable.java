/*
 * Marks a class whose instances Gson reads and writes field by field; the field names are the JSON
 * keys, so these classes must keep their names.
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
