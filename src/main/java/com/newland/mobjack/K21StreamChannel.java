/*
 * Moves bytes between the base channel machinery and the K21 service through an NlManager. Reads
 * ask for an exact byte count with READ_TIMEOUT and throw FrameException when fewer arrive. Writes
 * pass the whole array in one call. Closing only drains pending input, because the service itself
 * is never closed.
 */
package com.newland.mobjack;

import android.newland.NlManager;

import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.util.Dump;

import java.io.IOException;


public class K21StreamChannel extends BaseDeviceChannel
{
	public NlManager manager;
	public static final int READ_TIMEOUT = 1;
	public DeviceLogger readLogger = DeviceLoggerFactory.getLogger(K21StreamChannel.class);
	public DeviceLogger closeLogger = DeviceLoggerFactory.getLogger(K21StreamChannel.class);
	public K21StreamChannel(ChannelConfig link,NlManager manager)
	{
		super(link);
		this.manager = manager;
		// The manager is assigned before the base class threads are started.
		startThreads();
	}

	@Override
	public int readBytes(byte[] buffer) throws FrameException, IOException
	{
		int len = manager.read(buffer, buffer.length, READ_TIMEOUT);
		readLogger.debug(new StringBuilder("{").append(len).append("}").append(Dump.getHexDump(buffer)).toString());
		// A short read counts as a timeout: for example, asking for 8 bytes and receiving 5 throws
		// FrameException.
		if(len != buffer.length){
			throw new FrameException(new StringBuilder("read buffer timeout, expect len : ").append(buffer.length).append(",but actual len : ").append(len).toString());
		}
		return len;
	}

	@Override
	public int readBytes(byte[] target, int off, int len)
			throws FrameException, IOException
	{
		byte[] scBuf = new byte[len];
		int read = manager.read(scBuf, len, READ_TIMEOUT);
		// All len bytes are copied even after a short read, so target is overwritten before the
		// length check throws.
		System.arraycopy(scBuf, 0, target, off, len);
		readLogger.debug(Dump.getHexDump(target));
		if(read != len){
			throw new FrameException(new StringBuilder("read buffer timeout, expect len : ").append(len).append(",but actual len : ").append(read).toString());
		}
		return read;

	}

	@Override
	public void skipBytes(int t) throws IOException
	{
		byte[] dummy = new byte[t];
		// The returned count is ignored, so fewer than t bytes may actually be discarded.
		manager.read(dummy, dummy.length, READ_TIMEOUT);
	}

	@Override
	public void writeBytes(byte[] t) throws IOException
	{
		manager.write(t, t.length, 0);
	}

	@Override
	public void implClose()
	{
		closeLogger.debug("NlManager service has no close operation");
		// The service cannot be closed, so only pending input is drained.
		try
		{
			// Discards up to 256 waiting bytes; an IOException while draining is swallowed so that
			// closing does not fail because of it.
			skipBytes(256);
		}
		catch(IOException e)
		{
		}
	}

}
