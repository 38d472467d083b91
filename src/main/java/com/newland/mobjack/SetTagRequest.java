/*
 * Request that sends tag bytes the caller has already packed, at most 1024; it shares its command
 * code with EmvTagsRequest.
 */
package com.newland.mobjack;

@CommandDef(code = {0x1c, 0x03}, responseClass = SetTagRequest.SetTagResponse.class)
public class SetTagRequest extends BaseCommand {

	@FieldDef(name = "标签数据", index = 0, maxLength = 1024, codec = ByteArrayCodec.class)
	public byte[] tagData;

	public SetTagRequest(byte[] tagData) {
		this.tagData = tagData;
	}

	@DataTag
	public static final class SetTagResponse extends BaseData {
	}

}
