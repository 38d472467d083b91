/*
 * Sets the IntegerSerializer width to 4, so every field it handles must be exactly four bytes
 * long.
 */
package com.newland.me.serializer;

public class IntegerLen4Serializer extends IntegerSerializer {
    
	public IntegerLen4Serializer(){
	    super();
		this.setLength(4);
	}
}
