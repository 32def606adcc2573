package app.device.info;

import androidx.profileinstaller.ProfileInstaller;

/** Receives the profile installer's diagnostics and result. */
public interface DiagnosticsListener extends ProfileInstaller.DiagnosticsCallback {
}
