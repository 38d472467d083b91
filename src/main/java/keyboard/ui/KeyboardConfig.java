/*
 * Holds keyboard settings as public mutable fields with defaults: title, text color, paddings,
 * mask character, input pattern, sizes, spacing, margins and feature switches. Nothing here reads
 * them. keyWidth and keyHeight both start at two thirds, stored as floats.
 */
package keyboard.ui;

import android.graphics.Color;

public class KeyboardConfig {
	public String title = "CC-iProtect plugin";
	public int textColor = Color.BLACK;
	public short paddingLeft = 0;
	public short paddingTop = 0;
	public short paddingRight = 0;
	public short paddingBottom = 0;
	public char maskChar = '*';
	public String inputPattern = "[:print:]+";
	public short textSize = 12;
	public short cellSpacing = 6;
	public boolean enabled = true;
	public boolean secure = false;
	public boolean shuffled = true;
	public boolean vibrate = true;
	public boolean sound = true;
	public boolean showCursor = false;
	public float keyWidth = (float) (2.0/3.0);
	public float keyHeight = (float) (2.0/3.0);
	public short marginX = 0;
	public short marginY = 0;
	public short radius = 0;

}
