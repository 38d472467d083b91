// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.emv;

/** The issuer's answer handed back to the card (the ME11 SDK's request). */
public class SecondIssuanceRequest extends com.newland.me11.mtype.module.common.emv.SecondIssuanceRequest {
}
