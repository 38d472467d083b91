/*
 * Request that asks for the current position in an open file, named by its handle;
 * DeviceFileImpl.getPos sends it.
 */
package com.newland.mobjack;

/**
 * 获取指针位置请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x0A }, responseClass = GetPositionRequest.GetPositionResponse.class)
public class GetPositionRequest extends BaseCommand {
	@FieldDef(name = "文件句柄", index = 0, maxLength = 2, minLength = 2, codec = CoordinateConverter.class)
	public int fileHandle;

	/**
	 * 创建获取指针位置请求命令<br/>
	 * 
	 * @param handle
	 *            文件句柄
	 */
	public GetPositionRequest(int handle) {
		this.fileHandle = handle;
	}

	@DataTag
	public static class GetPositionResponse extends BaseData {
		/**
		 * Uses the same converter and the same fixed length of 2 as the handle field.
		 */
		@FieldDef(name = "指针位置", index = 0, maxLength = 2, minLength = 2, codec = CoordinateConverter.class)
		public int position;

		/**
		 * 获取指针位置<br/>
		 * 
		 * @return 位移量
		 */
		public int getPosition() {
			return position;
		}
	}
}
