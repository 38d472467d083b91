// Stand-in for the bank-card OCR SDK's licence storage helper: the storage root its licence folders
// lie under, and the coding of its .lsc files (each byte XOR 'W' XOR 1), which turns lsc text into
// XML and XML back into lsc text.
package com.dalbelia.bankcard.lisence;

import android.os.Environment;

import java.nio.charset.StandardCharsets;

public class StorageHelper {
    public String getRoot() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public String transform(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ 'W' ^ 1);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
