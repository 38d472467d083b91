/*
 * Device class for the K21 model. It registers eleven standard modules bound to this device, among
 * them keyboard, printer, buzzer, EMV and QPBOC, and no extended modules.
 */
package com.newland.me11;

import com.newland.me11.mtype.ModuleType;
import com.newland.mobjack.BuzzerModule;
import com.newland.mobjack.CardReaderModule;
import com.newland.mobjack.DeviceChannel;
import com.newland.mobjack.EmvModuleImpl2;
import com.newland.mobjack.ICCardModuleAdapter;
import com.newland.mobjack.KeyBoardModule;
import com.newland.mobjack.NonContactCardModule;
import com.newland.mobjack.PinInputModule;
import com.newland.mobjack.PrinterModule;
import com.newland.mobjack.QpbocModuleImpl;
import com.newland.mobjack.SecurityModuleAdapter;
import com.newland.mobjack.SwiperModuleAdapter;

public class K21Device extends AbstractMESeriesDevice {

	public K21Device(DeviceChannel dh) {
		super(dh);
		initModules();
	}

	@Override
	public void initModules() {
		standardModules.put(ModuleType.COMMON_KEYBOARD, new KeyBoardModule(this));
        standardModules.put(ModuleType.COMMON_CARDREADER, new CardReaderModule(this));
        standardModules.put(ModuleType.COMMON_PININPUT, new PinInputModule(this));
        standardModules.put(ModuleType.COMMON_SWIPER, new SwiperModuleAdapter(this));
        
        standardModules.put(ModuleType.COMMON_ICCARD, new ICCardModuleAdapter(this));
        
        standardModules.put(ModuleType.COMMON_SECURITY, new SecurityModuleAdapter(this));
        standardModules.put(ModuleType.COMMON_EMV, new EmvModuleImpl2(this));
        standardModules.put(ModuleType.COMMON_NCCARD, new NonContactCardModule(this));
        standardModules.put(ModuleType.COMMON_QPBOC, new QpbocModuleImpl(this));
        standardModules.put(ModuleType.COMMON_PRINTER, new PrinterModule(this));
        standardModules.put(ModuleType.COMMON_BUZZER, new BuzzerModule(this));
	}
}
