package com.newland.me11.mtype.module.common.lcd.menu;

/**
 * Concrete non-root menu node with factories: button menus are leaves that cannot take children,
 * sub-list menus can. Overloads taking a parent also attach the new node to it.
 */
public class MenuObj extends AbstractMenu{
	
	public MenuObj(String eCode, String name, boolean isLeaf) {
		super(eCode, name, isLeaf);
	}

	public static Menu createButtonMenu(Menu parent,String eCode,String name){
		Menu m= new MenuObj(eCode,name,true);
		// Throws if the parent is a leaf, so the new menu is never returned in that case.
		parent.addSubMenu(m);
		return m;
	}
	
	public static Menu createButtonMenu(String eCode,String name){
		return new MenuObj(eCode,name,true);
	}
	
	public static Menu createSubListMenu(Menu parent,String eCode,String name){
		Menu m= new MenuObj(eCode,name,false);
		parent.addSubMenu(m);
		return m;
	}
	
	public static Menu createSubListMenu(String eCode,String name){
		return new MenuObj(eCode,name,false);
	}
}
