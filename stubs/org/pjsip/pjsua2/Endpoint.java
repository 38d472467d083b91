// Stand-in for the pjsua2 SIP library's Endpoint (org.pjsip.pjsua2; its native library can't be had here).
// The SIP endpoint: the library is created, initialised with its settings, given transports and
// started in that order (no socket is opened); the last endpoint made is the library's. Its codecs are the ones
// the app's calls name (Opus, G.711, H.264), with the priorities set on them.
package org.pjsip.pjsua2;

public class Endpoint {
    private final AudDevManager audDevManager = new AudDevManager();
    private final VidDevManager vidDevManager = new VidDevManager();
    private final CodecInfoVector codecs = new CodecInfoVector();
    private int transports;
    boolean created;
    boolean initialized;
    boolean started;

    public Endpoint() {
        SipStack.endpoint = this;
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
    }

    public void libStart() throws Exception {
        SipStack.requireInitialized("libStart()");
        started = true;
    }

    public void libDestroy() throws Exception {
        created = false;
        initialized = false;
        started = false;
        transports = 0;
    }

    public void delete() {
    }

    /** The new transport's id. */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) throws Exception {
        SipStack.requireInitialized("transportCreate()");
        return transports++;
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

    /** Nothing to re-register: no transport is bound to an address here. */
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
