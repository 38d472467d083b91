package com.fenvetix.library.jni;

/** 
 * @Description: 拉卡拉JNI接口类 
 */
public class FenvetixNative
{
	/**
	 * JNI binds by package, class and method name, so renaming any of them breaks the native link.
	 */
	static
	{
		// Loads libFenvetix.so when the class initializes. If loading fails, the first use of the
		// class throws UnsatisfiedLinkError.
		System.loadLibrary("Fenvetix");
	}

	/**
	 * 密码加密方法
	 * @param pwd 密码
	 * @param publicKey 加密公钥
	 * @param randon 随机数
	 * @param hashModle 是否进行hash
	 * @return String 加密返回的密码密文
	 */
	public static native String encryptPwd(String pwd, String publicKey, String randon, boolean hashModle);

	/**
	 * 获取密码加密公钥
	 * @param isRSAModle 是否是RSA模式
	 * @return 公钥
	 */
	public static native String getPasswordPublicKey(boolean isRSAModle);
	
	/**
	 * 获取键盘私钥
	 */
	public static native String getKeyBoardPrivateKey();
	
	/**
	 * 获取登录公钥
	 */
	public static native String getLoginPublicKey();
	
	/**
	 * 生成mac 
	 * @param keydata 密钥数据
	 * @param plaindata 明文数据
	 * @param random 随机数
	 * @param hashModle 是否进行hash
	 * @return String mac密文
	 */
	public static native String generateMac(String keydata,String plaindata, String random, boolean hashModle);
}
