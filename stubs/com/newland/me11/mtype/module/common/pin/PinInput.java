// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.pin;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.EncryptType;
import com.newland.me11.mtype.module.common.pin.KekUsingType;
import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.MacResult;
import com.newland.me11.mtype.module.common.pin.PinInputEvent;
import com.newland.me11.mtype.module.common.pin.PinInputResult;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.pin.WorkingKeyType;
import java.util.concurrent.TimeUnit;

/** A reader's PIN pad and key store. */
public interface PinInput extends com.newland.me11.mtype.Module {
    byte[] calcMac(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey, byte[] data);

    byte[] calcMac(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] data);

    MacResult calcMacWithBigData(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey, byte[] inData);

    MacResult calcMacWithKsn(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey, byte[] data);

    void cancelPinInput();

    byte[] decrypt(WorkingKey workingKey, EncryptType encryptType, byte[] data, byte[] iv);

    byte[] encrypt(WorkingKey workingKey, EncryptType encryptType, byte[] data, byte[] iv);

    byte[] loadMainKey(KekUsingType kekUsingType, int keyIdx, byte[] keyValue);

    byte[] loadMainKey(KekUsingType kekUsingType, int keyIdx, byte[] keyValue, int alg);

    byte[] loadWorkingKey(WorkingKeyType workingKeyType, int mkIdx, int wkIdx, byte[] keyValue);

    PinInputResult startPinInputWithoutKeyboard(WorkingKey workingKey, PinManageType pinManageType, AccountInputType accountInputType, String accountNumber, byte[] timeout, int pinLen, byte[] welcomeInformationTime, byte[] welcomeInformationInfo);

    PinInputEvent startStandardPinInput(WorkingKey workingKey, PinManageType pinManageType, AccountInputType accountInputType, String accountNumber, int maxPinLen, byte[] keySequenceValue, boolean isInputKeyScatter, String hintText, long timeout, TimeUnit timeunit);

    void startStandardPinInput(WorkingKey workingKey, PinManageType pinManageType, AccountInputType accountInputType, String accountNumber, int timeout, byte[] usage, boolean dispType, String inputInfo, long time, TimeUnit timeunit, DeviceEventListener<PinInputEvent> listener);
}
