package com.fenvetix.library.exception;

/** 
 * ClassName: CacheException
 * @Description: 缓存异常
 */
public class CacheException extends BaseException
{
	
	/**
	 * Constructor
	 */
	protected CacheException()
	{
		// Protected, so only subclasses or this package can create one. Its description is null.
		super(null);
	}
}
