// Stand-in for the pjsua2 SIP library's PersistentObject (org.pjsip.pjsua2; its native library can't be had here).
// A settings object that reads itself from, and writes itself to, a document node; the
// document itself needs the stack (see JsonDocument).
package org.pjsip.pjsua2;

public class PersistentObject {
    public void readObject(ContainerNode node) throws Exception {
        throw Unavailable.stack();
    }

    public void writeObject(ContainerNode node) throws Exception {
        throw Unavailable.stack();
    }
}
