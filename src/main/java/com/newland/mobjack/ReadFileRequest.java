/*
 * Request that reads up to readLength bytes from an open file by handle; DeviceFileImpl.read sets
 * that length from the caller's array.
 */
package com.newland.mobjack;

/**
 * 读取文件请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x03 }, responseClass = ReadFileRequest.ReadFileResponse.class)
public class ReadFileRequest extends BaseCommand {

	@FieldDef(name = "文件句柄", index = 0, maxLength = 2, minLength = 2, codec = CoordinateConverter.class)
	public int fileHandle;
	
	// Fixed length of 2, like the handle.
	@FieldDef(name = "读取长度", index = 1, maxLength = 2, minLength = 2, codec = CoordinateConverter.class)
	public int readLength;

	/**
	 * 创建读取文件请求命令<br/>
	 * 
	 * @param fHandle
	 *            文件句柄
	 * @param length
	 *            要读取的长度
	 */
	public ReadFileRequest(int fHandle, int length) {
		this.fileHandle = fHandle;
		this.readLength = length;
	}

	@DataTag
	public static class ReadFileResponse extends BaseData {

		/**
		 * Can be shorter than readLength; DeviceFileImpl.read returns this array's length as the
		 * count read.
		 */
		@FieldDef(name = "读取的数据", index = 0, maxLength = 1024, codec = ByteArrayCodec.class)
		public byte[] data;

		/**
		 * 获取读取到的文件数据<br/>
		 * 
		 * @return 读取到的文件数据
		 */
		public byte[] getData() {
			return data;
		}
	}
}
