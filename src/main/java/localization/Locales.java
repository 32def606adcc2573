/*
 * EMPTY wraps the platform's empty LocaleList, so EMPTY.list.isEmpty() is true.
 */
package localization;

import android.os.LocaleList;

/** A list of locales. */
public final class Locales {
    public static final Locales EMPTY = new Locales(new PlatformLocales(LocaleList.getEmptyLocaleList()));

    public final PlatformLocales list;

    public Locales(PlatformLocales list) {
        this.list = list;
    }
}
