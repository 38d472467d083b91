// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldSpec {
    String name() default "";
    int index();
    int maxLength() default 0;
    int minLength() default 0;
    Class<?> codec();
}
