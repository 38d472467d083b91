// Stand-in for the pjsua2 SIP library's LogEntry (org.pjsip.pjsua2; its native library can't be had here).
// One log line from the stack.
package org.pjsip.pjsua2;

public class LogEntry {
    private final int level;
    private final String msg;

    LogEntry(int level, String msg) {
        this.level = level;
        this.msg = msg;
    }

    public int getLevel() {
        return level;
    }

    public String getMsg() {
        return msg;
    }
}
