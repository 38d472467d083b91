/*
 * A driver whose connection state depends only on the host's Build.DEVICE value; it keeps no
 * listener, and its start and stop do nothing.
 */
package app.device.detect;

import android.os.Build;

public class LklMobileDriver implements DeviceDriver2{
    @Override
    public void setListener(DeviceListener listener) {

    }

    @Override
    public boolean isConnected() {
        return Build.DEVICE.equals("laphone");
    }

    @Override
    public String getType() {
        return "LKLMOBILE";
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    public LklMobileDriver() {
    }
}
