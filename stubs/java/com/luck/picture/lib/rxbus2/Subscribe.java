// Stand-in for PictureSelector's rxbus2 Subscribe annotation (the served PictureSelector lacks the
// rxbus2 package). It marks event-handler methods and has no effect of its own.
package com.luck.picture.lib.rxbus2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
