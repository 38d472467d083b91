/*
 * Declares a command whose response Body carries one fixed 8-byte field. ByteArraySerializer
 * copies it out as a byte array, and the field can be read or replaced through the accessors.
 */
package com.newland.me.deviceinfo;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.packet.AbstractResponse;
import com.newland.mtypex.packet.CommandEntity;
import com.newland.mtypex.packet.InstructionField;
import com.newland.mtypex.packet.ResponseEntity;

/**
 * Uses the same command code as DeviceInfo2 but maps the response to Body instead of Record.
 */
@CommandEntity(code={-15,01},responseClass=RandomNumResponse.Body.class)
public class RandomNumResponse extends AbstractCommand {
	@ResponseEntity
	public static class Body extends AbstractResponse {
		
		@InstructionField(name="应答数据", index=0, maxLen=8,minLen=8, serializer=ByteArraySerializer.class)
		public byte[] randomNum;

		public void setRandomNum(byte[] randomNum) {
			this.randomNum = randomNum;
		}

		public byte[] getRandomNum() {
			return randomNum;
		}

	}
}
