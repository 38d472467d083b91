package app.payment.swiper;

/**
 * Audio settings of phone models the reader needs tuned for, by model name: deviceProfiles give
 * "record rate,play rate,volume offset,lead-in ms,lead-out ms,device parameters", volumeProfiles
 * the gain level. No model is listed, so every phone keeps the controller's defaults.
 */
public class DeviceProfileTable {
    public static final String[][] deviceProfiles = {};
    public static final String[][] volumeProfiles = {};
}
