/*
 * Annotation kept at run time, so reflection can read its list of names.
 */
package app.model3;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Tagged {
   String[] names();
}
