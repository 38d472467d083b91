/*
 * Device class for the ME30 model. It registers twelve standard modules: LCD, keyboard, card
 * reader, PIN input, swiper, indicator light, IC card, security, EMV, non-contact card, QPBOC and
 * buzzer. It has no printer and no extended modules, so getSupportExModule returns an empty array.
 */
package com.newland.me11;

import com.newland.me11.mtype.ModuleType;
import com.newland.mobjack.BuzzerModule;
import com.newland.mobjack.CardReaderModule;
import com.newland.mobjack.DeviceChannel;
import com.newland.mobjack.EmvModuleImpl2;
import com.newland.mobjack.ICCardModuleAdapter;
import com.newland.mobjack.IndicatorLightModule;
import com.newland.mobjack.KeyBoardModule;
import com.newland.mobjack.LcdModule;
import com.newland.mobjack.NonContactCardModule;
import com.newland.mobjack.PinInputModule;
import com.newland.mobjack.QpbocModuleImpl;
import com.newland.mobjack.SecurityModuleAdapter;
import com.newland.mobjack.SwiperModuleAdapter;

public class ME30Device extends AbstractMESeriesDevice {

	public ME30Device(DeviceChannel deviceHandle) {
		// initModules runs inside the super constructor, so the modules exist once this returns.
		super(deviceHandle);
	}
	@Override
	public void initModules(){
		standardModules.put(ModuleType.COMMON_LCD, new LcdModule(this));
        standardModules.put(ModuleType.COMMON_KEYBOARD, new KeyBoardModule(this));
        standardModules.put(ModuleType.COMMON_CARDREADER, new CardReaderModule(this));
        standardModules.put(ModuleType.COMMON_PININPUT, new PinInputModule(this));
        standardModules.put(ModuleType.COMMON_SWIPER, new SwiperModuleAdapter(this));
        standardModules.put(ModuleType.COMMON_INDICATOR_LIGHT, new IndicatorLightModule(this));
        
        standardModules.put(ModuleType.COMMON_ICCARD, new ICCardModuleAdapter(this));
        
        // This registration backs the base getDeviceInfo and setCSN. Without it, both would throw
        // UnsupportedOperationException.
        standardModules.put(ModuleType.COMMON_SECURITY, new SecurityModuleAdapter(this));
        standardModules.put(ModuleType.COMMON_EMV, new EmvModuleImpl2(this));
        standardModules.put(ModuleType.COMMON_NCCARD, new NonContactCardModule(this));
        standardModules.put(ModuleType.COMMON_QPBOC, new QpbocModuleImpl(this));
        standardModules.put(ModuleType.COMMON_BUZZER, new BuzzerModule(this));
	}
}
