/*
 * Builds the path of an agreement file by appending the file name either to the local agreement
 * directory from PackageFileManager or to the configured base URL plus "agreement/".
 */
package com.fenvetix.platform.activity.protocal;

import com.fenvetix.platform.common.PackageFileManager;
import com.fenvetix.platform.common.PropertiesUtil;

/**
 * 协议工具类
 */
public class ProtocalUtil {
	/**
     * 获取协议文件路径
     * @param isLocalFile 是否使用本地文件
     * @param fileName 协议文件名
     */
	public static String getAgreementPath(boolean isLocalFile,String fileName){
		String agreementPath;
		if(isLocalFile){
			agreementPath = PackageFileManager.getInstance().getAgreementDir();
		}else{
			agreementPath = PropertiesUtil.getBaseUrl() + "agreement/";
		}
		// Nothing is inserted between base and name, so both bases are expected to end in a
		// separator; "agreement/" already does.
		agreementPath = agreementPath+fileName;
		return agreementPath;
	}
}
