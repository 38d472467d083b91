package org.pjsip;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/** Picks decoders from the device's codec list for PjAvcDecoder. */
public class MediaCodecHelper {

    /** The first decoder of the type that lists the profile, or null. */
    public static MediaCodecInfo findProbableSafeDecoder(String mime, int profile) {
        for (MediaCodecInfo info : decoders(mime)) {
            for (MediaCodecInfo.CodecProfileLevel level : info.getCapabilitiesForType(mime).profileLevels) {
                if (level.profile == profile) {
                    return info;
                }
            }
        }
        return null;
    }

    /** The first decoder of the type, or null. */
    public static MediaCodecInfo findFirstDecoder(String mime) {
        java.util.List<MediaCodecInfo> found = decoders(mime);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A hardware decoder takes the frames as they come. */
    public static boolean decoderCanDirectSubmit(String decoderName) {
        MediaCodecInfo info = byName(decoderName);
        if (info == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        }
        return !decoderName.startsWith("OMX.google.");
    }

    /** Whether the decoder reports the adaptive-playback feature for a type it decodes. */
    public static boolean decoderSupportsAdaptivePlayback(String decoderName) {
        MediaCodecInfo info = byName(decoderName);
        if (info == null) {
            return false;
        }
        for (String type : info.getSupportedTypes()) {
            if (info.getCapabilitiesForType(type).isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback)) {
                return true;
            }
        }
        return false;
    }

    private static java.util.List<MediaCodecInfo> decoders(String mime) {
        java.util.List<MediaCodecInfo> found = new java.util.ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    found.add(info);
                    break;
                }
            }
        }
        return found;
    }

    private static MediaCodecInfo byName(String name) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }
}
