/*
 * Base for a menu tree: each node keeps an eCode, a display name and an ordered child list, and
 * leaf nodes reject every child-changing call with UnsupportedOperationException. The no-argument
 * constructor makes a root and the three-argument one a non-root node. Equality rests on eCode
 * alone.
 */
package com.newland.me11.mtype.module.common.lcd.menu;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMenu implements Menu {
	
	public String eCode;
	public String name;
	
	public ArrayList<Menu> children;
	
	public boolean isLeaf=false;
	
	public boolean isRoot=true;
	
	public AbstractMenu() {
		children= new ArrayList<Menu>();
		this.isLeaf=false;
		this.isRoot=true;
	}
	
	public AbstractMenu(String eCode, String name, boolean isLeaf) {
		children= new ArrayList<Menu>();
		this.eCode = eCode;
		this.name = name;
		this.isLeaf = isLeaf;
		this.isRoot=false;
	}

	@Override
	public void addSubMenu(Menu subMenu) {
		// The leaf check comes first, so a leaf rejects even a null child.
		if (isLeaf) {
			throw new UnsupportedOperationException("leaf-menu should not support this method!");
		}
		children.add(subMenu);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AbstractMenu)) {
			return false;
		}
		// Two menus with the same non-null eCode are equal even if names or children differ; a
		// menu whose eCode is null equals only itself, caught by the identity test above.
		if (this.eCode != null && this.eCode.equals(((AbstractMenu) obj).eCode)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getECode() {
		return this.eCode;
	}

	@Override
	public String getMenuName() {
		return this.name;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Menu> getSubMenu() {
		// Returns a shallow copy, so adding to or removing from the returned list leaves this
		// menu's children unchanged, though the child menus themselves are shared.
		return (List<Menu>)children.clone();
	}

	/**
	 * Inserts the child at index and shifts the child there and those after it up by one. The index
	 * may be at most the number of children, which appends.
	 */
	@Override
	public void insertSubMenu(int index, Menu subMenu) {
		if (isLeaf) {
			throw new UnsupportedOperationException("leaf-menu should not support this method!");
		}
		children.add(index, subMenu);
	};

	@Override
	public boolean isLeaf() {
		return isLeaf;
	}
	
	@Override
	public boolean isRoot() {
		return isRoot;
	}

	@Override
	public Menu removeSubMenu(int index) {
		if (isLeaf) {
			throw new UnsupportedOperationException("leaf-menu should not support this method!");
		}
		// An index outside 0..size-1 throws IndexOutOfBoundsException.
		return children.remove(index);
		
	}

	@Override
	public boolean removeSubMenu(Menu subMenu) {
		if (isLeaf) {
			throw new UnsupportedOperationException("leaf-menu should not support this method!");
		}
		// Removal matches with equals, so it drops the first child having the same eCode, which
		// may be a different object.
		return children.remove(subMenu);
	}

	@Override
	public String toString() {
		StringBuilder sb= new StringBuilder().append("menu[");
		sb.append("name:").append(this.name+",");
		sb.append("eCode:").append(this.eCode+",");
		sb.append("isRoot:").append(this.isRoot+",");
		sb.append("isLeaf:").append(this.isLeaf+",");
		return sb.toString();	
		}
}
