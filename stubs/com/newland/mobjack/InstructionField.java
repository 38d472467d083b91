// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InstructionField {
    String description() default "";
    int index();
    int maxLen() default 0;
    int minLen() default 0;
    Class<?> codec();
}
