/*
 * Builds a multipart upload request that sends avatar image bytes to setting/avatarSet.do.
 */
package com.fenvetix.platform.request;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

import java.io.ByteArrayInputStream;

public class UploadPicRequest {
	/**
	 * 上传头像
	 * @param picBuffer 头像数据
	 * @return 业务请求对象
	 */
	public static BusinessRequest uploadAvatar(byte[] picBuffer) {
		BusinessRequestParams params = new BusinessRequestParams();
		params.isMultipart = true;
		// ByteArrayInputStream wraps the array without copying it, and a null picBuffer throws a
		// NullPointerException here.
		params.putStream("FileContent", new ByteArrayInputStream(picBuffer), null);
		// FileType is always jpg whatever the bytes hold, so callers must pass JPEG data.
		params.put("FileType", "jpg");
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.setActionAndParams("setting/avatarSet.do", params);
		return businessRequest;
	}
}
