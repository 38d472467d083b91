/*
 * Turns the standard buzzer call into one BuzzerCommand, run through the inherited execute with a
 * wait bound taken from the requested beep timing.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.buzzer.Buzzer;

import java.util.concurrent.TimeUnit;

/**
 * Implementation of the Buzzer module.
 **/
public class BuzzerModule extends BaseModule implements Buzzer {

    public BuzzerModule(DeviceContext owner) {
        super(owner);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_BUZZER;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public void call(int howMany, int frequency, int startTime, int stopTime) {
        BuzzerCommand req = new BuzzerCommand(howMany,frequency,startTime,stopTime);
        // The wait bound is (startTime+stopTime)*howMany plus 3 seconds of slack, and the sum is
        // taken as seconds. For example, 3 beeps with start 1 and stop 1 gives (1+1)*3+3 = 9
        // seconds.
        execute(req,(startTime+stopTime)*howMany+3, TimeUnit.SECONDS);
    }
}
