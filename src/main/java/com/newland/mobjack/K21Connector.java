/*
 * Opens a K21 device link for the one connection type this connector supports. connect checks the
 * requested type and hands off to openDevice. openDevice reads the baud rate and config string
 * from the connection parameters and fetches the k21_service system service as an NlManager. It
 * then configures the manager and wraps it in a K21StreamChannel that shares this connector's
 * ChannelConfig.
 */
package com.newland.mobjack;

import android.content.Context;
import android.newland.NlManager;

import com.newland.me11.mtype.DeviceOutofLineException;
import com.newland.me11.mtype.NotSupportedConnTypeException;
import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;

import java.io.IOException;


public class K21Connector implements DeviceConnector
{
	/**
	 * Keys under which DeviceConnParams carries the K21 settings.
	 */
	public static final String PORT_KEY = "PARAM_K21_PORT";
	
	public static final String BAUDRATE_KEY = "PARAM_K21_BAUDRATE";
	
	public static final String CONFIG_KEY = "PARAM_K21_CONFIG";
	
	public ChannelConfig link;
	
	public DeviceLogger logger = DeviceLoggerFactory.getLogger(K21Connector.class);
	
	public K21Connector(ChannelConfig link)
	{
		this.link = link;
	}
	
	@Override
	public DeviceConnType[] getConnectTypes()
	{
		return new DeviceConnType[] {DeviceConnType.IM81CONNECTOR_V100};
	}

	@Override
	public DeviceHandle connect(Context context, DeviceConnParams connParam)
			throws Exception
	{
		DeviceHandle handle;
		DeviceConnType connType = connParam.getConnectType();
		// Any type other than IM81CONNECTOR_V100 is rejected with a NotSupportedConnTypeException
		// that names the requested type.
		switch (connType)
		{
			case IM81CONNECTOR_V100 :
			{
				handle = openDevice(context,connParam);
				break;
			}
			default :
			{
				throw new NotSupportedConnTypeException(connParam.getConnectType(), new StringBuilder("not support : ").append(connParam.getConnectType()).toString());
			}
		}
		return handle;
	}

	private DeviceHandle openDevice(Context context, DeviceConnParams connParam)
			throws ClassNotFoundException, IllegalArgumentException,
			InstantiationException, IOException
	{
		// The baud rate must be a decimal string; a missing or non-numeric value makes parseInt
		// throw NumberFormatException.
		int baudrate = Integer.parseInt(connParam.getParam(BAUDRATE_KEY));
		String config = connParam.getParam(CONFIG_KEY);

		NlManager manager = (NlManager) context.getSystemService("k21_service");
		logger.debug(new StringBuilder("{isValid}").append(manager.isValid()).toString());
		// Only a valid manager is configured and wrapped; otherwise the device counts as offline
		// and DeviceOutofLineException is thrown.
		if (manager.isValid()) {
			// The config string is sent as bytes in the platform default charset, and a null
			// config throws NullPointerException here.
			manager.setconfig(baudrate, 0, config.getBytes());
			return new K21StreamChannel(link, manager);
		} else {
			logger.error("Failed to open device!");
			throw new DeviceOutofLineException("k21 can not connected");
		}
	
	}
}
