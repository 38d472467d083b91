// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.command;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InstructionField {
    String name() default "";

    int order() default 0;

    int index() default 0;

    int maxLen() default 0;

    int minLen() default 0;

    int fixLen() default 0;

    Class<?> serializer();
}
