package com.fenvetix.library.exception;

/** 
 * ClassName: TradeException 
 * @Description: 交易异常类
 */
public class TradeException extends BaseException
{
	/**
	 * @Fields tradeCode 交易错误码
	 */
	public String tradeCode = "";
	
	/**
	 * Constructor
	 * @param tradeCode 交易错误码
	 * @param description 异常描述
	 */
	public TradeException(String tradeCode, String description)
	{
		super(description);
		// tradeCode is kept apart from errorCode, which stays "" here.
		this.tradeCode = tradeCode;
	}
}
