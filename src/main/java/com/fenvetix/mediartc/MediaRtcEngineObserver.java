package com.fenvetix.mediartc;

/**
 * What MediaRtcEngine reports to its owner (KoalaRTC): registration results and the course of a
 * call.
 */
public interface MediaRtcEngineObserver {
    void notifyUserRegResult(int statusCode, String reason);

    void notifyUserUnregResult(int statusCode, String reason);

    void notifyCallin(int callId, String peer, String peerDisplayName);

    void notifyCallRinging(int callId);

    void notifyCallAccepted(int callId);

    void notifyCallMediaUpdate(int callId, String remoteUri, int localRole);

    void notifyCallHanguped(int callId, CallHangupReason reason);
}
