/*
 * Request that moves the position in an open file; the handle, offset and seek mode are sent in
 * that order, and the response has no fields.
 */
package com.newland.mobjack;

/**
 * 移动指针请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x05 }, responseClass = SetPositionRequest.SetPositionResponse.class)
public class SetPositionRequest extends BaseCommand {

	@FieldDef(name = "文件句柄", index = 0, maxLength = 2, minLength = 2, codec = CoordinateConverter.class)
	public int fileHandle;

	// Fixed length of 2, as with the handle.
	@FieldDef(name = "位移数", index = 1, maxLength = 2, minLength = 2, codec = CoordinateConverter.class)
	public int offset;

	// One byte; DeviceFileImpl.setPos always sends 0x01 here.
	@FieldDef(name = "偏移模式", index = 2, maxLength = 1, minLength = 1, codec = IntCodec.class)
	public int seekMode;

	/**
	 * 创建移动指针请求命令<br/>
	 * 
	 * @param fileHandle
	 *            文件句柄
	 * @param offset
	 *            偏移量
	 * @param seekMode
	 *            偏移模式
	 */
	public SetPositionRequest(int fileHandle, int offset, int seekMode) {
		this.fileHandle = fileHandle;
		this.offset = offset;
		this.seekMode = seekMode;
	}

	@DataTag
	public static class SetPositionResponse extends BaseData {
	}
}
