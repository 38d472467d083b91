/*
 * Sets the IntegerSerializer width to 2, so every field it handles must be exactly two bytes long.
 */
package com.newland.me.serializer;

public class IntegerLen2Serializer extends IntegerSerializer {
    
	public IntegerLen2Serializer(){
		super();
		this.setLength(2);
	}
}
