/*
 * Device class for the ME11 model. It registers eleven standard modules and one extended module,
 * ME11_EXTERNAL. It has no keyboard, LCD or printer, so getStandardModule returns null for those
 * types.
 */
package com.newland.me11;

import com.newland.me11.mtype.ModuleType;
import com.newland.mobjack.BuzzerModule;
import com.newland.mobjack.CardReaderModule;
import com.newland.mobjack.DeviceChannel;
import com.newland.mobjack.EmvModuleImpl;
import com.newland.mobjack.EmvModuleImpl2;
import com.newland.mobjack.ICCardModuleAdapter;
import com.newland.mobjack.IndicatorLightModule;
import com.newland.mobjack.ME11ExternalCardReader;
import com.newland.mobjack.NonContactCardModule;
import com.newland.mobjack.PinInputModule;
import com.newland.mobjack.QpbocModuleImpl;
import com.newland.mobjack.SecurityModuleAdapter;
import com.newland.mobjack.SwiperModuleAdapter;

public class ME11Device extends AbstractMESeriesDevice {

	public ME11Device(DeviceChannel deviceHandle) {
		// The super constructor already calls initModules, so both maps are filled before this
		// constructor returns.
		super(deviceHandle);
	}
	
	@Override
	public void initModules(){
		standardModules.put(ModuleType.COMMON_CARDREADER, new CardReaderModule(this));
		standardModules.put(ModuleType.COMMON_PININPUT, new PinInputModule(this));
		standardModules.put(ModuleType.COMMON_SWIPER, new SwiperModuleAdapter(this));
		standardModules.put(ModuleType.COMMON_INDICATOR_LIGHT, new IndicatorLightModule(this));
		standardModules.put(ModuleType.COMMON_ICCARD, new ICCardModuleAdapter(this));
        standardModules.put(ModuleType.COMMON_SECURITY, new SecurityModuleAdapter(this));
        standardModules.put(ModuleType.COMMON_EMV, new EmvModuleImpl2(this));
        standardModules.put(ModuleType.COMMON_NCCARD, new NonContactCardModule(this));
        standardModules.put(ModuleType.COMMON_QPBOC, new QpbocModuleImpl(this));
        standardModules.put(ModuleType.COMMON_BUZZER, new BuzzerModule(this));
        // Two EMV modules coexist under different keys: EmvModuleImpl2 under COMMON_EMV and
        // EmvModuleImpl under COMMON_ME11EMV.
        standardModules.put(ModuleType.COMMON_ME11EMV, new EmvModuleImpl(this));
        // The only extended module. This string key is what getExModule expects and what
        // getSupportExModule lists.
        exModules.put("ME11_EXTERNAL", new ME11ExternalCardReader(this));
	}
}
