package app.swiper.connect;

/**
 * The result of one swipe on the ME-series reader: KSN, tracks, account, expiry date and extra
 * info as hex text, with the format, encryption and status codes the listener is handed.
 */
public class SwipeData {
    public String ksn;
    public String track1;
    public String track2;
    public String track3;
    public int trackCount;
    public int format;
    public int encryption;
    public int status;
    public String account;
    public String validDate;
    public String extInfo;

    public void setTrack1(String track1) {
        this.track1 = track1;
    }
}
