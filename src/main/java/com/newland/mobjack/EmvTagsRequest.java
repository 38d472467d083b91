/*
 * Request that packs a TerminalConfig into tag bytes with one shared EMV packager; it uses the
 * same command code as SetTagRequest, which takes bytes already packed.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.emv.TerminalConfig;
import com.newland.me11.mtype.util.ISOUtils;

@CommandDef(code = {0x1c, 0x03}, responseClass = EmvTagsRequest.EmvTagsResponse.class)
public class EmvTagsRequest extends BaseCommand {
	
	public final static EmvPackageCodec packager = ISOUtils.newEmvPackager();

	@FieldDef(name = "标签数据", index = 0, maxLength = 1024, codec = ByteArrayCodec.class)
	public byte[] tagData;

	public EmvTagsRequest(TerminalConfig terminalConfig) {
		this.tagData = packager.pack(terminalConfig);
	}

	@DataTag
	public static final class EmvTagsResponse extends BaseData {
	}
}
