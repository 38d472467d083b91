/*
 * Drives an indicator light by packing blink count, color and blink interval into a LedIndicator
 * command and handing it to the inherited execute. The other methods return fixed module identity
 * values or throw.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.lcd.Color;
import com.newland.me11.mtype.module.common.light.IndicatorLight;

/**
 * 指示灯模块.
 */
public class IndicatorLightModule extends BaseModule implements
		IndicatorLight {

	public IndicatorLightModule(DeviceContext deviceContext) {
		super(deviceContext);
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_INDICATOR_LIGHT;
	}

	@Override
	public String[] getSupportedLight() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("not suppported this method yet!");
	}

	@Override
	public boolean isStandardModule() {
		return false;
	}

	@Override
	public void operateLight(String lightName, int blinkCount, Color color,
			int blinkInterval) {
		LedIndicator ledIndicator = new LedIndicator(blinkCount, color, blinkInterval);
		// No result is read back from execute.
		execute(ledIndicator);
	}

}
