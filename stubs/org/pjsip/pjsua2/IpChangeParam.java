// Stand-in for the pjsua2 SIP library's IpChangeParam (org.pjsip.pjsua2; its native library can't be had here).
// The argument of Endpoint.handleIpChange.
package org.pjsip.pjsua2;

public class IpChangeParam {
}
