/*
 * Request that opens a named file in a given mode; the response returns the handle later used by
 * the read, seek, position and close requests.
 */
package com.newland.mobjack;

/**
 * 打开文件请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x01 }, responseClass = OpenFileRequest.OpenFileResponse.class)
public class OpenFileRequest extends BaseCommand {

	@FieldDef(name = "文件名称", index = 0, maxLength = 128, codec = ServiceCodeCodec.class)
	public String fileName;

	@FieldDef(name = "打开模式", index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
	public int mode;

	/**
	 * 创建文件打开请求命令<br/>
	 * 
	 * @param fileName
	 *            文件名
	 * @param mode
	 *            文件打开模式
	 */
	public OpenFileRequest(String fileName, int mode) {
		this.fileName = fileName;
		this.mode = mode;
	}

	@DataTag
	public static class OpenFileResponse extends BaseData {
		/**
		 * Declared with a maximum length of 1 and no minimum, while the requests that send the
		 * handle back declare a fixed length of 2.
		 */
		@FieldDef(name = "文件句柄", index = 0, maxLength = 1, codec = CoordinateConverter.class)
		public int handle;

		/**
		 * 获取打开文件的句柄<br/>
		 * 
		 * @return 文件句柄
		 */
		public int getHandle() {
			return handle;
		}

	}
}
