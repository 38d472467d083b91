/*
 * Holds a screen color as a byte array of at most two bytes, built either from an int or taken
 * directly from caller bytes.
 */
package com.newland.me11.mtype.module.common.lcd;

import com.newland.me11.mtype.util.Dump;
import com.newland.me11.mtype.util.ISOUtils;

public class Color {
		
	public byte[] value;
	
	public Color (int colorValue){
		//双字节的颜色值检查
		if(colorValue>0xFFFF||colorValue<0x0000){
			throw new IllegalArgumentException("not supported color value input!" + colorValue);
		}
				
		// An int in 0..0xFFFF is encoded to exactly two bytes, so a small value such as 0x1F still
		// yields a two-byte array.
		this.value=ISOUtils.intToBytes(colorValue, 2,true);
	}
	
	
	
	
	public Color (byte[] b){
		//双字节的颜色值检查
		if(b.length>2){
			throw new IllegalArgumentException(new StringBuilder().append("not supported color value input!").append(Dump.getHexDump(b)).toString());
		}
				
		// Keeps the caller's array itself, so later changes to it show here; shorter arrays, even
		// empty ones, pass the check.
		this.value=b;
	}
	
	
	public byte[] getValue(){
		return this.value;
	}
	
		
	

	@Override
	public String toString() {
		return new StringBuilder().append("color(").append(Dump.getHexDump(value)).append(")").toString();
	}
	
	
}
