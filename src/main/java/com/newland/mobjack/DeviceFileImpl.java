/*
 * Remote file access over a CommandTransport. The constructor opens the named file and keeps the
 * device handle. Each later call sends one request and casts the reply to its typed response.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.fileio.DeviceFileDirector;

import java.io.IOException;

/**
 * 提供远程文件的操作功能。<br/>
 */
public class DeviceFileImpl implements DeviceFileDirector {

	/**
	 * Stays -1 only until the open succeeds; a failed open throws from the constructor, so no
	 * instance is returned holding it.
	 */
	public int handler = -1;
	public CommandTransport transport;
	public String fileName;

	public DeviceFileImpl(CommandTransport transport, String fileName) {
		this.transport = transport;
		this.fileName = fileName;
		DeviceData response = transport.transmit(new OpenFileRequest(fileName, 0x01));
		// A failure throws, carrying the device's message when one is supplied.
		if (!response.isSuccess()) {
			if (response.getErrorMessage() != null) {
				throw new RuntimeException(response.getErrorMessage());
			}
			throw new RuntimeException("open file failed: " + fileName);
		}
		handler = ((OpenFileRequest.OpenFileResponse) response).getHandle();
	}

	@Override
	public void close() throws IOException {
		transport.transmit(new CloseFileRequest(handler));
	}

	@Override
	public int getPos() {
		return ((GetPositionRequest.GetPositionResponse) transport.transmit(new GetPositionRequest(handler))).getPosition();
	}

	@Override
	public int length() {
		// Looks the file up by the stored name rather than the handle.
		return ((FileLengthRequest.FileLengthResponse) transport.transmit(new FileLengthRequest(fileName))).getLength();
	}

	@Override
	public int read(byte[] data) {
		// Asks for data.length bytes and copies what arrives to the front of data; if 16 are asked
		// and 10 arrive, bytes 0 to 9 change and 10 is returned.
		byte[] ret = ((ReadFileRequest.ReadFileResponse) transport.transmit(new ReadFileRequest(handler, data.length))).getData();
		System.arraycopy(ret, 0, data, 0, ret.length);
		return ret.length;
	}

	@Override
	public void setPos(int position) {
		transport.transmit(new SetPositionRequest(handler, position, 0x01));
	}

	@Override
	public void write(byte[] data) {
	}

	@Override
	public String getName() {
		return fileName;
	}

	@Override
	public int getHandler() {
		return handler;
	}
}
