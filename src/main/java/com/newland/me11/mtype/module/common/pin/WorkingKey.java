/*
 * Names a working key by index, optionally together with key bytes; isUsingOutWK records which
 * constructor was used.
 */
package com.newland.me11.mtype.module.common.pin;

/**
 * WorkingKey 工作密钥
 * 
 */
public class WorkingKey {
	
	public boolean isUsingOutWK;
	
	public int index;
	//mksk/dukpt使用
	public byte[] wk;


	public WorkingKey(int index,byte[] wk)
	{
		this.index=index;
		this.wk=wk;
		// True only when key bytes are given; the index-only constructor leaves wk null and the
		// flag false.
		this.isUsingOutWK=true;
	}
	/**
	 * mksk/dukpt使用
	 * @param index
	 */
	public WorkingKey(int index)
	{
		this.index=index;
		this.isUsingOutWK=false;
	}
	

	
	
	public int getIndex() {
		return index;
	}

	public byte[] getWk() {
		return wk;
	}

	public boolean isUsingOutWK() {
		return isUsingOutWK;
	}

	

}
