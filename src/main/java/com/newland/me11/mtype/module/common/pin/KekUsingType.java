package com.newland.me11.mtype.module.common.pin;

/**
 * <pre>
 * KekUsingType 更新当前使用KEK密钥的方式
 * <ul>
 * <li>TR31_BLOCK：使用TR31密钥块更新当前KEK密钥
 * <li>ENCRYPT_TMK：使用加密保护的TMK密钥更新当前KEK密钥
 * <li>PRIVATE_KEY：使用私钥保护的TMK密钥更新当前KEK密钥
 * <li>MAIN_KEY：使用主密钥更新当前KEK密钥
 * </ul>
 * </pre>
 * 
 * 
 */
public enum KekUsingType {
    /**
     * 使用TR31密钥块更新当前KEK密钥
     */
    TR31_BLOCK,
    /**
     * 使用加密保护的TMK密钥更新当前KEK密钥
     */
    ENCRYPT_TMK,
    /**
     * 使用私钥保护的TMK密钥更新当前KEK密钥
     */
    PRIVATE_KEY,
    /**
     * 使用主密钥更新当前KEK密钥
     */
    MAIN_KEY;

}
