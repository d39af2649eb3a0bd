// Stand-in of Recaf's metadata annotation (not served by any registry): a comment on a method, kept in the class file.
package me.coley.recaf.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface InsnComment {

    /** The comment at the method's first instruction. */
    String At_0();
}
