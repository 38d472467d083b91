// Stand-in for the pjsua2 SIP library's Endpoint (org.pjsip.pjsua2; its native library can't be had here).
// The SIP endpoint: the library is created, initialised with its settings, given transports and
// started in that order; the last endpoint made is the library's. A transport listens on this
// machine's loopback address until the library is destroyed, and its address goes to the log
// writer of the settings (SipStack reads the calls that reach it). Its codecs are the ones
// the app's calls name (Opus, G.711, H.264), with the priorities set on them.
package org.pjsip.pjsua2;

import java.io.Closeable;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class Endpoint {
    private final AudDevManager audDevManager = new AudDevManager();
    private final VidDevManager vidDevManager = new VidDevManager();
    private final CodecInfoVector codecs = new CodecInfoVector();
    private final List<Closeable> transports = new ArrayList<>();
    private LogWriter logWriter;
    boolean created;
    boolean initialized;
    boolean started;

    public Endpoint() {
        SipStack.endpoint = this;
        SipStack.accounts.clear();
        SipStack.incoming.clear();
        SipStack.answering.clear();
        for (String id : new String[]{"opus/48000/2", "PCMU/8000/1", "PCMA/8000/1"}) {
            codecs.add(new CodecInfo(id));
        }
    }

    public void libCreate() throws Exception {
        if (created) {
            throw SipStack.error("libCreate()", 70013, "Invalid operation (PJ_EINVALIDOP)");
        }
        created = true;
    }

    public void libInit(EpConfig config) throws Exception {
        if (!created) {
            throw SipStack.error("libInit()", 70013, "Invalid operation (PJ_EINVALIDOP)");
        }
        initialized = true;
        logWriter = config.getLogConfig().getWriter();
    }

    public void libStart() throws Exception {
        SipStack.requireInitialized("libStart()");
        started = true;
    }

    public void libDestroy() throws Exception {
        created = false;
        initialized = false;
        started = false;
        for (Closeable transport : transports) {
            transport.close();
        }
        transports.clear();
        SipStack.accounts.clear();
    }

    public void delete() {
    }

    /** The new transport's id; it listens at the settings' port (0: any free one). */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) throws Exception {
        SipStack.requireInitialized("transportCreate()");
        Closeable transport = SipStack.listen(type, (int) config.getPort());
        Object address = transport instanceof DatagramSocket ? ((DatagramSocket) transport).getLocalSocketAddress()
                : ((ServerSocket) transport).getLocalSocketAddress();
        if (logWriter != null) {
            String name = type.name().substring("PJSIP_TRANSPORT_".length());
            logWriter.write(new LogEntry(3, "SIP " + name + " transport started, listening on " + address.toString().replaceFirst("^[^/]*/", "")));
        }
        transports.add(transport);
        return transports.size() - 1;
    }

    public CodecInfoVector codecEnum() throws Exception {
        SipStack.requireInitialized("codecEnum()");
        return codecs;
    }

    public void codecSetPriority(String codecId, short priority) throws Exception {
        for (CodecInfo codec : codecEnum()) {
            if (codec.getCodecId().equalsIgnoreCase(codecId)) {
                codec.priority = priority;
                return;
            }
        }
        throw SipStack.error("codecSetPriority()", 70006, "Not found (PJ_ENOTFOUND)");
    }

    /** Nothing to re-register: the transports are bound to the loopback address, which stays. */
    public void handleIpChange(IpChangeParam param) throws Exception {
        SipStack.requireInitialized("handleIpChange()");
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public VidDevManager vidDevManager() {
        return vidDevManager;
    }
}
