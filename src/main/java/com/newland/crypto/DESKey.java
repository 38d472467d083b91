/*
 * Holds a DES or two-key triple-DES key as three 8-byte parts, which DESUtil runs through an
 * encrypt-decrypt-encrypt sequence. Every constructor ends in a setKey overload, so keyLength is 8
 * or 16 after construction, and getKey rebuilds the original bytes from keyLength and the parts.
 */
package com.newland.crypto;

public final class DESKey {

    /**
     * 密钥。
     */
    public byte[] partA = null;
    /**
     * 密钥。
     */
    public byte[] partB = null;
    /**
     * 密钥。
     */
    public byte[] partC = null;

    /**
     * 密钥的长度，固定是8或16。
     */
    public int keyLength = 0;

    /**
     * 通过字节数组初始化密钥。
     *
     * @param key 字节数据,长度为8或16
     */
    public void setKey(byte[] key) {

        // With all three parts equal, the E-D-E sequence collapses to a single DES operation.
        if (key.length == 8) {
            this.partA = key;// 注意:赋值引用,如果修改,后果无法想象
            this.partB = key;
            this.partC = key;
            keyLength = 8;
        } else if (key.length == 16) {
            // The two halves are copied into fresh arrays, so later changes to the caller's array
            // do not reach A and B.
            this.partA = new byte[8];
            this.partB = new byte[8];
            System.arraycopy(key, 0, this.partA, 0, 8);
            System.arraycopy(key, 8, this.partB, 0, 8);
            this.partC = this.partA;// 注意:赋值引用,如果修改,后果无法想象
            keyLength = 16;
        } else {
            throw new RuntimeException("Invalid Key Length");
        }
    }

    /**
     * 获取密钥。
     *
     * @return 返回密钥的字节数组。
     */
    public byte[] getKey() {
        if (this.keyLength == 8) {
            return this.partA;// 如果修改返回值,后果无法想象
        }
        // A 16-byte key is rebuilt into a new array, A then B. Any other keyLength, reachable only
        // through setKeyLength, yields null.
        if (this.keyLength == 16) {
            byte[] key = new byte[16];

            System.arraycopy(this.partA, 0, key, 0, 8);
            System.arraycopy(this.partB, 0, key, 8, 8);
            return key;
        }
        return (byte[]) null;
    }

    /**
     * 通过HEX字符串初始化密钥。
     *
     * @param key HEX字符串,如'01020304'
     */
    public void setKey(String key) {
        // Hex decoding packs two characters into each byte, so "0102030405060708" yields an 8-byte
        // key. Anything but 16 or 32 digits fails the length check.
        setKey(ByteUtil.hex2Bin(key));
    }

    /**
     * 分别通过两组字节数组初始化密钥。
     *
     * @param partA 密钥部分肉容
     * @param partB 密钥部分肉容
     */
    public void setKey(byte[] partA, byte[] partB) {
        // Both halves are stored by reference and C aliases A, which gives the same layout as a
        // 16-byte setKey.
        if ((partA.length == 8) && (partB.length == 8)) {
            this.partA = partA;
            this.partB = partB;
            this.partC = partA;
            this.keyLength = 16;
        } else {
            throw new RuntimeException("Error Key Length");
        }
    }

    /**
     * 构造函数,以字节数组初始化密钥。
     *
     * @param key 字节数据,长度为8或16
     */
    public DESKey(byte[] key) {
        setKey(key);
    }

    /**
     * 构造函数,以字符串初始化密钥。
     *
     * @param key HEX字符串,如'01020304'
     */
    public DESKey(String key) {
        setKey(ByteUtil.hex2Bin(key));
    }

    /**
     * 构造函数。
     *
     * @param keyUp 密钥内容
     * @param keyDown 密钥内容
     */
    public DESKey(byte[] keyUp, byte[] keyDown) {
        setKey(keyUp, keyDown);
    }

    public int getKeyLength() {
        return this.keyLength;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public byte[] getPartA() {
        return this.partA;
    }

    public void setPartA(byte[] partA) {
        this.partA = partA;
    }

    public byte[] getPartB() {
        return this.partB;
    }

    public void setPartB(byte[] partB) {
        this.partB = partB;
    }

    public byte[] getPartC() {
        return this.partC;
    }

    public void setPartC(byte[] partC) {
        this.partC = partC;
    }
}
