// Stand-in for the bank-card OCR SDK's licence activation: the licence file places (LicenseFiles),
// a device's licence file (<storage>/<device id>_<product type>.txt), the online activation (handed to
// CallWebService, whose server always refuses) and the activation from a file, whose signature check
// (LicenseMatcher) always refuses. No activation ever succeeds.
package com.dalbelia.bankcard.lisence;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dalbelia.lisence.CallWebService;

import java.io.File;

public class AuthExecutor extends LicenseFiles {
    /** The answer when the licence server gives none. */
    public static final int NO_ANSWER = -10014;

    public final AsyncTask<String, Void, Integer> task = new ActivationTask();

    public AuthExecutor(Context context) {
        super(context);
    }

    /** Product type, server id, device code, Android id, device id, SIM serial, old date file. */
    static class ActivationTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            try {
                CallWebService.post(params[1], params[2], params[0], params[4], null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return NO_ANSWER;
        }
    }

    public String findFile(String productType, String deviceId) {
        return Environment.getExternalStorageDirectory() + "/" + deviceId + "_" + productType + ".txt";
    }

    public String[] readFields(String path) throws java.io.IOException {
        return read(path);
    }

    /** Activates from a licence file; style tells how the file was found (1 by device id, 2 base, 3 old db). */
    public int executeAuth(String productType, int style, String file, String deviceCode, String androidId,
            String deviceId, String simSerial) {
        if (file == null || !new File(file).isFile()) {
            return -10304;
        }
        try {
            String[] fields = read(file);
            boolean valid = fields.length > 2 && new LicenseMatcher().matches(fields[2], deviceCode, fields[1]);
            return valid ? 0 : LicenseChecker.NO_LICENCE;
        } catch (java.io.IOException e) {
            return -10304;
        }
    }
}
