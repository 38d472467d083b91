package com.fenvetix.library.exception;

/** 
 * ClassName: BaseException
 * @Description: 异常基类
 */
public class BaseException extends Exception
{
	/**
	 * @Fields errorCode 异常编码
	 */
	protected String errorCode = "";
	
	/**
	 * @Fields description 异常描述
	 */
	protected String description = "";
	
	/**
	 * @Fields wrappedCause 包装的异常
	 */
	protected Throwable wrappedCause; 

	/**
	 * Constructor
	 * @param description 异常描述
	 */
	public BaseException(String description)
	{
		// errorCode stays "" unless the two-argument constructor sets it.
		super(description);
		this.description = description;
	}
	
	/**
	 * Constructor
	 * @param errorCode 异常编码
	 * @param description 异常描述
	 */
	public BaseException(String errorCode, String description)
	{
		super(description);
		this.errorCode = errorCode;
		this.description = description;
	}
	
	/**
	 * Constructor
	 * @param description 异常描述
	 * @param cause 异常
	 */
	public BaseException(String description, Throwable cause)
	{
		super(description, cause);
		this.description = description;
		// wrappedCause is set only here. The other constructors leave both it and getCause() null.
		wrappedCause = cause;
	}
	
	/**
	 * 异常编码
	 * @return String  
	 */
	public final String getErrorCode()
	{
		return errorCode;
	}
	
	/**
	 * 异常描述
	 * @return String  
	 */
	public final String getDescription()
	{
		return description;
	}
	
	/**
	 * 获取包装的异常
	 * @return Throwable  
	 */
	public final Throwable getWrappedCause()
	{
		return wrappedCause;
	}
}
