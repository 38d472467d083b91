/*
 * Connection parameters for the IM81CONNECTOR_V100 type, exposed as a string map whose three
 * entries are filled once in the constructor from the field defaults.
 */
package com.newland.me11.mtypex.k21;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;
import com.newland.mobjack.Parity;
import com.newland.mobjack.StopBits;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class K21ConnParams implements DeviceConnParams {

	public Map<String, String> params = new HashMap<String, String>();

	
	public int port = 30;
	public int baudRate = 115200;
	public int dataBits = 8;
	public boolean hexEnabled = false;
	public Parity parity = Parity.None;
	public StopBits stopBits = StopBits.One;
	public boolean parityEnabled = false;

	/**
	 * The map is a snapshot, so changing port, baudRate or the other public fields after
	 * construction does not update it.
	 */
	public K21ConnParams() {
		params.put("PARAM_K21_PORT", Integer.toString(port));
		params.put("PARAM_K21_BAUDRATE", Integer.toString(baudRate));
		// Joins the data bits, the string forms of parity and stop bits, then Y or N for
		// parityEnabled and hexEnabled; with the defaults it starts with 8 and ends with NN.
		String config = MessageFormat.format("{0}{1}{2}{3}{4}", dataBits, parity, stopBits, parityEnabled?"Y":"N", hexEnabled?"Y":"N");
		params.put("PARAM_K21_CONFIG", config);
	}
	
	@Override
	public DeviceConnType getConnectType() {
		return DeviceConnType.IM81CONNECTOR_V100;
	}

	@Override
	public String getParam(String arg0) {
		return params.get(arg0);
	}

	@Override
	public Set<String> getParamKeys() {
		return params.keySet();
	}
}
