// Stand-in for the pjsua2 SIP library's Endpoint (org.pjsip.pjsua2; its native library can't be had here).
// The SIP endpoint. Creating the library fails here, as the native library is not
// loaded; SipApp.init catches that and reports that SIP can't start.
package org.pjsip.pjsua2;

public class Endpoint {
    private final AudDevManager audDevManager = new AudDevManager();
    private final VidDevManager vidDevManager = new VidDevManager();

    public void libCreate() throws Exception {
        throw Unavailable.stack();
    }

    public void libInit(EpConfig config) throws Exception {
        throw Unavailable.stack();
    }

    public void libStart() throws Exception {
        throw Unavailable.stack();
    }

    public void libDestroy() throws Exception {
        throw Unavailable.stack();
    }

    public void delete() {
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) throws Exception {
        throw Unavailable.stack();
    }

    public CodecInfoVector codecEnum() throws Exception {
        throw Unavailable.stack();
    }

    public void codecSetPriority(String codecId, short priority) throws Exception {
        throw Unavailable.stack();
    }

    public void handleIpChange(IpChangeParam param) throws Exception {
        throw Unavailable.stack();
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public VidDevManager vidDevManager() {
        return vidDevManager;
    }
}
