package com.fenvetix.core.swiper;

/**
 * Identity data read from an IC card, copied into the platform's CardInfo.
 */
public class ICCardInfo {
    public String customerName;
    public String authState;
    public String identifierType;
    public String srcId;
    public String identification;
    public String identifier;
}
