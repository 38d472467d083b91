// Stand-in for the pjsua2 SIP library's SendInstantMessageParam (org.pjsip.pjsua2; its native library can't be had here).
// An instant message within a call.
package org.pjsip.pjsua2;

public class SendInstantMessageParam {
    private String contentType;
    private String content;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
