package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A replacement of LitePal's Column annotation written for this app: UNIQUE / NOT NULL columns. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * No defaultValue or ignore here, unlike LitePal.
     */
    boolean unique() default false;

    boolean nullable() default true;
}
