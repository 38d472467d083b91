// Stand-in for the pjsua2 SIP library's LogConfig (org.pjsip.pjsua2; its native library can't be had here).
// The library's log settings.
package org.pjsip.pjsua2;

public class LogConfig {
    private long level;
    private long consoleLevel;
    private LogWriter writer;
    private long decor;

    public void setLevel(long level) {
        this.level = level;
    }

    public void setConsoleLevel(long consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public LogWriter getWriter() {
        return writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }
}
