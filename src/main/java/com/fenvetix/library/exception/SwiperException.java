package com.fenvetix.library.exception;

/** 
 * ClassName: SwiperException 
 * @Description: 刷卡器异常类
 */
public class SwiperException extends BaseException
{
	/**
	 * Constructor
	 * @param errorCode 异常编码
	 * @param description 异常描述
	 */
	public SwiperException(String errorCode, String description) 
	{
		// Both values go to BaseException, and no cause is attached.
		super(errorCode, description);
	}
}
