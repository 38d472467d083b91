/*
 * Request that asks the device for a file's length by name; DeviceFileImpl.length sends it and
 * reads the reply.
 */
package com.newland.mobjack;

/**
 * 文件长度请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x06 }, responseClass = FileLengthRequest.FileLengthResponse.class)
public class FileLengthRequest extends BaseCommand {

	@FieldDef(name = "文件名称", index = 0, maxLength = 128, codec = ServiceCodeCodec.class)
	public String fileName;

	/**
	 * 创建文件长度请求命令<br/>
	 * 
	 * @param fileName
	 *            文件名称
	 */
	public FileLengthRequest(String fileName) {
		this.fileName = fileName;
	}

	@DataTag
	public static class FileLengthResponse extends BaseData {
		/**
		 * Decoded by LongIntConverter from a field of fixed length 8 into an int.
		 */
		@FieldDef(name = "文件长度", index = 0, maxLength = 8, minLength = 8, codec = LongIntConverter.class)
		public int length;

		/**
		 * 获取文件长度<br/>
		 * 
		 * @return 文件长度，单位字节
		 */
		public int getLength() {
			return this.length;
		}

	}
}
