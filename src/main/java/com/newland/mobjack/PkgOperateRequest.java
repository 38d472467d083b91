/*
 * Request that sends an operation code with a payload of at most 1024 bytes; the response has no
 * fields.
 */
package com.newland.mobjack;

@CommandDef(code = {0x1c, 0x01}, responseClass = PkgOperateRequest.PkgOperateResponse.class)
public class PkgOperateRequest extends BaseCommand {

	// Values for operateCode, which is sent as a single byte.
	public final static int OPERATECODE_CLEARALL = 0x01;
	public final static int OPERATECODE_ADDAPK = 0x02;
	public final static int OPERATECODE_DELAPK = 0x03;

	@FieldDef(name = "操作码", index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
	public int operateCode;

	@FieldDef(name = "参数", index = 1, maxLength = 1024, codec = ByteArrayCodec.class)
	public byte[] pkPayload;

	// Any int is stored as given; nothing here checks it against the constants above.
	public PkgOperateRequest(int operateCode, byte[] pkPayload) {
		this.operateCode = operateCode;
		this.pkPayload = pkPayload;
	}

	@DataTag
	public static final class PkgOperateResponse extends BaseData {
	}
}
