// Stand-in for the pjsua2 SIP library's StringVector (org.pjsip.pjsua2; its native library can't be had here).
// A list of strings.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
