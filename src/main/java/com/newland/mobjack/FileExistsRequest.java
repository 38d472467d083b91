/*
 * Request that asks whether a named file exists on the device; the response holds one boolean
 * flag.
 */
package com.newland.mobjack;

/**
 * 文件检测请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x08 }, responseClass = FileExistsRequest.FileExistsResponse.class)
public class FileExistsRequest extends BaseCommand {

	// Name field capped at 128, the same limit used by the other requests that send a file name.
	@FieldDef(name = "文件名称", index = 0, maxLength = 128, codec = ServiceCodeCodec.class)
	public String fileName;

	/**
	 * 创建文件检测请求命令<br/>
	 * 
	 * @param fileName
	 *            文件名
	 */
	public FileExistsRequest(String fileName) {
		this.fileName = fileName;
	}

	@DataTag
	public static class FileExistsResponse extends BaseData {
		@FieldDef(name = "文件存在标志", index = 0, maxLength = 1, codec = BooleanConverter.class)
		public boolean exists;

		/**
		 * 获取文件是否存在的标志<br/>
		 * 
		 * @return true|false
		 */
		public boolean isExists() {
			return exists;
		}
	}
}
