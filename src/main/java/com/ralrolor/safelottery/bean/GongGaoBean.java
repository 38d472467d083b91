package com.ralrolor.safelottery.bean;

/**
 * One notice: its id, numbering prefix and title from the notice text, then the message id, title,
 * send date and link filled in from the notice request.
 */
public class GongGaoBean {

	public String id;
	public String prefix;
	public String msgId;
	public String sendDate;
	public String url;
	public String title;

	public GongGaoBean(String id, String prefix, String msgId, String sendDate, String url) {
		this.id = id;
		this.prefix = prefix;
		this.msgId = msgId;
		this.sendDate = sendDate;
		this.url = url;
	}
}
