package com.fenvetix.platform.activity.protocal;

/** The agreement or guide a protocol screen shows, passed to it as the "protocalKey" extra. */
public enum ProtocalType {
    SERVICE_PROTOCAL,
    SERVICE_XSZN,
    SWIPE_INTRODUCE,
    ZDGL_PROTOCAL
}
