/*
 * Pairs an issue ID with its issue name; both are private, set only by the constructor, and have
 * no getters.
 */
package com.ralrolor.safelottery.bean;

/**
 * 14场或6场的当前期
 */
public class CZIssueInfoBean {
	private String issueId; //id
	private String issueName; //0:当前期；1：最后期
	
	public CZIssueInfoBean(String issueId, String issueName) {
		super();
		this.issueId = issueId;
		this.issueName = issueName;
	}	
}
