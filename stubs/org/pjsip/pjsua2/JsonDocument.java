// Stand-in for the pjsua2 SIP library's JsonDocument (org.pjsip.pjsua2; its native library can't be had here).
// The stack's settings document: loading and saving it needs the stack, so both fail.
package org.pjsip.pjsua2;

public class JsonDocument {
    public void loadFile(String filename) throws Exception {
        throw Unavailable.stack();
    }

    public void saveFile(String filename) throws Exception {
        throw Unavailable.stack();
    }

    public ContainerNode getRootContainer() throws Exception {
        throw Unavailable.stack();
    }

    public void writeObject(PersistentObject object) throws Exception {
        throw Unavailable.stack();
    }

    public ContainerNode writeNewContainer(String name) throws Exception {
        throw Unavailable.stack();
    }

    public ContainerNode writeNewArray(String name) throws Exception {
        throw Unavailable.stack();
    }

    public void delete() {
    }
}
