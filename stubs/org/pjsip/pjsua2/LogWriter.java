// Stand-in for the pjsua2 SIP library's LogWriter (org.pjsip.pjsua2; its native library can't be had here).
// Receives the stack's log lines; subclasses write them somewhere.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }
}
