/*
 * Request that renames a device file; the old name is sent first and the new name second, each
 * capped at 128.
 */
package com.newland.mobjack;

/**
 * 文件重命名请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x09 }, responseClass = RenameFileRequest.RenameFileResponse.class)
public class RenameFileRequest extends BaseCommand {

	@FieldDef(name = "原文件名", index = 0, maxLength = 128, codec = ServiceCodeCodec.class)
	public String oldName;

	// Index 1 places this after oldName, so the order of the constructor's arguments matters.
	@FieldDef(name = "新文件名", index = 1, maxLength = 128, codec = ServiceCodeCodec.class)
	public String newName;

	/**
	 * 创建文件重命名请求命令<br/>
	 * 
	 * @param oldName
	 *            原文件名称
	 * @param newName
	 *            新文件名称
	 */
	public RenameFileRequest(String oldName, String newName) {
		this.oldName = oldName;
		this.newName = newName;
	}

	@DataTag
	public static class RenameFileResponse extends BaseData {
	}
}
