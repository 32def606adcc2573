/*
 * Hides the platform LocaleList behind isEmpty, which delegates to it; the list passed in must not
 * be null.
 */
package localization;

import android.os.LocaleList;

/** The platform's LocaleList. */
public final class PlatformLocales {
    private final LocaleList locales;

    public PlatformLocales(LocaleList locales) {
        this.locales = locales;
    }

    public boolean isEmpty() {
        return locales.isEmpty();
    }
}
