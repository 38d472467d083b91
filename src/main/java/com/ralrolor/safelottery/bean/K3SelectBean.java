/*
 * Records one K3 pick: the play group, the item within that group, and the chosen numbers as a
 * string.
 */
package com.ralrolor.safelottery.bean;

public class K3SelectBean {
	public int groupId; //选号玩法
	public int itemId; //一个玩法里的那个具体选项
	public String data; //号码
	private String number; //注数

	@Override
	public String toString() {
		return "K3SelectBean [groupId=" + groupId + ", itemId=" + itemId
				+ ", data=" + data + ", number=" + number + "]";
	}
}
