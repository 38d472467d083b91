/*
 * Request with no fields that asks for disk space; the response gives the free space, the used
 * space and their sum.
 */
package com.newland.mobjack;

/**
 * 磁盘空间大小请求命令<br/>
 */
@CommandDef(code = { (byte) 0xC1, 0x0B }, responseClass = DiskSpaceRequest.DiskSpaceResponse.class)
public class DiskSpaceRequest extends BaseCommand {

	@DataTag
	public static class DiskSpaceResponse extends BaseData {

		@FieldDef(name = "未使用磁盘空间", index = 0, maxLength = 8, minLength = 8, codec = LongIntConverter.class)
		public int unusedSpace;

		@FieldDef(name = "使用磁盘空间", index = 1, maxLength = 8, minLength = 8, codec = LongIntConverter.class)
		public int usedSpace;

		/**
		 * 获取已使用的磁盘空间<br/>
		 * 
		 * @return 已使用磁盘空间
		 */
		public int getUsedSpace() {
			return usedSpace;
		}

		/**
		 * 获取未使用的磁盘空间<br/>
		 * 
		 * @return 剩余磁盘空间
		 */
		public int getUnusedSpace() {
			return unusedSpace;
		}

		/**
		 * 获取磁盘空间总的大小<br/>
		 * 
		 * @return 磁盘空间总大小
		 */
		public int getTotalSpace() {
			// Plain int addition, e.g. 300 used plus 700 unused gives 1000; a sum above
			// Integer.MAX_VALUE wraps negative.
			return usedSpace + unusedSpace;
		}
	}
}
