/*
 * Forwards pjsua2 log entries to standard output. An entry whose level is 1 through 6 has its
 * message printed. An entry with any other level is dropped without output.
 */
package com.fenvetix.sip;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

public class SipLogWriter extends LogWriter {
    public String mTag;

    public SipLogWriter(String tag) {
        mTag = tag;
    }

    @Override
    public void write(LogEntry entry) {
        // Every listed level prints in the same way. With no default branch, levels such as 0 or 7
        // fall through silently.
        switch (entry.getLevel()) {
            case 1:
                System.out.println(entry.getMsg());
                break;

            case 2:
                System.out.println(entry.getMsg());
                break;

            case 3:
                System.out.println(entry.getMsg());
                break;

            case 4:
                System.out.println(entry.getMsg());
                break;

            case 5:
                System.out.println(entry.getMsg());
                break;

            case 6:
                System.out.println(entry.getMsg());
                break;
        }
    }
}
