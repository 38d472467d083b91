/*
 * Runs a single SwipeRequest that opens the requested card reader modules and reads tracks in one
 * blocking call, then turns the response into an ME11SwipResult. The module types of a successful
 * read are kept in supportedModules, which is reset at the start of every open. getDeviceInfo
 * sends a DeviceInfoResponse command with a one-byte zero payload and returns the parsed device
 * info.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceInfo;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.swiper.SwipResultType;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.me11.mtype.module.external.me11.ME11External;
import com.newland.me11.mtype.module.external.me11.ME11SwipResult;

import java.util.concurrent.TimeUnit;

/**
 * ME11 external card reader: opens several card reader modules in one request and keeps
 * the module types reported by the last successful read.
 **/
public class ME11ExternalCardReader extends BaseModule implements ME11External {
    public ME11ExternalCardReader(DeviceContext owner) {
        super(owner);
    }

    @Override
    public boolean isStandardModule() {
        return false;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return null;
    }

    @Override
    public String getExModuleType() {
        return "ME11_EXTERNAL";
    }

    /**
     * Null until a read succeeds, and null again while a read runs or after it fails.
     */
    public ModuleType[] supportedModules = null;
    public ModuleType[] getSupportedModules(){
        return this.supportedModules;
    }

    @Override
    public ME11SwipResult openCardReader(ModuleType[] moduleTypes, long timeout, TimeUnit timeoutUnit,
                                         SwiperReadModel[] requiredTracks, byte keyIndex,
                                         String dispTitle, WorkingKey pin, byte[] extraPrompts,
                                         byte[] cancelKeySet,byte[] panRange) {
        this.supportedModules = null;
        // Truncated to whole seconds; the wait bound is tos+3, so 60 s waits 63.
        int tos = (int)timeoutUnit.toSeconds(timeout);
        SwipeRequest.SwipeResponseData resp = (SwipeRequest.SwipeResponseData) execute(new
                SwipeRequest(moduleTypes,tos,requiredTracks,keyIndex,dispTitle,pin,extraPrompts,cancelKeySet,panRange),tos+3,TimeUnit.SECONDS);
        if(resp != null){
            if(resp.getSwipResult() == SwipResultType.SUCCESS ){
                this.supportedModules = resp.getModuleTypes();
                return new ME11SwipResult(resp.getAccount(),resp.getModuleTypes(),
                        resp.getFirstTrackData(),resp.getSecondTrackData(),resp.getThirdTrackData(),
                        null,resp.getExpiryDate(),resp.getServiceCode(),resp.getKsn(),resp.getExtInfo());
            }else {
                // A non-success result carries only its result type, with no track data.
                return new ME11SwipResult(resp.getSwipResult());
            }
        }
        // A null response is reported as SWIP_FAILED.
        return new ME11SwipResult(SwipResultType.SWIP_FAILED);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        byte[] mNo = new byte[1];
        mNo[0]=(byte)0x0;
        DeviceInfoResponse cmd = new DeviceInfoResponse(mNo);
        // Uses the default execute bound; the cast result is read directly for its device info.
        DeviceInfoResponse.DeviceInfoData did = (DeviceInfoResponse.DeviceInfoData) execute(cmd);
        return did.getDeviceInfo();
    }
}
