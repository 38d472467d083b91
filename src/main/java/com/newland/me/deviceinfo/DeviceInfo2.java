/*
 * Declares a device-information command and its response layout in the nested Record. Record's
 * annotations describe each response field by its position index, its length and the serializer
 * that decodes it. Two shared static serializers turn Record's raw two-byte product and
 * manufacturer ID fields into ProductID and ManufacturerId values. This happens only when the
 * matching getter is called, through the static accessors below.
 */
package com.newland.me.deviceinfo;

import com.newland.me.serializer.BcdStringSerializer;
import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.DeviceStateSerializer;
import com.newland.me.serializer.GbkStringSerializer;
import com.newland.me.serializer.ManufacturerIdSerializer;
import com.newland.me.serializer.PersonalizationStateSerializer;
import com.newland.me.serializer.ProductIdSerializer;
import com.newland.me11.mtype.DeviceState;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.manage.ManufacturerId;
import com.newland.me11.mtype.module.common.manage.PersonalizationState;
import com.newland.me11.mtype.module.common.manage.ProductID;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.packet.AbstractResponse;
import com.newland.mtypex.packet.CommandEntity;
import com.newland.mtypex.packet.InstructionField;
import com.newland.mtypex.packet.ResponseEntity;

/**
 * 获取设备信息
 */
@CommandEntity(code={-15, 0x1}, responseClass=DeviceInfo2.Record.class)
public class DeviceInfo2 extends AbstractCommand {

	public static DeviceLogger logger;
	static {
		logger = DeviceLoggerFactory.getLogger(DeviceInfo2.class);
	}
	// Shared by all Record instances. The serializer holds only constant code tables, so one
	// instance can serve every call.
	public static final ProductIdSerializer productIdSerializer = new ProductIdSerializer();
	public static final ManufacturerIdSerializer manufacturerIdSerializer = new ManufacturerIdSerializer();

	public static ProductIdSerializer getProductIdSerializer() {
		return productIdSerializer;
	}
	
	public static ManufacturerIdSerializer getManufacturerIdSerializer() {
		return manufacturerIdSerializer;
	}

    @ResponseEntity
	public static class Record extends AbstractResponse {
		/**
		 * Twelve bytes decoded as GBK. Two-byte characters can make the string shorter than 12
		 * chars, and any padding bytes stay in it.
		 */
		@InstructionField(name="设备硬件编号",index=0,maxLen=12, minLen=12, serializer=GbkStringSerializer.class)
		public String sn;

		@InstructionField(name="设备个人化状态", index=1, maxLen=1, minLen=1, serializer=PersonalizationStateSerializer.class)
		public PersonalizationState personalizationState;

		@InstructionField(name="应用版本", index=2, maxLen=16, minLen=16, serializer=GbkStringSerializer.class)
		public String appVersion;

		/**
		 * The index attribute numbers the fields 0 to 10. This field carries 4 even though it is
		 * declared before the field with index 3.
		 */
		@InstructionField(name="设备状态", index=4, maxLen=1, minLen=1, serializer=DeviceStateSerializer.class)
		public DeviceState deviceState;

		@InstructionField(name="生产配置", index=3, maxLen=10, minLen=10, serializer=ByteArraySerializer.class)
		public byte[] prodAllocation;

		@InstructionField(name="固件版本", index=5, maxLen=16, minLen=16, serializer=GbkStringSerializer.class)
		public String firmwareVersion;

		/**
		 * BcdStringSerializer expands these 8 bytes into a 16-digit string, two digits per byte.
		 */
		@InstructionField(name="密钥序列号（KSN）", index=6, maxLen=8, minLen=8, serializer=BcdStringSerializer.class)
		public String ksn;

		/**
		 * Kept as raw bytes here; getProductID converts them to a ProductID only when asked.
		 */
		@InstructionField(name="产品ID", index=7, maxLen=2, minLen=2, serializer=ByteArraySerializer.class)
		public byte[] productId;

		@InstructionField(name="厂商ID", index=8, maxLen=2,minLen=2, serializer=ByteArraySerializer.class)
		public byte[] manufacturerId;

		@InstructionField(name="示例公司生产SN号", index=9, maxLen=14, minLen=14, serializer=GbkStringSerializer.class)
		public String fenvetixSn;

		/**
		 * This is the only field with a maxLen and no minLen, so its length can vary up to 32
		 * bytes.
		 */
		@InstructionField(name="厂商自定义信息", index=10, maxLen=32, serializer=ByteArraySerializer.class)
		public byte[] manufacturerUserDefined;
		
		public String getSn() {
			return sn;
		}
		
		public PersonalizationState getPersonalizationState() {
			return personalizationState;
		}

		public String getAppVersion() {
			return appVersion;
		}

		public DeviceState getDeviceState() {
			return deviceState;
		}

		public byte[] getProdAllocation() {
			return prodAllocation;
		}

		public String getFirmwareVersion() {
			return firmwareVersion;
		}

		public String getKsn() {
			return ksn;
		}

		/**
		 * The result can be one of three things. A missing field gives ProductID.UNKNOWN. Bytes
		 * that match no code also give UNKNOWN through the serializer. An exception during
		 * decoding gives null, so callers must handle both UNKNOWN and null.
		 */
		public ProductID getProductID() {
			if (productId == null) {
				return ProductID.UNKNOWN;
			}
			try {
				// The serializer compares the whole array and ignores the 0 and 2 passed here. For
				// example, stored bytes {0x00, 0x02} yield ProductID.LKL_FH.
				return (ProductID)getProductIdSerializer().deserialize(productId, 0,2);
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * 返回原始二进制形式的产品ID；getProductID解析失败时返回null
		 */
		public byte[] getProductIdBytes() {
			return productId;
		}
		
		/**
		 * Same three outcomes as getProductID: UNKNOWN when the field is absent or matches no
		 * code, and null if decoding throws.
		 */
		public ManufacturerId getManufacturerID() {
			if (manufacturerId == null) {
				return ManufacturerId.UNKNOWN;
			}
			try {
				return (ManufacturerId)getManufacturerIdSerializer()
					.deserialize(manufacturerId, 0,2);
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * 返回原始二进制形式的厂商ID；getManufacturerID解析失败时返回null
		 */
		public byte[] getManufacturerIdBytes() {
			return manufacturerId;
		}

		/**
		 * Returns the 14-byte GBK string read at index 9.
		 */
		public String getProductionSn() {
			return fenvetixSn;
		}
		
		public byte[] getManufacturerUserDefined() {
			return manufacturerUserDefined;
		}
		
	}
	
}
