/*
 * Wraps FingerprintManager authentication and forwards its results to a FingerprintListener: help,
 * failure and error texts go to showMessage, and a match goes to onSuccess. cancelAuthentication
 * only has an effect after startAuthentication, and the cancelled flag keeps the error that
 * follows a cancel from being shown.
 */
package kk.settings_new;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;
    private final FingerprintListener callback;
    private CancellationSignal cancellationSignal;
    private boolean cancelled;

    public FingerprintAuthCallback(FingerprintManager fingerprintManager, FingerprintListener callback) {
        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
    }

    public boolean isFingerprintAvailable() {
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startAuthentication(FingerprintManager.CryptoObject cryptoObject) {
        // Makes a fresh signal for each attempt because a signal stays cancelled once cancel is
        // called, and resets cancelled so this attempt's errors are shown.
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        // Passes flags 0 and a null handler; the system calls back into this object.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!cancelled) {
            callback.showMessage(errString.toString());
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.showMessage(helpString.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        callback.showMessage("onAuthenticationFailed");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onSuccess();
    }

    public interface FingerprintListener {
        void showMessage(String msg);

        void onSuccess();
    }

}
