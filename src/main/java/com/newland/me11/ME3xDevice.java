/*
 * Holds the ME3x terminal's device context. It fills the inherited standardModules map with one
 * module object per ModuleType, and builds each module around this device so the module can work
 * through it. Compared with MESeriesDevice, it also registers a buzzer module and adds no
 * extension modules.
 */
package com.newland.me11;

import com.newland.me11.mtype.ModuleType;
import com.newland.mobjack.BuzzerModule;
import com.newland.mobjack.CardReaderModule;
import com.newland.mobjack.EmvModuleImpl2;
import com.newland.mobjack.QpbocModuleImpl;
import com.newland.mobjack.ICCardModuleAdapter;
import com.newland.mobjack.KeyBoardModule;
import com.newland.mobjack.LcdModule;
import com.newland.mobjack.IndicatorLightModule;
import com.newland.mobjack.PinInputModule;
import com.newland.mobjack.PrinterModule;
import com.newland.mobjack.NonContactCardModule;
import com.newland.mobjack.SecurityModuleAdapter;
import com.newland.mobjack.FileIOModule;
import com.newland.mobjack.SwiperModuleAdapter;
import com.newland.mobjack.DeviceSession;

public class ME3xDevice extends AbstractMESeriesDevice {

	/**
	 * 构造
	 * 
	 * @param deviceHandle 设备句柄
	 */
	public ME3xDevice(DeviceSession deviceHandle) {
		// The parent class keeps the session. This class adds nothing else to construction.
		super(deviceHandle);
	}

	/**
	 * Each ModuleType key is put once, so a lookup by type returns exactly these instances. A
	 * second put under an existing key would replace the first object.
	 */
	@Override
	public void initModules() {

		standardModules.put(ModuleType.COMMON_LCD, new LcdModule(this));
		standardModules.put(ModuleType.COMMON_KEYBOARD, new KeyBoardModule(this));
		standardModules.put(ModuleType.COMMON_CARDREADER, new CardReaderModule(this));

		standardModules.put(ModuleType.COMMON_PININPUT, new PinInputModule(this));
		standardModules.put(ModuleType.COMMON_SWIPER, new SwiperModuleAdapter(this));
		standardModules.put(ModuleType.COMMON_INDICATOR_LIGHT, new IndicatorLightModule(this));
		standardModules.put(ModuleType.COMMON_ICCARD, new ICCardModuleAdapter(this));
		standardModules.put(ModuleType.COMMON_SECURITY, new SecurityModuleAdapter(this));
		standardModules.put(ModuleType.COMMON_EMV, new EmvModuleImpl2(this));
		standardModules.put(ModuleType.COMMON_NCCARD, new NonContactCardModule(this));
		standardModules.put(ModuleType.COMMON_QPBOC, new QpbocModuleImpl(this));
		standardModules.put(ModuleType.COMMON_PRINTER, new PrinterModule(this));
		standardModules.put(ModuleType.COMMON_BUZZER, new BuzzerModule(this));

		// FileIOModule receives this device for both of its constructor parameters, so one object
		// fills both roles.
		standardModules.put(ModuleType.COMMON_FILEIO, new FileIOModule(this, this));
	}

}
