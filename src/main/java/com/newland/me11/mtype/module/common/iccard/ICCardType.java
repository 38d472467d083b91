package com.newland.me11.mtype.module.common.iccard;

/**
 *<ul>
 *<li>ICCardType 所有支持的IC/PSAM卡类型列表
 *<li>IC卡：CPU卡/AT24C卡/SLE4442卡/SLE4428卡
 *<li>PSAM卡/（SAM）：AT88SC1608/AT88SC1604/AT88SC102
 *</ul>
 */
public enum ICCardType {

	/**
	 * CPU卡
	 */
    CPUCARD,
    /**
     * AT24CXX
     */
    AT24CXX,
    /**
     * SLE44X2
     */
    SLE44X2,
    /**
     * SLE44X8
     */
    SLE44X8,
    /**
     * AT88SC102
     */
    AT88SC102,
    /**
     * AT88SC1604
     */
    AT88SC1604,
    /**
     * AT88SC1608
     */
    AT88SC1608
}
