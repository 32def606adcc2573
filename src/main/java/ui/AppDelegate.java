package ui;

import collection.SmallSet;
import localization.Locales;

/** The app's UI delegates and the app-locale state they share. */
public abstract class AppDelegate {
    /** Weak references to the delegates that are alive. */
    public static final SmallSet activeDelegates = new SmallSet();
    /** The app locales asked for before API 33, or null. */
    public static Locales requestedLocales;
    /** Whether the stored app locales have been synced with the system. */
    public static boolean localesSynced;
}
