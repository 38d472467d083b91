/*
 * Wraps the platform BiometricPrompt for a fingerprint check and reports the outcome through an
 * AuthListener. On Android P and later the constructor looks for fingerprint hardware and records
 * TOUCHID when it finds it; otherwise the type stays NONE. startAuthentication builds the prompt,
 * cancellation signal and callback on its first call and reuses them on later calls, until an
 * authentication error clears the prompt. Callbacks run on the context's main executor, and the
 * listener field must be set before starting or results are dropped.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.config2.AppManager;

public class BiometricAuth {
    public AuthListener listener;
    public BiometricType biometricType = BiometricType.NONE;
    /**
     * This field is static, so it applies to every instance. It is true by default, which makes
     * getBiometricType return NONE until it is set to false.
     */
    public static Boolean enabled = true;
    public Context context;
    public BiometricPrompt prompt = null;
    public CancellationSignal cancelSignal;
    public BiometricPrompt.AuthenticationCallback authCallback;

    public BiometricAuth() {
        // The context is taken before the version check, so isNotEnrolled and startAuthentication
        // have a context even on older releases.
        context = AppManager.getInstance().getContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        Boolean isFingerprintAvalible = false;
        {
            FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    isFingerprintAvalible = true;
                }
            }
        }
        if (isFingerprintAvalible) {
            biometricType = BiometricType.TOUCHID;
        }

    }

    // While the static flag is set, biometrics are reported as unavailable
    public BiometricType getBiometricType() {
        if (enabled) {
            return BiometricType.NONE;
        }
        return biometricType;
    }


    public void startAuthentication() {
        // BiometricPrompt needs API 28, so on older releases the call returns silently and no
        // listener method fires.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        if (prompt == null) {
            prompt = new BiometricPrompt.Builder(context).setTitle("请进行指纹验证").setNegativeButton("取消", context.getMainExecutor(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                }
            }).build();

            cancelSignal = new CancellationSignal();
            // Fires when cancelSignal is cancelled, so cancelling from code reports the same
            // onCancelled as pressing the negative button.
            cancelSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                }
            });

            authCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    if (listener != null) {
                        listener.onError(errorCode, errString);
                    }
                    // Clearing the prompt makes the next startAuthentication build a new prompt,
                    // cancellation signal and callback.
                    prompt = null;
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    if (listener != null) {
                        listener.onFailed();
                    }
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (listener != null) {
                        listener.onSucceeded();
                    }
                }
            };
        }
        // Shows the prompt. Results arrive later through authCallback on the main executor, not as
        // a return value.
        prompt.authenticate(cancelSignal, context.getMainExecutor(), authCallback);
    }

    public boolean isNotEnrolled() {
        // Becomes true only when a FingerprintManager exists and reports at least one enrolled
        // fingerprint. Below API M, or without the service, the method returns true.
        boolean enrolled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            if (fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {
                enrolled = true;
            }
        }
        return !enrolled;
    }

    public enum BiometricType {
        /**
         * toString returns the lowercase label passed here rather than the constant's name.
         */
        NONE("nonde"), TOUCHID("touchid"), FACEID("faceid");
        public final String name;

        private BiometricType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public interface AuthListener {
        void onSucceeded();

        void onError(int errorCode, CharSequence errorString);

        void onFailed();

        void onCancelled();
    }
}
