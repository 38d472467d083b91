package com.newland.me11.mtype;

/**
 * 设备当前的状态
 * 
 * PASSIVE_PREPARED:被动模式准备
 * 
 * PASSIVE_WORKING:被动模式工作
 * 
 * ACTIVE_PREPARED：主动模式准备
 * 
 * ACTIVE_WORKING:主动模式工作
 * 
*/
public enum DeviceState {
    /**
     * Each mode lists its PREPARED state before its WORKING state in ordinal order.
     */
    PASSIVE_PREPARED, PASSIVE_WORKING, ACTIVE_PREPARED, ACTIVE_WORKING;
}
