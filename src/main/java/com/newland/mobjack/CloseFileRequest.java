/*
 * Request that asks the device to close a file by its handle; the response carries no fields.
 */
package com.newland.mobjack;

/**
 * 关闭文件请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x02 }, responseClass = CloseFileRequest.CloseFileResponse.class)
public class CloseFileRequest extends BaseCommand {

	// Handle obtained from OpenFileResponse, declared with equal minimum and maximum length of 2.
	@FieldDef(name = "文件句柄", index = 0, maxLength = 2, minLength = 2, codec = CoordinateConverter.class)
	public int fileHandle;

	/**
	 * 创建关闭文件请求命令<br/>
	 * 
	 * @param fHandle
	 *            文件句柄
	 */
	public CloseFileRequest(int fHandle) {
		this.fileHandle = fHandle;
	}

	@DataTag
	public static class CloseFileResponse extends BaseData {
	}
}
