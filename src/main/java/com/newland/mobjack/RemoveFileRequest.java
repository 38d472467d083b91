/*
 * Request that deletes a device file by name; its response carries no fields.
 */
package com.newland.mobjack;

/**
 * 删除文件请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x07 }, responseClass = RemoveFileRequest.RemoveFileResponse.class)
public class RemoveFileRequest extends BaseCommand {

	// Name field capped at 128, like the other file-name requests.
	@FieldDef(name = "文件名称", index = 0, maxLength = 128, codec = ServiceCodeCodec.class)
	public String fileName;

	/**
	 * 创建删除文件请求命令<br/>
	 * 
	 * @param fileName
	 *            文件名
	 */
	public RemoveFileRequest(String fileName) {
		this.fileName = fileName;
	}

	@DataTag
	public static class RemoveFileResponse extends BaseData {
	}
}
