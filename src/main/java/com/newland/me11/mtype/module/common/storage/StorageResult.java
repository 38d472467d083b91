/*
 * Defines storage result codes and turns raw integer codes into Chinese text, independently of the
 * enum constants.
 */
package com.newland.me11.mtype.module.common.storage;

/**
 * 存储相关错误定义
 */
public enum StorageResult {
    /**成功*/
    CMD_SUCCESS(0x00),
    /**文件系统错误*/
    CMD_SYSTEM_FAILED(0x01),
    /**内容超限*/
    CMD_CONTENT_EXCEED(0x02)
    ;
    public int resultCode;

    private StorageResult(int result) {
        this.resultCode = result;
    }

    /**把操作结果转化为文本描述*/
    public static String getResultDesc(int resultCode) {
        switch (resultCode) {
            case 0x00 :
                return "成功";
            case 0x01 :
                return "文件系统错误";
            case 0x02 :
                return "内容长度超限";
            default :
                // Unknown codes do not throw; for example 5 yields the unknown-error text followed
                // by (5).
                return "未知错误("+resultCode+")";
        }
    }

    /**获取结果编码*/
    public int getResultCode() {
        return resultCode;
    }
}
