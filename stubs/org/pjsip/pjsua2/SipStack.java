// Stand-in for the pjsua2 SIP library's stack (org.pjsip.pjsua2; its native library can't be had here).
// The library's state (its endpoint: created, initialised, started), its call ids, and its event thread: the
// stack's callbacks (registration, call state, media) come one by one on the main thread, after
// the call that caused them has returned, as the native stack's worker would deliver them. No
// packet is sent: only this machine can be reached from here, so a registrar or callee whose
// host is this machine answers (the registrar accepts, the callee picks up at once), and any
// other host never answers (408 Request Timeout). A host is read from the URI, never looked up.
// Calls come in from this machine only: a transport listens on the loopback address, and of what
// reaches it only two SIP requests are read (request line, From and Call-ID headers; a body is
// skipped): an INVITE whose request URI names a created account's user becomes a new call id and
// that account's onIncomingCall; a CANCEL ends that Call-ID's call while it is not yet answered.
// Nothing else: no registrar, no media, no other SIP method, and no answer goes back on the wire.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SipStack {
    /** The library's endpoint: the last one made (the library holds one). */
    static Endpoint endpoint;
    static int nextCallId;
    /** The library's created accounts, which calls that come in go to. */
    static final List<Account> accounts = new ArrayList<>();
    /** The calls that came in and have no Call yet, by call id: the caller's From and the INVITE's Call-ID. */
    static final Map<Integer, String[]> incoming = new HashMap<>();
    /** The calls that came in, by their INVITE's Call-ID: the answering Call once the app built it. */
    static final Map<String, Call> answering = new HashMap<>();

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

    /**
     * Opens a transport on this machine's loopback address at the port (0: any free one) and reads
     * the requests that reach it: datagrams for UDP, a stream per connection for TCP and TLS (no
     * certificate is set here, so TLS takes its messages as TCP does, with no handshake).
     */
    static Closeable listen(pjsip_transport_type_e type, int port) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (type == pjsip_transport_type_e.PJSIP_TRANSPORT_UDP) {
            DatagramSocket socket = new DatagramSocket(port, loopback);
            worker(() -> {
                byte[] buffer = new byte[65535];
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    receive(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                }
            });
            return socket;
        }
        ServerSocket server = new ServerSocket(port, 50, loopback);
        worker(() -> {
            while (true) {
                Socket connection = server.accept();
                worker(() -> read(connection));
            }
        });
        return server;
    }

    private interface Work {
        void run() throws Exception;
    }

    /** Runs on a thread of its own until its socket closes. */
    private static void worker(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Exception closed) {
                // the transport or the connection closed
            }
        }, "pjsua2 transport");
        thread.setDaemon(true);
        thread.start();
    }

    /** The messages of a stream: header lines up to an empty line, then Content-Length characters of body. */
    private static void read(Socket connection) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder message = new StringBuilder();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isEmpty()) {
                message.append(line).append("\r\n");
            } else if (message.length() > 0) {
                String length = header(message.toString().split("\r\n"), "Content-Length", "l");
                in.skip(length == null ? 0 : Long.parseLong(length.trim()));
                receive(message.toString());
                message.setLength(0);
            }
        }
        connection.close();
    }

    /** A header's value ("From" or its compact form "f"), or null. */
    private static String header(String[] lines, String name, String compact) {
        for (String line : lines) {
            int colon = line.indexOf(':');
            String field = colon < 0 ? "" : line.substring(0, colon).trim();
            if (field.equalsIgnoreCase(name) || field.equalsIgnoreCase(compact)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** A request that reached a transport, handled on the event thread. */
    private static void receive(String message) {
        String[] lines = message.split("\r?\n");
        String[] request = lines[0].trim().split(" +");
        String from = header(lines, "From", "f");
        String callId = header(lines, "Call-ID", "i");
        if (request.length != 3 || !request[2].equals("SIP/2.0") || from == null || callId == null) {
            return;
        }
        post(() -> {
            if (request[0].equals("INVITE") && !answering.containsKey(callId)) {
                for (Account account : accounts) {
                    if (user(account.config.getIdUri()).equals(user(request[1]))) {
                        int id = nextCallId++;
                        answering.put(callId, null);
                        // the caller's URI, without the From header's parameters (its tag)
                        incoming.put(id, new String[]{from.contains(">") ? from.substring(0, from.indexOf('>') + 1) : from.split(";")[0], callId});
                        account.onIncomingCall(new OnIncomingCallParam(id));
                        return;
                    }
                }
            } else if (request[0].equals("CANCEL") && answering.get(callId) != null) {
                answering.get(callId).cancel();
            }
        });
    }

    /** A SIP URI's user part: "sip:lkl2002@host;transport=tls" gives "lkl2002" (empty when it has none). */
    private static String user(String uri) {
        String user = uri == null ? "" : uri.trim().replaceFirst("^<", "").replaceFirst("^sips?:", "");
        return user.indexOf('@') < 0 ? "" : user.substring(0, user.indexOf('@'));
    }
}
