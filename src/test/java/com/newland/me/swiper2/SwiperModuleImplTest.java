package com.newland.me.swiper2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.newland.me.swiper.SwipeReadRequest;
import com.newland.me11.mtype.module.common.swiper.ReadSwiperResult;
import com.newland.me11.mtype.module.common.swiper.SwipRespCode;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.BaseDevice;
import com.newland.mtypex.channel.StandInDeviceChannel;
import com.newland.mtypex.channel.StandInReader;

import org.junit.Test;

/** A track read built by the tree's swiper module goes through the stand-in reader and back. */
public class SwiperModuleImplTest {

    @Test
    public void readTrackSendsTheRequestAndParsesTheHandedCard() {
        byte[] code = {(byte) 0xD1, 0x22};
        StandInReader reader = new StandInReader();
        SwipeReadRequest.SwipeResponse card = new SwipeReadRequest.SwipeResponse();
        card.resultCode = SwipRespCode.SUCCESS;
        card.trackInfoIndex = 2;
        card.ksn = new byte[8];
        card.random = new byte[8];
        card.pan = "622202EEEEEE1234FFFF";
        card.date = "2512";
        card.secondTrackLen = 37;
        card.secondThirdTrackData = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        card.firstTrackData = new byte[0];
        card.validDate = "2512";
        card.serviceCode = "201";
        reader.handCard(code, card);
        StandInDeviceChannel channel = new StandInDeviceChannel(reader);
        try {
            SwiperModuleImpl swiper = new SwiperModuleImpl(new BaseDevice(channel));
            byte[] mask = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, 0};

            ReadSwiperResult r = swiper.readTrack(
                    new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK}, mask);

            byte[] sent = reader.lastBody(code);
            assertEquals(0x06, sent[0]);
            assertArrayEquals(mask, java.util.Arrays.copyOfRange(sent, 1, 11));
            assertEquals(SwipRespCode.SUCCESS, r.getResultCode());
            assertEquals("622202******1234", r.getPan());
            assertEquals(37, r.getSecondTrackLen());
            assertArrayEquals(card.secondThirdTrackData, r.getSecondThirdTrackData());
            assertEquals("201", r.getServiceCode());
        } finally {
            channel.close();
        }
    }
}
