/*
 * Creates menu tree roots: non-leaf, isRoot true, with null eCode and name.
 */
package com.newland.me11.mtype.module.common.lcd.menu;

public class MenuRoot extends AbstractMenu{
	public static MenuRoot newInstance(){
		return new MenuRoot();
	}	
}
