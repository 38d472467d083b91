package com.newland.me11.mtype.module.common.security;

/**
 * @description: 证书签名验证模式
 */
public enum CertifiedModel {
    /**
     * 对称密钥
     */
    SYMMETRIC,
    /**
     * 非对称密钥
     */
    ASYMMETRIC
}
