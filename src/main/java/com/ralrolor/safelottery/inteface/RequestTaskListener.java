package com.ralrolor.safelottery.inteface;

import java.util.ArrayList;

/**
 * Told by RequestTask when its request starts and when the parsed result (or null) is back.
 */
public interface RequestTaskListener {

	void onStart();

	void onResult(ArrayList resultArrayList);
}
