package com.newland.me11;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.newland.me11.mtype.DeviceInfo;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.security.SecurityModule;
import com.newland.me11.mtypex.audioport.AudioPortV100ConnParams;
import com.newland.mobjack.DeviceInfoResponse;
import com.newland.mtypex.channel.StandInReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ME11 path as the app's swiper controller joins it: the device manager loads the driver by
 * name, connects over the audio port, and a device-info command built by the tree goes through
 * the tree's framing to the stand-in reader and its answer is parsed by the tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ME11DriverConnectTest {

    @Test
    public void connectByDriverNameReachesTheReaderAndParsesItsDeviceInfo() throws Exception {
        byte[] code = {0x11, 0x01};
        DeviceInfoResponse.DeviceInfoData answer = new DeviceInfoResponse.DeviceInfoData();
        answer.personalizationState = 0;
        answer.appVersion = (byte) 0xF0;
        answer.deviceState = 0;
        answer.csn = "CSN0001";
        answer.ksn = "KSN42";
        answer.pid = new byte[]{0, 1};
        answer.extInfo = new byte[0];
        StandInReader.device().handCard(code, answer);

        DeviceManager manager = ConnUtils.getDeviceManager();
        manager.init(null, "com.newland.me11.ME11Driver", new AudioPortV100ConnParams(), null);
        manager.connect();
        try {
            assertEquals(DeviceManager.DeviceConnState.CONNECTED, manager.getDeviceConnState());
            DeviceInfo info = ((SecurityModule) manager.getDevice()
                    .getStandardModule(ModuleType.COMMON_SECURITY)).getDeviceInfo();

            assertArrayEquals(new byte[]{0}, StandInReader.device().lastBody(code));
            assertEquals("CSN0001", info.getCSN());
            assertEquals("KSN42", info.getKSN());
            assertEquals("F0", info.getAppVer());
            assertFalse(info.isFactoryModel());
        } finally {
            manager.disconnect();
        }
        assertNull(manager.getDevice());
        assertEquals(DeviceManager.DeviceConnState.DISCONNCECTED, manager.getDeviceConnState());
    }
}
