package com.ralrolor.safelottery.bean;

/**
 * Plain holder. Nothing here checks that the goals agree with predictResult.
 */
public class YuCeBean {

	public int homeGoals;//主队进球数
	public int guestGoals;//客队进球数
	public int predictResult;//预测结果：3:主队赢；1:两队平；0:客队赢
	public int confidence;//可靠程度：10 - 100
	
}
