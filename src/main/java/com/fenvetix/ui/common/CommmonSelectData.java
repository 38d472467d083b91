/*
 * A serializable row record for select lists: key and code, display texts, and a selected flag
 * that both adapters read to preselect rows. Every string starts empty.
 */
package com.fenvetix.ui.common;

import java.io.Serializable;

public class CommmonSelectData implements Serializable{
	public String key = "", code = "";
	public boolean selected = false;
	public String title = "";
	public String summary = "";
	String leftText = "";
	String rightText = "";
	public String extra = "";
	private boolean enabled = false;
	private String remark = "", tag = "";
	public String hint = "";
	public String note = "";

}
