package com.newland.me11.mtype.module.common.iccard;

/**
 * 智能卡卡槽
 *
 */
public enum ICCardSlot {
	/**
	 * ic卡槽1
	 */
    IC1,
    
    /**
     * IC卡槽2
     */
    IC2,
    
    /**
     * IC卡槽3
     */
    IC3,
    
    /**
     * PSAM卡槽1
     */
    SAM1,
    
    /**
     * PSAM卡槽2
     */
    SAM2,
    
    /**
     * PSAM卡槽3
     */
    SAM3
}
