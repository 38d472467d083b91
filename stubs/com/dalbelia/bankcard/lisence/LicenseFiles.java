// Stand-in for the bank-card OCR SDK's licence file access: a product type's licence file lies under
// <external storage>/dalbelia/; its text is XOR-coded with 'W' and 1 and holds comma-separated fields.
package com.dalbelia.bankcard.lisence;

import android.content.Context;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class LicenseFiles {
    public final Context context;

    public LicenseFiles(Context context) {
        this.context = context;
    }

    public String getPath(String productType) {
        return Environment.getExternalStorageDirectory() + "/dalbelia/wt" + productType + ".lsc";
    }

    public String[] read(String path) throws IOException {
        byte[] bytes;
        try (FileInputStream in = new FileInputStream(path)) {
            bytes = in.readAllBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ 'W' ^ 1);
        }
        return new String(bytes, StandardCharsets.UTF_8).split(",");
    }
}
