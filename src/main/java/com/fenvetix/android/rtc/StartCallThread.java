/*
 * Carries the lookup response, call type and callee number into a new thread and runs
 * RTCActivityNew.placeCall there; the constructor stores videoFlag and phoneNo as type and callee.
 */
package com.fenvetix.android.rtc;

import com.fenvetix.android.net.MTSResponse;

public class StartCallThread extends Thread {

    private final MTSResponse response;

    private final String callee;

    private final int type;

    private final RTCActivityNew activity;

    public StartCallThread(RTCActivityNew activity, MTSResponse response, int videoFlag, String phoneNo) {
        this.activity = activity;
        this.response = response;
        this.type = videoFlag;
        this.callee = phoneNo;
    }

    @Override
    public void run() {
        activity.placeCall(response, type, callee);
    }
}
