/*
 * Inflates the checkbox views that make up ball rows and pass-level rows, each with no parent
 * view.
 */
package com.ralrolor.safelottery.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.setttings.Settings;

public class XmlUtil {

	/**
	 * ballcolor 1, 0 and 2 each select their own ball layout; any other value, or a failed
	 * inflation, returns null, so callers must handle null.
	 */
	public static CheckBox createBallCheckBox(Context context, int ballcolor) {
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (ballcolor == 1) {
				return (CheckBox) inflater.inflate(R.layout.zch_ballred, null);
			}
			if (ballcolor == 0) {
				return (CheckBox) inflater.inflate(R.layout.zch_ballblue, null);
			}
			if (ballcolor == 2) {
				return (CheckBox) inflater.inflate(R.layout.zch_ballred_rect, null);
			}

		} catch (Exception e) {
			if (Settings.DEBUG) {
				e.printStackTrace();
			}

		}
		return null;
	}

	public static CheckBox createChuanguanCheckBox(Context context) {

		return (CheckBox) LayoutInflater.from(context).inflate(R.layout.zch_chuanguan_checkbox, null);
	}
}
