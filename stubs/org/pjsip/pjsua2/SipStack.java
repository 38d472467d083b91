// Stand-in for the pjsua2 SIP library's stack (org.pjsip.pjsua2; its native library can't be had here).
// The library's state (its endpoint: created, initialised, started), its call ids, and its event thread: the
// stack's callbacks (registration, call state, media) come one by one on the main thread, after
// the call that caused them has returned, as the native stack's worker would deliver them. No
// packet is sent: only this machine can be reached from here, so a registrar or callee whose
// host is this machine answers (the registrar accepts, the callee picks up at once), and any
// other host never answers (408 Request Timeout). A host is read from the URI, never looked up.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

final class SipStack {
    /** The library's endpoint: the last one made (the library holds one). */
    static Endpoint endpoint;
    static int nextCallId;

    private SipStack() {
    }

    static boolean started() {
        return endpoint != null && endpoint.started;
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    /** An error as pjsua2 reports it: title, status code and its description, one per line. */
    static Exception error(String title, int code, String description) {
        return new Exception("Title:       " + title + "\nCode:        " + code + "\nDescription: " + description);
    }

    static void requireInitialized(String title) throws Exception {
        if (endpoint == null || !endpoint.initialized) {
            throw error(title, 70013, "Invalid operation (PJ_EINVALIDOP)");
        }
    }

    /** Whether a SIP URI ("<sip:user@host:port;params>") names this machine. */
    static boolean reachable(String uri) {
        String host = uri == null ? "" : uri.trim();
        if (host.startsWith("<")) {
            host = host.substring(1);
        }
        host = host.replaceFirst("^sips?:", "");
        host = host.substring(host.indexOf('@') + 1);
        for (char end : new char[]{';', '>', '?'}) {
            if (host.indexOf(end) >= 0) {
                host = host.substring(0, host.indexOf(end));
            }
        }
        if (host.startsWith("[")) {
            host = host.substring(1, Math.max(1, host.indexOf(']')));
        } else if (host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        return host.equals("localhost") || host.equals("::1") || host.matches("127\\.\\d+\\.\\d+\\.\\d+");
    }

    /** A status code's reason phrase: PJSIP_SC_REQUEST_TIMEOUT gives "Request Timeout". */
    static String reason(pjsip_status_code code) {
        if (code == pjsip_status_code.PJSIP_SC_OK) {
            return "OK";
        }
        StringBuilder phrase = new StringBuilder();
        for (String word : code.name().substring("PJSIP_SC_".length()).split("_")) {
            phrase.append(phrase.length() == 0 ? "" : " ").append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return phrase.toString();
    }
}
