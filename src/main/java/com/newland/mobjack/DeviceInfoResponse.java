/*
 * Defines command 0x11,1, which sends one reserved byte and declares DeviceInfoData as the shape
 * of the reply. The reply's annotated fields carry a personalization byte, an app version, a
 * device-state integer, CSN, KSN, a two-byte product id and extra info, and getDeviceInfo wraps
 * them in a DeviceInfo view. That view works out each answer when its getter is called: key-load
 * flags come from personalizationState bits, feature flags come from deviceState bits through
 * isFeatureBitSet, and the device type comes from matching pid against known product ids in
 * DeviceTypeSerializer. Several view getters return fixed values instead of reply data.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceInfo;
import com.newland.me11.mtype.DeviceType;
import com.newland.me11.mtype.common.Const;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;

import java.util.Arrays;

/**
 * 获取设备信息
 */
@CommandSpec(code =
		{ 0x11, 1 }, responseClass = DeviceInfoResponse.DeviceInfoData.class)
public class DeviceInfoResponse extends BaseCommand
{
	public static DeviceLogger logger = DeviceLoggerFactory.getLogger(DeviceInfoResponse.class);
	// The request body is this single byte, which the constructor stores unchanged.
	@FieldSpec(name = "预留", index = 0, maxLength = 1, minLength = 1, codec = ByteArrayCodec.class)
	public byte[] reserved;

	public DeviceInfoResponse(byte[] reserved)
	{
		this.reserved = reserved;
	}

	@DataTag
	public static class DeviceInfoData extends BaseData
	{
		/**
		 * The index values order these three as personalizationState 0, appVersion 1, deviceState
		 * 2, which is not their declaration order.
		 */
		@FieldSpec(name = "设备个人化状态", index = 0, maxLength = 1, minLength = 1, codec = ByteCodec.class)
		public byte personalizationState;
		/**
		 * Kept as a boxed Integer: when it is null, every feature getter except isSupportUSB
		 * throws through isFeatureBitSet.
		 */
		@FieldSpec(name = "设备状态", index = 2, maxLength = 1, minLength = 1, codec = IntCodec.class)
		public Integer deviceState;
		@FieldSpec(name = "应用版本", index = 1, maxLength = 1, minLength = 1, codec = ByteCodec.class)
		public byte appVersion;
		/**
		 * CSN and KSN are handed back as they are by getCSN and getKSN; their lengths are upper
		 * bounds only, with no minimum.
		 */
		@FieldSpec(name = "客户序列号（CSN）", index = 3, maxLength = 24, codec = StringCodec.class)
		public String csn;
		@FieldSpec(name = "密钥序列号（KSN）", index = 4, maxLength = 40, codec = StringCodec.class)
		public String ksn;
		/**
		 * Exactly two bytes; getPID maps them to a DeviceType and getPIDNums returns the array
		 * itself.
		 */
		@FieldSpec(name = "产品ID", index = 5, maxLength = 2, minLength = 2, codec = ByteArrayCodec.class)
		public byte[] pid;
		@FieldSpec(name = "附加信息域", index = 6, maxLength = 40, codec = ByteArrayCodec.class)
		public byte[] extInfo;
		/**
		 * Carries no FieldSpec; getPID uses it to turn pid into a DeviceType.
		 */
		public final DeviceTypeSerializer deviceTypeSerializer = new DeviceTypeSerializer();

		// Feature flags are read from deviceState, counting bits from the most significant of the low byte
		private boolean isFeatureBitSet(int index) {
			// Unboxing a null Integer would throw NullPointerException, so a missing device state
			// is reported here as UnsupportedOperationException instead.
			if(deviceState==null){
                throw new UnsupportedOperationException("hardware not support this method yet!");
            }
			// Index 1 shifts by 7 and index 8 by 0, so indexes 1 to 8 select bits 7 to 0. For
			// deviceState 0x90, index 1 gives 0x90>>7 = 1 (set), index 2 gives 2 with low bit 0
			// (clear), and index 4 gives 9 with low bit 1 (set).
			return (deviceState >> (8 - index) & 1) == 1;
		}
		
	    /**
	     * Returns a new anonymous view on each call; it reads this object's fields when each
	     * getter runs, so later changes to them show up in a view already handed out.
	     */
	    public DeviceInfo getDeviceInfo()
	    {
	        return new DeviceInfo()
	        {
	            @Override
	            public String toString()
	            {
	                // Calls every getter it prints, the feature getters included, so it throws
	                // UnsupportedOperationException when deviceState is null; isSupportOffLine,
	                // getBootVersion and getPIDNums are not printed.
	                StringBuilder stringBuilder = new StringBuilder("deviceInfo:[");
	                stringBuilder.append("sn:").append(getSN()).append(",")
	                		.append("isFactoryModel:").append(isFactoryModel()).append(",")
	                        .append("isMainkeyLoaded:").append(isMainkeyLoaded()).append(",")
	                        .append("isWorkingkeyLoaded:").append(isWorkingkeyLoaded()).append(",")
	                        .append("isDUKPTkeyLoaded").append(isDUKPTkeyLoaded()).append(",")
	                        .append("udid:").append(getUdid()).append(",")
	                        .append("appVer:").append(getAppVer()).append(",")
	                        .append("csn:").append(getCSN()).append(",")
	                        .append("ksn:").append(getKSN()).append(",")
	                        .append("pid:").append(getPID()).append(",")
	                        .append("vid:").append(getVID()).append(",")
	                        .append("customSN:").append(getCustomSN()).append(",")
	                        .append("isSupportAudio:").append(isSupportAudio()).append(",")
	                        .append("isSupportBlueTooth:").append(isSupportBlueTooth()).append(",")
	                        .append("isSupportUSB:").append(isSupportUSB()).append(",")
	                        .append("isSupportMagCard:").append(isSupportMagCard()).append(",")
	                        .append("isSupportICCard:").append(isSupportICCard()).append(",")
	                        .append("isSupportQuickPass:").append(isSupportQuickPass()).append(",")
	                        .append("isSupportPrint:").append(isSupportPrint()).append(",")
	                        .append("isSupportLCD:").append(isSupportLCD()).append(",")
	                        .append("firmwareVer:").append(getFirmwareVer()).append("]");
	                return stringBuilder.toString();
	            }

	            @Override
	            public String getAppVer()
	            {
	                // Formats the byte as two uppercase hex digits; Formatter treats a negative
	                // byte as unsigned, so 0x12 gives "12" and (byte)0x9A gives "9A".
	                return String.format("%02X", appVersion);
	            }

	            @Override
	            public String getBootVersion()
	            {
	                // Like getFirmwareVer, getSN, getUdid and getVID, this returns an empty string
	                // and no reply data; getCustomSN returns null instead.
	                return "";
	            }

	            @Override
	            public String getCSN()
	            {
	                return csn;
	            }

	            @Override
	            public String getCustomSN()
	            {
	                return null;
	            }

	            @Override
	            public String getFirmwareVer()
	            {
	                return "";
	            }

	            @Override
	            public String getKSN()
	            {
	                return ksn;
	            }

	            @Override
	            public DeviceType getPID()
	            {
	                // A reply without a product id, or any exception from the serializer, yields
	                // UNKNOWN instead of an error.
	                if (pid == null)
	                {
	                    return DeviceType.UNKNOWN;
	                }
	                try
	                {
	                    // parse ignores the offset and length given here and compares the whole
	                    // array.
	                    return (DeviceType) deviceTypeSerializer.parse(pid, 0, 2);
	                }
	                catch (Exception e)
	                {
	                    return DeviceType.UNKNOWN;
	                }
	            }

	            @Override
	            public byte[] getPIDNums()
	            {
	                return pid;
	            }

	            @Override
	            public String getSN()
	            {
	                return "";
	            }

	            @Override
	            public String getUdid()
	            {
	                return "";
	            }

	            @Override
	            public String getVID()
	            {
	                return "";
	            }

	            @Override
	            public boolean isDUKPTkeyLoaded()
	            {
	                // personalizationState bits are 1 for the main key, 2 for the working key and
	                // 4 for the DUKPT key; for 0x05 the main and DUKPT checks are true and the
	                // working-key check is false.
	                return (personalizationState & 4) != 0;
	            }

	            @Override
	            public boolean isFactoryModel()
	            {
	                // Compared with (byte)0xFF because the field is a signed byte; 0xFF also has
	                // bits 1, 2 and 4 set, so a factory-model device reports all three keys as
	                // loaded.
	                return personalizationState == (byte) 0xFF;
	            }

	            @Override
	            public boolean isMainkeyLoaded()
	            {
	                return (personalizationState & 1) != 0;
	            }

	            @Override
	            public boolean isSupportAudio()
	            {
	                return isFeatureBitSet(1);
	            }

	            @Override
	            public boolean isSupportBlueTooth()
	            {
	                return isFeatureBitSet(2);
	            }

	            @Override
	            public boolean isSupportICCard()
	            {
	                return isFeatureBitSet(5);
	            }

	            @Override
	            public boolean isSupportLCD()
	            {
	                return isFeatureBitSet(8);
	            }

	            @Override
	            public boolean isSupportMagCard()
	            {
	                return isFeatureBitSet(4);
	            }

	            @Override
	            public boolean isSupportOffLine()
	            {
	                // Bit index 3, which is mask 0x20 of the low byte; toString does not print
	                // this flag.
	                return isFeatureBitSet(3);
	            }

	            @Override
	            public boolean isSupportPrint()
	            {
	                return isFeatureBitSet(7);
	            }

	            @Override
	            public boolean isSupportQuickPass()
	            {
	            	return isFeatureBitSet(6);
	            }

	            @Override
	            public boolean isSupportUSB()
	            {
	                // Fixed true without reading deviceState, so unlike the other feature getters
	                // it never throws.
	                return true;
	            }

	            @Override
	            public boolean isWorkingkeyLoaded()
	            {
	                return (personalizationState & 2) != 0;
	            }
	        };
	    }
	}

	// Decode-only codec that compares the whole array by content against each Const.PidLists entry
	// in turn; the first match wins and UNKNOWN comes back when none match.
	public static class DeviceTypeSerializer implements FieldCodec
    {

        @Override
        public Object parse(byte[] buf, int offset, int elemLength) throws Exception
        {
            // Arrays.equals needs buf to hold exactly the id bytes, so offset and elemLength play
            // no part and a longer buffer that starts with a known id does not match.
            if (Arrays.equals(Const.PidLists.ME30, buf))
            {
                return DeviceType.ME30;
            }
            if (Arrays.equals(Const.PidLists.ME31, buf))
            {
                return DeviceType.ME31;
            }
            if (Arrays.equals(Const.PidLists.ME11, buf))
            {
                return DeviceType.ME11;
            }
            if (Arrays.equals(Const.PidLists.IM81, buf))
            {
                return DeviceType.IM81;
            }
            if (Arrays.equals(Const.PidLists.ME30C, buf))
            {
                return DeviceType.ME30C;
            }
            if (Arrays.equals(Const.PidLists.ME30S, buf))
            {
                return DeviceType.ME30S;
            }
            if (Arrays.equals(Const.PidLists.ME31_NEW, buf))
            {
                return DeviceType.ME31_NEW;
            }
            return DeviceType.UNKNOWN;
        }

        @Override
        public byte[] serialize(Object rawData) throws Exception
        {
            // Only decoding is supported.
            throw new UnsupportedOperationException("not support this method!");
        }
    }
}
