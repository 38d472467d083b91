package com.ralrolor.safelottery.setttings;

import java.util.HashMap;

/**
 * Shared settings of the lottery screens: the debug switch that turns on their console traces,
 * and the map through which one screen hands data on to the next.
 */
public class Settings {

	public static boolean DEBUG = false;

	public static HashMap dataMap = new HashMap();
}
