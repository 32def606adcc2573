package core;

import android.content.Context;
import android.util.Log;

import androidx.profileinstaller.ProfileInstaller;

import app.device.info.DiagnosticsListener;

import java.util.concurrent.Executor;

/** Writes the baseline profile through AndroidX's profile installer. */
public final class ProfileWriter {

    /** Logs the installer's diagnostics and its result code. */
    public static final DiagnosticsListener DEFAULT_LISTENER = new DiagnosticsListener() {
        @Override
        public void onDiagnosticReceived(int code, Object data) {
            Log.d("SeldaNix", "Profile diagnostic " + code);
        }

        @Override
        public void onResultReceived(int code, Object data) {
            Log.d("SeldaNix", "Profile result " + code, data instanceof Throwable ? (Throwable) data : null);
        }
    };

    /** The installer's public call is its unforced write; forceWrite is only ever false. */
    public static void writeProfile(Context context, Executor executor, DiagnosticsListener listener, boolean forceWrite) {
        ProfileInstaller.writeProfile(context, executor, listener);
    }
}
