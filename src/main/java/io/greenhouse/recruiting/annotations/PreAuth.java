/*
 * Marks a type or member with a boolean that defaults to true and is kept at runtime so it can be
 * read by reflection.
 */
package io.greenhouse.recruiting.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PreAuth {
    boolean value() default true;
}
