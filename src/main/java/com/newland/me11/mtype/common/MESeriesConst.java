/*
 * Groups string constants shared across the ME device series; the nested class names the track
 * encryption algorithms a caller can choose from.
 */
package com.newland.me11.mtype.common;

/**
 * ME系列共用常量类
 *
*/
public class MESeriesConst {

    /**
     * 磁道加密算法
     *
*/
    public static final class TrackEncryptAlgorithm {
        /**
         * 明文
         */
        public static final String BY_PLAIN_MODEL = "BY_PLAIN_MODEL";
        /**
         * Every value in this class equals its own field name, so a string read from configuration
         * matches the field of the same name; compare with equals, since it is string content, not
         * identity, that matches.
         */
        public static final String BY_ALLINPAY_MODEL = "BY_ALLINPAY_MODEL";
        public static final String BY_UNIONPAY_MODEL = "BY_UNIONPAY_MODEL";
        public static final String BY_FENVETIX_KAIDIANBAO_MODEL = "BY_FENVETIX_KAIDIANBAO_MODEL";
        public static final String BY_FUIOU_MODEL = "BY_FUIOU_MODEL";
        public static final String BY_HANDPAY_MODEL="BY_HANDPAY_MODEL";
        public static final String BY_QDONE_MODEL = "BY_QDONE_MODEL";
        public static final String BY_HEFU_MODEL = "BY_HEFU_MODEL";
        public static final String BY_MINIPAY_MODEL = "BY_MINIPAY_MODEL";
        public static final String BY_M10_MODEL = "BY_M10_MODEL";
        public static final String BY_HANXIN_MODEL = "BY_HANXIN_MODEL";
        public static final String BY_YIFUBAO_MODEL="BY_YIFUBAO_MODEL";
        public static final String BY_EPTOK_MODEL="BY_EPTOK_MODEL";

        /**
         * These keys follow the same rule that the value repeats the name; a new model added with
         * a different value would break lookups by name.
         */
        public static final String BY_DIANYIN_MODEL="BY_DIANYIN_MODEL";
        public static final String BY_ICARDPAY_MODEL="BY_ICARDPAY_MODEL";
        public static final String BY_GUOTONGFY_MODEL="BY_GUOTONGFY_MODEL";
        public static final String BY_TONGYIN_MODEL = "BY_TONGYIN_MODEL";
        public static final String BY_JIFUBAO_MODEL ="BY_JIFUBAO_MODEL";
        /**
         * These are compile-time constants that get inlined into callers, so callers must be
         * recompiled to see a changed value.
         */
        public static final String BY_CHINAUMS_BOX_MODEL = "BY_CHINAUMS_BOX_MODEL";

        /**
         * 全磁道加密
         */
        public static final String BY_FULLTRACK_ENCRYPT_MODEL = "BY_FULLTRACK_ENCRYPT_MODEL";
        /**
         * 99bill算法
         */
        public static final String BY_99BILL_MODEL = "BY_99BILL_MODEL";
    }
}
