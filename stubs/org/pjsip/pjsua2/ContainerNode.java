// Stand-in for the pjsua2 SIP library's ContainerNode (org.pjsip.pjsua2; its native library can't be had here).
// A node of a settings document; reading one needs the stack.
package org.pjsip.pjsua2;

public class ContainerNode {
    public ContainerNode readContainer(String name) throws Exception {
        throw Unavailable.stack();
    }

    public ContainerNode readArray(String name) throws Exception {
        throw Unavailable.stack();
    }

    public boolean hasUnread() {
        return false;
    }

    public ContainerNode writeNewContainer(String name) throws Exception {
        throw Unavailable.stack();
    }

    public ContainerNode writeNewArray(String name) throws Exception {
        throw Unavailable.stack();
    }
}
