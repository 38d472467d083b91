/*
 * Implements the FuiouME31External calls for MAC calculation, keyboard reading and track reading
 * by building device commands and running them through the inherited execute or executeAsync.
 * encodeTag turns integer tags from callers into 1 to 3 bytes before they go into commands.
 * Keyboard reads are asynchronous: the command is kept in pendingRead for cancelLastInput, and an
 * inner callback turns the response into a KeyBoardReadingEvent. Track reading blocks, with a
 * fixed 15-second bound.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.me11.mtype.module.common.lcd.DispType;
import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.swiper.SwipResult;
import com.newland.me11.mtype.module.common.swiper.SwipResultType;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.me11.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.me11.mtype.module.external.fuiou.FuiouME31External;
import com.newland.me11.mtype.tlv.TLVPackage;
import com.newland.me11.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of FuiouME31External: keyboard input, track reading and MAC calculation.
 **/

public class FuiouInputModule extends BaseModule implements FuiouME31External {
    /**
     * Fixed wait bound for readTrack, in seconds.
     */
    public static final int STATUS_TIMEOUT_SECONDS=15;
    /**
     * Key code in a keyboard result that marks cancelled input; such results produce an empty
     * event.
     */
    public static final int STATUS_CANCELLED=0x06;
    public FuiouInputModule(DeviceContext owner) {
        super(owner);
    }

    /**
     * Each map entry becomes a TLV element whose value is its two integers packed into 2 bytes
     * each, 4 bytes in all. Entries whose array length is not 2 are skipped.
     */
    private byte[] packTlvAmounts(Map<Integer, Integer[]> tlvElements){
        TLVPackage tlvp = ISOUtils.newTlvPackage();
        for (Integer tag : tlvElements.keySet()) {
            Integer[] times = tlvElements.get(tag);
            if(times.length != 2) continue;
            byte[] values = ISOUtils.concat(ISOUtils.packIntToBytes(times[0],2,true),ISOUtils.packIntToBytes(times[1],2,true));
            tlvp.append(tag,values);
        }
        return tlvp.pack();
    }

    @Override
    public byte[] calcMac(MacAlgorithm macAlgorithm,
                          WorkingKey workingKey, byte[] data,
                          Map<Integer, Integer[]> tlvElements) {
        CalcMacRequest macReq = new CalcMacRequest(macAlgorithm,workingKey,data,packTlvAmounts(tlvElements));
        // Sent with the default execute bound; the cast result's MAC bytes are returned.
        CalcMacCommand.CalcMacResult rslt = (CalcMacCommand.CalcMacResult) execute(macReq);
        return rslt.getMac();
    }

    private byte[] encodeTag(int tag){
        // The byte size is chosen by magnitude: 0x5A gives 1 byte, 0x9F02 gives 2 and 0xDF7C01
        // gives 3. Values above 0xFFFFFF are rejected, and zero or negative values give null.
        if(tag > 0xffffff) throw new IllegalArgumentException("tag of number:" + tag + ",is to big.");
        int size;
        if(tag > 0xffff){
            size = 3;
        }else if(tag > 0xff){
            size = 2;
        }else if(tag > 0){
            return new byte[]{(byte)(tag & 0xff)};
        }else{
            return null;
        }
        return ISOUtils.packIntToBytes(tag,size,true);
    }

    /**
     * Last keyboard command started by readNumber or readAmt; cancelLastInput clears it.
     */
    public KeyboardReadCommand pendingRead;

    @Override
    public void readNumber(DispType dispType, String s, String s1, int mnl, int mxl,
                           long timeout, TimeUnit timeUnit,
                           DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener,int tag) {
        // The timeout is truncated to whole seconds and then sent in milliseconds, so 2500 ms
        // becomes 2 s and then 2000 ms.
        int tos= (int) timeUnit.toSeconds(timeout);
        // input type 2: number
        KeyboardReadCommand cmd = new KeyboardReadCommand((int)TimeUnit.SECONDS.toMillis(tos),2,mnl,mxl,dispType,s,s1,encodeTag(tag));
        // The wait bound is tos+3 seconds. pendingRead is set only after executeAsync returns.
        executeAsync(cmd,tos+3, TimeUnit.SECONDS,listener,new ReadNumberCallback());
        pendingRead = cmd;
    }

    /**
     * Static bridge to processResponse for ReadAmountCallback.
     */
    public static DeviceData resultOf(FuiouInputModule module,DeviceData data){
        return module.processResponse(data);
    }

    /**
     * Turns a read-amount response into an event. A null or cancelled result gives an empty event,
     * other results give the amount, and any exception gives an error event.
     */
    public class ReadAmountCallback implements CallbackRegistry.ResponseCallback{
        @Override
        public DeviceEvent createEvent(DeviceData data) {
            DeviceEvent evt;
            try{
                DeviceData resp = FuiouInputModule.resultOf(FuiouInputModule.this,data);
                if (resp == null) {
                    evt = new KeyBoardReadingEvent<>();
                } else {
                    KeyboardReadCommand.KeyboardReadResult result = (KeyboardReadCommand.KeyboardReadResult) resp;
                    if(result.getKeyCode() == STATUS_CANCELLED){
                        evt = new KeyBoardReadingEvent<>();
                    }else {
                        evt = new KeyBoardReadingEvent<>(result.getAmount());
                    }
                }
            }catch(Exception e){
                evt = new KeyBoardReadingEvent<>(e);
            }
            return evt;
        }
    }

    @Override
    public void readAmt(DispType dispType, String s, String s1, int mnl, int mxl,
                        long timeout, TimeUnit timeUnit,
                        DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener,int tag) {
        int tos= (int) timeUnit.toSeconds(timeout);
        // input type 1: amount
        KeyboardReadCommand cmd = new KeyboardReadCommand((int)TimeUnit.SECONDS.toMillis(tos),1,mnl,mxl,dispType,s,s1,encodeTag(tag));
        // Same as readNumber, but with input type 1 and the amount callback.
        executeAsync(cmd,tos+3, TimeUnit.SECONDS,listener,new ReadAmountCallback());
        pendingRead = cmd;
    }

    /**
     * Static bridge to processResponse for ReadNumberCallback.
     */
    public static DeviceData resultOfCallback(FuiouInputModule module,DeviceData data){
        return module.processResponse(data);
    }
    /**
     * Mirrors ReadAmountCallback but carries getNumber instead of the amount.
     */
    public class ReadNumberCallback implements CallbackRegistry.ResponseCallback{
        @Override
        public DeviceEvent createEvent(DeviceData data) {
            DeviceEvent evt;
            try{
                DeviceData resp = FuiouInputModule.resultOfCallback(FuiouInputModule.this,data);
                if (resp == null) {
                    evt = new KeyBoardReadingEvent<>();
                } else {
                    KeyboardReadCommand.KeyboardReadResult result = (KeyboardReadCommand.KeyboardReadResult) resp;
                    if(result.getKeyCode() == STATUS_CANCELLED){
                        evt = new KeyBoardReadingEvent<>();
                    }else {
                        evt = new KeyBoardReadingEvent<>(result.getNumber());
                    }
                }
            }catch(Exception e){
                evt = new KeyBoardReadingEvent<>(e);
            }
            return evt;
        }
    }

    @Override
    public void cancelLastInput() {
        // Copies then clears the field, so repeated calls cancel only once.
        BaseInputCommand oop = this.pendingRead;
        if(oop != null){
            this.pendingRead = null;
            oop.cancel();
        }
    }
    @Override
    public SwipResult readTrack(SwiperReadModel[] models, byte[] byCanelKey,
                                TrackSecurityPaddingType securityPaddingType, WorkingKey wk,
                                String arithmetic, byte[] extraPrompts,
                                String dispTitle, int tag0,int tag1,
                                int tag2,int tag3) {
        // Each of the four tags is encoded separately; a tag of zero or less is passed as null.
        ReadTrackCommand cmd = new ReadTrackCommand(models, byCanelKey, securityPaddingType, wk, extraPrompts,
                dispTitle,arithmetic,encodeTag(tag0),encodeTag(tag1),encodeTag(tag2),encodeTag(tag3));
        ReadTrackCommand.ReadTrackResult resp = (ReadTrackCommand.ReadTrackResult) execute(cmd,STATUS_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // A null response throws instead of returning a result.
        if(resp == null){
            throw new NullPointerException("response is null!");
        }
        // Only SUCCESS yields track data; any other type returns a SwipResult carrying just that
        // type.
        if(resp.getResultType() == SwipResultType.SUCCESS) {
            SwipResult res;
            // This arithmetic returns only the account, the second track and the expiry date.
            if("BY_FUIOU_MODEL".equals(arithmetic)){
                res = new SwipResult(resp.getAccount(),models,null,resp.getSecondTrackData()
                        ,null,null,resp.getExpiryDate(),null,null,null);
            }else {
                // Any other arithmetic value also passes track 1 and the service code.
                res = new SwipResult(resp.getAccount(), models,
                        resp.getFirstTrackData(), resp.getSecondTrackData(), null,
                        null, resp.getExpiryDate(), resp.getServiceCode(), null, null);
            }
            return res;
        }else{
            return new SwipResult(resp.getResultType());
        }
    }

    @Override
    public boolean isStandardModule() {
        // Reports a non-standard module with no standard type and a null extended type name.
        return false;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return null;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

}
