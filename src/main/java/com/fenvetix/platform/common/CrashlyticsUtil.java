/*
 * Forwards log lines and exceptions to Crashlytics, but drops them in debug builds or when
 * PropertiesUtil has crash reporting turned off.
 */
package com.fenvetix.platform.common;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.foundation.FoundationConfig;

public class CrashlyticsUtil {
	
	public static void log(String tag, String value){
		if(FoundationConfig.debug || !PropertiesUtil.crashReportEnabled){
			return;
		}
		  Crashlytics.log(1, tag, value);
	}
	
	public static void logException(Throwable exception){
		if(FoundationConfig.debug || !PropertiesUtil.crashReportEnabled){
			return;
		}
		  Crashlytics.logException(exception);
	}

}
