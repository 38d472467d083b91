// Stand-in for the OCR licence SDK's Base64Codec: Base64 of a string's UTF-8 bytes.
package com.dalbelia.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Codec {
    public String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
