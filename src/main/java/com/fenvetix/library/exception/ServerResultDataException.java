package com.fenvetix.library.exception;

/** 
 * ClassName: ServerResultDataException 
 * @Description: 服务器返回数据异常，保留无法解析的原始响应
 */
public class ServerResultDataException extends BaseException
{
	/**
	 * @Fields response 服务器返回的原始数据
	 */
	public String response;
	
	/**
	 * Constructor
	 * @param response 服务器返回的原始数据
	 * @param description 异常描述
	 */
	public ServerResultDataException(String response, String description)
	{
		super(description);
		this.response = response;
	}
}
