package com.beldetix.flom.testing;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's fingerprint check (named in robolectric.properties for every test and run): a device
 * with no fingerprints enrolled and no screen lock, whose system prompt answers each request at once
 * with BIOMETRIC_ERROR_NO_BIOMETRICS through the caller's executor, as the system does.
 * Robolectric's own prompt keeps the request and never answers.
 */
@Implements(value = BiometricPrompt.class, minSdk = Build.VERSION_CODES.P)
public class Fingerprint {

    @Implementation
    protected void authenticate(CancellationSignal cancel, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        executor.execute(() -> callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS, "No fingerprints enrolled."));
    }

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                                BiometricPrompt.AuthenticationCallback callback) {
        authenticate(cancel, executor, callback);
    }
}
