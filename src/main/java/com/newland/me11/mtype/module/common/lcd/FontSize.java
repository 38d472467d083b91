/*
 * Holds glyph dimensions for a font, with separate width and height for Chinese characters and for
 * letters, all set by the constructor.
 */
package com.newland.me11.mtype.module.common.lcd;

/**
 * <ul>
 * <li>FontSize 字体类型
 * <li>汉字字体宽度/
 * <li>汉字字体高度/
 * <li>字母字体宽度/
 * <li>字母字体高度
 * </ul>
 */
public class FontSize {

	/**
	 * The -1 defaults never survive construction, because the only constructor assigns all four
	 * fields.
	 */
	public int chineseCharWidth = -1;
	public int chineseCharHeight = -1;
	public int charWidth = -1;
	public int charHeight = -1;

	public FontSize(int chineseCharWidth, int chineseCharHeight, int charWidth,
			int charHeight) {
		super();
		this.chineseCharWidth = chineseCharWidth;
		this.chineseCharHeight = chineseCharHeight;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
	}

	public int getCharHeight() {
		return charHeight;
	}

	public int getCharWidth() {
		return charWidth;
	}

	public int getChineseCharHeight() {
		return chineseCharHeight;
	}

	public int getChineseCharWidth() {
		return chineseCharWidth;
	}

	@Override
	public String toString() {
		// Output order matches constructor argument order, e.g. new FontSize(16,16,8,16) prints
		// fontsize(16,16,8,16).
		StringBuilder sb= new StringBuilder().append("fontsize(");
		sb.append(this.chineseCharWidth).append(",");
		sb.append(this.chineseCharHeight).append(",");
		sb.append(this.charWidth).append(",");
		sb.append(this.charHeight).append(")");
		return sb.toString();
	}
}
