/*
 * Immutable app details read when crash events are built. DEFAULT has version 0 and empty strings,
 * and ReporterHolder starts with it.
 */
package app.logging;

public final class ReportConfig {
    public static final ReportConfig DEFAULT = new ReportConfig(0, "", "");

    public final String appPackage;

    public final String release;

    public final int versionCode;

    public ReportConfig(int versionCode, String appPackage, String release) {
        this.appPackage = appPackage;
        this.release = release;
        this.versionCode = versionCode;
    }
}
