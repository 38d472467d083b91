// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.protocol;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SectionProvider {
}
