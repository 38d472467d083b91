/*
 * Drives the card reader through command objects run by the inherited execute and executeAsync.
 * The blocking openCardReader variants return the reported module types. The listener variants
 * deliver an OpenCardReaderEvent built from the response and store the reported types in
 * detectedModules. Every open keeps its command in currentOperation so cancelCardRead can cancel
 * it. Seconds-based timeouts get 3 extra seconds as the wait bound, and closeCardReader sends a
 * SwipeSession command.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.cardreader.CardReader;
import com.newland.me11.mtype.module.common.cardreader.CardReaderResult;
import com.newland.me11.mtype.module.common.cardreader.CardRule;
import com.newland.me11.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.me11.mtype.module.common.cardreader.OpenCardType;

import java.util.concurrent.TimeUnit;

public class CardReaderModule extends BaseModule implements CardReader {

    public CardReaderModule(DeviceContext owner) {
        super(owner);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_CARDREADER;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    public DeviceLogger logger = DeviceLoggerFactory.getLogger(CardReaderModule.class);

    /**
     * Holds the command most recently started by an open call; cancelCardRead reads and clears it.
     */
    public BaseInputCommand currentOperation;

    /**
     * Module types reported by the last completed async open. Reset to null when an async open
     * starts, and it stays null if that response is empty or fails.
     */
    public ModuleType[] detectedModules;
    public ModuleType[] getDetectedModules(){
        return this.detectedModules;
    }
    /**
     * Always a new one-element array holding COMMON_SWIPER.
     */
    public ModuleType[] getSupportCardReaderModule(){
        return new ModuleType[]{ModuleType.COMMON_SWIPER};
    }

    {
        // Sets both fields to null, matching their defaults, before the constructor body runs.
        this.currentOperation=null;
        this.detectedModules=null;
    }

    @Override
    public void cancelCardRead() {
        // The command is copied into a local and the field is cleared before cancelling. A second
        // call therefore finds null and does nothing, while cancel still runs on the copy.
        BaseInputCommand oop = this.currentOperation;
        if(oop != null){
            this.currentOperation = null;
            oop.cancel();
        }
    }

    @Override
    public ModuleType[] openCardReader(String s, ModuleType[] moduleTypes, long timeout, TimeUnit timeUnit) {
        // The timeout is truncated to whole seconds, so 1500 ms becomes 1 second.
        int tos = (int)timeUnit.toSeconds(timeout);
        logger.debug("start card reader,timeout:"+tos);
        OpenCardCommand cr = new OpenCardCommand(moduleTypes,tos, s);
        currentOperation = cr;
        // Waits tos+3 seconds, so a 30-second timeout waits 33. A null result is returned as an
        // empty array, not null.
        OpenCardCommand.Result result = (OpenCardCommand.Result) execute(cr,tos+3, TimeUnit.SECONDS);
        if(result == null){
            return new ModuleType[]{};
        }
        return result.getModuleTypes();
    }

    @Override
    public ModuleType[] openCardReader(ModuleType[] moduleTypes, long timeout, TimeUnit timeUnit) {
        int tos = (int)timeUnit.toSeconds(timeout);
        logger.debug("start card reader,timeout:"+tos);
        OpenCardByTypesCommand cr = new OpenCardByTypesCommand(moduleTypes,tos);
        currentOperation = cr;
        // Same flow as the String-taking overload, without the extra string; a null result again
        // becomes an empty array.
        OpenCardByTypesCommand.Result result = (OpenCardByTypesCommand.Result) execute(cr,tos+3, TimeUnit.SECONDS);
        if(result == null){
            return new ModuleType[]{};
        }
        return result.getModuleTypes();
    }

    @Override
    public void openCardReader(ModuleType[] moduleTypes, long timeout,
                               TimeUnit timeUnit, DeviceEventListener<OpenCardReaderEvent> deviceEventListener) {
        int tos = (int)timeUnit.toSeconds(timeout);
        logger.debug("start card reader,timeout:"+tos);
        OpenCardByTypesCommand cr = new OpenCardByTypesCommand(moduleTypes,tos);
        // Cleared before sending so that a value from an earlier read is not reported for this
        // one.
        this.detectedModules = null;
        // The callback runs when the response arrives. A null processed response becomes an empty
        // event. A result becomes an event carrying its module types, which are also stored in
        // detectedModules. Any exception becomes an error event.
        executeAsync(cr,tos+3,TimeUnit.SECONDS,deviceEventListener,new CallbackRegistry.ResponseCallback(){
            @Override
            public DeviceEvent createEvent(DeviceData deviceData) {
                DeviceEvent ode;
                try{
                    DeviceData resp = CardReaderModule.resultOf(CardReaderModule.this,deviceData);
                    if(resp==null){
                        ode = new OpenCardReaderEvent();
                    }else{
                        OpenCardByTypesCommand.Result o = (OpenCardByTypesCommand.Result)resp;
                        CardReaderModule.setDetectedModules(CardReaderModule.this,  o.getModuleTypes());
                        ode = new OpenCardReaderEvent(CardReaderModule.getDetectedModules(CardReaderModule.this));
                    }
                }catch(Exception e){
                    ode = new OpenCardReaderEvent(e);
                }
                return ode;
            }
        });
        // Set only after executeAsync returns, so a cancel issued before this point still finds
        // the previous command.
        currentOperation = cr;
    }
    /**
     * Static bridge that lets the anonymous callbacks call processResponse on the given module.
     */
    public static DeviceData resultOf(CardReaderModule module,DeviceData data){
        return module.processResponse(data);
    }
    /**
     * Static accessors the callbacks use to read detectedModules and write it; the setter returns
     * the array it stored.
     */
    public static ModuleType[] getDetectedModules(CardReaderModule module){
        return module.detectedModules;
    }
    public static ModuleType[]  setDetectedModules(CardReaderModule module, ModuleType[] moduleTypes){
        module.detectedModules = moduleTypes;
        return moduleTypes;
    }
    /**
     * Same as resultOf; used by the callback of the String-taking async open.
     */
    public static DeviceData resultOfCallback(CardReaderModule module,DeviceData data){
        return module.processResponse(data);
    }

    @Override
    public void openCardReader(String s, ModuleType[] moduleTypes, long timeout,
                               TimeUnit timeUnit, DeviceEventListener<OpenCardReaderEvent> deviceEventListener) {
        int tos = (int)timeUnit.toSeconds(timeout);
        logger.debug("start card reader,timeout:"+tos);
        OpenCardCommand cr = new OpenCardCommand(moduleTypes,tos, s);
        this.detectedModules = null;
        executeAsync(cr,tos+3,TimeUnit.SECONDS,deviceEventListener,new CallbackRegistry.ResponseCallback(){
            @Override
            public DeviceEvent createEvent(DeviceData deviceData) {
                DeviceEvent ode;
                try{
                    DeviceData resp = CardReaderModule.resultOfCallback(CardReaderModule.this,deviceData);
                    if(resp==null){
                        ode = new OpenCardReaderEvent();
                    }else{
                        OpenCardCommand.Result o = (OpenCardCommand.Result)resp;
                        CardReaderModule.setDetectedModules(CardReaderModule.this,  o.getModuleTypes());
                        ode = new OpenCardReaderEvent(CardReaderModule.getDetectedModules(CardReaderModule.this));
                    }
                }catch(Exception e){
                    ode = new OpenCardReaderEvent(e);
                }
                return ode;
            }
        });
        currentOperation = cr;
    }

    @Override
    public CardReaderResult openSICNCCardReader(OpenCardType[] openCardTypes,
                                                int timeout, String s, CardRule cardRule,
                                                int checkCardType, int i1) {
        // The raw timeout is passed on as seconds, and the wait bound is timeout+3. A null result
        // returns null here, unlike openCardReader, which returns an empty array.
        SectionProvider sp = new SectionProvider(openCardTypes,timeout,s,cardRule,checkCardType,i1);
        currentOperation = sp;
        SectionProvider.SectionProviderResult result  = (SectionProvider.SectionProviderResult) execute(sp,timeout + 3, TimeUnit.SECONDS);
        if(result == null){
            return null;
        }
        return new CardReaderResult(result.getCardType(),result.getAtr(),result.getCardData());
    }

    @Override
    public void openSICNCCardReader(OpenCardType[] openCardTypes, int i, String s,
                                    CardRule cardRule, int i1,
                                    int i2, DeviceEventListener<OpenCardReaderEvent> deviceEventListener) {

    }

    @Override
    public void closeCardReader() {
        // Uses the execute overload without an explicit wait bound.
        this.execute(new SwipeSession());
    }
}
