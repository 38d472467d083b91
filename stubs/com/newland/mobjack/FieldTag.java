// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldTag {
    String description() default "";
    String desc() default "";
    int index();
    int maxLength() default 0;
    int minLength() default 0;
    int fixlen() default 0;
    int minlen() default 0;
    Class<?> codec() default Object.class;
    Class<?> codecclz() default Object.class;
}
