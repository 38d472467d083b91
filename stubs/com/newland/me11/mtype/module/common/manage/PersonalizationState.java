// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.manage;

/** Whether a reader has been personalised (keys and identity loaded). */
public enum PersonalizationState {
    NOT_PERSONALIZED, PERSONALIZED
}
