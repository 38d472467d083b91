package com.fenvetix.library.exception;

/** 
 * ClassName: HttpException 
 * @Description: HTTP异常类
 */
public class HttpException extends BaseException
{
	/**
	 * @Fields statusCode: HTTP响应状态
	 */
	public int statusCode;
	
	/**
	 * Constructor
	 * @param httpStatus HTTP响应状态
	 * @param errorCode 异常编码
	 * @param description 异常描述
	 * @param e 异常
	 */
	public HttpException(int httpStatus, String errorCode, String description, Throwable e) 
	{
		super(description, e);
		// BaseException has no constructor taking a code and a cause, so errorCode is assigned
		// after super.
		this.errorCode = errorCode;
		statusCode = httpStatus;
	}
}
