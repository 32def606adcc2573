package ui;

import android.app.LocaleManager;
import android.os.LocaleList;

/** Calls on the platform locale service (API 33+). */
public final class LocaleServiceHelper {
    public static LocaleList getApplicationLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setApplicationLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
