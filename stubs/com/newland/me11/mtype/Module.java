// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype;

/** A function block of a reader (swiper, PIN pad, EMV ...). */
public interface Module {
    ModuleType getStandardModuleType();

    String getExModuleType();

    boolean isStandardModule();
}
