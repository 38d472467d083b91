/*
 * Builds command 0x11,2, which asks the device to read a card and declares SwipeResponseData as
 * the reply shape. The constructor turns module types into modelMask bits, track choices into the
 * readModel byte through encodeReadModel, and a model name into algorithm codes through
 * algorithmMapping, which the static block at the end fills. It also takes the key index and, when
 * the working key is supplied from outside, the key bytes from the WorkingKey, and passes system
 * time, random and flow id through. Unsupported module types, timeouts above 255, unsupported
 * track choices and unmapped model names each raise IllegalArgumentException. The reply decodes
 * the opened modes, an account number through AccountNumberParser, track data, expiry plus service
 * code, KSN and extra info.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.swiper.Account;
import com.newland.me11.mtype.module.common.swiper.SwipResultType;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.me11.mtype.util.ISOUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CommandSpec(code =
        {0x11, 2}, responseClass = SwipeRequest.SwipeResponseData.class)
public class SwipeRequest extends BaseInputCommand
{
    // Module bits for modelMask, used both to build the request and to decode the reply; the track
    // masks below share the values 1, 2 and 4 but go into readModel.
    public static final int MASK_SWIPER = 1;
    public static final int MASK_FIRSTTRACK = 1;
    public static final int MASK_SECONDTRACK = 2;
    public static final int MASK_THIRDTRACK = 4;
    // 0x12; encodeReadModel sends it on its own, never ORed with the track bits.
    public static final int MASK_IC_SECONDTRACK = 18;
    public static final int MASK_ICCARD = 2;
    public static final int MASK_NC_ICCARD = 4;

    public static final int DATA_WITHOUT_PADDING = 0;

    public static final int DATA_WITH_PADDING = 1;

    // Keyed by the model string given to the constructor and filled by the static block at the end
    // of the class, which runs after this initializer because static initializers run in textual
    // order.
    public static final Map<String, AlgorithmSpec> algorithmMapping = new HashMap<String, SwipeRequest.AlgorithmSpec>();

    @FieldSpec(name = "读卡模式", index = 0, maxLength = 1, minLength = 1, codec = ByteCodec.class)
    public byte modelMask = 0;

    // The constructor always replaces this 0xFF default with effectAcctNumber.
    @FieldSpec(name = "主账号屏蔽掩码", index = 3, maxLength = 1, minLength = 1, codec = ByteCodec.class)
    public byte acctMask = (byte) 0xFF;

    // Sent in a one-byte field, which is why the constructor rejects values above 255.
    @FieldSpec(name = "超时时间", index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int timeout;

    @FieldSpec(name = "模式", index = 2, maxLength = 1, minLength = 1, codec = ByteCodec.class)
    public byte readModel;

    @FieldSpec(name = "加密算法标识", index = 4, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int encryptAlgorithm;

    @FieldSpec(name = "算法模式", index = 6, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int algorithmType;

    @FieldSpec(name = "密钥索引", index = 5, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int keyIndex;

    // Empty unless the WorkingKey reports isUsingOutWK; keyIndex is sent in both cases.
    @FieldSpec(name = "密钥", index = 8, maxLength = 24, codec = ByteArrayCodec.class)
    public byte[] keyPayload;

    @FieldSpec(name = "系统时间", index = 7, maxLength = 6, minLength = 6, codec = ByteArrayCodec.class)
    public byte[] systemTime;

    @FieldSpec(name = "随机数(或金额)", index = 9, maxLength = 8, codec = ByteArrayCodec.class)
    public byte[] random;


    @FieldSpec(name = "平台流水号", index = 10, maxLength = 12, codec = ByteArrayCodec.class)
    public byte[] flowId;

    @FieldSpec(name = "全屏信息", index = 11, maxLength = 44, codec = ByteArrayCodec.class)
    public byte[] screenInfo;

    @FieldSpec(name = "附加信息", index = 12, maxLength = 256, codec = ByteArrayCodec.class)
    public byte[] extInfo;

    public SwipeRequest(final ModuleType[] mtList, final int timeout, final SwiperReadModel[] cardTracks,
                        final byte effectAcctNumber, final String model, final WorkingKey wk, final byte[] systemTime,
                        final byte[] random, final byte[] flowId)
    {
        super();
        // Bits are ORed, so duplicates and order make no difference: {COMMON_SWIPER,
        // COMMON_ICCARD} gives 0x03, and an empty list leaves 0.
        for (ModuleType mType : mtList)
        {
            if (mType == ModuleType.COMMON_SWIPER)
            {
                modelMask |= MASK_SWIPER;
            }
            else if (mType == ModuleType.COMMON_ICCARD)
            {
                modelMask |= MASK_ICCARD;
            }
            else if (mType == ModuleType.COMMON_NCCARD)
            {
                modelMask |= MASK_NC_ICCARD;
            }
            else
            {
                // Any module type other than these three rejects the whole request.
                throw new IllegalArgumentException("not supported operation!");
            }
        }
        if (timeout > 255)
        {
            throw new IllegalArgumentException("not supported timeout!" + timeout);
        }
        this.timeout = timeout;
        this.readModel = encodeReadModel(cardTracks);
        this.acctMask = effectAcctNumber;
        // An unknown name gives null here and so an IllegalArgumentException; BY_PLAIN_MODEL, for
        // example, gives algorithmType 0x02 and encryptAlgorithm 0xFF.
        AlgorithmSpec algorithmSpec = algorithmMapping.get(model);
        if (algorithmSpec == null)
        {
            throw new IllegalArgumentException("NOT SUPPORT THIS ALGORITHM!" + model);
        }
        this.encryptAlgorithm = algorithmSpec.encryptAlgorithm;
        this.algorithmType = algorithmSpec.algorithmType;
        if (wk.isUsingOutWK())
        {
            this.keyIndex = wk.getIndex();
            this.keyPayload = wk.getWk();

        }
        else
        {
            this.keyIndex = wk.getIndex();
            this.keyPayload = new byte[0];
        }
        // These three arrays are stored as given with no length check here; their FieldSpec limits
        // are 6, 8 and 12 bytes.
        this.systemTime = systemTime;
        this.random = random;
        this.flowId = flowId;
    }

    // READ_IC_SECOND_TRACK returns 0x12 at once and ignores the rest of the array; otherwise the
    // first, second and third tracks OR in 1, 2 and 4, so {READ_FIRST_TRACK, READ_THIRD_TRACK}
    // gives 5. An empty array gives 0, and any other value throws.
    private byte encodeReadModel(final SwiperReadModel[] cardTracks)
    {
        int a = 0;
        for (SwiperReadModel model : cardTracks)
        {
            // Checked before the switch because that value has no case there and would reach the
            // throwing default branch.
            if (model == SwiperReadModel.READ_IC_SECOND_TRACK)
            {
                return MASK_IC_SECONDTRACK;
            }
            switch (model)
            {
                case READ_FIRST_TRACK:
                    a |= MASK_FIRSTTRACK;
                    break;
                case READ_SECOND_TRACK:
                    a |= MASK_SECONDTRACK;
                    break;
                case READ_THIRD_TRACK:
                    a |= MASK_THIRDTRACK;
                    break;
                default:
                    throw new IllegalArgumentException("not support read model!");
            }
        }
        return (byte) (a & 0xFF);
    }

    @Override
    public CommandSession createSession()
    {
        // Each request gets a fresh InputResult as its session.
        return new InputResult();
    }

    // algorithmType and encryptAlgorithm are copied into the request fields of the same names.
    public static class AlgorithmSpec
    {
        public int algorithmType = 0x00;
        public int encryptAlgorithm;

        public AlgorithmSpec(final int algorithmType, final int encryptAlgorithm)
        {
            super();
            this.algorithmType = algorithmType;
            this.encryptAlgorithm = encryptAlgorithm;
        }
    }


    @DataTag
    public static final class SwipeResponseData extends BaseData
    {
        /**
         * getModuleTypes decodes this with the same bits as the request's modelMask, and
         * getSwipResult treats the exact value 0x11 as a failed read.
         */
        @FieldSpec(name = "开启的读卡模式", index = 0, maxLength = 1, minLength = 1, codec = ByteCodec.class)
        public byte modelMask;
        @FieldSpec(name = "主账号", index = 1, maxLength = 10, codec = AccountNumberParser.class)
        public String account;
        @FieldSpec(name = "1磁道", index = 2, maxLength = 256, codec = ByteArrayCodec.class)
        public byte[] firstTrackData;
        @FieldSpec(name = "2磁道", index = 3, maxLength = 256, codec = ByteArrayCodec.class)
        public byte[] secondTrackData;
        @FieldSpec(name = "3磁道", index = 4, maxLength = 256, codec = ByteArrayCodec.class)
        public byte[] thirdTrackData;
        @FieldSpec(name = "二磁的有效期+服务代码", index = 5, maxLength = 7, codec = ServiceCodeCodec.class)
        public String validService;
        @FieldSpec(name = "ksn", index = 6, maxLength = 10, codec = ByteArrayCodec.class)
        public byte[] ksn;
        @FieldSpec(name = "附加信息", index = 7, maxLength = 256, codec = ByteArrayCodec.class)
        public byte[] extInfo;
        public static final long serialVersionUID = 7980345612313197152L;

        /**
         * Tests the swiper, contact and contactless bits in that order; 0x05 gives {COMMON_SWIPER,
         * COMMON_NCCARD} and 0 gives an empty array.
         */
        public ModuleType[] getModuleTypes()
        {
            List<ModuleType> result = new ArrayList<ModuleType>();
            if ((modelMask & MASK_SWIPER) != 0)
            {
                result.add(ModuleType.COMMON_SWIPER);
            }
            if ((modelMask & MASK_ICCARD) != 0)
            {
                result.add(ModuleType.COMMON_ICCARD);
            }
            if ((modelMask & MASK_NC_ICCARD) != 0)
            {
                result.add(ModuleType.COMMON_NCCARD);
            }
            return result.toArray(new ModuleType[result.size()]);
        }

        public SwipResultType getSwipResult() {
            // Only 0x11 counts as failure and every other value, 0 included, is SUCCESS; because
            // 0x11 has bit 1 set, getModuleTypes still reports COMMON_SWIPER for a failed read.
            if(modelMask == (byte)0x11){
                return SwipResultType.SWIP_FAILED;
            }else {
                return SwipResultType.SUCCESS;
            }
        }

        public Account getAccount() {
            // The second Account argument is always an empty string.
            return new Account(account,"");
        }

        public byte[] getFirstTrackData() {
            return firstTrackData;
        }

        public byte[] getSecondTrackData() {
            return secondTrackData;
        }

        public byte[] getThirdTrackData() {
            return thirdTrackData;
        }

        public String getExpiryDate()
        {
            // Only a value of exactly seven characters is split: the first four are the expiry and
            // the last three the service code, so "1234567" gives "1234" here and "567" from
            // getServiceCode; any other value gives empty strings from both.
            if(validService!=null && !validService.equals("") && validService.length() == 7) {
                return validService.substring(0,4);
            } else {
               return "";
            }
        }

        public String getServiceCode()
        {
            if(validService!=null && !validService.equals("") && validService.length() == 7) {
                return validService.substring(4);
            } else {
                return "";
            }
        }

        public byte[] getKsn()
        {
            return ksn;
        }

        public byte[] getExtInfo()
        {
            return extInfo;
        }
    }

    // Decode-only codec for the account number field.
    public static class AccountNumberParser implements FieldCodec
    {

        @Override
        public Object parse(byte[] buffer, int offset, int elemLength) throws Exception
        {
            // 长度需要乘2将字节格式转换为字符串格式
            String accNum = ISOUtils.bcd2str(buffer, offset, elemLength * 2, false);
            // Each 'E' becomes '*', then the string is cut at the first 'F', so a decoded
            // "6222EE123F" becomes "6222**123".
            accNum = accNum.replace('E', '*');
            int index = accNum.indexOf('F');
            // The test is index > 0, so an 'F' in position 0 does not cut the string; with no 'F'
            // the whole string is kept.
            if (index > 0)
            {
                accNum = accNum.substring(0, index);
            }
            return accNum;
        }

        @Override
        public byte[] serialize(Object rawData) throws Exception
        {
            // Only decoding is supported.
            throw new UnsupportedOperationException("not supported this method!");
        }
    }

    // Maps each model name to (algorithmType, encryptAlgorithm), and 16 of the 21 entries use
    // algorithmType 0xFF. Two entries share encryptAlgorithm 0x0E but differ in algorithmType, so
    // both values of the pair are needed to tell those requests apart.
    static
    {
        algorithmMapping.put("BY_FULLTRACK_ENCRYPT_MODEL", new AlgorithmSpec(0xFF, 0x00));
        algorithmMapping.put("BY_FUIOU_MODEL", new AlgorithmSpec(0xff, 0x00));
        algorithmMapping.put("BY_UNIONPAY_MODEL", new AlgorithmSpec(0xff, 0x01));
        algorithmMapping.put("BY_MINIPAY_MODEL", new AlgorithmSpec(0xff, 0x02));
        algorithmMapping.put("BY_ICARDPAY_MODEL", new AlgorithmSpec(0xFF, 0x03));
        algorithmMapping.put("BY_ALLINPAY_MODEL", new AlgorithmSpec(0XFF, 0X04));
        algorithmMapping.put("BY_QDONE_MODEL", new AlgorithmSpec(0XFF, 0X05));
        algorithmMapping.put("BY_99BILL_MODEL", new AlgorithmSpec(1, 0X06));
        algorithmMapping.put("BY_CHINAUMS_BOX_MODEL", new AlgorithmSpec(0XFF, 0X07));
        algorithmMapping.put("BY_HEFU_MODEL", new AlgorithmSpec(0xFF, 0x08));
        algorithmMapping.put("BY_HANDPAY_MODEL", new AlgorithmSpec(0x02, 0x09));
        algorithmMapping.put("BY_FENVETIX_KAIDIANBAO_MODEL", new AlgorithmSpec(0x02, 0x0a));
        algorithmMapping.put("BY_TONGYIN_MODEL", new AlgorithmSpec(0xff, 0x17));
        algorithmMapping.put("BY_GUOTONGFY_MODEL", new AlgorithmSpec(0xFF, 0x0B));
        algorithmMapping.put("BY_DIANYIN_MODEL", new AlgorithmSpec(0xFF, 0x0C));
        algorithmMapping.put("BY_HANXIN_MODEL", new AlgorithmSpec(0xFF, 0x0D));
        algorithmMapping.put("BY_YIFUBAO_MODEL", new AlgorithmSpec(0xFF, 0x0E));
        algorithmMapping.put("BY_EPTOK_MODEL", new AlgorithmSpec(0x02, 0x0e));
        algorithmMapping.put("BY_JIFUBAO_MODEL", new AlgorithmSpec(0xFF, 0x12));
        algorithmMapping.put("BY_M10_MODEL", new AlgorithmSpec(0xFF, 0x13));
        algorithmMapping.put("BY_PLAIN_MODEL", new AlgorithmSpec(0x02, 0xff));
    }

}
